/*
 * Holds one fund price record with open, high, low, price and volume as doubles, while ask and bid
 * are untyped and may be null.
 */
package com.zaldezo.mobile.datamodels.prices

data class Price(
    val AskPrice: Any?,
    val BidPrice: Any?,
    val Date: String,
    val FundId: Int,
    val HighPrice: Double,
    val LowPrice: Double,
    val OpenPrice: Double,
    val Price: Double,
    val PriceDate: String,
    val PriceVersion: Int,
    val Ticker: String,
    val Volume: Double
)
