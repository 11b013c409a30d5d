/*
 * An immutable Id and Name pair, and data class equality compares both fields.
 */
package com.zaldezo.mobile.datamodels.profile

data class Degree(
    val Id: Int,
    val Name: String
)
