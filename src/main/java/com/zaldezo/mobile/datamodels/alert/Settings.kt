package com.zaldezo.mobile.datamodels.alert

/**
 * The List is read-only; replace it to add or drop subscriptions.
 */
data class Settings(
    var MailSubscriptions: List<MailSubscription>,
    var NonUrgentEmailSchedule: Int
) {
}
