/*
 * Groups one session's from/to strings, previous and current closing prices, and its price list.
 */
package com.zaldezo.mobile.datamodels.prices

data class LastTradingSessionPrices(
    val ClosePricePrevious: Double,
    val ClosePriceToday: Double,
    val From: String,
    val Prices: List<Price>,
    val To: String
)
