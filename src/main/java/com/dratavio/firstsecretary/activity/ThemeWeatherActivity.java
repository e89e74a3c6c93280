/*
 * Text-password variant of the weather disguise: it keeps the parent's long-press reveal and
 * first-run dialog but swaps the number pad for a text field. The confirm button sends the trimmed
 * text to the shared isWrongCode check, and a miss is reported with the number of tries left.
 */
package com.dratavio.firstsecretary.activity;

import android.view.View;
import android.widget.EditText;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.util.ToastUtils;

/**
 * 天气伪装（文字密码）：长按温度显示密码输入框，点击确定按伪装规则校验
 */
public class ThemeWeatherActivity extends ThemeWeatherNActivity {

    EditText ed_password;

    @Override
    public void initKeyView() {
        ed_password = (EditText) findViewById(R.id.ed_password_pw);
        findViewById(R.id.bt_confirm_pw).setOnClickListener(this);
        // tx_ssjs_pw_n is the inherited view; routing it here lets onClick pass it on to the
        // parent handler.
        tx_ssjs_pw_n.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_confirm_pw) {
            String s = ed_password.getText().toString().trim();
            // The field is cleared before checking, so every attempt starts empty whatever the
            // result.
            ed_password.setText("");
            // Blank input is ignored without counting as a miss. Example: after the first miss
            // pwcount is 1, so the toast reads 5 - 1 = 4 tries.
            if (!"".equals(s) && isWrongCode(s)) {
                ToastUtils.showMsg(this, getResources().getString(R.string.the_password_is_wrong_you_can_enter)
                        + (5 - pwcount)
                        + getResources().getString(R.string.times));
            }
            // The event is logged on every confirm tap, including blank ones.
            BaseActivity.onEvent(this, "djqrmm", "点击确认密码");
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_theme_weather;
    }
}
