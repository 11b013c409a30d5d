package com.zaldezo.mobile.datamodels.loginsignup

/**
 * [Login] is base entity to perform "Login" request.
 **/
data class Login(
    val request: LoginParameters
)
