// Stand-in for Google Sign-In (Google Play services), which needs the Play services app: the
// options only keep the server client id, which the sign-in intent carries as an extra.
package com.google.android.gms.auth.api.signin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * What a sign-in asks for. Built with {@link Builder}.
 */
public class GoogleSignInOptions {
  /** Basic sign-in with no ID token requested. */
  @NonNull
  public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);

  @Nullable
  final String serverClientId;

  private GoogleSignInOptions(@Nullable String serverClientId) {
    this.serverClientId = serverClientId;
  }

  /**
   * Starts from a copy of existing options, usually {@link #DEFAULT_SIGN_IN}.
   */
  public static final class Builder {
    @Nullable
    private String serverClientId;

    public Builder(@NonNull GoogleSignInOptions options) {
      serverClientId = options.serverClientId;
    }

    /** Asks for an ID token issued for the given server client id. */
    @NonNull
    public Builder requestIdToken(@NonNull String serverClientId) {
      this.serverClientId = serverClientId;
      return this;
    }

    /** The stand-in's accounts carry no email, so this changes nothing. */
    @NonNull
    public Builder requestEmail() {
      return this;
    }

    @NonNull
    public GoogleSignInOptions build() {
      return new GoogleSignInOptions(serverClientId);
    }
  }
}
