/*
 * Gives OkHttp a retry request after an authentication challenge, and gives up once more than
 * three prior responses are chained. If memory holds no token, it restores the saved token from
 * preferences into TokenInstance. Otherwise it refreshes the token through Repository and stores
 * the result in both TokenInstance and preferences. A null return tells OkHttp to stop and hand
 * back the failing response; this happens on the limit, a missing token, a failed refresh or an
 * exception.
 */
package com.zaldezo.mobile.repository

import android.util.Log
import com.google.gson.GsonBuilder
import com.zaldezo.mobile.datamodels.loginsignup.RefreshToken
import com.zaldezo.mobile.datamodels.loginsignup.RefreshTokenParams
import com.zaldezo.mobile.datamodels.loginsignup.Token
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator: Authenticator {
    val repository = Repository()
    val TAG = "TokenAuthenticator"
    /**
     * Counts the responses chained behind this one: the first challenge has none and gives 0, and
     * a third challenge in a row gives 2.
     */
    private fun getRetryCount(response: Response): Int {
        var result = 0
        var priorResponse: Response? = response.priorResponse
        while (priorResponse != null) {
            result++
            priorResponse = priorResponse.priorResponse
        }
        return result
    }
    override fun authenticate(route: Route?, response: Response): Request? {
        val retryCount = this.getRetryCount(response)
        // Retries while the count is 0 through 3, so at most four re-attempts follow the first
        // challenge.
        if (retryCount > 3) {
            return null
        }
        return createSignedRequest(response)
    }
    private fun createSignedRequest(response: Response): Request?{
        var request: Request? = null;
        try {
            // runBlocking holds OkHttp's calling thread until the token work finishes, because
            // authenticate has to return its request synchronously.
            runBlocking {
                if (TokenInstance.accessToken == null){
                    // Nothing in memory yet: restore the token saved in preferences
                    val jwtToken = ModelPreferencesManager.preferences.getString("Token", null)
                    val token = GsonBuilder().create().fromJson(jwtToken, Token::class.java)
                    if(token == null){
                        return@runBlocking;
                    }
                    TokenInstance.set(token)
                    // The retry is the failed request rebuilt unchanged; only the token state
                    // around it has been updated.
                    request = response.request.newBuilder().build()
                }
                else{
                    TokenInstance.refreshRequest = true
                    val refreshTokenResponse = repository.refreshToken(RefreshToken(
                        RefreshTokenParams(TokenInstance.accessToken, TokenInstance.refreshToken)
                    ))
                    if (refreshTokenResponse.isSuccessful) {
                        val token: Token? = refreshTokenResponse.body();
                        if(token == null || token.accessToken == null){
                            return@runBlocking;
                        }
                        // Expiry is the current local clock plus expiresIn seconds, read as UTC
                        // and stored as epoch milliseconds; expiresIn 3600 puts it 3600 seconds
                        // past that clock.
                        token.accessToken.expiresOn = LocalDateTime.now()
                            .plusSeconds(token.accessToken.expiresIn.toLong())
                            ?.atZone(ZoneOffset.UTC)
                            ?.toInstant()
                            ?.toEpochMilli() ?: 0L
                        TokenInstance.set(token)
                        ModelPreferencesManager.put(token, "Token")
                        request = response.request.newBuilder().build()
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "An error occured: ${response.message}");
        }
        return request;
    }
}
