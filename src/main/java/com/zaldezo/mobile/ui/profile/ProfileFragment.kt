/*
 * Shows the profile form bound to ProfileViewModel and lets the user save it, go back to the
 * watchlist, or ask for a password reset email through AuthViewModel. Both view models are scoped
 * to the host activity, so their state outlives this fragment's view. Password reset results come
 * back as a Flow of Resource values, collected while the view exists. Profile save results come as
 * one-time events on LiveData, observed again after each save tap. Both streams drive the loading
 * progress bar and a toast.
 */
package com.zaldezo.mobile.ui.profile

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.zaldezo.mobile.R
import com.zaldezo.mobile.databinding.FragmentProfileBinding
import com.zaldezo.mobile.datamodels.loginsignup.RestorePasswordRequest
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.ui.login.AuthViewModel
import com.zaldezo.mobile.util.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProfileFragment : Fragment(R.layout.fragment_profile) {


    /**
     * This is only set in onViewCreated, so the progress bar helpers and both result handlers must
     * run after that, or the lateinit access throws.
     */
    private lateinit var binding: FragmentProfileBinding
    /**
     * activityViewModels hands back the activity-scoped instance, so other fragments in the same
     * activity see the same profile and auth state.
     */
    val vmProfile: ProfileViewModel by activityViewModels()
    val vmAuth: AuthViewModel by activityViewModels()
    val TAG = "ProfileFragment"

    val repository = Repository()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentProfileBinding.bind(view)
        // Without a lifecycle owner, LiveData values used by the layout's bindings would not
        // refresh the views.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = vmProfile


        binding.run {
            tvChangePassword.setOnClickListener {
                // This coroutine belongs to the fragment's scope rather than the view's, and runs
                // on the IO dispatcher. Its outcome reaches the UI only through
                // restorePasswordFlow below.
                lifecycleScope.launch(Dispatchers.IO) {
                    vmAuth.restorePassword(RestorePasswordRequest("", "", true))
                }
            }
            btnSave.setOnClickListener {
                updateProfile()
            }
            btnCancel.setOnClickListener {
                findNavController().navigate(R.id.watchlist)
            }
        }

        // Collection runs on the main dispatcher for this view only and pauses while the view is
        // below CREATED, so the toasts and progress bar are only touched while a context exists.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            vmAuth.restorePasswordFlow.collect { response ->
                when (response) {
                    is Resource.Success -> {
                        hideProgressBar()
                        // A success with null data gets the same retry toast as a non-success
                        // status.
                        response.data?.let {
                            if (it.status.isNotEmpty() && it.status == "success")
                            {
                                Toast.makeText(requireContext(), "Email was sent", Toast.LENGTH_SHORT).show()
                            }
                            else {
                                Toast.makeText(requireContext(), "Please try later", Toast.LENGTH_SHORT).show()
                            }
                        } ?: Toast.makeText(requireContext(), "Please try later", Toast.LENGTH_SHORT).show()
                    }
                    is Resource.Error -> {
                        hideProgressBar()
                        // An empty message shows no toast: the lambda returns Unit, which is not
                        // null, so the fallback after ?: is skipped. Only a null message gets the
                        // generic text.
                        response.message?.let {
                            if (it.isNotEmpty())
                            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
                        } ?: Toast.makeText(context, "Something wrong. Please try later.", Toast.LENGTH_SHORT).show()
                        Log.e(TAG, "Error: ${response.message} ${response.code}")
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



    private fun updateProfile() {

        // This coroutine is cancelled when the view is destroyed, so a save still running at that
        // point stops with the screen.
        viewLifecycleOwner.lifecycleScope.launch {
            vmProfile.SaveUserInfo()
        }

        // The observer is tied to the view lifecycle, so it stops receiving results once the view
        // is destroyed. The one from an earlier tap is removed first, and each result is handled
        // once, so a result already shown is not shown again.
        vmProfile.profileUpdateResults.removeObservers(viewLifecycleOwner)
        // LiveData gives a new observer its latest value, so a result set before this registration
        // still arrives.
        vmProfile.profileUpdateResults.observe(viewLifecycleOwner, Observer { event ->
            val response = event.getContentIfNotHandled() ?: return@Observer
            when(response) {
                is Resource.Success -> {
                    binding.loadingProgressBar.visibility = View.INVISIBLE
                    Toast.makeText(context, "Saved OK", Toast.LENGTH_SHORT).show()
                }
                is Resource.Error -> {
                    binding.loadingProgressBar.visibility = View.INVISIBLE
                    // An error with a null message hides the bar but shows no toast and writes no
                    // log.
                    response.message?.let {
                        Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
                        Log.e(TAG, it)
                    }
                }
                is Resource.Loading -> {
                    binding.loadingProgressBar.visibility = View.VISIBLE
                }
                is Resource.EndLoading -> {
                    TODO()
                }
                is Resource.Message -> {
                    TODO()
                }
            }

        })

    }

    fun hideProgressBar() {
        // INVISIBLE keeps the bar's space in the layout, so other views do not shift when it
        // toggles.
        binding.loadingProgressBar.visibility = View.INVISIBLE
    }
    fun showProgressBar() {
        binding.loadingProgressBar.visibility = View.VISIBLE
    }
}
