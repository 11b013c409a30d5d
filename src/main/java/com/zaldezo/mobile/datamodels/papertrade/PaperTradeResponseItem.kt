/*
 * Describes one paper-trade entry by fund, ids, ticker, type, source, originator and pending
 * state.
 */
package com.zaldezo.mobile.datamodels.papertrade

data class PaperTradeResponseItem(
    val FundId: Int,
    val Id: Int,
    val OpeningOriginator: String,
    val PendingStatus: String,
    val PendingTime: String,
    val Source: String,
    val Ticker: String,
    val Type: String,
    val UniqueId: String
)
