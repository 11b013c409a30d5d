/*
 * Carries a Profile together with a nullable SignedTermId and two boolean flags.
 */
package com.zaldezo.mobile.datamodels.profile

data class ProfileParameters(
    val Parameters: Profile,
    val SignedTermId: String?,
    val isChangePasswordBtnEnabled: Boolean,
    val isEdit: Boolean
)
