/*
 * Immutable device record with a name, an Int id and a current-device flag.
 */
package com.zaldezo.mobile.datamodels.device

data class RegisteredDevicesItem(
	val DeviceName: String,
	val Id: Int,
	val IsCurrentDevice: Boolean
)
