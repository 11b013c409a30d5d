/*
 * Sends a load request through the repository inside viewModelScope and reports each state over a
 * channel: first a loading state, then a success carrying the body or an error carrying the HTTP
 * message and code. Collectors read these states through loadFlow. The channel has no buffer, so
 * each send suspends until a collector takes the value.
 */
package com.zaldezo.mobile.ui.scanner

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zaldezo.mobile.datamodels.scanner.Load
import com.zaldezo.mobile.datamodels.scanner.RequestLoad
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.util.Resource

import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

import retrofit2.Response

class ScannerViewModel : ViewModel() {

    val repository = Repository()
    var load: MutableLiveData<Load> = MutableLiveData()

    private val loadChannel = Channel<Resource<Load>>()
    val loadFlow = loadChannel.receiveAsFlow()

    fun Load(loadRequest: RequestLoad) = viewModelScope.launch {
        loadChannel.send(Resource.Loading())

        val response = repository.Load(loadRequest)
        loadChannel.send(handleResponse(response))
    }

    private fun handleResponse(response: Response<Load>): Resource<Load>
    {
        if (response.isSuccessful)
        {
            // A successful status with a null body does not return here and ends in the error
            // branch below.
            response.body()?.let {
                return Resource.Success(it)
            }
        }

        return Resource.Error(response.message(), response.code())
    }

}
