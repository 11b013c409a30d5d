/*
 * Holds a search result: titled ticker groups, a flat ticker list and untyped keywords.
 */
package com.zaldezo.mobile.datamodels

data class GlobalSearchResponse(
    val Groups: List<Group>,
    val Items: List<Ticker>,
    val Keywords: List<Any>
)
