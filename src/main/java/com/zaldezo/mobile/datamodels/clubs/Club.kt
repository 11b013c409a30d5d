package com.zaldezo.mobile.datamodels.clubs

/**
 * Only the two avatar URLs are nullable; ZoomStartedAt is Any, so check its type before use.
 */
data class Club(
    val AvatarUrl: String?,
    val CreatedAt: String,
    val Description: String,
    val Funds: List<String>,
    val Id: Int,
    val IsPaid: Boolean,
    val MembersCount: Int,
    val OwnerAvatarUrl: String?,
    val OwnerId: Int,
    val OwnerLevel: Int,
    val OwnerName: String,
    val Price: Double,
    val Title: String,
    val ZoomStartedAt: Any
)
