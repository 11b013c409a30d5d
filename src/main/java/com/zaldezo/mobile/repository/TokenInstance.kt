/*
 * Process-wide holder for the current access and refresh token and their related fields, filled
 * from a Token.
 */
package com.zaldezo.mobile.repository

import com.zaldezo.mobile.datamodels.loginsignup.Token

object TokenInstance {
    var accessToken: String? = null;
    var accessKeyExpiresIn: Int = 0;
    var accessKeyExpiresOn: Long? = null;
    var refreshToken: String? = null;
    var error: String? = null;
    var message: String? = null;
    var refreshRequest: Boolean = false;
    /**
     * Overwrites every field except refreshRequest, and copies nulls as given.
     */
    fun set(token: Token) {
        accessToken = token.accessToken.token;
        accessKeyExpiresIn = token.accessToken.expiresIn;
        accessKeyExpiresOn = token.accessToken.expiresOn;
        refreshToken = token.refreshToken;
        error = token.error;
        message = token.message;
    }
}
