/*
 * Collects a full name, email and password, checks them locally, passes a reCAPTCHA check, and
 * then submits a password sign-up; a Google button offers a second path that submits the Google id
 * token instead. Both paths build an AuthRequest and end in signUp, which only starts the view
 * model call; the outcome comes back through vmAuth.signUpFlow, which onViewCreated collects. On a
 * token-bearing success the token gets an absolute expiry, is stored in TokenInstance and
 * preferences, UserState.init runs against the three activity-scoped view models, and updateUI
 * switches the host to its signed-in layout. A legal text block under the form carries clickable
 * spans that open each document in the legal screen.
 */
package com.zaldezo.mobile.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.gms.safetynet.SafetyNetApi
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.ktx.logEvent
import com.zaldezo.mobile.R
import com.zaldezo.mobile.components.UserState
import com.zaldezo.mobile.databinding.FragmentSignupBinding
import com.zaldezo.mobile.datamodels.loginsignup.AuthParameters
import com.zaldezo.mobile.datamodels.loginsignup.AuthRequest
import com.zaldezo.mobile.datamodels.loginsignup.RestorePasswordRequest
import com.zaldezo.mobile.repository.ModelPreferencesManager
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.repository.TokenInstance
import com.zaldezo.mobile.ui.MainActivity
import com.zaldezo.mobile.ui.alerts.SettingsViewModel
import com.zaldezo.mobile.ui.profile.ProfileViewModel
import com.zaldezo.mobile.util.Analytics
import com.zaldezo.mobile.util.Resource
import java.net.HttpURLConnection
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SignupFragment : Fragment(R.layout.fragment_signup) {
    /**
     * Assigned in onViewCreated; every helper below reads views through it, so none of them may
     * run before the view exists.
     */
    lateinit var binding: FragmentSignupBinding
    /**
     * These view models are scoped to the host activity, so state set here is shared with other
     * screens of that activity.
     */
    val vmProfile by activityViewModels<ProfileViewModel>()
    val vmAuth by activityViewModels<AuthViewModel>()
    val vmAlertsSettings by activityViewModels<SettingsViewModel>()
    /**
     * Holds the coroutine of the latest sign-up call so signUp can cancel a pending one before
     * starting another.
     */
    var job: Job? = null
    val TAG = "SignUpFragment"
    /**
     * Request code passed to startActivityForResult; onActivityResult only handles results
     * carrying this value.
     */
    val SIGN_IN_GOOGLE = 5
    /**
     * Set by the password path after reCAPTCHA or by the Google path, each time right before
     * signUp reads it.
     */
    lateinit var authRequest: AuthRequest
    /**
     * Used here only for the call that checks the reCAPTCHA token together with the entered email.
     */
    val repository = Repository()


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentSignupBinding.bind(view)
        val emailEditText = binding.username
        val passwordEditText = binding.password
        val fullNameEditText = binding.fullname
        val signupButton = binding.btnSignup
        // Needs binding to reach the legal text view, so it has to follow the bind above.
        setSpannableLinks()
        fullNameEditText.addTextChangedListener(
            //this makes answer to live changes to an input, using anonymous function object
            object :
                TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    //this is called after user has typed smth in, but we only need to drop red text out
                    binding.layoutFullName.error = null
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })
        emailEditText.addTextChangedListener(
            //this makes answer to live changes to an input, using anonymous function object
            object :
                TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    //this is called after user has typed smth in, but we only need to drop red text out
                    binding.layoutUserName.error = null
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })
        passwordEditText.addTextChangedListener(
            //this makes answer to live changes to an input, using anonymous function object
            object :
                TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    //this is called after user has typed smth in, but we only need to drop red text out
                    binding.layoutPassword.error = null
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })
        // Checks run in a fixed order and stop at the first failure, so only one field shows an
        // error per tap; for example an empty name hides any email problem until the name is
        // filled. The watchers above clear that error as soon as the field is edited.
        signupButton.setOnClickListener {
            if (fullNameEditText.text.toString().isEmpty()) {
                binding.layoutFullName.error = "Please enter your full name"
                return@setOnClickListener
            }
            if (emailEditText.text.toString().isEmpty()) {
                binding.layoutUserName.error = "Please enter email address"
                return@setOnClickListener
            }
            if (!Patterns.EMAIL_ADDRESS.matcher(emailEditText.text).matches()) {
                binding.layoutUserName.error = "Email address not valid"
                return@setOnClickListener
            }
            if (passwordEditText.text.toString().isEmpty()) {
                binding.layoutPassword.error = "Please enter password"
                return@setOnClickListener
            }
            // Counts characters of the raw text, so a 7-character password such as "abcdefg" is
            // rejected and any 8 characters pass; no other strength rule is applied here.
            if (passwordEditText.text.toString().length < 8) {
                binding.layoutPassword.error =
                    "Password should be at least 8 characters"
                return@setOnClickListener
            }
            // Nothing is sent yet; the field values are read again when the reCAPTCHA result
            // arrives, so edits made in the meantime are what gets submitted.
            reCaptcha() //then sign up at success
            }
        // Collection is tied to the view lifecycle scope and runs while the lifecycle is at least
        // created; it receives the result of every signUp call, whether started by the password or
        // the Google path.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            vmAuth.signUpFlow.collect { resource ->
                when (resource) {
                    is Resource.Success -> {
                        // Success first hides the spinner left by Loading; it is shown again only
                        // while a token is processed.
                        hideProgressBar()
                        // When the success carries no data, the elvis branch at the end shows the
                        // resource message with an unsuccessful note instead.
                        resource?.data?.let { curAuth ->
                            resource?.data?.accessToken?.let { accessToken ->
                                showProgressBar()
                                // Turns the relative lifetime into an absolute time: with
                                // expiresIn 3600 the token expires one hour after now, stored as
                                // epoch milliseconds read in UTC.
                                val nowDate =
                                    LocalDateTime.now().plusSeconds(accessToken.expiresIn.toLong())
                                accessToken.expiresOn =
                                    nowDate.atZone(ZoneOffset.UTC).toInstant().toEpochMilli()
                                // The expiry is set before the object is shared and saved, so both
                                // the in-memory and the stored copy carry expiresOn.
                                TokenInstance.set(curAuth)
                                ModelPreferencesManager.put(curAuth, "Token")
                                showProgressBar()
                                // The boolean from UserState.init decides the outcome; only true
                                // confirms the sign-up and moves on to the main screens.
                                if (UserState.init(
                                        vmAuth,
                                        vmProfile,
                                        vmAlertsSettings
                                    )
                                ) {
                                    Toast.makeText(
                                        requireContext(),
                                        "Signed up",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    updateUI()
                                } else
                                    Toast.makeText(
                                        requireContext(),
                                        "Unsuccessful sign up. Try later.",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                // Hidden whatever UserState.init returned.
                                hideProgressBar()
                            }
                            // A success without a token but with a server message shows that
                            // message as-is; no token and an empty message shows nothing.
                            if ((curAuth.accessToken == null) && (curAuth.message.isNotEmpty()))
                                Toast.makeText(
                                    requireContext(),
                                    curAuth.message,
                                    Toast.LENGTH_SHORT
                                ).show()
                        } ?: Toast.makeText(
                            requireContext(),
                            resource.message + " Sign up unsuccessful.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    is Resource.Error -> {
                        hideProgressBar()
                        // Errors without a message only hide the spinner; others are logged and
                        // shown.
                        resource.message?.let { message ->
                            Log.e(TAG, message)
                            Toast.makeText(
                                requireContext(),
                                message,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    is Resource.Loading -> {
                        // Stays visible until a Success or Error arrives.
                        showProgressBar()
                    }
                    is Resource.EndLoading -> {
                        TODO()
                    }
                    is Resource.Message -> {
                        TODO()
                    }
                }
            }
        }
        //Google SignIn API
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.server_client_id))
            .requestEmail()
            .build()
        // requestIdToken with the server client id makes the returned account carry the idToken
        // that handleGoogleSignInResult forwards.
        val googleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)
        // Signing out first drops the remembered account, so each tap goes through account
        // selection instead of reusing the last choice.
        binding.google.setOnClickListener {
            //Google Sign In API
            googleSignInClient.signOut()
            val signInIntent = googleSignInClient.signInIntent
            // The result comes back through onActivityResult tagged with SIGN_IN_GOOGLE.
            startActivityForResult(signInIntent, SIGN_IN_GOOGLE)
        }
    }

    /**
     * Starts a SafetyNet reCAPTCHA check with the site key from resources and, on a token, asks
     * the server to verify it; only a verified status leads to signUp. Failures of the check
     * itself end in a toast or a log line and never reach signUp.
     */
    private fun reCaptcha() {
        val task =
            SafetyNet.getClient(requireContext()).verifyWithRecaptcha(getString(R.string.RecaptchaSiteKey))
        // Registering with the activity ties the listener to it, so the Tasks API removes it when
        // that activity stops and a late result is dropped.
        task.addOnSuccessListener(activity as MainActivity,
            OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse> { response ->
                // Indicates communication with reCAPTCHA service was
                // successful.
                val userResponseToken = response.tokenResult
                // A null or empty token ends here silently: no request and no toast.
                if (!userResponseToken.isNullOrEmpty()) {
                    // Validate the user response token through the repository.
                    lifecycleScope.launch(Dispatchers.IO) {
                        // Runs on the IO dispatcher; async followed directly by await just waits
                        // for the single call, so this behaves like a plain sequential call.
                        val responseReCaptcha = async {
                            repository
                                .restorePassword(
                                    RestorePasswordRequest(
                                        userResponseToken,
                                        binding.username.text.toString(),
                                        true
                                    )
                                )
                        }.await()
                        // Views and toasts are touched only after switching back to the main
                        // thread.
                        withContext(Dispatchers.Main) {
                            if (responseReCaptcha.isSuccessful)
                                // Only an exact "success" status continues to sign-up; any other
                                // status is shown with a retry hint, and a missing body shows the
                                // generic hint.
                                responseReCaptcha.body()?.let { responseBody ->
                                    if ((responseBody.status.isNotEmpty()) && (responseBody.status == "success")) {
                                        // The full name splits at its first space: "Ann Lee Smith"
                                        // gives first name "Ann" and last name "Lee Smith", while
                                        // "Ann" gives last name null; a leading space yields an
                                        // empty first name.
                                        val index = binding.fullname.text!!.indexOf(" ")
                                        val firstName =
                                            if (index == -1) binding.fullname.text.toString() else binding.fullname.text.toString()
                                                .substring(0, index)
                                        val lastName =
                                            if (index == -1) null else binding.fullname.text.toString()
                                                .substring(index + 1)
                                        // Email and password are read from the fields now, not at
                                        // the tap; the sixth argument stays null here and is the
                                        // one the Google path fills with its id token.
                                        authRequest = AuthRequest(
                                            AuthParameters(
                                                "Password",
                                                binding.username.text.toString(),
                                                binding.password.text.toString(),
                                                firstName,
                                                lastName,
                                                null
                                            )
                                        )
                                        signUp(authRequest)
                                    } else {
                                        Toast.makeText(
                                            requireContext(),
                                            responseBody.status + " Please, try again later.",
                                            Toast.LENGTH_SHORT
                                        )
                                            .show()
                                    }
                                } ?: Toast.makeText(
                                    requireContext(),
                                    "Please, try again later.",
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            else if ((responseReCaptcha.message()
                                    .isNotEmpty()) || (responseReCaptcha.code() != HttpURLConnection.HTTP_OK)
                            )
                                // Shown for an unsuccessful HTTP response, joining the status
                                // message and code, for example "Forbidden 403".
                                Toast.makeText(
                                    requireContext(),
                                    responseReCaptcha.message() + " " + responseReCaptcha.code(),
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                        }
                    }
                }
            })
        // Reached when the reCAPTCHA service call itself fails; only the listed status codes show
        // a toast.
        task.addOnFailureListener(activity as MainActivity, OnFailureListener { e ->
            if (e is ApiException) {
                // An error occurred when communicating with the
                // reCAPTCHA service. Refer to the status code to
                // handle the error appropriately.
                when (e.statusCode) {
                    // invalid reCAPTCHA site key
                    12007 -> {
                        Toast.makeText(
                            requireContext(),
                            "Site key is invalid",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                    CommonStatusCodes.TIMEOUT -> {
                        Toast.makeText(
                            requireContext(),
                            "Timeout. Try later.",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                    CommonStatusCodes.ERROR -> {
                        Toast.makeText(
                            requireContext(),
                            "Something didn't work. Try later.",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                    CommonStatusCodes.NETWORK_ERROR -> {
                        Toast.makeText(
                            requireContext(),
                            "No internet connection",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }

                // Runs for every ApiException, including codes with no toast above, so those
                // failures appear only in the log.
                Log.d(
                    TAG, "Error: " + CommonStatusCodes
                        .getStatusCodeString(e.statusCode)
                )
            } else {
                // A different, unknown type of error occurred.
                Log.d(TAG, "Error: " + e.message)
            }
        })
    }

    /**
     * Logs a sign_up analytics event with the provider ("Password" or "Google") and starts the
     * view model call. Nothing is returned here; the result arrives through signUpFlow collected
     * in onViewCreated.
     */
    fun signUp(authRequest: AuthRequest) {
        Analytics.INSTANCE.logEvent("sign_up") {
            param("method", authRequest.request.provider)
        }
        // Exceptions thrown by the call are only logged; the handler shows nothing to the user.
        val handler = CoroutineExceptionHandler { context, exception ->
            Log.d(
                TAG,
                exception.message.toString()
            )
        }
        // Cancelling first keeps a single sign-up in flight, so a second request replaces the
        // earlier one.
        job?.cancel()
        // The coroutine runs in a new MainScope rather than a fragment scope, so only the cancel
        // above, on the next signUp, stops it.
        job = MainScope().launch(handler) {
            vmAuth.signUp(authRequest)
        }
    }

    /**
     * Switches the host activity to its signed-in layout: action bar, bottom and drawer navigation
     * visible, drawer unlocked, the onboarding menu item retitled "Log out", then the watchlist
     * screen. It casts the host to MainActivity, so this fragment must live in that activity.
     */
    private fun updateUI() {
        val mainActivity = activity as MainActivity
        mainActivity.supportActionBar?.show()
        mainActivity.binding.bottomNavView.visibility = View.VISIBLE
        mainActivity.binding.navView.visibility = View.VISIBLE
        mainActivity.binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        mainActivity.binding.navView.menu.findItem(R.id.onboardingFragment).title = "Log out"
        findNavController().navigate(R.id.watchlist)
    }

    /**
     * Only results tagged SIGN_IN_GOOGLE are handled; other request codes get just the base call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SIGN_IN_GOOGLE) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleGoogleSignInResult(task)
        }
    }

    /**
     * getResult with ApiException rethrows a failed sign-in as that exception, which is logged
     * with its status code and goes no further. Success builds a Google AuthRequest carrying only
     * the id token, with email, password and names left null.
     */
    private fun handleGoogleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)!!
            // Signed in successfully, sign up with the Google id token.
            authRequest = AuthRequest(
                AuthParameters("Google", null, null, null, null, account.idToken)
            )
            signUp(authRequest)
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.e(TAG, "signInResult:failed code=" + e.statusCode)
        }
    }

    /**
     * Spans are placed by character offsets into the text: "Terms of Use" starts at index 39 and
     * is 12 characters long, giving 39 to 51; likewise 53 to 69, 71 to 80, 82 to 96 and 101 to 117
     * cover the other four titles, counting each line break as one character. Any change to the
     * text means recomputing all offsets. The closing sentence about reporting problems carries no
     * span.
     */
    private fun setSpannableLinks() {
        val value =
            "By creating an account, I agree to the Terms of Use,\nClient Agreement, ADV Part2, Privacy Policy and\nEditorial Policy. Report problem with login and sign up."
        val spannable = SpannableString.valueOf(value)
        // Each span builds the same kind of bundle: load as URL, a screen title, and the shared
        // article base with that document's key appended, then navigates to the legal screen.
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val url =
                    "https://app-host.example/app/mobilewebviewlegal/?article="
                val bundle = Bundle()
                bundle.putString("loadAs", "URL")
                bundle.putString("title", "Terms of Use")
                bundle.putString("loadTarget", url.plus("Terms_of_Use"))
                findNavController().navigate(R.id.action_login_to_legalFragment, bundle)
            }
        }, 39, 51, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val url =
                    "https://app-host.example/app/mobilewebviewlegal/?article="
                val bundle = Bundle()
                bundle.putString("loadAs", "URL")
                bundle.putString("title", "Client Agreement")
                bundle.putString("loadTarget", url.plus("Terms_Service_Agreement"))
                findNavController().navigate(R.id.action_login_to_legalFragment, bundle)
            }
        }, 53, 69, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val url =
                    "https://app-host.example/app/mobilewebviewlegal/?article="
                val bundle = Bundle()
                bundle.putString("loadAs", "URL")
                bundle.putString("title", "ADV Part2")
                bundle.putString("loadTarget", url.plus("form_adv_part_2"))
                findNavController().navigate(R.id.action_login_to_legalFragment, bundle)
            }
        }, 71, 80, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val url =
                    "https://app-host.example/app/mobilewebviewlegal/?article="
                val bundle = Bundle()
                bundle.putString("loadAs", "URL")
                bundle.putString("title", "Privacy Policy")
                bundle.putString("loadTarget", url.plus("Terms_Privacy_Policy"))
                findNavController().navigate(R.id.action_login_to_legalFragment, bundle)
            }
        }, 82, 96, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val url =
                    "https://app-host.example/app/mobilewebviewlegal/?article="
                val bundle = Bundle()
                bundle.putString("loadAs", "URL")
                bundle.putString("title", "Editorial Policy")
                bundle.putString("loadTarget", url.plus("editorial_policy_v2"))
                findNavController().navigate(R.id.action_login_to_legalFragment, bundle)
            }
        }, 101, 117, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod is what makes the ClickableSpans react to taps; without it the text
        // only renders.
        binding.tvClientAgreement.movementMethod = LinkMovementMethod()
        binding.tvClientAgreement.text = spannable
    }

    private fun hideProgressBar() {
        // INVISIBLE keeps the bar's space in the layout, so the form does not shift when it
        // toggles.
        binding.loadingProgressBar.visibility = View.INVISIBLE
    }

    private fun showProgressBar() {
        binding.loadingProgressBar.visibility = View.VISIBLE
    }
}
