package com.zaldezo.mobile.ui

import android.view.View
import android.widget.Button
import androidx.navigation.findNavController
import com.zaldezo.mobile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsOnboardingWithChromeHidden() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val nav = activity.findNavController(R.id.nav_host_fragment_activity_main)
            assertEquals(R.id.onboardingFragment, nav.currentDestination?.id)
            val login = activity.findViewById<Button>(R.id.btnLogin)
            assertEquals(View.VISIBLE, login.visibility)
            assertFalse(activity.supportActionBar!!.isShowing)
            assertEquals(View.GONE, activity.binding.bottomNavView.visibility)
        }
    }
}
