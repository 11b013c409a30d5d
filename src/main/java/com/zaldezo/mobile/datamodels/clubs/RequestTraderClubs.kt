/*
 * When serialized, nests a RequestClubs query under the JSON key request.
 */
package com.zaldezo.mobile.datamodels.clubs

data class RequestTraderClubs(
    val request: RequestClubs
)
