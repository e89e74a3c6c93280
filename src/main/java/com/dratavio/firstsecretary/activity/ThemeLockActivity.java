/*
 * Shared unlock logic for the weather and calculator disguises. A subclass passes each entered
 * code to isWrongCode. A guest-code or password match goes to open, which sends 4-digit codes into
 * the album and longer ones to a 4-digit setup screen. Misses count in the inherited pwcount, and
 * the fifth miss triggers lock. CalculatorTs shows a disguise's help dialog once per install.
 */
package com.dratavio.firstsecretary.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.util.CustomDialog;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.ToastUtils;
import com.wonderkiln.camerakit.CameraView;

/**
 * 天气、计算器伪装的公共部分：密保、锁定、入侵抓拍、手势解锁、翻转退出与返回键沿用 ConfirmPwNActivity；
 * 暗码规则同百度/谷歌/记事本伪装：访客密码进访客相册，密码进相册，不是4位的先去设置4位密码
 */
public abstract class ThemeLockActivity extends ConfirmPwNActivity {

    /**
     * 校验暗码，返回 true 表示不是暗码（已计入错误次数、震动、抓拍，5次锁定）
     */
    protected boolean isWrongCode(String s) {
        // Already locked: no match is tried, and false is returned so callers show no
        // remaining-tries message.
        if (pwcount >= 5) {
            lock();
        } else if (userData.isPseudocodeStatus() && s.equals(userData.getPseudocode())) {
            open(1, s, SetPseudoCodeMActivity.class);
        } else if (s.equals(userData.getPassword())) {
            open(0, s, ModifyPassNWordActivity.class);
        } else {
            // Worked case: with pwcount 4, a miss makes it 5, locks right away, and still returns
            // true, so ThemeWeatherActivity shows 5 - 5 = 0 tries left.
            pwcount++;
            //震动手机
            PathUtils.shakePhone(1, this);
            //错误次数达到5次则锁定
            if (pwcount >= 5) {
                lock();
            }
            //判断是否开启拍照
            if (userData.isIntrusionStatus()) {
                ((CameraView) findViewById(R.id.camera_pw_n)).captureImage();
            }
            return true;
        }
        return false;
    }

    // 4位暗码进入相册（0 真实 1 访客），否则先设置4位密码
    private void open(int pasSatatus, String code, Class<?> setUpActivity) {
        Intent intent;
        // Example: the code "1234" opens the album directly, while "123456" shows a toast and
        // opens the setup screen passed in.
        if (code.length() == 4) {
            userData.setPasSatatus(pasSatatus);
            userData.setSecurityStatus(true);
            PathUtils.initLiteOrmUserData(this).save(userData);
            intent = new Intent(this, MainActivity.class);
            // Clearing the task removes the disguise from the back stack, so Back from the album
            // does not return to it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            ToastUtils.showMsg(this, getResources().getString(R.string.please_set_a_4_digit_password));
            intent = new Intent(this, setUpActivity);
        }
        startActivity(intent);
        exit();
    }

    // 错误5次：关闭密保状态，重新读取数据时弹出锁定提示
    private void lock() {
        userData.setSecurityStatus(false);
        PathUtils.initLiteOrmUserData(this).save(userData);
        // initData is the subclass's override. In ThemeWeatherNActivity that also calls
        // CalculatorTs again, but the stored first-run flag stops the dialog from reappearing.
        initData();
    }

    /**
     * 首次进入提示弹框（shares_name / isFirstRuns_name）
     */
    protected void CalculatorTs(String name, int layoutResID) {
        // For name "tq" this uses preferences file "shares_tq" and key "isFirstRuns_tq"; a missing
        // key counts as a first run.
        SharedPreferences shares = getSharedPreferences("shares_" + name, MODE_PRIVATE);
        if (!shares.getBoolean("isFirstRuns_" + name, true)) {
            return;
        }
        // The flag is stored with commit before the dialog is built, so the dialog shows at most
        // once even if it is never confirmed.
        shares.edit().putBoolean("isFirstRuns_" + name, false).commit();
        final CustomDialog mDialog = new CustomDialog(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                layoutResID, R.style.Theme_dialog, Gravity.CENTER, 0);
        mDialog.setCancelable(true);
        // The given layout must contain a view with id bt_confirm, because the click listener is
        // attached to it.
        Button bt_queren = (Button) mDialog.findViewById(R.id.bt_confirm);
        mDialog.show();
        bt_queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }
}
