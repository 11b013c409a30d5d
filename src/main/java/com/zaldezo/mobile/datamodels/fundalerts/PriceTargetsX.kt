/*
 * Non-null integer counterpart of PriceTargets, with the same two numeric-named fields.
 */
package com.zaldezo.mobile.datamodels.fundalerts

data class PriceTargetsX(
    val `0`: Int,
    val `1`: Int
)
