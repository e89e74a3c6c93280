/*
 * Persists the chosen language code in the app's default SharedPreferences under the key
 * "language". commit writes synchronously before returning, and reading gives an empty string when
 * nothing has been stored yet.
 */
package com.dratavio.firstsecretary.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

//SharedPreferences  存储
public class Store {

    public static void setLanguageLocal(Context context, String local) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("language", local);
        editor.commit();

    }

    public static String getLanguageLocal(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("language", "");
    }
}
