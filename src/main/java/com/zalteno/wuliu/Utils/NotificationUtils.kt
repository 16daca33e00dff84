/*
 * Builds and posts status-bar notifications, including one that simulates download progress, and
 * picks between the platform builder and NotificationCompat by API level. On Android 8.0 and
 * later, each public posting method first registers the shared channel named by the id field, so
 * builders given that ID have a channel to attach to. getManager caches the NotificationManager in
 * a field, while the other public methods look one up on each call. Notification IDs decide
 * replacement: sendNotification posts ID 1, the progress demo posts ID 2, and the other methods
 * take the ID from the caller.
 */
package com.zalteno.wuliu.Utils

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.zalteno.wuliu.Activity.MainActivity
import com.zalteno.wuliu.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

object NotificationUtils {
    //通知的id
     val NOTICE_ID_KEY = "NOTICE_ID"
    //通知的类型
    val NOTICE_ID_TYPE_0 = R.string.app_name
    var NOTIFICATION_NUM:Int = 5

    /**
     * Channel ID shared by createNotificationChannel and every channel-aware builder here; the
     * three-argument showNotification has a parameter of the same name, so it reaches this field
     * as this.id.
     */
    val id= "channel_1"
    /**
     * Filled lazily by getManager and kept for the object's lifetime.
     */
    private var manager: NotificationManager? = null

    private fun createNotification(context:Context):Notification {
        // Below API 21 the compat builder is used, otherwise the platform one; both produce the
        // same ongoing, auto-cancel message with sound and maximum priority, and no content text.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            val builder = NotificationCompat.Builder(context)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle("新消息").setAutoCancel(true).setOngoing(true)
                .setWhen(System.currentTimeMillis()).setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setFullScreenIntent(null, true)
            return builder.build()
        } else {
            val builder = Notification.Builder(context)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setPriority(Notification.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle("新消息").setAutoCancel(true).setOngoing(true)
                .setWhen(System.currentTimeMillis()).setVisibility(Notification.VISIBILITY_PUBLIC)
                .setFullScreenIntent(null, true)
            return builder.build()
        }
    }







    /**
     * Runs before each post on 8.0 and later; the system keeps a channel's importance, lights and
     * vibration as they were first created, and later calls with the same ID only update its name
     * and description.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(context: Context) {
        //6.创建通知渠道
        val name = context.getString(R.string.app_name)
        val description = context.getString(R.string.app_name)
        //重要等级--高
        val importance = NotificationManager.IMPORTANCE_HIGH
        //创建通知渠e道
        val mChannel = NotificationChannel(id, name, importance)
        //设置通知渠道的描述
        mChannel.setDescription(description)
        //红色灯光
        mChannel.enableLights(true)
        mChannel.setLightColor(Color.RED)
        //震动
        mChannel.enableVibration(true)
        // The first value is the delay before vibrating, then the values alternate between vibrate
        // and pause durations in milliseconds.
        mChannel.setVibrationPattern(longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400))
        //通知管理者创建渠道
        getManager(context).createNotificationChannel(mChannel)
    }


    /**
     * 8.0以上的通知栏
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun getChannelNotification(context:Context,
                                       title: String, content: String
    ): Notification.Builder {

        // Takes the channel ID, so createNotificationChannel must run before the built
        // notification is posted.
        return Notification.Builder(context, id)
            .setContentTitle(title)
            .setContentText(content)
            .setSmallIcon(R.mipmap.logo)
            .setAutoCancel(true)
    }

    //7.获取通知管理者
    private fun getManager(context:Context): NotificationManager {
        // The first call fixes the instance, and contexts passed in later are not used.
        if (manager == null) {
            manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        return manager as NotificationManager
    }
    /**
     * 8.0以下的通知栏
     */
    private fun getNotification(context: Context,title: String, content: String): NotificationCompat.Builder {
        // The single-argument compat constructor sets no channel; sendNotification uses this only
        // below 8.0.
        return NotificationCompat.Builder(context)
            .setContentTitle(title)
            .setContentText(content)
            .setSmallIcon(R.mipmap.logo)
            .setAutoCancel(true)
    }



    private fun getTime(): String {
        val sdf = SimpleDateFormat("HH:mm", Locale.SIMPLIFIED_CHINESE)
        val date = Date()
        return sdf.format(date)
    }




    // 清除通知栏
    fun clearNotification(context:Context,noticeId: Int) {
        // noticeId must match the ID given to notify, for example 1 for sendNotification or 2 for
        // the progress notification.
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(noticeId)
    }






