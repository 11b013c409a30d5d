package com.zaldezo.mobile.util

import com.google.firebase.analytics.FirebaseAnalytics
import com.zaldezo.mobile.ZaldezoApp

class Analytics {
    companion object {
        /**
         * The app's FirebaseAnalytics, looked up on each access through ZaldezoApp, so ZaldezoApp
         * must already be constructed. Events are logged with the ktx logEvent(name) { param() }.
         */
        val INSTANCE: FirebaseAnalytics
            get() = FirebaseAnalytics.getInstance(ZaldezoApp.applicationContext)
    }
}
