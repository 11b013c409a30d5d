package com.zaldezo.mobile.datamodels.loginsignup

/**
 * [RefreshToken] is base entity to perform "RefreshToken" request.
 **/
data class RefreshToken(
    val request: RefreshTokenParams
)
