/*
 * Shows a watchlist web page inside a WebView and keeps the user's access token fresh for it.
 * show() sets up the WebView, puts the token and the serialized user into an auth cookie, and
 * loads the page. Once a user is known, setTimer() schedules a refresh through the shared
 * AuthViewModel and listens for the result. Each refresh stores and persists the new token,
 * restarts the timer, and passes the token to the page. The WebView client decides where each link
 * goes: the sign-up dialog, an external browser via single sign-on, the fund details screen, or
 * the WebView itself.
 */
package com.zaldezo.mobile.ui.watchlist

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.gson.Gson
import com.zaldezo.mobile.R
import com.zaldezo.mobile.databinding.FragmentWatchlistWebViewBinding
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

class WatchlistWebViewFragment : Fragment(R.layout.fragment_watchlist_web_view) {
    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentWatchlistWebViewBinding

    /**
     * Scoped to the activity, so other screens share this instance and its refresh state.
     */
    val vmAuth: AuthViewModel by activityViewModels()

    /**
     * Null until show() runs; the refresh observer uses it to choose between pushing the token
     * into the page and rebuilding the page.
     */
    var webView: WebView? = null
    val TAG: String = "WatchlistWebViewFragment"
    val repository: Repository = Repository()

    /**
     * At most one timer should run: every place that starts a timer cancels the previous one
     * first.
     */
    var countDownTimer: Timer? = null
    var job: Job? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentWatchlistWebViewBinding.bind(view)
        // Loads the page right away, possibly before a user is known; the cookie then carries "{}"
        // for cx_user.
        show()

