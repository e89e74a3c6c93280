/*
 * Starts activities through a caller that implements JumpInterface, building an explicit Intent
 * for the target class. Intents are bound to the static app context, so init must run before any
 * GotoActivity call. A null caller makes every method return without doing anything.
 */
package com.dratavio.firstsecretary.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class JumpUtil {
    public static Context app;

    public static void init(Context app) {
        JumpUtil.app = app;
    }

    /**
     * Carries a single Parcelable extra under the given key.
     */
    public static void GotoActivity(JumpInterface fragment, Class toClass, String Key, Parcelable value) {
        if (fragment == null) return;

        Intent intent = new Intent();
        intent.setClass(app, toClass);
        intent.putExtra(Key, value);

        fragment.startActivity(intent);
    }

    public static void GotoActivity(JumpInterface fragment, Bundle data, Class toClass) {
        if (fragment == null) return;

        Intent intent = new Intent();
        if (data != null)
            intent.putExtras(data);
        intent.setClass(app, toClass);

        fragment.startActivity(intent);
    }

    public static void GotoActivity(JumpInterface fragment, Class toClass) {
        if (fragment == null) return;

        Intent intent = new Intent();
        intent.setClass(app, toClass);

        fragment.startActivity(intent);
    }

    /**
     * The request id comes back to the caller's result callback, so that it can tell which launch
     * finished.
     */
    public static void GotoActivityForResult(JumpInterface fragment, Class toClass, Bundle data, int id) {
        if (fragment == null) return;

        Intent intent = new Intent();
        intent.setClass(app, toClass);

        if (data != null)
            intent.putExtras(data);

        fragment.startActivityForResult(intent, id);
    }

    /**
     * Lets an activity or a fragment be the launcher without JumpUtil depending on either type.
     */
    public interface JumpInterface {
        void startActivity(Intent intent);

        void startActivityForResult(Intent intent, int id);
    }
}
