/*
 * Declares the app's HTTP endpoints as a Retrofit service interface. Retrofit generates the
 * implementation at runtime. Every call is a POST to a path relative to the base URL given to the
 * Retrofit builder, and sends its request object through the configured converter. Each method is
 * a suspend function returning retrofit2.Response. An HTTP error status therefore comes back as a
 * value that callers must check with isSuccessful, while network failures surface as thrown
 * exceptions. Methods sharing a path prefix work on one server area: token handling, user data,
 * funds, trader clubs, watchlists, alerts and dashboard notifications.
 */
package com.zaldezo.mobile.repository

import com.zaldezo.mobile.datamodels.GlobalSearchRequest
import com.zaldezo.mobile.datamodels.GlobalSearchResponse
import com.zaldezo.mobile.datamodels.alert.AlertRemoveRequest
import com.zaldezo.mobile.datamodels.alert.Alerts
import com.zaldezo.mobile.datamodels.alert.AlertsRequest
import com.zaldezo.mobile.datamodels.alert.Settings
import com.zaldezo.mobile.datamodels.alert.UpdateSettingsRequest
import com.zaldezo.mobile.datamodels.clubs.Clubs
import com.zaldezo.mobile.datamodels.clubs.RequestApplyForMembership
import com.zaldezo.mobile.datamodels.clubs.RequestCancelApplication
import com.zaldezo.mobile.datamodels.clubs.RequestTraderClubs
import com.zaldezo.mobile.datamodels.cxuser.CxUser
import com.zaldezo.mobile.datamodels.device.RegisteredDevices
import com.zaldezo.mobile.datamodels.device.RequestDeviceRegistration
import com.zaldezo.mobile.datamodels.device.RequestRegisteredDevices
import com.zaldezo.mobile.datamodels.fund.Fund
import com.zaldezo.mobile.datamodels.fund.TickerName
import com.zaldezo.mobile.datamodels.fundalerts.CxUserFundAlerts
import com.zaldezo.mobile.datamodels.fundalerts.RequestCxUserFundAlerts
import com.zaldezo.mobile.datamodels.fundalerts.RequestCxUserFundAlertsSave
import com.zaldezo.mobile.datamodels.loginsignup.AuthRequest
import com.zaldezo.mobile.datamodels.loginsignup.RefreshToken
import com.zaldezo.mobile.datamodels.loginsignup.RestorePasswordRequest
import com.zaldezo.mobile.datamodels.loginsignup.RestorePasswordResponse
import com.zaldezo.mobile.datamodels.loginsignup.Token
import com.zaldezo.mobile.datamodels.papertrade.PaperTradeRequest
import com.zaldezo.mobile.datamodels.papertrade.PaperTradeResponse
import com.zaldezo.mobile.datamodels.payment.AuthSSOToken
import com.zaldezo.mobile.datamodels.prices.GetLastTradingSessionRequest
import com.zaldezo.mobile.datamodels.prices.GetPricesRequest
import com.zaldezo.mobile.datamodels.prices.LastTradingSessionPrices
import com.zaldezo.mobile.datamodels.prices.Prices
import com.zaldezo.mobile.datamodels.profile.Profile
import com.zaldezo.mobile.datamodels.profile.ProfileUpdateRequest
import com.zaldezo.mobile.datamodels.scanner.Load
import com.zaldezo.mobile.datamodels.scanner.RequestLoad
import com.zaldezo.mobile.datamodels.scorecard.RequestScorecard
import com.zaldezo.mobile.datamodels.scorecard.Scorecard
import com.zaldezo.mobile.datamodels.watchlist.AddToWatchlistRequest
import com.zaldezo.mobile.datamodels.watchlist.RequestWatchlist
import com.zaldezo.mobile.datamodels.watchlist.Watchlist

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Path strings are sent exactly as written, including their mixed letter case, so editing one
 * changes the URL the server sees. The endpoint groups are independent; Retrofit imposes no order
 * of calls among them.
 */
interface Api {
    /**
     * signUp, login and refreshToken all return Token. Whatever stores and reuses the token can
     * therefore handle all three responses the same way.
     */
    @POST("api/token/register")
    suspend fun signUp(@Body authRequest: AuthRequest): Response<Token>

    @POST("api/Token/Login")
    suspend fun login(@Body authRequest: AuthRequest): Response<Token>

    @POST("api/Token/Refresh")
    suspend fun refreshToken(@Body refreshToken: RefreshToken): Response<Token>

    @POST("api/CxUser/GetCxUser")
    suspend fun GetCxUser(): Response<CxUser>

    @POST("api/CxPaperTrade/MakePaperTrades")
    suspend fun MakePaperTrades(@Body request: PaperTradeRequest): Response<PaperTradeResponse>

