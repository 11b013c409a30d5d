/*
 * Tests the fund alerts screen against the alerts the server stores. Helpers save a form directly
 * through Repository and read back what is stored for a fund. Another helper opens the screen with
 * fundId, fundTicker and fundType arguments and waits until it shows that ticker. Cases cover
 * loading by deep link and saving ticks, tags and price targets, a price with no number, and
 * removing all alerts. Others cover the subscribe dialog for a beginner who already has alerts on
 * three funds, users whose level or subscription lets them save past that point, and a signed-out
 * load.
 */
package com.zaldezo.mobile.ui.fundalerts

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.zaldezo.mobile.R
import com.zaldezo.mobile.SignedInAppTest
import com.zaldezo.mobile.datamodels.fundalerts.CxUserFundAlerts
import com.zaldezo.mobile.datamodels.fundalerts.PriceTargets
import com.zaldezo.mobile.datamodels.fundalerts.RequestCxUserFundAlerts
import com.zaldezo.mobile.datamodels.fundalerts.RequestCxUserFundAlertsSave
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.ui.MainActivity
import com.zaldezo.mobile.ui.login.AuthViewModel
import java.net.URLEncoder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class FundAlertFragmentTest : SignedInAppTest() {
    private val repo = Repository()

    private fun save(fundId: Int, buySell: List<String>, tags: List<Int>, price0: Double?) {
        // price0 fills the first PriceTargets slot and the second stays null; the remaining lists
        // start empty and the count at 0.
        val form = CxUserFundAlerts(ArrayList(), ArrayList(buySell), 0, fundId, ArrayList(), PriceTargets(price0, null), ArrayList(tags))
        assertTrue(runBlocking { repo.SaveFundAlerts(RequestCxUserFundAlertsSave(form)) }.isSuccessful)
    }

    private fun stored(fundId: Int) = runBlocking { repo.GetFundAlerts(RequestCxUserFundAlerts(fundId)) }.body()!!

    private fun open(a: MainActivity, id: Int, ticker: String, type: String): FundAlertFragment {
        nav(a).navigate(R.id.fundAlertFragment, bundleOf("fundId" to id, "fundTicker" to ticker, "fundType" to type))
        // Until its ticker text matches, the shown fragment may still be the previous screen or
        // another fund's alerts.
        idleUntil("alerts of $ticker") { shown<androidx.fragment.app.Fragment>(a).let { it is FundAlertFragment && it.binding.ticker.text == ticker } }
        return shown(a)
    }

    @Test
    fun deepLinkLoadsAlertsAndSaveStoresTicksAndTargets() {
        launch().use { c ->
            val a = c.get()
            signIn(a)
            save(1001, listOf("Buy"), listOf(17), 50.5)
            // Navigating by URI checks that the link's query parameters become the screen's
            // arguments.
            nav(a).navigate(Uri.parse("exampleapp://mobile/alerts?fundId=1001&fundTicker=KTRN&fundType=F"))
            // The stored "Buy" ticks the buy box once loading ends.
            idleUntil("loaded alerts") { a.findViewById<android.widget.CheckBox>(R.id.buy)?.isChecked == true }
            val b = shown<FundAlertFragment>(a).binding
            assertEquals("KTRN", b.ticker.text.toString())
            // Tag 17, saved above, shows as RSI ticked; clicking MACD below adds 19.
            assertTrue(b.RSI.isChecked)
            assertFalse(b.sell.isChecked)
            assertEquals("50.5", b.Price0.text.toString())
            assertFalse(b.InsiderTrading.isEnabled)
            assertTrue(b.MACD.isEnabled)

            b.sell.performClick()
            b.MACD.performClick()
            b.Price1.setText("40.5")
            b.btnSave1.performClick()
            idleUntil("Saved") { toast() == "Saved" }
            // A successful save leaves the fund alerts destination.
            assertNotEquals(R.id.fundAlertFragment, nav(a).currentDestination?.id)
            val s = stored(1001)
            assertEquals(listOf("Buy", "Sell"), s.buySellValues)
            assertEquals(listOf(17, 19), s.selectedTags)
            // Price0 keeps 50.5 and Price1 adds 40.5.
            assertEquals(PriceTargets(50.5, 40.5), s.priceTargets)
        }
    }

    @Test
    fun priceWithNoNumberSavesWithoutThatTarget() {
        launch().use { c ->
            val a = c.get()
            signIn(a)
            save(1003, listOf("Buy"), listOf(), 25.0)
            val b = open(a, 1003, "ORMX", "F").binding
            // A lone "." is no number, so that target is saved as null and the save still
            // succeeds.
            b.Price0.setText(".")
            b.btnSave1.performClick()
            idleUntil("Saved") { toast() == "Saved" }
            assertEquals(PriceTargets(null, null), stored(1003).priceTargets)
        }
    }

    @Test
    fun removeAlertsClearsThemAndReloads() {
        launch().use { c ->
            val a = c.get()
            signIn(a)
            save(1002, listOf("StrongBuy"), listOf(8), 30.0)
            val b = open(a, 1002, "BLVA", "F").binding
            assertTrue(b.StrongBuy.isChecked)
            b.btnRemoveAlerts.performClick()
            // The reload after removal unticks StrongBuy, so the wait covers both the toast and
            // the box.
            idleUntil("Alerts removed") { toast() == "Alerts removed" && !b.StrongBuy.isChecked }
            assertFalse(b.InsiderTrading.isChecked)
            assertEquals("", b.Price0.text.toString())
            val s = stored(1002)
            assertTrue(s.buySellValues.isEmpty() && s.selectedTags.isEmpty())
            // fundCount counts funds with alerts: none here, while in the free-limit test three
            // funds plus 2001 and 2002 give 5.
            assertEquals(0, s.fundCount)
        }
    }

    @Test
    fun beginnerWithAlertsOnThreeFundsGetsSubscribeDialogThatOpensSso() {
        launch().use { c ->
            val a = c.get()
            signIn(a)
            // With alerts already on three funds, a beginner saving a fourth on GRDX gets the
            // subscribe dialog instead.
            listOf(1001, 1002, 1003).forEach { save(it, listOf("Buy"), listOf(), null) }
            val b = open(a, 2001, "GRDX", "E").binding
            b.buy.performClick()
            b.btnSave2.performClick()
            idleUntil("dialog") { ShadowDialog.getLatestDialog() is AlertDialog }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            var started: Intent? = null
            // The browser intent is polled because it starts only after the dialog's click is
            // processed.
            idleUntil("browser intent") { started = shadowOf(a).nextStartedActivity; started != null }
            assertEquals(Intent.ACTION_VIEW, started!!.action)
            val uri = started!!.data!!
            assertEquals("app.example", uri.host)
            assertTrue(uri.getQueryParameter("token")!!.isNotEmpty())
            // A deep link back to this fund's alerts is URL-encoded into the url parameter.
            val back = URLEncoder.encode("exampleapp://mobile/alerts?fundId=2001&fundTicker=GRDX&fundType=E", "utf-8")
            assertEquals("/app/user/memberships/level?highlightedProduct=BuySellRecommendations&fromMobileApp=true&fromMobileAppParam=$back",
                uri.getQueryParameter("url"))
            // Nothing is stored for GRDX when the dialog appears.
            assertTrue(stored(2001).buySellValues.isEmpty())
        }
    }

    @Test
    fun freeLimitSparesHigherLevelsAndSubscribers() {
        launch().use { c ->
            val a = c.get()
            signIn(a)
            listOf(1001, 1002, 1003).forEach { save(it, listOf("Buy"), listOf(), null) }
            val vmAuth = ViewModelProvider(a)[AuthViewModel::class.java]
            val beginner = vmAuth.cxUser.value!!
            // An intermediate level saves past the three-fund limit.
            vmAuth.cxUser.value = beginner.copy(level = "intermediate")
            open(a, 2001, "GRDX", "E").binding.apply { sell.performClick(); btnSave1.performClick() }
            idleUntil("Saved") { toast() == "Saved" }
            // A beginner with the buy/sell recommendations subscription also saves past it.
            vmAuth.cxUser.value = beginner.copy(subscriptions = beginner.subscriptions.copy(buySellRecommendations = true))
            open(a, 2002, "SLVQ", "E").binding.apply { sell.performClick(); btnSave1.performClick() }
            idleUntil("second save") { stored(2002).buySellValues == listOf("Sell") }
            assertEquals(listOf("Sell"), stored(2001).buySellValues)
            assertEquals(5, stored(2002).fundCount)
        }
    }

    @Test
    fun signedOutLoadShowsTheErrorAndReturnsToOnboarding() {
        launch().use { c ->
            val a = c.get()
            nav(a).navigate(R.id.fundAlertFragment, bundleOf("fundId" to 1001, "fundTicker" to "KTRN", "fundType" to "F"))
            // Without sign-in, the load shows "Unauthorized" and returns to onboarding.
            idleUntil("onboarding") { toast() == "Unauthorized" && nav(a).currentDestination?.id == R.id.onboardingFragment }
        }
    }
}
