/*
 * Signs a user in with either a user name and password or a Google ID token, wrapping both in the
 * same AuthRequest and sending it through the shared AuthViewModel. login starts the view model
 * call in a coroutine, and the answer comes back later as an event on vmAuth.loginResult, handled
 * by the observer registered in onViewCreated. On success the token gets an absolute expiry and is
 * set on TokenInstance. When online it is also saved under "Token", and UserState.init runs
 * against the three activity-scoped view models before the main navigation is revealed. The Google
 * path goes through startActivityForResult, onActivityResult and handleGoogleSignInResult, and
 * then rejoins login.
 */
package com.zaldezo.mobile.ui.login

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.ktx.logEvent
import com.zaldezo.mobile.R
import com.zaldezo.mobile.components.UserState
import com.zaldezo.mobile.databinding.FragmentLoginBinding
import com.zaldezo.mobile.datamodels.loginsignup.AuthParameters
import com.zaldezo.mobile.datamodels.loginsignup.AuthRequest
import com.zaldezo.mobile.repository.ModelPreferencesManager
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.repository.TokenInstance
import com.zaldezo.mobile.ui.MainActivity
import com.zaldezo.mobile.ui.alerts.SettingsViewModel
import com.zaldezo.mobile.ui.profile.ProfileViewModel
import com.zaldezo.mobile.util.Analytics
import com.zaldezo.mobile.util.Internet
import com.zaldezo.mobile.util.Resource
import java.net.HttpURLConnection
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class LoginFragment : Fragment(R.layout.fragment_login) {

    private lateinit var binding: FragmentLoginBinding
    lateinit var btnGoogle: Button

    /**
     * activityViewModels hands back the instances owned by the hosting activity, so whatever
     * UserState.init writes into these three is still there after navigating away from this
     * fragment.
     */
    val vmAuth: AuthViewModel by activityViewModels()
    val vmProfile: ProfileViewModel by activityViewModels()
    val vmAlertsSettings: SettingsViewModel by activityViewModels()

    /**
     * Holds the last request passed to login, assigned right after login is called on both the
     * password path and the Google path.
     */
    lateinit var authRequest: AuthRequest

    val TAG = "LoginFragment"

    /**
     * Only one login coroutine runs at a time, because login cancels this job before launching a
     * new one.
     */
    var job: Job? = null


    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to pick out
     * the Google sign-in result.
     */
    val SIGN_IN_GOOGLE = 5

    val repository = Repository()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentLoginBinding.bind(view)

        val userName = binding.username
        val password = binding.password
        val btnLogin = binding.btnLogin
        btnGoogle = binding.google
        val forgotPassword = binding.forgotPassword

        val or = binding.or

        or.setOnClickListener {
        }

        forgotPassword.setOnClickListener {
            findNavController().navigate(R.id.reset_password)
        }


        btnLogin.setOnClickListener {
            // The password request fills the user name and password slots and leaves the rest
            // null, while the Google request fills only the last slot with the ID token.
            val authRequest = AuthRequest(AuthParameters("Password", userName.text.toString(), password.text.toString(), null, null, null ))
            login(authRequest)
            this.authRequest = authRequest
        }

        // Each event is consumed through getContentIfNotHandled, and a null there skips the event
        // entirely.
        vmAuth.loginResult.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandled()?.let { resource ->
                when (resource) {
                    is Resource.Success -> {
                        hideProgressBar()
                        val tokenResponse = resource.data
                        // Each nesting level has its own fallback. Null data shows the resource
                        // message with "Login unsuccessful.", and a null accessToken shows
                        // "Invalid user name or password".
                        tokenResponse?.let {
                            val token = tokenResponse.accessToken
                            token?.let {
                                // The expiry adds expiresIn seconds to the current LocalDateTime
                                // and reads that wall time as UTC epoch milliseconds. For example,
                                // expiresIn 3600 yields a value 3,600,000 ms past the same reading
                                // of now.
                                showProgressBar()
                                //Store the absolute expiry time on the token.
                                token.expiresOn = LocalDateTime.now().plusSeconds(token.expiresIn.toLong())
                                    ?.atZone(ZoneOffset.UTC)?.toInstant()?.toEpochMilli() ?: 0L
                                //Set tokenInstance with the data, so it can be used everywhere.
                                TokenInstance.set(tokenResponse)

                                //Checking for connection first.
                                if (Internet().connection) {
                                    //Save new token.
                                    ModelPreferencesManager.put(tokenResponse, "Token")

                                    showProgressBar()
                                    //If everything is ok -> update the UI and navigate to WatchList.
                                    if (UserState.init(vmAuth, vmProfile, vmAlertsSettings)) {
                                        // UserState.init gates the rest of the flow: only a true
                                        // result shows the toast and leaves this screen, while
                                        // false keeps the user here with the progress bar hidden.
                                        Toast.makeText(requireContext(), "Logged in", Toast.LENGTH_SHORT).show()
                                        updateUI("Log out")
                                    }
                                    hideProgressBar()

                                } else {
                                    // Offline, the token has already been set on TokenInstance but
                                    // is neither saved nor followed by UserState.init.
                                    Toast.makeText(requireContext(), "No internet connection", Toast.LENGTH_SHORT).show()
                                }
                            } ?: Toast.makeText(requireContext(), "Invalid user name or password", Toast.LENGTH_SHORT).show()
                        } ?: Toast.makeText(requireContext(), "${resource.message} Login unsuccessful.", Toast.LENGTH_SHORT).show()
                    }
                    is Resource.Error -> {
                        hideProgressBar()
                        // A 401 sends the user to onboarding. Any other code shows the message
                        // with the code, or a generic text when the message is empty. A null code
                        // shows "Try later." with the message, and a non-401 code with a null
                        // message shows nothing.
                        resource.code?.let { code ->
                            if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                Log.e(TAG, "Error: 401")
                                Toast.makeText(requireContext(), resource.message + " Please re-login", Toast.LENGTH_SHORT).show()
                                findNavController().navigate(R.id.onboardingFragment)
                            } else {
                                resource.message?.let { message ->
                                    Log.e(TAG, "Error: $message")
                                    if (message != "") {
                                        Toast.makeText(requireContext(), "$message ${resource.code}", Toast.LENGTH_SHORT).show()
                                    } else {
                                        Toast.makeText(requireContext(), "Something is not right. Please try later.", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        } ?: resource.message?.let { msg ->
                            Log.e(TAG, msg)
                            Toast.makeText(requireContext(), "Try later. $msg", Toast.LENGTH_SHORT).show()
                        }
                    }
                    is Resource.Loading -> {
                        // Loading turns the bar on, and both Success and Error hide it first.
                        showProgressBar()
                    }
                    is Resource.EndLoading -> TODO()
                    is Resource.Message -> TODO()
                }
            }
        })

        // requestIdToken with the server client id makes the returned account carry an idToken,
        // which handleGoogleSignInResult forwards as the Google credential.
        val gso = GoogleSignInOptions
            .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.server_client_id))
            .requestEmail()
            .build()

        val mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)

        btnGoogle.setOnClickListener {
            showProgressBar()
            // Signing out of the client first means the sign-in intent asks for an account again
            // instead of silently reusing the previous one.
            mGoogleSignInClient.signOut()
            val signInIntent: Intent = mGoogleSignInClient.signInIntent
            startActivityForResult(signInIntent, SIGN_IN_GOOGLE)
            hideProgressBar()
        }
    }

    /**
     * The analytics event records the provider string, "Password" or "Google", and is skipped for
     * a null request.
     */
    private fun login(authRequest: AuthRequest?) {

        if (authRequest != null){
            Analytics.INSTANCE.logEvent("login") {
                param("method", authRequest.request.provider)
            }
        }

        val errorHandler = CoroutineExceptionHandler { _, exception ->
            Log.d(TAG, exception.message.toString())
        }

        job?.cancel()
        job = MainScope().launch(errorHandler) {
            // Both callers pass a non-null request. Any exception thrown here is caught by
            // errorHandler, which only logs it at debug level.
            vmAuth.login(authRequest!!)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        showProgressBar()

        // Results for any other request code only flash the progress bar.
        if (requestCode == SIGN_IN_GOOGLE) {
            showProgressBar()
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleGoogleSignInResult(task)
        }
        hideProgressBar()
    }

    private fun handleGoogleSignInResult(completedTask: Task<GoogleSignInAccount>) {

        showProgressBar()
        try {
            // getResult rethrows a failed sign-in as ApiException. The catch below only logs its
            // status code, so no login is attempted and nothing is shown to the user.
            val account = completedTask.getResult(ApiException::class.java)!!
            val id = account.idToken
            val authRequest = AuthRequest(AuthParameters("Google", null, null, null, null, id))
            login(authRequest)
            this.authRequest = authRequest
        } catch (e: ApiException) {
            Log.e(TAG, "signInResult:failed code=" + e.statusCode)
        }
        hideProgressBar()
    }

    /**
     * Reveals the activity's action bar, bottom and side navigation, and unlocks the drawer, which
     * together make up the logged-in chrome. It then goes to the watchlist.
     */
    fun updateUI(logoutTitle: String) {
        val mainAct = (activity as MainActivity)
        mainAct.supportActionBar?.show()
        mainAct.binding.bottomNavView.visibility = View.VISIBLE
        mainAct.binding.navView.visibility = View.VISIBLE
        mainAct.binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        // Relabels the menu item that points at onboardingFragment, for example to "Log out" on
        // the success path.
        mainAct.binding.navView.menu.findItem(R.id.onboardingFragment).title = logoutTitle
        findNavController().navigate(R.id.watchlist)
    }

    private fun hideProgressBar() {
        // INVISIBLE rather than GONE keeps the bar's layout space, so the surrounding views do not
        // shift when it toggles.
        binding.loadingProgressBar.visibility = View.INVISIBLE
    }

    private fun showProgressBar() {
        binding.loadingProgressBar.visibility = View.VISIBLE
    }

}
