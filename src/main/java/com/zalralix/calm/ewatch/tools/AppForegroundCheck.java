/*
 * Tells whether this app's own process is in the foreground by scanning the running-process list
 * from the activity manager.
 */
package com.zalralix.calm.ewatch.tools;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

public class AppForegroundCheck {
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context
                .getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        String packageName = context.getApplicationContext().getPackageName();

        // The list can be null; then, as when no entry matches, the method returns false.
        List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list != null) {
            for (RunningAppProcessInfo info : list) {
                // An entry counts only when its process name equals the package name, so a
                // separately named process of the app does not count.
                if (info.processName.equals(packageName)
                        && info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }
}
