/*
 * Binds the watchlist_item layout to its ConstraintLayout root and the same three text view ids
 * used by the ticker item. inflate builds the tree and delegates to bind. bind finds the
 * description, title and type views in order and throws a NullPointerException naming the first id
 * it cannot find.
 */
package com.zaldezo.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaldezo.mobile.R;

public final class WatchlistItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTickerTitle;

  @NonNull
  public final TextView tvType;

  private WatchlistItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvDescription, @NonNull TextView tvTickerTitle, @NonNull TextView tvType) {
    this.rootView = rootView;
    this.tvDescription = tvDescription;
    this.tvTickerTitle = tvTickerTitle;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WatchlistItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WatchlistItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. The parent, if any, only shapes the root's layout
    // parameters, so the layout's own root comes back.
    View root = inflater.inflate(R.layout.watchlist_item, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WatchlistItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed lookup jumps past the return to the throw below. id then holds that lookup's id,
    // for example R.id.tvTickerTitle if the title view is absent.
    missingId: {
      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvTickerTitle;
      TextView tvTickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTickerTitle == null) {
        break missingId;
      }

      id = R.id.tvType;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; this cast is not guarded.
      return new WatchlistItemBinding((ConstraintLayout) rootView, tvDescription, tvTickerTitle,
          tvType);
    }
    // Converts the id into its full resource name for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
