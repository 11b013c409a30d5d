/*
 * Wraps a single ticker string in a data class compared by value.
 */
package com.zaldezo.mobile.datamodels.fund

data class TickerName(
    val ticker: String
)
