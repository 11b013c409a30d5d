package com.zaldezo.mobile.datamodels.loginsignup

/**
 * [AuthRequest] is base entity to perform "Signup" request.
 **/
data class AuthRequest(
    val request: AuthParameters
)
