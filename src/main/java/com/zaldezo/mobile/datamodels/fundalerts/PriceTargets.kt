/*
 * Two optional price targets whose backticked names match numeric keys and default to null.
 */
package com.zaldezo.mobile.datamodels.fundalerts

data class PriceTargets(
    var `0` : Double? = null,
    var `1` : Double? = null
)
