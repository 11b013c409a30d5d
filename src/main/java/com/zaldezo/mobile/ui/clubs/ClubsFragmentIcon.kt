package com.zaldezo.mobile.ui.clubs

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import com.zaldezo.mobile.R

/**
 * White "add" icon for the clubs screen.
 */
internal val clubsFragmentIcon: @Composable () -> Unit = {
    Icon(
        imageVector = ImageVector.vectorResource(id = R.drawable.ic_baseline_add_24),
        contentDescription = "Club",
        tint = colorResource(id = R.color.white)
    )
}
