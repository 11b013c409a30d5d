package com.zaldezo.mobile.ui.markets

import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.zaldezo.mobile.R
import com.zaldezo.mobile.SignedInAppTest
import org.junit.Assert.assertEquals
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
        }
    }
}
