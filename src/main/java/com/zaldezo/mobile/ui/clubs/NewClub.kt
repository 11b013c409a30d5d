/*
 * A fragment shows a Compose view that embeds an Android WebView for the club-creation web page.
 * Before the page loads, the WebView composable turns the current user from the activity-scoped
 * auth view model into JSON and URL-encodes it. It then writes that user and the access token into
 * a cookie for the web app's origin. Links whose URL contains a listed path stay in the WebView.
 */
package com.zaldezo.mobile.ui.clubs

import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.gson.Gson
import com.zaldezo.mobile.repository.TokenInstance
import com.zaldezo.mobile.ui.login.AuthViewModel
import java.net.URLEncoder

class NewClub: Fragment() {
    /**
     * Scoped to the activity, so the fragment reads the same AuthViewModel and user state that the
     * login flow set.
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

@Composable
fun WebView(model: AuthViewModel) {
    var cxUser: String? = null
    AndroidView(
        factory = {
            context ->
            WebView(context).apply {
                val requiredApps = listOf(
                     "app/trader-club/create"
                )
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                webViewClient = object : WebViewClient() {
                    // Only URLs of the listed pages stay inside this WebView
                    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                        // For example, ".../app/trader-club/create?step=2" contains the listed
                        // path, so this returns false and the WebView loads it; any other URL
                        // returns true.
                        var shouldOverride = true
                        requiredApps.forEach { if (url.contains(it)) shouldOverride = false }
                        return shouldOverride
                    }
                }
                // This runs only in the factory, so the cookie keeps the user from when the view
                // was created. URLEncoder turns spaces into "+", which the next step strips. With
                // no user, cxUser stays null.
                cxUser = model.cxUser.value?.let { URLEncoder.encode(Gson().toJson(it), "utf-8") }
                    ?.replace("\n\r", "")
                    ?.replace("+", "")
                WebView.setWebContentsDebuggingEnabled(
                    (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
                )
                CookieManager.getInstance().setAcceptCookie(true)
                // This must run before loadUrl so the first request carries the cookie. A missing
                // token or user is sent as "{}".
                CookieManager.getInstance().setCookie("https://webapp.example/", "WEBVIEW_AUTH_PARAMS=token=${TokenInstance.accessToken ?: "{}"}&cx_user=${cxUser ?: "{}"}; secure")
                loadUrl("https://webapp.example/app/trader-club/create")
            }
        }
    )
}
