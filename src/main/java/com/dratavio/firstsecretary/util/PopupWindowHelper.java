/*
 * Wraps one full-screen, focusable PopupWindow around a given content view. Callers show it under
 * an anchor, switch whether outside taps and the back key close it, and dismiss it.
 */
package com.dratavio.firstsecretary.util;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Shows a content view in a PopupWindow below an anchor.
 */
public class PopupWindowHelper {

    private final PopupWindow mPopupWindow;

    public PopupWindowHelper(View contentView) {
        // MATCH_PARENT in both directions makes the popup cover the screen, and the final true
        // makes it focusable from the start.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 透明背景，点击外部与返回键才能关闭
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void showAsPopUp(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
    }

    /**
     * 是否可点击外部或返回键关闭
     */
    public void setCancelable(boolean cancelable) {
        mPopupWindow.setOutsideTouchable(cancelable);
        mPopupWindow.setFocusable(cancelable);
        // update() applies the new outside-touch and focus settings to a popup that is already
        // showing.
        mPopupWindow.update();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
