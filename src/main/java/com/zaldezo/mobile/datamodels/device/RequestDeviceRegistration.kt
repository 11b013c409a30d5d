/*
 * Immutable request value that pairs a key string with a provider string.
 */
package com.zaldezo.mobile.datamodels.device

data class RequestDeviceRegistration(
    val key: String,
    val provider: String
)
