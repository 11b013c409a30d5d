package com.zaldezo.mobile.datamodels.device

/**
 * Asks "GetPushNotificationDevices" for the user's registered devices; the server marks the one
 * whose token is deviceToken with IsCurrentDevice.
 */
data class RequestRegisteredDevices(
    val deviceToken: String
)
