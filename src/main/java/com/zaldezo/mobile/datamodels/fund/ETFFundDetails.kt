/*
 * Immutable detail record with three text fields, including the inception date, and five Double
 * figures.
 */
package com.zaldezo.mobile.datamodels.fund

data class ETFFundDetails(
	val Capitalization: String,
	val FundInceptionDate: String,
	val InvestmentStyle: String,
	val NetAssets: Double,
	val RiskBeta: Double,
	val TotalExpenceRatio: Double,
	val TurnOver: Double,
	val YieldPCT: Double
)
