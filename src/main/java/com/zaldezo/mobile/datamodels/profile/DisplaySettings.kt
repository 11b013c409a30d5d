/*
 * Holds seven immutable Boolean profile flags, and changing one needs copy because no field is
 * var.
 */
package com.zaldezo.mobile.datamodels.profile

data class DisplaySettings(
    val CanBeInvitedToClub: Boolean,
    val CanBeInvitedToSharePortfolio: Boolean,
    val CanBeInvitedToWebcast: Boolean,
    val DisplayBroadcastChargeWarning: Boolean,
    val NotifyWhenFollowsMe: Boolean,
    val ProfileVisible: Boolean,
    val WillAnswerQuestions: Boolean
)
