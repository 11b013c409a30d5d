package com.zaldezo.mobile.ui.clubs

import com.zaldezo.mobile.R
import com.zaldezo.mobile.SignedInAppTest
import java.net.ServerSocket
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * Runs in its own sandbox (the extra instrumented package only sets it apart), so the app's API
 * client is built here for the first time, against an address where nothing listens.
 */
@Config(instrumentedPackages = ["com.zaldezo.mobile.offline"])
class ClubsOfflineTest : SignedInAppTest() {
    companion object {
        /** The setting as the other tests' sandbox left it, read before this sandbox's server starts. */
        val original: String? = System.getProperty("zaldezo.api.url")
    }

    @Test
    fun unreachableServerShowsCouldNotReach() {
        val closedPort = ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")).use { it.localPort }
        System.setProperty("zaldezo.api.url", "http://127.0.0.1:$closedPort/")
        try {
            launch().use { c ->
                val a = c.get()
                nav(a).navigate(R.id.clubs)
                idleUntil("error text") { "Couldn't reach server" in composeTexts(a) }
            }
        } finally {
            if (original == null) System.clearProperty("zaldezo.api.url") else System.setProperty("zaldezo.api.url", original)
        }
    }
}
