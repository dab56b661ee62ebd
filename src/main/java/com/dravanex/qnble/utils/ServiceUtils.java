/*
 * Tells whether a service class of this app is running by matching its name against the platform's
 * running-service list. A missing system service, a null name or a null list gives false.
 */
package com.dravanex.qnble.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class ServiceUtils {

    private ServiceUtils() {
    }

    /**
     * @param className the service's full class name
     * @return true when that service of this app is running
     */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || className == null) {
            return false;
        }
        // Since Android 8 this lists only the caller's own services, which are the ones asked about.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // The match must be exact, so a simple name such as one from getSimpleName() never
            // matches.
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
