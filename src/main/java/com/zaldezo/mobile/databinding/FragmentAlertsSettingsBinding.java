/*
 * Wraps an inflated fragment_alerts_settings view tree and gives typed fields for the loading bar,
 * the dropdown and the RecyclerView. Either inflate overload inflates the layout without attaching
 * it, adds it to the parent only when attachToParent is true, and passes the root to bind. bind
 * looks up the three ids in order and returns a binding only when all of them exist. Otherwise it
 * throws a NullPointerException naming the first missing id.
 */
package com.zaldezo.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaldezo.mobile.R;

/**
 * Typed access to fragment_alerts_settings: the e-mail schedule dropdown, the list of mail
 * subscriptions and the loading bar.
 */
public final class FragmentAlertsSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar loadingProgressBar;

  /**
   * Typed as AutoCompleteTextView, so callers get its methods such as setAdapter without a cast.
   */
  @NonNull
  public final AutoCompleteTextView macNotifications;

  /**
   * The binding only holds this reference; no adapter or layout manager is set here.
   */
  @NonNull
  public final RecyclerView rvSetting;

  private FragmentAlertsSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar loadingProgressBar, @NonNull AutoCompleteTextView macNotifications,
      @NonNull RecyclerView rvSetting) {
    this.rootView = rootView;
    this.loadingProgressBar = loadingProgressBar;
    this.macNotifications = macNotifications;
    this.rvSetting = rvSetting;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlertsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlertsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the parent, when given, only supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_alerts_settings, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlertsSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that fails breaks out with id still naming the missing view.
    missingId: {
      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.macNotifications;
      AutoCompleteTextView macNotifications = ViewBindings.findChildViewById(rootView, id);
      if (macNotifications == null) {
        break missingId;
      }

      id = R.id.rvSetting;
      RecyclerView rvSetting = ViewBindings.findChildViewById(rootView, id);
      if (rvSetting == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is not a ConstraintLayout.
      return new FragmentAlertsSettingsBinding((ConstraintLayout) rootView, loadingProgressBar,
          macNotifications, rvSetting);
    }
    // For example, a missing rvSetting gives a resource name ending in :id/rvSetting in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
