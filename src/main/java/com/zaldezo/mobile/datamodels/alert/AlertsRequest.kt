package com.zaldezo.mobile.datamodels.alert

/**
 * Holds offset and pageSize as given, with no range checks here.
 */
data class AlertsRequest(
    val offset: Int,
    val pageSize: Int
) {
}
