package com.zaldezo.mobile.datamodels.loginsignup

/**
 * [AuthParameters] contain required params to get [Token] from remote server.
 * Params differ for different [Provider].
 **/
data class AuthParameters(
    val Provider: String,
    val Login: String?,
    val Password: String?,
    val FirstName: String?,
    val LastName: String?,
    val Token: String?
)
