// Stand-in for the Kotlin extensions of Google Analytics for Firebase, which needs the Google
// Play services app: builds the event's Bundle and passes it to the stand-in FirebaseAnalytics.
package com.google.firebase.analytics.ktx

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Logs the event name with the parameters that block sets.
 */
fun FirebaseAnalytics.logEvent(name: String, block: ParametersBuilder.() -> Unit) {
    val builder = ParametersBuilder()
    builder.block()
    logEvent(name, builder.bundle)
}

/**
 * Receiver of the logEvent block; each param call adds one entry to the event's Bundle.
 */
class ParametersBuilder {
    internal val bundle = Bundle()

    fun param(key: String, value: String) {
        bundle.putString(key, value)
    }
}
