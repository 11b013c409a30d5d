package com.zaldezo.mobile;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zaldezo.mobile.databinding.FragmentFundAlertBindingImpl;
import com.zaldezo.mobile.databinding.FragmentProfileBindingImpl;

/**
 * Maps the app's data-bound layouts to their bindings. A layout's root carries the tag
 * "layout/NAME_0", which must match the layout id asked for.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    if (layoutId == R.layout.fragment_fund_alert && "layout/fragment_fund_alert_0".equals(tag)) {
      return new FragmentFundAlertBindingImpl(component, view);
    }
    if (layoutId == R.layout.fragment_profile && "layout/fragment_profile_0".equals(tag)) {
      return new FragmentProfileBindingImpl(component, view);
    }
    throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout here has a merge root.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if ("layout/fragment_fund_alert_0".equals(tag)) {
      return R.layout.fragment_fund_alert;
    }
    if ("layout/fragment_profile_0".equals(tag)) {
      return R.layout.fragment_profile;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Variable ids: 2 is FragmentFundAlertBinding's vm, 3 is FragmentProfileBinding's viewModel.
    switch (localId) {
      case 0: return "_all";
      case 2: return "vm";
      case 3: return "viewModel";
      default: return null;
    }
  }
}
