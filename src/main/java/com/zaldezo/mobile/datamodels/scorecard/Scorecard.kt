package com.zaldezo.mobile.datamodels.scorecard

/**
 * Score is a String, not a number, so numeric comparison needs parsing first.
 */
data class Scorecard(
    val BearishAvgOdds: Double,
    val BearishCount: Int,
    val BullishAvgOdds: Double,
    val BullishCount: Int,
    val FundId: Int,
    val FundTrend: String,
    val FundamentalAnalyses: List<FundamentalAnalyse>,
    val IndicatorZone: String,
    val Score: String,
    val SummaryTrend: String,
    val Ticker: String
)
