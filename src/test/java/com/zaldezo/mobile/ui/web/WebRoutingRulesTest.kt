/*
 * Checks the web screens' link rules by calling each WebView client's shouldOverrideUrlLoading
 * through route. It covers which links a screen keeps in its view and which it blocks by host,
 * scheme or path. It also covers which links it turns into the sign-up dialog, fund info or paper
 * trades. Separate tests check what the legal and AI robots first loads depend on.
 */
package com.zaldezo.mobile.ui.web

import android.webkit.CookieManager
import android.webkit.WebView
import androidx.core.os.bundleOf
import com.zaldezo.mobile.R
import com.zaldezo.mobile.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The link rules the web screens share and where they differ. */
class WebRoutingRulesTest : WebScreenBase() {

    /**
     * Each URL routed on the screen gives the expected answer (true: not loaded in the view; false:
     * the view loads it itself, so the screen doesn't load it too), and no browser opens.
     */
    private fun assertRoutes(a: MainActivity, id: Int, vararg cases: Pair<String, Boolean>) {
        val (_, web) = open(a, id)
        for ((url, blocked) in cases) {
            // The URL is the failure message, so a failing case names its link.
            assertEquals(url, blocked, route(web, url))
            if (!blocked) assertNotEquals(url, shadowOf(web).lastLoadedUrl)
        }
        // Checked once after all cases: no link may have started a browser or other activity, and
        // the screen is still the current destination.
        assertNull(shadowOf(a).nextStartedActivity)
        assertEquals(id, nav(a).currentDestination?.id)
    }

    @Test
    fun signUpLinksComeFirstAndYesOpensLogin() {
        launch().use { c ->
            val a = c.get()
            val (_, web) = open(a, R.id.watchlist)
            // Signed out, a pricing link carrying the sign-up action asks to sign up instead of
            // starting a browser.
            assertTrue(route(web, "https://app-host.example/app/generalinfo/pricing?action=ask_for_sign_up&redirect_to_mobile_app=true"))
            assertNull(shadowOf(a).nextStartedActivity)
            answerYesToSignUp(a)
            // Signed out, the Compose screens ask to sign up instead of opening tickers or paper trades.
            val (_, market) = open(a, R.id.marketplace)
            assertTrue(route(market, "https://zaldezo.com/app/x?redirect_to_mobile_app=true&fundId=1"))
            answerYesToSignUp(a)
            val (_, clubs) = open(a, R.id.clubs_web)
            assertTrue(route(clubs, "https://clubs.example/app/mobilewebviewpapertrades/club/4"))
            answerYesToSignUp(a)
        }
    }

    @Test
    fun tickerDetailsOutrankPaymentAndClubPaperTradesOutrankTickerDetails() {
        launch().use { c ->
            val a = c.get()
            val (_, web) = open(a, R.id.watchlist)
            // This is also a pricing link, but its fundId and ticker send it to fund info with 3
            // and "QQ", and no browser starts.
            assertTrue(route(web, "https://app-host.example/app/generalinfo/pricing?redirect_to_mobile_app=true&fundId=3&ticker=QQ"))
            idle()
            assertNull(shadowOf(a).nextStartedActivity)
            assertFundInfo(a, 3, "QQ")
            // From fund info, a link without fundId and ticker reopens fund info with 0 and "".
            val (_, fund) = open(a, R.id.fundInfoFragment, bundleOf("fundId" to 3, "ticker" to "QQ"))
            assertTrue(route(fund, "https://zaldezo.com/app/generalinfo/pricing?redirect_to_mobile_app=true"))
            idle()
            assertFundInfo(a, 0, "")

            signIn(a)
            val club = "https://clubs.example/app/mobilewebviewpapertrades/club/4?redirect_to_mobile_app=true&fundId=2"
            val (_, clubs) = open(a, R.id.clubs_web)
            // Signed in, a club paper trades link wins over its fundId: it opens paper trades with
            // the whole link as urlPaperTrades instead of fund info.
            assertTrue(route(clubs, club))
            idle()
            assertEquals(R.id.paper_trades, nav(a).currentDestination?.id)
            assertEquals(club, nav(a).currentBackStackEntry!!.arguments!!.getString("urlPaperTrades"))
            val (_, market) = open(a, R.id.marketplace)
            assertTrue(route(market, "https://zaldezo.com/app/x?redirect_to_mobile_app=true&fundId=8&ticker=MK"))
            idle()
            assertFundInfo(a, 8, "MK")
        }
    }

