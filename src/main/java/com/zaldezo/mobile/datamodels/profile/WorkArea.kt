/*
 * Groups buy-side and sell-side strings, a JobFunction and a list of InvestmentType values.
 */
package com.zaldezo.mobile.datamodels.profile

data class WorkArea(
    val BuySide: String,
    val InvestmentTypes: List<InvestmentType>,
    val JobFunction: JobFunction,
    val SellSide: String
)
