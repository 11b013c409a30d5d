package com.zaldezo.mobile.ui.clubs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.zaldezo.mobile.ui.login.AuthViewModel

class NewClub: Fragment() {
    /**
     * Shared with the host activity, so this screen reads the same AuthViewModel, and its cxUser,
     * that the activity holds.
     */
    val vmAuth by activityViewModels<AuthViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent { WebView(model = vmAuth) }
        }
    }
}
