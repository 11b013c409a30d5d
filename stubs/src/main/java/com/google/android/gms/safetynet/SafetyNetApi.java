// Stand-in for SafetyNet reCAPTCHA (Google Play services), which needs the Play services app:
// only holds the response type that SafetyNetClient hands back.
package com.google.android.gms.safetynet;

/**
 * Holder of the SafetyNet result types.
 */
public final class SafetyNetApi {
  private SafetyNetApi() {
  }

  /**
   * Result of {@link SafetyNetClient#verifyWithRecaptcha}.
   */
  public static class RecaptchaTokenResponse {
    private final String tokenResult;

    RecaptchaTokenResponse(String tokenResult) {
      this.tokenResult = tokenResult;
    }

    /** The user response token to verify on the server. */
    public String getTokenResult() {
      return tokenResult;
    }
  }
}
