/*
 * One keyed, labelled integer entry in a scorecard's FundamentalAnalyses list.
 */
package com.zaldezo.mobile.datamodels.scorecard

data class FundamentalAnalyse(
    val Key: String,
    val Label: String,
    val Value: Int
)
