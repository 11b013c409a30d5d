/*
 * Serializable alert option; data-class copy() is shallow, so copies share one Types list.
 */
package com.zaldezo.mobile.datamodels.alert

import java.io.Serializable

data class AlertOption(
    var OptionName: String,
    val Description: String,
    var Subscribed: String,
    var isOn: Boolean,
    var Types: ArrayList<DeliveryType>) : Serializable {
}
