/*
 * Describes one work-history entry with Int amounts; EndYear may be null, StartYear cannot.
 */
package com.zaldezo.mobile.datamodels.profile

data class WorkHistory(
    val AssetsUnderManagement: Int,
    val AverageAccountSize: Int,
    val EndYear: Int?,
    val Id: Int,
    val InvestmentStrategiesUtilized: String,
    val Name: String,
    val StartYear: Int
)
