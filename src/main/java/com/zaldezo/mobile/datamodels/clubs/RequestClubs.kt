/*
 * Club list query that sets filter, search text, sort order and an Offset/PageSize window.
 */
package com.zaldezo.mobile.datamodels.clubs

data class RequestClubs(
    val MyClubsOnly: Boolean,
    val Offset: Int,
    val PageSize: Int,
    val SearchText: String,
    val SortAsc: Boolean,
    val SortField: String,
    val Tickers: Any?
)
