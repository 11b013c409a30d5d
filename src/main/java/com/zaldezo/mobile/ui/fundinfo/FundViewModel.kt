package com.zaldezo.mobile.ui.fundinfo

import android.icu.text.SimpleDateFormat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zaldezo.mobile.datamodels.fund.Fund
import com.zaldezo.mobile.datamodels.fund.TickerName
import com.zaldezo.mobile.datamodels.papertrade.PaperTradeRequest
import com.zaldezo.mobile.datamodels.papertrade.PaperTradeResponse
import com.zaldezo.mobile.datamodels.prices.GetLastTradingSessionRequest
import com.zaldezo.mobile.datamodels.prices.GetPricesRequest
import com.zaldezo.mobile.datamodels.prices.LastTradingSessionPrices
import com.zaldezo.mobile.datamodels.prices.Prices
import com.zaldezo.mobile.datamodels.scorecard.RequestScorecard
import com.zaldezo.mobile.datamodels.scorecard.Scorecard
import com.zaldezo.mobile.datamodels.watchlist.AddToWatchlistRequest
import com.zaldezo.mobile.datamodels.watchlist.RequestWatchlist
import com.zaldezo.mobile.datamodels.watchlist.Watchlist
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.util.Resource
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Locale
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * fund and scorecard are only ever set from outside this class. The request methods below only
 * emit on channels and never write these LiveData values.
 */
class FundViewModel :ViewModel()  {
    public var fund: MutableLiveData<Fund> = MutableLiveData()
    val scorecard: MutableLiveData<Scorecard> = MutableLiveData()
    val repository = Repository()
    val TAG = "FundViewModel"

    /**
     * Transformations.map runs only after scorecard holds a value. It reruns on every new value.
     */
    public val indBuySell : LiveData<String> = Transformations.map(scorecard) { state ->
        state?.fundTrend
    }
    public var indBuySellColor = MutableLiveData<String>()
    public val indOver : LiveData<String> = Transformations.map(scorecard){ state ->
        state?.indicatorZone
    }

    public val bulishTrendNumber : LiveData<String> = Transformations.map(scorecard) { state ->
        state.bullishCount.toString()
    }
    /**
     * Odds are fractions shown as whole percents, e.g. 0.624 * 100 formats as "62%". String.format
     * uses the default locale.
     */
    public val bulishTrendChip : LiveData<String> = Transformations.map(scorecard) { state ->
        "${String.format("%.0f", state.bullishAvgOdds * 100)}%"
    }

    public val bearishTrendNumber : LiveData<String> = Transformations.map(scorecard) { state ->
        state.bearishCount.toString()
    }
    public val bearishTrendChip : LiveData<String> = Transformations.map(scorecard) { state ->
        "${String.format("%.0f", state.bearishAvgOdds * 100)}%"
    }

    public val companyName: LiveData<String> = Transformations.map(fund){ state ->
        state?.fundName
    }
    public val industryName: LiveData<String> = Transformations.map(fund){ state ->
        state?.categoryName
    }
    /**
     * Two decimals with a dollar prefix, e.g. 12.3456 gives "$12.35".
     */
    public val price: LiveData<String> = Transformations.map(fund){ state ->
        "$${String.format("%.2f", state.price)}"
    }
    /**
     * A negative change keeps its sign after the dollar sign, e.g. -0.5 and -1.234 give "$-0.50
     * (-1.23%)".
     */
    public val priceChange: LiveData<String> = Transformations.map(fund){state ->
        "$${String.format("%.2f", state.priceChange)}"  + " (${String.format("%.2f", state.priceChangePercent)}%)"

    }
    /**
     * The Z in the input pattern is quoted, so it matches the letter only; the parser's zone is set
     * to UTC so the time is read as UTC in any default time zone.
     */
    public var priceDate : LiveData<String> = Transformations.map(fund){ state ->

        val inSDF : SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        inSDF.timeZone = android.icu.util.TimeZone.getTimeZone("UTC")
        // The doubled quote '' prints one apostrophe, and hh is a 12-hour clock. Output looks like
        // "Fri, Mar 5 ' 02:30 PM" after conversion to US Eastern time (EDT), the zone set below.
        val outSDF = SimpleDateFormat("EEE, MMM d '' hh:mm aaa", Locale.US)
        outSDF.timeZone = android.icu.util.TimeZone.getTimeZone("America/New_York")
        // parse throws if priceDate does not match the input pattern.
        outSDF.format(inSDF.parse(state.priceDate))

    }

    val lblCapitalization: MutableLiveData<String> = MutableLiveData()
    val marketCap: MutableLiveData<String> = MutableLiveData()