    /**
     * 发送通知
     *
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun sendNotification(context:Context,title: String, content: String, clazz: Class<*>) {
        //点击跳转
        val intent = Intent(context, clazz)
        // Request code 1 with FLAG_UPDATE_CURRENT means a later call for the same activity class
        // reuses this PendingIntent and replaces its extras.
        val pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        // Both branches post under ID 1, so each call replaces the previous notification instead
        // of adding another, and the click target is set on the built object's contentIntent
        // field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context)
            val channelNotification = getChannelNotification(context,title, content)
            val notification = channelNotification.build()
            notification.contentIntent = pendingIntent
            //发送通知
            getManager(context).notify(1,notification)
        } else {
            val builder = getNotification(context,title, content)
            val notification = builder.build()
            notification.contentIntent = pendingIntent
            //发送通知
            getManager(context).notify(1,notification)
        }
    }

    /**
     * Posts under the caller's num, so distinct values stack while a repeated value replaces.
     * resId supplies both the small icon and the decoded large icon.
     */
    fun showNotification(context: Context, title: String, content: String, type: Int, pendingIntent: PendingIntent?, resId: Int, num:Int) {

        // type 为 -1 时不设置默认效果，否则作为 setDefaults 的参数

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) createNotificationChannel(context)
        val builder = NotificationCompat.Builder(context, id)
            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), resId))
            .setSmallIcon(resId)// 小图标
            .setTicker("消息来了")// 收到信息后状态栏显示的文字信息
            .setContentTitle(title)// 设置通知栏标题
            .setContentText(content)// 设置通知栏显示内容
            .setWhen(System.currentTimeMillis())// 通知产生的时间，会在通知信息里显示
            .setPriority(Notification.PRIORITY_DEFAULT)// 设置该通知优先级
            .setAutoCancel(true)// 设置这个标志当用户单击面板就可以让通知将自动取消
            .setContentIntent(pendingIntent)
            .setOngoing(false)// ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
        // type is a defaults bitmask such as DEFAULT_SOUND or DEFAULT_SOUND | DEFAULT_VIBRATE.
        if (type != -1) {
            builder.setDefaults(type)
        }
        if (pendingIntent != null) {
            // 点击通知后会传送一个 Intent
            builder.setContentIntent(pendingIntent)
        }
        val notification = builder.build()
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(num, notification)

    }

    // 显示一个进度条通知
    fun showNotificationProgress(context: Context,resId: Int) {
        // First posts ID 2 at 0 of 100, then a Timer thread advances it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) createNotificationChannel(context)
        val builder = NotificationCompat.Builder(context, id)
        builder.setContentTitle("下载中")// 标题
        builder.setSmallIcon(resId)// 小图标
        builder.setTicker("进度条通知")// ticker-text
        builder.setProgress(100, 0, false)// 3个参数，分别为进度条的最大进度、当前进度、是否为不确定进度
        val notification = builder.build()
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(2, notification)



        // 模拟一个操作过程
        val timer = Timer()
        // A delay of 0 runs the task at once on the Timer's own background thread, so the sleeps
        // don't block the caller.
        timer.schedule(object : TimerTask() {
            internal var progress = 0
            override fun run() {
                Log.i("progress", progress.toString() + "")
                // Steps once every 100 ms: progress goes 1, 2 and on up to 101, so 101 updates
                // take about 10 seconds in all.
                while (progress <= 100) {
                    progress = progress + 1
                    try {
                        Thread.sleep(100)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                    builder.setProgress(100, progress, false)
                    nm.notify(2, builder.build())

                }
                // After the loop, this stops the task, ends the Timer thread and removes
                // notification 2.
                cancel()// 将任务踢掉
                timer.cancel()
                nm.cancel(2)
            }

        }, 0)

    }


    /**
     * Posts a message titled 新消息 with sound and maximum priority under the caller's id, and a tap
     * on it opens MainActivity.
     */
    fun showNotification(context: Context,content:String,id:Int) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val intent = Intent(context, MainActivity::class.java)
        // Uses the same request code 1 as sendNotification, so both share one PendingIntent when
        // they target MainActivity.
        val pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        var notification: Notification? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) createNotificationChannel(context)
        // Chooses one of three builders by API level: the channel-bound platform builder on 8.0
        // and later, the plain platform builder from API 21, and the compat builder below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notification = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Notification.Builder(context, this.id) else Notification.Builder(context))
                .setDefaults(Notification.DEFAULT_SOUND)
                .setPriority(Notification.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle("新消息")
                .setContentText(content)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)//点击跳转
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setFullScreenIntent(null, true)
                .build()

        } else {
            notification = NotificationCompat.Builder(context)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle("新消息")
                .setContentText(content)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)//点击跳转
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setFullScreenIntent(null, true)
                .build()

        }


        manager.notify(id,notification)
    }


}
