/*
 * Carries a single Id, which RequestApplyForMembership wraps for serialization.
 */
package com.zaldezo.mobile.datamodels.clubs

data class RequestMembership(
    val Id: Int
)
