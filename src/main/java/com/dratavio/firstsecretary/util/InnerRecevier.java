/*
 * Broadcast receiver that calls PublicWay.finishAll when the system reports that dialogs are
 * closing because of the home key.
 */
package com.dratavio.firstsecretary.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//监听home键：按下home键后关闭全部页面，再次进入需重新解锁
public class InnerRecevier extends BroadcastReceiver {

    final String SYSTEM_DIALOG_REASON_KEY = "reason";
    final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only ACTION_CLOSE_SYSTEM_DIALOGS with a 'reason' extra of 'homekey' triggers it; other
        // reasons are ignored.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
            PublicWay.finishAll();
        }
    }
}
