/*
 * Checks at start-up that the user is signed in and sets up push notifications, blocking the
 * caller while it works. init fetches the full profile and then the CxUser through the shared
 * repository, storing each in the supplied view models; any failure stops the sequence and shows a
 * toast on the shared application context. Once both succeed, it asks Firebase Messaging for the
 * device token and returns without waiting for it. When the token arrives, a listener asks the
 * server which devices hold it and registers this device through the settings view model if none
 * is marked current.
 */
package com.zaldezo.mobile.components

import android.util.Log
import android.widget.Toast
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.zaldezo.mobile.ZaldezoApp
import com.zaldezo.mobile.datamodels.cxuser.CxUser
import com.zaldezo.mobile.datamodels.device.RegisteredDevices
import com.zaldezo.mobile.datamodels.device.RequestDeviceRegistration
import com.zaldezo.mobile.datamodels.device.RequestRegisteredDevices
import com.zaldezo.mobile.repository.Repository
import com.zaldezo.mobile.ui.alerts.SettingsViewModel
import com.zaldezo.mobile.ui.login.AuthViewModel
import com.zaldezo.mobile.ui.profile.ProfileViewModel
import java.io.IOException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class UserState {
    companion object {
        val TAG = "UserState"
        val repository = Repository()
        /**
         * Read on first access to UserState, so ZaldezoApp must already be constructed.
         */
        val context = ZaldezoApp.applicationContext

        /**
         * Returns true only when the profile and the CxUser were both loaded; the later device
         * check never changes the result. Blocks the calling thread for up to STATE_INIT_TIMEOUT,
         * which is 60000 ms.
         */
        fun init(vmAuth: AuthViewModel, vmProfile: ProfileViewModel, vmAlertsSettings: SettingsViewModel) : Boolean {

            // Stays false on every early return, unsuccessful reply and caught exception.
            var userState = false

            try {
                runBlocking {
                    // One deadline covers both requests together, so a slow profile call leaves
                    // less time for the CxUser call.
                    withTimeout(Constants.STATE_INIT_TIMEOUT) {
                        // here we check that we are authenticated
                        val response = repository.GetMyselfFullInfo()
                        // An unsuccessful reply is read as not being signed in; nothing else runs
                        // and init returns false.
                        if (!response.isSuccessful) {
                            Toast.makeText(context, "Please login", Toast.LENGTH_SHORT).show()
                        } else {
                            val profile = response.body()
                            if (profile != null) {
                                vmProfile.profile.value = profile
                                vmProfile.fullName.value = "${profile.firstName} ${profile.lastName}"
                            } else {
                                Toast.makeText(context, "Please login", Toast.LENGTH_SHORT).show()
                                // Leaves only the timeout block, not init, so userState is still
                                // false when it is returned.
                                return@withTimeout
                            }

                            val cxResponse = repository.GetCxUser()
                            // A failed CxUser reply skips the token request and leaves the result
                            // false.
                            if (cxResponse.isSuccessful) {

                                val user: CxUser? = cxResponse.body()
                                if (user != null) {
                                    vmAuth.cxUser.value = user
                                } else {
                                    Toast.makeText(context, "CxUser not rendered", Toast.LENGTH_SHORT).show()
                                    return@withTimeout
                                }

                                // Get device token from google
                                FirebaseMessaging.getInstance().token.addOnCompleteListener (OnCompleteListener { task ->
                                    if (!task.isSuccessful) {
                                        // Without a token, no device check or registration
                                        // happens; init's result is unaffected.
                                        Log.w(TAG, "Fetching FCM registration token failed", task.exception)
                                        return@OnCompleteListener
                                    }
                                    // This listener may run after init has returned, so the outer
                                    // catch does not cover it; it has its own one-minute timeout
                                    // and its own catch.
                                    try {
                                        runBlocking {
                                            withTimeout(Constants.STATE_INIT_TIMEOUT) {
                                                val deviceToken: String = task.result!!
                                                // Check if device already registered
                                                val devicesResponse = repository.GetPushNotificationDevices(RequestRegisteredDevices(deviceToken))
                                                // An error reply shows its HTTP code and message and
                                                // registers nothing.
                                                if (!devicesResponse.isSuccessful) {
                                                    Toast.makeText(context, "Registered devices not rendered." + "${devicesResponse.code()} ${devicesResponse.message()}", Toast.LENGTH_SHORT).show()
                                                } else {
                                                    // A null body is reported like an error, but without
                                                    // the code.
                                                    val registeredDevices: RegisteredDevices? = devicesResponse.body()
                                                    if (registeredDevices != null) {
                                                        if (registeredDevices.isEmpty()) {
                                                            // Device not registered. Register now.
                                                            vmAlertsSettings.RegisterNotificationProvider(RequestDeviceRegistration(deviceToken, "Firebase"))
                                                        } else {
                                                            // Devices exist for this token; registration happens
                                                            // only if none has IsCurrentDevice set. For example,
                                                            // two entries both false lead to registration, while
                                                            // one true entry leads to none.
                                                            val currentDevices = registeredDevices.filter { it.IsCurrentDevice }
                                                            if (currentDevices.isEmpty()) {
                                                                // Device not registered. Register now.
                                                                vmAlertsSettings.RegisterNotificationProvider(RequestDeviceRegistration(deviceToken, "Firebase"))
                                                            }
                                                        }
                                                    } else Toast.makeText(context, "Registered devices not rendered.", Toast.LENGTH_SHORT).show()
                                                }
                                            }
                                        }
                                    } catch (exception: Exception) {
                                        // A failed or timed-out check is reported like an
                                        // unsuccessful reply.
                                        Toast.makeText(context, "Registered devices not rendered.", Toast.LENGTH_SHORT).show()
                                    }
                                })
                                // Set as soon as the listener is attached, before the token
                                // arrives, so true does not mean the device is registered.
                                userState = true
                            } else {
                                Toast.makeText(context, "CxUser not rendered." + "${cxResponse.code()} ${cxResponse.message()}", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            } catch(exception: Exception) {
                // An IOException from the network is dropped silently; a timeout and any other
                // exception each get their own toast. All of them leave the result false.
                when(exception) {
                    is IOException -> {}
                    is TimeoutCancellationException ->
                        Toast.makeText(context,"Timeout. Try later.", Toast.LENGTH_SHORT).show()
                    else ->
                        Toast.makeText(context,"Something went wrong. Try later.", Toast.LENGTH_SHORT).show()
                }
            }
            return userState
        }
    }
}
