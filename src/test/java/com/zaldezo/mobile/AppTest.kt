package com.zaldezo.mobile

import android.os.Looper
import com.zaldezo.mobile.repository.ModelPreferencesManager
import com.zaldezo.mobile.repository.TokenInstance
import com.zaldezo.mobile.stubs.StubApiServer
import com.zaldezo.mobile.ui.MainActivity
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Base of the app's job tests: the stub API server runs for the whole test run and the app's API
 * setting points at it; each test starts signed out.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        /** One server a Robolectric sandbox; each test points the setting at its own sandbox's. */
        val server: StubApiServer by lazy { StubApiServer.start(0) }
        private var count = 0
        /** A login that no other test has used. */
        fun newEmail() = "user${System.nanoTime()}-${count++}@example.com"
    }

    @Before
    fun signedOut() {
        System.setProperty("zaldezo.api.url", server.baseUrl())
        server.tokenLifetimeSeconds = 3600
        TokenInstance.accessToken = null
        TokenInstance.refreshToken = null
        TokenInstance.accessKeyExpiresOn = null
        TokenInstance.accessKeyExpiresIn = 0
        TokenInstance.refreshRequest = false
        ModelPreferencesManager.preferences.edit().clear().commit()
    }

    /** Points the app's API setting at a local port where nothing listens; the next test's setup points it back. */
    fun pointAtUnreachableServer() {
        val closedPort = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        System.setProperty("zaldezo.api.url", "http://127.0.0.1:$closedPort/")
    }

    fun launch(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup()

    /** Runs the main looper until the condition holds, letting the app's background calls finish. */
    fun waitFor(what: String, timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("Timed out waiting for $what")
    }
}
