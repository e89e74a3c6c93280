/*
 * Stores the Context passed to setContext in a static field, replacing any earlier one.
 */
package com.dratavio.firstsecretary.util;

import android.content.Context;

//保存应用 Context
public class XMLUtil {

    private static Context context;

    public static void setContext(Context context) {
        XMLUtil.context = context;
    }
}
