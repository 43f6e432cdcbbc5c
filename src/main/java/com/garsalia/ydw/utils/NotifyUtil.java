/*
 * Creates notification channels and the download progress notification, and checks whether the app
 * may post notifications. On API 26 and later, initNotifyChannel must run with the same channel id
 * before createNotify, because createNotify reads that channel's importance. createNotify asks
 * isEnableV26 whether notifications are enabled for this package, and posts a notification built
 * from the download_notification layout only when they are and the channel is not muted. The two
 * Runnable classes wrap a JYTools toast call and a JYTools settings-prompt dialog.
 */
package com.garsalia.ydw.utils;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.yxt.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotifyUtil {
    public static final String NOTIFY_DOWNLOAD_CHANNEL_ID = "downloadNotify" ;
    @TargetApi(Build.VERSION_CODES.O)
    private static void createNotificationChannel(Context context,String channelId, String channelName,int importance){
        // Creating a channel whose id already exists keeps the importance the system recorded the
        // first time, so IMPORTANCE_HIGH only applies to a new channel.
        NotificationChannel channel = new NotificationChannel(channelId,channelName,importance);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }


    public static void initNotifyChannel(Context context, String channelId, String channelName){
        // Channels exist only from API 26, so on older versions this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            createNotificationChannel(context,channelId,channelName,NotificationManager.IMPORTANCE_HIGH);
        }
    }

    public static Notification createNotify(Context context, NotificationManager manager, String channelId) {
        Notification mNotification = null;
        // This branch differs from the API 26 one only in using FLAG_IMMUTABLE, since from API 31
        // a PendingIntent must declare its mutability.
        if (Build.VERSION.SDK_INT >= 31) {
            // Without a channel id no notification can be built on these versions, so null is
            // returned.
            if (TextUtils.isEmpty(channelId)){
                return null;
            }
            // The layout starts with the download title and a determinate progress bar at 0 of
            // 100.
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification);
            contentView.setTextViewText(R.id.download_txt, context.getResources().getString(R.string.download_bar_title));
            contentView.setProgressBar(R.id.download_pb, 100, 0, false);

            NotificationChannel notificationChannel = null;
            // getNotificationChannel returns null when no channel with this id exists, which is
            // why initNotifyChannel has to run first.
            notificationChannel = manager.getNotificationChannel(channelId);
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0x80);
                int uid = applicationInfo.uid;
                // Notifications count as allowed when the reflective check fails, because
                // isEnableV26 returns true on any exception.
                boolean isEnable = isEnableV26(context, context.getPackageName(), uid);
                JYLog.println("有无通知权限 isEnable="+isEnable);

                // The notification is built and posted only when the app may notify and the user
                // has not set the channel to IMPORTANCE_NONE. Otherwise null is returned and
                // nothing is shown.
                if (isEnable == true && notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE){
                    Notification.Builder builder = new Notification.Builder(context,channelId).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.icon)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
                            .setContent(contentView)
                            .setOnlyAlertOnce(true)//只执行一次
                            .setOngoing(true)//不允许滑动删除
                            .setTicker(context.getString(R.string.download_bar_title))//提示
                            .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
                    mNotification = builder.build();
                    // Posted under id 1, so a later notify with id 1 replaces this notification
                    // instead of adding another.
                    manager.notify(1, mNotification);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If the package info cannot be found, mNotification stays null and null is
                // returned.
                e.printStackTrace();
            }
        } else    if (Build.VERSION.SDK_INT >= 26) {
            if (TextUtils.isEmpty(channelId)){
                return null;
            }
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification);
            contentView.setTextViewText(R.id.download_txt, context.getResources().getString(R.string.download_bar_title));
            contentView.setProgressBar(R.id.download_pb, 100, 0, false);

            NotificationChannel notificationChannel = null;
            notificationChannel = manager.getNotificationChannel(channelId);
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0x80);
                int uid = applicationInfo.uid;
                boolean isEnable = isEnableV26(context, context.getPackageName(), uid);
                JYLog.println("有无通知权限 isEnable="+isEnable);

                if (isEnable == true && notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE){
                    Notification.Builder builder = new Notification.Builder(context,channelId).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.icon)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
                            .setContent(contentView)
                            .setOnlyAlertOnce(true)//只执行一次
                            .setOngoing(true)//不允许滑动删除
                            .setTicker(context.getString(R.string.download_bar_title))//提示
                            .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
                    mNotification = builder.build();
                    manager.notify(1, mNotification);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            //api <26
            mNotification = new Notification();
            // Before API 26 the notification is only built, not posted here, so the caller has to
            // hand it to the manager itself.
            mNotification.tickerText = context.getResources().getString(R.string.download_bar_title);
            mNotification.when = System.currentTimeMillis();
            mNotification.icon = R.drawable.icon;
            // DEFAULT_ALL turns on the default sound, vibration and lights for this notification.
            mNotification.defaults = Notification.DEFAULT_ALL;
            RemoteViews contentView = new RemoteViews(context.getPackageName(),R.layout.download_notification);
            contentView.setTextViewText(R.id.download_txt,context.getResources().getString(R.string.download_bar_title));
            contentView.setProgressBar(R.id.download_pb, 100, 0, false);
            mNotification.contentView = contentView;
            mNotification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
            // The OR keeps any existing flags and adds ongoing and alert-once, matching setOngoing
            // and setOnlyAlertOnce on the newer branches.
            mNotification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE;
        }
        return  mNotification;
    }

    /**
     * 检测通知是否启用-V19Api判断，出现异常时返回true
     *
     * @param context 上下文
     * @param pkg     应用包名
     * @param uid     应用的UID
     * @return true，启用，false：未启用
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean isEnableV19(Context context, String pkg, int uid) {
        // Starts true, so any reflective failure reports notifications as enabled.
        boolean isOpened = true;
        try {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class<?> appOpsClazz = Class.forName(AppOpsManager.class.getName());
            Method method = appOpsClazz.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            // The op constant is read from a field of AppOpsManager at run time and passed to
            // checkOpNoThrow with the uid and package. Only MODE_ALLOWED counts as enabled.
            Field field = appOpsClazz.getDeclaredField("OP_POST_NOTIFICATION");
            int value = (Integer) field.get(Integer.class);
            isOpened = ((Integer) method.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
        }
        return isOpened;
    }

    /**
     * 检测通知是否启用- 版本26-Api判断，出现异常时返回true
     *
     * @param context 上下文
     * @param pkg     应用包名
     * @param uid     应用的UID
     * @return true，启用，false：未启用
     */
    public static boolean isEnableV26(Context context, String pkg, int uid) {
        try {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Class appOpsClass = mNotificationManager.getClass();
            // Reaches the service object behind NotificationManager through its non-public
            // getService, then calls areNotificationsEnabledForPackage on it with the given
            // package and uid.
            Method method = appOpsClass.getDeclaredMethod("getService");
            method.setAccessible(true);
            Object iNotificationManager = method.invoke(mNotificationManager);
            method = iNotificationManager.getClass().getDeclaredMethod("areNotificationsEnabledForPackage", String.class, Integer.TYPE);
            method.setAccessible(true);
            return (boolean) method.invoke(iNotificationManager, pkg, uid);
        } catch (Exception e) {
            // Any failure, including a hidden method that cannot be found, reports notifications
            // as enabled.
            return true;
        }
    }
    /**
     * Keeps a context and a message, and shows the message through JYTools.showToast each time run
     * is called.
     */
    private static class ToastRunnable implements Runnable {
        private String tips = "";
        private Context context = null;

        public ToastRunnable(Context context, String tips) {
            this.tips = tips;
            this.context = context;
        }

        @Override
        public void run() {
            JYTools.showToast(context, tips);
        }
    }

    /**
     * When run, shows a dialog saying download progress cannot be shown without notification
     * permission. Confirming opens the system notification settings for this app and the channel's
     * id; cancelling does nothing.
     */
    private static class DialogRunnable implements Runnable {
        private Context context = null;
        NotificationChannel channel;

        public DialogRunnable(Context context, NotificationChannel channel) {
            this.channel = channel;
            this.context = context;
        }

        @Override
        public void run() {
            JYTools.showAlertDialog(context, "没有通知权限，您将无法查看到下载进度，请去设置->应用与通知->应用信息->通知 打开", "好的", (dialog, which) -> {
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                // channel is dereferenced only when the confirm button is pressed, so it must be
                // non-null by then.
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, channel.getId());
                context.startActivity(intent);
            }, "取消", null);
        }
    }

}
