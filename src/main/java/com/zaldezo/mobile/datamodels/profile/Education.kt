/*
 * An immutable education entry that combines a Degree, a Type, start and end years, and text
 * fields.
 */
package com.zaldezo.mobile.datamodels.profile

data class Education(
    val Degree: Degree,
    val EndYear: Int,
    val Id: Int,
    val Specialty: String,
    val StartYear: Int,
    val Type: Type,
    val University: String
)
