// Stand-in for Firebase Cloud Messaging, which needs the Google Play services app and Google's
// servers: nothing delivers messages or new tokens to this service, so its callbacks run only when
// called directly, as a test does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base class of the app's messaging service; subclasses override the callbacks they need.
 */
public class FirebaseMessagingService extends Service {

  /** Called for each message received; does nothing here. */
  public void onMessageReceived(@NonNull RemoteMessage message) {
  }

  /** Called when the registration token changes; does nothing here. */
  public void onNewToken(@NonNull String token) {
  }

  /** The service is started, never bound. */
  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
