/*
 * Shows a paper-trades web page in a WebView and keeps the user's access token fresh while the
 * page is open. onViewCreated binds the layout and loads the page through show; each time the auth
 * view model reports a user, setTimer either refreshes the token at once or starts a one-shot
 * Timer that refreshes it at expiry. Each refresh result restarts the timer and passes the new
 * token into the page through a JavaScript call. The WebView client sends sign-up links to a
 * dialog, payment links to an external browser through a single sign-on redirect, and ticker links
 * to the fund info screen, and keeps only app-host paper-trade pages in the WebView. webView,
 * countDownTimer and TokenInstance are shared across these paths, and onDestroyView destroys the
 * view and cancels the timer.
 */
package com.zaldezo.mobile.ui.papertrades

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.google.gson.Gson
import com.zaldezo.mobile.R
import com.zaldezo.mobile.databinding.FragmentPaperTradesBinding
import com.zaldezo.mobile.repository.ModelPreferencesManager
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.repository.TokenInstance
import com.zaldezo.mobile.ui.login.AuthViewModel
import com.zaldezo.mobile.util.Resource

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URLEncoder
import java.time.LocalDateTime
import java.time.ZoneOffset

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PaperTradesFragment : Fragment(R.layout.fragment_paper_trades) {

    lateinit var binding: FragmentPaperTradesBinding
    var job: Job? = null
    /**
     * At most one refresh timer should be pending, so every code path cancels the old Timer before
     * it assigns a new one.
     */
    var countDownTimer: Timer? = null
    val vmAuth by activityViewModels<AuthViewModel>()
    val TAG = "PaperTradesFragment"
    /**
     * Stays null until show runs; the refresh handler uses null here to decide whether to build
     * the page.
     */
    var webView : WebView? = null
    val repository = Repository()

    val args by navArgs<PaperTradesFragmentArgs>()
    /**
     * show runs before a user may be known, so the first load can send "{}" as cx_user in the auth
     * cookie.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentPaperTradesBinding.bind(view)

        show()

        vmAuth.cxUser.observe(viewLifecycleOwner, Observer {
            // A null user leaves any running timer untouched; every non-null emission calls
            // setTimer again.
            if (vmAuth.cxUser.value != null) {
                setTimer()
            }
        })

    }

    private fun setTimer() {
        //  check if the token expires within the next five seconds and send refresh token command
        countDownTimer?.cancel()
        // With a null expiry, no refresh is scheduled and only the result observer is attached.
        // Example: an expiry 3 000 ms away is under the 5 s margin, so the token is refreshed at
        // once; an expiry 60 000 ms away starts a Timer of 60 000 ms instead.
        TokenInstance.accessKeyExpiresOn?.let { expiresOn->
            if (expiresOn < LocalDateTime.now().plusSeconds(5).toInstant(ZoneOffset.UTC).toEpochMilli())
                lifecycleScope.launchWhenCreated {
                    vmAuth.refreshToken()
                }
            else {
                val tickTime = (TokenInstance.accessKeyExpiresOn!! -
                        LocalDateTime.now().toInstant(ZoneOffset.UTC).toEpochMilli())
                countDownTimer = Timer(tickTime)
                countDownTimer?.start()
                show()
            }
        }
        // setTimer runs on every user emission, so the old observer is removed first to keep
        // observers from piling up.
        vmAuth.refreshTokenResult.removeObservers(viewLifecycleOwner)
        vmAuth.refreshTokenResult.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandled()?.let { result ->
                when (result) {
                    is Resource.Success -> {
                        result.data?.let { token ->
                            token.accessToken?.let { access->
                                val expire = LocalDateTime.now().plusSeconds(access.expiresIn.toLong())
                                // Stores the expiry as epoch millis of now plus expiresIn seconds,
                                // which is the form setTimer compares against.
                                access.expiresOn = expire.atZone(ZoneOffset.UTC).toInstant().toEpochMilli()
                                TokenInstance.set(token)
                                ModelPreferencesManager.put(token, "Token")
                                countDownTimer?.cancel()
                                // The next refresh fires 10 s before expiry. Example: an expiresIn
                                // of 3600 gives (3600 - 10) * 1000 = 3 590 000 ms.
                                countDownTimer = Timer((TokenInstance.accessKeyExpiresIn - 10) * 1000L)
                                countDownTimer?.start()
                                // The token is handed to the page script only while an app-host
                                // page is shown.
                                if (isAppUrl(webView?.url))
                                    webView?.loadUrl("javascript:ZALDEZO.WebView.SET_ACCESS_TOKEN( ${TokenInstance.accessToken} )")
                                webView?: run { show() }
                            }?: run {
                                // A success that carries no access token is treated as logged out,
                                // and the user is sent to onboarding.
                                Toast
                                    .makeText(requireContext(), "Please login", Toast.LENGTH_SHORT)
                                    .show()
                                this.findNavController().navigate(R.id.onboardingFragment)
                            }
                        }
                    }
                    is Resource.Error -> {
                        result.message?.let { Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show() }
                        countDownTimer?.cancel()
                        // After a failed refresh, the retry is scheduled with the same interval
                        // taken from the stored token.
                        countDownTimer = Timer((TokenInstance.accessKeyExpiresIn - 10) * 1000L)
                        countDownTimer?.start()
                    }
                    is Resource.EndLoading -> TODO()
                    is Resource.Loading -> TODO()
                    is Resource.Message -> TODO()
                }
            }
        })
    }
    
    /**
     * Every call rebuilds the WebViewClient and reloads the page, whether it comes from
     * onViewCreated, setTimer or a refresh with no WebView.
     */
    fun show() {

        webView = binding.webview

        var url : String? = null
        // URLEncoder writes spaces as "+", so removing "+" here drops the encoded spaces from the
        // user JSON.
        var cxUserJson = vmAuth.cxUser.value?.let {
                URLEncoder.encode(Gson().toJson(vmAuth.cxUser.value), "utf-8")
                    .replace("\n\r", "").replace("+", "")
        }
        val urlList = listOf("/app/mobilewebviewpapertrades/")
        val urlPaymentList = listOf("/app/generalinfo/pricing", "/app/user/memberships/level")
        val urlRedirectList = listOf("redirect_to_mobile_app=true")
        val signupList = listOf("action=ask_for_sign_up")
        // Appended to the payment page query so the web side can tell the request came from this
        // app and link back to it.
        val fromMobileApp = "&fromMobileApp=true&fromMobileAppParam=exampleapp://mobile/papertrades"

        webView!!.settings.javaScriptEnabled = true
        webView!!.settings.domStorageEnabled = true

        webView!!.webViewClient = object: WebViewClient() {

            // A sign-up match wins outright. A ticker redirect match is checked after the payment
            // match and overrides it when both appear.
            override fun shouldOverrideUrlLoading(view: WebView?, newUrl: String): Boolean {
                signupList.forEach {
                    if (newUrl.contains(it)) {
                        showSignUpDialog()
                        return true
                    }
                }
                var urlTo = "self"
                var fundId = -1
                urlPaymentList.forEach {
                    if (newUrl.contains(it))
                        urlTo = "payment"
                }
                urlRedirectList.forEach {
                    if (newUrl.contains(it))
                        urlTo = "toTickerDetails"
                }
                when (urlTo) {
                    "payment" -> {
                        //  open browser to payment url
                        viewLifecycleOwner.lifecycleScope.launch {
                            try {
                                // The WebView load is already refused, because this method returns
                                // true right away while the token request runs in the coroutine.
                                val response = repository.GetAuthSSOToken()

                                if (response.isSuccessful) {
                                    // Example: path /app/generalinfo/pricing with query a=1 gives
                                    // url=encode("/app/generalinfo/pricing?") followed by
                                    // encode("a=1" + fromMobileApp).
                                    response.body()?.let { ssoToken ->
                                        val urlpayment = "https://app.example/sso/redirect?token=" +
                                                URLEncoder.encode(ssoToken.token, "utf-8") +
                                                "&url=" + URLEncoder.encode(Uri.parse(newUrl).path + '?', "utf-8") +
                                                URLEncoder.encode((Uri.parse(newUrl).query ?: "") + fromMobileApp, "utf-8")

                                        startActivity(
                                            Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(urlpayment)
                                            )
                                        )
                                    }
                                } else {
                                    // A toast is shown with the HTTP message and code when either
                                    // one is informative.
                                    if (response.message().isNotEmpty() || response.code() != HttpURLConnection.HTTP_OK)
                                        Toast.makeText(
                                            requireContext(),
                                            response.message() + " " + response.code(),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                }
                            } catch (e: ActivityNotFoundException) {
                                //  no application can open the payment url
                                Toast.makeText(
                                    requireContext(),
                                    "No application can handle this request. Please install a webbrowser",
                                    Toast.LENGTH_SHORT
                                ).show()
                                Log.e(TAG, "No browser for the payment page", e)
                            } catch (e: IOException) {
                                // Network errors from the token request end up here.
                                Toast.makeText(requireContext(), "Network Failure", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    "toTickerDetails" -> {          //  navigate to Ticker Details Page -->
                        // A missing fundId becomes 0 and a missing ticker becomes an empty string.
                        fundId = Uri.parse(newUrl).getQueryParameter("fundId")?.toInt() ?: 0
                        val ticker = Uri.parse(newUrl).getQueryParameter("ticker") ?: ""
                        val bundle = Bundle()
                        bundle.putInt("fundId", fundId) // put integer
                        bundle.putString("ticker", ticker)
                        findNavController().navigate(R.id.fundInfoFragment, bundle)
                    }
                    else -> {
                        //  urls from the list are loaded in the webview
                        urlList.forEach {
                            if (isAppUrl(newUrl) && newUrl.contains(it))
                                return false
                        }
                    }
                }
                //  all other urls are not loaded in the webview
                return true
            }
        }

        // A URL passed as a navigation argument is used only if it points to the app host;
        // otherwise the default page loads with the auth cookie.
        args.urlPaperTrades?.takeIf { isAppUrl(it) }?.let {
            webView?.loadUrl(it)
        }?: run {
            url = "https://app.example/app/mobilewebviewpapertrades/?assetClasses=C"
            // Remote WebView debugging is switched on only for debuggable builds.
            if ((requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                WebView.setWebContentsDebuggingEnabled(true);
            CookieManager.getInstance().setAcceptCookie(true)
            // The page reads the token and the user JSON from this cookie, and "{}" stands in for
            // whichever is absent.
            val authParams = "token=${TokenInstance.accessToken ?: "{}"}&cx_user=${cxUserJson ?: "{}"}"
            CookieManager.getInstance().setCookie("https://app.example/",
                "WEBVIEW_AUTH_PARAMS=${authParams}; secure")
            webView?.loadUrl(url!!)
        }
    }
    private fun isAppUrl(url: String?): Boolean {
        val uri = url?.let { Uri.parse(it) } ?: return false
        return uri.scheme == "https" && uri.host == "app.example"
    }
    override fun onDestroyView() {
        super.onDestroyView()
        webView?.destroy()
        // Cancelling stops onFinish from starting a refresh after the view is gone.
        countDownTimer?.cancel()
    }
    /**
     * YES goes to login, while NO and cancel only close the dialog.
     */
    internal fun showSignUpDialog() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle("SIGN UP")
        builder.setMessage("Authorized users only. Would you like to sign up?")

        builder.setCancelable(true)
        builder.setOnCancelListener {}

        builder.setPositiveButton(
            "YES"
        ) { dialog, id ->
            findNavController().navigate(R.id.login)
        }

        builder.setNegativeButton(
            "NO,THANKS"
        ) { dialog, id -> }

        builder.create()
        // Builder.show creates and shows its own dialog, so the result of create above is unused.
        builder.show()
    }
    /**
     * The tick interval equals the total length, so onTick does nothing useful and only onFinish
     * matters. It starts a refresh whose result the setTimer observer handles, and that handler
     * starts the next Timer.
     */
    inner class Timer(millis: Long)
        : CountDownTimer(millis, millis) {
        override fun onTick(millisUntilFinished: Long) {
        }
        override fun onFinish() {
            lifecycleScope.launch {
                vmAuth.refreshToken()
            }
        }
    }
    /**
     * Sets the visibility of the layout's loading progress bar.
     */
    private fun hideProgressBar() {
        binding.loadingProgressBar.visibility = View.INVISIBLE
    }
    private fun showProgressBar() {
        binding.loadingProgressBar.visibility = View.VISIBLE
    }
}
