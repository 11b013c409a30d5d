/*
 * Hosts a web-based ticker search page in a WebView and keeps that page's access token fresh while
 * the view exists. show() loads the page, passing the token and a URL-encoded JSON of the current
 * user in a cookie. It also intercepts link clicks: sign-up links open a dialog, pricing or
 * membership links on the app host go to the browser through a single-sign-on redirect, and
 * ticker-detail links navigate inside the app. Each user update whose current value is non-null
 * runs setTimer, which refreshes the token now or starts a countdown to refresh it later. The
 * refresh-result observer stores the new token, restarts the countdown and pushes the token into
 * the page.
 */
package com.zaldezo.mobile.ui.searchticker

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
import com.google.gson.Gson
import com.zaldezo.mobile.R
import com.zaldezo.mobile.databinding.FragmentSearchTickerBinding
import com.zaldezo.mobile.datamodels.cxuser.CxUser
import com.zaldezo.mobile.datamodels.loginsignup.Token
import com.zaldezo.mobile.repository.ModelPreferencesManager
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.repository.TokenInstance
import com.zaldezo.mobile.ui.login.AuthViewModel
import com.zaldezo.mobile.util.Event
import com.zaldezo.mobile.util.Resource
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URLEncoder
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SearchTickerFragment : Fragment(R.layout.fragment_search_ticker) {
    lateinit var binding: FragmentSearchTickerBinding
    var webView: WebView? = null
    val vmAuth: AuthViewModel by activityViewModels()
    /**
     * Only one countdown is kept here; every place that starts a new Timer cancels the previous
     * one first.
     */
    var countDownTimer: Timer? = null
    val TAG = "TickerInfoFragment"

    var job: Job? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
         super.onViewCreated(view, savedInstanceState)

        binding = FragmentSearchTickerBinding.bind(view)




        // The page loads right away with whatever token is present; setTimer may call show() again
        // once a user arrives and the token is still valid.
        show()


        vmAuth.cxUser.observe(viewLifecycleOwner, object : Observer<CxUser>{
            override fun onChanged(t: CxUser?) {
                // Tests the LiveData's current value rather than the callback argument, so a null
                // emission starts no timer.
                if(vmAuth.cxUser.value != null){
                    setTimer()
                }
            }

        })


     }

    /**
     * Compares TokenInstance.accessKeyExpiresOn (epoch milliseconds) with the current time
     * computed the same way as in the success branch. For example, expiry 3 s from now is earlier
     * than now plus 5 s, so refreshToken runs at once. Expiry 600 s away instead starts a Timer of
     * about 600 000 ms and reloads the page.
     */
    private fun setTimer(){
        countDownTimer?.cancel()
        if(TokenInstance.accessKeyExpiresOn !=null) {
            if(TokenInstance.accessKeyExpiresOn!!  < LocalDateTime.now().plusSeconds(5).toInstant(ZoneOffset.UTC).toEpochMilli()){
                lifecycleScope.launchWhenCreated {
                    vmAuth.refreshToken()
                }
            }else{
                countDownTimer = Timer(TokenInstance.accessKeyExpiresOn!! -
                        LocalDateTime.now().toInstant(ZoneOffset.UTC).toEpochMilli())
                countDownTimer?.start()
                show()
            }
        }
        // Removing earlier observers first keeps repeated setTimer calls from stacking several
        // handlers on the same refresh result.
        vmAuth.refreshTokenResult.removeObservers(viewLifecycleOwner)
        vmAuth.refreshTokenResult.observe(viewLifecycleOwner, object: Observer<Event<Resource<Token>>>{
            override fun onChanged(t: Event<Resource<Token>>?) {
                t?.getContentIfNotHandled()?.let{
                    when(it){
                        is Resource.EndLoading -> TODO()

                        is Resource.Error -> {
                            it.message?.let { message -> Toast.makeText(requireContext(),message,Toast.LENGTH_SHORT).show() }

                            countDownTimer?.cancel()

                            // After a failed refresh, a retry is scheduled from the token lifetime
                            // in seconds minus a 10 s margin. For example, accessKeyExpiresIn 300
                            // gives (300 - 10) * 1000 = 290 000 ms.
                            countDownTimer = Timer((TokenInstance.accessKeyExpiresIn -10).toLong() * 1000)
                            countDownTimer?.start()
                        }
                        is Resource.Loading -> TODO()
                        is Resource.Message -> TODO()
                        is Resource.Success -> {
                            it.data?.let {

                                val expDate = it.accessToken.expiresIn;
                                // expiresOn is rebuilt as now plus expiresIn seconds, in epoch
                                // milliseconds, so the check in setTimer compares against the same
                                // clock. For example, expiresIn 3600 puts expiry one hour ahead.
                                it.accessToken.expiresOn =   LocalDateTime.now().plusSeconds(expDate.toLong()).
                                atZone(ZoneOffset.UTC).toInstant()?.toEpochMilli() ?: 0L
                                // The token is set in memory before it is persisted under the
                                // "Token" key and before the timer is rebuilt, so the new Timer
                                // reads the new accessKeyExpiresIn.
                                TokenInstance.set(it)
                                ModelPreferencesManager.put(it,"Token")
                                countDownTimer?.cancel()
                                countDownTimer = Timer((TokenInstance.accessKeyExpiresIn -10).toLong() * 1000)
                                countDownTimer?.start()
                                // If a WebView exists, the new token goes to the already loaded
                                // page through a JavaScript call. Otherwise show() builds and
                                // loads the page, which carries the new token in its cookie.
                                webView?.let {

                                    it.loadUrl("javascript:ZALDEZO.WebView.SET_ACCESS_TOKEN( "+TokenInstance.accessToken + " )")

                                } ?: show()
                            }
                        }
                    }
                }
            }

        })
    }

    // Refreshes the access token once the countdown has elapsed
    inner class Timer(millis:Long): CountDownTimer(millis, millis){
        /**
         * The interval equals the whole duration, so onFinish does the work and nothing needs
         * doing per tick.
         */
        override fun onTick(millisUntilFinished: Long) {

        }


        override fun onFinish() {
            // Runs in the fragment's lifecycleScope, so the refresh is cancelled if the fragment
            // is destroyed first.
            lifecycleScope.launch{
                vmAuth.refreshToken()
            }

        }

    }


    val repository: Repository = Repository()
      /**
       * Each call reconfigures the same binding WebView: it enables JavaScript and DOM storage,
       * installs the link interceptor, sets the auth cookie and loads the search page filtered to
       * the Crypto asset class.
       */
      fun show(){
        var cxUserJson: String? = null
        val webview = binding.webview

        val listOfUrls = listOf("app/mobilewebviewtickersearch/")
        val listOfPaymentUrls = listOf("/app/generalinfo/pricing","/app/user/memberships/level")
        val toTickerDetails = listOf("redirect_to_mobile_app=true")
        val listOfSignUp = listOf("action=ask_for_sign_up")
          // Appended to the query of links sent out through the SSO redirect, so the web page
          // knows the request came from the app.
          val fromMobileApp = "&fromMobileApp=true&fromMobileAppParam=stockapp://mobile/airobots"

          webview.settings.javaScriptEnabled = true
        webview.settings.domStorageEnabled = true
          webview.webViewClient = object : WebViewClient() {

              // Returning true cancels the WebView's own load; false lets it load in place. A
              // sign-up match returns at once. A payment path on the app host sets "payment", but
              // a ticker-details marker checked afterwards overrides it, so a URL matching both
              // goes to ticker details. Anything else stays "self".
              override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                  var action = "self"
                  for(path in listOfSignUp) {
                      if(url.contains(path)) {
                          showSignUpDialog()
                          return true
                      }
                  }
                  for(path in listOfPaymentUrls) {
                      if(url.contains(path) && isAppHost(url)) {
                          action = "payment"
                      }
                  }
                  for(path in toTickerDetails) {
                      if(url.contains(path)) {
                          action = "toTickerDetails"
                      }
                  }
                  var result = true
                  when (action){
                      "payment" -> {
                          // The request runs in the view's lifecycle scope and is cancelled if the
                          // view is destroyed. Since true is returned, the WebView stays on the
                          // current page while it runs.
                          viewLifecycleOwner.lifecycleScope.launch {
                              try {
                                  val response = repository.GetAuthSSOToken()
                                  if(response.isSuccessful) {
                                      response.body()?.let {

                                          // The clicked URL's path plus "?" and its query plus
                                          // fromMobileApp are URL-encoded separately and joined. A
                                          // pricing path with no query thus yields the encoded
                                          // path and "?", then the encoded fromMobileApp string
                                          // starting with "&".
                                          val redirect = "https://stockapp.example/sso/redirect?token=" +
                                                  URLEncoder.encode(it.token, "utf-8") + "&url=" +
                                                  URLEncoder.encode(Uri.parse(url).path + "?", "utf-8") +
                                                  URLEncoder.encode((Uri.parse(url).query ?: "") + fromMobileApp, "utf-8");
                                          val intent =
                                              Intent(Intent.ACTION_VIEW, Uri.parse(redirect))
                                          startActivity(intent)
                                      }
                                  } else {
                                      if(response.message().length > 0 || response.code() != HttpURLConnection.HTTP_OK) {
                                          Toast.makeText(
                                              requireContext(),
                                              response.message() + " " + response.code(),
                                              Toast.LENGTH_SHORT
                                          ).show()
                                      }
                                  }
                              } catch (e: ActivityNotFoundException) {
                                  // no browser is available to open the redirect
                                  Toast.makeText(
                                      requireContext(),
                                      "No application can handle this request. Please install a webbrowser",
                                      Toast.LENGTH_SHORT
                                  ).show()
                                  Log.e(TAG, "No browser for the payment page", e);
                              } catch (e: IOException) {
                                  Toast.makeText(requireContext(), "Network Failure", Toast.LENGTH_SHORT).show()
                              }

                          }
                      }
                      "self" -> {
                          // Only URLs containing the search page path set result to false and load
                          // inside the WebView. Any other link keeps true, so it is blocked and
                          // nothing opens.
                          for(path in listOfUrls) {
                              if(url.contains(path)) {
                                  result = false
                              }
                          }
                      }
                      "toTickerDetails" -> {
                          val bundle = Bundle();
                          // A missing fundId becomes 0 and a missing ticker becomes an empty
                          // string before navigating to the fund info screen.
                          bundle.putInt("fundId", Uri.parse(url).getQueryParameter("fundId")?.toInt() ?: 0)
                          bundle.putString("ticker", Uri.parse(url).getQueryParameter("ticker") ?: "")
                          findNavController().navigate(R.id.action_search_ticker_to_fundInfoFragment, bundle)
                      }
                  }
                  return result
              }
          }
          // Kept in a field so the refresh observer can push tokens into it and onDestroyView can
          // destroy it.
          webView = webview

        vmAuth.cxUser.value?.let {
            // The user is serialized to JSON and URL-encoded for the cookie; the "+" signs that
            // URLEncoder writes for spaces are removed.
            cxUserJson = URLEncoder.encode(Gson().toJson(vmAuth.cxUser.value), "utf-8")
                .replace("\n\r", "")
                .replace("+", "")

        }
          // Remote debugging of web content is on only when the app is built debuggable.
          WebView.setWebContentsDebuggingEnabled(
              (requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
          CookieManager.getInstance().setAcceptCookie(true)
          // A missing token or user is sent as "{}". The cookie is set as one secure cookie before
          // loadUrl, so the page can read it on its first request.
          val webViewCookie = "token=" + (TokenInstance.accessToken ?: "{}") + "&cx_user=" + (cxUserJson ?: "{}")
          CookieManager.getInstance().setCookie("https://stockapp.example/","WEBVIEW_AUTH_PARAMS=${webViewCookie}; secure")
        webView?.loadUrl("https://stockapp.example/app/mobilewebviewtickersearch/?assetClasses=Crypto")

    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Destroys the WebView and cancels the pending countdown, so no refresh is scheduled after
        // the view is gone.
        webView?.destroy();
        countDownTimer?.cancel()
    }

    /**
     * YES navigates to the login destination; NO or cancelling only closes the dialog.
     */
    private fun showSignUpDialog() {

        val dialog = AlertDialog.Builder(requireActivity());
        dialog.setTitle("SIGN UP");
        dialog.setMessage("Authorized users only. Would you like to sign up?");
        dialog.setCancelable(true);
        dialog.setOnCancelListener {};
        dialog.setPositiveButton("YES", {
                dialogInterface, i ->  findNavController().navigate(R.id.login);
        });
        dialog.setNegativeButton(
            "NO,THANKS", { dialogInterface, i ->
            });
        dialog.create();
        dialog.show();
    }

    /**
     * True only for https URLs whose host matches the app host, ignoring case. A pricing path on
     * any other host therefore falls through to "self" and is blocked.
     */
    private fun isAppHost(url: String): Boolean {
        val uri = Uri.parse(url)
        return "https".equals(uri.scheme, ignoreCase = true) &&
                "stockapp.example".equals(uri.host, ignoreCase = true)
    }

    private fun hideProgressBar() {
        binding.loadingProgressBar.visibility = View.INVISIBLE
    }

    private fun showProgressBar() {
        binding.loadingProgressBar.visibility = View.VISIBLE
    }

}
