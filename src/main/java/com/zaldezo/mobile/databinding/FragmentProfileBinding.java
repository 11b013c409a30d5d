/*
 * Declares the typed view fields and the viewModel variable for the profile layout and leaves the
 * binding logic to a subclass, FragmentProfileBindingImpl. Both inflate and bind go through
 * ViewDataBinding with the default binding component and cast what it returns to this type. The
 * view fields are final and set once in the constructor. Only mViewModel changes afterwards,
 * through the subclass's setViewModel, which then schedules a rebind.
 */
package com.zaldezo.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.zaldezo.mobile.R;
import com.zaldezo.mobile.ui.profile.ProfileViewModel;

/**
 * Abstract binding for R.layout.fragment_profile. The full name is bound both ways to
 * viewModel.fullName, the email and avatar one way to viewModel.profile.
 */
public abstract class FragmentProfileBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final TextInputEditText etFullName;

  @NonNull
  public final ImageView imgProfileAvatar;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final TextView tvChangePassword;

  @NonNull
  public final TextView tvEmail;

  /**
   * Read by getViewModel, by the subclass's executeBindings and by its inverse listener. It stays
   * null until setViewModel runs, and while it is null a rebind pushes null text and a null avatar
   * URL into the views.
   */
  @Bindable
  protected ProfileViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks;
   * FragmentProfileBindingImpl passes 2.
   */
  protected FragmentProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnCancel, MaterialButton btnSave, TextInputEditText etFullName,
      ImageView imgProfileAvatar, ProgressBar loadingProgressBar, TextView tvChangePassword,
      TextView tvEmail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.etFullName = etFullName;
    this.imgProfileAvatar = imgProfileAvatar;
    this.loadingProgressBar = loadingProgressBar;
    this.tvChangePassword = tvChangePassword;
    this.tvEmail = tvEmail;
  }

  /**
   * The subclass stores the model, sets dirty bit 0x4 and requests a rebind. Passing null clears
   * the bound values on the next pass.
   */
  public abstract void setViewModel(@Nullable ProfileViewModel viewModel);

  @Nullable
  public ProfileViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Always uses the default DataBindingComponent, so this overload has no way to pass a custom
    // adapter component.
    return (FragmentProfileBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_profile, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of an inflated fragment_profile layout.
   */
  public static FragmentProfileBinding bind(@NonNull View view) {
    return (FragmentProfileBinding)bind(androidx.databinding.DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_profile);
  }
}
