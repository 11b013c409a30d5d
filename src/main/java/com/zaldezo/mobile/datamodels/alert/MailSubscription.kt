/*
 * @SerializedName maps capitalized JSON keys onto camelCase properties; only isEnabled and
 * isPushEnabled are var for in-place toggling.
 */
package com.zaldezo.mobile.datamodels.alert

import com.google.gson.annotations.SerializedName

data class MailSubscription(
    @SerializedName("Description") val description: String,
    @SerializedName("IsEnabled") var isEnabled: Boolean,
    val IsKindaLikeUrgent: Boolean,
    val IsPushConfigurable: Boolean,
    @SerializedName("IsPushEnabled") var isPushEnabled: Boolean,
    @SerializedName("MailGroupId") val mailGroupId: String,
    @SerializedName("Name") val name: String,
    @SerializedName("SortOrder") val sortOrder: Int
)
