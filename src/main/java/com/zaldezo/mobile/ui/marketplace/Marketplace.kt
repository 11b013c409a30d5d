/*
 * Hosts the site's exchange page in a WebView wrapped in Compose inside a fragment, and sends
 * selected links to native screens instead. Marketplace passes the shared auth view model, the nav
 * controller and the activity to the WebView composable. Before loading the page, the composable
 * sets a cookie that carries the access token and the serialized user. It then intercepts every
 * link. Sign-up links open a dialog, ticker links open fund info, paper-trade links open paper
 * trades, and other links load only on the site's exchange path. The two native routes need a
 * non-null access token; without one the sign-up dialog appears.
 */
package com.zaldezo.mobile.ui.marketplace

import android.app.AlertDialog
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.google.gson.Gson
import com.zaldezo.mobile.R
import com.zaldezo.mobile.repository.TokenInstance
import com.zaldezo.mobile.ui.login.AuthViewModel
import java.net.URLEncoder

class Marketplace : Fragment() {

    /**
     * Scoped to the host activity, so it holds the same user state as other fragments of that
     * activity.
     */
    val vmAuth: AuthViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        return ComposeView(requireContext()).apply {
            setContent {
                WebView(vmAuth, findNavController(), requireActivity())
            }
        }
    }
}

@Composable
private fun WebView(model: AuthViewModel, controller: NavController, activity: FragmentActivity) {
    // The factory runs only when the view is created, so the cookie and start URL reflect the
    // token and user at that moment.
    AndroidView(factory = { context ->

        val listOfUrls = listOf("app/mobilewebviewpapertrades/exchange/")
        val toPaperTrades = listOf("app/mobilewebviewpapertrades/details/")
        val toTickerDetails = listOf("redirect_to_mobile_app=true")

        val listOfSignUp = listOf("action=ask_for_sign_up")

        val webView = WebView(context).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)

            webViewClient = object : WebViewClient() {
                // Returning true cancels the load inside the WebView; false lets it proceed.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                    // Sign-up links are checked first, so they win over every other route.
                    for (signUpLink in listOfSignUp) {
                        if (url.contains(signUpLink)) {
                            showSignUpDialog(activity, this@apply.findNavController())
                            return true
                        }
                    }

                    var preferredRoute = "self"

                    for (tickerDetailsLink in toTickerDetails)
                        if (url.contains(tickerDetailsLink))
                            preferredRoute = "toTickerDetails"

                    // Runs after the ticker check, so a URL matching both patterns goes to paper
                    // trades.
                    for (paperTradesLink in toPaperTrades)
                        if (url.contains(paperTradesLink))
                            preferredRoute = "toPaperTrades"

                    when (preferredRoute) {
                        "self" -> {
                            // Only exchange pages are loaded inside the WebView; any other link is blocked
                            var overrideUrlLoading = true

                            if (isZaldezoUrl(url)) {
                                for (item in listOfUrls) {
                                    if (url.contains(item))
                                        overrideUrlLoading = false
                                }
                            }
                            return overrideUrlLoading
                        }
                        "toTickerDetails" -> {
                            if (TokenInstance.accessToken != null) {
                                val bundle = Bundle()
                                // A missing fundId becomes 0, and a missing ticker becomes an
                                // empty string. A fundId that is not numeric makes toInt throw.
                                bundle.putInt("fundId", Uri.parse(url).getQueryParameter("fundId")?.toInt() ?: 0)
                                bundle.putString("ticker", Uri.parse(url).getQueryParameter("ticker") ?: "")
                                this@apply.findNavController().navigate(R.id.fundInfoFragment, bundle)
                                return true
                            } else showSignUpDialog(activity, this@apply.findNavController())
                        }
                        "toPaperTrades" -> {
                            // Paper-trade links off the site are dropped silently, before the
                            // token is checked.
                            if (!isZaldezoUrl(url)) return true
                            if (TokenInstance.accessToken != null) {
                                val bundle = Bundle()
                                bundle.putString("urlPaperTrades", url)
                                this@apply.findNavController().navigate(R.id.paper_trades, bundle)
                                return true
                            } else showSignUpDialog(activity, this@apply.findNavController())
                        }
                    }
                    // Also reached after either native route shows the sign-up dialog, so the link
                    // never loads in place.
                    return true
                }
            }
        }

        val cxUserJson = if (model.cxUser.value != null) URLEncoder.encode(Gson().toJson(model.cxUser.value), "utf-8")
        .replace("\n\r", "").replace("+", "")
        else null

        WebView.setWebContentsDebuggingEnabled(
            (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)

        CookieManager.getInstance().apply {
            setAcceptCookie(true)
            // A null token or user is sent as "{}". The user JSON has every "+" removed, so
            // spaces, which URLEncoder writes as "+", are lost. The secure attribute limits the
            // cookie to https requests.
            setCookie(
                "https://zaldezo.com/",
                "WEBVIEW_AUTH_PARAMS=token=${TokenInstance.accessToken ?: "{}"}&cx_user=${cxUserJson ?: "{}"}; secure"
            )
        }

        webView.loadUrl("https://zaldezo.com/app/mobilewebviewpapertrades/exchange/")

        return@AndroidView webView
    })
}

/**
 * A URL with no host returns false.
 */
private fun isZaldezoUrl(url: String): Boolean {
    val uri = Uri.parse(url)
    val host = uri.host?.lowercase() ?: return false
    // The leading dot in ".zaldezo.com" makes shop.zaldezo.com pass while otherzaldezo.com fails.
    return uri.scheme.equals("https", ignoreCase = true) &&
        (host == "zaldezo.com" || host.endsWith(".zaldezo.com"))
}

/**
 * The controller is the WebView's nav controller. Only YES acts, by navigating to login. NO and
 * cancelling just close the dialog.
 */
private fun showSignUpDialog(activity: FragmentActivity, controller: NavController){
    val builder = AlertDialog.Builder(activity)
    builder.setTitle("SIGN UP")
    builder.setMessage("Authorized users only. Would you like to sign up?")

    builder.setCancelable(true)

    builder.setOnCancelListener { }

    builder.setPositiveButton("YES") { _, _ ->
        controller.navigate(R.id.login)
    }

    builder.setNegativeButton("NO,THANKS") { _, _ -> }
    builder.create()
    builder.show()
}
