// Stand-in for Google Analytics for Firebase, which needs the Google Play services app and
// Google's servers: logged events are only kept in memory, in order, for tests to read.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One instance per Application: a new Application, as each Robolectric test gets, starts with an
 * empty event list.
 */
public final class FirebaseAnalytics {
  private static FirebaseAnalytics instance;

  private final Context applicationContext;
  private final List<LoggedEvent> loggedEvents = new ArrayList<>();

  private FirebaseAnalytics(Context applicationContext) {
    this.applicationContext = applicationContext;
  }

  @NonNull
  public static synchronized FirebaseAnalytics getInstance(@NonNull Context context) {
    Context applicationContext = context.getApplicationContext();
    if (instance == null || instance.applicationContext != applicationContext) {
      instance = new FirebaseAnalytics(applicationContext);
    }
    return instance;
  }

  /** Records the event with a copy of params; null params are kept as an empty Bundle. */
  public void logEvent(@NonNull String name, @Nullable Bundle params) {
    LoggedEvent event = new LoggedEvent(name, params == null ? new Bundle() : new Bundle(params));
    synchronized (loggedEvents) {
      loggedEvents.add(event);
    }
  }

  /** A snapshot of the events logged so far, oldest first. */
  @NonNull
  public List<LoggedEvent> getLoggedEvents() {
    synchronized (loggedEvents) {
      return Collections.unmodifiableList(new ArrayList<>(loggedEvents));
    }
  }

  /**
   * One {@link #logEvent} call.
   */
  public static final class LoggedEvent {
    @NonNull
    private final String name;
    @NonNull
    private final Bundle params;

    LoggedEvent(@NonNull String name, @NonNull Bundle params) {
      this.name = name;
      this.params = params;
    }

    @NonNull
    public String getName() {
      return name;
    }

    @NonNull
    public Bundle getParams() {
      return params;
    }
  }
}
