package com.zaldezo.mobile.datamodels.loginsignup

/**
 * [LoginParameters] contain required params to get [Token] from remote server.
 * Params differ for different [Provider].
 **/
data class LoginParameters(
    val Provider: String,
    val Login: String?,
    val Password: String?,
    val Token: String?
)
