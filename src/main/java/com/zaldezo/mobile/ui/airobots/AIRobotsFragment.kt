/*
 * Shows the zaldezo AI robots web app in a WebView for a signed-in user and keeps that user's
 * access token fresh while the page is open. onViewCreated calls show(), which sets an auth
 * cookie, loads the page and installs a WebViewClient. That client keeps trading pages inside the
 * WebView, opens pricing and membership pages in an external browser through an SSO redirect,
 * turns ticker links into in-app navigation and turns sign-up links into a dialog. setTimer
 * schedules a one-shot Timer whose onFinish calls vmAuth.refreshToken. The refreshTokenResult
 * observer then stores the new token, schedules the next Timer and passes the token to the page.
 */
package com.zaldezo.mobile.ui.airobots

import android.annotation.SuppressLint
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

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.google.gson.Gson
import com.zaldezo.mobile.R
import com.zaldezo.mobile.databinding.FragmentAiRobotsBinding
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

/**
 * The view is inflated from fragment_ai_robots by the Fragment constructor, and binding wraps it
 * only once a user is known.
 */
class AIRobotsFragment : Fragment(R.layout.fragment_ai_robots) {

    lateinit var binding: FragmentAiRobotsBinding
    val vmAuth: AuthViewModel by activityViewModels()
    val TAG = "AIRobotsFragment"
    val repository: Repository = Repository()
    val args: AIRobotsFragmentArgs by navArgs()
    var job: Job? = null
    var webView: WebView? = null

    /**
     * Holds at most one pending refresh timer, because every place that assigns it cancels the
     * previous one first.
     */
    var countDownTimer: Timer? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a signed-in user the fragment returns before binding is assigned, so show() and
        // the observer are never set up and binding stays uninitialized.
        if (vmAuth.cxUser.value == null) {
            return
        }

        binding = FragmentAiRobotsBinding.bind(view)

        show()

