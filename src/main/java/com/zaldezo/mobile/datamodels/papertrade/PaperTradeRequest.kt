/*
 * Bundles fund ids, pair-trading flag, source and type for a paper-trade request.
 */
package com.zaldezo.mobile.datamodels.papertrade

data class PaperTradeRequest(
    val fundIds: List<Int>,
    val isPairTradingMode: Boolean,
    val source: String,
    val type: String
)
