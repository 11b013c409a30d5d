/*
 * Carries a single Id, which Gson serializes under the key Id.
 */
package com.zaldezo.mobile.datamodels.clubs

data class RequestCancel(
    val Id: Int
)
