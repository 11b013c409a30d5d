/*
 * Sends every server request in the app through one facade, where each suspend method passes its
 * argument unchanged to the method of the same name on RetrofitInstance.api and returns the
 * Retrofit Response as it is. The class holds no fields, so it keeps no state of its own, and its
 * methods can be called in any order. Nothing here unwraps, retries or maps results. Callers must
 * call these methods from a coroutine and must check isSuccessful themselves. In Retrofit, an HTTP
 * error status still comes back as a Response, while a failed connection is thrown as an
 * exception.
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

/**
 * A class that accesses the API and retrieves data from it for other classes to use.
 *
 * [Methods should be in alphabetical order]
 */
class Repository {
    /*
         [Methods should be in alphabetical order]
    */

    suspend fun AddToWatchlist(request: AddToWatchlistRequest): Response<ResponseBody> = RetrofitInstance.api.AddToWatchlist(request)

    /**
     * Like AddToWatchlist and CancelApplication, this returns the raw OkHttp ResponseBody, so the
     * reply is not parsed into a model. Any caller that reads the body must also close it, as
     * OkHttp requires, or the connection stays held.
     */
    suspend fun ApplyForMembership(request: RequestApplyForMembership): Response<ResponseBody> = RetrofitInstance.api.ApplyForMembership(request)

    suspend fun CancelApplication(request: RequestCancelApplication): Response<ResponseBody> = RetrofitInstance.api.CancelApplication(request)

    /**
     * This call sends no request model. On success, body() is parsed into AuthSSOToken. On an
     * error status, body() is null and the server's reply is in errorBody() instead.
     */
    suspend fun GetAuthSSOToken(): Response<AuthSSOToken> = RetrofitInstance.api.GetAuthSSOToken()

    /**
     * This reads the same Settings that UpdateCurrentUserMailNotificationsSettings writes. A
     * screen that edits the settings would typically load them here first and then send an
     * UpdateSettingsRequest.
     */
    suspend fun GetCurrentUserMailNotificationsSettings(): Response<Settings> = RetrofitInstance.api.GetCurrentUserMailNotificationsSettings()

    suspend fun GetCxUser(): Response<CxUser> = RetrofitInstance.api.GetCxUser()

    /**
     * This returns the same CxUserFundAlerts type as SaveFundAlerts, so a save can be checked
     * against what this read returns.
     */
    suspend fun GetFundAlerts(requestCxUserFundAlerts: RequestCxUserFundAlerts): Response<CxUserFundAlerts> = RetrofitInstance.api.GetFundAlerts(requestCxUserFundAlerts)

    suspend fun GetFundDetails(request: TickerName): Response<Fund> = RetrofitInstance.api.GetFundDetails(request)

    suspend fun GetLastTradingSessionPrices(request: GetLastTradingSessionRequest): Response<LastTradingSessionPrices> = RetrofitInstance.api.GetLastTradingSessionPrices(request)

    suspend fun GetMyselfFullInfo(): Response<Profile> = RetrofitInstance.api.GetMyselfFullInfo()

    suspend fun GetNotifications(alertsRequest: AlertsRequest): Response<Alerts> = RetrofitInstance.api.GetNotifications(alertsRequest)

    suspend fun GetPrices(request: GetPricesRequest): Response<Prices> = RetrofitInstance.api.GetPrices(request)

    /**
     * This lists the devices that RegisterNotificationProvider has registered. The request model
     * decides which devices are returned.
     */
    suspend fun GetPushNotificationDevices(request: RequestRegisteredDevices): Response<RegisteredDevices> = RetrofitInstance.api.GetPushNotificationDevices(request)

    suspend fun GetTickerScorecard(request: RequestScorecard): Response<Scorecard> = RetrofitInstance.api.GetTickerScorecard(request)

    suspend fun GetWatchlist(request: RequestWatchlist): Response<Watchlist> = RetrofitInstance.api.GetWatchlist(request)

    suspend fun globalSearch(globalSearchRequest: GlobalSearchRequest): Response<GlobalSearchResponse> = RetrofitInstance.api.globalSearch(globalSearchRequest)

    /**
     * The method name matches the Load model type it returns. Kotlin resolves Response<Load> to
     * the type, not to this function.
     */
    suspend fun Load(request: RequestLoad): Response<Load> = RetrofitInstance.api.Load(request)

    /**
     * This returns the same Token type as signUp and refreshToken. A caller can therefore store
     * the result of any of these three in one place.
     */
    suspend fun login(authRequest: AuthRequest): Response<Token> = RetrofitInstance.api.login(authRequest)

    suspend fun MakePaperTrades(request: PaperTradeRequest): Response<PaperTradeResponse> = RetrofitInstance.api.MakePaperTrades(request)

    /**
     * This exchanges a RefreshToken for a new Token. The parameter has the same name as the
     * method, but the call passes the parameter, not the function.
     */
    suspend fun refreshToken(refreshToken: RefreshToken): Response<Token> = RetrofitInstance.api.refreshToken(refreshToken)

    /**
     * With Response<Void>, body() is always null, so success can only be told from the status
     * code. The same holds for RemoveNotification and UpdateCurrentUserMailNotificationsSettings.
     */
    suspend fun RegisterNotificationProvider(requestDevice: RequestDeviceRegistration): Response<Void> = RetrofitInstance.api.RegisterNotificationProvider(requestDevice)

    suspend fun RemoveNotification(alertRemoveRequest: AlertRemoveRequest): Response<Void> = RetrofitInstance.api.RemoveNotification(alertRemoveRequest)

    /**
     * This sends the MultipartBody exactly as the caller built it. This method adds no parts and
     * no boundary of its own.
     */
    suspend fun ReportLoginProblem(requestBody: MultipartBody): Response<ResponseBody> = RetrofitInstance.api.ReportLoginProblem(requestBody)

    suspend fun restorePassword(restorePasswordRequest: RestorePasswordRequest): Response<RestorePasswordResponse> = RetrofitInstance.api.restorePassword(restorePasswordRequest)

    /**
     * This returns the saved alerts as CxUserFundAlerts, not an empty body. That makes it unlike
     * SaveUserInfo, which returns a raw ResponseBody.
     */
    suspend fun SaveFundAlerts(request: RequestCxUserFundAlertsSave): Response<CxUserFundAlerts> = RetrofitInstance.api.SaveFundAlerts(request)

    suspend fun SaveUserInfo(profileUpdateRequest: ProfileUpdateRequest): Response<ResponseBody> = RetrofitInstance.api.SaveUserInfo(profileUpdateRequest)

    suspend fun SearchTraderClubs(request: RequestTraderClubs): Response<Clubs> = RetrofitInstance.api.SearchTraderClubs(request)

    /**
     * This takes the same AuthRequest model as login. Only the API method called differs.
     */
    suspend fun signUp(authRequest: AuthRequest): Response<Token> = RetrofitInstance.api.signUp(authRequest)

    /**
     * This returns Response<Void>, so the new settings are not sent back. Calling
     * GetCurrentUserMailNotificationsSettings again is the only way here to read them.
     */
    suspend fun UpdateCurrentUserMailNotificationsSettings(settingsUpdateRequest: UpdateSettingsRequest): Response<Void> = RetrofitInstance.api.UpdateCurrentUserMailNotificationsSettings(settingsUpdateRequest)

}
