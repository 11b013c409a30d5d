package com.zaldezo.mobile.datamodels.cxuser

import com.google.gson.annotations.SerializedName

import java.io.Serializable

// this class represent  user profile
data class CxUser(
    val AdvisorAvatarUrl: Any?,
    val AdvisorId: Any?,
    val AdvisorName: Any?,
    val AvatarUrl: Any?,
    val CanBuy: Boolean,
    val CanSell: Boolean,
    val CurrentProficiencyLevel: Int,
    val Email: String,
    val FirstName: String,
    val HomePageMode: Any?,
    val Id: String,
    val IsAdvisor: Boolean,
    val IsContentAdmin: Boolean,
    val IsContentAuthor: Boolean,
    val IsDelinquent: Boolean,
    val IsFeatureTester: Boolean,
    val IsLocked: Boolean,
    val LastLoginDate: String,
    val LastName: String,
    @SerializedName("Level") val level: String,
    val LevelPending: Any?,
    val Name: String,
    val RegisteredSince: String,
    @SerializedName("Subscriptions") val subscriptions: Subscriptions,
    val Token: String
): Serializable {
}
