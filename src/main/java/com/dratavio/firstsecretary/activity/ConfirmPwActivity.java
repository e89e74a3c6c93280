/*
 * Text-field unlock screen. The confirm button runs confirmPassWord, which compares the trimmed
 * entry with the guest pseudocode and then with the real password. open records which one matched
 * in PasSatatus, saves userData and starts MainActivity in a new task. Each failure raises the
 * shared counter pwcount; at 5, lock clears the security status, saves and calls initData again.
 * Every other click, tx_ssjs_pw_n included, goes to super.onClick.
 */
package com.dratavio.firstsecretary.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.litesuits.orm.LiteOrm;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.ToastUtils;
import com.wonderkiln.camerakit.CameraView;

/**
 * 文字密码解锁：数字键盘版 ConfirmPwNActivity 的文字版，输入框代替键盘；
 * 忘记密码（密保）、锁定、入侵抓拍、手势解锁、权限提醒与它相同
 */
public class ConfirmPwActivity extends ConfirmPwNActivity {

    EditText ed_password;
    private CameraView cameraView;
    private LiteOrm userLiteOrm;

    @Override
    public void initKeyView() {
        ed_password = (EditText) findViewById(R.id.ed_password_pw);
        cameraView = (CameraView) findViewById(R.id.camera_pw_n);
        userLiteOrm = PathUtils.initLiteOrmUserData(this);
        findViewById(R.id.bt_confirm_pw).setOnClickListener(this);
        tx_ssjs_pw_n.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_confirm_pw) {
            confirmPassWord();
        } else {
            super.onClick(v);
        }
    }

    private void confirmPassWord() {
        String s = ed_password.getText().toString().trim();
        // The field is cleared on every press, so a wrong entry has to be typed again in full.
        ed_password.setText("");
        // Once 5 failures are counted, every press locks again without comparing the entry.
        if (pwcount >= 5) {
            lock();
        } else if ("".equals(s)) {
            ToastUtils.showMsg(this, getResources().getString(R.string.please_enter_the_password_first));
        } else if (userData.isPseudocodeStatus() && s.equals(userData.getPseudocode())) {
            // The pseudocode is tried first, and only while it is enabled; the password forms
            // refuse a password equal to it, so both cannot match.
            open(1);//访客相册
        } else if (s.equals(userData.getPassword())) {
            open(0);
        } else {
            pwcount += 1;
            // The remaining tries are 5 minus the new count, so the third failure shows 2.
            ToastUtils.showMsg(this, getResources().getString(R.string.the_password_is_wrong_you_can_enter)
                    + (5 - pwcount)
                    + getResources().getString(R.string.times));
            PathUtils.shakePhone(1, this);
            // The fifth failure locks at once, right after the toast has shown 0 tries left.
            if (pwcount >= 5) {
                lock();
            }
            if (userData.isIntrusionStatus()) {
                cameraView.captureImage();
            }
        }
        // Runs after every branch, including empty input and the locked case.
        BaseActivity.onEvent(this, "djqrmm", "点击确认密码");
    }

    // 错误5次：关闭密保状态，重新读取数据时弹出锁定提示
    private void lock() {
        userData.setSecurityStatus(false);
        userLiteOrm.save(userData);
        initData();
    }

    /**
     * pasSatatus is 0 for the real password and 1 for the pseudocode; the album screens filter
     * albums by this value. Clearing the task keeps the back key from returning to this screen.
     */
    private void open(int pasSatatus) {
        userData.setPasSatatus(pasSatatus);
        userData.setSecurityStatus(true);
        userLiteOrm.save(userData);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        exit();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_confirmpw;
    }
}
