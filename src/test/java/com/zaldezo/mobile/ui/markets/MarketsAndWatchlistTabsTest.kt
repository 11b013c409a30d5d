/*
 * Drives the app from the markets screen to the watchlist tabs screen and back. It checks the
 * markets text and the three tab titles in order. It also checks that the Forex pages resumed
 * under the tabs are no longer resumed once markets is shown again.
 */
package com.zaldezo.mobile.ui.markets

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.zaldezo.mobile.R
import com.zaldezo.mobile.SignedInAppTest
import com.zaldezo.mobile.ui.watchlist.ForexFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MarketsAndWatchlistTabsTest : SignedInAppTest() {

    @Test
    fun marketsShowsItsTextAndWatchlistTabsShowThreeTabs() {
        launch().use { c ->
            val a = c.get()
            nav(a).navigate(R.id.markets)
            idleUntil("markets text") { a.findViewById<TextView>(R.id.text_markets)?.text == "This is markets Fragment" }
            nav(a).navigate(R.id.watchlist_tabs)
            idleUntil("tabs") { a.findViewById<TabLayout>(R.id.tabLayout)?.tabCount == 3 }
            val tabs = a.findViewById<TabLayout>(R.id.tabLayout)
            assertEquals(listOf("STOCKS", "FOREX", "CRYPTO"), (0 until 3).map { tabs.getTabAt(it)!!.text.toString() })
            // Leaving the tabs screen stops its pages with it.
            val pages = (a.supportFragmentManager.fragments + shown<Fragment>(a).childFragmentManager.fragments)
                .filterIsInstance<ForexFragment>()
            // The Forex pages come from both the activity's fragments and the shown screen's child
            // fragments. The list is taken before navigating away, so the same instances are
            // checked afterwards.
            assertTrue(pages.any { it.isResumed })
            nav(a).navigate(R.id.markets)
            idleUntil("markets again") { shown<Fragment>(a) is MarketsFragment }
            assertTrue(pages.none { it.isResumed })
        }
    }
}
