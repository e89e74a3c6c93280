/*
 * Reuses the text-password layout, but isPseudocode marks the entered value as the guest code. On
 * acceptance the code is saved and reloaded, a success toast is shown, and the screen closes
 * without opening anything else.
 */
package com.dratavio.firstsecretary.activity;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.util.ToastUtils;

/**
 * 设置访客密码（访客模式用它进入访客相册）
 */
public class SetPseudoCodeActivity extends PassWordFormActivity {

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_setpassword;
    }

    @Override
    protected int getTitleResID() {
        return R.string.lock_set_pseudocode;
    }

    @Override
    protected boolean isPseudocode() {
        // This override is the only difference in behaviour from a real-password form; the
        // inherited form reads it.
        return true;
    }

    @Override
    protected void onPassWord() {
        userLiteOrm.save(userData);
        reload();
        ToastUtils.showMsg(this, getResources().getString(R.string.lock_set_successfully));
        exit();
    }
}
