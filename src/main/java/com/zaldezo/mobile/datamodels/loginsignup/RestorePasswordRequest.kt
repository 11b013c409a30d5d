package com.zaldezo.mobile.datamodels.loginsignup

/**
 * [RestorePasswordRequest] is needed for build request to "RestorePassword".
 **/
data class RestorePasswordRequest(
    val captchaValue: String,
    val email: String,
    val isAndroid: Boolean
)
