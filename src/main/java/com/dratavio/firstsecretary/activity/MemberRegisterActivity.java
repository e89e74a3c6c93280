/*
 * Registration screen that checks a phone number, a verification code and a password typed twice,
 * then posts the request as an EventBus Message for another subscriber to carry out. Asking for a
 * code posts a separate message and starts a 60-second countdown that blocks the code button until
 * it ends. eventMessage handles the success and error codes, and a success sends the user on to a
 * fresh login screen. onDestroy closes the bus subscription and cancels any running countdown.
 */
package com.dratavio.firstsecretary.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.util.Common;
import com.dratavio.firstsecretary.util.DeviceUuidFactory;
import com.dratavio.firstsecretary.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberRegisterActivity extends BaseActivity implements View.OnClickListener {
    TextView tx_dl, tx_smxy, tx_fwtk;
    EditText ed_sjh, ed_yzm, ed_srmm, ed_qrmm;
    Button btn_yzm, btn_register;
    MyCountDownTimer timer;//验证码倒计时，页面销毁时取消

    /**
     * Any locale whose language code contains "en" selects the English layout. Both layouts must
     * provide every view ID found in initView.
     */
    protected int getLayoutResID() {
        if (getResources().getConfiguration().locale.getLanguage().contains("en")) {
            return R.layout.activity_memberregister_us;
        } else {
            return R.layout.activity_memberregister;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // This pairs with the unregister in onDestroy, so results reach eventMessage only while
        // this activity exists.
        EventBus.getDefault().register(this);//EventBus 订阅者注册
        tx_smxy = findViewById(R.id.tx_smxy);
        tx_fwtk = findViewById(R.id.tx_fwtk);
        tx_dl = findViewById(R.id.tx_dl);
        ed_sjh = findViewById(R.id.ed_sjh);
        ed_yzm = findViewById(R.id.ed_yzm);
        btn_yzm = findViewById(R.id.btn_yzm);
        ed_srmm = findViewById(R.id.ed_srmm);
        ed_qrmm = findViewById(R.id.ed_qrmm);
        btn_register = findViewById(R.id.btn_register);
    }

    @Override
    protected void initEvent() {
        tx_dl.setOnClickListener(this);
        tx_smxy.setOnClickListener(this);
        tx_fwtk.setOnClickListener(this);
        btn_yzm.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tx_dl://登录
                intent.setClass(this, MemberLoginActivity.class);
                startActivity(intent);
                // exit() after startActivity makes the login screen replace this one instead of
                // stacking above it.
                exit();
                break;
            case R.id.tx_smxy://隐私协议
                intent.setClass(MemberRegisterActivity.this, TabWabActivity.class);
                intent.putExtra("url", "http://policy.example/index.html");
                intent.putExtra("bt", getResources().getString(R.string.privacy_agreement));
                startActivity(intent);
                onEvent(MemberRegisterActivity.this, "djysxy", "点击隐私协议");
                break;
            case R.id.tx_fwtk://服务条款
                intent.setClass(MemberRegisterActivity.this, TabWabActivity.class);
                intent.putExtra("url", "http://policy.example/index2.html");
                intent.putExtra("bt", getResources().getString(R.string.terms_of_service));
                startActivity(intent);
                onEvent(MemberRegisterActivity.this, "djfwtk", "点击服务条款");
                break;
            case R.id.btn_yzm://获取验证码
                if (!isChinaPhoneLegal(ed_sjh.getText().toString().trim())) {
                    ToastUtils.showMsg(this, getResources().getString(R.string.please_enter_the_correct_phone_number_first));
                } else {
                    // The countdown starts before the request is posted, so the button stays
                    // blocked for the full minute whether or not a code is actually sent.
                    timer = new MyCountDownTimer(60000, 1000);
                    timer.start();
                    JSONObject jsonObject = new JSONObject();//创建json对象
                    jsonObject.put("loginid", "" + ed_sjh.getText().toString().trim());
                    // Uses the same code 3355170 as the recovery screen, which sends "type" "1".
                    // The "0" here is the only field that tells the two requests apart.
                    jsonObject.put("type", "0");
                    String json = jsonObject.toString().trim();
                    Message msg = new Message();//创建消息
                    msg.what = 3355170;//消息标识
                    msg.obj = json;
                    EventBus.getDefault().post(msg);//消息发出
                }
                break;
            case R.id.btn_register://确认注册
                // Checks stop at the first failure, in this order: phone format, empty code, empty
                // password, empty confirmation, mismatch. Example: "abc" and "abd" reach the last
                // check and show the mismatch message.
                if (!isChinaPhoneLegal(ed_sjh.getText().toString().trim())) {
                    ToastUtils.showMsg(this, getResources().getString(R.string.please_enter_the_correct_phone_number_first));
                } else if ("".equals(ed_yzm.getText().toString().trim())) {
                    ToastUtils.showMsg(this, getResources().getString(R.string.please_enter_the_verification_code_first));
                } else if ("".equals(ed_srmm.getText().toString().trim())) {
                    ToastUtils.showMsg(this, getResources().getString(R.string.please_enter_the_password_first));
                } else if ("".equals(ed_qrmm.getText().toString().trim())) {
                    ToastUtils.showMsg(this, getResources().getString(R.string.please_enter_the_confirm_password_first));
                } else if (!ed_srmm.getText().toString().trim().equals(ed_qrmm.getText().toString().trim())) {
                    ToastUtils.showMsg(this, getResources().getString(R.string.passwords_are_inconsistent_please_confirm_the_password));
                } else {
                    JSONObject jsonObject = new JSONObject();//创建json对象
                    jsonObject.put("uuid", "" + DeviceUuidFactory.getInstance(MemberRegisterActivity.this).getDeviceUuid());
                    jsonObject.put("model", Common.getSystemModel());
                    jsonObject.put("mobileversion", Common.getSystemVersion());
                    jsonObject.put("ip", MainActivity.ipstr);
                    jsonObject.put("loginid", "" + ed_sjh.getText().toString().trim());
                    // The confirmation field is sent as the password. After the equality check it
                    // matches the first field once both are trimmed.
                    jsonObject.put("loginpwd", "" + ed_qrmm.getText().toString().trim());
                    jsonObject.put("verfcode", "" + ed_yzm.getText().toString().trim());
                    String json = jsonObject.toString().trim();
                    Message msg = new Message();//创建消息
                    // Code 3354897 carries the request JSON in obj. Its result returns as 3355443
                    // or 3355716 in eventMessage.
                    msg.what = 3354897;//消息标识
                    msg.obj = json;
                    EventBus.getDefault().post(msg);//消息发出
                }
                break;
        }
    }


    //判断手机格式是否正确
    public static boolean isChinaPhoneLegal(String str) throws PatternSyntaxException {
        // Needs a full 11-digit match: a 1, one of 3-9, then nine digits. "15900000000" passes,
        // while "1590000000a" fails on its last character.
        String regExp = "[1][3456789]\\d{9}";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    //EventBus 订阅者
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(Message msg) {
        // The handler runs on the main thread, so it can show toasts and start activities. Any
        // other code is ignored.
        switch (msg.what) {
            case 3355443://注册成功反馈
                ToastUtils.showMsg(MemberRegisterActivity.this, getResources().getString(R.string.registration_success));
                Intent intent = new Intent();
                intent.setClass(MemberRegisterActivity.this, MemberLoginActivity.class);
                startActivity(intent);
                // A new MemberLoginActivity opens and this screen exits, so the user signs in with
                // the new account.
                exit();
                break;
            case 3355716://错误反馈
                // The error text is expected as a String in obj, and a null is shown as "null".
                ToastUtils.showMsg(MemberRegisterActivity.this, "" + (String) msg.obj);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);//EventBus订阅者注销
        // timer stays null until the code button is first accepted. Cancelling stops later ticks
        // from touching the views of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();

    }

    /**
     * Counts down in one-second steps and holds the code button blocked from its first tick until
     * onFinish.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_yzm.setClickable(false);
            btn_yzm.setBackgroundResource(R.drawable.bg_b424);
            // Whole seconds come from integer division, which truncates, so 42,700 ms left shows
            // as 42.
            btn_yzm.setText(getResources().getString(R.string.resend) + millisUntilFinished / 1000 + getResources().getString(R.string.second));
        }

        @Override
        public void onFinish() {
            // Puts back the original label, click handling and active background so a new code can
            // be requested.
            btn_yzm.setText(getResources().getString(R.string.get_verification_code));
            btn_yzm.setClickable(true);
            btn_yzm.setBackgroundResource(R.drawable.bg_qdaj);
        }
    }
}
