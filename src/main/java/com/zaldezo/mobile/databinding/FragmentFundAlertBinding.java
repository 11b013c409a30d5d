/*
 * Gives typed references to the views of the fund alert layout, plus a bindable view model, so
 * callers reach checkboxes, price inputs, buttons, labels and the progress bar without lookups by
 * id. Every static factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.fragment_fund_alert. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). The object those calls return is a concrete subclass that
 * supplies setVm. getVm only reads the protected mVm field, so it returns null until a model has
 * been stored there.
 */
package com.zaldezo.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zaldezo.mobile.R;
import com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel;

/**
 * Abstract because setVm has no body here, and the constructor is protected, so instances come
 * from the static factories below.
 */
public abstract class FragmentFundAlertBinding extends ViewDataBinding {
  /**
   * Every view field is final and assigned once in the constructor, so a binding never points at a
   * different view later. NonNull holds only if the constructor receives non-null views, because
   * it copies its arguments without checks.
   */
  @NonNull
  public final CheckBox AROON;

  @NonNull
  public final CheckBox Bollinger;

  @NonNull
  public final CheckBox Daily;

  @NonNull
  public final CheckBox Dividends;

  @NonNull
  public final CheckBox Earnings;

  @NonNull
  public final CheckBox High;

  @NonNull
  public final CheckBox InsiderTrading;

  @NonNull
  public final CheckBox Low;

  @NonNull
  public final CheckBox MACD;

  @NonNull
  public final CheckBox MarketCap;

  @NonNull
  public final CheckBox Momentum;

  @NonNull
  public final CheckBox Monthly;

  @NonNull
  public final CheckBox Pattern;

  @NonNull
  public final CheckBox Price;

  /**
   * Price0 and Price1 are the only text inputs in the binding. The TextInputLayout fields
   * layoutPrice0 and layoutPrice1 are separate references declared further down.
   */
  @NonNull
  public final TextInputEditText Price0;

  @NonNull
  public final TextInputEditText Price1;

  @NonNull
  public final CheckBox Quarterly;

  @NonNull
  public final CheckBox RSI;

  @NonNull
  public final CheckBox Stochastic;

  @NonNull
  public final CheckBox StrongBuy;

  @NonNull
  public final CheckBox StrongSell;

  @NonNull
  public final CheckBox Volume;

  @NonNull
  public final CheckBox Weekly;

  @NonNull
  public final CheckBox Winner;

  /**
   * Four alertDot and four arrow ImageButtons share the suffixes Buy, Sell, StrongBuy and
   * StrongSell. A change to one suffix group usually touches both sets.
   */
  @NonNull
  public final ImageButton alertDotBuy;

  @NonNull
  public final ImageButton alertDotSell;

  @NonNull
  public final ImageButton alertDotStrongBuy;

  @NonNull
  public final ImageButton alertDotStrongSell;

  @NonNull
  public final ImageButton arrowBuy;

  @NonNull
  public final ImageButton arrowSell;

  @NonNull
  public final ImageButton arrowStrongBuy;

  @NonNull
  public final ImageButton arrowStrongSell;

  @NonNull
  public final CheckBox blogPosts;

  @NonNull
  public final MaterialButton btnRemoveAlerts;

  /**
   * btnSave1 and btnSave2 are distinct button references, so a click listener set on one does not
   * reach the other.
   */
  @NonNull
  public final MaterialButton btnSave1;

  @NonNull
  public final MaterialButton btnSave2;

  @NonNull
  public final CheckBox buy;

  @NonNull
  public final TextInputLayout layoutPrice0;

  @NonNull
  public final TextInputLayout layoutPrice1;

  @NonNull
  public final TextView lblBuy;

  @NonNull
  public final TextView lblBuySellRecs;

  @NonNull
  public final TextView lblSell;

  @NonNull
  public final TextView lblSendMe;

  @NonNull
  public final TextView lblSignalActions;

  @NonNull
  public final TextView lblSignalPrice;

  @NonNull
  public final TextView lblSignalReports;

  @NonNull
  public final TextView lblSignalTechAnalysis;

  @NonNull
  public final TextView lblStrongBuy;

  @NonNull
  public final TextView lblStrongSell;

  /**
   * The single ProgressBar in the binding; callers toggle its visibility themselves, since nothing
   * here does.
   */
  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final CheckBox loser;

  @NonNull
  public final CheckBox movingAverage;

  @NonNull
  public final CheckBox sell;

  @NonNull
  public final TextView ticker;

  @Bindable
  protected FundAlertViewModel mVm;

