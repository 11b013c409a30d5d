package com.zaldezo.mobile

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.zaldezo.mobile.components.UserState
import com.zaldezo.mobile.datamodels.loginsignup.AuthParameters
import com.zaldezo.mobile.datamodels.loginsignup.AuthRequest
import com.zaldezo.mobile.datamodels.loginsignup.Token
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.repository.TokenInstance
import com.zaldezo.mobile.ui.MainActivity
import com.zaldezo.mobile.ui.alerts.SettingsViewModel
import com.zaldezo.mobile.ui.login.AuthViewModel
import com.zaldezo.mobile.ui.profile.ProfileViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneOffset

/** Helpers for the data-screen tests: sign-up through the app's Repository, sign-in as the app does it. */
abstract class SignedInAppTest : AppTest() {

    /**
     * Registers a new password user with the app's Repository and keeps the token in TokenInstance
     * with its expiry, as LoginFragment does.
     */
    fun signUp(first: String = "Ann", last: String = "Lee"): String {
        val email = newEmail()
        val response = runBlocking {
            Repository().signUp(AuthRequest(AuthParameters("Password", email, "password1", first, last, null)))
        }
        val token: Token = response.body()!!
        token.accessToken.expiresOn = LocalDateTime.now().plusSeconds(token.accessToken.expiresIn.toLong())
            .atZone(ZoneOffset.UTC).toInstant().toEpochMilli()
        TokenInstance.set(token)
        return email
    }

    /** Signs up and loads the user into the activity's view models with UserState.init. */
    fun signIn(activity: MainActivity, first: String = "Ann", last: String = "Lee"): String {
        val email = signUp(first, last)
        val provider = ViewModelProvider(activity)
        assertTrue(UserState.init(provider[AuthViewModel::class.java], provider[ProfileViewModel::class.java],
            provider[SettingsViewModel::class.java]))
        return email
    }

    fun nav(activity: MainActivity): NavController = activity.findNavController(R.id.nav_host_fragment_activity_main)

    @Suppress("UNCHECKED_CAST")
    fun <T : Fragment> shown(activity: MainActivity): T =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as T

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Like waitFor, but advances the clock in steps, so it also ends while an animation runs. */
    fun idleUntil(what: String, timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(20)
        }
        fail("Timed out waiting for $what")
    }
}