        vmAuth.cxUser.observe(viewLifecycleOwner, {

            // Called on every change of the user, including the value already held when observing
            // starts, so the timer is rescheduled each time.
            if (vmAuth.cxUser.value != null) setTimer()


        })

    }


    /**
     * Start and tick interval are both the duration, so all the work is in onFinish. A duration of
     * zero or less makes CountDownTimer call onFinish at once from start().
     */
    inner class Timer(duration: Long) :  CountDownTimer(duration,duration){

        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            // The refresh result does not come back here; it arrives through refreshTokenResult,
            // which setTimer observes.
            lifecycleScope.launch {
                vmAuth.refreshToken()
            }
        }




    }


    private fun setTimer() {
        countDownTimer?.cancel()

        // Refresh at once when the token expires within five seconds, otherwise when the timer runs out
        val accessKeyExpiresOn = TokenInstance.accessKeyExpiresOn
        // With no known expiry, no timer is started and only the result observer below is
        // attached.
        if (accessKeyExpiresOn != null) {
            // Expiry is in epoch milliseconds. A token expiring in 3 s is refreshed now; one
            // expiring in 60 s gets a 60-second timer.
            if (accessKeyExpiresOn < (LocalDateTime.now().plusSeconds(5)
                    .toInstant(ZoneOffset.UTC)).toEpochMilli()
            ) {
                lifecycleScope.launchWhenCreated {
                    vmAuth.refreshToken()
                }
            }
            else {
                // Milliseconds left until expiry. For example, an expiry 60,000 ms from now gives
                // Timer(60000).
                val expires = TokenInstance.accessKeyExpiresOn!! - (
                        LocalDateTime.now().toInstant(
                    ZoneOffset.UTC).toEpochMilli()
                        )

                countDownTimer = Timer(expires)
                countDownTimer?.start()
                // Rebuilds the page so its cookie holds the current token.
                show()
            }
        }

        // setTimer runs on each user change; removing the observer first keeps refresh results
        // from being handled by several stacked observers.
        vmAuth.refreshTokenResult.removeObservers(viewLifecycleOwner)
        vmAuth.refreshTokenResult.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let {
            when (it) {
                is Resource.Success -> {
                    // Expiry is computed as now plus expiresIn seconds and saved on the token in
                    // epoch milliseconds. The token is then made current and persisted under
                    // "Token".
                    it.data?.let { token ->
                        token.accessToken?.let { access ->

                            val expiresIn: Long = LocalDateTime
                                .now()
                                .plusSeconds(access.expiresIn.toLong())
                                ?.atZone(ZoneOffset.UTC)
                                ?.toInstant()
                                ?.toEpochMilli() ?: 0
                            access.expiresOn = expiresIn
                            TokenInstance.set(token)
                            ModelPreferencesManager.put(token, "Token")

                            countDownTimer?.cancel()
                            // The timer fires 10 s before expiresIn runs out. For example,
                            // expiresIn 3600 gives (3600 - 10) * 1000 = 3,590,000 ms. If expiresIn
                            // is under 10, the duration is negative and the refresh happens
                            // immediately.
                            countDownTimer = Timer((TokenInstance.accessKeyExpiresIn - 10).toLong() * 1000)
                            countDownTimer?.start()

                            webView?.let { view ->
                                if (!view.isActivated) view.isActivated = true
                                // The page must define ZALDEZO.WebView.SET_ACCESS_TOKEN; with no
                                // WebView yet, show() builds one with the new token in its cookie.
                                view.loadUrl(
                                    "javascript:ZALDEZO.WebView.SET_ACCESS_TOKEN( " + TokenInstance.accessToken + " )"
                                )
                            } ?: show()
                        } ?: run {

                            // A success with no access token is treated as signed out.
                            Toast.makeText(requireContext(),"Please login",Toast.LENGTH_SHORT).show()
                            findNavController().navigate(R.id.onboardingFragment)

                        }
                    }
                }
                is Resource.Error -> {
                    it.message?.let { message ->
                        Toast.makeText(
                            requireContext(),
                            message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                        // After an error, the timer is rescheduled with the same formula, so
                        // another refresh is attempted later.
                        countDownTimer?.cancel()
                         countDownTimer = Timer((TokenInstance.accessKeyExpiresIn - 10).toLong() * 1000)
                         countDownTimer?.start()
                }
                is Resource.Message -> TODO()
                is Resource.Loading -> TODO()
                is Resource.EndLoading -> TODO()

            }
            }
        }
    }

      /**
       * Called from onViewCreated, from setTimer, and after a refresh when no WebView is held.
       * Each call reinstalls the client, resets the cookie and reloads the page.
       */
      fun show(){

        val webview = binding.webview

        // All the lists below match by substring anywhere in the URL, including the query string.
        val watchlistPages = listOf("/app-ng-webview/watchlist/mobile-watchlist")
        val paymentPages = listOf("/app/generalinfo/pricing", "/app/user/memberships/level")
        val fundInfoPages = listOf("redirect_to_mobile_app=true")
        val fromMobileApp = "&fromMobileApp=true&fromMobileAppParam=appscheme://mobile/watchlist"

        val signUpPages = listOf("action=ask_for_sign_up")

        // The client below captures this variable. Because it is assigned after the client is
        // installed, the interceptor reads its latest value.
        var cxUser: String? = null

        with(webview) {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = object : WebViewClient() {

                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                    // The sign-up check runs first and wins over every other route.
                    for (page in signUpPages) if (url.contains(page)) {
                        showSignUpDialog()
                        return true
                    }
                    var target = "self"
                    for (page in paymentPages) if (url.contains(page)) target = "payment"

                    // This check runs after the payment check, so a URL matching both goes to
                    // ticker details.
                    for (page in fundInfoPages) if (url.contains(page)) target = "toTickerDetails"

                    when (target) {
                        "toTickerDetails" -> {
                            val bundle = Bundle()
                            // A missing fundId becomes 0 and a missing ticker becomes ""; a
                            // non-numeric fundId makes toInt throw NumberFormatException.
                            bundle.putInt("fundId", Uri.parse(url).getQueryParameter("fundId")?.toInt() ?: 0)
                            bundle.putString("ticker", Uri.parse(url).getQueryParameter("ticker")?: "")
                            findNavController().navigate(R.id.fundInfoFragment, bundle)

                        }
                        "self" -> {
                            var proceed = true
                            // Watchlist URLs get a fresh auth cookie and returning false lets the
                            // WebView load them itself; any other URL is not loaded.
                            for (page in watchlistPages) if (url.contains(page)) {
                                WebView.setWebContentsDebuggingEnabled(isDebuggableBuild())
                                val cookieManager = android.webkit.CookieManager.getInstance()
                                cookieManager.setAcceptCookie(true)

                                // Same cookie format as at the end of show(); "{}" stands in for a
                                // missing token or user.
                                val params = "token=" +
                                        (TokenInstance.accessToken ?: "{}") + "&cx_user=" +
                                        (cxUser ?: "{}")

                                cookieManager.setCookie(
                                    "https://app-host.example/",
                                    "WEBVIEW_AUTH_PARAMS=" + params + "; secure"
                                )

                                proceed = false
                            }
                            return proceed

                        }
                        "payment" -> {
                            // Runs in the view's scope, so it is cancelled when the view is
                            // destroyed. It fetches a single sign-on token and opens the original
                            // page in an external browser, adding the fromMobileApp query. For
                            // example, path /app/generalinfo/pricing with query a=1 becomes
                            // url=encode("/app/generalinfo/pricing?") followed by encode("a=1" +
                            // fromMobileApp).
                            viewLifecycleOwner.lifecycleScope.launch {
                                try {
                                    val response = repository.GetAuthSSOToken()
                                    if (response.isSuccessful) {
                                        val token = response.body()
                                        token?.let {
                                            val newUrl = "https://app-host.example/sso/redirect?" +
                                                    "token=" + URLEncoder.encode(token.token, "utf-8") + "&" +
                                                    "url=" + URLEncoder.encode(Uri.parse(url).path + "?", "utf-8") +
                                                    URLEncoder.encode((Uri.parse(url).query ?: "") + fromMobileApp, "utf-8")
                                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(newUrl)))
                                        }
                                    } else {
                                        // A toast appears when there is a message or the code
                                        // differs from 200.
                                        if (response.message().isNotEmpty() || response.code() != HttpURLConnection.HTTP_OK)
                                            Toast.makeText(requireContext(), "${response.message()} ${response.code()}",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                    }

                                } catch (e: ActivityNotFoundException) {
                                    Toast.makeText(requireContext(),
                                        "No application can handle this request." +
                                                " Please install a webbrowser", Toast.LENGTH_SHORT).show()
                                    Log.e(TAG, "No browser for the payment page", e)
                                } catch (e: IOException) {
                                    Toast.makeText(requireContext(), "Network Failure", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                    // Returning true stops the WebView from loading the URL. This covers payment,
                    // fund details, and any "self" URL that is not a watchlist page.
                    return true
                }

            }
        }
        webView = webview


        // Spaces come out of URLEncoder as "+", and removing "+" drops them from the encoded JSON.
        vmAuth.cxUser.value.let { user->
            if (user != null) {
                cxUser = URLEncoder.encode(Gson().toJson(vmAuth.cxUser.value), "utf-8")
                    .replace("\n\r", "")
                    .replace("+", "")
            }
        }

            val url = "https://app-host.example/app-ng-webview/watchlist/mobile-watchlist?assetClasses=C"


        // Remote debugging of page contents is on only for debuggable builds.
        WebView.setWebContentsDebuggingEnabled(isDebuggableBuild())
        val cookieManager = android.webkit.CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)

        val params = "token=" +
                (TokenInstance.accessToken ?: "{}") + "&cx_user=" +
                (cxUser ?: "{}")

        // The cookie is set before loadUrl so the first page request carries it.
        cookieManager.setCookie(
            "https://app-host.example/",
            "WEBVIEW_AUTH_PARAMS=" + params + "; secure"
        )

        // webView now holds the WebView assigned above, so this always loads.
        webView?.loadUrl(url)


    }

    /**
     * True when the installed app carries FLAG_DEBUGGABLE.
     */
    private fun isDebuggableBuild(): Boolean =
        (requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling the timer keeps onFinish from starting a refresh after the view is gone.
        webView?.destroy()
        countDownTimer?.cancel()
    }

    /**
     * YES goes to login; NO and cancel only close the dialog.
     */
    private fun showSignUpDialog() {
           AlertDialog.Builder(requireActivity()).apply {
            setTitle("SIGN UP")
        setMessage("Authorized users only. Would you like to sign up?")
            setCancelable(true)
            setOnCancelListener {}
            setPositiveButton("YES") { _, _ ->
                findNavController().navigate(R.id.login)
            }
            setNegativeButton("NO,THANKS") { _, _ -> }
            create()
        }.show()
    }

    private fun hideProgressBar() {
        // INVISIBLE hides the bar but keeps its layout space.
        binding.loadingProgressBar.visibility = View.INVISIBLE
    }

    private fun showProgressBar() {
        binding.loadingProgressBar.visibility = View.VISIBLE
    }
}
