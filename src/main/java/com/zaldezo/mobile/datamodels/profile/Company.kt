/*
 * An immutable company profile record in which every field is a non-null String except Website.
 */
package com.zaldezo.mobile.datamodels.profile

data class Company(
    val Address: String,
    val BusinessType: String,
    val Name: String,
    val Phone: String,
    val Ria: String,
    val Sec: String,
    val State: String,
    val Website: Any?,
    val Zip: String
)
