/*
 * Builds and posts a system notification from a NoticationBean. It first drops beans whose extra
 * JSON limits them to other countries, and on Android O and later it registers a channel. It then
 * wires up a tap intent and a delete broadcast before posting. The tap goes to NotificationService
 * when the bean has an intent target, and straight to CameraActivity otherwise. The notification's
 * int id comes from NotificationDeleteReceiver.notificationId(bean.id), and the raw bean id
 * travels with the delete broadcast.
 */
package com.prirorix.imoviemaker.module.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import com.prirorix.imoviemaker.application.VideoApplication
import com.prirorix.imoviemaker.effect.R
import com.prirorix.imoviemaker.module.home.CameraActivity
import com.prirorix.imoviemaker.user.UserStatusManager
import com.prirorix.imoviemaker.utils.device.AppFlags
import com.prirorix.imoviemaker.utils.http.VideoHttpHeadUtil
import org.json.JSONException
import org.json.JSONObject

class NotificationPoster(private val context: Context) {

    fun show(bean: NoticationBean?) {
        // A null bean, such as the result of a failed file load, posts nothing.
        if (bean == null) {
            return
        }

        if (!isShownInCountry(bean.extra)) {
            return
        }

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                ?: return
        // 创建管道
        val channelId = UserStatusManager.getInstance().getChannelId()
        // The bean title doubles as the channel's user-visible name. Creating a channel whose id
        // already exists only updates that channel.
        val channelName = bean.title
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            manager.createNotificationChannel(channel)
        }

        // 开始创建消息体
        val builder = NotificationCompat.Builder(context, channelId)

        val intentBean = bean.intentBean
        // 点击跳转
        if (intentBean != null) {
            // 消息跳转
            val requestIntent = Intent(context, NotificationService::class.java)
            if (!TextUtils.isEmpty(intentBean.bundle)) {
                requestIntent.putExtra("bundle", intentBean.bundle)
            }
            if (!TextUtils.isEmpty(intentBean.action)) {
                requestIntent.putExtra("className", intentBean.action)
            }
            if (!TextUtils.isEmpty(bean.extra)) {
                requestIntent.putExtra("extra", bean.extra)
            }

            if (!TextUtils.isEmpty(bean.id)) {
                requestIntent.putExtra("messageId", bean.id)
            }

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this service
            // and replaces its extras with this bean's values.
            val requestPendingIntent = PendingIntent.getService(context, 0, requestIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT)

            builder.setContentIntent(requestPendingIntent)

        } else {
            // 空意图
            val requestIntent = Intent(context, CameraActivity::class.java)
            if (!TextUtils.isEmpty(bean.extra)) {
                requestIntent.putExtra("extra", bean.extra)
            }

            if (!TextUtils.isEmpty(bean.id)) {
                requestIntent.putExtra("messageId", bean.id)
            }

            val requestPendingIntent = PendingIntent.getActivity(context, 0, requestIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT)

            builder.setContentIntent(requestPendingIntent)
        }

        // 消息被移除时的广播
        val pendingIntent = Intent(context, NotificationDeleteReceiver::class.java)
        // The delete receiver gets this action and the notificationId extra when the user
        // dismisses the notification.
        pendingIntent.action = "action_cancel"
        pendingIntent.putExtra("notificationId", bean.id)

        val deleteIntent = PendingIntent.getBroadcast(context, 0, pendingIntent,
                PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setDeleteIntent(deleteIntent)

        builder.setContentTitle(bean.title)
                .setContentText(bean.content)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)// 振动提醒
                .setWhen(System.currentTimeMillis())

        // 通知大图标
        val largeBp = BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher)
        builder.setLargeIcon(largeBp)

        // The colour accent is set only when AppFlags.colorEnabled is on. The small icon is the
        // launcher icon in both branches.
        if (AppFlags.colorEnabled) {
            // 在非系统通知栏小图标
            builder.setColor(ContextCompat.getColor(
                    VideoApplication.getAppContext(), R.color.home_color_bg2))
                    .setSmallIcon(R.drawable.ic_launcher)  // 小图标
        } else {
            builder.setSmallIcon(R.drawable.ic_launcher)
        }

        // Posting with an id that is already shown replaces that notification rather than adding a
        // second one.
        manager.notify(NotificationDeleteReceiver.notificationId(bean.id), builder.build())

    }

    /**
     * 需要配置国家 {"filterCountry": "IN,US"}
     */
    fun isShownInCountry(extra: String): Boolean {
        // For example, extra {"filterCountry":"IN,US"} returns true only when the uppercased local
        // country is IN or US. Entries are compared exactly as they come from the comma split,
        // with no trimming. An empty or non-JSON extra throws JSONException, which is caught, so
        // the method returns true.
        try {
            val extraJson = JSONObject(extra)
            val filterCountry = extraJson.optString("filterCountry", "")
            if (!TextUtils.isEmpty(filterCountry)) {
                val countryCode = VideoHttpHeadUtil.getLocalCountry(VideoApplication.getAppContext()).uppercase()
                if (filterCountry.split(",").contains(countryCode)) {
                    // 1 1 满足配置国家，可显示
                    return true
                } else {
                    // 1 0 不满足配置国家，不可显示
                    return false
                }
            } else {
                // 0 1 不需要配置国家，可显示
                return true
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // 0 0 不需要配置国家，可显示
        return true
    }

    companion object
}
