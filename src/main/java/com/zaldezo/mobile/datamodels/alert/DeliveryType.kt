package com.zaldezo.mobile.datamodels.alert

import java.io.Serializable

/**
 * Both fields are var, so the hashCode of a stored instance changes after edits.
 */
data class DeliveryType(var Delivery: String, var isOn: Boolean) : Serializable {
}
