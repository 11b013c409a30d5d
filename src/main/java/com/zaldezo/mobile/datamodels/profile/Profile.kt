/*
 * Holds a user profile as Gson reads it from JSON, with nested objects and arrays filled into
 * CommunitySettings, Company, WorkArea, Education and WorkHistory values.
 */
package com.zaldezo.mobile.datamodels.profile

import com.google.gson.annotations.SerializedName

data class Profile(
    val AutoCloseDisputes: Boolean,
    val AvatarUrl: String,
    val Certificates: List<Any>,
    val Certifications: String,
    val City: String,
    val CommunitySettings: CommunitySettings,
    val Company: Company,
    val CurrentProficiencyLevel: Int,
    val DeactivatedAt: Any?,
    val DeactivatedBy: Any?,
    val Educations: List<Education>,
    @SerializedName("Email") var email: String,
    @SerializedName("FirstName") var firstName: String,
    val Id: Int,
    val IsDeactivated: Boolean,
    val Languages: String,
    val LastLogin: String,
    @SerializedName("LastName") var lastName: String,
    val Level: String,
    val Licences: List<Any>,
    val LinkedInProfileUrl: Any?,
    var Name: String,
    val NonUrgentEmailSchedule: Int,
    val PendingAdvisorApplicationId: Any?,
    val PendingAdvisorApplicationStatus: Any?,
    val PendingExpertApplicationId: Any?,
    val PendingExpertApplicationStatus: Any?,
    val Phone: String,
    val PortfoliosCount: Int,
    val ShortInfo: String,
    val SocialProfiles: List<String>,
    val State: String,
    val StateZip: String,
    val Street: String,
    val TrialEnd: String,
    val TrialRemaining: Int,
    val TrialStart: String,
    val Website: Any?,
    val WorkArea: WorkArea,
    val WorkHistory: List<WorkHistory>
)
