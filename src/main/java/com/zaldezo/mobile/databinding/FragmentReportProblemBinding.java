/*
 * Gives typed, non-null access to the views of the problem-report form. Both inflate overloads end
 * in bind, which looks up ten ids under the root in a fixed order. It then either builds the
 * binding or throws a NullPointerException naming the first id it could not find. The binding
 * holds only final view references and no other state, so a new one is built for each inflated
 * view.
 */
package com.zaldezo.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.zaldezo.mobile.R;

/**
 * Typed access to fragment_report_problem: the form fields, the attachment row
 * (fileUploadLayout, holding etFile and imgClose) and the send button.
 */
public final class FragmentReportProblemBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is typed as ConstraintLayout because bind casts
   * the root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnReport;

  @NonNull
  public final MaterialButton btnUpload;

  @NonNull
  public final TextInputEditText etDescription;

  @NonNull
  public final TextInputEditText etEmail;

  /**
   * Unlike the other text fields, this is a plain EditText. The lookup's generic result is cast to
   * the declared type, so changing the view's class in the layout makes bind fail with
   * ClassCastException.
   */
  @NonNull
  public final EditText etFile;

  @NonNull
  public final TextInputEditText etName;

  /**
   * etFile and imgClose are looked up from the root, not from this row. That works because the
   * lookup searches all of rootView's descendants.
   */
  @NonNull
  public final LinearLayout fileUploadLayout;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final AutoCompleteTextView macSelectProblem;

  /**
   * Private, so instances come only from bind, after every lookup has returned a non-null view.
   */
  private FragmentReportProblemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnReport, @NonNull MaterialButton btnUpload,
      @NonNull TextInputEditText etDescription, @NonNull TextInputEditText etEmail,
      @NonNull EditText etFile, @NonNull TextInputEditText etName,
      @NonNull LinearLayout fileUploadLayout, @NonNull ImageView imgClose,
      @NonNull ProgressBar loadingProgressBar, @NonNull AutoCompleteTextView macSelectProblem) {
    this.rootView = rootView;
    this.btnReport = btnReport;
    this.btnUpload = btnUpload;
    this.etDescription = etDescription;
    this.etEmail = etEmail;
    this.etFile = etFile;
    this.etName = etName;
    this.fileUploadLayout = fileUploadLayout;
    this.imgClose = imgClose;
    this.loadingProgressBar = loadingProgressBar;
    this.macSelectProblem = macSelectProblem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportProblemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params from, so the root's
    // layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReportProblemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the parent supplies layout params without adding the view twice.
    View root = inflater.inflate(R.layout.fragment_report_problem, parent, false);
    // attachToParent true with a null parent throws here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReportProblemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that fails breaks out with id still naming the missing view.
    missingId: {
      id = R.id.btnReport;
      // findChildViewById searches rootView's children and their subtrees but never matches
      // rootView itself.
      MaterialButton btnReport = ViewBindings.findChildViewById(rootView, id);
      if (btnReport == null) {
        break missingId;
      }

      id = R.id.btnUpload;
      MaterialButton btnUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.etDescription;
      TextInputEditText etDescription = ViewBindings.findChildViewById(rootView, id);
      if (etDescription == null) {
        break missingId;
      }

      id = R.id.etEmail;
      TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etFile;
      EditText etFile = ViewBindings.findChildViewById(rootView, id);
      if (etFile == null) {
        break missingId;
      }

      id = R.id.etName;
      TextInputEditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.fileUploadLayout;
      LinearLayout fileUploadLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileUploadLayout == null) {
        break missingId;
      }

      id = R.id.imgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.macSelectProblem;
      AutoCompleteTextView macSelectProblem = ViewBindings.findChildViewById(rootView, id);
      if (macSelectProblem == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a ConstraintLayout.
      return new FragmentReportProblemBinding((ConstraintLayout) rootView, btnReport, btnUpload,
          etDescription, etEmail, etFile, etName, fileUploadLayout, imgClose, loadingProgressBar,
          macSelectProblem);
    }
    // getResourceName throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, by its full resource name in the form
    // package:id/entry, even if later ids are absent too.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
