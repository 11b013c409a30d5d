// Stand-in for Firebase Cloud Messaging, which needs the Google Play services app and Google's
// servers: a message is made from a Bundle whose keys are the constants below, so a test can build
// one and hand it to FirebaseMessagingService.onMessageReceived.
package com.google.firebase.messaging;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A received message: its sender and, when it has one, its notification part.
 */
public class RemoteMessage {
  /** String: the sender. */
  public static final String KEY_FROM = "from";

  /** String: the notification's title. */
  public static final String KEY_NOTIFICATION_TITLE = "notification_title";

  /** String: the notification's body text. */
  public static final String KEY_NOTIFICATION_BODY = "notification_body";

  /** String: the link to open when the notification is tapped. */
  public static final String KEY_NOTIFICATION_CLICK_ACTION = "notification_click_action";

  @Nullable
  private final String from;
  @Nullable
  private final Notification notification;

  /**
   * Reads the keys above from bundle. The message has a notification when at least one of the
   * three notification keys is present.
   */
  public RemoteMessage(@NonNull Bundle bundle) {
    from = bundle.getString(KEY_FROM);
    if (bundle.containsKey(KEY_NOTIFICATION_TITLE)
        || bundle.containsKey(KEY_NOTIFICATION_BODY)
        || bundle.containsKey(KEY_NOTIFICATION_CLICK_ACTION)) {
      notification = new Notification(
          bundle.getString(KEY_NOTIFICATION_TITLE),
          bundle.getString(KEY_NOTIFICATION_BODY),
          bundle.getString(KEY_NOTIFICATION_CLICK_ACTION));
    } else {
      notification = null;
    }
  }

  @Nullable
  public String getFrom() {
    return from;
  }

  @Nullable
  public Notification getNotification() {
    return notification;
  }

  /**
   * The notification part of a message; each field is null when its key was absent.
   */
  public static class Notification {
    @Nullable
    private final String title;
    @Nullable
    private final String body;
    @Nullable
    private final String clickAction;

    Notification(@Nullable String title, @Nullable String body, @Nullable String clickAction) {
      this.title = title;
      this.body = body;
      this.clickAction = clickAction;
    }

    @Nullable
    public String getTitle() {
      return title;
    }

    @Nullable
    public String getBody() {
      return body;
    }

    @Nullable
    public String getClickAction() {
      return clickAction;
    }
  }
}
