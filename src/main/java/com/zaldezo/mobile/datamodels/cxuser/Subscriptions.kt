package com.zaldezo.mobile.datamodels.cxuser

import com.google.gson.annotations.SerializedName

/**
 * Per-product access flags carried in each CxUser profile.
 */
data class Subscriptions(
    val IntradayCrypto: Boolean,
    val IntradayForex: Boolean,
    val IntradayStockETF: Boolean,
    val PatternSearchEngine: Boolean,
    val TrendPredictionEngine: Boolean,

    @SerializedName("BuySellRecommendations") val buySellRecommendations: Boolean
) {
}
