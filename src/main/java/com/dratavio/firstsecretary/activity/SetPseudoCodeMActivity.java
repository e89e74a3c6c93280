/*
 * Reached from the disguise themes when the guest code is not 4 digits: the form takes a new
 * 4-digit guest code, marks the guest album (status 1) as unlocked, saves, and opens the main
 * screen.
 */
package com.dratavio.firstsecretary.activity;

import com.dratavio.firstsecretary.R;

/**
 * 伪装主题只能输入4位数字：访客密码不是4位数字时在此改为4位数字，然后进入访客相册
 */
public class SetPseudoCodeMActivity extends PassWordFormActivity {

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_setpassword_n;
    }

    @Override
    protected int getTitleResID() {
        return R.string.lock_set_pseudocode_n;
    }

    @Override
    protected boolean isPseudocode() {
        return true;
    }

    @Override
    protected void onPassWord() {
        // Status 1 is the guest album, the value ThemeLockActivity.open passes for a matching
        // guest code.
        userData.setPasSatatus(1);
        userData.setSecurityStatus(true);
        userLiteOrm.save(userData);
        openMain();
    }
}
