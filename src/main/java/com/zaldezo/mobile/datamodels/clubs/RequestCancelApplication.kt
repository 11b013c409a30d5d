/*
 * When serialized, nests a RequestCancel under the JSON key request.
 */
package com.zaldezo.mobile.datamodels.clubs

data class RequestCancelApplication(
    val request: RequestCancel
)
