/*
 * Lets the user send a problem report as a multipart form, with one picked image attached if they
 * choose. onViewCreated fills the subject dropdown, pre-fills name and email from the
 * activity-scoped profile view model, and wires three buttons. The upload button opens a content
 * chooser, and its result arrives in onActivityResult, which stores the Uri and a display name and
 * shows the attachment row. The close icon clears the Uri and hides that row, and the report
 * button builds the form and sends it through the repository on a coroutine. fileUri and fileName
 * carry the picked file from the chooser result to the report step.
 */
package com.zaldezo.mobile.ui.reportproblem

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.zaldezo.mobile.R
import com.zaldezo.mobile.databinding.FragmentReportProblemBinding
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.ui.profile.ProfileViewModel
import com.zaldezo.mobile.util.InputStreamRequestBody
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody

class ReportProblemFragment : Fragment(R.layout.fragment_report_problem) {

    lateinit var binding: FragmentReportProblemBinding
    val vmProfile: ProfileViewModel by activityViewModels()
    /**
     * Set when a file is picked and cleared by the close icon; the report carries an attachment
     * only while this is non-null.
     */
    var fileUri : Uri? = null
    /**
     * Display name read from the content provider, shortened in onActivityResult and sent as the
     * attachment's filename.
     */
    var fileName : String? = null
    val repository = Repository()
    val TAG = "ReportProblemFragment"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentReportProblemBinding.bind(view)
        // The attachment row stays hidden until onActivityResult has a picked file to show.
        binding.fileUploadLayout.visibility = View.GONE

        val adapter = ArrayAdapter.createFromResource(
            requireContext(),
            R.array.select_problem,
            R.layout.list_item
        )
        binding.macSelectProblem.setAdapter(adapter)
        // Profile values are read once here, so later changes in the view model do not reach these
        // fields.
        binding.etEmail.setText(vmProfile.profile.value?.email)
        binding.etName.setText(vmProfile.fullName.value)

        binding.btnUpload.setOnClickListener {
            val intent = Intent().setType("image/*").setAction(Intent.ACTION_GET_CONTENT)
            // Request code 111 must match the check in onActivityResult, or the picked file is
            // ignored.
            startActivityForResult(Intent.createChooser(intent, "Select a file"), 111)
        }

        binding.imgClose.setOnClickListener {
            // Clearing the Uri is what drops the attachment from the next report.
            fileUri = null
            binding.btnUpload.visibility = View.VISIBLE
            binding.etFile.setText("")
            binding.fileUploadLayout.visibility = View.GONE
        }

        binding.btnReport.setOnClickListener {
            try {
                var body: InputStreamRequestBody? = null
                // Without a picked file the form has only the four text parts.
                if (fileUri != null) {
                    body = InputStreamRequestBody("image/*".toMediaType(),
                        requireContext().contentResolver,
                        fileUri!!
                    )
                }

                val requestBody: MultipartBody = MultipartBody.Builder().run {
                    setType(MultipartBody.FORM)
                    addFormDataPart("name", binding.etName.text.toString())
                    addFormDataPart("email", binding.etEmail.text.toString())
                    addFormDataPart("message", binding.etDescription.text.toString())
                    // The subject is whatever text the dropdown currently shows, chosen or typed.
                    addFormDataPart("subject", binding.macSelectProblem.text.toString())

                    if(body != null) {
                        // Falls back to the literal name "filename" when no display name was read.
                        addFormDataPart("attachment", if (fileName != null) fileName!! else "filename", body)
                    }

                    build()
                } // multi part file upload request body

                // Exceptions thrown inside the launched block reach this handler, which hides the
                // progress bar so it does not stay visible after a failure. The coroutine runs on
                // the main dispatcher, so the handler does too.
                val exceptionHandler =
                    CoroutineExceptionHandler { _, exception ->
                        hideProgressBar()
                        Log.e(this::class.java.simpleName, exception.message.toString())
                    }
                // The report is sent even if the user leaves the screen meanwhile; the result
                // toast uses the application context, which outlives this fragment.
                val context = requireContext().applicationContext
                GlobalScope.launch(Dispatchers.Main + exceptionHandler) {
                    withContext(Dispatchers.Main) {
                        // The bar is shown before the repository call and hidden after it on both
                        // success and failure.
                        showProgressBar()

                        val response = repository.ReportLoginProblem(requestBody)

                        // Reached only if the call returns; if it throws, the exception handler
                        // hides the bar instead.
                        hideProgressBar()

                        // isSuccessful is true only for a 2xx HTTP status.
                        if(response.isSuccessful){
                            Toast.makeText(context, "Problem reported", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(context, "Problem is not reported. Try later.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

            } catch (e : Exception){

            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled picks are ignored, so any earlier attachment stays as
        // it was.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Get the Uri of data
                val uri = data.data
                if (uri != null) {
                    fileUri = uri

                    // Only the name and size columns are requested from the provider.
                    val projection = arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)
                    val cursor: Cursor? = requireContext().contentResolver.query(uri, projection, null, null, null)
                    if (cursor != null) {
                        cursor.use {
                            val nameIndex: Int = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                            val sizeIndex: Int = cursor.getColumnIndex(OpenableColumns.SIZE)
                            // Both column values are read from the first row of the result.
                            cursor.moveToFirst()
                            fileName =  cursor.getString(nameIndex)
                            val fileSize = cursor.getString(sizeIndex)
                            // A 30-character name becomes its first 21 characters plus "...", 24
                            // characters in all; names of 25 characters or fewer stay whole.
                            if(fileName!!.length>25){
                                val shortName = fileName!!.substring(0,21)
                                fileName = "$shortName..."
                            }
                            // Swaps the upload button for the filled file row; the close icon
                            // reverses this.
                            binding.btnUpload.visibility = View.GONE
                            binding.etFile.setText(fileName)
                            binding.fileUploadLayout.visibility = View.VISIBLE
                        }
                    }

                }
            }
        }
    }

    private fun hideProgressBar() {
        // INVISIBLE keeps the bar's layout space, so nearby views do not shift when it hides.
        binding.loadingProgressBar.visibility = View.INVISIBLE
    }

    private fun showProgressBar() {
        binding.loadingProgressBar.visibility = View.VISIBLE
    }

}