  protected FragmentFundAlertBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox AROON, CheckBox Bollinger, CheckBox Daily, CheckBox Dividends, CheckBox Earnings,
      CheckBox High, CheckBox InsiderTrading, CheckBox Low, CheckBox MACD, CheckBox MarketCap,
      CheckBox Momentum, CheckBox Monthly, CheckBox Pattern, CheckBox Price,
      TextInputEditText Price0, TextInputEditText Price1, CheckBox Quarterly, CheckBox RSI,
      CheckBox Stochastic, CheckBox StrongBuy, CheckBox StrongSell, CheckBox Volume, CheckBox Weekly,
      CheckBox Winner, ImageButton alertDotBuy, ImageButton alertDotSell,
      ImageButton alertDotStrongBuy, ImageButton alertDotStrongSell, ImageButton arrowBuy,
      ImageButton arrowSell, ImageButton arrowStrongBuy, ImageButton arrowStrongSell,
      CheckBox blogPosts, MaterialButton btnRemoveAlerts, MaterialButton btnSave1,
      MaterialButton btnSave2, CheckBox buy, TextInputLayout layoutPrice0,
      TextInputLayout layoutPrice1, TextView lblBuy, TextView lblBuySellRecs, TextView lblSell,
      TextView lblSendMe, TextView lblSignalActions, TextView lblSignalPrice, TextView lblSignalReports,
      TextView lblSignalTechAnalysis, TextView lblStrongBuy, TextView lblStrongSell,
      ProgressBar loadingProgressBar, CheckBox loser, CheckBox movingAverage, CheckBox sell,
      TextView ticker) {
    // ViewDataBinding records the binding component, the root view and the number of observed
    // local fields. Java requires this call before any field assignment below.
    super(_bindingComponent, _root, _localFieldCount);
    this.AROON = AROON;
    this.Bollinger = Bollinger;
    this.Daily = Daily;
    this.Dividends = Dividends;
    this.Earnings = Earnings;
    this.High = High;
    this.InsiderTrading = InsiderTrading;
    this.Low = Low;
    this.MACD = MACD;
    this.MarketCap = MarketCap;
    this.Momentum = Momentum;
    this.Monthly = Monthly;
    this.Pattern = Pattern;
    this.Price = Price;
    this.Price0 = Price0;
    this.Price1 = Price1;
    this.Quarterly = Quarterly;
    this.RSI = RSI;
    this.Stochastic = Stochastic;
    this.StrongBuy = StrongBuy;
    this.StrongSell = StrongSell;
    this.Volume = Volume;
    this.Weekly = Weekly;
    this.Winner = Winner;
    this.alertDotBuy = alertDotBuy;
    this.alertDotSell = alertDotSell;
    this.alertDotStrongBuy = alertDotStrongBuy;
    this.alertDotStrongSell = alertDotStrongSell;
    this.arrowBuy = arrowBuy;
    this.arrowSell = arrowSell;
    this.arrowStrongBuy = arrowStrongBuy;
    this.arrowStrongSell = arrowStrongSell;
    this.blogPosts = blogPosts;
    this.btnRemoveAlerts = btnRemoveAlerts;
    this.btnSave1 = btnSave1;
    this.btnSave2 = btnSave2;
    this.buy = buy;
    this.layoutPrice0 = layoutPrice0;
    this.layoutPrice1 = layoutPrice1;
    this.lblBuy = lblBuy;
    this.lblBuySellRecs = lblBuySellRecs;
    this.lblSell = lblSell;
    this.lblSendMe = lblSendMe;
    this.lblSignalActions = lblSignalActions;
    this.lblSignalPrice = lblSignalPrice;
    this.lblSignalReports = lblSignalReports;
    this.lblSignalTechAnalysis = lblSignalTechAnalysis;
    this.lblStrongBuy = lblStrongBuy;
    this.lblStrongSell = lblStrongSell;
    this.loadingProgressBar = loadingProgressBar;
    this.loser = loser;
    this.movingAverage = movingAverage;
    this.sell = sell;
    this.ticker = ticker;
  }

  /**
   * Implemented by the concrete subclass. Null is accepted, as the annotation states.
   */
  public abstract void setVm(@Nullable FundAlertViewModel vm);

  @Nullable
  public FundAlertViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentFundAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component and defers to the four-argument overload, so both paths
    // inflate the same layout.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFundAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_fund_alert and attaches it to root only when attachToRoot is true. The
    // cast succeeds only if that layout's binding class is this type; otherwise it throws
    // ClassCastException.
    return (FragmentFundAlertBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_fund_alert, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFundAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // Takes the default component and defers to the two-argument overload below.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFundAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attachment, so the caller must add the returned binding's
    // root view to a container.
    return (FragmentFundAlertBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_fund_alert, null, false, component);
  }

  public static FragmentFundAlertBinding bind(@NonNull View view) {
    // Binds an existing view with the default component instead of inflating a new one.
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFundAlertBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_fund_alert, because that layout id decides
    // the binding type the cast expects.
    return (FragmentFundAlertBinding)bind(component, view, R.layout.fragment_fund_alert);
  }
}
