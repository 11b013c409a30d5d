package com.zaldezo.mobile.datamodels.loginsignup

/**
 * [AccessToken] is part of [Token] and holds access token specific information like
 * "expiresOn".
 **/
data class AccessToken(
    val token: String,
    val expiresIn: Int,
    var expiresOn: Long?
)
