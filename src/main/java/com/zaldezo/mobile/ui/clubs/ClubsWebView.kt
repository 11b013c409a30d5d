/*
 * Shows a club web page inside a fragment, decides which links the web page may open and which go
 * to native screens instead, and uploads images the page asks for. The fragment builds a Compose
 * view whose WebView composable creates the Android WebView, sets an auth cookie for the clubs
 * host and loads the starting page. The composable writes the fragment's webView and lastUrlLoaded
 * fields, and the link handler keeps lastUrlLoaded current. The page's file input starts an image
 * picker through the fragment. The fragment's onActivityResult then posts the picked image as a
 * multipart form and reloads lastUrlLoaded on success.
 */
package com.zaldezo.mobile.ui.clubs

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.google.gson.Gson
import com.zaldezo.mobile.R
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.repository.TokenInstance
import com.zaldezo.mobile.ui.login.AuthViewModel
import com.zaldezo.mobile.util.InputStreamRequestBody
import java.io.IOException
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.MediaType.Companion.toMediaType

/**
 * Fragment that owns the state the WebView composable and the upload result handler share: the
 * live WebView and the last page the WebView was allowed to load.
 */
class ClubsWebView : Fragment() {
    val vmAuth: AuthViewModel by activityViewModels()
    val repository = Repository()

