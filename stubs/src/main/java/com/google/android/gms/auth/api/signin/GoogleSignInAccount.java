// Stand-in for Google Sign-In (Google Play services), which needs the Play services app: an
// account here is only the ID token read from the result intent.
package com.google.android.gms.auth.api.signin;

import androidx.annotation.Nullable;

/**
 * The account handed back by {@link GoogleSignIn#getSignedInAccountFromIntent}.
 */
public class GoogleSignInAccount {
  @Nullable
  private final String idToken;

  GoogleSignInAccount(@Nullable String idToken) {
    this.idToken = idToken;
  }

  /** The ID token from the result intent's {@link GoogleSignIn#EXTRA_ID_TOKEN} extra. */
  @Nullable
  public String getIdToken() {
    return idToken;
  }
}
