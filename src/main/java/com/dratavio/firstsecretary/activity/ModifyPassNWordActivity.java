/*
 * Keypad variant of the form (activity_setpassword_n): after confirm has stored a 4-digit
 * password, onPassWord sets PasSatatus to 0, turns the security status on, saves and opens
 * MainActivity.
 */
package com.dratavio.firstsecretary.activity;

import com.dratavio.firstsecretary.R;

/**
 * 伪装主题只能输入4位数字：密码不是4位数字时在此改为4位数字密码，然后进入相册
 */
public class ModifyPassNWordActivity extends PassWordFormActivity {

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_setpassword_n;
    }

    @Override
    protected int getTitleResID() {
        return R.string.lock_set_password_n;
    }

    @Override
    protected void onPassWord() {
        userData.setPasSatatus(0);
        userData.setSecurityStatus(true);
        userLiteOrm.save(userData);
        openMain();
    }
}
