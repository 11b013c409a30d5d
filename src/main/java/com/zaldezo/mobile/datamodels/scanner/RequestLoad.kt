/*
 * Carries fund ids plus an untyped lastUpdateAt value for loading.
 */
package com.zaldezo.mobile.datamodels.scanner

data class RequestLoad(
    val fundIds: List<Int>,
    val lastUpdateAt: Any
)
