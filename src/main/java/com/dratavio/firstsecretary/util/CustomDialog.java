/*
 * Dialog that sets its layout in the constructor, then sizes and places its window from the given
 * width, height and gravity. The static helpers build centred, full-width notices through
 * showNotice, which wires bt_qx to dismiss and shows the dialog. CustomDialogVIP also wires
 * bt_confirm to open MemberCenterActivity.
 */
package com.dratavio.firstsecretary.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.activity.MemberCenterActivity;

/**
 * Dialog whose content view is set in the constructor, so callers can find its views before show().
 */
public class CustomDialog extends Dialog {

    /**
     * @param width     窗口宽度（MATCH_PARENT / WRAP_CONTENT / px）
     * @param height    窗口高度
     * @param layout    布局
     * @param style     主题
     * @param gravity   窗口位置
     * @param animation 窗口动画，0 为无
     */
    public CustomDialog(Context context, int width, int height, int layout, int style, int gravity, int animation) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        // Only width, height and gravity are changed on the window's current attributes. They take
        // effect once written back with setAttributes.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        window.setAttributes(params);
        if (animation != 0) {
            // An animation of 0 keeps the theme's window animation.
            window.setWindowAnimations(animation);
        }
    }

    /**
     * 会员专享提示，开通跳转会员中心
     */
    public static void CustomDialogVIP(final Context context) {
        // The dialog is already showing when the confirm handler is attached.
        final CustomDialog dialog = showNotice(context, R.layout.dialog_vip);
        dialog.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MemberCenterActivity.class);
                context.startActivity(intent);
                // The member centre is started from the passed context before the notice closes.
                dialog.dismiss();
            }
        });
    }

    /**
     * 无网络提示
     */
    public static void CustomDialogNet(Context context) {
        // A notice with only its close button wired; CustomDialogDJ works the same way with its
        // own layout.
        showNotice(context, R.layout.dialog_net);
    }

    /**
     * 账号冻结提示
     */
    public static void CustomDialogDJ(Context context) {
        showNotice(context, R.layout.dialog_dj);
    }

    /**
     * 显示提示框，bt_qx 关闭
     */
    private static CustomDialog showNotice(Context context, int layout) {
        // Every notice uses MATCH_PARENT width, WRAP_CONTENT height, Theme_dialog, centre gravity
        // and no animation. The layout must contain bt_qx, or findViewById returns null here.
        final CustomDialog dialog = new CustomDialog(context, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, layout, R.style.Theme_dialog, Gravity.CENTER, 0);
        dialog.findViewById(R.id.bt_qx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }
}
