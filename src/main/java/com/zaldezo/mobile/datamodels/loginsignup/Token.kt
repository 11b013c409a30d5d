package com.zaldezo.mobile.datamodels.loginsignup

/**
 * [Token] is the main entity which holds all information which is needed for auth control.
 **/
data class Token(
    val accessToken: AccessToken,
    val refreshToken: String,
    val error: String,
    val message: String
)
