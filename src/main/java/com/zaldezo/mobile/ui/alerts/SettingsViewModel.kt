/*
 * Holds the state for the mail-alert settings screen and moves it between LiveData and the
 * Repository. A fetch posts Loading into alertSettingsResult, then a Success or Error built by
 * handleResponse. The screen passes settings back through setSettings, which fills alertSettings
 * and alertsOptions. saveSettings sends whatever alertSettings holds, so setSettings must run
 * first or the save does nothing. Each call runs in viewModelScope with a shared handler that logs
 * failures not caught inside the coroutine.
 */
package com.zaldezo.mobile.ui.alerts

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zaldezo.mobile.datamodels.alert.MailSubscription
import com.zaldezo.mobile.datamodels.alert.Settings
import com.zaldezo.mobile.datamodels.alert.UpdateSettingsRequest
import com.zaldezo.mobile.datamodels.device.RegisteredDevices
import com.zaldezo.mobile.datamodels.device.RequestDeviceRegistration
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.util.Resource
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import java.io.IOException
import retrofit2.Response

class SettingsViewModel(
    application: Application
) : AndroidViewModel(application) {
    val repository = Repository()
    val registeredDevicesResult: MutableLiveData<Resource<RegisteredDevices>> = MutableLiveData()
    val alertSettingsResult: MutableLiveData<Resource<Settings>> = MutableLiveData()
    var alertSettings = MutableLiveData<Settings>()
    var alertsOptions = MutableLiveData<List<MailSubscription>>()
    val TAG = "SettingsViewModel"
    private val alertSettingsChannel = Channel<Resource<Settings>>()
    val alertSettingsFlow = alertSettingsChannel.receiveAsFlow()
    /**
     * Writes through value, so this must be called on the main thread. alertsOptions takes
     * mailSubscriptions from the same Settings object.
     */
    fun setSettings(settings: Settings) {
        alertSettings.value = settings
        alertsOptions.value = settings.mailSubscriptions
    }

    fun saveSettings() = viewModelScope.launch(errorHandler) {
        if (alertSettings.value == null) return@launch
        // A failure inside async is rethrown by await and also reaches errorHandler. A refused or
        // failed save is posted as an Error, as a failed fetch is.
        val response = async {
            repository.UpdateCurrentUserMailNotificationsSettings(
                UpdateSettingsRequest(
                    alertSettings.value!!
                )
            )
        }
        // Nothing is posted on success, so observers of alertSettingsResult see a change from a
        // save only when it fails. Only IOException is caught here; any other failure goes to
        // errorHandler and is only logged.
        try {
            response.await().let {
                if (!it.isSuccessful) alertSettingsResult.postValue(Resource.Error(it.message(), it.code()))
            }
        } catch (e: IOException) {
            alertSettingsResult.postValue(Resource.Error("Network Failure"))
        }

    }

    fun GetCurrentUserMailNotificationsSettings( ) = viewModelScope.launch(errorHandler) {
        try {
            // Loading is posted before the request so observers can show progress. Because
            // postValue is used, it may be merged with the result if both are posted before the
            // main thread runs.
            alertSettingsResult.postValue(Resource.Loading())
            val response = repository.GetCurrentUserMailNotificationsSettings()
            alertSettingsResult.postValue(handleResponse(response))
        } catch (t: Throwable) {
            // Any other throwable, such as a failure to parse the body, is reported as "Conversion
            // Error".
            when (t) {
                is IOException -> alertSettingsResult.postValue(Resource.Error("Network Failure"))
                else -> alertSettingsResult.postValue(Resource.Error("Conversion Error"))
            }
        }
    }

    /**
     * Success needs both a 2xx status and a non-null body. A 204 with no body falls through and
     * becomes an Error carrying code 204.
     */
    private fun handleResponse(response: Response<Settings>): Resource<Settings> {
        if (response.isSuccessful) {
            response.body()?.let { resultResponse ->
                return Resource.Success(resultResponse)
            }
        }
        return Resource.Error(response.message(), response.code())
    }
    private fun handleRegisteredDevicesResponse(response: Response<RegisteredDevices>): Resource<RegisteredDevices> {
        if (response.isSuccessful) {
            response.body()?.let { resultResponse ->
                return Resource.Success(resultResponse)
            }
        }
        return Resource.Error(response.message(), response.code())
    }
    /**
     * No result is posted whether the call succeeds or fails; the returned Job is the only sign
     * that it has finished.
     */
    fun RegisterNotificationProvider (request: RequestDeviceRegistration) = viewModelScope.launch(errorHandler) {
        try {
            repository.RegisterNotificationProvider(request)
        } catch (t: Throwable) {
            // Registration failures are ignored.
        }
    }
    /**
     * Reached only by exceptions that escape the launched coroutines, such as a non-IO failure
     * during saveSettings. It is initialized during construction, before any of the launching
     * methods can be called.
     */
    val errorHandler = CoroutineExceptionHandler { _, exception ->
        Log.d(TAG, "${exception.message}")
    }
}
