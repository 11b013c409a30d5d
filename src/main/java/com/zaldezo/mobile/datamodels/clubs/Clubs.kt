/*
 * Wraps a list of Item entries together with a Total count.
 */
package com.zaldezo.mobile.datamodels.clubs

import com.google.gson.annotations.SerializedName

data class Clubs(
    @SerializedName("Items") val items: List<Item>,
    val Total: Int
)
