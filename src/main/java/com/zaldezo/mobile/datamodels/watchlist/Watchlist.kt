/*
 * A watchlist holding its funds both as bare ids and as Fund records.
 */
package com.zaldezo.mobile.datamodels.watchlist

import com.google.gson.annotations.SerializedName

data class Watchlist(
    val AlertsEnabled: Boolean,
    val CreatedAt: String,
    val FundIds: List<Int>,
    val Funds: List<Fund>,
    @SerializedName("Id") val id: Int,
    val IsMobile: Boolean,
    val Name: String,
    val UpdatedAt: String,
    val FundTypes: List<String>
)
