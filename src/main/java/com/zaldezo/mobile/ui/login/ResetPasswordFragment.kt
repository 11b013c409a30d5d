/*
 * Lets a user request a password-reset email for the address they type. Pressing submit checks the
 * trimmed address, gets a reCAPTCHA token through SafetyNet, and on success passes the token and
 * email to the shared AuthViewModel on an IO coroutine. The result does not come back to the click
 * handler. A separate collector on restorePasswordFlow drives the progress bar, the confirmation
 * text and error toasts. Editing the email clears both the field error and the confirmation text,
 * and every listener reads the binding set at the start of onViewCreated.
 */
package com.zaldezo.mobile.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.Toast
import androidx.core.view.isInvisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.safetynet.SafetyNet
import com.zaldezo.mobile.R
import com.zaldezo.mobile.databinding.FragmentResetPasswordBinding
import com.zaldezo.mobile.datamodels.loginsignup.RestorePasswordRequest
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.ui.MainActivity
import com.zaldezo.mobile.util.Resource
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ResetPasswordFragment : Fragment(R.layout.fragment_reset_password) {

    /**
     * Assigned in onViewCreated, so hideProgressBar and showProgressBar throw if they are called
     * before the view exists.
     */
    lateinit var binding: FragmentResetPasswordBinding

    /**
     * activityViewModels gives the same AuthViewModel instance the hosting activity and its other
     * fragments use, so restorePasswordFlow belongs to the activity rather than to this view.
     */
    val vmAuth: AuthViewModel by activityViewModels()

    val repository = Repository()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentResetPasswordBinding.bind(view)

        val TAG = "ResetPasswordFragment"

        val layoutEmail = binding.layoutEmail

        binding.email.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Clearing on every edit keeps an old error or success message from sitting next to a
            // changed address.
            override fun afterTextChanged(s: Editable?) {
                layoutEmail.error = null
                binding.confirmationMessage.text = null
            }
        })

        binding.submit.setOnClickListener {

            val email = binding.email.text.toString().trim()

            // Empty input is tested first so it gets its own message instead of falling through to
            // "Email address not valid".
            if (email.isEmpty()) {
                layoutEmail.error = "Please enter email address"
            } else if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

                try {
                    // verifyWithRecaptcha runs asynchronously, and listeners registered with an
                    // Activity are removed when that activity stops, so a result arriving after
                    // that is dropped.
                    SafetyNet.getClient(requireContext())
                        .verifyWithRecaptcha(resources.getString(R.string.RecaptchaSiteKey))
                        .addOnSuccessListener(
                            activity as MainActivity
                        ) { response ->
                            // Indicates communication with reCAPTCHA service was
                            // successful.
                            val userResponseToken = response.tokenResult
                            // A null or empty token ends the attempt with no message to the user.
                            if (!userResponseToken.isNullOrEmpty()) {

                                // This runs on the fragment's lifecycleScope, not the view's, so
                                // the request is cancelled only when the fragment itself is
                                // destroyed. Any outcome reaches the screen through
                                // restorePasswordFlow.
                                lifecycleScope.launch(Dispatchers.IO) {
                                    vmAuth.restorePassword(
                                        RestorePasswordRequest(
                                            userResponseToken,
                                            email,
                                            true
                                        )
                                    )
                                }
                            }
                        }
                        .addOnFailureListener(activity as MainActivity) { e ->
                            if (e is ApiException) {
                                // A status code outside these cases shows no toast, although it is
                                // still logged below.
                                when(e.statusCode) {

                                    CommonStatusCodes.ERROR -> Toast.makeText(
                                        requireContext(),
                                        "Something didn't work. Try later.",
                                        Toast.LENGTH_SHORT
                                    ).show()


                                    CommonStatusCodes.NETWORK_ERROR -> Toast.makeText(
                                        requireContext(),
                                        "No internet connection",
                                        Toast.LENGTH_SHORT
                                    ).show()


                                    CommonStatusCodes.TIMEOUT -> Toast.makeText(
                                        requireContext(),
                                        "Timeout. Try later.",
                                        Toast.LENGTH_SHORT
                                    ).show()


                                    // reCAPTCHA status code for an invalid site key
                                    12007 -> Toast.makeText(
                                        requireContext(),
                                        "Site key is invalid",
                                        Toast.LENGTH_SHORT
                                    ).show()

                                }

                                // This logs every ApiException, including those that already
                                // showed a toast.
                                Log.d(TAG, "Error: " + CommonStatusCodes.getStatusCodeString(e.statusCode))
                            } else {
                                Log.d(TAG, "Error: " + e.message)
                            }
                        }
                } catch (e: Throwable) {

                    // The try only wraps building the task and attaching listeners, so errors from
                    // the verification itself arrive in the failure listener rather than here.
                    if(e is IOException) {
                        Toast.makeText(requireContext(), "Network interruption. Try later.", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(requireContext(), "Something wrong. Try later.", Toast.LENGTH_SHORT).show()
                    }

                }
            } else {
                layoutEmail.error = "Email address not valid"
            }
        }


        // Collects for this view's lifecycle, so it starts once the view is at least CREATED and
        // ends with the view.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            vmAuth.restorePasswordFlow.collect {
                // Loading shows the progress bar, and both Success and Error hide it again.
                when (it) {
                    is Resource.Success -> {
                        hideProgressBar()
                        if (it.data != null) {
                            // Only the exact status "success" counts. Any other value, such as
                            // "failed", is shown followed by "Please, try again later.".
                            if (it.data.status.isNotEmpty() && it.data.status == "success") {
                                binding.confirmationMessage.text =
                                    "If a matching account was found an email was sent to ${binding.email.text} to allow you to reset your password."
                            } else {
                                binding.confirmationMessage.text =
                                    "${it.data.status} Please, try again later."
                            }
                        } else {
                            binding.confirmationMessage.text = "Please, try again later."
                        }
                    }
                    is Resource.Error -> {
                        hideProgressBar()
                        // A null message shows the default toast, but an empty non-null message
                        // shows no toast at all.
                        if (it.message != null) {
                            if (!it.message.isNullOrEmpty()) {
                                Toast.makeText(
                                    context,
                                    it.message,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else Toast.makeText(
                            context,
                            "Password restore failed. Please try later.",
                            Toast.LENGTH_SHORT
                        ).show()
                        // Logged for every Error, whether or not a toast was shown.
                        Log.e(TAG, "Error: ${it.message} ${it.code}")
                    }
                    is Resource.Loading -> {
                        showProgressBar()
                    }
                    is Resource.EndLoading -> TODO()
                    is Resource.Message -> TODO()
                }
            }
        }
    }


    /**
     * isInvisible keeps the bar's layout space, so the surrounding views do not shift when it
     * toggles.
     */
    fun hideProgressBar() {
        binding.loadingProgressBar.isInvisible = true
    }

    fun showProgressBar() {
        binding.loadingProgressBar.isInvisible = false
    }


}
