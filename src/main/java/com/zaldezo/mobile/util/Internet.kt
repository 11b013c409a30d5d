package com.zaldezo.mobile.util

import android.content.Context
import android.net.ConnectivityManager
import com.zaldezo.mobile.ZaldezoApp

/**
 * Network state of the device, read through ZaldezoApp, so ZaldezoApp must already be
 * constructed.
 */
class Internet {
    /**
     * True while the active network is connected. It is read anew on each access, and a connected
     * network does not guarantee that a server answers.
     */
    val connection: Boolean
        get() {
            val connectivityManager = ZaldezoApp.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            @Suppress("DEPRECATION")
            return connectivityManager.activeNetworkInfo?.isConnected == true
        }
}
