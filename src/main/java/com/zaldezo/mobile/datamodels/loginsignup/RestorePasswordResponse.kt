package com.zaldezo.mobile.datamodels.loginsignup

/**
 * [RestorePasswordResponse] is used for represent data received from server on
 * "RestorePassword" call.
 **/
data class RestorePasswordResponse(
    val status: String
)
