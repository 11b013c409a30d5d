/*
 * Runs a global search through the repository inside viewModelScope and posts each state to
 * searchResults: loading first, then success with the body or an error with the HTTP message and
 * code. postValue can be called off the main thread, and observers receive the value on the main
 * thread. A Throwable raised by the call is mapped by its type instead of reaching the scope, so
 * observers always get an error state.
 */
package com.zaldezo.mobile.ui.searchticker

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zaldezo.mobile.datamodels.GlobalSearchRequest
import com.zaldezo.mobile.datamodels.GlobalSearchResponse
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.util.Resource

import java.io.IOException

import kotlinx.coroutines.launch

import retrofit2.Response

class SearchTickerViewModel : ViewModel()
{
    val repository = Repository()
    val searchResults = MutableLiveData<Resource<GlobalSearchResponse>>()

    fun globalSearch(globalSearchRequest: GlobalSearchRequest) = viewModelScope.launch {
        try
        {
            searchResults.postValue(Resource.Loading())
            val response = repository.globalSearch(globalSearchRequest)
            searchResults.postValue(handleResponse(response))
        }

        catch (t: Throwable)
        {
            // An IOException from the call becomes a network message; any other Throwable becomes
            // a conversion message, and neither carries a status code.
            when(t)
            {
                is IOException -> {
                    // Network Failure
                    searchResults.postValue(Resource.Error("Network interruption"))
                }
                else -> {
                    // Conversion Error
                    searchResults.postValue(Resource.Error("Conversion Error"))
                }
            }
        }
    }

    private fun handleResponse(response: Response<GlobalSearchResponse>): Resource<GlobalSearchResponse>
    {
        if (response.isSuccessful)
        {
            // A successful status with an empty body falls through to the error result, the same
            // as a failed status.
            response.body()?.let {
                return Resource.Success(it)
            }
        }

        return Resource.Error(response.message(), response.code())
    }
}
