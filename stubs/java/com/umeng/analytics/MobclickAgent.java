// Stand-in for Umeng's MobclickAgent (com.umeng.analytics): page and event analytics that send nothing.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class MobclickAgent {
    private static boolean debugMode;

    public enum EScenarioType {
        E_UM_NORMAL
    }

    private MobclickAgent() {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    /** In debug mode events are written to the log instead of being dropped silently. */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setCatchUncaughtExceptions(boolean enable) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, String label) {
        if (debugMode) Log.d("MobclickAgent", eventId + ": " + label);
    }
}
