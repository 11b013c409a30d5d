/*
 * Checks that loading the scanner for two fund ids emits Loading first, then a Load whose untyped
 * rows carry the tickers GRDX and KTRN in that order.
 */
package com.zaldezo.mobile.ui.scanner

import com.zaldezo.mobile.SignedInAppTest
import com.zaldezo.mobile.datamodels.scanner.Load
import com.zaldezo.mobile.datamodels.scanner.RequestLoad
import com.zaldezo.mobile.util.Resource
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ScannerViewModelTest : SignedInAppTest() {

    @Test
    fun scannerLoadAnswersRowsForTheFundIds() {
        val vm = ScannerViewModel()
        val got = mutableListOf<Resource<Load>>()
        MainScope().launch { vm.loadFlow.take(2).collect { got.add(it) } }
        vm.Load(RequestLoad(listOf(2001, 1001), ""))
        idleUntil("load") { got.size == 2 }
        assertTrue(got[0] is Resource.Loading)
        // Rows are not typed, so each is read as a map and its Ticker entry taken.
        val rows = got[1].data!!.Rows.map { (it as Map<*, *>)["Ticker"] }
        assertEquals(listOf("GRDX", "KTRN"), rows)
    }
}
