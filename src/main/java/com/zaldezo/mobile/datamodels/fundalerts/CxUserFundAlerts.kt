package com.zaldezo.mobile.datamodels.fundalerts

/**
 * Error lists are val, but as ArrayLists their contents can still change.
 */
data class CxUserFundAlerts(
    val BuySellErrors : ArrayList<String>,
    var BuySellValues : ArrayList<String>,
    var FundCount : Int,
    var FundId : Int,
    val PriceErrors : ArrayList<String>,
    var PriceTargets : PriceTargets,
    var SelectedTags : ArrayList<Int>
)
