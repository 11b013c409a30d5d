/*
 * Gson model of one fund's alert settings, their error lists and the fund id.
 */
package com.zaldezo.mobile.datamodels.fundalerts

import com.google.gson.annotations.SerializedName

data class CxUserFundAlerts(
    val BuySellErrors : ArrayList<String>,
    @SerializedName("BuySellValues") var buySellValues : ArrayList<String>,
    @SerializedName("FundCount") var fundCount : Int,
    var FundId : Int,
    val PriceErrors : ArrayList<String>,
    @SerializedName("PriceTargets") var priceTargets : PriceTargets,
    @SerializedName("SelectedTags") var selectedTags : ArrayList<Int>
)
