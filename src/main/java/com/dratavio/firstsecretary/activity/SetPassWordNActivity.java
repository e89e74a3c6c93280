/*
 * Sets a 4-digit numeric password using the inherited form, with the number-pad layout and title.
 * When the form accepts it, the record is saved and reloaded, and the screen hands over to the
 * numeric security-question setup.
 */
package com.dratavio.firstsecretary.activity;

import android.content.Intent;

import com.dratavio.firstsecretary.R;

/**
 * 设置中开启密码验证但还没有密码时：设置4位数字密码，然后设置密保
 */
public class SetPassWordNActivity extends PassWordFormActivity {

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
        userLiteOrm.save(userData);
        // Runs after the save and before the next screen starts, so the inherited state matches
        // what was just stored.
        reload();
        startActivity(new Intent(this, SecretGuardNActivity.class));
        exit();
    }
}
