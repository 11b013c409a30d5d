/*
 * Runs the authentication network calls (login, sign-up, token refresh, password restore and
 * fetching the current user) in viewModelScope and publishes each outcome as a Resource state.
 * Every public method launches a coroutine that calls Repository and maps the Retrofit Response
 * through a private handler into Success or Error. Most of them emit Loading first. A thrown
 * IOException becomes "Network Failure" and any other Throwable becomes "Conversion Error". Login,
 * refresh and user results go to LiveData wrapped in Event, while sign-up and restore results
 * travel through Channels exposed as Flows.
 */
package com.zaldezo.mobile.ui.login

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zaldezo.mobile.datamodels.cxuser.CxUser
import com.zaldezo.mobile.datamodels.loginsignup.AuthRequest
import com.zaldezo.mobile.datamodels.loginsignup.RefreshToken
import com.zaldezo.mobile.datamodels.loginsignup.RefreshTokenParams
import com.zaldezo.mobile.datamodels.loginsignup.RestorePasswordRequest
import com.zaldezo.mobile.datamodels.loginsignup.RestorePasswordResponse
import com.zaldezo.mobile.datamodels.loginsignup.Token
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.repository.TokenInstance
import com.zaldezo.mobile.util.Event
import com.zaldezo.mobile.util.Internet
import com.zaldezo.mobile.util.Resource
import java.net.HttpURLConnection
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import retrofit2.Response
import java.io.IOException

class AuthViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * One Repository instance serves every call in this ViewModel.
     */
    val repository = Repository()

    val loginResult: MutableLiveData<Event<Resource<Token>>> = MutableLiveData()
    val refreshTokenResult: MutableLiveData<Event<Resource<Token>>> = MutableLiveData()

    val cxUserResult: MutableLiveData<Event<Resource<CxUser>>> = MutableLiveData()
    val cxUser: MutableLiveData<CxUser> = MutableLiveData()

    /**
     * Channel() with no capacity is a rendezvous channel, so each send suspends until a collector
     * takes the value. receiveAsFlow hands each element to only one collector.
     */
    private val restorePasswordChannel = Channel<Resource<RestorePasswordResponse>>()
    val restorePasswordFlow = restorePasswordChannel.receiveAsFlow()

    private val signUpChannel = Channel<Resource<Token>>()
    val signUpFlow = signUpChannel.receiveAsFlow()

    /**
     * Returns the launched Job. postValue lets the result be observed on the main thread, and
     * Loading is posted before the request starts.
     */
    fun login(authRequest: AuthRequest) = viewModelScope.launch {
        try {
            loginResult.postValue(Event(Resource.Loading()))
            val response = repository.login(authRequest)
            loginResult.postValue(Event(handleLoginResponse(response)))
        } catch (t: Throwable) {
            // IOException covers transport failures raised by the Retrofit call. Any other
            // throwable, such as a body-parsing failure, is reported as a conversion problem.
            when (t) {
                is IOException -> loginResult.postValue(Event(Resource.Error("Network Failure")))
                else -> loginResult.postValue(Event(Resource.Error("Conversion Error")))
            }
        }
    }

    fun refreshToken() =
        viewModelScope.launch {
            try {
                // When offline, no request is made. No Loading state is posted: the web screens
                // observing the result handle only Success and Error.
                if (!Internet().connection) {
                    refreshTokenResult.postValue(Event(Resource.Error("No internet connection")))
                } else {
                    // The request carries whatever access and refresh tokens TokenInstance holds
                    // at the moment of the call.
                    val token = RefreshToken(
                        RefreshTokenParams(TokenInstance.accessToken, TokenInstance.refreshToken)
                    )
                    val response = repository.refreshToken(token)
                    refreshTokenResult.postValue(Event(handleRefreshTokenResponse(response)))
                }
            } catch (t: Throwable) {
                when (t) {
                    is IOException -> refreshTokenResult.postValue(Event(Resource.Error("Network Failure")))
                    else -> refreshTokenResult.postValue(Event(Resource.Error("Conversion Error")))
                }
            }
        }

    /**
     * Follows the same Loading, request and mapped-result sequence as login, but targets
     * cxUserResult.
     */
    fun GetCxUser() = viewModelScope.launch {
        try {
            cxUserResult.postValue(Event(Resource.Loading()))
            val response = repository.GetCxUser()
            cxUserResult.postValue(Event(handleCxUserResponse(response)))
        } catch (t: Throwable) {
            when (t) {
                is IOException -> cxUserResult.postValue(Event(Resource.Error("Network Failure")))
                else -> cxUserResult.postValue(Event(Resource.Error("Conversion Error")))
            }
        }
    }

    /**
     * Because the channel is rendezvous, both sends suspend this coroutine until signUpFlow is
     * collected, and the request itself waits behind the Loading send.
     */
    fun signUp(authRequest: AuthRequest) = viewModelScope.launch {
        try {
            signUpChannel.send(Resource.Loading())
            val response = repository.signUp(authRequest)
            signUpChannel.send(handleSignUpResponse(response))
        } catch (t: Throwable) {
            when (t) {
                is IOException -> signUpChannel.send(Resource.Error("Network Failure"))
                else -> signUpChannel.send(Resource.Error("Conversion Error"))
            }
        }
    }

    /**
     * Like signUp, the request starts only after a collector has received the Loading value from
     * restorePasswordFlow.
     */
    fun restorePassword(request: RestorePasswordRequest) = viewModelScope.launch {
        try {
            restorePasswordChannel.send(Resource.Loading())
            val response = repository.restorePassword(request)
            restorePasswordChannel.send(handleRestorePasswordResponse(response))
        } catch (t: Throwable) {
            when (t) {
                is IOException -> restorePasswordChannel.send(Resource.Error("Network Failure"))
                else -> restorePasswordChannel.send(Resource.Error("Conversion Error"))
            }
        }
    }

    /**
     * Success requires both a 2xx status and a non-null body. A 2xx reply with no body falls
     * through to Error carrying the HTTP message and code.
     */
    private fun handleRestorePasswordResponse(response: Response<RestorePasswordResponse>): Resource<RestorePasswordResponse> {
        if (response.isSuccessful) {
            response.body()?.let { body ->
                return Resource.Success(body)
            }
        }
        return Resource.Error(response.message(), response.code())
    }

    private fun handleRefreshTokenResponse(response: Response<Token>): Resource<Token> {
        if (response.isSuccessful) {
            response.body()?.let { body ->
                return Resource.Success(body)
            }
        }
        return Resource.Error(response.message(), response.code())
    }

    private fun handleSignUpResponse(response: Response<Token>): Resource<Token> {
        if (response.isSuccessful) {
            response.body()?.let { body ->
                return Resource.Success(body)
            }
        }
        // Unlike the other handlers, sign-up errors never carry the status code. A 404 gets a
        // fixed message, and a 500 with message "Internal Server Error" becomes "Error 500
        // Internal Server Error".
        return when (response.code()) {
            HttpURLConnection.HTTP_NOT_FOUND -> Resource.Error("Resource not found. Report a problem")
            else -> Resource.Error("Error ${response.code()} ${response.message()}")
        }
    }

    private fun handleLoginResponse(response: Response<Token>): Resource<Token> {
        if (response.isSuccessful) {
            response.body()?.let { body ->
                return Resource.Success(body)
            }
        }
        // Only 401 keeps the raw message together with the code, so observers can tell a rejected
        // login apart from other failures. A 403 "Forbidden" yields "Error 403 Forbidden" with no
        // code. A 200 with a null body yields "Error 200 OK".
        return when (response.code()) {
            HttpURLConnection.HTTP_UNAUTHORIZED -> Resource.Error(response.message(), response.code())
            else -> Resource.Error("Error ${response.code()} ${response.message()}")
        }
    }

    private fun handleCxUserResponse(response: Response<CxUser>): Resource<CxUser> {
        if (response.isSuccessful) {
            response.body()?.let { body ->
                return Resource.Success(body)
            }
        }
        // Uses the same mapping as login: 401 passes the code along, and every other failure is
        // turned into formatted text.
        return when (response.code()) {
            HttpURLConnection.HTTP_UNAUTHORIZED -> Resource.Error(response.message(), response.code())
            else -> Resource.Error("Error ${response.code()} ${response.message()}")
        }
    }
}
