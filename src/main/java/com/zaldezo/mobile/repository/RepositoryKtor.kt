/*
 * Implements the Api interface by forwarding each call to a network client and handing back the
 * retrofit2 Response unchanged, so callers check status codes and bodies themselves. Every method
 * except login delegates to RetrofitInstance.api. Its lazily built OkHttp client adds a Bearer
 * header from TokenInstance.accessToken, turns a "Token-Expired: true" response header into a 401,
 * and lets TokenAuthenticator respond to that 401. login instead posts through Ktor.client, so the
 * interceptor and authenticator built inside RetrofitInstance do not touch it. The class holds no
 * fields; the token state these calls depend on lives in TokenInstance.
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

import io.ktor.client.request.post
import io.ktor.http.takeFrom

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Response

/**
 * The first call through any delegating method forces construction of RetrofitInstance.api. Later
 * calls from any instance of this class reuse that same Api object.
 */
class RepositoryKtor : Api {

    override suspend fun globalSearch(globalSearchRequest: GlobalSearchRequest): Response<GlobalSearchResponse> {
        return RetrofitInstance.api.globalSearch(globalSearchRequest)
    }

     /**
      * This is the only method here that uses Ktor.client rather than RetrofitInstance.api. The
      * login request therefore gets no Bearer header and no Token-Expired to 401 rewrite from the
      * Retrofit client.
      */
     override suspend fun login(authRequest: AuthRequest): Response<Token> {
        return Ktor.client.post<Response<Token>> {
            // takeFrom parses this relative path into the request's URL builder; no host or base
            // URL is supplied in this block.
            url.takeFrom("api/Token/Login")
            // The AuthRequest object is assigned as the body as-is; how it is serialized depends
            // on how Ktor.client is set up.
            body = authRequest
        }
    }

    /**
     * Unlike login, sign-up runs through the Retrofit client, so if TokenInstance already holds an
     * access token it is sent as a Bearer header here too.
     */
    override suspend fun signUp(authRequest: AuthRequest): Response<Token> {
        return RetrofitInstance.api.signUp(authRequest)
    }

    override suspend fun restorePassword(restorePasswordRequest: RestorePasswordRequest): Response<RestorePasswordResponse> {
        return RetrofitInstance.api.restorePassword(restorePasswordRequest)
    }

    override suspend fun GetMyselfFullInfo(): Response<Profile> {
        return RetrofitInstance.api.GetMyselfFullInfo()
    }

    override suspend fun GetAuthSSOToken(): Response<AuthSSOToken> {
        return RetrofitInstance.api.GetAuthSSOToken()
    }

    /**
     * When TokenInstance.refreshRequest is set and the path ends with api/Token/Refresh, the
     * interceptor sends this request without the Bearer header and clears the flag. Any other
     * request made meanwhile keeps its header.
     */
    override suspend fun refreshToken(refreshToken: RefreshToken): Response<Token> {
        return RetrofitInstance.api.refreshToken(refreshToken)
    }

    /**
     * ResponseBody leaves the reply unparsed; the caller reads it as raw text or bytes.
     */
    override suspend fun SaveUserInfo(profileUpdateRequest: ProfileUpdateRequest): Response<ResponseBody> {
        return RetrofitInstance.api.SaveUserInfo(profileUpdateRequest)
    }

    override suspend fun GetCxUser(): Response<CxUser> {
        return RetrofitInstance.api.GetCxUser()
    }

    override suspend fun GetNotifications(alertsRequest: AlertsRequest): Response<Alerts> {
        return RetrofitInstance.api.GetNotifications(alertsRequest)
    }

    /**
     * Response<Void> carries no parsed body, so the outcome is known only from the status code;
     * the same holds for the other Void-returning calls below.
     */
    override suspend fun RemoveNotification(alertRemoveRequest: AlertRemoveRequest): Response<Void> {
        return RetrofitInstance.api.RemoveNotification(alertRemoveRequest)
    }

    override suspend fun GetCurrentUserMailNotificationsSettings(): Response<Settings> {
        return RetrofitInstance.api.GetCurrentUserMailNotificationsSettings()
    }

    override suspend fun UpdateCurrentUserMailNotificationsSettings(settingsUpdateRequest: UpdateSettingsRequest): Response<Void> {
        return RetrofitInstance.api.UpdateCurrentUserMailNotificationsSettings(settingsUpdateRequest)
    }

    override suspend fun RegisterNotificationProvider(requestDevice: RequestDeviceRegistration): Response<Void> {
        return RetrofitInstance.api.RegisterNotificationProvider(requestDevice)
    }

    override suspend fun GetPushNotificationDevices(request: RequestRegisteredDevices): Response<RegisteredDevices> {
        return RetrofitInstance.api.GetPushNotificationDevices(request)
    }

    /**
     * Like every delegating call, a reply carrying "Token-Expired: true" reaches the authenticator
     * as a 401 before this method returns.
     */
    override suspend fun GetFundDetails(request: TickerName): Response<Fund> {
        return RetrofitInstance.api.GetFundDetails(request)
    }

    override suspend fun GetTickerScorecard(request: RequestScorecard): Response<Scorecard> {
        return RetrofitInstance.api.GetTickerScorecard(request)
    }

    override suspend fun GetPrices(request: GetPricesRequest): Response<Prices> {
        return RetrofitInstance.api.GetPrices(request)
    }

    override suspend fun GetLastTradingSessionPrices(request: GetLastTradingSessionRequest): Response<LastTradingSessionPrices> {
        return RetrofitInstance.api.GetLastTradingSessionPrices(request)
    }

    override suspend fun GetFundAlerts(requestCxUserFundAlerts: RequestCxUserFundAlerts): Response<CxUserFundAlerts> {
        return RetrofitInstance.api.GetFundAlerts(requestCxUserFundAlerts)
    }

    override suspend fun SaveFundAlerts(request: RequestCxUserFundAlertsSave): Response<CxUserFundAlerts> {
        return RetrofitInstance.api.SaveFundAlerts(request)
    }

    override suspend fun GetWatchlist(request: RequestWatchlist): Response<Watchlist> {
        return RetrofitInstance.api.GetWatchlist(request)
    }

    override suspend fun AddToWatchlist(request: AddToWatchlistRequest): Response<ResponseBody> {
        return RetrofitInstance.api.AddToWatchlist(request)
    }

    override suspend fun MakePaperTrades(request: PaperTradeRequest): Response<PaperTradeResponse> {
        return RetrofitInstance.api.MakePaperTrades(request)
    }

    /**
     * The multipart body is passed through unchanged, so the caller must build all parts and their
     * content types.
     */
    override suspend fun ReportLoginProblem(requestBody: MultipartBody): Response<ResponseBody> {
        return RetrofitInstance.api.ReportLoginProblem(requestBody)
    }

    override suspend fun Load(request: RequestLoad): Response<Load> {
        return RetrofitInstance.api.Load(request)
    }

    override suspend fun SearchTraderClubs(request: RequestTraderClubs): Response<Clubs> {
        return RetrofitInstance.api.SearchTraderClubs(request)
    }

    /**
     * Membership apply and cancel both return the raw ResponseBody, leaving interpretation of the
     * reply to the caller.
     */
    override suspend fun ApplyForMembership(request: RequestApplyForMembership): Response<ResponseBody> {
        return RetrofitInstance.api.ApplyForMembership(request)
    }

    override suspend fun CancelApplication(request: RequestCancelApplication): Response<ResponseBody> {
        return RetrofitInstance.api.CancelApplication(request)
    }

}
