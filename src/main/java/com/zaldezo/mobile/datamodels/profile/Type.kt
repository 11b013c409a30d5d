/*
 * Pairs a non-null integer Id with a non-null Name.
 */
package com.zaldezo.mobile.datamodels.profile

data class Type(
    val Id: Int,
    val Name: String
)
