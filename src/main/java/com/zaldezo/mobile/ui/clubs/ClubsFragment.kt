/*
 * Shows the user's clubs as a scrolling list of cards in a Compose view hosted by a fragment, with
 * a floating button that opens the new-club screen. Each composition reads the view model's state
 * and loading values and draws five things in one Box: the card list, the add button, an error
 * message, a spinner for the state's loading flag and a separate progress overlay. Card callbacks
 * send membership requests to the view model. Because the content reads Compose State, it
 * recomposes when those values change.
 */
package com.zaldezo.mobile.ui.clubs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.findNavController
import com.zaldezo.mobile.R
import com.zaldezo.mobile.datamodels.clubs.RequestApplyForMembership
import com.zaldezo.mobile.datamodels.clubs.RequestCancel
import com.zaldezo.mobile.datamodels.clubs.RequestCancelApplication
import com.zaldezo.mobile.datamodels.clubs.RequestMembership
import com.zaldezo.mobile.ui.components.CircularIndeterminateProgressBar
import com.zaldezo.mobile.ui.components.ClubCard

class ClubsFragment : Fragment() {

    /**
     * viewModels() scopes the view model to this fragment, so it survives configuration changes
     * while the fragment exists.
     */
    private val clubsViewModel: ClubsViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A ComposeView replaces an inflated layout, so all of the screen's UI is built inside
        // setContent.
        return ComposeView(requireContext()).apply {
            setContent {

                // remember keeps the loading State object across recompositions, and the by
                // delegate reads its current value, so a change still triggers recomposition.
                val showProgressDialog by remember { clubsViewModel.loading }
                // Reading .value subscribes this composition to the state, so new club lists or
                // errors redraw the screen.
                val state = clubsViewModel.state.value

                // Children are stacked in declaration order, so later ones (error, spinners) draw
                // over the list and button.
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    // This padding is applied after the background, so the background fills the
                    // whole column while the cards are inset by 12dp.
                    val paddingModifier = Modifier.padding(start = 12.dp, end = 12.dp, bottom = 12.dp)

                    LazyColumn(modifier = Modifier
                        .fillMaxSize()
                        .background(colorResource(id= R.color.color_light_background))
                        .then(paddingModifier)) {

                        // The count-and-index form looks up each card by position 0 to size-1, and
                        // an empty list draws no cards.
                        items(state.clubs.items.size) { idx ->
                            ClubCard(
                                item = state.clubs.items[idx],
                                applyForMembership = { club ->
                                    // An applicant withdraws the application, anyone else applies
                                    if (club.isApplicant == true)
                                        clubsViewModel.CancelApplication(RequestCancelApplication(RequestCancel(club.club.id)), club)
                                    else clubsViewModel.ApplyForMembership(
                                        RequestApplyForMembership(
                                            RequestMembership(club.club.id)
                                        )
                                    , club)
                                })
                        }
                    }

                    // A second full-size Box pins the button to the bottom-right corner, 20dp from
                    // the right edge and 30dp from the bottom.
                    Box(
                        Modifier
                            .fillMaxSize()
                            .padding(end = 20.dp, bottom = 30.dp),
                        contentAlignment = Alignment.BottomEnd
                    ){
                        FloatingActionButton(
                            onClick = {findNavController().navigate(R.id.new_club)},
                            backgroundColor = colorResource(id = R.color.colorPrimaryVariant),
                        ){
                            // A null contentDescription gives the icon no spoken label.
                            Icon(
                                Icons.Default.Add,
                                tint = Color.White,
                                contentDescription = null
                            )
                        }
                    }

                    // An empty or whitespace-only error hides the message; otherwise it is centred
                    // over the list.
                    if (state.error.isNotBlank()) {
                        Text(
                            text = state.error,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 20.dp)
                                .align(Alignment.Center),
                            color = colorResource(id = R.color.black),
                            textAlign = TextAlign.Center,
                        )
                    }

                    // This spinner follows state.isLoading, independently of the loading value
                    // drawn below.
                    if (state.isLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier.align(Alignment.Center)
                        )
                    }

                    // Drawn last, so the overlay sits above every other element when shown.
                    CircularIndeterminateProgressBar(isDisplayed = showProgressDialog )
                }
            }
        }


    }
}
