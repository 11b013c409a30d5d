package com.zaldezo.mobile.datamodels.loginsignup

import com.google.gson.annotations.SerializedName

/**
 * [AuthParameters] contain required params to get [Token] from remote server.
 * Params differ for different [Provider].
 **/
data class AuthParameters(
    @SerializedName("Provider") val provider: String,
    val Login: String?,
    val Password: String?,
    val FirstName: String?,
    val LastName: String?,
    val Token: String?
)
