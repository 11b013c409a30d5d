package com.zaldezo.mobile.components

class Constants {
    companion object {
        const val TAG = "AppDebug"
        const val BASE_URL = "https://zaldezo.com/"
        /**
         * The API server the app calls: the system property "zaldezo.api.url" when set (the start
         * command and the tests point it at the stub server), else BASE_URL.
         */
        val API_URL: String get() = System.getProperty("zaldezo.api.url") ?: BASE_URL
        const val ALERTS_CHANNEL = "Alerts Channel"
        const val LOG_PAGE_SIZE = 21
        const val REMOTE_CONFIG_FETCH_INTERVAL : Long = 600
        const val SHARED_PREFS = "ZaldezoSharedPrefs"
        /**
         * In milliseconds, as withTimeout expects: 60000 ms gives each init stage one minute.
         */
        const val STATE_INIT_TIMEOUT : Long = 60000
    }
}
