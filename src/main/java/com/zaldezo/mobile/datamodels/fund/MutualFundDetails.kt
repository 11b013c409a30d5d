/*
 * Holds a fund's mutual-fund figures, with each property named exactly as its JSON key.
 */
package com.zaldezo.mobile.datamodels.fund

data class MutualFundDetails(
    val AnnualHldTurnOver: Double,
    val AnnualReportExpenceRatio: Double,
    val FundInceptionDate: String,
    val ManagerSince: String,
    val MaxFrontSalesLoad: Any?,
    val MinInitialInvestment: Double,
    val NetAssets: Double
)
