/*
 * Scanner load snapshot; Logs, Rows and Sorting stay untyped as Any.
 */
package com.zaldezo.mobile.datamodels.scanner

data class Load(
    val LastUpdateAt: String,
    val Logs: List<Any>,
    val Rows: List<Any>,
    val Sorting: Any,
    val USMarketWillCloseIn: Int
)
