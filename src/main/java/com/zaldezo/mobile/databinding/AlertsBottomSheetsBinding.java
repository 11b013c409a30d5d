/*
 * Wraps an inflated alerts_bottom_sheets view tree and exposes its three switches and two labels
 * as final fields. inflate always inflates without attaching, adds the root to the parent itself
 * when asked, and passes it to bind. bind fetches the five children in a fixed order and stops at
 * the first one that is absent, reporting its resource name in a NullPointerException. The private
 * constructor runs only when all five exist.
 */
package com.zaldezo.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaldezo.mobile.R;

/**
 * Typed access to alerts_bottom_sheets. The three switches are android.widget.Switch, the
 * type the settings screen casts their click targets to.
 */
public final class AlertsBottomSheetsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Switch AllowAlerts;

  @NonNull
  public final Switch Email;

  @NonNull
  public final Switch Push;

  @NonNull
  public final TextView lblAlertDescription;

  @NonNull
  public final TextView lblAlertItem;

  /**
   * Private, so every instance comes through bind with all six views non-null.
   */
  private AlertsBottomSheetsBinding(@NonNull LinearLayout rootView, @NonNull Switch AllowAlerts,
      @NonNull Switch Email, @NonNull Switch Push, @NonNull TextView lblAlertDescription,
      @NonNull TextView lblAlertItem) {
    this.rootView = rootView;
    this.AllowAlerts = AllowAlerts;
    this.Email = Email;
    this.Push = Push;
    this.lblAlertDescription = lblAlertDescription;
    this.lblAlertItem = lblAlertItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertsBottomSheetsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attaching; the root then gets no LayoutParams from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertsBottomSheetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so this call returns the layout's own root rather than the
    // parent; any attaching is done by the addView below.
    View root = inflater.inflate(R.layout.alerts_bottom_sheets, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertsBottomSheetsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup order decides which id is reported: if both Push and lblAlertItem are absent,
      // the message names Push.
      id = R.id.AllowAlerts;
      Switch AllowAlerts = ViewBindings.findChildViewById(rootView, id);
      if (AllowAlerts == null) {
        break missingId;
      }

      id = R.id.Email;
      Switch Email = ViewBindings.findChildViewById(rootView, id);
      if (Email == null) {
        break missingId;
      }

      id = R.id.Push;
      Switch Push = ViewBindings.findChildViewById(rootView, id);
      if (Push == null) {
        break missingId;
      }

      id = R.id.lblAlertDescription;
      TextView lblAlertDescription = ViewBindings.findChildViewById(rootView, id);
      if (lblAlertDescription == null) {
        break missingId;
      }

      id = R.id.lblAlertItem;
      TextView lblAlertItem = ViewBindings.findChildViewById(rootView, id);
      if (lblAlertItem == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a LinearLayout.
      return new AlertsBottomSheetsBinding((LinearLayout) rootView, AllowAlerts, Email, Push,
          lblAlertDescription, lblAlertItem);
    }
    // Turns the int id into a resource name ending in, for example, :id/Email, so the exception
    // says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
