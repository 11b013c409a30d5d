package com.zaldezo.mobile.datamodels.alert

/**
 * Only IsEnabled and IsPushEnabled can change after construction; other fields stay fixed.
 */
data class MailSubscription(
    val Description: String,
    var IsEnabled: Boolean,
    val IsKindaLikeUrgent: Boolean,
    val IsPushConfigurable: Boolean,
    var IsPushEnabled: Boolean,
    val MailGroupId: String,
    val Name: String,
    val SortOrder: Int
)
