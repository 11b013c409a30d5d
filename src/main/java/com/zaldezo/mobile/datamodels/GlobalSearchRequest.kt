/*
 * Holds the search text, search type, view and fund-type filters for one global search.
 */
package com.zaldezo.mobile.datamodels

data class GlobalSearchRequest(
    val search: String,
    val searchType: String,
    val viewIn: String,
    val fundTypes:List<String>
)
