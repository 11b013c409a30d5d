/*
 * Immutable alert record; data-class equality compares all six fields, not just Id.
 */
package com.zaldezo.mobile.datamodels.alert

data class AlertItem(
    val FullText: String,
    val Id: Int,
    val IsRead: Boolean,
    val OccuredOn: String,
    val Subject: String,
    val Type: Int
) {
}
