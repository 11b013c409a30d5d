/*
 * Binds R.layout.fragment_login to typed final fields. Both inflate overloads inflate the layout
 * and pass its root to bind. bind finds seven child views by id and stops with a
 * NullPointerException that names the first one missing. It then casts the root to
 * ConstraintLayout. A caller that has inflated the layout itself can call bind directly on the
 * root.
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
import com.zaldezo.mobile.R;

/**
 * Typed access to fragment_login, the sign-in page. The Google button is a plain
 * MaterialButton, so it can be held as an android.widget.Button.
 */
public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final TextView forgotPassword;

  @NonNull
  public final MaterialButton google;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final TextView or;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputEditText username;

  /**
   * Private, so instances come only from bind, after every lookup has returned a view; no field
   * can be null afterwards.
   */
  private FragmentLoginBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton btnLogin,
      @NonNull TextView forgotPassword, @NonNull MaterialButton google,
      @NonNull ProgressBar loadingProgressBar, @NonNull TextView or,
      @NonNull TextInputEditText password, @NonNull TextInputEditText username) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.forgotPassword = forgotPassword;
    this.google = google;
    this.loadingProgressBar = loadingProgressBar;
    this.or = or;
    this.password = password;
    this.username = username;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is inflated without layout params from a container, and it stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent only lends its layout params.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    // A null parent with attachToParent true fails on the addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs whether or not the root was attached, because lookups search from the root itself.
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    int id;
    // The first missing view ends the block; id then holds its resource id for the message.
    missingId: {
      // The order below fixes which view the error reports: btnLogin, forgotPassword, google,
      // loadingProgressBar, or, password, username. For example, if google and username are both
      // absent, the break at google leaves id equal to R.id.google, so only google is named.
      id = R.id.btnLogin;
      MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.forgotPassword;
      TextView forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.google;
      MaterialButton google = ViewBindings.findChildViewById(rootView, id);
      if (google == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.or;
      TextView or = ViewBindings.findChildViewById(rootView, id);
      if (or == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.username;
      TextInputEditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a ConstraintLayout.
      return new FragmentLoginBinding((ConstraintLayout) rootView, btnLogin, forgotPassword, google,
          loadingProgressBar, or, password, username);
    }
    // getResourceName turns the numeric id into its readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view becomes a NullPointerException, so the failure shows up when the binding is
    // created instead of at a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
