/*
 * Fetches a Profile through the repository, publishes its loading, success or error state, and
 * saves edits back. Profile results are published two ways: GetMyselfFullInfoLiveData posts
 * Event-wrapped Resources to profileResults, and GetMyselfFullInfo sends plain Resources into a
 * channel exposed as profileFlow. SaveUserInfo needs profile and fullName to hold values first. It
 * rewrites the profile's name fields from fullName, sends the update and posts the outcome to
 * profileUpdateResults. A companion binding adapter loads image URLs into ImageViews.
 */
package com.zaldezo.mobile.ui.profile

import android.app.Application
import android.widget.ImageView

import androidx.databinding.BindingAdapter
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.bumptech.glide.Glide
import com.zaldezo.mobile.R
import com.zaldezo.mobile.ZaldezoApp
import com.zaldezo.mobile.datamodels.profile.Profile
import com.zaldezo.mobile.datamodels.profile.ProfileParameters
import com.zaldezo.mobile.datamodels.profile.ProfileUpdateRequest
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.util.Event
import com.zaldezo.mobile.util.Resource

import java.io.IOException

import java.net.HttpURLConnection
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

import okhttp3.ResponseBody

import retrofit2.Response

class ProfileViewModel(application: Application)  : AndroidViewModel(application){

    val repository: Repository = Repository()
    val profileResults: MutableLiveData<Event<Resource<Profile>>> = MutableLiveData()
    val profileUpdateResults: MutableLiveData<Event<Resource<Response<ResponseBody>>>> = MutableLiveData()


    var profile :  MutableLiveData<Profile>  = MutableLiveData()
    var fullName :  MutableLiveData<String> = MutableLiveData()

//region Profile loading (WebApi call + result posting)
    fun GetMyselfFullInfoLiveData(): Job = viewModelScope.launch {
        try {
            // Loading and the result are both sent with postValue; if both are posted before the
            // main thread dispatches, observers may see only the result.
            profileResults.postValue(Event(Resource.Loading()))
            val response = repository.GetMyselfFullInfo()
            profileResults.postValue(Event(handleResponse(response)))
        } catch (t: Throwable) {
            // An IOException maps to "Network Failure"; every other Throwable becomes "Conversion
            // Error".
            when (t) {
                is IOException -> profileResults.postValue(Event(Resource.Error("Network Failure")))
                else -> profileResults.postValue(Event(Resource.Error("Conversion Error")))
            }
        }
    }

    /**
     * A default Channel() is rendezvous, so send suspends GetMyselfFullInfo's coroutine until
     * something collects profileFlow; receiveAsFlow hands each value to only one collector.
     */
    private val profileChannel = Channel<Resource<Profile>>()
    val profileFlow: Flow<Resource<Profile>> = profileChannel.receiveAsFlow()

    fun GetMyselfFullInfo(): Job = viewModelScope.launch {
        try {
            profileChannel.send(Resource.Loading())
            val response = repository.GetMyselfFullInfo()
            profileChannel.send(handleResponse(response))
        } catch (t: Throwable) {
            when (t) {
                is IOException -> profileChannel.send(Resource.Error("Network Failure"))
                else -> profileChannel.send(Resource.Error("Conversion Error"))
            }
        }
    }


    /**
     * A 2xx status with a null body falls through to Error, as does any non-2xx, e.g. a 404 yields
     * Error(message, 404).
     */
    private fun handleResponse(response: Response<Profile>): Resource<Profile> {
        if(response.isSuccessful){
            response.body()?.let { resultResponse ->
                return Resource.Success(resultResponse)
            }
        }
        return Resource.Error(response.message(), response.code())
    }
    //endregion

    fun SaveUserInfo() = viewModelScope.launch {
        try {

            // With no profile loaded, nothing is posted, so profileUpdateResults observers see no
            // state at all.
            if(profile.value == null)
                return@launch

            // split full name at the first space into first and last name
            val firstSpaceIndex = fullName.value?.indexOf(" ") ?: -1
            if(firstSpaceIndex == -1)
            {
                profile.value!!.firstName = fullName.value!!
            }
            else
            {
                profile.value!!.firstName = fullName.value!!.substring(0, firstSpaceIndex )
                profile.value!!.lastName = fullName.value!!.substring(firstSpaceIndex + 1 )
            }

            val profileParameters = ProfileParameters(profile.value!!, null, true, true)
            val profileUpdateRequest = ProfileUpdateRequest(profileParameters)

            profileUpdateResults.postValue(Event(Resource.Loading()))
            val response = repository.SaveUserInfo(profileUpdateRequest)

            profileUpdateResults.postValue(Event(handleSaveUserInfoResponse(response)))
        }
        catch (t: TimeoutCancellationException)
        {
            profileUpdateResults.postValue(Event(Resource.Error("Timeout. Please try later")))
        }
        catch (t: IOException)
        {
            profileUpdateResults.postValue(Event(Resource.Error("Network Failure")))
        }
        catch (t: Exception)
        {
            profileUpdateResults.postValue(Event(Resource.Error("Conversion Error")))
        }
    }

    /**
     * A 404 gets a fixed message; other failures append response.message() directly after the
     * text, with no space.
     */
    private fun handleSaveUserInfoResponse(response: Response<ResponseBody>): Resource<Response<ResponseBody>> {
        return when{
            response.isSuccessful -> Resource.Success(response)
            response.code() == HttpURLConnection.HTTP_NOT_FOUND -> Resource.Error("Resource not found. Report a problem")
            else -> Resource.Error("An error occured."+ response.message())
        }
    }

    companion object {
        @JvmStatic
        @BindingAdapter("profileImageUrl")
        fun ImageView.imageUrl(url: String?) {
            Glide
                .with(ZaldezoApp.applicationContext)
                .load(url)
                .placeholder(R.drawable.club_avatar)
                .error(R.drawable.club_avatar)
                .circleCrop()
                .into(this)
        }

    }
}
