/*
 * Shared form where a password is entered twice. initView picks the text variant or the 4-digit
 * keypad by whether the layout has ed_password_set, and both variants end in confirm(pw, again).
 * confirm checks the pair and writes it into userData, as the password or, when isPseudocode
 * returns true, as the pseudocode, then calls the subclass's onPassWord to save and navigate.
 * initData loads the user row "0" or creates an empty UserData; reload and openMain are the
 * follow-up steps subclasses call.
 */
package com.dratavio.firstsecretary.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.litesuits.orm.LiteOrm;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 两次输入解锁密码（或访客密码）的公共界面：文字版布局 activity_setpassword（输入框），
 * 数字版布局 activity_setpassword_n（与 ConfirmPwNActivity 相同的4位数字键盘）
 */
public abstract class PassWordFormActivity extends BaseActivity implements View.OnClickListener {

    LiteOrm userLiteOrm;
    UserData userData;

    TextView tx_title;
    EditText ed_oldpassword, ed_password, ed_passwords;
    /**
     * The four dots of the keypad layout; null in the text layout.
     */
    TextView[] tx_v;
    // 键盘输入值、第一次输入的值
    String keyValues = "", firstValues;

    // 标题
    protected abstract int getTitleResID();

    // 两次输入一致，新密码已写入 userData：保存并跳转
    protected abstract void onPassWord();

    // true：设置访客密码（伪码）
    protected boolean isPseudocode() {
        // Subclasses return true to store the pseudocode instead; confirm then checks it against
        // the saved password.
        return false;
    }

    @Override
    protected void initView() {
        tx_title = (TextView) findViewById(R.id.tx_title_pw);
        tx_title.setText(getTitleResID());
        ed_password = (EditText) findViewById(R.id.ed_password_set);
        if (ed_password != null) {//文字版
            ed_oldpassword = (EditText) findViewById(R.id.ed_oldpassword_set);
            ed_passwords = (EditText) findViewById(R.id.ed_passwords_set);
            findViewById(R.id.bt_confirm_set).setOnClickListener(this);
        } else {//数字版
            tx_v = new TextView[]{(TextView) findViewById(R.id.tx_v1_pw), (TextView) findViewById(R.id.tx_v2_pw),
                    (TextView) findViewById(R.id.tx_v3_pw), (TextView) findViewById(R.id.tx_v4_pw)};
            int[] keys = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven,
                    R.id.eight, R.id.nine, R.id.zero, R.id.clear};
            for (int key : keys) {
                findViewById(key).setOnClickListener(this);
            }
        }
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData() {
        userLiteOrm = PathUtils.initLiteOrmUserData(this);
        userData = userLiteOrm.queryById("0", UserData.class);
        if (userData == null) {//没有用户数据时新建，确认后保存
            userData = new UserData();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the text layout has bt_confirm_set; every other click that reaches this point comes
        // from the keypad.
        if (v.getId() == R.id.bt_confirm_set) {
            confirm(ed_password.getText().toString().trim(), ed_passwords.getText().toString().trim());
            return;
        }
        if (v.getId() == R.id.clear) {
            // Clear on an empty entry does nothing.
            if (!"".equals(keyValues)) {
                keyValues = keyValues.substring(0, keyValues.length() - 1);
            }
        } else {
            keyValues += ((TextView) v).getText();
        }
        // Four digits complete an entry. Typing 1234 stores it as firstValues and asks for it
        // again, and the next four digits go to confirm together with it. A mismatch also resets
        // firstValues, so the user starts over from the first entry.
        if (keyValues.length() == 4) {
            String s = keyValues;
            keyValues = "";
            if (firstValues == null) {
                firstValues = s;
                tx_title.setText(R.string.lock_input_again);
            } else {
                String first = firstValues;
                firstValues = null;
                tx_title.setText(getTitleResID());
                confirm(first, s);
            }
        }
        // Fills one dot per typed digit; after the fourth digit all dots are empty again because
        // keyValues was reset. tx_v is always set here, since text-layout clicks returned above.
        for (int i = 0; i < tx_v.length; i++) {
            tx_v[i].setBackgroundResource(i < keyValues.length() ? R.drawable.bg_hd : R.drawable.bg_wd);
        }
    }

    protected void confirm(String pw, String again) {
        // 锁屏界面按解锁密码的长度选择：4位用数字键盘，所以4位的解锁密码（及此时的访客密码）只能是数字
        String lock = isPseudocode() ? userData.getPassword() : pw;
        // lock is the password that decides the keypad: the saved one when setting the pseudocode,
        // otherwise the new one. other is the value the new entry must differ from.
        String other = isPseudocode() ? userData.getPassword() : userData.getPseudocode();
        if ("".equals(pw)) {
            // Only the text layout can submit an empty entry; the keypad always sends four digits.
            ToastUtils.showMsg(this, getResources().getString(R.string.please_enter_the_password_first));
        } else if (!pw.equals(again)) {
            ToastUtils.showMsg(this, getResources().getString(R.string.passwords_are_inconsistent_please_confirm_the_password));
        } else if (lock != null && lock.length() == 4 && !pw.matches("[0-9]{4}")) {
            // Setting pseudocode ab12 is refused while the password is 5678 and allowed while it
            // is hello; a new password abcd is refused and abcde is allowed. With no saved
            // password, lock is null and this check is skipped.
            ToastUtils.showMsg(this, getResources().getString(R.string.password_not_4));
        } else if (pw.equals(other)) {
            // The password and the pseudocode must differ; a null other never equals pw.
            ToastUtils.showMsg(this, getResources().getString(R.string.lock_same_as_pseudocode));
        } else {
            // Only the in-memory userData changes here; storing it is left to onPassWord.
            if (isPseudocode()) {
                userData.setPseudocode(pw);
            } else {
                userData.setPassword(pw);
            }
            onPassWord();
        }
    }

    // 通知其他界面重新读取用户数据
    void reload() {
        // ContentActivity and PreviewActivity both run initData again when they receive what 273.
        Message msg = new Message();
        msg.what = 273;
        EventBus.getDefault().post(msg);
    }

    // 进入相册主界面
    void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // Clearing the task leaves no lock or form screen behind MainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        exit();
    }
}
