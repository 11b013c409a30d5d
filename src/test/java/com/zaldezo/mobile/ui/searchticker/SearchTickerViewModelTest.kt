/*
 * Checks that a global search for "q" ends in a success holding two matches. The matches appear
 * both as a flat item list and grouped under Cryptos and ETFs.
 */
package com.zaldezo.mobile.ui.searchticker

import com.zaldezo.mobile.SignedInAppTest
import com.zaldezo.mobile.datamodels.GlobalSearchRequest
import com.zaldezo.mobile.util.Resource
import org.junit.Assert.assertEquals
import org.junit.Test

class SearchTickerViewModelTest : SignedInAppTest() {

    @Test
    fun globalSearchGivesTheMatchesAsItemsAndGroups() {
        val vm = SearchTickerViewModel()
        // An empty observer is attached for the whole test, so searchResults is observed while the
        // search runs.
        vm.searchResults.observeForever { }
        vm.globalSearch(GlobalSearchRequest("q", "", "", listOf()))
        idleUntil("the search results") { vm.searchResults.value is Resource.Success }
        val found = vm.searchResults.value!!.data!!
        assertEquals(listOf("QRT-USD", "SLVQ"), found.Items.map { it.Title })
        assertEquals(listOf("Cryptos" to listOf("QRT-USD"), "ETFs" to listOf("SLVQ")),
            found.Groups.map { g -> g.GroupTitle to g.Items.map { it.Title } })
    }
}
