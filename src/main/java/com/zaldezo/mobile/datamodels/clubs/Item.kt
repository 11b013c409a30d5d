/*
 * Pairs one Club with four flags. Only isApplicant is a var, so it can change after parsing.
 */
package com.zaldezo.mobile.datamodels.clubs

import com.google.gson.annotations.SerializedName

data class Item(
    @SerializedName("Club") val club: Club,
    @SerializedName("IsApplicant") var isApplicant: Boolean,
    val IsInvited: Boolean,
    @SerializedName("IsMember") val isMember: Boolean,
    val IsOwner: Boolean
)
