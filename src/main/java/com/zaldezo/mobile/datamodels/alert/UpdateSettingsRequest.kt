package com.zaldezo.mobile.datamodels.alert

/**
 * Wraps one Settings instance as its single field, named request.
 */
data class UpdateSettingsRequest(
    val request: Settings
)
