/*
 * Immutable holder of MarketCap and Volume, both stored as Double.
 */
package com.zaldezo.mobile.datamodels.fund

data class CryptoFundDetails(
	val MarketCap: Double,
	val Volume: Double
)
