// Stand-in for Firebase Cloud Messaging, which needs the Google Play services app and Google's
// servers: the registration token is a random value made on first request and kept in the app's
// own SharedPreferences, and no message ever arrives.
package com.google.firebase.messaging;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Entry point of the stand-in.
 */
public class FirebaseMessaging {
  /** SharedPreferences file, private to the app, that keeps the token. */
  public static final String PREFS_NAME = "com.google.firebase.messaging";

  /** Key of the token in {@link #PREFS_NAME}. */
  public static final String KEY_TOKEN = "token";

  private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

  private FirebaseMessaging() {
  }

  @NonNull
  public static FirebaseMessaging getInstance() {
    return INSTANCE;
  }

  /**
   * Returns an already completed task with this installation's token: read from
   * {@link #PREFS_NAME}, or made and saved there on the first call. The task fails with an
   * IllegalStateException when no Application is running yet.
   */
  @NonNull
  public Task<String> getToken() {
    Application application = currentApplication();
    if (application == null) {
      return Tasks.forException(new IllegalStateException("No Application to keep the token in"));
    }
    synchronized (this) {
      SharedPreferences prefs =
          application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
      String token = prefs.getString(KEY_TOKEN, null);
      if (token == null) {
        token = UUID.randomUUID().toString();
        prefs.edit().putString(KEY_TOKEN, token).commit();
      }
      return Tasks.forResult(token);
    }
  }

  /**
   * The real library learns the Application from a content provider in its own manifest; this
   * stand-in has no manifest, so it asks the framework's ActivityThread, which is hidden API and
   * so reached by reflection.
   */
  private static Application currentApplication() {
    try {
      return (Application) Class.forName("android.app.ActivityThread")
          .getMethod("currentApplication")
          .invoke(null);
    } catch (ReflectiveOperationException | RuntimeException e) {
      return null;
    }
  }
}
