package com.zaldezo.mobile.ui

import android.view.View
import android.widget.Button
import androidx.navigation.findNavController
import com.zaldezo.mobile.AppTest
import com.zaldezo.mobile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class MainActivityTest : AppTest() {

    @Test
    fun startShowsOnboardingWithChromeHidden() {
        launch().use { controller ->
            val activity = controller.get()
            val nav = activity.findNavController(R.id.nav_host_fragment_activity_main)
            assertEquals(R.id.onboardingFragment, nav.currentDestination?.id)
            assertEquals(View.VISIBLE, activity.findViewById<Button>(R.id.btnLogin).visibility)
            assertFalse(activity.supportActionBar!!.isShowing)
            assertEquals(View.GONE, activity.binding.bottomNavView.visibility)
        }
    }
}
