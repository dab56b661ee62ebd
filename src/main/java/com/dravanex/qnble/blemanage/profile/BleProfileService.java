/*
 * Gives each device service a started, unbound Service. enqueueWork starts it with a copy of the
 * work intent aimed at the subclass. onStartCommand refreshes the foreground notification and then
 * passes the intent to onHandleWork. If the system kills the service, it is not restarted on its
 * own.
 */
package com.dravanex.qnble.blemanage.profile;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dravanex.wrist.model.WristServiceInfo;
import com.dravanex.wrist.utils.WristServiceInfoManager;

/**
 * Base of the SDK's device services. {@link #enqueueWork} starts the service with the work, which
 * reaches {@link #onHandleWork} on the main thread, one piece after another. With each piece the
 * service shows the notification whose title and text the app has set by then.
 */
public abstract class BleProfileService extends Service {
    private static final String CHANNEL_ID = "qn_ble_service";

    public static void enqueueWork(Context context, Class<? extends BleProfileService> cls, int jobId, Intent work) {
        // Copies the caller's intent, so setting the class leaves the original untouched.
        Intent intent = new Intent(work);
        intent.setClass(context, cls);
        context.startService(intent);
    }

    protected abstract void onHandleWork(Intent intent);

    private void showNotification() {
        WristServiceInfo info = WristServiceInfoManager.getInstance().getWristServiceInfo();
        // With no service info set, nothing is shown and the service is not put in the foreground.
        if (info != null) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, info.getWristServiceTitle(), NotificationManager.IMPORTANCE_LOW));
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
                    .setContentTitle(info.getWristServiceTitle())
                    .setContentText(info.getWristServiceContent())
                    .build();
            // The id comes from the subclass's class name, so each service keeps one notification
            // that later calls replace.
            startForeground(getClass().getName().hashCode(), notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showNotification();
        if (intent != null) {
            onHandleWork(intent);
        }
        // After being killed, the service is not recreated until work is sent to it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
