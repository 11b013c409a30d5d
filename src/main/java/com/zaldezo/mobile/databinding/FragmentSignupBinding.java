/*
 * Holds the sign-up form's views: three text fields with their wrapping layouts, the sign-up and
 * google buttons, the agreement text and a progress bar. inflate creates the views from the layout
 * and passes the root to bind. bind checks all ten ids in order and throws on the first one it
 * cannot find, so a successful call leaves every field non-null. Nothing here reads or changes the
 * views; the binding only hands out references.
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
 * Typed access to fragment_signup. Field errors are set on the layoutX wrappers, while the
 * text is read from the fields inside them.
 */
public final class FragmentSignupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnSignup;

  /**
   * Read for the entered full name, while errors for it go on layoutFullName, which bind looks up
   * separately.
   */
  @NonNull
  public final TextInputEditText fullname;

  /**
   * Looked up by the id google, so bind fails if that id is missing from the layout or names a
   * view that is not a MaterialButton.
   */
  @NonNull
  public final MaterialButton google;

  @NonNull
  public final TextInputLayout layoutFullName;

  @NonNull
  public final TextInputLayout layoutPassword;

  /**
   * Note the casing: the wrapper id uses UserName while its field is username. Both names must
   * match the layout's ids exactly.
   */
  @NonNull
  public final TextInputLayout layoutUserName;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextView tvClientAgreement;

  @NonNull
  public final TextInputEditText username;

  private FragmentSignupBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnSignup, @NonNull TextInputEditText fullname,
      @NonNull MaterialButton google, @NonNull TextInputLayout layoutFullName,
      @NonNull TextInputLayout layoutPassword, @NonNull TextInputLayout layoutUserName,
      @NonNull ProgressBar loadingProgressBar, @NonNull TextInputEditText password,
      @NonNull TextView tvClientAgreement, @NonNull TextInputEditText username) {
    this.rootView = rootView;
    this.btnSignup = btnSignup;
    this.fullname = fullname;
    this.google = google;
    this.layoutFullName = layoutFullName;
    this.layoutPassword = layoutPassword;
    this.layoutUserName = layoutUserName;
    this.loadingProgressBar = loadingProgressBar;
    this.password = password;
    this.tvClientAgreement = tvClientAgreement;
    this.username = username;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater) {
    // A binding made this way has no parent until the caller adds getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; the addView below does, only on request.
    View root = inflater.inflate(R.layout.fragment_signup, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      // The view is added only after inflation, so bind runs on a root that is already attached to
      // the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignupBinding bind(@NonNull View rootView) {
    int id;
    // Views are looked up in order. id keeps the first one not found, for the error message.
    missingId: {
      // The checks run in the same order as the constructor's parameters. The first missing id
      // stops the rest, so one bad id hides any later ones.
      id = R.id.btnSignup;
      MaterialButton btnSignup = ViewBindings.findChildViewById(rootView, id);
      if (btnSignup == null) {
        break missingId;
      }

      id = R.id.fullname;
      TextInputEditText fullname = ViewBindings.findChildViewById(rootView, id);
      if (fullname == null) {
        break missingId;
      }

      id = R.id.google;
      MaterialButton google = ViewBindings.findChildViewById(rootView, id);
      if (google == null) {
        break missingId;
      }

      id = R.id.layoutFullName;
      TextInputLayout layoutFullName = ViewBindings.findChildViewById(rootView, id);
      if (layoutFullName == null) {
        break missingId;
      }

      id = R.id.layoutPassword;
      TextInputLayout layoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutPassword == null) {
        break missingId;
      }

      id = R.id.layoutUserName;
      TextInputLayout layoutUserName = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserName == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.tvClientAgreement;
      TextView tvClientAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvClientAgreement == null) {
        break missingId;
      }

      id = R.id.username;
      // If this last lookup fails, every earlier view has already been found, but nothing is kept,
      // because no binding is built.
      TextInputEditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a ConstraintLayout.
      return new FragmentSignupBinding((ConstraintLayout) rootView, btnSignup, fullname, google,
          layoutFullName, layoutPassword, layoutUserName, loadingProgressBar, password,
          tvClientAgreement, username);
    }
    // getResourceName gives the full name, such as package:id/username, and throws
    // Resources.NotFoundException for an id these resources lack.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException for any missing view, even though nothing here
    // dereferences null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
