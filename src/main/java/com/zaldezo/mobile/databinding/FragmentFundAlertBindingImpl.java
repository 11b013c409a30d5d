/*
 * Keeps a fund alert form (a scrolling screen of checkboxes, two price inputs and a ticker label)
 * in step with a FundAlertViewModel. Setting the model, or a change in either of its two observed
 * LiveData values, sets bits in mDirtyFlags and asks for a rebind. executeBindings then reads
 * those bits, fetches only the affected values from the model and writes them into the views.
 * Checkbox clicks travel the other way: two reusable listener objects hand the clicked view to the
 * model's selectedTags or buySellValues method. The flag writes in these methods happen while
 * holding this object's lock.
 */
package com.zaldezo.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaldezo.mobile.R;

/**
 * Extends FragmentFundAlertBinding, which receives every view from the super call and holds mVm
 * (used here but not declared here), and adds the change tracking and the value flow between model
 * and views.
 */
public class FragmentFundAlertBindingImpl extends FragmentFundAlertBinding  {

    /**
     * Null, so mapBindings is told there are no included layouts to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array for views located by their id. Slots 31
        // through 54 are filled this way, so the labels, buttons, alert dots, arrows, price
        // layouts and progress bar occupy the tail of the array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btnSave1, 31);
        sViewsWithIds.put(R.id.lblSendMe, 32);
        sViewsWithIds.put(R.id.lblSignalPrice, 33);
        sViewsWithIds.put(R.id.layoutPrice0, 34);
        sViewsWithIds.put(R.id.layoutPrice1, 35);
        sViewsWithIds.put(R.id.lblBuySellRecs, 36);
        sViewsWithIds.put(R.id.alertDotBuy, 37);
        sViewsWithIds.put(R.id.arrowBuy, 38);
        sViewsWithIds.put(R.id.lblBuy, 39);
        sViewsWithIds.put(R.id.alertDotSell, 40);
        sViewsWithIds.put(R.id.arrowSell, 41);
        sViewsWithIds.put(R.id.lblSell, 42);
        sViewsWithIds.put(R.id.alertDotStrongBuy, 43);
        sViewsWithIds.put(R.id.arrowStrongBuy, 44);
        sViewsWithIds.put(R.id.lblStrongBuy, 45);
        sViewsWithIds.put(R.id.alertDotStrongSell, 46);
        sViewsWithIds.put(R.id.arrowStrongSell, 47);
        sViewsWithIds.put(R.id.lblStrongSell, 48);
        sViewsWithIds.put(R.id.lblSignalTechAnalysis, 49);
        sViewsWithIds.put(R.id.lblSignalActions, 50);
        sViewsWithIds.put(R.id.lblSignalReports, 51);
        sViewsWithIds.put(R.id.btnRemoveAlerts, 52);
        sViewsWithIds.put(R.id.btnSave2, 53);
        sViewsWithIds.put(R.id.loadingProgressBar, 54);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    // variables
    private OnClickListenerImpl1 mVmBuySellValuesAndroidViewViewOnClickListener;
    /**
     * Each click listener is created once, the first time a model is present, and then reused.
     * Later passes only point it at the current model.
     */
    private OnClickListenerImpl mVmSelectedTagsAndroidViewViewOnClickListener;

