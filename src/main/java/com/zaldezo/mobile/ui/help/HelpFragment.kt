/*
 * Shows a help page in a WebView. Once the view exists, show() enables JavaScript and DOM storage,
 * limits navigation to one path and loads the FAQ page. An inner countdown timer refreshes the
 * token on the activity-shared auth view model when it finishes.
 */
package com.zaldezo.mobile.ui.help

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.zaldezo.mobile.R
import com.zaldezo.mobile.databinding.FragmentHelpBinding
import com.zaldezo.mobile.ui.login.AuthViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HelpFragment : Fragment(R.layout.fragment_help) {

    val TAG = "HelpFragment"

    lateinit var binding: FragmentHelpBinding
    var webView: WebView? = null
    var countDownTimer: Timer? = null

    val vmAuth: AuthViewModel by activityViewModels()
    var job: Job? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // show() reads binding, so binding must be assigned before show() is called.
        binding = FragmentHelpBinding.bind(view)
        show()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun show() {
        val webview = binding.webview

        val list = listOf("app/mobilewebviewgeneralinfo/")

        webview.settings.javaScriptEnabled = true
        webview.settings.domStorageEnabled = true

        webview.webViewClient = object : WebViewClient() {

            // Only URLs matching an entry of the list are loaded in the WebView; all others are blocked.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                return !list.any { url.contains(it) }
            }

        }


        webview.loadUrl("https://webapp.example/app/mobilewebviewgeneralinfo/faq?cx_user={}")
        webView = webview

    }

    /**
     * The tick interval equals the total duration, so onTick does nothing and only onFinish has an
     * effect.
     */
    inner class Timer(millis: Long) : CountDownTimer(millis, millis) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() {
            // The refresh runs in the fragment's lifecycle scope and is cancelled if the fragment
            // is destroyed.
            lifecycleScope.launch {
                vmAuth.refreshToken()
            }
        }
    }


}
