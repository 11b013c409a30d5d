/*
 * Loads clubs into Compose state and sends membership applications and cancellations.
 * SearchTraderClubs collects SearchTraderClubsFlow in viewModelScope and turns each Resource into
 * a fresh ClubsState in state; the init block runs it once with a request for all clubs.
 * ApplyForMembership and CancelApplication call the repository directly and drive the separate
 * loading flag. On success, they set isApplicant on the matching item in the clubs already held in
 * state.
 */
package com.zaldezo.mobile.ui.clubs

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zaldezo.mobile.datamodels.clubs.Clubs
import com.zaldezo.mobile.datamodels.clubs.Item
import com.zaldezo.mobile.datamodels.clubs.RequestApplyForMembership
import com.zaldezo.mobile.datamodels.clubs.RequestCancelApplication
import com.zaldezo.mobile.datamodels.clubs.RequestClubs
import com.zaldezo.mobile.datamodels.clubs.RequestTraderClubs
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.util.Resource

import java.io.IOException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import retrofit2.HttpException

class ClubsViewModel : ViewModel() {

    val repository = Repository()

    /**
     * Every update builds a new ClubsState, so fields not passed fall back to defaults; for
     * example, a Loading emission empties the club list and clears any error.
     */
    val state: MutableState<ClubsState> = mutableStateOf(ClubsState())

    /**
     * Covers only the membership calls; list fetches report through state.isLoading instead.
     */
    val loading: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Asks for up to 500 clubs from offset 0, not limited to the user's own clubs, with no search
     * text or tickers, oldest CreatedAt first.
     */
    val allSearchTraderClubsRequest = RequestTraderClubs(
        request = RequestClubs(
            MyClubsOnly = false,
            Offset = 0,
            PageSize = 500,
            SearchText = "",
            SortAsc = true,
            SortField = "CreatedAt",
            Tickers = null
        )
    )

    init {
        SearchTraderClubs(allSearchTraderClubsRequest)
    }

    /**
     * Each call starts a new collection without cancelling earlier ones, so whichever finishes
     * last sets state.
     */
    fun SearchTraderClubs(request: RequestTraderClubs) {
        SearchTraderClubsFlow(request)
            .onEach {
                when (it) {
                    is Resource.Success -> {
                        state.value = ClubsState(clubs = it.data ?: Clubs(emptyList(), 0))
                    }

                    is Resource.Error -> {
                        state.value = ClubsState(error = it.message ?: "An unexpected error occured")
                    }

                    is Resource.Loading -> {
                        state.value = ClubsState(isLoading = true)
                    }

                    is Resource.EndLoading -> TODO()

                    is Resource.Message -> TODO()
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * Emits Loading first, then exactly one Success or Error. A null body of a successful response
     * becomes an empty Clubs with total 0. Only HTTP and IO failures, including an HTTP error
     * status, become Error; any other exception ends the collection.
     */
    fun SearchTraderClubsFlow(request: RequestTraderClubs) : Flow<Resource<Clubs>> = flow {
        try {
            emit(Resource.Loading<Clubs>())
            val response = repository.SearchTraderClubs(request)
            // Turns a non-2xx response into an HttpException so the catch below reports it with
            // that exception's message.
            if (!response.isSuccessful) throw HttpException(response)
            emit(Resource.Success<Clubs>(response.body() ?: Clubs(emptyList<Item>(), 0)))
        }
        catch (e: HttpException)
        {
            emit(Resource.Error(e.localizedMessage ?: "An unexpected error occured"))
        }
        catch (e: IOException) {
            emit( Resource.Error("Couldn't reach server"))
        }
    }

    /**
     * Returns the launched Job; loading stays true until the request and the item update finish.
     */
    fun ApplyForMembership(request: RequestApplyForMembership, item :Item) = viewModelScope.launch {
        try {
            loading.value = true
            val response = repository.ApplyForMembership(request)
            if (response.isSuccessful) {
                val items = state.value.clubs.items
                // Matches by equals, and single() throws unless exactly one item matches; the
                // catch below absorbs that, so isApplicant stays unchanged.
                val selectedItem = items.filter { it == item }.single()
                // Changes the item inside the current state in place; state.value itself is not
                // reassigned.
                selectedItem.isApplicant = true
            }
        }
        catch(e: Exception) {
            // Failures are ignored; the loading flag is reset below
        }
        finally {
            loading.value = false
        }
    }

    /**
     * Works like ApplyForMembership but sets isApplicant back to false.
     */
    fun CancelApplication(request: RequestCancelApplication, item :Item) = viewModelScope.launch {
        try {
            loading.value = true
            val response = repository.CancelApplication(request)
            if (response.isSuccessful) {
                val items = state.value.clubs.items
                val selectedItem = items.filter { it == item }.single()
                selectedItem.isApplicant = false
            }
        }
        catch(e: Exception) {
            // Failures are ignored; the loading flag is reset below
        }
        finally {
            loading.value = false
        }
    }

}
