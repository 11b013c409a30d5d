/*
 * Turns each incoming push message into a high-importance notification whose tap opens a rewritten
 * link. The click action is rewritten first. A robotProductId parameter becomes an app deep link
 * carrying just that number. Any other link is wrapped in an SSO redirect built from a token
 * fetched through Repository within five seconds, and keeps its original form if that fails. The
 * channel is then created or reused, and the notification is posted under a fixed id, so a newer
 * message replaces the one still showing.
 */
package com.zaldezo.mobile.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.net.Uri
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zaldezo.mobile.R
import com.zaldezo.mobile.repository.Repository
import java.net.URLEncoder
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

class ZaldezoFirebaseMessagingService : FirebaseMessagingService() {
    val TAG = "FirebaseMessagingService"
    val repository = Repository()
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    /**
     * Draws the drawable at its intrinsic size onto a new ARGB_8888 bitmap of the same dimensions.
     */
    fun generateBitmapFromVectorDrawable(context: Context, drawableId: Int): Bitmap {
        val drawable: Drawable = ContextCompat.getDrawable(context, drawableId)!!
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.from)
        // Null when the message has no notification block or no click action; in that case the
        // link stays null and no rewriting happens.
        var clickAction = remoteMessage.notification?.clickAction
        clickAction?.let {
            if (it.length > 0) {
                var robotId = ""
                var startIndex = it.indexOf("robotProductId=")
                if (startIndex != -1) {
                    // Skip past "robotProductId=" and collect the digits that follow
                    startIndex += 15
                    // Reads one character at a time while it is a digit: for
                    // 'robotProductId=42&x=1' it collects '42' and stops at '&'.
                    while (startIndex < it.length &&
                        it.substring(startIndex, startIndex + 1).matches("[0-9]".toRegex())
                    ) {
                        robotId += it.substring(startIndex, startIndex + 1)
                        startIndex++
                    }
                    // With no digits after the parameter, the link is left as it was and no SSO
                    // lookup is made; toInt drops leading zeros, so '007' becomes 7.
                    if (robotId.length > 0) {
                        clickAction =
                            "acme://mobile/airobots?robotProductId=" + robotId.toInt()
                    }
                } else {
                    // Blocks the message thread until the SSO token arrives or 5 seconds pass,
                    // well inside the 10 seconds the platform guarantees this callback; on a
                    // timeout the original link is kept.
                    runBlocking {
                        val timeoutInMilliseconds = 5000L

                        // On timeout this yields null and clickAction keeps its original value.
                        withTimeoutOrNull(timeoutInMilliseconds) {
                            try {
                                var response = repository.GetAuthSSOToken()
                                if (response.isSuccessful) {
                                    // The redirect's url parameter is the encoded path plus an
                                    // encoded '?', followed by the separately encoded query, so
                                    // path '/a' and query 'b=1' give '%2Fa%3Fb%3D1'.
                                    response.body()?.let { data ->
                                        clickAction = "https://acme.example/sso/redirect?token=${
                                            URLEncoder.encode(
                                                data.token,
                                                "utf-8"
                                            )
                                        }&url=${
                                            URLEncoder.encode(Uri.parse(it).path.toString() + "?", "utf-8")
                                        }${
                                            URLEncoder.encode(
                                                Uri.parse(it).query,
                                                "utf-8"
                                            )
                                        }"
                                    }
                                }
                            } catch (ex: Throwable) {
                                // Keep the original link if the SSO redirect can't be built
                            }
                        }
                    }
                }

            }
        }

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(clickAction ?: ""))
        // If the target activity is already in the task, the activities above it are closed rather
        // than a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // ONE_SHOT lets the tap fire only once; IMMUTABLE stops the sender from altering the
        // wrapped intent.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        );

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "channel_id"
        // Re-creating a channel with an existing id keeps the importance, lights and vibration it
        // was first created with; only name and description can change this way.
        val channel = NotificationChannel(
            channelId,
            "Acme alerts",
            NotificationManager.IMPORTANCE_HIGH
        )
        channel.description = "Acme"
        channel.enableLights(true)
        channel.lightColor = Color.RED
        // Pattern: wait 0 ms, vibrate 1000 ms, pause 500 ms, vibrate 1000 ms.
        channel.vibrationPattern = longArrayOf(0, 1000, 500, 1000)
        channel.enableVibration(true)
        notificationManager.createNotificationChannel(channel)

        notificationManager.getNotificationChannel(channelId).canBypassDnd()

        val builder = NotificationCompat.Builder(this, channelId)
            .setAutoCancel(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setColor(ContextCompat.getColor(this, R.color.green))
            .setContentTitle(remoteMessage.notification?.title)
            .setContentText(remoteMessage.notification?.body)
            .setDefaults(Notification.DEFAULT_ALL)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.drawable.ic_logo)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(pendingIntent)
        // Id 0 is reused for every message, so each post replaces the previous notification.
        notificationManager.notify(0, builder.build())
    }
}
