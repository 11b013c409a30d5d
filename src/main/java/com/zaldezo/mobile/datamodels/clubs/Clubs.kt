package com.zaldezo.mobile.datamodels.clubs

/**
 * Total is a separate field, so nothing ties it to Items.size.
 */
data class Clubs(
    val Items: List<Item>,
    val Total: Int
)
