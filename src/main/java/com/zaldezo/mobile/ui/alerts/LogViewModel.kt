package com.zaldezo.mobile.ui.alerts

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zaldezo.mobile.components.Constants
import com.zaldezo.mobile.datamodels.alert.AlertRemoveRequest
import com.zaldezo.mobile.datamodels.alert.Alerts
import com.zaldezo.mobile.datamodels.alert.AlertsRequest
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.util.Resource
import java.io.IOException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.Response

class LogViewModel : ViewModel() {

    val repository: Repository = Repository()

    val alertsResults = MutableLiveData<Resource<Alerts>>()

    var alertsHeap: Alerts? = null
    var offset : Int = 0

    fun GetNotifications(): Job = viewModelScope.launch {
        alertsResults.postValue(Resource.Loading())
        // The page size is the step handleResponse adds to offset, LOG_PAGE_SIZE (21); after two
        // successful pages this requests offset 42.
        val request = AlertsRequest(offset, Constants.LOG_PAGE_SIZE)
        try {
            val response = repository.GetNotifications(request)
            alertsResults.postValue(handleResponse(response))
        } catch (e: IOException) {
            // As for a failed status, offset stays unchanged and the same page is asked again.
            alertsResults.postValue(Resource.Error("Network Failure"))
        }
    }

    fun RemoveNotification(alertRemoveRequest: AlertRemoveRequest): Job = viewModelScope.launch {
        try {
            repository.RemoveNotification(alertRemoveRequest)
        } catch (e: IOException) {
            alertsResults.postValue(Resource.Error("Network Failure"))
        }
    }

    private fun handleResponse(response: Response<Alerts>): Resource<Alerts> {
        if (response.isSuccessful) {
            response.body()?.let { resultResponse ->
                // Each page holds LOG_PAGE_SIZE alerts; append new pages to the accumulated list
                offset += Constants.LOG_PAGE_SIZE
                // The first page becomes the heap itself; later pages are appended into it in
                // place.
                alertsHeap = alertsHeap?.apply {
                    addAll(resultResponse)
                } ?: resultResponse
                return Resource.Success(alertsHeap ?: resultResponse)
            }
        }
        // Reached on a failed status or a successful null body; offset stays unchanged, so the
        // next call requests the same page again.
        return Resource.Error(response.message(), response.code())
    }

}