        // Runs setTimer again each time cxUser emits a non-null value, so a user change
        // reschedules the refresh.
        vmAuth.cxUser.observe(viewLifecycleOwner, Observer { cxUser ->
            if (vmAuth.cxUser.value != null) {
                setTimer()
            }
        })
    }

    private fun setTimer() {
        countDownTimer?.cancel()
        // expiresOn is epoch milliseconds computed from local wall-clock time read as UTC, the
        // same way it is written on success below, so the two stay comparable.
        if (TokenInstance.accessKeyExpiresOn != null) {
            // A token with less than 5 seconds left is refreshed at once rather than timed. For
            // example, a token expiring 3 seconds from now triggers refreshToken, not a Timer.
            if (TokenInstance.accessKeyExpiresOn!! <
                LocalDateTime.now().plusSeconds(5)
                    .toInstant(ZoneOffset.UTC)
                    .toEpochMilli()
            ) {
                lifecycleScope.launchWhenCreated {
                    vmAuth.refreshToken()
                }
            } else {
                // Times the refresh for the exact remaining lifetime. If expiresOn is 60000 ms
                // ahead, the Timer fires once after 60 s.
                countDownTimer = Timer(
                    TokenInstance.accessKeyExpiresOn!! - LocalDateTime.now()
                        .toInstant(ZoneOffset.UTC)
                        .toEpochMilli()
                )
                countDownTimer!!.start()
                show()
            }
        }

        // Removing old observers first stops repeated setTimer calls from stacking handlers that
        // would each process the same result.
        vmAuth.refreshTokenResult.removeObservers(viewLifecycleOwner)
        vmAuth.refreshTokenResult.observe(viewLifecycleOwner, Observer { event ->
            event.contentIfNotHandled?.let { result ->
                when (result) {
                    is Resource.Success -> {
                        result.data?.let { token ->
                            token.accessToken?.let {
                                // Stores the absolute expiry so a later setTimer can compare it
                                // with now. With expiresIn 3600, expiresOn is now plus 3,600,000
                                // ms.
                                it.expiresOn = LocalDateTime.now()
                                    .plusSeconds(it.expiresIn.toLong())
                                    ?.atZone(ZoneOffset.UTC)
                                    ?.toInstant()
                                    ?.toEpochMilli() ?: 0L
                                TokenInstance.set(result.data)
                                // Persists the token under the "Token" key as well as setting it
                                // in memory.
                                ModelPreferencesManager.put(result.data, "Token")
                                countDownTimer?.cancel()
                                // The next refresh fires 10 seconds before expiry. With
                                // accessKeyExpiresIn 3600, the Timer gets (3600 - 10) * 1000 =
                                // 3,590,000 ms.
                                countDownTimer =
                                    Timer((TokenInstance.accessKeyExpiresIn - 10) * 1000.toLong())
                                countDownTimer!!.start()

                                // If a page is already loaded, the new token is pushed into it by
                                // a JavaScript call instead of reloading. Otherwise the page is
                                // loaded fresh so it picks up the new cookie.
                                if (webView != null)
                                    webView?.loadUrl("javascript:ZALDEZO.WebView.SET_ACCESS_TOKEN( ${TokenInstance.accessToken} )")
                                else
                                    show()
                            } ?: run {
                                // A successful response with no access token is treated as signed
                                // out, and the user is sent to onboarding.
                                Toast.makeText(requireContext(), "Please login", Toast.LENGTH_SHORT)
                                    .show()
                                findNavController().navigate(R.id.onboardingFragment)
                            }
                        }
                    }

                    is Resource.Error -> {
                        result.message?.let {
                            Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
                        }
                        countDownTimer?.cancel()
                        // After a failed refresh, the same 10-second-early schedule is set again,
                        // so another attempt happens later instead of stopping.
                        countDownTimer =
                            Timer((TokenInstance.accessKeyExpiresIn - 10) * 1000.toLong())
                        countDownTimer!!.start()
                    }
                    is Resource.Loading -> {
                        TODO()
                    }
                    is Resource.Message -> {
                        TODO()
                    }
                    is Resource.EndLoading -> {
                        TODO()
                    }
                }
            }
        })
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun show() {
        val webView = binding.webview
        val listOfUrls = listOf(
            "/app/mobilewebviewpapertrades/",
        )
        val listOfPaymentUrls = listOf(
            "/app/generalinfo/pricing",
            "/app/user/memberships/level"
        )
        val toTickerDetails = listOf(
            "redirect_to_mobile_app=true"
        )
        val listOfSignUp = listOf(
            "action=ask_for_sign_up"
        )
        val fromMobileApp = "&fromMobileApp=true&fromMobileAppParam=zaldezo://mobile/airobots"

        // The loaded page needs JavaScript both for the SET_ACCESS_TOKEN call and for DOM storage.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true

        webView.webViewClient = object: WebViewClient() {
            // Returning true keeps the WebView from loading the URL, and returning false lets it
            // load. The checks run in order: sign-up first, then payment, then ticker details,
            // with a later match replacing the action.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String
            ): Boolean {
                // A sign-up marker wins over everything else. The dialog is shown and the URL is
                // never loaded.
                listOfSignUp.forEach{
                if (url.contains(it)) {
                    showSignUpDialog()
                    return true
                }
                }
                var action = "self"
                listOfPaymentUrls.forEach{
                    // Payment paths count only on https zaldezo.com hosts; anywhere else the URL
                    // stays "self".
                    if (url.contains(it) && isZaldezoUrl(url))
                        action = "payment"
                }

                // A ticker marker overrides a payment match. A pricing URL that also contains
                // redirect_to_mobile_app=true goes to ticker details.
                toTickerDetails.forEach{
                    if (url.contains(it)){
                        action = "toTickerDetails"
                    }
                }

                // Only URLs from listOfUrls are loaded inside this WebView
                var overrideLoading = true
                when (action) {
                    "self" -> {
                        // A URL is loaded in place only if it is an https zaldezo.com URL whose
                        // path contains /app/mobilewebviewpapertrades/. Any other "self" URL stays
                        // blocked and is not opened anywhere.
                        listOfUrls.forEach { listUrl ->
                            if (isZaldezoUrl(url) && Uri.parse(url).path?.contains(listUrl) == true) {
                                overrideLoading = false
                            }
                        }
                    }
                    "payment" -> {
                        // The SSO token is fetched off the UI thread; the browser is launched once
                        // it arrives, after this method has returned its override decision.
                        viewLifecycleOwner.lifecycleScope.launch {
                            try {
                                val result = repository.GetAuthSSOToken()

                                if (result.isSuccessful) {
                                    result.body()?.let {
                                        val link = "https://zaldezo.com/sso/redirect?token=" +
                                                URLEncoder.encode(
                                                    it.token,
                                                    "utf-8"
                                                ) +
                                                "&url=" +
                                                URLEncoder.encode(Uri.parse(url).path + "?", "utf-8") +
                                                URLEncoder.encode((Uri.parse(url).query ?: "") + fromMobileApp, "utf-8") //query parameters

                                        val intent = Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(link)
                                        )
                                        startActivity(intent)
                                    }
                                } else {
                                    // A response that is not successful has a code outside
                                    // 200–299, so the code check alone makes the toast show for
                                    // every such response.
                                    if (result.message()
                                            .isNotEmpty() || result.code() != HttpURLConnection.HTTP_OK
                                    ) {
                                        Toast.makeText(
                                            requireContext(),
                                            result.message() + " " + result.code(),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            } catch (activityNotFoundException: ActivityNotFoundException) {
                                Toast.makeText(
                                    requireContext(),
                                    "No application can handle this request. Please install a webbrowser",
                                    Toast.LENGTH_SHORT
                                ).show()
                                Log.e(
                                    TAG,
                                    "No browser for the payment page", activityNotFoundException
                                )
                            } catch (ioException: IOException) {
                                Toast.makeText(requireContext(), "Network Failure", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    "toTickerDetails" -> {
                        val bundle = Bundle()

                        // Missing parameters fall back to a fundId of 0 and an empty ticker.
                        // overrideLoading stays true, so the WebView does not load this URL.
                        bundle.putInt("fundId", Uri.parse(url).getQueryParameter("fundId")?.toInt() ?: 0)
                        bundle.putString("ticker", Uri.parse(url).getQueryParameter("ticker") ?: "")

                        //navigate to the ticker details
                        findNavController().navigate(R.id.fundInfoFragment, bundle)
                    }
                }
                return overrideLoading
            }
        }

        // Keeps the WebView in a field so the refresh observer and onDestroyView can reach it.
        this.webView = webView

        // The user is serialized to JSON and URL-encoded, and then every "+" is removed.
        // URLEncoder turns spaces into "+", so spaces are dropped: "a b" becomes "ab". A literal
        // plus is already encoded as %2B and survives.
        val userJSON = if (vmAuth.cxUser.value == null) null else {
            URLEncoder.encode(
                Gson().toJson(vmAuth.cxUser.value),
                "utf-8"
            ).replace("\n\r", "").replace("+", "")
        }

        // A positive robotProductId opens that robot's paper-trades page. Zero or a negative value
        // opens the ai-robots list.
        val url = if (args.robotProductId > 0) {
            "https://zaldezo.com/app/mobilewebviewpapertrades/?robotProductId=${args.robotProductId}&disableHowItWorksShow=true&assetClasses=C"
        } else {
            "https://zaldezo.com/app/mobilewebviewpapertrades/ai-robots/?disableHowItWorksShow=true&assetClasses=C"
        }

        // Remote debugging of the page is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled(
            (requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        CookieManager.getInstance().setAcceptCookie(true)
        // Token and user are handed to the page through a cookie on the zaldezo.com origin. It is
        // set before loadUrl so the page can read it. Missing values are sent as "{}".
        CookieManager.getInstance().setCookie(
            "https://zaldezo.com/",
            "WEBVIEW_AUTH_PARAMS=token=${TokenInstance.accessToken ?: "{}"}&cx_user=${userJSON ?: "{}"}; secure"
        )

        // Loads the page only after the WebViewClient and cookie are in place, so the first
        // navigation already goes through the routing above.
        this.webView?.loadUrl(url)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The WebView is destroyed with the view and the timer is cancelled, so onFinish cannot
        // start a refresh after the view is gone.
        webView?.apply {
            destroy()
        }
        countDownTimer?.cancel()
    }

    /**
     * Clicking YES goes to the login destination. NO and cancel only close the dialog.
     */
    internal fun showSignUpDialog() {
        val builder = androidx.appcompat.app.AlertDialog.Builder(requireActivity())
        builder.setTitle("SIGN UP")
        builder.setMessage("Authorized users only. Would you like to sign up?")
        builder.setCancelable(true)
        builder.setOnCancelListener {}

        builder.setPositiveButton(
            "YES"
        ) { _, _ ->
            findNavController().navigate(R.id.login)
        }

        builder.setNegativeButton(
            "NO,THANKS"
        ) { _, _ ->
        }

        builder.create()
        builder.show()
    }

    /**
     * The interval equals the total duration, so the Timer acts as a single delayed callback. Only
     * onFinish does any work.
     */
    inner class Timer(millis: Long) : CountDownTimer(millis, millis) {
        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            // Uses the fragment's lifecycleScope, so the refresh launched here is cancelled if the
            // fragment itself is destroyed.
            lifecycleScope.launch {
                vmAuth.refreshToken()
            }
        }
    }

    private fun isZaldezoUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        val host = uri.host ?: return false
        return uri.scheme.equals("https", ignoreCase = true) &&
                (host.equals("zaldezo.com", ignoreCase = true) ||
                        host.endsWith(".zaldezo.com", ignoreCase = true))
    }

    private fun hideProgressBar() {
        // INVISIBLE rather than GONE keeps the bar's layout space, so the surrounding views do not
        // shift.
        binding.loadingProgressBar.visibility = View.INVISIBLE
    }
    private fun showProgressBar() {
        binding.loadingProgressBar.visibility = View.VISIBLE
    }
}
