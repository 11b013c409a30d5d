package com.zaldezo.mobile.datamodels.cxuser

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Per-product access flags carried in each CxUser profile; Serializable, as CxUser is.
 */
data class Subscriptions(
    val IntradayCrypto: Boolean,
    val IntradayForex: Boolean,
    val IntradayStockETF: Boolean,
    val PatternSearchEngine: Boolean,
    val TrendPredictionEngine: Boolean,

    @SerializedName("BuySellRecommendations") val buySellRecommendations: Boolean
): Serializable {
}