    /**
     * Set by the composable's factory once the WebView is built; stays null until then, so a
     * reload is skipped.
     */
    var webView: WebView? = null
    var lastUrlLoaded: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        ComposeView(requireContext()).apply {
            setContent {
                // Passes the fragment itself so the composable can record the WebView and start
                // the picker with this fragment as the result target.
                WebView(vmAuth,requireActivity(),this@ClubsWebView)
            }
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 111 is the one the web chrome client uses when it starts the picker;
        // cancelled picks are ignored.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            // The picked image's URI comes in the result intent.
            data?.data?.also { uri ->
                val projection = arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)
                // Reads the picked file's display name; if the query returns no cursor, the name
                // falls back to "filename".
                val fileName = requireContext().contentResolver.query(
                    uri,
                    projection,
                    null,
                    null,
                    null
                )?.use { cursor ->
                    cursor.moveToFirst()
                    cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                } ?: "filename"
                // The form has two parts: a "name" text field and an "attachment" file part, both
                // labelled with the same file name.
                val requestBodyBuilder = MultipartBody.Builder()
                requestBodyBuilder.setType(MultipartBody.FORM)
                    .addFormDataPart(
                        "name",
                        fileName
                    )
                requestBodyBuilder.addFormDataPart(
                    "attachment",
                    fileName,
                    "image/*".toMediaType().let { mediaType ->
                        InputStreamRequestBody(
                            mediaType,
                            requireContext().contentResolver,
                            uri
                        )
                    }
                )
                val requestBody = requestBodyBuilder.build()
                lifecycleScope.launch {
                    // The upload and its handling run on the main dispatcher, because Toast and
                    // WebView calls must be made on the UI thread. A failed request counts as not
                    // uploaded.
                    withContext(Dispatchers.Main) {
                        // An IOException gives a null response, which the check below treats the
                        // same as an unsuccessful reply.
                        val response = try { repository.ReportLoginProblem(requestBody) } catch (e: IOException) { null }
                        if (response?.isSuccessful == true) {
                            Toast.makeText(
                                requireContext(),
                                "Image uploaded",
                                Toast.LENGTH_SHORT
                            ).show()
                            // reload page
                            if (lastUrlLoaded != null) {
                                // Reloads the page the user was on, which was recorded by the link
                                // handler or set as the starting URL.
                                webView?.loadUrl(lastUrlLoaded!!)
                            }

                        } else {
                            Toast.makeText(
                                requireContext(),
                                "Image not uploaded. Try later.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }
        }
    }
}

/**
 * True only for an https URL whose host is clubs.example, compared case-insensitively; a missing
 * scheme or host gives false.
 */
private fun isClubsUrl(url: String): Boolean {
    val uri = Uri.parse(url)
    return uri.scheme.equals("https", ignoreCase = true) &&
            uri.host.equals("clubs.example", ignoreCase = true)
}

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun WebView(model: AuthViewModel,activity:FragmentActivity,fragment: ClubsWebView) {
    // YES navigates to the login destination; NO and cancelling only close the dialog.
    fun showSignUpDialog(activity: FragmentActivity,controller: NavController)  {
        val builder = AlertDialog.Builder(activity)
        with(builder) {
            setTitle("SIGN UP")
            setMessage("Authorized users only. Would you like to sign up?")
            setCancelable(true)
            setOnCancelListener { }
            setPositiveButton("YES") { dialog, id ->
                controller.navigate(R.id.login)
            }
            setNegativeButton("NO,THANKS") { dialog, id ->
            }
            create()
            show()
        }
    }

    // Holds the URL-encoded JSON of the current cxUser for the cookie; stays null when there is no
    // user, and the cookie then uses "{}".
    var cxuser: String? = null
    AndroidView(factory = { context ->
        WebView(context).apply {

            // urls loaded inside the web view itself
            val listOfUrls = listOf("app/mobilewebview-trader-club/")
            val toPaperTrades =  listOf("app/mobilewebviewpapertrades/club/")
            val toTickerDetails =  listOf("redirect_to_mobile_app=true")

            // show sign up dialog
            val listOfSignUp = listOf("action=ask_for_sign_up")

            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true

            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    url: String
                ): Boolean {
                    // any other link is not loaded by the web view
                    var overrideUrlLoading = true
                    // forEach is inline, so this return leaves shouldOverrideUrlLoading itself: a
                    // sign-up link shows the dialog and is never loaded or routed.
                    listOfSignUp.forEach { if(url.contains(it)){
                        showSignUpDialog(activity,findNavController())
                        return true
                    } }

                    var preferredRoute = "self"

                    for (s in toTickerDetails) {
                        if (url.contains(s)) {
                            preferredRoute = "toTickerDetails"
                        }
                    }

                    // This check runs after the ticker check, so a clubs https URL that matches
                    // both patterns is routed to paper trades.
                    for (s in toPaperTrades) {
                        if (url.contains(s) && isClubsUrl(url)) {
                            preferredRoute = "toPaperTrades"
                        }
                    }

                    when (preferredRoute) {
                        "self" -> {
                            // Only a clubs https URL containing the trader-club path is loaded in
                            // place and remembered for reloads; any other link stays blocked.
                            for (s in listOfUrls) {
                                if (url.contains(s) && isClubsUrl(url)) {
                                    overrideUrlLoading = false
                                    fragment.lastUrlLoaded = url
                                }
                            }
                        }
                        "toTickerDetails" -> {
                            // A URL with fundId=42 and ticker=ABC passes 42 and "ABC" to the fund
                            // screen; a missing fundId becomes 0 and a missing ticker an empty
                            // string.
                            val bundle = Bundle()
                            val fundId = Uri.parse(url).getQueryParameter("fundId")
                            bundle.putInt("fundId", if (fundId != null) fundId.toInt() else 0)
                            val ticker = Uri.parse(url).getQueryParameter("ticker")
                            if (ticker != null) {
                                bundle.putString("ticker", ticker)
                            } else {
                                bundle.putString("ticker", "")
                            }
                            findNavController().navigate(R.id.fundInfoFragment, bundle)
                        }
                        "toPaperTrades" -> {
                            // Paper trades need a login: without an access token the sign-up
                            // dialog is shown instead.
                            if (TokenInstance.accessToken != null) {
                                val bundle = Bundle()
                                bundle.putString("urlPaperTrades", url)
                                findNavController().navigate(R.id.paper_trades, bundle)
                            } else {
                                showSignUpDialog(activity,findNavController())
                            }
                        }

                    }

                    // True tells the WebView not to load the link; it is false only in the self
                    // route for an allowed page.
                    return overrideUrlLoading


                }
            }

            // The page's file input starts the image picker; the fragment uploads the picked image
            // and reloads the page itself, so the page's own callback gets no file.
            webChromeClient = object : WebChromeClient() {
                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    // Answers the page's file request with null at once, so the page's file input
                    // receives no file.
                    filePathCallback?.onReceiveValue(null)
                    val intent = Intent().setType("image/*").setAction(Intent.ACTION_GET_CONTENT)
                    // Request code 111 ties the picker result to the check in the fragment's
                    // onActivityResult.
                    fragment.startActivityForResult(Intent.createChooser(intent, "Select a file"), 111)
                    // Returning true tells the WebView the file request has been handled.
                    return true
                }
            }

            // URLEncoder turns spaces into "+", and the replace then drops those, while real plus
            // signs are already encoded as %2B and stay.
            if (model.cxUser.value != null) {
                cxuser = URLEncoder.encode(
                    Gson().toJson(
                        model.cxUser.value
                    ), "utf-8"
                ).replace("\n\r", "")
                    .replace("+", "")
            }
            // Remote debugging of the page is on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled(
                (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)

            // The cookie value reads WEBVIEW_AUTH_PARAMS=token=<token>&cx_user=<user>, with "{}"
            // for a missing token or user, and is marked secure.
            val cookie = "WEBVIEW_AUTH_PARAMS="+
                    "token=${TokenInstance.accessToken ?: "{}"}" +
                    "&cx_user=${cxuser ?: "{}"}; secure"
            cookieManager.setCookie("https://clubs.example/", cookie)
            // The fragment reloads the last page after an image upload.
            fragment.webView = this
            // Also seeds lastUrlLoaded, so an upload before any link is followed reloads this
            // starting page.
            fragment.lastUrlLoaded = "https://clubs.example/app/mobilewebview-trader-club/"
            loadUrl(fragment.lastUrlLoaded!!)
        }
    }
    )
}
