/*
 * Keeps a shared static list of open activities so that finishAll can finish every one of them in
 * one call and then empty the list.
 */
package com.dratavio.firstsecretary.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

//已打开的Activity列表，用于一次全部关闭
public class PublicWay {

    public static List<Activity> activityList = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    //关闭全部Activity
    public static void finishAll() {
        // The loop walks over a copy, so the list can change while activities finish without
        // breaking the iteration.
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
