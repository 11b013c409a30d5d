package com.zaldezo.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaldezo.mobile.R;

/**
 * Binds one row of the alert settings list, R.layout.alert_settings: the subscription name,
 * the channels it is subscribed on and the switch that shows whether alerts are allowed.
 */
public final class AlertSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Switch alertSwitch;

  @NonNull
  public final TextView lblAlertItem;

  @NonNull
  public final TextView lblSubscribed;

  private AlertSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull Switch alertSwitch,
      @NonNull TextView lblAlertItem, @NonNull TextView lblSubscribed) {
    this.rootView = rootView;
    this.alertSwitch = alertSwitch;
    this.lblAlertItem = lblAlertItem;
    this.lblSubscribed = lblSubscribed;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent only lends its layout params.
    View root = inflater.inflate(R.layout.alert_settings, parent, false);
    // A null parent with attachToParent true fails on the addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertSettingsBinding bind(@NonNull View rootView) {
    int id;
    // The first missing view ends the block; id then holds its resource id for the message.
    missingId: {
      id = R.id.alertSwitch;
      Switch alertSwitch = ViewBindings.findChildViewById(rootView, id);
      if (alertSwitch == null) {
        break missingId;
      }

      id = R.id.lblAlertItem;
      TextView lblAlertItem = ViewBindings.findChildViewById(rootView, id);
      if (lblAlertItem == null) {
        break missingId;
      }

      id = R.id.lblSubscribed;
      TextView lblSubscribed = ViewBindings.findChildViewById(rootView, id);
      if (lblSubscribed == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a ConstraintLayout.
      return new AlertSettingsBinding((ConstraintLayout) rootView, alertSwitch, lblAlertItem,
          lblSubscribed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
