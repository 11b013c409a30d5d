package com.zaldezo.mobile.datamodels.watchlist

/**
 * FundIds and Funds are stored separately, and nothing here keeps them matching.
 */
data class Watchlist(
    val AlertsEnabled: Boolean,
    val CreatedAt: String,
    val FundIds: List<Int>,
    val Funds: List<Fund>,
    val Id: Int,
    val IsMobile: Boolean,
    val Name: String,
    val UpdatedAt: String,
    val FundTypes: List<String>
)
