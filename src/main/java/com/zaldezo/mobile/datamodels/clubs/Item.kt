package com.zaldezo.mobile.datamodels.clubs

/**
 * IsApplicant is the only var, so it can change after construction.
 */
data class Item(
    val Club: Club,
    var IsApplicant: Boolean,
    val IsInvited: Boolean,
    val IsMember: Boolean,
    val IsOwner: Boolean
)
