/*
 * One watchlist fund entry; the time it was added is kept as raw text.
 */
package com.zaldezo.mobile.datamodels.watchlist

data class Fund(
    val AddedAt: String,
    val AddedWithPrice: Double,
    val AlertsEnabled: Boolean,
    val FundId: Int,
    val IsRemovable: Boolean,
    val WatchlistId: Int
)
