package com.zaldezo.mobile.datamodels.alert

/**
 * Wraps a single Int id; equality and hashCode depend on it alone.
 */
data class AlertRemoveRequest(
    val id: Int
) {
}
