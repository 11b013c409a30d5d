package com.zaldezo.mobile.datamodels.payment

/**
 * [AuthSSOToken] is the one-time token from "GetAuthSSOToken" that signs the user in to the web
 * site through its SSO redirect.
 **/
data class AuthSSOToken(
    val token: String
)
