package com.zaldezo.mobile.ui.clubs

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.ui.login.AuthViewModel
import com.zaldezo.mobile.util.InputStreamRequestBody
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.MediaType.Companion.toMediaType

/**
 * Fragment that shows the clubs web page through Compose and uploads an image picked by the user.
 */
class ClubsWebView : Fragment() {
    val vmAuth: AuthViewModel by activityViewModels()
    val repository = Repository()

    var webView: WebView? = null
    var lastUrlLoaded: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        ComposeView(requireContext()).apply {
            setContent {
                WebView(vmAuth,requireActivity(),this@ClubsWebView)
            }
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a completed pick with request code 111 is handled; a cancelled pick or any other
        // request does nothing.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            // The picked image's URI comes in the result intent.
            data?.data?.also { uri ->
                val projection = arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)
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
                // The form holds a "name" part and an "attachment" part whose body is read from
                // the picked URI through the content resolver.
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
                        val response = try { repository.ReportLoginProblem(requestBody) } catch (e: IOException) { null }
                        if (response?.isSuccessful == true) {
                            Toast.makeText(
                                requireContext(),
                                "Image uploaded",
                                Toast.LENGTH_SHORT
                            ).show()
                            // reload page
                            if (lastUrlLoaded != null) {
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
