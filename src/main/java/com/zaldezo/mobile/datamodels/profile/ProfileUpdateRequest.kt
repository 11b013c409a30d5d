/*
 * Wraps ProfileParameters in a single request field, adding one nesting level.
 */
package com.zaldezo.mobile.datamodels.profile

data class ProfileUpdateRequest(
    val request: ProfileParameters
)