    @Test
    fun eachScreenKeepsOnlyItsPagesOnItsHosts() {
        launch().use { c ->
            val a = c.get()
            // Signed in, so a payment or paper trades link let through would open a browser or a screen.
            signIn(a)
            // On watchlist, its own watchlist page is let through and any other path on the same
            // host is blocked.
            assertRoutes(a, R.id.watchlist,
                "https://app-host.example/app-ng-webview/watchlist/mobile-watchlist?assetClasses=S" to false,
                "https://app-host.example/app/other" to true)
            // An http scheme and a host that only starts with the screen's host are both blocked.
            assertRoutes(a, R.id.search_ticker,
                "http://stockapp.example/app/generalinfo/pricing" to true,
                "https://stockapp.example.evil.example/app/generalinfo/pricing" to true)
            // Trade ideas accepts zaldezo.com subdomains such as m.zaldezo.com. It blocks a host
            // that merely begins with zaldezo.com, http links, and a pricing link on a foreign
            // host.
            assertRoutes(a, R.id.trade_ideas,
                "https://m.zaldezo.com/app-ng-webview/x" to false,
                "https://zaldezo.com/app/mobilewebviewmarketsummary/?d=1" to false,
                "https://zaldezo.com.evil.example/app-ng-webview/x" to true,
                "http://zaldezo.com/app-ng-webview/x" to true,
                "https://evil.example/app/generalinfo/pricing" to true)
            // Paper trades takes only its exact host; a subdomain is blocked.
            assertRoutes(a, R.id.paper_trades,
                "https://app.example/app/mobilewebviewpapertrades/x" to false,
                "https://sub.app.example/app/mobilewebviewpapertrades/x" to true)
            assertRoutes(a, R.id.clubs_web,
                "https://CLUBS.example/app/mobilewebview-trader-club/2" to false,
                "https://www.clubs.example/app/mobilewebview-trader-club/2" to true,
                "https://clubs.example/app/other" to true)
            // Marketplace accepts its exchange page on a zaldezo.com subdomain and blocks exchange
            // and details paths on a foreign host.
            assertRoutes(a, R.id.marketplace,
                "https://shop.zaldezo.com/app/mobilewebviewpapertrades/exchange/2" to false,
                "https://evil.example/app/mobilewebviewpapertrades/exchange/" to true,
                "https://evil.example/app/mobilewebviewpapertrades/details/1" to true)
            assertRoutes(a, R.id.new_club, "https://evil.example/app/trader-club/create" to false)
            assertRoutes(a, R.id.help, "https://evil.example/app/mobilewebviewgeneralinfo/x" to false)
            val (_, fund) = open(a, R.id.fundInfoFragment, bundleOf("fundId" to 1, "ticker" to "A"))
            // Fund info lets an https AI robot page through, blocks the same page over http, and
            // blocks a ticker search page on a foreign host.
            assertEquals(false, route(fund, "https://zaldezo.com/app/mobilewebviewpapertrades/ai-robot/5"))
            assertNotEquals("https://zaldezo.com/app/mobilewebviewpapertrades/ai-robot/5", shadowOf(fund).lastLoadedUrl)
            assertEquals(true, route(fund, "http://zaldezo.com/app/mobilewebviewpapertrades/ai-robot/5"))
            assertEquals(true, route(fund, "https://evil.example/app/mobilewebviewtickersearch/"))
            val (_, robots) = open(a, R.id.ai_robots)
            // The paper trades path only counts in the URL's path; here it sits in the query, so
            // the link is blocked.
            assertEquals(true, route(robots, "https://zaldezo.com/x?next=/app/mobilewebviewpapertrades/"))
            assertEquals(false, route(robots, "https://zaldezo.com/app/mobilewebviewpapertrades/ai-robot/3"))
            assertNotEquals("https://zaldezo.com/app/mobilewebviewpapertrades/ai-robot/3", shadowOf(robots).lastLoadedUrl)
            assertNull(shadowOf(a).nextStartedActivity)
        }
    }

