/*
 * Shows a ticker-search web page inside a WebView and keeps the signed-in user's access token
 * fresh while the page is open. onViewCreated loads the page at once and, whenever the observed
 * user is non-null, setTimer arms a countdown to the token's expiry. When the countdown ends, the
 * view model refreshes the token, and the refreshTokenResult observer stores the new token, rearms
 * the timer and passes the token into the page. show sets up the WebView, puts the token and the
 * user JSON into a cookie for the site root, and decides for each navigation whether to load it
 * inside, open an SSO payment link in a browser, move to another destination in the app or ask the
 * user to sign up. The countDownTimer and webView fields are shared by these paths.
 */
package com.zaldezo.mobile.ui.fundinfo

import android.content.ActivityNotFoundException
import android.content.DialogInterface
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
import com.zaldezo.mobile.databinding.FragmentFundInfoBinding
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

class FundInfoFragment : Fragment(R.layout.fragment_fund_info) {

    /**
     * Assigned in onViewCreated; show and the progress bar helpers read it, so they must not run
     * before then.
     */
    lateinit var binding: FragmentFundInfoBinding
    /**
     * Scoped to the activity, so the user and the refresh results are the same instance the rest
     * of the activity sees.
     */
    val vmAuth: AuthViewModel by activityViewModels()
    val TAG = "TickerInfoFragment"
    val repository = Repository()
    val args: FundInfoFragmentArgs by navArgs()
    /**
     * Holds the running Timer; each place that creates a new one cancels the previous one first,
     * so refreshes are not scheduled twice.
     */
    var countDownTimer: Timer? = null
    var job: Job? = null
    /**
     * Set by show; when it is non-null, a refreshed token is handed to the loaded page instead of
     * reloading it.
     */
    var webView: WebView? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentFundInfoBinding.bind(view)
        // Loads the page before a user is known; the cookie then carries "{}" for both values.
        show()
        // setTimer runs on each change of cxUser, including the current value if one is already
        // set, and only for a non-null user.
        vmAuth.cxUser.observe(viewLifecycleOwner, Observer {
            if (vmAuth.cxUser.value != null) {
               setTimer()
            }
        })

    }

    private fun setTimer()
    {
        countDownTimer?.cancel()
        if (TokenInstance.accessKeyExpiresOn != null) {
            // Holds milliseconds despite the name, measured against a time 5 s ahead. Example: an
            // expiry 60000 ms away gives 55000, so a timer is armed, while an expiry 3000 ms away
            // gives -2000 and an immediate refresh.
            var amountOfSeconds = TokenInstance.accessKeyExpiresOn!! - LocalDateTime.now().plusSeconds(5)
                .toInstant(ZoneOffset.UTC)
                .toEpochMilli()
            if (amountOfSeconds < 0) {
                // Runs the refresh once the fragment is at least CREATED.
                lifecycleScope.launchWhenCreated {
                    vmAuth.refreshToken()
                }
            }else
            {
                // Recomputed without the 5 s margin, so the timer ends at the expiry itself.
                amountOfSeconds = TokenInstance.accessKeyExpiresOn!! - LocalDateTime.now()
                    .toInstant(ZoneOffset.UTC)
                    .toEpochMilli()
                countDownTimer = Timer(amountOfSeconds)
                countDownTimer?.start()
                // Reloads the page so the cookie set in show carries the current token.
                show()
            }
        }

        // Removing first keeps one observer for this view even when setTimer is called several
        // times.
        vmAuth.refreshTokenResult.removeObservers(viewLifecycleOwner)
        vmAuth.refreshTokenResult.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.let {
                when (it) {
                    is Resource.Error -> {
                        it.message?.let {
                            Toast.makeText(
                                requireContext(),
                                it, Toast.LENGTH_SHORT
                            ).show()
                        }
                        // After a failed refresh, another try is scheduled ten seconds before the
                        // stored expiry span: an accessKeyExpiresIn of 3600 gives 3590000 ms.
                        countDownTimer?.cancel()
                        countDownTimer = Timer((TokenInstance.accessKeyExpiresIn - 10).toLong() * 1000)
                        countDownTimer?.start()

                    }
                    is Resource.Message -> TODO()
                    is Resource.EndLoading -> TODO()
                    is Resource.Loading -> TODO()
                    is Resource.Success -> {
                        it.data?.let {
                            // expiresIn is in seconds and becomes an absolute epoch-millisecond
                            // time: 3600 read at 12:00 becomes the millis for 13:00, using the
                            // same UTC reading of the clock as setTimer.
                            val expiresIn = it.accessToken.expiresIn
                            val expiresOn = LocalDateTime.now().plusSeconds(expiresIn.toLong())
                            val expiredInMillis = expiresOn.atZone(ZoneOffset.UTC).toInstant().toEpochMilli()
                            it.accessToken.expiresOn = expiredInMillis
                            // Updates both the in-memory token and the copy stored under "Token".
                            TokenInstance.set(it)
                            ModelPreferencesManager.put(it, "Token")
                            countDownTimer?.cancel()
                            countDownTimer = Timer((TokenInstance.accessKeyExpiresIn - 10).toLong() * 1000)
                            countDownTimer?.start()

                            if (webView != null) {
                                // The page is already loaded, so the new token goes to the page's
                                // own JavaScript function without a reload.
                                webView!!.loadUrl("javascript:ZALDEZO.WebView.SET_ACCESS_TOKEN( " + TokenInstance.accessToken + " )")
                            } else {
                                // Without a WebView the page is loaded now, and its cookie carries
                                // the new token.
                                show()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each call replaces the WebView client, rewrites the cookie and loads the page again.
     */
    fun show(){
        val webView = binding.webview
        // All route lists are matched with contains, so a fragment can match anywhere in the URL,
        // including the query.
        var routes = listOf<String>("/app/mobilewebviewtickersearch/")
        var authRoutes = listOf<String>("action=ask_for_sign_up")
        var signupRoutes = listOf<String>("/app/generalinfo/pricing", "/app/user/memberships/level")
        var airobots_routes = listOf<String>("/app/mobilewebviewpapertrades/ai-robot/")
        var toTickerDetails = listOf<String>("redirect_to_mobile_app=true")

        webView.settings.javaScriptEnabled = true
        webView.settings.setDomStorageEnabled(true);
        // Returning true stops the WebView from loading the URL; false lets it load inside.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Sign-up routes are checked first and return at once, so they win over every
                // other group.
                for(route in authRoutes){
                    if(url.contains(route)){
                        showSignUpDialog()
                        return true
                    }

                }
                // Later loops overwrite newRoute, so a URL matching several groups takes the last:
                // toTickerDetails over airobots over payment.
                var newRoute = "self"

                for(route in signupRoutes)
                {
                    if(url.contains(route))
                        newRoute = "payment"
                }
                for(route in airobots_routes){
                    if(url.contains(route))
                        newRoute = "airobots"
                }
                for(route in toTickerDetails){
                    if(url.contains(route))
                        newRoute = "toTickerDetails"
                }
                when(newRoute)
                {
                    "payment" ->
                    {
                        // Runs in the view's scope and falls through to the final return true, so
                        // the WebView itself never loads a payment URL.
                        viewLifecycleOwner.lifecycleScope.launch {
                            try {
                                val tokenResponse = repository.GetAuthSSOToken()
                                if (tokenResponse.isSuccessful) {
                                    tokenResponse.body()?.let {
                                        // Path plus "?" and query plus the fixed app parameters
                                        // are each encoded, so the whole target travels in the
                                        // single url parameter: /app/generalinfo/pricing?plan=x
                                        // gives %2Fapp%2Fgeneralinfo%2Fpricing%3F followed by
                                        // plan%3Dx%26fromMobileApp%3Dtrue and the rest.
                                        val encodedUrl = URLEncoder.encode(Uri.parse(url).path + "?", "utf-8")
                                        val encodedParams = URLEncoder.encode((Uri.parse(url).query ?: "") + "&fromMobileApp=true&fromMobileAppParam=zaldezo://mobile/airobots", "utf-8")
                                        val encodedToken = URLEncoder.encode(it.token, "utf-8")
                                        val redirectUrl = "https://zaldezo.com/sso/redirect?token=" + encodedToken + "&url=" + encodedUrl + encodedParams
                                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl)))
                                    }
                                }else {
                                    // Shows the HTTP message and status code when the token
                                    // request is not successful.
                                    if(tokenResponse.message().isNotEmpty() || tokenResponse.code() != HttpURLConnection.HTTP_OK)
                                    {
                                        Toast.makeText(
                                            requireContext(),
                                            tokenResponse.message() + " " + tokenResponse.code(), Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            } catch (e: ActivityNotFoundException) {
                                // Thrown by startActivity when no app can open the redirect link.
                                Toast.makeText(
                                    requireContext(),
                                    "No application can handle this request. Please install a webbrowser",
                                    Toast.LENGTH_SHORT
                                ).show()
                                Log.e(TAG, "No browser for the payment page", e)
                            } catch (e: IOException) {
                                // Network errors from the token request end here; other exceptions
                                // are not caught.
                                Toast.makeText(requireContext(), "Network Failure", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    "airobots" ->{
                        // AI robot pages load inside only on the app's own https hosts; any other
                        // host is blocked.
                        if (!isAppUrl(url)) {
                            return true
                        }
                        return false
                    }
                    "toTickerDetails" ->{
                        val args = Bundle()
                        // A missing fundId is sent as 0 and a missing ticker as an empty string.
                        val fundId= Uri.parse(url).getQueryParameter("fundId")?.toInt()
                        args.putInt("fundId", fundId ?: 0)
                        val ticker = Uri.parse(url).getQueryParameter("ticker")
                        if (ticker != null) {
                            args.putString("ticker", ticker)
                        }else
                        {
                            args.putString("ticker", "")
                        }
                        // Navigates to this fragment's own destination with the new arguments, so
                        // a new instance opens for that fund.
                        findNavController().navigate(R.id.fundInfoFragment, args)
                        return true
                    }
                    "self" -> {
                        // Loaded inside only when a listed route matches and the URL is on the
                        // app's host; otherwise it is blocked.
                        var toLoadInside = false
                        for(route in routes)
                        {
                            if(url.contains(route) && isAppUrl(url)) {
                                toLoadInside = true

                            }
                        }
                        return !toLoadInside
                    }

                }
                // Reached after the payment branch, which has started its coroutine but returned
                // nothing.
                return true
            }
        }
        this.webView = webView
        var userInfo = ""
        if (vmAuth.cxUser.value != null) {
            // User JSON is URL-encoded for the cookie, and "+" characters, which stand for encoded
            // spaces, are removed.
            userInfo =
                URLEncoder.encode(Gson().toJson(vmAuth.cxUser.value), "utf-8")
                    .replace("\n\r", "")
                    .replace("+", "")
        }
        var pageAddress = "https://zaldezo.com/app/mobilewebviewtickersearch/"
        if (args.ticker != null) {
            pageAddress = pageAddress + "ticker/" + args.ticker + "/?assetClasses=C"
        }
        // Remote debugging of web content is on only in debuggable builds.
        WebView.setWebContentsDebuggingEnabled(
            (requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        )

        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
            var token = "{}"
            var cxUser = "{}"
            if (TokenInstance.accessToken != null) {
                token = TokenInstance.accessToken!!
            }
            if (userInfo != "") {
                cxUser = userInfo
            }
            var data =
                "token=" + token + "&cx_user=" + cxUser
            // Set for the site root before loadUrl, so the first page request already carries it.
            cookieManager.setCookie(
                "https://zaldezo.com/",
                "WEBVIEW_AUTH_PARAMS=" + data + "; secure"
            )
        this.webView?.loadUrl(pageAddress)
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling the timer here stops a refresh from starting after the view, and its
        // observer, are gone.
        webView?.destroy()
        countDownTimer?.cancel()
    }

    /**
     * YES opens the login destination; NO or cancelling only closes the dialog.
     */
    fun showSignUpDialog() {
        val alertDialog = AlertDialog.Builder(requireActivity())
        alertDialog.setTitle("SIGN UP")
        alertDialog.setMessage("Authorized users only. Would you like to sign up?")
        alertDialog.setCancelable(true)
        alertDialog.setOnCancelListener(DialogInterface.OnCancelListener {
        })
        alertDialog.setPositiveButton(
            "YES"
        ) { dialog, id ->
            findNavController().navigate(R.id.login)
        }
        alertDialog.setNegativeButton(
            "NO,THANKS",
        ) { dialog, id -> }
        alertDialog.create()
        alertDialog.show()
    }

    /**
     * Interval equals the total time and onTick is empty, so only onFinish, at the end of the
     * span, has an effect.
     */
    inner class Timer( millisInFuture: Long): CountDownTimer(millisInFuture,millisInFuture) {
        override fun onFinish() {
            // Uses the fragment's scope, not the view's, since the timer is not tied to the view
            // lifecycle.
            lifecycleScope.launch {
                vmAuth.refreshToken()
            }
        }

        override fun onTick(millisUntilFinished: Long) {
        }
    }
    /**
     * A URL without a host, such as about:blank, is never treated as an app URL.
     */
    private fun isAppUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        val host = uri.host ?: return false
        // Only https is accepted. The leading dot stops hosts like notzaldezo.com from matching
        // while still allowing subdomains.
        return uri.scheme.equals("https", ignoreCase = true) &&
            (host.equals("zaldezo.com", ignoreCase = true) ||
                host.endsWith(".zaldezo.com", ignoreCase = true))
    }
    private fun hideProgressBar() {
        // INVISIBLE keeps the bar's layout space, so the page does not shift.
        binding.loadingProgressBar.visibility = View.INVISIBLE
    }
    private fun showProgressBar() {
        binding.loadingProgressBar.visibility = View.VISIBLE
    }
}
