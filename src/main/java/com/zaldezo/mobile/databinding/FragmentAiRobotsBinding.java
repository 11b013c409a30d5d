/*
 * Wraps an inflated fragment_ai_robots view tree and exposes its loading bar and webview as final
 * fields. inflate creates the tree unattached, adds it to the parent when asked, and passes it to
 * bind. bind checks loadingProgressBar and then webview, and throws on the first one that is
 * absent.
 */
package com.zaldezo.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaldezo.mobile.R;

/**
 * Binds R.layout.fragment_ai_robots; once bind returns, the loading bar and webview are
 * non-null.
 */
public final class FragmentAiRobotsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final WebView webview;

  /**
   * Private, and reached only through bind after both lookups succeed.
   */
  private FragmentAiRobotsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar loadingProgressBar, @NonNull WebView webview) {
    this.rootView = rootView;
    this.loadingProgressBar = loadingProgressBar;
    this.webview = webview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAiRobotsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAiRobotsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_ai_robots, parent, false);
    // attachToParent true needs a non-null parent; the one-argument inflate always passes false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAiRobotsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked before webview, so when both are missing the error names loadingProgressBar.
      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException here
      // even though both children were found.
      return new FragmentAiRobotsBinding((ConstraintLayout) rootView, loadingProgressBar, webview);
    }
    // Yields a resource name ending in, for example, :id/webview for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
