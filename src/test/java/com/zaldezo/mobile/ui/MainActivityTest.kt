/*
 * Checks the first screen a fresh MainActivity shows: the onboarding destination with its login
 * button visible, and both the action bar and the bottom navigation hidden. It then checks that
 * the onboarding tab strip follows its pager. The pager is moved to page 3 and the main looper is
 * advanced so the change reaches the tab layout. The strip is then drawn so its indicator gets
 * bounds, and those bounds are compared with tab 3's horizontal edges.
 */
package com.zaldezo.mobile.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.navigation.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.zaldezo.mobile.AppTest
import com.zaldezo.mobile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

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

            // The tab indicator marks the current one of the nine pages.
            activity.findViewById<ViewPager2>(R.id.viewPager).currentItem = 3
            // A bounded idle lets the page change run and reselect the matching tab.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
            assertEquals(9 to 3, tabs.tabCount to tabs.selectedTabPosition)
            // The selected-tab indicator gets its bounds while the strip draws, so the strip is
            // drawn into a bitmap of its own size first.
            tabs.draw(Canvas(Bitmap.createBitmap(tabs.width, tabs.height, Bitmap.Config.ARGB_8888)))
            val marker = tabs.tabSelectedIndicator.bounds
            val tab = tabs.getTabAt(3)!!.view
            // For example, a tab spanning 300..400 needs the marker's centerX in that range; the
            // bounds string is the failure message.
            assertTrue(marker.toString(), marker.height() > 0 && marker.centerX() in tab.left..tab.right)
        }
    }
}
