/*
 * Drives MainActivity's navigation graph under Robolectric through the onboarding buttons, a deep
 * link, logging out from the drawer and opening every drawer and bottom-bar destination. Small
 * extension helpers read the activity's NavController and the NavHostFragment's primary fragment.
 * idle() drains the main looper after each action, so queued navigation and fragment transactions
 * run before the assertions. Signed-in cases first create a user through Repository and then log
 * in through the real login form, so later screens get their token from the app's own sign-in
 * path.
 */
package com.zaldezo.mobile.ui

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.zaldezo.mobile.AppTest
import com.zaldezo.mobile.R
import com.zaldezo.mobile.datamodels.loginsignup.AuthParameters
import com.zaldezo.mobile.datamodels.loginsignup.AuthRequest
import com.zaldezo.mobile.repository.ModelPreferencesManager
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.repository.TokenInstance
import com.zaldezo.mobile.ui.airobots.AIRobotsFragment
import com.zaldezo.mobile.ui.airobots.AIRobotsFragmentArgs
import com.zaldezo.mobile.ui.login.LoginFragment
import com.zaldezo.mobile.ui.onboarding.OnboardingFragment
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class NavigationTest : AppTest() {

    private fun MainActivity.nav() = findNavController(R.id.nav_host_fragment_activity_main)

    /**
     * The screen on display is the NavHostFragment's primary navigation fragment; the !! fails the
     * test at once if none is set.
     */
    private fun MainActivity.current(): Fragment =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    /**
     * Runs the tasks queued on the main looper without advancing the clock, unlike idleFor.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Registers a password user on the stub server and signs in with it through the login screen. */
    private fun signIn(activity: MainActivity) {
        val email = newEmail()
        // runBlocking waits for sign-up to finish, so the account exists before the login form
        // submits the same email and password.
        runBlocking { Repository().signUp(AuthRequest(AuthParameters("Password", email, "password1", "Ann", "Lee", null))) }
        activity.nav().navigate(R.id.login)
        idle()
        // The login screen hosts its form pages in its child fragment manager; the last
        // LoginFragment there is the one filled in.
        val login = activity.current().childFragmentManager.fragments.filterIsInstance<LoginFragment>().last().requireView()
        login.findViewById<EditText>(R.id.username).setText(email)
        login.findViewById<EditText>(R.id.password).setText("password1")
        login.findViewById<View>(R.id.btnLogin).performClick()
        // The login result arrives asynchronously, so the wait is on the current destination
        // instead of a single idle.
        waitFor("the watchlist") { activity.nav().currentDestination?.id == R.id.watchlist }
    }

    @Test
    fun onboardingButtonsOpenLoginOrTheSignedInScreens() {
        launch().use { controller ->
            val activity = controller.get()
            // With no access token set, both the close icon and the login button lead to the login
            // screen; popping back returns to onboarding between the two checks.
            activity.findViewById<View>(R.id.imgClose).performClick()
            idle()
            assertEquals(R.id.login, activity.nav().currentDestination?.id)
            activity.nav().popBackStack()
            idle()
            activity.findViewById<View>(R.id.btnLogin).performClick()
            idle()
            assertEquals(R.id.login, activity.nav().currentDestination?.id)

            // With a token set before returning, onboarding shows the go button on page 0, and
            // that button takes the user to the watchlist with the bottom bar visible.
            TokenInstance.accessToken = "token"
            activity.nav().popBackStack()
            idle()
            val onboarding = activity.current() as OnboardingFragment
            assertEquals(View.VISIBLE, onboarding.binding.btnGo.visibility)
            assertEquals(0, onboarding.binding.viewPager.currentItem)
            onboarding.binding.btnGo.performClick()
            idle()
            assertEquals(R.id.watchlist, activity.nav().currentDestination?.id)
            assertEquals(View.VISIBLE, activity.binding.bottomNavView.visibility)
        }
    }

    @Test
    fun robotDeepLinkOpensAiRobotsForThatRobot() {
        // The query value 42 must arrive as the robotProductId argument of the AI robots
        // destination.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("acme://mobile/airobots?robotProductId=42"))
        // The intent is given to the activity at creation, so the deep link is handled while the
        // graph is set up rather than by a later navigate call.
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().use { controller ->
            val activity = controller.get()
            idle()
            assertEquals(R.id.ai_robots, activity.nav().currentDestination?.id)
            val robots = activity.current() as AIRobotsFragment
            assertEquals(42, AIRobotsFragmentArgs.fromBundle(robots.requireArguments()).robotProductId)
        }
    }

    @Test
    fun logOutClearsTheTokenAndShowsOnboarding() {
        launch().use { controller ->
            val activity = controller.get()
            signIn(activity)
            // The drawer's log-out item carries the onboarding destination's id; its title reads
            // "Log out" only while signed in and goes back to the menu_onboarding string
            // afterwards.
            val item = activity.binding.navView.menu.findItem(R.id.onboardingFragment)
            assertEquals("Log out", item.title.toString())

            // Acting on the item must clear both the in-memory token and the stored "Token"
            // preference, then land on onboarding with the login button shown.
            activity.binding.navView.menu.performIdentifierAction(R.id.onboardingFragment, 0)
            idle()
            assertNull(TokenInstance.accessToken)
            assertFalse(ModelPreferencesManager.preferences.contains("Token"))
            assertEquals(R.id.onboardingFragment, activity.nav().currentDestination?.id)
            assertEquals(View.VISIBLE, (activity.current() as OnboardingFragment).binding.btnLogin.visibility)
            assertEquals(activity.getString(R.string.menu_onboarding), item.title.toString())
        }
    }

    @Test
    fun everyDrawerAndBottomMenuDestinationOpens() {
        launch().use { controller ->
            val activity = controller.get()
            signIn(activity)
            fun assertShown(id: Int) {
                // Compose screens may show an indeterminate progress indicator, so idle for a bounded time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
                // The destination's resource entry name is the failure message, so a mismatch
                // names the screen that did not open.
                assertEquals(activity.resources.getResourceEntryName(id), id, activity.nav().currentDestination?.id)
            }
            val bottom = activity.binding.bottomNavView
            // Each bottom item's id is both what gets selected and the expected destination id.
            for (id in (0 until bottom.menu.size()).map { bottom.menu.getItem(it).itemId }) {
                bottom.selectedItemId = id
                assertShown(id)
            }
            // The drawer's last item logs out and opens onboarding, so it comes last.
            val drawer = activity.binding.navView.menu
            for (id in (0 until drawer.size()).map { drawer.getItem(it).itemId }) {
                // The drawer follows the same rule of item id equal to destination id, with each
                // item acted on as a tap would.
                drawer.performIdentifierAction(id, 0)
                assertShown(id)
            }
        }
    }
}
