/*
 * Describes one search result entry with titles, counts, row order and links; every field is
 * nullable, so readers must handle missing values, and serializing it also serializes its nested
 * URLs.
 */
package com.zaldezo.mobile.datamodels

import java.io.Serializable

data class Ticker(
    val Categories: List<String>?,
    val CategoriesAsText: String?,
    val Description: String?,
    val FundsCount: Int?,
    val Id: Int?,
    val PreselectiveViewInUrls: PreselectiveViewInUrls?,
    val RowOrder: Int?,
    val RowType: String?,
    val SubTitle: String?,
    val Title: String?,
    val Url: String?
):Serializable