    //PRICES REQUEST//
    private val pricesChannel = Channel<Resource<Prices>>()
    val pricesFlow = pricesChannel.receiveAsFlow()
    /**
     * Emits Loading, then one Success or Error. If nobody collects pricesFlow, this coroutine
     * stays suspended at the first send until viewModelScope is cancelled.
     */
    fun GetPrices(request: GetPricesRequest) = viewModelScope.launch {
        try {
            pricesChannel.send(Resource.Loading())
            val response = repository.GetPrices(request)
            pricesChannel.send(handleGetPricesResponse(response))
        }catch(t: Throwable){
            // IOException becomes "Network interruption"; every other throwable, including body
            // parsing failures, becomes "Conversion".
            when(t){
                is IOException -> pricesChannel.send(Resource.Error("Network interruption"))
                else -> pricesChannel.send(Resource.Error("Conversion"))
            }
        }
    }
    private fun handleGetPricesResponse(response: Response<Prices>): Resource<Prices>{
        if (response.isSuccessful) {
            response.body()?.let { result ->
                return Resource.Success(result)
            }
        }
        // Reached on a non-2xx status and also on a 2xx with a null body. Unlike the other
        // handlers, this Error carries no status code.
        return Resource.Error(response.message())
    }

    //LAST TRADING SESSION PRICES//
    private val lastTradingSessionPricesChannel = Channel<Resource<LastTradingSessionPrices>>()
    val lastTradingSessionPricesFlow = lastTradingSessionPricesChannel.receiveAsFlow()
    fun GetLastTradingSessionPrices(request: GetLastTradingSessionRequest) = viewModelScope.launch {
        try {
            lastTradingSessionPricesChannel.send(Resource.Loading())
            val response = repository.GetLastTradingSessionPrices(request)
            lastTradingSessionPricesChannel.send(handleLastTradingSessionPrices(response))
        }catch(t: Throwable){
            when(t){
                is IOException -> lastTradingSessionPricesChannel.send(Resource.Error("Network interruption"))
                else -> lastTradingSessionPricesChannel.send(Resource.Error("Conversion"))
            }
        }
    }
    private fun handleLastTradingSessionPrices(response: Response<LastTradingSessionPrices>): Resource<LastTradingSessionPrices>{
        if (response.isSuccessful) {
            response.body()?.let { result ->
                return Resource.Success(result)
            }
        }
        return Resource.Error(response.message(), response.code())
    }
    //SCORECARD REQUEST
    private val scorecardChannel = Channel<Resource<Scorecard>>()
    val scorecardFlow = scorecardChannel.receiveAsFlow()
    fun GetTickerScorecard(request : RequestScorecard)= viewModelScope.launch {
        try {
            scorecardChannel.send(Resource.Loading())
            val response = repository.GetTickerScorecard(request)
            scorecardChannel.send(handleScorecardResponse(response))
        }catch(t: Throwable){
            when(t){
                is IOException -> scorecardChannel.send(Resource.Error("Network interruption"))
                else -> scorecardChannel.send(Resource.Error("Conversion"))
            }
        }
    }
    private fun handleScorecardResponse(response: Response<Scorecard>): Resource<Scorecard>{

        if (response.isSuccessful) {
            response.body()?.let { result ->
                return Resource.Success(result)
            }
        }
        return Resource.Error(response.message(), response.code())
    }
    //Fund REQUEST
    private val fundChannel = Channel<Resource<Fund>>()
    val fundFlow = fundChannel.receiveAsFlow()
    fun GetFundDetails(request: TickerName)= viewModelScope.launch {
        try {
            fundChannel.send(Resource.Loading())
            val response = repository.GetFundDetails(request)
            fundChannel.send(handleResponse(response))

        }catch(t: Throwable){
            when(t){
                is IOException -> fundChannel.send(Resource.Error("Network interruption"))
                else -> fundChannel.send(Resource.Error("Conversion"))
            }

        }
    }
    private fun handleResponse(response: Response<Fund>): Resource<Fund> {

        if (response.isSuccessful) {
            response.body()?.let { result ->

                return Resource.Success(result)
            }
        }
        return Resource.Error(response.message(), response.code())
    }




