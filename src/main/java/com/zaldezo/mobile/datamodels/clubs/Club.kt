/*
 * Holds one club record as Gson parses it: annotated fields read their PascalCase JSON keys, and
 * the others are read under their own, already PascalCase, names.
 */
package com.zaldezo.mobile.datamodels.clubs

import com.google.gson.annotations.SerializedName

data class Club(
    @SerializedName("AvatarUrl") val avatarUrl: String?,
    @SerializedName("CreatedAt") val createdAt: String,
    @SerializedName("Description") val description: String,
    val Funds: List<String>,
    @SerializedName("Id") val id: Int,
    val IsPaid: Boolean,
    val MembersCount: Int,
    @SerializedName("OwnerAvatarUrl") val ownerAvatarUrl: String?,
    val OwnerId: Int,
    @SerializedName("OwnerLevel") val ownerLevel: Int,
    @SerializedName("OwnerName") val ownerName: String,
    val Price: Double,
    @SerializedName("Title") val title: String,
    val ZoomStartedAt: Any
)
