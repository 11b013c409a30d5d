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

    @Test
    fun unreachableServerShowsCouldNotReach() {
        val closedPort = ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")).use { it.localPort }
        // The next test's setup points the setting back at the stub server.
        System.setProperty("zaldezo.api.url", "http://127.0.0.1:$closedPort/")
        launch().use { c ->
            val a = c.get()
            nav(a).navigate(R.id.clubs)
            idleUntil("error text") { "Couldn't reach server" in composeTexts(a) }
        }
    }
}
