package com.zaldezo.mobile.datamodels.cxuser

/**
 * Per-product access flags carried in each CxUser profile.
 */
data class Subscriptions(
    val IntradayCrypto: Boolean,
    val IntradayForex: Boolean,
    val IntradayStockETF: Boolean,
    val PatternSearchEngine: Boolean,
    val TrendPredictionEngine: Boolean,

    val BuySellRecommendations: Boolean
) {
}
