/*
 * Shows a web market summary page to the signed-in user and keeps the page's access token fresh.
 * show() sets up the WebView, puts the token and the user JSON into a cookie for zaldezo.com, and
 * loads the summary page. Its WebViewClient sends clicked links to one of four places: a sign-up
 * dialog, the browser through an SSO redirect, the native fund screen, or the WebView itself. Each
 * change to the observed user calls setTimer, which either refreshes now or arms a Timer that
 * refreshes when it fires. A successful refresh stores the token, re-arms the Timer and passes the
 * new token into the page through a javascript: URL.
 */
package com.zaldezo.mobile.ui.searchticker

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
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.google.gson.Gson
import com.zaldezo.mobile.R
import com.zaldezo.mobile.databinding.FragmentTradeIdeasBinding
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

class TradeIdeasFragment() : Fragment(R.layout.fragment_trade_ideas) {

    /**
     * Assigned in onViewCreated; show() reads it, so show() must not run before that.
     */
    lateinit var binding: FragmentTradeIdeasBinding

    val vmAuth: AuthViewModel by activityViewModels()

    val TAG = "TradeIdeasFragment"
    /**
     * Set by show(). The refresh observer uses it to push a new token into the loaded page; when
     * it is still null, the observer calls show() instead.
     */
    var webView: WebView? = null

    /**
     * Every place that replaces this timer cancels the old one first, so at most one Timer is
     * pending.
     */
    var countDownTimer: Timer? = null

    val repository = Repository()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentTradeIdeasBinding.bind(view)
        // Show DefaultView
        show()

