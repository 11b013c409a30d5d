package com.zaldezo.mobile.repository

import com.zaldezo.mobile.components.Constants
import java.net.HttpURLConnection
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitInstance {
    /**
     * lazy is synchronized by default, so concurrent first calls share one client.
     */
    val api: Api by lazy {
        val loggingInterceptor = HttpLoggingInterceptor()
        val tokenAuthenticator = TokenAuthenticator()
        // NONE means nothing is logged; raise the level to see traffic.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        val headerInterceptor: Interceptor = object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                val response: okhttp3.Response
                // refreshRequest is a one-shot flag for the authenticator's refresh call: it skips
                // the Bearer header for that request only and is reset below. Other requests sent
                // meanwhile keep their header and leave the flag alone.
                val refreshCall = TokenInstance.refreshRequest &&
                        chain.request().url.encodedPath.endsWith("api/Token/Refresh")
                if (TokenInstance.accessToken != null && !refreshCall) {
                    val requestBuilder: okhttp3.Request.Builder = chain.request().newBuilder()
                    // header() replaces any existing Authorization value, including one an
                    // authenticator retry set, with the current TokenInstance.accessToken.
                    requestBuilder.header("Authorization", "Bearer ${TokenInstance.accessToken}")
                    response = chain.proceed(requestBuilder.build())
                } else {
                    TokenInstance.refreshRequest = false
                    response = chain.proceed(chain.request())
                }
                // An expired token is reported as 401 so that the authenticator is invoked
                 if (response.header("Token-Expired") == "true") {
                    return response.newBuilder().code(HttpURLConnection.HTTP_UNAUTHORIZED).build()
                 }
                return response
            }
        }

        // This is a network interceptor so the rewritten 401 reaches the authenticator, which runs
        // above network interceptors. It also runs on each retried request. The logging
        // interceptor is an application interceptor, so it sees each call once.
        val okHttpClient = OkHttpClient.Builder()
            .addNetworkInterceptor(headerInterceptor)
            .authenticator(tokenAuthenticator)
            .addInterceptor(loggingInterceptor)
            .build()

        Retrofit.Builder()
            .baseUrl(Constants.API_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
            .create(Api::class.java)

    }
}
