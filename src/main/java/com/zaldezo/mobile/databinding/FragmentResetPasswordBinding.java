/*
 * Gives typed access to the five views of the password-reset screen. inflate builds the views from
 * the layout and hands the root to bind. bind finds each view by id in a fixed order and fails
 * with a NullPointerException on the first absent one. Otherwise it returns a binding whose fields
 * never change.
 */
package com.zaldezo.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zaldezo.mobile.R;

/**
 * Binds R.layout.fragment_reset_password: the e-mail field and its wrapping layout, the
 * submit button and the confirmation text.
 */
public final class FragmentResetPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView confirmationMessage;

  @NonNull
  public final TextInputEditText email;

  /**
   * Both this wrapper and the email field inside it are looked up directly from the root, as two
   * separate views.
   */
  @NonNull
  public final TextInputLayout layoutEmail;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final MaterialButton submit;

  /**
   * Only bind calls this, after every lookup has succeeded.
   */
  private FragmentResetPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView confirmationMessage, @NonNull TextInputEditText email,
      @NonNull TextInputLayout layoutEmail, @NonNull ProgressBar loadingProgressBar,
      @NonNull MaterialButton submit) {
    this.rootView = rootView;
    this.confirmationMessage = confirmationMessage;
    this.email = email;
    this.layoutEmail = layoutEmail;
    this.loadingProgressBar = loadingProgressBar;
    this.submit = submit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent and no attach: the caller adds the root to a hierarchy later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the parent supplies layout params without adding the view twice.
    View root = inflater.inflate(R.layout.fragment_reset_password, parent, false);
    // attachToParent true with a null parent throws here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResetPasswordBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that fails breaks out with id still naming the missing view.
    missingId: {
      // The lookup order decides which id the error names. For example, if both
      // confirmationMessage and submit are missing, the message names confirmationMessage.
      id = R.id.confirmationMessage;
      TextView confirmationMessage = ViewBindings.findChildViewById(rootView, id);
      if (confirmationMessage == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.layoutEmail;
      // The generic lookup casts to TextInputLayout, so a view with this id of another class
      // throws ClassCastException here rather than the missing-view error.
      TextInputLayout layoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmail == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.submit;
      MaterialButton submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a ConstraintLayout.
      return new FragmentResetPasswordBinding((ConstraintLayout) rootView, confirmationMessage,
          email, layoutEmail, loadingProgressBar, submit);
    }
    // The message carries the resource name rather than the numeric id, so it can be read without
    // looking up R.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
