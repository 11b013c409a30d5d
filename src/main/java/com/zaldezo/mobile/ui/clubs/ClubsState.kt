/*
 * Holds the clubs screen's loading flag, club list and error message.
 */
package com.zaldezo.mobile.ui.clubs

import com.zaldezo.mobile.datamodels.clubs.Clubs

data class ClubsState(
    val isLoading: Boolean = false,
    val clubs: Clubs = Clubs(emptyList(), 0),
    val error: String = "",
)
