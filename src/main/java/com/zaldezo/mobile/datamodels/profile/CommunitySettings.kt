/*
 * Wraps one DisplaySettings value, and equality compares that nested object.
 */
package com.zaldezo.mobile.datamodels.profile

data class CommunitySettings(
    val DisplaySettings: DisplaySettings
)