    @Test
    fun failedSsoCallShowsItsCode() {
        launch().use { c ->
            val a = c.get()
            val (_, web) = open(a, R.id.watchlist)
            // The SSO call for this pricing link fails, and the toast ends with the status code,
            // here 401; no browser starts.
            assertTrue(route(web, "https://app-host.example/app/generalinfo/pricing"))
            waitFor("the toast") { ShadowToast.getTextOfLatestToast()?.endsWith(" 401") == true }
            assertNull(shadowOf(a).nextStartedActivity)
        }
    }

    @Test
    fun legalScreenLoadsAndKeepsOnlyTrustedLegalPages() {
        launch().use { c ->
            val a = c.get()
            val page = "https://app-host.example/app/mobilewebviewlegal/?article=terms"
            // Neither a foreign host nor http is loaded as the legal target, so the WebView has no
            // loaded URL.
            for (target in listOf("https://evil.example/app/mobilewebviewlegal/", "http://app-host.example/app/mobilewebviewlegal/")) {
                nav(a).navigate(R.id.legalFragment, bundleOf("loadAs" to "URL", "loadTarget" to target, "title" to "Terms"))
                idle()
                assertNull(shadowOf(a.findViewById<WebView>(R.id.wvLegal)).lastLoadedUrl)
            }
            nav(a).navigate(R.id.legalFragment, bundleOf("loadAs" to "URL", "loadTarget" to page, "title" to "Terms"))
            idle()
            val web = a.findViewById<WebView>(R.id.wvLegal)
            assertEquals(page, shadowOf(web).lastLoadedUrl)
            // Once loaded, the legal screen lets other legal articles on its host through and
            // blocks foreign hosts and other paths.
            assertFalse(route(web, "https://app-host.example/app/mobilewebviewlegal/?article=privacy"))
            assertTrue(route(web, "https://evil.example/app/mobilewebviewlegal/"))
            assertTrue(route(web, "https://app-host.example/app/other"))
        }
    }

    @Test
    fun argumentsAndSignInChooseTheFirstPage() {
        launch().use { c ->
            val a = c.get()
            // AI robots is for signed-in users only: signed out, nothing loads.
            nav(a).navigate(R.id.ai_robots)
            idle()
            // The screen's fragment is the nav host's primary navigation fragment, and its WebView
            // is found by walking its view tree.
            val f = a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!.childFragmentManager.primaryNavigationFragment!!
            assertNull(shadowOf(findWebView(f.requireView())!!).lastLoadedUrl)
            // No cookie is stored for zaldezo.com at this point.
            assertNull(CookieManager.getInstance().getCookie("https://zaldezo.com/"))
            // A paper trades page on the app host is opened as given.
            val page = "https://app.example/app/mobilewebviewpapertrades/club/2"
            assertEquals(page, shadowOf(open(a, R.id.paper_trades, bundleOf("urlPaperTrades" to page)).second).lastLoadedUrl)
            signIn(a)
            val (_, robots) = open(a, R.id.ai_robots)
            // Signed in and given no arguments, AI robots loads its default page; with
            // robotProductId, WebScreensTest shows that id placed first in the query.
            assertEquals("https://zaldezo.com/app/mobilewebviewpapertrades/ai-robots/?disableHowItWorksShow=true&assetClasses=C",
                shadowOf(robots).lastLoadedUrl)
        }
    }
}
