// Stand-in for SafetyNet reCAPTCHA (Google Play services), which needs the Play services app and
// Google's servers: a non-empty site key always passes with a fresh random token.
package com.google.android.gms.safetynet;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Client made by {@link SafetyNet#getClient}.
 */
public class SafetyNetClient {
  /** reCAPTCHA's status code for an invalid site key. */
  private static final int INVALID_SITE_KEY = 12007;

  SafetyNetClient() {
  }

  /**
   * Returns an already completed task: a response whose token is a random UUID string, or, for a
   * null or empty site key, an ApiException with status 12007.
   */
  @NonNull
  public Task<SafetyNetApi.RecaptchaTokenResponse> verifyWithRecaptcha(String siteKey) {
    if (siteKey == null || siteKey.isEmpty()) {
      return Tasks.forException(
          new ApiException(new Status(INVALID_SITE_KEY, "Invalid reCAPTCHA site key")));
    }
    return Tasks.forResult(new SafetyNetApi.RecaptchaTokenResponse(UUID.randomUUID().toString()));
  }
}
