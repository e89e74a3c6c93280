/*
 * Once the inherited form accepts a text password, onPassWord marks the real album (status 0) as
 * unlocked, saves the user record, opens the security-question setup and closes this screen.
 */
package com.dratavio.firstsecretary.activity;

import android.content.Intent;

import com.dratavio.firstsecretary.R;

/**
 * 首次使用：设置解锁密码（文字版），然后设置密保
 */
public class SetPassWordActivity extends PassWordFormActivity {

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_setpassword;
    }

    @Override
    protected int getTitleResID() {
        return R.string.lock_set_password;
    }

    @Override
    protected void onPassWord() {
        // Status 0 selects the real album, the same value ThemeLockActivity.open uses for the real
        // password; both flags change before the save so they are stored with it.
        userData.setPasSatatus(0);
        userData.setSecurityStatus(true);
        userLiteOrm.save(userData);
        startActivity(new Intent(this, SecretGuardActivity.class));
        exit();
    }
}
