// Stand-in for SafetyNet reCAPTCHA (Google Play services), which needs the Play services app and
// Google's servers: verification never shows a challenge and answers from the site key alone.
package com.google.android.gms.safetynet;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Entry point of the stand-in.
 */
public final class SafetyNet {
  private SafetyNet() {
  }

  /** Takes any Context, an Activity included. */
  @NonNull
  public static SafetyNetClient getClient(@NonNull Context context) {
    return new SafetyNetClient();
  }
}
