/*
 * One fund's scorecard: bullish and bearish counts with average odds, trend, zone, score and
 * fundamental analyses.
 */
package com.zaldezo.mobile.datamodels.scorecard

import com.google.gson.annotations.SerializedName

data class Scorecard(
    @SerializedName("BearishAvgOdds") val bearishAvgOdds: Double,
    @SerializedName("BearishCount") val bearishCount: Int,
    @SerializedName("BullishAvgOdds") val bullishAvgOdds: Double,
    @SerializedName("BullishCount") val bullishCount: Int,
    val FundId: Int,
    @SerializedName("FundTrend") val fundTrend: String,
    val FundamentalAnalyses: List<FundamentalAnalyse>,
    @SerializedName("IndicatorZone") val indicatorZone: String,
    val Score: String,
    val SummaryTrend: String,
    val Ticker: String
)
