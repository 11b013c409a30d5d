/*
 * Wraps a complete alert form under the key form as a request payload.
 */
package com.zaldezo.mobile.datamodels.fundalerts

data class RequestCxUserFundAlertsSave(
    val form: CxUserFundAlerts
)
