/*
 * Request payload holding just the fund id, serialized under the key fundId.
 */
package com.zaldezo.mobile.datamodels.fundalerts

data class RequestCxUserFundAlerts(
    val fundId: Int
)
