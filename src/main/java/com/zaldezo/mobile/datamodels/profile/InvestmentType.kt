/*
 * An immutable Id and Name pair, and equality and hashCode use both values.
 */
package com.zaldezo.mobile.datamodels.profile

data class InvestmentType(
    val Id: Int,
    val Name: String
)
