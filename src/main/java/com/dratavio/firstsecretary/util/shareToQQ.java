/*
 * Sends a plain-text share intent straight to QQ. The text is one of two fixed links, chosen by
 * whether the caller is a BzYzcActivity.
 */
package com.dratavio.firstsecretary.util;

import android.app.Activity;
import android.content.Intent;

import com.dratavio.firstsecretary.activity.BzYzcActivity;

/**
 * QQ 分享：把分享页链接（与该页微信分享同一链接）以文本发给 QQ
 */
public class shareToQQ {

    //type 0 = QQ 好友
    public static void shareToQQweb(Activity activity, int type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // With the package fixed, startActivity throws ActivityNotFoundException to the caller
        // when QQ is not installed.
        intent.setPackage("com.tencent.mobileqq");
        intent.putExtra(Intent.EXTRA_TEXT, activity instanceof BzYzcActivity
                ? "http://docs.example/app/wap.html" : "http://app.example/app/wap.html");
        activity.startActivity(intent);
    }
}