    //ADD TO WATCHLIST
    private val addToWatchlistChannel = Channel<Resource<Response<ResponseBody>>>()
    val addToWatchlistFlow = addToWatchlistChannel.receiveAsFlow()
    /**
     * Two calls in order: fetch the watchlist to learn its id, then add the fund to it. A failure
     * at step one ends the launch with a single Error and never reaches step two.
     */
    fun AddToWatchlist(fundId: Int) = viewModelScope.launch {
        try {
            addToWatchlistChannel.send(Resource.Loading())

            //STEP 1: GET WATCHLIST
            val cryptos = "cryptos"
            // The literal is split on commas, so this sends a one-element list. An empty string
            // would send an empty list instead.
            val watchlistResult = repository.GetWatchlist(RequestWatchlist(if (cryptos.isNotEmpty()) cryptos.split(",") else listOf()))
            if (!watchlistResult.isSuccessful){
                addToWatchlistChannel.send(Resource.Error("Watchlist not added. " + watchlistResult.message(),watchlistResult.code()))
                return@launch
            }
            val watchlist = watchlistResult.body()
            // A 2xx response with no body gets its own message and no status code.
            if (watchlist == null){
                addToWatchlistChannel.send(Resource.Error("Error getting watchlist"))
                return@launch
            }

            // The fund is sent as a one-element list, addressed to the id returned in step one.
            val request = AddToWatchlistRequest(0, listOf(fundId), watchlist.id)
            //STEP 2: ADD FUND TO WATCHLIST
            val response = repository.AddToWatchlist(request)
            addToWatchlistChannel.send(handleAddtoWatchlistResponse(response))
        }catch(t: Throwable){
            when(t){
                is IOException -> addToWatchlistChannel.send(Resource.Error("Network interruption"))
                else -> addToWatchlistChannel.send(Resource.Error("Conversion"))
            }
        }

    }
    /**
     * Success needs no body here; the raw Response is passed through.
     */
    private fun handleAddtoWatchlistResponse(response: Response<ResponseBody>): Resource<Response<ResponseBody>> {

        if (response.isSuccessful) {
            return Resource.Success(response)
        }
        // A 404 gets a fixed message without the code. Every other failure keeps the server
        // message and code.
        if (response.code() == HttpURLConnection.HTTP_NOT_FOUND)
            return Resource.Error("Resource not found. Report a problem")
        else
            return Resource.Error("Watchlist not added. " + response.message(), response.code())
    }



    //MAKE PAPER TRADE
    private val longPaperTradeChannel = Channel<Resource<PaperTradeResponse>>()
    val longPaperTradeFlow = longPaperTradeChannel.receiveAsFlow()
    fun LongPaperTrade(request: PaperTradeRequest) = viewModelScope.launch {
        try {
            longPaperTradeChannel.send(Resource.Loading())
            val response = repository.MakePaperTrades(request)
            longPaperTradeChannel.send(handlePaperTradeResponse(response))
        }catch(t: Throwable){
            when(t){
                is IOException -> longPaperTradeChannel.send(Resource.Error("Network interruption"))
                else -> longPaperTradeChannel.send(Resource.Error("Conversion"))
            }
        }
    }
    private val shortPaperTradeChannel = Channel<Resource<PaperTradeResponse>>()
    val shortPaperTradeFlow = shortPaperTradeChannel.receiveAsFlow()
    /**
     * Makes the same repository call as LongPaperTrade. Only the channel differs, so the two
     * results reach separate collectors.
     */
    fun ShortPaperTrade(request: PaperTradeRequest) = viewModelScope.launch {
        try {
            shortPaperTradeChannel.send(Resource.Loading())
            val response = repository.MakePaperTrades(request)
            shortPaperTradeChannel.send(handlePaperTradeResponse(response))
        }catch(t: Throwable){
            when(t){
                is IOException -> shortPaperTradeChannel.send(Resource.Error("Network interruption"))
                else -> shortPaperTradeChannel.send(Resource.Error("Conversion"))
            }

        }
    }
    private fun handlePaperTradeResponse(response: Response<PaperTradeResponse>): Resource<PaperTradeResponse>{
        if (response.isSuccessful) {
            response.body()?.let { result ->
                return Resource.Success(result)
            }
        }
        return Resource.Error(response.message(), response.code())
    }



    //GET WATCHLIST
    private val watchlistChannel = Channel<Resource<Watchlist>>()
    val watchlistFlow = watchlistChannel.receiveAsFlow()
    fun GetWatchlist() = viewModelScope.launch {
        try {
            watchlistChannel.send(Resource.Loading())
            val cryptos = "cryptos"
            val response = repository.GetWatchlist(RequestWatchlist(if (cryptos.isNotEmpty()) cryptos.split(",") else listOf()))
            watchlistChannel.send(handleWatchlistResponse(response))
        }catch (t: Throwable){
            when(t){
                is IOException -> watchlistChannel.send(Resource.Error("Network interruption"))
                else -> watchlistChannel.send(Resource.Error("Conversion"))
            }
        }

    }

    private fun handleWatchlistResponse(response: Response<Watchlist>): Resource<Watchlist>{
        if (response.isSuccessful) {
            response.body()?.let { result ->
                return Resource.Success(result)
            }
        }
        return Resource.Error(response.message(), response.code())
    }
    //END WATCHLIST
}
