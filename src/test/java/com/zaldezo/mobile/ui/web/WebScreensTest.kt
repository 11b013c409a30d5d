/*
 * Checks each web screen's first page, its auth cookie and the links that belong to it, using the
 * WebScreenBase helpers. On a signed-in screen, pricing and membership links become an ACTION_VIEW
 * intent to the host's /sso/redirect. The intent carries a token and the link's path and query
 * with the fromMobileApp markers added. Watchlist and paper trades also push a renewed token into
 * the page, and the clubs screen uploads a picked image.
 */
package com.zaldezo.mobile.ui.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import androidx.core.os.bundleOf
import com.zaldezo.mobile.R
import com.zaldezo.mobile.repository.TokenInstance
import com.zaldezo.mobile.ui.reportproblem.PickedFiles
import java.io.ByteArrayInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** One test per web screen: its auth cookie, its first page and the link that is its own. */
class WebScreensTest : WebScreenBase() {

    @Test
    fun watchlistCarriesTheUserAndPushesRenewedTokens() {
        launch().use { c ->
            val a = c.get()
            signIn(a)
            val first = TokenInstance.accessToken
            val (_, web) = open(a, R.id.watchlist)
            assertEquals("https://app-host.example/app-ng-webview/watchlist/mobile-watchlist?assetClasses=C", shadowOf(web).lastLoadedUrl)
            assertAuthCookie(a, "https://app-host.example/")

            // Idling one simulated hour lets the renewal timer fire; the page then gets a
            // javascript: call with the new token, which must differ from the first.
            assertRenewedTokenPushed(web)
            assertNotEquals(first, TokenInstance.accessToken)

            assertTrue(route(web, "https://app-host.example/app/generalinfo/pricing?plan=pro"))
            assertSsoIntent(a, web, "https://app-host.example/sso/redirect",
                "/app/generalinfo/pricing?plan=pro&fromMobileApp=true&fromMobileAppParam=appscheme://mobile/watchlist")
        }
    }

    @Test
    fun tickerSearchOpensFundInfoFromATickerLinkAndSendsPaymentToTheBrowser() {
        launch().use { c ->
            val a = c.get()
            // Before signIn, the first page uses assetClasses=Crypto, and the cookie is checked
            // against whatever token and user are present, "{}" where absent.
            val (_, web) = open(a, R.id.search_ticker)
            assertEquals("https://stockapp.example/app/mobilewebviewtickersearch/?assetClasses=Crypto", shadowOf(web).lastLoadedUrl)
            assertAuthCookie(a, "https://stockapp.example/")
            // A ticker search page on its host stays in the view.
            assertFalse(route(web, "https://stockapp.example/app/mobilewebviewtickersearch/?q=AB"))
            // A link with redirect_to_mobile_app, fundId 12 and ticker ABC opens fund info with
            // those values.
            assertTrue(route(web, "https://stockapp.example/app/x?redirect_to_mobile_app=true&fundId=12&ticker=ABC"))
            idle()
            assertFundInfo(a, 12, "ABC")
            // The SSO browser step is checked only after signIn and a fresh open of the screen.
            signIn(a)
            val (_, signedIn) = open(a, R.id.search_ticker)
            assertTrue(route(signedIn, "https://stockapp.example/app/generalinfo/pricing?s=1"))
            assertSsoIntent(a, signedIn, "https://stockapp.example/sso/redirect",
                "/app/generalinfo/pricing?s=1&fromMobileApp=true&fromMobileAppParam=stockapp://mobile/airobots")
        }
    }

    @Test
    fun fundInfoLoadsTheTickerPageAndSendsPaymentToTheBrowser() {
        launch().use { c ->
            val a = c.get()
            signIn(a)
            val (_, web) = open(a, R.id.fundInfoFragment, bundleOf("fundId" to 5, "ticker" to "XYZ"))
            // The ticker argument goes into the page path: XYZ gives /ticker/XYZ/.
            assertEquals("https://zaldezo.com/app/mobilewebviewtickersearch/ticker/XYZ/?assetClasses=C", shadowOf(web).lastLoadedUrl)
            assertAuthCookie(a, "https://zaldezo.com/")
            // A membership level link is sent to the browser the same way as pricing links.
            assertTrue(route(web, "https://zaldezo.com/app/user/memberships/level?id=3"))
            assertSsoIntent(a, web, "https://zaldezo.com/sso/redirect",
                "/app/user/memberships/level?id=3&fromMobileApp=true&fromMobileAppParam=zaldezo://mobile/airobots")
        }
    }

    @Test
    fun tradeIdeasLoadsTheMarketSummaryAndSendsPaymentToTheBrowser() {
        launch().use { c ->
            val a = c.get()
            signIn(a)
            val (_, web) = open(a, R.id.trade_ideas)
            // Trade ideas opens on the market summary page with no query.
            assertEquals("https://zaldezo.com/app/mobilewebviewmarketsummary/", shadowOf(web).lastLoadedUrl)
            assertAuthCookie(a, "https://zaldezo.com/")
            assertTrue(route(web, "https://zaldezo.com/app/generalinfo/pricing?a=1"))
            assertSsoIntent(a, web, "https://zaldezo.com/sso/redirect",
                "/app/generalinfo/pricing?a=1&fromMobileApp=true&fromMobileAppParam=zaldezo://mobile/watchlist")
        }
    }

