/*
 * A base service whose subclasses call applyNotiKeepMech to go foreground with an ongoing
 * notification and unApplyNotiKeepMech to drop it. onBind returns null, so the service cannot be
 * bound and runs only when started.
 */
package brinovan;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * 带前台通知的 Service：applyNotiKeepMech 转为前台服务，使其在后台不易被系统回收。
 */
public class NotiService extends Service {

    /**
     * A single fixed id, so repeated applyNotiKeepMech calls replace the same notification rather
     * than stacking new ones.
     */
    private static final int NOTI_ID = 2001;
    private static final String CHANNEL_ID = "location_keep";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 显示常驻通知并转为前台服务。
     */
    protected void applyNotiKeepMech() {
        startForeground(NOTI_ID, buildNotification());
    }

    /**
     * 退出前台并移除通知。
     */
    protected void unApplyNotiKeepMech() {
        stopForeground(true);
    }

    private Notification buildNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android 8.0 a notification needs a channel. Creating a channel that already
            // exists does nothing, and low importance shows the notification without sound.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "后台定位", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // setOngoing keeps the user from swiping the notification away while the service is in the
        // foreground.
        return builder.setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle("代驾司机")
                .setContentText("正在后台定位")
                .setOngoing(true)
                .build();
    }
}
