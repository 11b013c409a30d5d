package com.zaldezo.mobile.ui.web

import android.app.Dialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.zaldezo.mobile.SignedInAppTest
import com.zaldezo.mobile.R
import com.zaldezo.mobile.repository.TokenInstance
import com.zaldezo.mobile.ui.MainActivity
import com.zaldezo.mobile.ui.login.AuthViewModel
import java.net.URLDecoder
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Helpers shared by the web screen tests: the page's view, its cookie and its routing. */
@Config(shadows = [WebViewDebugFlagShadow::class])
abstract class WebScreenBase : SignedInAppTest() {

    @Before
    fun noDebugFlagYet() {
        WebViewDebugFlagShadow.lastDebuggingEnabled = null
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    /** Opens a destination and returns the screen's fragment and its WebView. */
    fun open(a: MainActivity, id: Int, args: android.os.Bundle? = null): Pair<Fragment, WebView> {
        nav(a).navigate(id, args)
        idle()
        val f = shown<Fragment>(a)
        return f to findWebView(f.requireView())!!
    }

    fun findWebView(v: View): WebView? = when (v) {
        is WebView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findWebView(v.getChildAt(it)) }
        else -> null
    }

    @Suppress("DEPRECATION")
    fun route(web: WebView, url: String): Boolean = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, url)

    /**
     * Checks the WEBVIEW_AUTH_PARAMS cookie: the token and the URL-encoded user JSON with the
     * encoded spaces ("+") dropped, "{}" when absent; remote debugging stays off (not debuggable).
     */
    fun assertAuthCookie(a: MainActivity, url: String) {
        assertNotEquals(true, WebViewDebugFlagShadow.lastDebuggingEnabled)
        val cookie = CookieManager.getInstance().getCookie(url)
        assertTrue(cookie, cookie.startsWith("WEBVIEW_AUTH_PARAMS="))
        val params = cookie.removePrefix("WEBVIEW_AUTH_PARAMS=").split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
        assertEquals(TokenInstance.accessToken ?: "{}", params["token"])
        val user = ViewModelProvider(a)[AuthViewModel::class.java].cxUser.value
        assertEquals(if (user == null) "{}" else Gson().toJson(user).replace(" ", ""), URLDecoder.decode(params["cx_user"], "utf-8"))
    }

    /** The timer fires before the token expires; the renewed token goes into the page. */
    fun assertRenewedTokenPushed(web: WebView) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1))
        waitFor("the renewed token in the page") { shadowOf(web).lastLoadedUrl.startsWith("javascript:") }
        assertEquals("javascript:ZALDEZO.WebView.SET_ACCESS_TOKEN( ${TokenInstance.accessToken} )", shadowOf(web).lastLoadedUrl)
    }

    fun dialogTexts(d: Dialog): List<String> {
        fun texts(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }
        return texts(d.window!!.decorView)
    }

    /** The sign-up dialog is showing; YES opens the login screen. */
    fun answerYesToSignUp(a: MainActivity) {
        val d = ShadowDialog.getLatestDialog()
        assertTrue(d.isShowing)
        val texts = dialogTexts(d)
        assertTrue(texts.toString(), "SIGN UP" in texts && "Authorized users only. Would you like to sign up?" in texts)
        val yes = (d as? androidx.appcompat.app.AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)
            ?: (d as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
        yes.performClick()
        idle()
        assertEquals(R.id.login, nav(a).currentDestination?.id)
    }

    /**
     * Once the SSO token has come, the browser intent goes to ssoRedirect with a token and the
     * encoded page, and the screen's WebView stays alive.
     */
    fun assertSsoIntent(a: MainActivity, web: WebView, ssoRedirect: String, page: String) {
        waitFor("the browser intent") { shadowOf(a).peekNextStartedActivity() != null }
        assertFalse(shadowOf(web).wasDestroyCalled())
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_VIEW, intent.action)
        val uri: Uri = intent.data!!
        assertEquals(ssoRedirect, uri.toString().substringBefore("?"))
        assertTrue(uri.getQueryParameter("token")!!.isNotEmpty())
        assertEquals(page, uri.getQueryParameter("url"))
    }

    /** A ticker-details link has opened fund info with the link's fundId and ticker. */
    fun assertFundInfo(a: MainActivity, fundId: Int, ticker: String) {
        val entry = nav(a).currentBackStackEntry!!
        assertEquals(R.id.fundInfoFragment, entry.destination.id)
        assertEquals(fundId, entry.arguments!!.getInt("fundId"))
        assertEquals(ticker, entry.arguments!!.getString("ticker"))
    }
}