    public FragmentFundAlertBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and returns a 55-slot array, one slot per view this binding
        // touches, with the root ScrollView at slot 0. The private constructor then casts the
        // slots to their widget types.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 55, sIncludes, sViewsWithIds));
    }
    private FragmentFundAlertBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed fields, matching local ids 0 (vm.alerts) and 1
        // (vm.fundTicker) used by onFieldChange and updateLiveDataRegistration. The casts must
        // follow the base constructor's parameter order, so a slot index and its cast must change
        // together.
        super(bindingComponent, root, 2
            , (android.widget.CheckBox) bindings[13]
            , (android.widget.CheckBox) bindings[15]
            , (android.widget.CheckBox) bindings[18]
            , (android.widget.CheckBox) bindings[28]
            , (android.widget.CheckBox) bindings[27]
            , (android.widget.CheckBox) bindings[23]
            , (android.widget.CheckBox) bindings[29]
            , (android.widget.CheckBox) bindings[25]
            , (android.widget.CheckBox) bindings[12]
            , (android.widget.CheckBox) bindings[22]
            , (android.widget.CheckBox) bindings[10]
            , (android.widget.CheckBox) bindings[24]
            , (android.widget.CheckBox) bindings[14]
            , (android.widget.CheckBox) bindings[16]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (android.widget.CheckBox) bindings[26]
            , (android.widget.CheckBox) bindings[9]
            , (android.widget.CheckBox) bindings[11]
            , (android.widget.CheckBox) bindings[6]
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.CheckBox) bindings[19]
            , (android.widget.CheckBox) bindings[21]
            , (android.widget.CheckBox) bindings[17]
            , (android.widget.ImageButton) bindings[37]
            , (android.widget.ImageButton) bindings[40]
            , (android.widget.ImageButton) bindings[43]
            , (android.widget.ImageButton) bindings[46]
            , (android.widget.ImageButton) bindings[38]
            , (android.widget.ImageButton) bindings[41]
            , (android.widget.ImageButton) bindings[44]
            , (android.widget.ImageButton) bindings[47]
            , (android.widget.CheckBox) bindings[30]
            , (com.google.android.material.button.MaterialButton) bindings[52]
            , (com.google.android.material.button.MaterialButton) bindings[31]
            , (com.google.android.material.button.MaterialButton) bindings[53]
            , (android.widget.CheckBox) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[34]
            , (com.google.android.material.textfield.TextInputLayout) bindings[35]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[51]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[48]
            , (android.widget.ProgressBar) bindings[54]
            , (android.widget.CheckBox) bindings[20]
            , (android.widget.CheckBox) bindings[8]
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        // Each checkbox gets a fixed string tag. The numeric-string tags sit on boxes later bound
        // with setCheckedInt against the Integer list selectedTags. The word tags on StrongBuy,
        // StrongSell, buy and sell sit on the boxes bound with setCheckedString against the String
        // list buySellValues.
        this.AROON.setTag("18");
        this.Bollinger.setTag("20");
        this.Daily.setTag("41");
        this.Dividends.setTag("10");
        this.Earnings.setTag("9");
        this.High.setTag("63");
        this.InsiderTrading.setTag("8");
        this.Low.setTag("64");
        this.MACD.setTag("19");
        this.MarketCap.setTag("103");
        this.Momentum.setTag("23");
        this.Monthly.setTag("43");
        this.Pattern.setTag("171");
        this.Price.setTag("101");
        // Views that need no value tag get null, replacing whatever tag they carried after
        // inflation.
        this.Price0.setTag(null);
        this.Price1.setTag(null);
        this.Quarterly.setTag("44");
        this.RSI.setTag("17");
        this.Stochastic.setTag("16");
        this.StrongBuy.setTag("StrongBuy");
        this.StrongSell.setTag("StrongSell");
        this.Volume.setTag("102");
        this.Weekly.setTag("42");
        this.Winner.setTag("61");
        this.blogPosts.setTag("13");
        this.buy.setTag("Buy");
        this.loser.setTag("62");
        // Slot 0 is the root ScrollView; it is kept in a private field because the super call
        // takes no argument for it.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.movingAverage.setTag("11");
        this.sell.setTag("Sell");
        this.ticker.setTag(null);
        // Tags the root view with this binding so the binding can be found again from the view.
        setRootTag(root);
        // Narrows the all-ones starting value of mDirtyFlags to 0x8, which every branch mask (0xc,
        // 0xd, 0xe) contains. The first pass therefore runs every branch even before a model is
        // set, writing nulls into the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Any pending bit is replaced by 0x8, which already
                // forces all three branches of executeBindings, so no pending work is lost.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set, that is, between a change and the binding pass that clears
     * mDirtyFlags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Entry point for callers that set variables by numeric id. Any id other than 2 returns false
     * without touching state, and a non-model object passed for id 2 fails the cast with
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable id 2 is vm
        if (2 == variableId) {
            setVm((com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the model before raising bit 0x4, so the pass scheduled by requestRebind reads the
     * new value. Since 0x4 is in all three masks, a new model refreshes listeners, enabled states,
     * checked states, prices and ticker. Passing null is accepted and binds nulls everywhere.
     */
    @Override
    public void setVm(@Nullable com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Notifies callbacks watching property id 2, the vm variable, that it changed.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Called when an observed LiveData fires. localFieldId is the slot given to
     * updateLiveDataRegistration, so 0 is vm.alerts and 1 is vm.fundTicker; any other slot returns
     * false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmAlerts((androidx.lifecycle.MutableLiveData<com.zaldezo.mobile.datamodels.fundalerts.CxUserFundAlerts>) object, fieldId);
            case 1 :
                return onChangeVmFundTicker((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmAlerts(androidx.lifecycle.MutableLiveData<com.zaldezo.mobile.datamodels.fundalerts.CxUserFundAlerts> VmAlerts, int fieldId) {
        // field id 0 means any property changed
        if (fieldId == 0) {
            synchronized(this) {
                    // Marks bit 0x1, which only mask 0xd contains, so only the checked states and
                    // price fields rebind. Returning true tells the base class that a rebind is
                    // needed.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmFundTicker(androidx.lifecycle.LiveData<java.lang.String> VmFundTicker, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Marks bit 0x2. Worked example: 0x2 & 0xc = 0, 0x2 & 0xd = 0, 0x2 & 0xe =
                    // 0x2, so a ticker change updates only the ticker text.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags in one locked step. A change that lands mid-pass then sets
        // fresh bits and schedules another pass instead of being wiped by this one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every local starts null. Any missing link in the chain vm, alerts, current value, fields
        // leaves everything after it null, and those nulls are what the view helpers receive.
        java.util.ArrayList<java.lang.Integer> vmAlertsSelectedTags = null;
        androidx.lifecycle.LiveData<java.lang.String> vmFundTicker = null;
        java.lang.Double androidxDatabindingViewDataBindingSafeUnboxVmAlertsPriceTargets1 = null;
        java.lang.String vmFundType = null;
        java.util.ArrayList<java.lang.String> vmAlertsBuySellValues = null;
        com.zaldezo.mobile.datamodels.fundalerts.PriceTargets vmAlertsPriceTargets = null;
        com.zaldezo.mobile.datamodels.fundalerts.CxUserFundAlerts vmAlertsGetValue = null;
        com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel vm = mVm;
        java.lang.Double androidxDatabindingViewDataBindingSafeUnboxVmAlertsPriceTargets0 = null;
        androidx.lifecycle.MutableLiveData<com.zaldezo.mobile.datamodels.fundalerts.CxUserFundAlerts> vmAlerts = null;
        OnClickListenerImpl vmSelectedTagsAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 vmBuySellValuesAndroidViewViewOnClickListener = null;
        java.lang.String ticker = null;

        // 0xf covers all four bits; with none set, the pass writes nothing.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xc is vm (0x4) plus full invalidation (0x8). Only these bits can change the fund
            // type or the listener targets, because both are read from vm directly rather than
            // from one of its LiveData values.
            if ((dirtyFlags & 0xcL) != 0) {
                    // With a null vm both listener locals stay null. The click listeners are then
                    // cleared below, and setCheckEnabled receives a null fund type.
                    if (vm != null) {
                        // reuse the cached vm.selectedTags listener
                        vmSelectedTagsAndroidViewViewOnClickListener = mVmSelectedTagsAndroidViewViewOnClickListener;
                    if (vmSelectedTagsAndroidViewViewOnClickListener == null) {
                        vmSelectedTagsAndroidViewViewOnClickListener = new OnClickListenerImpl();
                        mVmSelectedTagsAndroidViewViewOnClickListener = vmSelectedTagsAndroidViewViewOnClickListener;
                    }
                    // setValue points the cached listener at vm and returns it. It returns null
                    // only for a null model, which cannot reach this line.
                    vmSelectedTagsAndroidViewViewOnClickListener = vmSelectedTagsAndroidViewViewOnClickListener.setValue(vm);
                        // read vm.fundType
                        vmFundType = vm.getFundType();
                        // reuse the cached vm.buySellValues listener
                        vmBuySellValuesAndroidViewViewOnClickListener = mVmBuySellValuesAndroidViewViewOnClickListener;
                    if (vmBuySellValuesAndroidViewViewOnClickListener == null) {
                        vmBuySellValuesAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                        mVmBuySellValuesAndroidViewViewOnClickListener = vmBuySellValuesAndroidViewViewOnClickListener;
                    }
                    vmBuySellValuesAndroidViewViewOnClickListener = vmBuySellValuesAndroidViewViewOnClickListener.setValue(vm);
                }
            }
            // 0xd adds vm.alerts (0x1) to vm and invalidation, since the alert values depend both
            // on which LiveData is held and on what it currently contains.
            if ((dirtyFlags & 0xdL) != 0) {


                    if (vm != null) {
                        // read vm.alerts
                        vmAlerts = vm.getAlerts();
                    }
                    // Registers vm.alerts as observed slot 0, or drops that observation when it is
                    // null, so later updates to it arrive at onFieldChange with id 0.
                    updateLiveDataRegistration(0, vmAlerts);


                    if (vmAlerts != null) {
                        // read vm.alerts.getValue()
                        vmAlertsGetValue = vmAlerts.getValue();
                    }


                    // A LiveData holding no value yet yields null here, leaving the tags, the
                    // buy/sell values and the price targets null.
                    if (vmAlertsGetValue != null) {
                        // read vm.alerts.getValue().selectedTags
                        vmAlertsSelectedTags = vmAlertsGetValue.getSelectedTags();
                        // read vm.alerts.getValue().buySellValues
                        vmAlertsBuySellValues = vmAlertsGetValue.getBuySellValues();
                        // read vm.alerts.getValue().priceTargets
                        vmAlertsPriceTargets = vmAlertsGetValue.getPriceTargets();
                    }


                    // The two price targets stay boxed Doubles and may be null. get0 feeds Price0
                    // and get1 feeds Price1 below.
                    if (vmAlertsPriceTargets != null) {
                        // read vm.alerts.getValue().priceTargets.1
                        androidxDatabindingViewDataBindingSafeUnboxVmAlertsPriceTargets1 = vmAlertsPriceTargets.get1();
                        // read vm.alerts.getValue().priceTargets.0
                        androidxDatabindingViewDataBindingSafeUnboxVmAlertsPriceTargets0 = vmAlertsPriceTargets.get0();
                    }
            }
            // 0xe pairs vm.fundTicker (0x2) with vm and invalidation.
            if ((dirtyFlags & 0xeL) != 0) {



                    if (vm != null) {
                        // read vm.fundTicker
                        vmFundTicker = vm.getFundTicker();
                    }
                    // The same registration step as slot 0, for the ticker LiveData in slot 1.
                    updateLiveDataRegistration(1, vmFundTicker);


                    if (vmFundTicker != null) {
                        // read vm.fundTicker.getValue()
                        ticker = vmFundTicker.getValue();
                    }
            }
        }
        // Enables each checkbox according to the fund type and attaches its click listener.
        // StrongBuy, StrongSell, buy and sell get the buySellValues listener; every other checkbox
        // here gets the selectedTags listener.
        if ((dirtyFlags & 0xcL) != 0) {

            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckEnabled(this.AROON, vmFundType);
            this.AROON.setOnClickListener(vmSelectedTagsAndroidViewViewOnClickListener);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckEnabled(this.Bollinger, vmFundType);
            this.Bollinger.setOnClickListener(vmSelectedTagsAndroidViewViewOnClickListener);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckEnabled(this.Daily, vmFundType);
            this.Daily.setOnClickListener(vmSelectedTagsAndroidViewViewOnClickListener);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckEnabled(this.Dividends, vmFundType);
            this.Dividends.setOnClickListener(vmSelectedTagsAndroidViewViewOnClickListener);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckEnabled(this.Earnings, vmFundType);
            this.Earnings.setOnClickListener(vmSelectedTagsAndroidViewViewOnClickListener);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckEnabled(this.High, vmFundType);
            this.High.setOnClickListener(vmSelectedTagsAndroidViewViewOnClickListener);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckEnabled(this.InsiderTrading, vmFundType);
            this.InsiderTrading.setOnClickListener(vmSelectedTagsAndroidViewViewOnClickListener);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckEnabled(this.Low, vmFundType);
            this.Low.setOnClickListener(vmSelectedTagsAndroidViewViewOnClickListener);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckEnabled(this.MACD, vmFundType);
            this.MACD.setOnClickListener(vmSelectedTagsAndroidViewViewOnClickListener);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckEnabled(this.MarketCap, vmFundType);
            this.MarketCap.setOnClickListener(vmSelectedTagsAndroidViewViewOnClickListener);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckEnabled(this.Momentum, vmFundType);
            this.Momentum.setOnClickListener(vmSelectedTagsAndroidViewViewOnClickListener);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckEnabled(this.Monthly, vmFundType);
            this.Monthly.setOnClickListener(vmSelectedTagsAndroidViewViewOnClickListener);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckEnabled(this.Pattern, vmFundType);
            this.Pattern.setOnClickListener(vmSelectedTagsAndroidViewViewOnClickListener);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckEnabled(this.Price, vmFundType);
            this.Price.setOnClickListener(vmSelectedTagsAndroidViewViewOnClickListener);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckEnabled(this.Quarterly, vmFundType);
            this.Quarterly.setOnClickListener(vmSelectedTagsAndroidViewViewOnClickListener);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckEnabled(this.RSI, vmFundType);
            this.RSI.setOnClickListener(vmSelectedTagsAndroidViewViewOnClickListener);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckEnabled(this.Stochastic, vmFundType);
            this.Stochastic.setOnClickListener(vmSelectedTagsAndroidViewViewOnClickListener);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckEnabled(this.StrongBuy, vmFundType);
            this.StrongBuy.setOnClickListener(vmBuySellValuesAndroidViewViewOnClickListener);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckEnabled(this.StrongSell, vmFundType);
            this.StrongSell.setOnClickListener(vmBuySellValuesAndroidViewViewOnClickListener);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckEnabled(this.Volume, vmFundType);
            this.Volume.setOnClickListener(vmSelectedTagsAndroidViewViewOnClickListener);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckEnabled(this.Weekly, vmFundType);
            this.Weekly.setOnClickListener(vmSelectedTagsAndroidViewViewOnClickListener);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckEnabled(this.Winner, vmFundType);
            this.Winner.setOnClickListener(vmSelectedTagsAndroidViewViewOnClickListener);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckEnabled(this.blogPosts, vmFundType);
            this.blogPosts.setOnClickListener(vmSelectedTagsAndroidViewViewOnClickListener);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckEnabled(this.buy, vmFundType);
            this.buy.setOnClickListener(vmBuySellValuesAndroidViewViewOnClickListener);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckEnabled(this.loser, vmFundType);
            this.loser.setOnClickListener(vmSelectedTagsAndroidViewViewOnClickListener);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckEnabled(this.movingAverage, vmFundType);
            this.movingAverage.setOnClickListener(vmSelectedTagsAndroidViewViewOnClickListener);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckEnabled(this.sell, vmFundType);
            this.sell.setOnClickListener(vmBuySellValuesAndroidViewViewOnClickListener);
        }
        // Sets checked states from the current alert lists and writes both price targets. When the
        // lists or targets are null, the helpers receive null.
        if ((dirtyFlags & 0xdL) != 0) {

            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckedInt(this.AROON, vmAlertsSelectedTags);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckedInt(this.Bollinger, vmAlertsSelectedTags);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckedInt(this.Daily, vmAlertsSelectedTags);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckedInt(this.Dividends, vmAlertsSelectedTags);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckedInt(this.Earnings, vmAlertsSelectedTags);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckedInt(this.High, vmAlertsSelectedTags);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckedInt(this.InsiderTrading, vmAlertsSelectedTags);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckedInt(this.Low, vmAlertsSelectedTags);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckedInt(this.MACD, vmAlertsSelectedTags);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckedInt(this.MarketCap, vmAlertsSelectedTags);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckedInt(this.Momentum, vmAlertsSelectedTags);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckedInt(this.Monthly, vmAlertsSelectedTags);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckedInt(this.Pattern, vmAlertsSelectedTags);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckedInt(this.Price, vmAlertsSelectedTags);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setDoubleFromBinding(this.Price0, androidxDatabindingViewDataBindingSafeUnboxVmAlertsPriceTargets0);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setDoubleFromBinding(this.Price1, androidxDatabindingViewDataBindingSafeUnboxVmAlertsPriceTargets1);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckedInt(this.Quarterly, vmAlertsSelectedTags);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckedInt(this.RSI, vmAlertsSelectedTags);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckedInt(this.Stochastic, vmAlertsSelectedTags);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckedString(this.StrongBuy, vmAlertsBuySellValues);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckedString(this.StrongSell, vmAlertsBuySellValues);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckedInt(this.Volume, vmAlertsSelectedTags);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckedInt(this.Weekly, vmAlertsSelectedTags);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckedInt(this.Winner, vmAlertsSelectedTags);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckedInt(this.blogPosts, vmAlertsSelectedTags);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckedString(this.buy, vmAlertsBuySellValues);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckedInt(this.loser, vmAlertsSelectedTags);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckedInt(this.movingAverage, vmAlertsSelectedTags);
            com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel.setCheckedString(this.sell, vmAlertsBuySellValues);
        }
        // Only the ticker text depends on bit 0x2. The string written is null when vm, its ticker
        // LiveData, or that LiveData's value is null.
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ticker, ticker);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The model this listener forwards to. It is replaced on each pass through setValue, so
         * one instance serves every model the binding sees.
         */
        private com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel value;
        public OnClickListenerImpl setValue(com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel value) {
            this.value = value;
            // Returning null for a null model lets the caller install no listener rather than one
            // with no model to call.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Hands the clicked checkbox view, which carries the string tag set in the
            // constructor, to the model's selectedTags.
            this.value.selectedTags(view); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, used for the four buy/sell checkboxes; it forwards to
     * buySellValues instead.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel value;
        public OnClickListenerImpl1 setValue(com.zaldezo.mobile.ui.fundalerts.FundAlertViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.buySellValues(view); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.alerts
        flag 1 (0x2L): vm.fundTicker
        flag 2 (0x4L): vm
        flag 3 (0x8L): null
    flag mapping end*/
}
