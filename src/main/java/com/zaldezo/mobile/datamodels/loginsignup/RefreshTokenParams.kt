package com.zaldezo.mobile.datamodels.loginsignup

/**
 * [RefreshTokenParams] contains needed data to refresh "AccessToken".
 **/
data class RefreshTokenParams(
    val AccessToken: String?,
    val RefreshToken: String?
)