    @POST("api/CxLookUp/GetGlobalSearch")
    suspend fun globalSearch(@Body globalSearchRequest: GlobalSearchRequest): Response<GlobalSearchResponse>

    @POST("api/CxFund/GetTickerScorecard")
    suspend fun GetTickerScorecard(@Body request: RequestScorecard): Response<Scorecard>

    @POST("api/CxFund/Details")
    suspend fun GetFundDetails(@Body request: TickerName): Response<Fund>

    @POST("api/CxTraderClub/Search")
    suspend fun SearchTraderClubs(@Body request: RequestTraderClubs): Response<Clubs>

    @POST("api/CxTraderClub/ApplyForMembership")
    suspend fun ApplyForMembership(@Body request: RequestApplyForMembership): Response<ResponseBody>

    @POST("api/CxTraderClub/CancelApplication")
    suspend fun CancelApplication(@Body request: RequestCancelApplication): Response<ResponseBody>

    /**
     * MultipartBody is itself an OkHttp RequestBody, so Retrofit sends it as-is with the multipart
     * content type and boundary it carries. Callers assemble the parts before calling.
     */
    @POST("api/CxUser/ReportLoginProblem")
    suspend fun ReportLoginProblem(@Body requestBody: MultipartBody): Response<ResponseBody>

    @POST("api/CxScanner/Load")
    suspend fun Load(@Body request: RequestLoad): Response<Load>

    @POST("api/CxWatchlist/GetMobile")
    suspend fun GetWatchlist(@Body request: RequestWatchlist): Response<Watchlist>

    @POST("api/CxWatchlist/Add")
    suspend fun AddToWatchlist(@Body request: AddToWatchlistRequest): Response<ResponseBody>

    @POST("api/CxFund/GetPrices")
    suspend fun GetPrices(@Body request: GetPricesRequest): Response<Prices>

    /**
     * Response<Void> tells Retrofit to discard the response body, so body() is always null. Only
     * the status code, read through isSuccessful or code(), tells the caller whether the call
     * worked. The same holds for UpdateCurrentUserMailNotificationsSettings and
     * RemoveNotification.
     */
    @POST("api/CxUser/RegisterNotificationProvider")
    suspend fun RegisterNotificationProvider(@Body requestDevice: RequestDeviceRegistration): Response<Void>

    @POST("api/CxUser/GetPushNotificationDevices")
    suspend fun GetPushNotificationDevices(@Body request: RequestRegisteredDevices): Response<RegisteredDevices>

    @POST("api/CxFund/GetLastTradingSession")
    suspend fun GetLastTradingSessionPrices(@Body request: GetLastTradingSessionRequest): Response<LastTradingSessionPrices>

    /**
     * Reads the settings whose changed form is sent back through
     * UpdateCurrentUserMailNotificationsSettings. That update only reports success by status, so a
     * caller wanting the stored values afterwards has to call this again.
     */
    @POST("api/CxUser/GetCurrentUserMailNotificationsSettings")
    suspend fun GetCurrentUserMailNotificationsSettings(): Response<Settings>

    @POST("api/CxUser/UpdateCurrentUserMailNotificationsSettings")
    suspend fun UpdateCurrentUserMailNotificationsSettings(@Body settingsUpdateRequest: UpdateSettingsRequest): Response<Void>

    @POST("api/CxUser/RestorePassword")
    suspend fun restorePassword(@Body restorePasswordRequest: RestorePasswordRequest): Response<RestorePasswordResponse>

    @POST("api/token/GetAuthSSOToken")
    suspend fun GetAuthSSOToken(): Response<AuthSSOToken>

    @POST("api/CxDashboard/GetNotifications")
    suspend fun GetNotifications(@Body alertsRequest: AlertsRequest): Response<Alerts>

    @POST("api/CxDashboard/RemoveNotification")
    suspend fun RemoveNotification(@Body alertRemoveRequest: AlertRemoveRequest): Response<Void>

    @POST("api/CxUser/SaveUserInfo")
    suspend fun SaveUserInfo(@Body profileUpdateRequest: ProfileUpdateRequest): Response<ResponseBody>

    @POST("api/CxUser/GetMyselfFullInfo")
    suspend fun GetMyselfFullInfo(): Response<Profile>

    @POST("api/CxUserFundAlert/Get")
    suspend fun GetFundAlerts(@Body requestCxUserFundAlerts: RequestCxUserFundAlerts): Response<CxUserFundAlerts>

    /**
     * Returns the same CxUserFundAlerts type as GetFundAlerts, so code that reads alerts can also
     * handle the response from a save.
     */
    @POST("api/CxUserFundAlert/Save")
    suspend fun SaveFundAlerts(@Body request: RequestCxUserFundAlertsSave): Response<CxUserFundAlerts>
}
