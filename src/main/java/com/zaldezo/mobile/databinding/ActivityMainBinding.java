/*
 * Wraps an inflated activity_main view tree and exposes its drawer, navigation view and bottom bar
 * as final fields. Both inflate overloads inflate R.layout.activity_main without attaching it, add
 * it to the parent only when asked, and pass the root to bind. bind looks up each child id in
 * turn. It builds the binding through the private constructor only when every lookup succeeds, and
 * otherwise throws naming the first id it could not find.
 */
package com.zaldezo.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.zaldezo.mobile.R;

/**
 * Typed access to activity_main: the drawer (also the root), its navigation view and the
 * bottom navigation bar. The nav host container is reached through the fragment manager.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavView;

  /**
   * Holds the same object as rootView, because the drawer is the layout's root, so this field and
   * getRoot return one view.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navView;

  /**
   * Private, so every instance comes from bind with all four references non-null.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull BottomNavigationView bottomNavView, @NonNull DrawerLayout drawerLayout,
      @NonNull NavigationView navView) {
    this.rootView = rootView;
    this.bottomNavView = bottomNavView;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no parent supplies LayoutParams, so the root's layout_ attributes are
    // not applied and attaching is impossible.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so parent must then be non-null or this call
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottomNavView;
      BottomNavigationView bottomNavView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavView == null) {
        break missingId;
      }

      // drawerLayout is the root view itself, so it is cast rather than looked up.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // This lookup runs after the root cast above, so a root of another type throws
      // ClassCastException before navView is checked.
      id = R.id.navView;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a DrawerLayout.
      return new ActivityMainBinding((DrawerLayout) rootView, bottomNavView, drawerLayout, navView);
    }
    // id still holds the lookup that failed, so a missing navView gives a resource name ending in
    // :id/navView in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
