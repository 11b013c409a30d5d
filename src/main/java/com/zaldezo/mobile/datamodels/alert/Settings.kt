package com.zaldezo.mobile.datamodels.alert

import com.google.gson.annotations.SerializedName

/**
 * Gson-mapped settings; both properties are var, so the subscription list can be replaced whole.
 */
data class Settings(
    @SerializedName("MailSubscriptions") var mailSubscriptions: List<MailSubscription>,
    @SerializedName("NonUrgentEmailSchedule") var nonUrgentEmailSchedule: Int
) {
}
