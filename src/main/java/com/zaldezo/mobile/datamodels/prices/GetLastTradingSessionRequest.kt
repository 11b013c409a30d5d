/*
 * Names, by fund id, which fund's last trading session is requested.
 */
package com.zaldezo.mobile.datamodels.prices

data class GetLastTradingSessionRequest(
    val fundId: Int
)
