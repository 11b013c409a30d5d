package com.zaldezo.mobile.datamodels.device

/**
 * Matching relies on the data-class equality of RegisteredDevicesItem, so all three fields must
 * agree.
 */
class RegisteredDevices: ArrayList<RegisteredDevicesItem>()
