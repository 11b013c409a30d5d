/*
 * Checks how screens and view models behave when every request fails at the network level. Before
 * each test the app is pointed at a server that cannot be reached. The tests then trigger clubs,
 * user, profile, login and alerts requests and wait for each failure to surface as text: a Compose
 * error message, a Resource.Error with message "Network Failure", a toast starting "Try later.",
 * or a "Network Failure" toast on the fund alerts screen. The last test also replaces the thread's
 * uncaught-exception handler, so a coroutine that throws instead of reporting the failure is
 * collected as a crash.
 */
package com.zaldezo.mobile.ui

import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.zaldezo.mobile.R
import com.zaldezo.mobile.SignedInAppTest
import com.zaldezo.mobile.datamodels.alert.AlertRemoveRequest
import com.zaldezo.mobile.datamodels.cxuser.CxUser
import com.zaldezo.mobile.datamodels.fundalerts.CxUserFundAlerts
import com.zaldezo.mobile.datamodels.fundalerts.PriceTargets
import com.zaldezo.mobile.datamodels.profile.Profile
import com.zaldezo.mobile.ui.alerts.LogViewModel
import com.zaldezo.mobile.ui.clubs.composeTexts
import com.zaldezo.mobile.ui.fundalerts.FundAlertFragment
import com.zaldezo.mobile.ui.login.AuthViewModel
import com.zaldezo.mobile.ui.login.LoginFragment
import com.zaldezo.mobile.ui.profile.ProfileViewModel
import com.zaldezo.mobile.util.Resource
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * A server that can't be reached. Runs in its own sandbox (the extra instrumented package only sets
 * it apart), so the app's API client is built here for the first time, against an address where
 * nothing listens.
 */
@Config(instrumentedPackages = ["com.zaldezo.mobile.offline"])
class OfflineTest : SignedInAppTest() {

    @Before
    fun unreachable() {
        // As an @Before step this runs ahead of every launch, so no screen issues a request before
        // the address is switched.
        pointAtUnreachableServer()
    }

    @Test
    fun clubsShowCouldNotReachServer() {
        launch().use { c ->
            val a = c.get()
            nav(a).navigate(R.id.clubs)
            // Compose text is polled until the clubs screen renders its error.
            idleUntil("error text") { "Couldn't reach server" in composeTexts(a) }
        }
    }

    @Test
    fun userAndProfileLoadsReportNetworkFailure() {
        launch().use { c ->
            val vmAuth = ViewModelProvider(c.get())[AuthViewModel::class.java]
            val vmProfile = ViewModelProvider(c.get())[ProfileViewModel::class.java]
            val users = mutableListOf<Resource<CxUser>>()
            // Only events whose content comes out of getContentIfNotHandled are recorded.
            vmAuth.cxUserResult.observeForever { e -> e.getContentIfNotHandled()?.let { users.add(it) } }
            vmAuth.GetCxUser()
            val profiles = mutableListOf<Resource<Profile>>()
            // take(2) collects exactly two emissions and then ends the collecting coroutine; the
            // wait below needs both, and the last must carry the failure message.
            MainScope().launch { vmProfile.profileFlow.take(2).collect { profiles.add(it) } }
            vmProfile.GetMyselfFullInfo()
            // The observer and the collector are attached before the loads start, so neither
            // result can be emitted unseen.
            waitFor("both errors") { users.lastOrNull() is Resource.Error && profiles.size == 2 }
            assertEquals("Network Failure", users.last().message)
            assertEquals("Network Failure", profiles.last().message)
        }
    }

    @Test
    fun passwordSignInSaysTryLater() {
        launch().use { c ->
            val a = c.get()
            nav(a).navigate(R.id.login)
            // The login pager appearing shows that the login screen and its page fragments exist.
            waitFor("login pages") { a.findViewById<ViewPager2>(R.id.viewPager) != null }
            // The login pager's pages are children of the login screen.
            val page = shown<Fragment>(a).childFragmentManager.fragments.filterIsInstance<LoginFragment>().first { it.view != null }.requireView()
            page.findViewById<EditText>(R.id.username).setText("someone@example.com")
            page.findViewById<EditText>(R.id.password).setText("password1")
            page.findViewById<android.view.View>(R.id.btnLogin).performClick()
            // A password sign-in that cannot reach the server reports through a toast beginning
            // "Try later.".
            waitFor("the toast") { toast()?.startsWith("Try later.") == true }
        }
    }

    @Test
    fun alertsReportTheNetworkFailure() {
        // Uncaught coroutine failures are only printed here; they are collected and must be none.
        val crashes = mutableListOf<Throwable>()
        // The previous handler is kept and put back in finally, so later tests run with it even if
        // this one fails.
        val handler = Thread.currentThread().uncaughtExceptionHandler
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            val log = LogViewModel()
            log.GetNotifications()
            waitFor("log error") { log.alertsResults.value?.message == "Network Failure" }
            // RemoveNotification returns a Job, so the wait is on its completion; any throw
            // escaping it would land in the crash list.
            val remove = log.RemoveNotification(AlertRemoveRequest(1))
            waitFor("remove ends") { remove.isCompleted }
            launch().use { c ->
                val a = c.get()
                nav(a).navigate(R.id.fundAlertFragment, bundleOf("fundId" to 1001, "fundTicker" to "KTRN", "fundType" to "F"))
                waitFor("load error") { toast() == "Network Failure" }
                val f = shown<FundAlertFragment>(a)
                // Toasts are reset between steps, so each wait sees only the toast from the step
                // just taken.
                ShadowToast.reset()
                // A minimal form for fund 1001 with only "Buy" ticked gives SaveFundAlerts
                // something to send.
                f.vmFundAlert.alerts.value = CxUserFundAlerts(ArrayList(), arrayListOf("Buy"), 0, 1001, ArrayList(), PriceTargets(), ArrayList())
                runBlocking { f.vmFundAlert.SaveFundAlerts() }
                waitFor("save error") { toast() == "Network Failure" }
                ShadowToast.reset()
                // subscribeDialog shows an AlertDialog whose positive button starts a subscribe
                // request that must fail the same way.
                f.subscribeDialog()
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                waitFor("subscribe error") { toast() == "Network Failure" }
            }
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = handler
        }
        // Checked after the handler is restored; any collected throwable fails the test with the
        // list printed.
        assertEquals(emptyList<Throwable>(), crashes)
    }
}
