/*
 * Text form for changing the password. The old-password field is made visible, confirm runs the
 * shared checks only when that field matches the stored password, and onPassWord saves, posts the
 * reload message and closes.
 */
package com.dratavio.firstsecretary.activity;

import android.view.View;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.util.ToastUtils;

/**
 * 修改密码：原密码正确后两次输入新密码
 */
public class ModifyPassWordActivity extends PassWordFormActivity {

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_setpassword;
    }

    @Override
    protected int getTitleResID() {
        return R.string.lock_modify_password;
    }

    @Override
    protected void initView() {
        super.initView();
        ed_oldpassword.setVisibility(View.VISIBLE);
    }

    @Override
    protected void confirm(String pw, String again) {
        // The old password is compared after trimming; on a mismatch the new entries are not
        // checked and nothing is stored.
        if (ed_oldpassword.getText().toString().trim().equals(userData.getPassword())) {
            super.confirm(pw, again);
        } else {
            ToastUtils.showMsg(this, getResources().getString(R.string.password_error_please_re_enter));
        }
    }

    @Override
    protected void onPassWord() {
        // PasSatatus and the security status keep their values; only the new password is saved.
        userLiteOrm.save(userData);
        reload();
        ToastUtils.showMsg(this, getResources().getString(R.string.lock_set_successfully));
        exit();
    }
}
