/*
 * Three URL strings kept per ticker; Serializable, since a serializable Ticker holds it.
 */
package com.zaldezo.mobile.datamodels

import java.io.Serializable

data class PreselectiveViewInUrls(
    val News: String,
    val Screener: String,
    val Summaries: String
):Serializable
