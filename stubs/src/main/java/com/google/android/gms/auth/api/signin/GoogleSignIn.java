// Stand-in for Google Sign-In (Google Play services), which needs the Play services app and
// Google's servers: the sign-in intent goes to no account picker, and the result is whatever
// account the returned intent carries in the extras named below.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Entry point of the stand-in: builds clients and reads the account back from a result intent.
 */
public final class GoogleSignIn {
  /** Action of the intent that {@link GoogleSignInClient#getSignInIntent()} returns. */
  public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

  /** String extra of the sign-in intent: the server client id passed to requestIdToken. */
  public static final String EXTRA_SERVER_CLIENT_ID = "com.google.android.gms.auth.SERVER_CLIENT_ID";

  /**
   * String extra of the result intent: the signed-in account's ID token. A result intent without
   * it carries no account.
   */
  public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.ID_TOKEN";

  private GoogleSignIn() {
  }

  @NonNull
  public static GoogleSignInClient getClient(@NonNull Activity activity,
      @NonNull GoogleSignInOptions options) {
    return new GoogleSignInClient(options);
  }

  /**
   * Returns an already completed task: the account carried in data, or an ApiException with
   * status CANCELED when data is null or carries no ID token.
   */
  @NonNull
  public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(@Nullable Intent data) {
    String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
    if (idToken == null) {
      return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
    }
    return Tasks.forResult(new GoogleSignInAccount(idToken));
  }
}
