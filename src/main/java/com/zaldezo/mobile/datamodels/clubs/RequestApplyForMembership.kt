/*
 * When serialized, nests a RequestMembership under the JSON key request.
 */
package com.zaldezo.mobile.datamodels.clubs

data class RequestApplyForMembership(
    val request: RequestMembership
)