    @Test
    fun aiRobotsOpensTheRobotOfItsArgument() {
        launch().use { c ->
            val a = c.get()
            signIn(a)
            // With robotProductId 7, the first page puts robotProductId=7 before
            // disableHowItWorksShow=true and assetClasses=C.
            val (_, web) = open(a, R.id.ai_robots, bundleOf("robotProductId" to 7))
            assertEquals("https://zaldezo.com/app/mobilewebviewpapertrades/?robotProductId=7&disableHowItWorksShow=true&assetClasses=C",
                shadowOf(web).lastLoadedUrl)
            assertAuthCookie(a, "https://zaldezo.com/")
            assertTrue(route(web, "https://zaldezo.com/app/generalinfo/pricing?r=7"))
            assertSsoIntent(a, web, "https://zaldezo.com/sso/redirect",
                "/app/generalinfo/pricing?r=7&fromMobileApp=true&fromMobileAppParam=zaldezo://mobile/airobots")
        }
    }

    @Test
    fun paperTradesPushesRenewedTokensAndSendsPaymentToTheBrowser() {
        launch().use { c ->
            val a = c.get()
            signIn(a)
            val (_, web) = open(a, R.id.paper_trades)
            assertEquals("https://app.example/app/mobilewebviewpapertrades/?assetClasses=C", shadowOf(web).lastLoadedUrl)
            assertAuthCookie(a, "https://app.example/")
            // The page is on the app host, so the renewed token is pushed into it.
            assertRenewedTokenPushed(web)
            assertTrue(route(web, "https://app.example/app/generalinfo/pricing?p=2"))
            assertSsoIntent(a, web, "https://app.example/sso/redirect",
                "/app/generalinfo/pricing?p=2&fromMobileApp=true&fromMobileAppParam=exampleapp://mobile/papertrades")
        }
    }

    @Test
    fun helpKeepsOnlyGeneralInfoPages() {
        launch().use { c ->
            val a = c.get()
            val (_, web) = open(a, R.id.help)
            // The FAQ URL carries cx_user={} in its query.
            assertEquals("https://webapp.example/app/mobilewebviewgeneralinfo/faq?cx_user={}", shadowOf(web).lastLoadedUrl)
            // General info pages stay in the help view, while pricing is kept out of it.
            assertFalse(route(web, "https://webapp.example/app/mobilewebviewgeneralinfo/contacts"))
            assertTrue(route(web, "https://webapp.example/app/generalinfo/pricing"))
        }
    }

    @Test
    fun clubsPageFileInputUploadsThePickedImageAndReloadsThePage() {
        launch().use { c ->
            val a = c.get()
            signIn(a)
            val (_, web) = open(a, R.id.clubs_web)
            assertEquals("https://clubs.example/app/mobilewebview-trader-club/", shadowOf(web).lastLoadedUrl)
            assertAuthCookie(a, "https://clubs.example/")
            // The club link routed here is the one the screen loads again after the upload below.
            assertFalse(route(web, "https://clubs.example/app/mobilewebview-trader-club/42"))

            // The page's file input starts the image picker; the page itself gets no file.
            val given = mutableListOf<Array<Uri>?>()
            // onShowFileChooser returns true and calls the callback at once with null, so the
            // page's input gets no file while the image picker opens.
            assertTrue(shadowOf(web).webChromeClient.onShowFileChooser(web, ValueCallback { given.add(it) }, null))
            assertEquals(listOf<Array<Uri>?>(null), given)
            val chooser = shadowOf(a).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val picker = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_GET_CONTENT to "image/*", picker.action to picker.type)

            Robolectric.setupContentProvider(PickedFiles::class.java, "picked.files")
            val image = Uri.parse("content://picked.files/club_photo.png")
            shadowOf(a.contentResolver).registerInputStream(image, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
            // The upload is recorded in the same server list as problem reports, so its parts are
            // read at the index that list had before.
            val before = server.reportedProblems().size
            shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(image))
            waitFor("the upload") { ShadowToast.getTextOfLatestToast() == "Image uploaded" }
            val parts = server.reportedProblems()[before]
            assertEquals("club_photo.png", parts["name"]!!.text())
            assertEquals("club_photo.png", parts["attachment"]!!.filename())
            assertEquals(listOf(1, 2, 3), parts["attachment"]!!.data().map { it.toInt() })
            assertEquals("image/*", parts["attachment"]!!.contentType())
            // After the upload the view loads the club link routed last, the /42 one, rather than
            // its first page.
            assertEquals("https://clubs.example/app/mobilewebview-trader-club/42", shadowOf(web).lastLoadedUrl)
        }
    }

    @Test
    fun newClubLoadsTheCreatePageWithTheAuthCookie() {
        launch().use { c ->
            val a = c.get()
            val (_, web) = open(a, R.id.new_club)
            assertEquals("https://webapp.example/app/trader-club/create", shadowOf(web).lastLoadedUrl)
            assertAuthCookie(a, "https://webapp.example/")
            // New club keeps its create page and later steps in the view and blocks other paths.
            assertFalse(route(web, "https://webapp.example/app/trader-club/create?step=2"))
            assertTrue(route(web, "https://webapp.example/app/other"))
        }
    }

    @Test
    fun marketplaceOpensPaperTradeDetailsInPaperTrades() {
        launch().use { c ->
            val a = c.get()
            signIn(a)
            val (_, web) = open(a, R.id.marketplace)
            assertEquals("https://zaldezo.com/app/mobilewebviewpapertrades/exchange/", shadowOf(web).lastLoadedUrl)
            assertAuthCookie(a, "https://zaldezo.com/")
            val details = "https://zaldezo.com/app/mobilewebviewpapertrades/details/9"
            // A paper trade details link becomes a navigation to paper trades with the whole link
            // as urlPaperTrades.
            assertTrue(route(web, details))
            idle()
            val entry = nav(a).currentBackStackEntry!!
            assertEquals(R.id.paper_trades, entry.destination.id)
            assertEquals(details, entry.arguments!!.getString("urlPaperTrades"))
        }
    }
}
