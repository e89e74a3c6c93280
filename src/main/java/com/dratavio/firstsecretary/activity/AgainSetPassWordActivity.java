/*
 * Last step of a reset after the security check: once the shared form has stored the new password
 * in userData, onPassWord sets PasSatatus to 0, turns the security status on, saves, shows a toast
 * and opens MainActivity.
 */
package com.dratavio.firstsecretary.activity;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.util.ToastUtils;

/**
 * 密保验证通过后重新设置解锁密码
 */
public class AgainSetPassWordActivity extends PassWordFormActivity {

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_setpassword;
    }

    @Override
    protected int getTitleResID() {
        return R.string.lock_reset_password;
    }

    @Override
    protected void onPassWord() {
        userData.setPasSatatus(0);
        userData.setSecurityStatus(true);
        userLiteOrm.save(userData);
        ToastUtils.showMsg(this, getResources().getString(R.string.lock_set_successfully));
        openMain();
    }
}
