/*
 * Wraps a single fund id, the only field of this request.
 */
package com.zaldezo.mobile.datamodels.scorecard

data class RequestScorecard(
    val fundId: Int
)
