/*
 * Drives MainActivity's login, sign-up, password reset, legal pages and token handling end to end
 * under Robolectric, against the `server` the base class gives. Helpers open the login screen,
 * find the shown login or sign-up page, type into fields, click buttons, and read field errors and
 * the latest toast. Each test then checks the navigation destination, the toast, TokenInstance's
 * access token, the token saved in ModelPreferencesManager and the user record `server` holds.
 * AuthViewModel results are captured by observing its event LiveData. Later tests set
 * TokenInstance fields and the server's token lifetime directly to reach the refresh and restore
 * paths.
 */
package com.zaldezo.mobile.ui.login

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.zaldezo.mobile.AppTest
import com.zaldezo.mobile.R
import com.zaldezo.mobile.datamodels.loginsignup.AuthParameters
import com.zaldezo.mobile.datamodels.loginsignup.AuthRequest
import com.zaldezo.mobile.datamodels.loginsignup.Token
import com.zaldezo.mobile.repository.ModelPreferencesManager
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.repository.TokenInstance
import com.zaldezo.mobile.ui.MainActivity
import com.zaldezo.mobile.ui.profile.ProfileViewModel
import com.zaldezo.mobile.util.Event
import com.zaldezo.mobile.util.Resource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class AccountTest : AppTest() {

    private fun MainActivity.nav() = findNavController(R.id.nav_host_fragment_activity_main)
    /**
     * Runs everything queued on the main looper, so navigation, fragment transactions and posted
     * work finish before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /** The shown screen of type T, or the page of type T in the shown screen's pager. */
    private inline fun <reified T : Fragment> MainActivity.page(): View {
        val screens = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!.childFragmentManager.fragments
        return (screens + screens.flatMap { it.childFragmentManager.fragments }).filterIsInstance<T>()
            .last { it.view != null }.requireView()
    }
    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun View.click(id: Int) = findViewById<View>(id).performClick()
    private fun View.error(id: Int) = findViewById<TextInputLayout>(id).error?.toString()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Reads the "Token" preference as JSON; gives null when nothing has been saved.
     */
    private fun savedToken(): Token? =
        Gson().fromJson(ModelPreferencesManager.preferences.getString("Token", null), Token::class.java)

    /** Everything the live data hands out from now on. */
    private fun <T> MutableLiveData<Event<Resource<T>>>.results(): List<Resource<T>> =
        mutableListOf<Resource<T>>().also { list -> observeForever { e -> e.getContentIfNotHandled()?.let { list.add(it) } } }

    /**
     * Registers the account through Repository, blocking, so it exists on the server before the
     * activity signs in with it.
     */
    private fun register(params: AuthParameters) = runBlocking { Repository().signUp(AuthRequest(params)) }
    /**
     * Uses the same password that logIn types by default.
     */
    private fun registerPassword(email: String) = register(AuthParameters("Password", email, "password1", "Ann", "Lee", null))

    /**
     * Page 0 is login and page 1 is sign-up. The page is set without animation, and the looper is
     * idled after each step so the page's fragment exists when page() looks for it.
     */
    private fun openLogin(activity: MainActivity, page: Int = 0) {
        activity.nav().navigate(R.id.login)
        idle()
        activity.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(page, false)
        idle()
    }

    private fun logIn(activity: MainActivity, email: String, password: String = "password1") {
        openLogin(activity)
        val page = activity.page<LoginFragment>()
        page.type(R.id.username, email)
        page.type(R.id.password, password)
        page.click(R.id.btnLogin)
    }

    private fun waitForWatchlist(activity: MainActivity) =
        waitFor("the watchlist") { activity.nav().currentDestination?.id == R.id.watchlist }

    /** Taps the page's Google button and hands back the stand-in's result with the id token (none: cancelled). */
    private fun googleResult(activity: MainActivity, page: View, idToken: String?) {
        page.click(R.id.google)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, started.intent.action)
        val data = Intent().apply { idToken?.let { putExtra(GoogleSignIn.EXTRA_ID_TOKEN, it) } }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data)
    }

    @Test
    fun passwordSignInKeepsTokenLoadsUserAndOpensWatchlist() {
        val email = newEmail()
        registerPassword(email)
        launch().use { controller ->
            val activity = controller.get()
            logIn(activity, email)
            waitForWatchlist(activity)
            assertEquals("Logged in", toast())
            assertNotNull(TokenInstance.accessToken)
            // The in-memory token and the one saved in preferences must be the same value.
            assertEquals(TokenInstance.accessToken, savedToken()?.accessToken?.token)
            val vmAuth = ViewModelProvider(activity)[AuthViewModel::class.java]
            val vmProfile = ViewModelProvider(activity)[ProfileViewModel::class.java]
            assertEquals(email, vmAuth.cxUser.value?.Email)
            // The user can be handed on as Serializable, as in an intent or a bundle.
            val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).writeObject(vmAuth.cxUser.value) }.toByteArray()
            assertEquals(vmAuth.cxUser.value, ObjectInputStream(ByteArrayInputStream(bytes)).readObject())
            assertEquals(email, vmProfile.profile.value?.email)
            assertEquals("Ann Lee", vmProfile.fullName.value)
            // After sign-in the drawer's onboarding item is titled "Log out" and the bottom
            // navigation is shown.
            assertEquals("Log out", activity.binding.navView.menu.findItem(R.id.onboardingFragment).title.toString())
            assertEquals(View.VISIBLE, activity.binding.bottomNavView.visibility)
        }
    }

    @Test
    fun loginPagesStopWithTheLoginScreen() {
        val email = newEmail()
        registerPassword(email)
        launch().use { controller ->
            val activity = controller.get()
            logIn(activity, email)
            // The login screen's pages live under the screen's own fragment manager, so they are
            // gathered from there as well as from the activity. The list is taken while the screen
            // is still shown, so it can be checked again after the screen is left.
            val screen = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!
                .childFragmentManager.primaryNavigationFragment!!
            val pages = (activity.supportFragmentManager.fragments + screen.childFragmentManager.fragments)
                .filter { it is LoginFragment || it is SignupFragment }
            assertTrue(pages.any { it.isResumed })
            waitForWatchlist(activity)
            // The login screen is left for the watchlist, and its pages stop with it.
            assertTrue(pages.none { it.isResumed })
        }
    }

    @Test
    fun googleSignInSendsTheIdTokenAndACancelOnlyLogs() {
        // nanoTime makes the id token unique per run, so earlier runs' accounts don't collide; the
        // server keys such users as "google:" plus the token.
        val idToken = "google-${System.nanoTime()}"
        register(AuthParameters("Google", null, null, null, null, idToken))
        launch().use { controller ->
            val activity = controller.get()
            openLogin(activity)
            googleResult(activity, activity.page<LoginFragment>(), null)
            idle()
            assertNull(toast())
            assertNull(TokenInstance.accessToken)
            assertEquals(R.id.login, activity.nav().currentDestination?.id)

            googleResult(activity, activity.page<LoginFragment>(), idToken)
            waitForWatchlist(activity)
            assertEquals("Logged in", toast())
            assertEquals("Google", server.user("google:$idToken").provider())
        }
    }

    @Test
    fun googleSignUpRegistersTheGoogleAccount() {
        val idToken = "google-${System.nanoTime()}"
        launch().use { controller ->
            val activity = controller.get()
            openLogin(activity, 1)
            googleResult(activity, activity.page<SignupFragment>(), idToken)
            waitForWatchlist(activity)
            assertEquals("Signed up", toast())
            assertEquals("Google", server.user("google:$idToken").provider())
        }
    }

    @Test
    fun signUpRegistersSignsInAndOpensWatchlist() {
        val email = newEmail()
        launch().use { controller ->
            val activity = controller.get()
            openLogin(activity, 1)
            val page = activity.page<SignupFragment>()
            page.type(R.id.fullname, "Ann Marie Lee")
            page.type(R.id.username, email)
            page.type(R.id.password, "password1")
            page.click(R.id.btnSignup)
            waitForWatchlist(activity)
            assertEquals("Signed up", toast())
            // The full name is split at its first space: "Ann Marie Lee" gives first name "Ann"
            // and last name "Marie Lee".
            val user = server.user(email)
            assertEquals("Ann", user.firstName())
            assertEquals("Marie Lee", user.lastName())
            assertEquals(TokenInstance.accessToken, savedToken()?.accessToken?.token)
            assertEquals("Ann Marie Lee", ViewModelProvider(activity)[ProfileViewModel::class.java].fullName.value)
            assertEquals("Log out", activity.binding.navView.menu.findItem(R.id.onboardingFragment).title.toString())
        }
    }

    @Test
    fun signUpChecksFieldsInOrderAndStopsAtTheFirst() {
        val email = newEmail()
        launch().use { controller ->
            val activity = controller.get()
            openLogin(activity, 1)
            val page = activity.page<SignupFragment>()
            // Each step is the field to fill after a click, the value to type, and the error that
            // click must show. Empty form: the full name error. After "Ann Lee": the missing email
            // error. After "ann@": the invalid email error. After a valid email: the missing
            // password error. After "short": the length error. "password1" is typed last and never
            // submitted.
            val steps = listOf(
                Triple(R.id.fullname, "Ann Lee", R.id.layoutFullName to "Please enter your full name"),
                Triple(R.id.username, "ann@", R.id.layoutUserName to "Please enter email address"),
                Triple(R.id.username, email, R.id.layoutUserName to "Email address not valid"),
                Triple(R.id.password, "short", R.id.layoutPassword to "Please enter password"),
                Triple(R.id.password, "password1", R.id.layoutPassword to "Password should be at least 8 characters"),
            )
            for ((field, value, expected) in steps) {
                page.click(R.id.btnSignup)
                idle()
                for (layout in listOf(R.id.layoutFullName, R.id.layoutUserName, R.id.layoutPassword)) {
                    // Only the expected layout holds an error and the other two are null, so
                    // checking stops at the first failing field and errors from earlier clicks are
                    // cleared.
                    assertEquals(if (layout == expected.first) expected.second else null, page.error(layout))
                }
                page.type(field, value)
            }
            // No account exists, because every click above failed validation and the valid form
            // was never sent.
            assertNull(server.user(email))
        }
    }

    @Test
    fun loginAndSignUpErrorBranches() {
        val email = newEmail()
        registerPassword(email)
        launch().use { controller ->
            val activity = controller.get()
            // 401: the message with a re-login hint, then onboarding.
            logIn(activity, email, "wrong-password")
            waitFor("onboarding") { activity.nav().currentDestination?.id == R.id.onboardingFragment }
            // The toast is passed as the failure message so an unexpected text is shown.
            assertTrue(toast(), toast().endsWith("Please re-login"))
            assertNull(TokenInstance.accessToken)

            // Other failures: an e-mail already registered gives the server's error code and message.
            openLogin(activity, 1)
            val page = activity.page<SignupFragment>()
            page.type(R.id.fullname, "Ann Lee")
            page.type(R.id.username, email)
            page.type(R.id.password, "password1")
            page.click(R.id.btnSignup)
            // The e-mail was registered above, so sign-up fails with a 400 from the server and the
            // login screen stays.
            waitFor("the sign-up error") { toast()?.startsWith("Error 400") == true }
            assertEquals(R.id.login, activity.nav().currentDestination?.id)
            assertNull(TokenInstance.accessToken)

            // Signed in while the device has no network: the token is not saved and the user stays.
            val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
            // With no active network the device reads as offline.
            shadowOf(connectivity).setActiveNetworkInfo(null)
            logIn(activity, email)
            waitFor("the network error") { toast() == "No internet connection" }
            assertEquals(R.id.login, activity.nav().currentDestination?.id)
            // No "Token" preference exists, which also shows that none of the earlier failures
            // saved a token.
            assertFalse(ModelPreferencesManager.preferences.contains("Token"))
        }
    }

    @Test
    fun passwordResetChecksTheEmailAndConfirms() {
        val email = newEmail()
        launch().use { controller ->
            val activity = controller.get()
            openLogin(activity)
            activity.page<LoginFragment>().click(R.id.forgotPassword)
            idle()
            assertEquals(R.id.reset_password, activity.nav().currentDestination?.id)
            val page = activity.page<ResetPasswordFragment>()
            page.click(R.id.submit)
            assertEquals("Please enter email address", page.error(R.id.layoutEmail))
            page.type(R.id.email, "not-an-email")
            page.click(R.id.submit)
            assertEquals("Email address not valid", page.error(R.id.layoutEmail))
            page.type(R.id.email, email)
            page.click(R.id.submit)
            val message = page.findViewById<TextView>(R.id.confirmationMessage)
            waitFor("the confirmation") { message.text.isNotEmpty() }
            assertEquals("If a matching account was found an email was sent to $email to allow you to reset your password.", message.text.toString())
        }
    }

    @Test
    fun agreementLinksOpenLegalPagesAndTextShowsBuiltInHtml() {
        val base = "https://app-host.example/app/mobilewebviewlegal/?article="
        // Each link's label is paired with the article name that must end the loaded address.
        val expected = listOf(
            "Terms of Use" to "Terms_of_Use", "Client Agreement" to "Terms_Service_Agreement",
            "ADV Part2" to "form_adv_part_2", "Privacy Policy" to "Terms_Privacy_Policy",
            "Editorial Policy" to "editorial_policy_v2",
        )
        launch().use { controller ->
            val activity = controller.get()
            openLogin(activity, 1)
            // Spans are sorted by start position so the index follows their order in the text;
            // there must be exactly five.
            for ((index, link) in expected.withIndex()) {
                // The text view is looked up anew each round, since the round before navigated
                // away from the sign-up page.
                val text = activity.page<SignupFragment>().findViewById<TextView>(R.id.tvClientAgreement)
                val spanned = text.text as Spanned
                val spans = spanned.getSpans(0, spanned.length, ClickableSpan::class.java)
                    .sortedBy { spanned.getSpanStart(it) }
                assertEquals(5, spans.size)
                assertEquals(link.first, spanned.substring(spanned.getSpanStart(spans[index]), spanned.getSpanEnd(spans[index])))
                spans[index].onClick(text)
                idle()
                assertEquals(R.id.legalFragment, activity.nav().currentDestination?.id)
                assertEquals(link.first, activity.supportActionBar!!.title)
                val webView = activity.findViewById<WebView>(R.id.wvLegal)
                assertEquals(base + link.second, shadowOf(webView).lastLoadedUrl)
                activity.nav().popBackStack()
                idle()
                // After going back, the sign-up page is selected again before the next link is
                // looked up.
                activity.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(1, false)
                idle()
            }

            // "Text" with an empty target makes the legal page load built-in HTML through
            // loadData; the data is base64, so it is decoded before searching.
            activity.nav().navigate(R.id.legalFragment, bundleOf("loadAs" to "Text", "loadTarget" to ""))
            idle()
            val data = shadowOf(activity.findViewById<WebView>(R.id.wvLegal)).lastLoadData
            assertEquals("text/html", data.mimeType)
            assertTrue(String(Base64.decode(data.data, Base64.DEFAULT)).contains("FOR IMMEDIATE RELEASE"))
        }
    }

    @Test
    fun signInRegistersThePushDeviceOnce() {
        val email = newEmail()
        registerPassword(email)
        launch().use { controller ->
            val activity = controller.get()
            logIn(activity, email)
            waitForWatchlist(activity)
            waitFor("the device") { server.user(email).devices().isNotEmpty() }
        }
        // single() requires exactly one device after the first sign-in, and its key must equal the
        // Firebase messaging token.
        val device = server.user(email).devices().single()
        assertEquals("Firebase", device.provider())
        assertEquals(FirebaseMessaging.getInstance().token.result, device.key())

        // Clearing the in-memory token makes the second launch sign in again. The device list must
        // still hold only the first device afterwards.
        TokenInstance.accessToken = null
        launch().use { controller ->
            val activity = controller.get()
            logIn(activity, email)
            waitForWatchlist(activity)
            // Let any registration call finish before looking again.
            Thread.sleep(500)
            idle()
        }
        assertEquals(listOf(device), server.user(email).devices())
    }

    @Test
    fun expiredTokenIsRefreshedAndTheCallAnswered() {
        val email = newEmail()
        registerPassword(email)
        // A lifetime of 0 makes every token the server issues already expired.
        server.tokenLifetimeSeconds = 0
        launch().use { controller ->
            val activity = controller.get()
            // Every token issued now is already expired, so the profile call gives up after the
            // authenticator's retries and the login screen stays.
            logIn(activity, email)
            waitFor("the failed profile load") { toast() == "Please login" }
            assertEquals(R.id.login, activity.nav().currentDestination?.id)
            val expired = TokenInstance.accessToken
            assertNotNull(expired)

            server.tokenLifetimeSeconds = 3600
            val vmAuth = ViewModelProvider(activity)[AuthViewModel::class.java]
            // Observing starts before GetCxUser so its result is captured.
            val users = vmAuth.cxUserResult.results()
            vmAuth.GetCxUser()
            waitFor("the user") { users.lastOrNull() is Resource.Success }
            assertEquals(email, users.last().data!!.Email)
            // The user call succeeded with a new token, different from the expired one, and that
            // new token is the one saved.
            assertNotEquals(expired, TokenInstance.accessToken)
            assertEquals(TokenInstance.accessToken, savedToken()?.accessToken?.token)

            val tokens = vmAuth.refreshTokenResult.results()
            vmAuth.refreshToken()
            waitFor("the refreshed token") { tokens.lastOrNull() is Resource.Success }
            // The refresh result carries a token of its own, which differs from the one
            // TokenInstance holds when checked.
            val posted = tokens.last().data!!.accessToken.token
            assertNotNull(posted)
            assertNotEquals(TokenInstance.accessToken, posted)
        }
    }

    @Test
    fun authenticatorRestoresTheSavedTokenOrGivesUp() {
        val email = newEmail()
        registerPassword(email)
        launch().use { controller ->
            val activity = controller.get()
            val vmAuth = ViewModelProvider(activity)[AuthViewModel::class.java]
            val users = vmAuth.cxUserResult.results()
            // Nothing in memory and nothing saved: the 401 reaches the caller.
            vmAuth.GetCxUser()
            waitFor("the 401") { users.lastOrNull() is Resource.Error }
            // With no token in memory and none saved, the call ends in an Error whose code is 401.
            assertEquals(401, users.last().code)

            // Signed in, then the token is gone from memory (a restarted process): it is restored.
            logIn(activity, email)
            waitForWatchlist(activity)
            val saved = savedToken()!!.accessToken.token
            TokenInstance.accessToken = null
            vmAuth.GetCxUser()
            waitFor("the user") { users.last() is Resource.Success }
            // The restored token is the one that was saved at sign-in.
            assertEquals(saved, TokenInstance.accessToken)

            // A call sent while the authenticator starts a refresh keeps its bearer: the flag that
            // drops it is the refresh call's.
            TokenInstance.refreshRequest = true
            // The count is taken first so the wait needs a new result, not the earlier success.
            val count = users.size
            vmAuth.GetCxUser()
            waitFor("the user again") { users.size > count && users.last() is Resource.Success }
            assertEquals(saved, TokenInstance.accessToken)
        }
    }
}
