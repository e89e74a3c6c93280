/*
 * Shows toasts through the application context fetched once when the class loads, so callers pass
 * no Context. Every plain show overload funnels into show(CharSequence, int), which reuses one
 * shared Toast. A new message replaces the current text and duration instead of queueing another
 * toast. Resource and format overloads resolve their text first, using String.format for the
 * arguments. The custom variants inflate R.layout.toast_common into a fresh, centred, short toast
 * each call, bypassing the shared one.
 */
package com.dratavio.firstsecretary.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.base.App;

public class ToastUtil {

    private static Context context = App.getAppContext();
    private static Toast mToast;

    // =========================================
    // =Toast:全局只能弹出一个Toast,避免Toast长时间显示=
    // =========================================

    public static void show(int res) {
        show(context.getResources().getText(res), Toast.LENGTH_SHORT);
    }

    public static void show(int res, int duration) {
        // Java prefers this fixed-arity overload, so show(id, Toast.LENGTH_LONG) sets the duration
        // rather than formatting the int into the string.
        show(context.getResources().getText(res), duration);
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text, int duration) {
        // Null, empty or whitespace-only text is replaced by a fixed network reminder, so a blank
        // message still shows something.
        if (TextUtils.isEmpty(text == null ? "" : text.toString().trim())) {
            text = "请检查您的网络！";
        }

        // The Toast is created on first use only. Later calls update and re-show that same
        // instance.
        if (mToast == null) {
            mToast = Toast.makeText(context, text, duration);
        } else {
            mToast.setText(text);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    public static void show(int res, Object... args) {
        show(String.format(context.getResources().getString(res), args), Toast.LENGTH_SHORT);
    }

    public static void show(String res, Object... args) {
        show(String.format(res, args), Toast.LENGTH_SHORT);
    }

    public static void show(int res, int duration, Object... args) {
        show(String.format(context.getResources().getString(res), args), duration);
    }

    public static void show(String res, int duration, Object... args) {
        show(String.format(res, args), duration);
    }

    public static void showCustomToast(int res) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.toast_common, null);
        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(context.getString(res));
        setToast(layout);
    }

    private static void setToast(View layout) {
        // A new Toast is built per call, so consecutive custom toasts do not replace each other
        // the way show does.
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    public static void showCustomToast(String str) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.toast_common, null);
        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(str);
        setToast(layout);
    }
}
