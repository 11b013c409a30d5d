/*
 * Has the same Id and Name shape as Degree but is a separate type, so the two are not
 * interchangeable.
 */
package com.zaldezo.mobile.datamodels.profile

data class JobFunction(
    val Id: Int,
    val Name: String
)
