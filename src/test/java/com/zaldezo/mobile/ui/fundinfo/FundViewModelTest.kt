/*
 * Checks FundViewModel's calls against the backend that SignedInAppTest offers. Each call is
 * started while its result flow is collected, and must emit Loading first and then a Success or an
 * Error. One test walks the fund, scorecard, price, session, watchlist and paper-trade calls for a
 * freshly signed-up user. Another checks the message and code each failing call reports, before
 * and after sign-up. The last sets fund and scorecard values fetched straight from Repository and
 * checks the formatted texts the view-model derives from them.
 */
package com.zaldezo.mobile.ui.fundinfo

import com.zaldezo.mobile.SignedInAppTest
import com.zaldezo.mobile.datamodels.fund.TickerName
import com.zaldezo.mobile.datamodels.papertrade.PaperTradeRequest
import com.zaldezo.mobile.datamodels.prices.GetLastTradingSessionRequest
import com.zaldezo.mobile.datamodels.prices.GetPricesRequest
import com.zaldezo.mobile.datamodels.scorecard.RequestScorecard
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.util.Resource
import java.util.TimeZone
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FundViewModelTest : SignedInAppTest() {

    /** Starts the call while collecting its flow; checks Loading comes first and gives the second result. */
    private fun <T> result(flow: Flow<Resource<T>>, call: () -> Unit): Resource<T> {
        val got = mutableListOf<Resource<T>>()
        // take(2) keeps only Loading and the emission after it, so the collection ends by itself
        // once both have arrived.
        val job = MainScope().launch { flow.take(2).collect { got.add(it) } }
        call()
        // Waits until both emissions are in the list. The job is then cancelled so no collector
        // from this helper outlives it.
        idleUntil("two results") { got.size == 2 }
        job.cancel()
        assertTrue(got[0] is Resource.Loading)
        return got[1]
    }

    /**
     * A failing check shows the resource's message, or an empty text when it has none. data!! also
     * fails if a Success carries no data.
     */
    private fun <T> success(flow: Flow<Resource<T>>, call: () -> Unit): T =
        result(flow, call).let { assertTrue(it.message ?: "", it is Resource.Success); it.data!! }

    /**
     * Message and code come back as one pair so a test can compare both in a single assertion;
     * either may be null, as in the unknown fund id and unknown price ticker cases below.
     */
    private fun <T> error(flow: Flow<Resource<T>>, call: () -> Unit): Pair<String?, Int?> =
        result(flow, call).let { assertTrue(it is Resource.Error); it.message to it.code }

    @Test
    fun callsEmitLoadingThenTheirData() {
        // A new user is signed up first, so the first watchlist read is empty; after
        // AddToWatchlist(1001) the same call returns exactly [1001].
        signUp()
        val vm = FundViewModel()
        val fund = success(vm.fundFlow) { vm.GetFundDetails(TickerName("KTRN")) }
        assertEquals("Kestrel Turbines Inc." to 43.13, fund.fundName to fund.price)
        assertEquals("KTRN", success(vm.scorecardFlow) { vm.GetTickerScorecard(RequestScorecard(1001)) }.Ticker)
        val prices = success(vm.pricesFlow) { vm.GetPrices(GetPricesRequest("5D", "KTRN")) }
        assertTrue(prices.isNotEmpty() && prices.all { it.Ticker == "KTRN" })
        val session = success(vm.lastTradingSessionPricesFlow) { vm.GetLastTradingSessionPrices(GetLastTradingSessionRequest(1001)) }
        assertEquals(43.13, session.ClosePriceToday, 0.0)
        assertTrue(success(vm.watchlistFlow) { vm.GetWatchlist() }.FundIds.isEmpty())
        success(vm.addToWatchlistFlow) { vm.AddToWatchlist(1001) }
        assertEquals(listOf(1001), success(vm.watchlistFlow) { vm.GetWatchlist() }.FundIds)
        // Long and short trades on fund ids 1001 and 2001 each return a single trade naming the
        // fund's ticker and the type that was sent.
        val long = success(vm.longPaperTradeFlow) { vm.LongPaperTrade(PaperTradeRequest(listOf(1001), false, "mobile", "Long")) }
        assertEquals("KTRN" to "Long", long.single().Ticker to long.single().Type)
        val short = success(vm.shortPaperTradeFlow) { vm.ShortPaperTrade(PaperTradeRequest(listOf(2001), false, "mobile", "Short")) }
        assertEquals("GRDX" to "Short", short.single().Ticker to short.single().Type)
    }

    @Test
    fun failuresGiveTheirErrorTexts() {
        val vm = FundViewModel()
        // No user is signed in here, so both watchlist calls answer 401; AddToWatchlist puts its
        // own text before the server's message.
        assertEquals("Not Found" to 404, error(vm.fundFlow) { vm.GetFundDetails(TickerName("NOPE")) })
        assertEquals("Watchlist not added. Unauthorized" to 401, error(vm.addToWatchlistFlow) { vm.AddToWatchlist(1001) })
        assertEquals("Unauthorized" to 401, error(vm.watchlistFlow) { vm.GetWatchlist() })
        signUp()
        // After sign-up, an unknown fund id gives a text with no code, and an empty trade type
        // gives 400.
        assertEquals("Resource not found. Report a problem" to null, error(vm.addToWatchlistFlow) { vm.AddToWatchlist(99999) })
        assertEquals("Bad Request" to 400, error(vm.shortPaperTradeFlow) { vm.ShortPaperTrade(PaperTradeRequest(listOf(1001), false, "mobile", "")) })
        assertEquals("Not Found" to null, error(vm.pricesFlow) { vm.GetPrices(GetPricesRequest("5D", "NOPE")) })
    }

    @Test
    fun fundAndScorecardGiveFormattedTexts() {
        val vm = FundViewModel()
        // Real responses are fetched through Repository so the test can copy them with chosen
        // numbers and write them straight into the view-model's LiveData.
        val fund = runBlocking { Repository().GetFundDetails(TickerName("KTRN")) }.body()!!
        val score = runBlocking { Repository().GetTickerScorecard(RequestScorecard(1001)) }.body()!!
        val shown = listOf(vm.price, vm.priceChange, vm.priceDate, vm.companyName, vm.industryName, vm.indBuySell,
            vm.indOver, vm.bulishTrendNumber, vm.bulishTrendChip, vm.bearishTrendNumber, vm.bearishTrendChip)
        // Each text is observed so that any derived LiveData among them stays active and computes
        // its value when the fund and scorecard are set.
        shown.forEach { it.observeForever { } }
        // The UTC time reads the same on a device in another zone.
        val zone = TimeZone.getDefault()
        // The previous default zone is put back in finally, so later tests are not affected even
        // if setting the fund throws.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        try {
            vm.fund.value = fund.copy(price = 12.3456, priceChange = -0.5, priceChangePercent = -1.234, priceDate = "2024-03-15T20:00:00Z")
        } finally {
            TimeZone.setDefault(zone)
        }
        // Worked numbers: price 12.3456 shows "$12.35", and change -0.5 with percent -1.234 shows
        // "$-0.50 (-1.23%)". 20:00Z reads "Fri, Mar 15 ' 04:00 PM". Odds 0.624 and 0.375 round to
        // "62%" and "38%", and counts show as plain text. The trend and zone texts pass through
        // from the scorecard unchanged.
        vm.scorecard.value = score.copy(bullishCount = 7, bullishAvgOdds = 0.624, bearishCount = 2, bearishAvgOdds = 0.375)
        assertEquals(listOf("$12.35", "$-0.50 (-1.23%)", "Fri, Mar 15 ' 04:00 PM", "Kestrel Turbines Inc.", "Specialty Industrial Machinery",
            score.fundTrend, score.indicatorZone, "7", "62%", "2", "38%"), shown.map { it.value })
    }
}
