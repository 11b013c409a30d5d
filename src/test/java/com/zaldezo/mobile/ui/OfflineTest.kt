package com.zaldezo.mobile.ui

import android.widget.EditText
import androidx.viewpager2.widget.ViewPager2
import com.zaldezo.mobile.R
import com.zaldezo.mobile.SignedInAppTest
import com.zaldezo.mobile.ui.clubs.composeTexts
import com.zaldezo.mobile.ui.login.LoginFragment
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * A server that can't be reached. Runs in its own sandbox (the extra instrumented package only sets
 * it apart), so the app's API client is built here for the first time, against an address where
 * nothing listens.
 */
@Config(instrumentedPackages = ["com.zaldezo.mobile.offline"])
class OfflineTest : SignedInAppTest() {

    @Before
    fun unreachable() {
        val closedPort = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        // The next test's setup points the setting back at the stub server.
        System.setProperty("zaldezo.api.url", "http://127.0.0.1:$closedPort/")
    }

    @Test
    fun clubsShowCouldNotReachServer() {
        launch().use { c ->
            val a = c.get()
            nav(a).navigate(R.id.clubs)
            idleUntil("error text") { "Couldn't reach server" in composeTexts(a) }
        }
    }

    @Test
    fun passwordSignInSaysTryLater() {
        launch().use { c ->
            val a = c.get()
            nav(a).navigate(R.id.login)
            waitFor("login pages") { a.findViewById<ViewPager2>(R.id.viewPager) != null }
            // The login pager's pages live in the activity's fragment manager.
            val page = a.supportFragmentManager.fragments.filterIsInstance<LoginFragment>().first { it.view != null }.requireView()
            page.findViewById<EditText>(R.id.username).setText("someone@example.com")
            page.findViewById<EditText>(R.id.password).setText("password1")
            page.findViewById<android.view.View>(R.id.btnLogin).performClick()
            waitFor("the toast") { toast()?.startsWith("Try later.") == true }
        }
    }
}
