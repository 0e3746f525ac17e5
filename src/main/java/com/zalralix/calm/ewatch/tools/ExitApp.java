/*
 * Keeps one process-wide list of activities so that finishAll can close them together; getInstance
 * creates the single instance lazily through the private constructor, without locking.
 */
package com.zalralix.calm.ewatch.tools;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExitApp extends Application {
    private static ExitApp instance;
    private List activities = null;

    private ExitApp() {
        activities = new ArrayList();
    }

    public static ExitApp getInstance() {
        if (instance == null) {
            instance = new ExitApp();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // An activity already in the list is not added again, so finishAll calls finish on it only
        // once.
        if (activities != null && activities.size() > 0) {
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        } else {
            activities.add(activity);
        }
    }

    public void finishAll() {
        // Finishes every registered activity in insertion order but leaves them in the list.
        if (activities != null && activities.size() > 0) {
            for (Iterator iterator = activities.iterator(); iterator.hasNext();) {
                Activity activity = (Activity) iterator.next();
                activity.finish();
            }
        }
    }
}
