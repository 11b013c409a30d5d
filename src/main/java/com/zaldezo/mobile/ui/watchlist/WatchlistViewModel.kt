/*
 * Holds watchlist state as LiveData of Resource<Profile>, which the view pager fragment observes
 * at activity scope. getWatchList posts a loading state from viewModelScope, and handleResponse
 * turns a Retrofit response into a success carrying its body or an error.
 */
package com.zaldezo.mobile.ui.watchlist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zaldezo.mobile.datamodels.profile.Profile
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.util.Resource

import kotlinx.coroutines.launch

import retrofit2.Response

class WatchlistViewModel : ViewModel() {

    val repository = Repository()
    val watchlistResults = MutableLiveData<Resource<Profile>>()

    fun getWatchList() = viewModelScope.launch {
        watchlistResults.postValue(Resource.Loading())
    }

    private fun handleResponse(response: Response<Profile>): Resource<Profile>
    {
        if (response.isSuccessful)
        {
            response.body()?.let {
                return Resource.Success(it)
            }
        }

        // Unlike the other view models, this error passes only the message and no status code.
        return Resource.Error(response.message())
    }


}
