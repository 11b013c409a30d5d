/*
 * Immutable record of a stock's financial figures as Doubles; only ShortInterest is typed Any?, so
 * it may hold any value or null.
 */
package com.zaldezo.mobile.datamodels.fund

data class StockFundDetails(
    val DividendYield: Double,
    val MarketCap: Double,
    val PEGRatio: Double,
    val PERatio: Double,
    val Revenue: Double,
    val RevenuePerShare: Double,
    val RiskBeta: Double,
    val ShortInterest: Any?,
    val TotalCash: Double,
    val TotalCashPerShare: Double,
    val TotalDebt: Double,
    val TotalDebtToEquity: Double
)
