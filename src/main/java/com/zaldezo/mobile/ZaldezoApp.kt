/*
 * Records the running Application in a static INSTANCE during construction, so any code can reach
 * its application context.
 */
package com.zaldezo.mobile

import android.app.Application
import android.content.Context

class ZaldezoApp: Application() {
    companion object {
        lateinit var INSTANCE: ZaldezoApp
            private set
        val applicationContext: Context
            get() = INSTANCE.applicationContext
    }
    init {
        INSTANCE = this
    }
}
