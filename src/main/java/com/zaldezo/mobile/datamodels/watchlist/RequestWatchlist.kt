/*
 * Request payload carrying only a list of fund type strings.
 */
package com.zaldezo.mobile.datamodels.watchlist

data class RequestWatchlist(
    val fundTypes: List<String>,
)
