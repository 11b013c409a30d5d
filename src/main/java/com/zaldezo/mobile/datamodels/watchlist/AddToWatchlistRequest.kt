/*
 * Holds one list id, fund ids and an integer alert action.
 */
package com.zaldezo.mobile.datamodels.watchlist

data class AddToWatchlistRequest(
    val fundAlertAction: Int,
    val fundIds: List<Int>,
    val listId: Int,
)