        // Runs on each change of cxUser. Only a non-null user starts token scheduling.
        vmAuth.cxUser.observe(viewLifecycleOwner, {
            if (vmAuth.cxUser.value != null) {
                setTimer()
            }
        })
    }

    private fun setTimer() {
        countDownTimer?.cancel()
        // If there is no expiry, nothing is scheduled, but the result observer below is still
        // registered. Both sides read local wall-clock time as UTC, the same way the success
        // branch builds expiresOn, so they compare consistently. Example: a token expiring 3 s
        // from now refreshes at once, and one expiring 60 s from now gets a Timer of about 60000
        // ms.
        TokenInstance.accessKeyExpiresOn?.let { expiresOn ->
            if (expiresOn < LocalDateTime.now().plusSeconds(5).toInstant(
                    ZoneOffset.UTC).toEpochMilli()){
                lifecycleScope.launchWhenCreated {
                    vmAuth.refreshToken()
                }

            }
            else{
                countDownTimer = Timer(TokenInstance.accessKeyExpiresOn!! - LocalDateTime.now().toInstant(
                    ZoneOffset.UTC).toEpochMilli())
                countDownTimer!!.start()
                show()
            }
        }
        // Removing observers first keeps a single observer when setTimer runs again on later
        // cxUser changes.
        vmAuth.refreshTokenResult.removeObservers(viewLifecycleOwner)
        vmAuth.refreshTokenResult.observe(viewLifecycleOwner, { event ->
            event.getContentIfNotHandled()?.let { result ->
                when (result) {
                    is Resource.Success -> {
                        result.data?.let { tokenModelDTO ->
                            tokenModelDTO.accessToken?.let { accessToken ->
                                val expiresOn = LocalDateTime.now().plusSeconds(accessToken.expiresIn.toLong())
                                accessToken.expiresOn = expiresOn?.atZone(ZoneOffset.UTC)
                                    ?.toInstant()?.toEpochMilli() ?: 0L
                                TokenInstance.set(tokenModelDTO)
                                ModelPreferencesManager.put(
                                    tokenModelDTO,
                                    "Token"
                                )
                                countDownTimer?.cancel()
                                // The factor of 1000 treats accessKeyExpiresIn as seconds. With
                                // 3600 the Timer runs 3,590,000 ms and fires ten seconds before
                                // expiry.
                                countDownTimer = Timer((TokenInstance.accessKeyExpiresIn - 10) * 1000L)
                                countDownTimer!!.start()
                                // If a page is loaded, it gets the new token in place; otherwise
                                // show() builds the WebView, which reads the new token into its
                                // cookie.
                                webView?.let { view ->
                                    if (!view.isActivated)
                                        view.isActivated = true
                                    // Hand the refreshed token to the loaded page
                                    view.loadUrl("javascript:ZALDEZO.WebView.SET_ACCESS_TOKEN( ${TokenInstance.accessToken} )")
                                } ?: show()
                            } ?: run {
                                // A success without an access token sends the user back to
                                // onboarding.
                                Toast.makeText(requireContext(), "Please login", Toast.LENGTH_SHORT).show()
                                this.findNavController().navigate(R.id.onboardingFragment)
                            }
                        }
                    }
                    is Resource.Error -> {
                        // On failure the Timer is re-armed with the same formula, so another
                        // refresh is tried later.
                        result.message?.let { msg -> Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show() }
                        countDownTimer?.cancel()
                        countDownTimer = Timer((TokenInstance.accessKeyExpiresIn - 10) * 1000L)
                        countDownTimer!!.start()
                    }
                    is Resource.EndLoading -> TODO()
                    is Resource.Loading -> TODO()
                    is Resource.Message -> TODO()
                }
            }
        })
    }

    /**
     * Called from onViewCreated, from setTimer when the token is still valid, and after a refresh
     * when no WebView exists. Each call replaces the client, rewrites the cookie and reloads the
     * summary page.
     */
    fun show() {
        // Pages matched here by substring on a zaldezo URL may load inside the WebView.
        val listOfUrls = listOf<String>(
            "app/mobilewebviewmarketsummary/",
            "app-ng-webview/"
        )
        val listOfPaymentUrls = listOf<String>(
            "/app/generalinfo/pricing",
            "/app/user/memberships/level"
        )
        val toTickerDetails = listOf<String>(
            "redirect_to_mobile_app=true"
        )
        val listOfSignUp = listOf<String>(
            "action=ask_for_sign_up"
        )

        // Added to the query string that the SSO redirect forwards, so the opened page knows it
        // came from the app.
        val fromMobileApp = "&fromMobileApp=true&fromMobileAppParam=zaldezo://mobile/watchlist"

        val webViewClient = object : WebViewClient() {
            // Returning true keeps the WebView where it is, and false lets it load the URL.
            // Sign-up links win outright. A ticker-details match is checked after the payment
            // match, so a URL with both the pricing path and redirect_to_mobile_app=true goes to
            // the fund screen.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                var openUrlIn = "self"

                for (urlSignUp in listOfSignUp) {
                    if (url.contains(urlSignUp)) {
                        showSignUpDialog()
                        return true
                    }
                }

                for (paymentsUrl in listOfPaymentUrls) {
                    // Payment pages only count on https zaldezo hosts.
                    if (isZaldezoUrl(url) && url.contains(paymentsUrl)) {
                        openUrlIn = "payment"
                    }
                }
                for (toDetails in toTickerDetails) {
                    if (url.contains(toDetails)) {
                        openUrlIn = "toTickerDetails"
                    }
                }
                // By default a link is blocked. Only the allowlist branch below lets the WebView
                // load it.
                var handled = true
                when (openUrlIn) {
                    "self" -> {
                        // Only allowed pages are loaded inside the WebView
                        for (urlAllow in listOfUrls) {
                            // The URL must be on an https zaldezo host and also contain one of the
                            // allowed path fragments.
                            if (isZaldezoUrl(url) && url.contains(urlAllow)) {
                                handled = false
                            }
                        }
                    }
                    "payment" -> {

                        // Runs after this method has already returned true, so the WebView keeps
                        // its page while the SSO token is fetched.
                        viewLifecycleOwner.lifecycleScope.launch {
                            try {
                                val response = repository.GetAuthSSOToken()
                                if (response.isSuccessful) {
                                    // The url parameter is built from two encoded halves: the path
                                    // plus "?", then the query plus fromMobileApp. Example: for
                                    // /app/generalinfo/pricing?plan=a, the halves are
                                    // "/app/generalinfo/pricing?" and
                                    // "plan=a&fromMobileApp=true&...". With no query, the second
                                    // half starts with "&".
                                    response.body()?.let { ssoToken ->
                                        val redirectUrl =
                                            "https://zaldezo.com/sso/redirect?token=" + URLEncoder.encode(ssoToken.token, "utf-8") +
                                                    "&url=" + URLEncoder.encode(
                                                Uri.parse(url).path + "?",
                                                "utf-8"
                                            ) + URLEncoder.encode(
                                                (Uri.parse(url).query ?: "") + fromMobileApp,
                                                "utf-8"
                                            )
                                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl))
                                        startActivity(intent)
                                    }
                                } else {

                                    // Shows the HTTP status message and code from the failed
                                    // response.
                                    if (response.message().length > 0 || response.code() != HttpURLConnection.HTTP_OK)
                                        Toast.makeText(
                                            requireContext(),
                                            response.message() + " " + response.code(),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                }
                            } catch (ex: ActivityNotFoundException) {
                                // Thrown by startActivity when no app can open the redirect URL.
                                Toast.makeText(
                                    requireContext(),
                                    "No application can handle this request. Please install a web browser",
                                    Toast.LENGTH_SHORT
                                ).show()
                                Log.e(TAG, "No browser for the payment page", ex)
                            } catch (ex: IOException) {
                                // Catches I/O failures from the SSO token request.
                                Toast.makeText(requireContext(), "Network Failure", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    "toTickerDetails" -> {
                        val bundle = Bundle()
                        // A missing fundId becomes 0 and a missing ticker becomes an empty string.
                        bundle.putInt("fundId", Uri.parse(url).getQueryParameter("fundId")?.toInt() ?: 0)
                        bundle.putString("ticker", Uri.parse(url).getQueryParameter("ticker") ?: "")

                        // Goes to the native fund screen; handled stays true, so the WebView does
                        // not load the link.
                        this@TradeIdeasFragment.findNavController()
                            .navigate(R.id.fundInfoFragment, bundle)
                    }
                }
                return handled
            }
        }

        val webview = binding.webview
        webview.settings.javaScriptEnabled = true
        webview.settings.domStorageEnabled = true
        webview.webViewClient = webViewClient
        webView = webview
        // Stays null when no user is signed in, and the cookie then carries "{}" instead.
        var cxUser: String? = null
        if (vmAuth.cxUser.value != null) {
            val json = Gson().toJson(vmAuth.cxUser.value)
            // URLEncoder writes spaces as '+', so the replace below drops them. A literal '+' in
            // the JSON is already encoded as %2B and stays.
            cxUser = URLEncoder.encode(json, "utf-8")
                .replace("\n\r","")
                .replace("+","")
        }
        // Remote debugging of page content is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled(
            (requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        CookieManager.getInstance().setAcceptCookie(true)

        // A missing token is sent as "{}".
        val authParams =
            "token=${TokenInstance.accessToken ?: "{}"}&cx_user=${cxUser ?: "{}"}"

        // The cookie is set before the load below, and the secure flag limits it to https
        // requests.
        CookieManager.getInstance()
            .setCookie("https://zaldezo.com/", "WEBVIEW_AUTH_PARAMS=$authParams; secure")
        webView?.loadUrl("https://zaldezo.com/app/mobilewebviewmarketsummary/")
    }
    var job: Job? = null

    /**
     * Requires https and either the exact host or a subdomain; the leading dot keeps hosts like
     * "xzaldezo.com" out. URLs with no host are rejected.
     */
    private fun isZaldezoUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        val host = uri.host ?: return false
        return uri.scheme.equals("https", ignoreCase = true) &&
                (host.equals("zaldezo.com", ignoreCase = true) ||
                        host.endsWith(".zaldezo.com", ignoreCase = true))
    }

    /**
     * The tick interval equals the total time, so only onFinish does any work.
     */
    inner class Timer(finish: Long) : CountDownTimer(finish, finish) {

        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            // Uses the fragment's lifecycleScope, not the view's, so the refresh is tied to the
            // fragment itself.
            lifecycleScope.launch {
                vmAuth.refreshToken()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling the timer here stops onFinish from starting a refresh after the view is gone.
        webView?.destroy()
        countDownTimer?.cancel()
    }

    /**
     * YES opens the login screen. NO, back-press cancel and outside taps close the dialog without
     * further action.
     */
    internal fun showSignUpDialog() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle("SIGN UP")
        builder.setMessage("Authorized users only. Would you like to sign up?")
        builder.setCancelable(true)
        builder.setOnCancelListener { }
        builder.setPositiveButton("YES") { _: DialogInterface?, _: Int ->
            this.findNavController().navigate(R.id.login)
        }
        builder.setNegativeButton("NO,THANKS") { _: DialogInterface?, _: Int -> }
        builder.create()
        builder.show()

    }

}
