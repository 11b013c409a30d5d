// Stand-in for Google Sign-In (Google Play services), which needs the Play services app: the
// sign-in intent is a plain intent that no installed app answers, and signing out has nothing to
// clear.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Client made by {@link GoogleSignIn#getClient}.
 */
public class GoogleSignInClient {
  private final GoogleSignInOptions options;

  GoogleSignInClient(@NonNull GoogleSignInOptions options) {
    this.options = options;
  }

  /**
   * A new intent with action {@link GoogleSignIn#ACTION_SIGN_IN}, carrying the server client id
   * (when one was requested) as {@link GoogleSignIn#EXTRA_SERVER_CLIENT_ID}.
   */
  @NonNull
  public Intent getSignInIntent() {
    Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
    if (options.serverClientId != null) {
      intent.putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.serverClientId);
    }
    return intent;
  }

  /** No account is kept between sign-ins, so this completes at once. */
  @NonNull
  public Task<Void> signOut() {
    return Tasks.forResult(null);
  }
}
