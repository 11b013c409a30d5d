/*
 * For five web screens in turn, routing a pricing link must return true and end in a "Network
 * Failure" toast. Then a club image delivered to the clubs screen must end in the toast "Image not
 * uploaded. Try later.".
 */
package com.zaldezo.mobile.ui.web

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import com.zaldezo.mobile.R
import com.zaldezo.mobile.ui.clubs.ClubsWebView
import com.zaldezo.mobile.ui.reportproblem.PickedFiles
import java.io.ByteArrayInputStream
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The web screens' own calls against a server that can't be reached, in a sandbox of their own
 * (the extra instrumented package only sets it apart), so the app's API client is built here.
 */
@Config(instrumentedPackages = ["com.zaldezo.mobile.offline.web"])
class OfflineWebTest : WebScreenBase() {

    @Before
    fun unreachable() {
        pointAtUnreachableServer()
    }

    @Test
    fun paymentLinksAndClubImageUploadTellTheNetworkFailure() {
        launch().use { c ->
            val a = c.get()
            val screens = listOf(
                Triple(R.id.watchlist, null, "https://app-host.example/"),
                Triple(R.id.search_ticker, null, "https://stockapp.example/"),
                Triple(R.id.fundInfoFragment, bundleOf("fundId" to 1, "ticker" to "A"), "https://zaldezo.com/"),
                Triple(R.id.trade_ideas, null, "https://zaldezo.com/"),
                Triple(R.id.paper_trades, null, "https://app.example/"))
            for ((id, args, host) in screens) {
                // The toast shadow is cleared per screen, so the wait below can only match the
                // toast from this screen's link.
                ShadowToast.reset()
                // open navigates, idles, and returns the shown fragment with the first WebView
                // found under its view.
                val (_, web) = open(a, id, args)
                assertTrue(route(web, host + "app/generalinfo/pricing"))
                waitFor("the failure toast on $host") { ShadowToast.getTextOfLatestToast() == "Network Failure" }
            }

            val (clubs, _) = open(a, R.id.clubs_web)
            // The image is served through PickedFiles from a one-byte stream and handed straight
            // to the clubs screen's onActivityResult rather than through a chooser.
            Robolectric.setupContentProvider(PickedFiles::class.java, "picked.files")
            val image = Uri.parse("content://picked.files/club_photo.png")
            shadowOf(a.contentResolver).registerInputStream(image, ByteArrayInputStream(byteArrayOf(1)))
            (clubs as ClubsWebView).onActivityResult(111, Activity.RESULT_OK, Intent().setData(image))
            waitFor("the upload toast") { ShadowToast.getTextOfLatestToast() == "Image not uploaded. Try later." }
        }
    }
}
