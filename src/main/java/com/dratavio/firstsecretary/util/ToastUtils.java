/*
 * Shows system toasts while suppressing repeats. A message equal to the previous one is shown
 * again only after more than 2000 ms since the last toast actually displayed. The text overloads
 * and the resource-id overloads remember their last message separately but share one timestamp. So
 * a string toast also delays a repeated resource toast that follows within 2 seconds.
 */
package com.dratavio.firstsecretary.util;

import android.content.Context;
import android.widget.Toast;

//自定义 Toast 工具
public class ToastUtils {
  private static  String oldMsg;
    private static int resOldMsg;
    private static long time;

    public static void showMsg(Context context, String msg, int duration) {
        // For example, the same text at 0 ms is shown, at 1500 ms skipped, and at 2500 ms shown
        // again because 2500 - 0 > 2000. A skipped call does not reset the timer.
        if (!msg.equals(oldMsg)) { // 当显示的内容不一样时，即断定为不是同一个Toast
            Toast.makeText(context, msg, duration).show();
            time = System.currentTimeMillis();
        } else { // 显示内容一样时，只有间隔时间大于2秒时才显示
            if (System.currentTimeMillis() - time > 2000) {
                Toast.makeText(context, msg, duration).show();
                time = System.currentTimeMillis();
            }
        }
        // Remembered even when the toast was skipped, so the next comparison is against the latest
        // request.
        oldMsg = msg;
    }

    public static void showMsg(Context context, String msg){

        if (!msg.equals(oldMsg)) { // 当显示的内容不一样时，即断定为不是同一个Toast
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            time = System.currentTimeMillis();
        } else { // 显示内容一样时，只有间隔时间大于2秒时才显示
            if (System.currentTimeMillis() - time > 2000) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                time = System.currentTimeMillis();
            }
        }
        oldMsg = msg;
    }

    public static void showMsg(Context context, int msg, int duration){

        // Compares resource ids, not their resolved text. Before any call resOldMsg is 0.
        if (msg != resOldMsg) { // 当显示的内容不一样时，即断定为不是同一个Toast
            Toast.makeText(context,msg, duration).show();
            time = System.currentTimeMillis();
        } else { // 显示内容一样时，只有间隔时间大于2秒时才显示
            if (System.currentTimeMillis() - time > 2000) {
                Toast.makeText(context,msg, duration).show();
                time = System.currentTimeMillis();
            }
        }
        resOldMsg = msg;
    }

    public static void showMsg(Context context, int msg){

        if (msg != resOldMsg) { // 当显示的内容不一样时，即断定为不是同一个Toast
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            time = System.currentTimeMillis();
        } else { // 显示内容一样时，只有间隔时间大于2秒时才显示
            if (System.currentTimeMillis() - time > 2000) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                time = System.currentTimeMillis();
            }
        }
        resOldMsg = msg;
    }
}
