/*
 * Exercises the mail-notification settings screen against the server. Helpers read the stored
 * Settings through Repository, open the alerts destination, and wait for its list to have six rows
 * with the third one bound. Another helper opens a row's bottom sheet by clicking the row. Tests
 * reorder subscriptions on the server, change the non-urgent e-mail schedule, and toggle the
 * sheet's AllowAlerts, Email and Push switches to check what cancelling saves. Others send a save
 * with no token to force re-login and round-trip AlertsOptions through Java serialization.
 */
package com.zaldezo.mobile.ui.alerts

import android.app.Dialog
import android.widget.AutoCompleteTextView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.mobile.R
import com.zaldezo.mobile.SignedInAppTest
import com.zaldezo.mobile.datamodels.alert.AlertOption
import com.zaldezo.mobile.datamodels.alert.AlertsOptions
import com.zaldezo.mobile.datamodels.alert.DeliveryType
import com.zaldezo.mobile.datamodels.alert.Settings
import com.zaldezo.mobile.datamodels.alert.UpdateSettingsRequest
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.repository.TokenInstance
import com.zaldezo.mobile.ui.MainActivity
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class SettingsFragmentTest : SignedInAppTest() {
    private val repo = Repository()
    /**
     * Each call fetches the settings anew, so checks see what the server actually holds.
     */
    private fun settings(): Settings = runBlocking { repo.GetCurrentUserMailNotificationsSettings() }.body()!!
    private fun sub(name: String) = settings().mailSubscriptions.single { it.name == name }

    private fun openSettings(a: MainActivity): RecyclerView {
        nav(a).navigate(R.id.alerts)
        // Row 2 must have a view holder because the tests read rows 0 to 2 through
        // findViewHolderForAdapterPosition, which gives null for rows not laid out.
        idleUntil("rows") { a.findViewById<RecyclerView>(R.id.rvSetting)?.let { it.adapter!!.itemCount == 6 && it.findViewHolderForAdapterPosition(2) != null } == true }
        return a.findViewById(R.id.rvSetting)
    }

    private fun row(rv: RecyclerView, i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView
    private fun label(rv: RecyclerView, i: Int) = row(rv, i).findViewById<TextView>(R.id.lblSubscribed).text.toString()
    private fun name(rv: RecyclerView, i: Int) = row(rv, i).findViewById<TextView>(R.id.lblAlertItem).text.toString()
    private fun sheet(rv: RecyclerView, i: Int): Dialog {
        row(rv, i).performClick()
        idleUntil("bottom sheet") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }
    private fun Dialog.switch(id: Int) = findViewById<Switch>(id)

    @Test
    fun rowsSortedScheduleSavesAndSheetSwitchesSave() {
        launch().use { c ->
            val a = c.get()
            signIn(a)
            val s = settings()
            s.mailSubscriptions.single { it.name == "ProductNews" }.let {
                // Only ProductNews gets sortOrder 5, matched by identity; with that saved, the
                // rows show ProductNews first.
                s.mailSubscriptions = s.mailSubscriptions.map { m -> if (m === it) m.copy(sortOrder = 5) else m }
            }
            assertTrue(runBlocking { repo.UpdateCurrentUserMailNotificationsSettings(UpdateSettingsRequest(s)) }.isSuccessful)
            val rv = openSettings(a)
            assertEquals(listOf("ProductNews", "FundPriceAlerts", "BuySellSignals"), (0..2).map { name(rv, it) })
            assertEquals(listOf("", "Email, Push Mobile", "Email, Push Mobile"), (0..2).map { label(rv, it) })

            val schedule = a.findViewById<AutoCompleteTextView>(R.id.macNotifications)
            assertEquals("Never", schedule.text.toString())
            // The dropdown listener is called directly with position 2, which the server must
            // store as nonUrgentEmailSchedule 2.
            schedule.onItemClickListener.onItemClick(null, null, 2, 2L)
            idleUntil("schedule saved") { settings().nonUrgentEmailSchedule == 2 }

            val dialog = sheet(rv, 1)
            // Turning AllowAlerts off clears both channel switches, and turning Email on
            // afterwards turns AllowAlerts back on.
            dialog.switch(R.id.AllowAlerts).performClick()
            assertFalse(dialog.switch(R.id.Email).isChecked || dialog.switch(R.id.Push).isChecked)
            dialog.switch(R.id.Email).performClick()
            assertTrue(dialog.switch(R.id.AllowAlerts).isChecked)
            // Cancelling the sheet saves it. Across both tests, isEnabled follows the Email switch
            // and isPushEnabled follows the Push switch.
            dialog.cancel()
            idleUntil("sheet saved") { sub("FundPriceAlerts").let { it.isEnabled && !it.isPushEnabled } }
            assertEquals("Email", label(rv, 1))
            assertTrue(row(rv, 1).findViewById<Switch>(R.id.alertSwitch).isChecked)
            // The schedule saved earlier must survive the sheet's save.
            assertEquals(2, settings().nonUrgentEmailSchedule)
        }
    }

    @Test
    fun switchRulesKeepAllowAlertsInStepWithTheChannels() {
        launch().use { c ->
            val a = c.get()
            signIn(a)
            val rv = openSettings(a)
            // DailyMarketSummary: e-mail on, push off.
            val dialog = sheet(rv, 2)
            val allow = dialog.switch(R.id.AllowAlerts)
            val push = dialog.switch(R.id.Push)
            val email = dialog.switch(R.id.Email)
            assertTrue(allow.isChecked && email.isChecked && !push.isChecked)
            // Two clicks turn push on and then off again.
            push.performClick()
            push.performClick()
            assertTrue("push off keeps allow while e-mail is on", allow.isChecked)
            email.performClick()
            assertFalse("both off turns allow off", allow.isChecked)
            allow.performClick()
            // With both channels off, turning AllowAlerts on restores only push.
            assertTrue("allow on turns push on only", push.isChecked && !email.isChecked)
            dialog.cancel()
            idleUntil("saved") { sub("DailyMarketSummary").let { !it.isEnabled && it.isPushEnabled } }
            assertEquals("Push Mobile", label(rv, 2))
        }
    }

    @Test
    fun saveTheServerRefusesSendsBackToLogin() {
        launch().use { c ->
            val a = c.get()
            signIn(a)
            openSettings(a)
            // The session is no longer accepted.
            TokenInstance.accessToken = null
            // A save the server refuses must show "Please re-login" and return to onboarding.
            a.findViewById<AutoCompleteTextView>(R.id.macNotifications).onItemClickListener.onItemClick(null, null, 2, 2L)
            idleUntil("onboarding") { toast() == "Please re-login" && nav(a).currentDestination?.id == R.id.onboardingFragment }
        }
    }

    @Test
    fun alertsOptionsWithTheirDeliveryTypesSerialize() {
        val options = AlertsOptions().apply { add(AlertOption("FundPriceAlerts", "Price alerts", "Email", true, arrayListOf(DeliveryType("Email", true)))) }
        // Writing and reading back through object streams needs every nested type, DeliveryType
        // included, to be Serializable; the copy is compared to the source by equality.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(options) } }.toByteArray()
        assertEquals(options, ObjectInputStream(ByteArrayInputStream(bytes)).readObject())
    }
}
