/*
 * Pairs a ticker with a period string to request its price series.
 */
package com.zaldezo.mobile.datamodels.prices

data class GetPricesRequest(
    val period: String,
    val ticker: String
)
