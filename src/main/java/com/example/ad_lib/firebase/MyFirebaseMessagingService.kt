/*
 * Handles Firebase Cloud Messaging callbacks. When an incoming message has a data payload, it
 * queues a background MyWorker job. When it has a notification payload, it builds and posts a
 * system notification. The two checks are independent, so a message carrying both does both. The
 * notification's tap target and the token callback are read from AdManager2 at call time; when
 * either is null, that step is skipped and the rest still runs.
 */
package com.example.ad_lib.firebase

import decoder.StringDecoder
import ad.show.AdManager2
import app.ad.event.AppLogger
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.example.ad_lib.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        AppLogger.log(StringDecoder.decode(""+"",  "")  + message.from)

        // 处理消息数据
        val data = message.data
        if (data.isNotEmpty()) {
            AppLogger.log(StringDecoder.decode(""+"",  "")  + message.from)
            // 使用WorkManager进行异步处理
            val workRequest = OneTimeWorkRequest.Builder(MyWorker::class.java).build()
            // The work request carries no input data, so MyWorker never receives this message's
            // payload, and WorkManager runs the job off the calling thread.
            WorkManager.getInstance(this).beginWith(workRequest).enqueue()
        }

        // 处理通知消息
        val notification = message.notification
        if (notification != null) {
            AppLogger.log(StringDecoder.decode(""+"",  "")  + message.from)
            // 使用通道ID创建通知
            val channelId = getString(R.string.default_notification_channel_id)
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            // With setAutoCancel(true), the notification removes itself once the user taps it.
            val builder: NotificationCompat.Builder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(notification.title)
                .setContentText(notification.body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)

            val application = AdManager2.application
            // 设置点击通知后启动的Activity
            val intent = AdManager2.pendingIntent
            // With no intent the notification is still posted, but it has no content intent, so
            // tapping it opens nothing.
            if(null != intent){
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                // Request code 0 combined with an equal intent makes the system reuse one
                // PendingIntent across messages, and FLAG_IMMUTABLE stops the receiver from
                // altering the intent.
                val pendingIntent = PendingIntent.getActivity(
                    this, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE/* flags */
                )

                builder.setContentIntent(pendingIntent)
            }

            val notificationManager =
                getSystemService(StringDecoder.decode(""+"",  "")) as NotificationManager

            // 创建通知通道
            val channel = NotificationChannel(
                channelId,
                StringDecoder.decode(""+"",  "") ,  /* name of the channel */
                NotificationManager.IMPORTANCE_DEFAULT
            )
            // NotificationChannel needs API 26 or later, and the channel must exist before notify
            // uses its id. Creating it again on every message does not duplicate it. Because the
            // fixed notification id is 0, each new notification replaces the one shown before.
            notificationManager.createNotificationChannel(channel)

            // 显示通知
            notificationManager.notify(0,
                builder.build())
        }
    }

    override fun onNewToken(s: String) {
        AppLogger.log(StringDecoder.decode(""+"",  "")  + s)
        // Empty tokens are ignored. A non-empty token is passed as success to onFCMTokenCallBack
        // with a null third argument, and nothing is sent when no callback is set.
        if (!TextUtils.isEmpty(s)) {
            val callBack = AdManager2.callBack
            callBack?.onFCMTokenCallBack(true, s, null)
        }
    }

}
