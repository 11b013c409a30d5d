package com.zaldezo.mobile.services

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.navigation.findNavController
import com.google.firebase.messaging.RemoteMessage
import com.zaldezo.mobile.R
import com.zaldezo.mobile.ui.MainActivity
import com.zaldezo.mobile.ui.web.WebScreenBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PushMessageTest : WebScreenBase() {

    private fun message(link: String?) = RemoteMessage(Bundle().apply {
        putString(RemoteMessage.KEY_NOTIFICATION_TITLE, "Robot signal")
        putString(RemoteMessage.KEY_NOTIFICATION_BODY, "A new trade")
        if (link != null) putString(RemoteMessage.KEY_NOTIFICATION_CLICK_ACTION, link)
    })

    /** Delivers a message to the service as the system creates it; returns the link the posted notification opens. */
    private fun deliver(link: String?): Uri? {
        val service = Robolectric.buildService(ZaldezoFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(message(link))
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val n = shadowOf(manager).getNotification(0)
        assertEquals("channel_id", n.channelId)
        assertEquals("Robot signal", shadowOf(n).contentTitle)
        assertEquals("A new trade", shadowOf(n).contentText)
        assertEquals(R.drawable.ic_logo, n.smallIcon.resId)
        val intent = shadowOf(n.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, intent.action)
        return intent.data
    }

    @Test
    fun robotMessagePostsANotificationThatOpensTheRobot() {
        val link = deliver("https://zaldezo.com/app/robots?robotProductId=42&from=push")
        assertEquals("acme://mobile/airobots?robotProductId=42", link.toString())
        Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().use { c ->
            val entry = c.get().findNavController(R.id.nav_host_fragment_activity_main).currentBackStackEntry!!
            assertEquals(R.id.ai_robots, entry.destination.id)
            assertEquals(42, entry.arguments!!.getInt("robotProductId"))
        }
    }

    @Test
    fun robotIdTakesTheDigitsAndDropsLeadingZeros() {
        assertEquals("acme://mobile/airobots?robotProductId=7", deliver("x?robotProductId=0007abc9").toString())
        // No digits after the key: the link stays as it came.
        assertEquals("https://zaldezo.com/p?robotProductId=abc", deliver("https://zaldezo.com/p?robotProductId=abc").toString())
        // No link at all: the notification still posts, opening an empty link.
        assertEquals("", deliver(null).toString())
    }

    @Test
    fun otherLinksGoThroughSsoAndFallBackWhenItFails() {
        // Signed out, the SSO call answers 401: the original link is kept.
        assertEquals("https://zaldezo.com/app/alerts?id=3", deliver("https://zaldezo.com/app/alerts?id=3").toString())
        launch().use { c ->
            signIn(c.get())
            val sso = deliver("https://zaldezo.com/app/alerts?id=3")!!
            assertEquals("https://acme.example/sso/redirect", sso.toString().substringBefore("?"))
            assertTrue(sso.getQueryParameter("token")!!.isNotEmpty())
            assertEquals("/app/alerts?id=3", sso.getQueryParameter("url"))
            // A link without a query can't be built into a redirect: the original link is kept.
            assertEquals("https://zaldezo.com/app/alerts", deliver("https://zaldezo.com/app/alerts").toString())
            // A slow SSO service: the notification posts in time, with the original link.
            server.replyDelayMillis = 8000
            try {
                val started = System.currentTimeMillis()
                assertEquals("https://zaldezo.com/app/alerts?id=3", deliver("https://zaldezo.com/app/alerts?id=3").toString())
                assertTrue(System.currentTimeMillis() - started < 8000)
            } finally {
                server.replyDelayMillis = 0
            }
        }
    }
}
