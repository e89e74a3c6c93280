/*
 * Password-recovery screen that takes a phone number, a verification code and a new password typed
 * twice, then posts the reset request as an EventBus Message. The code request and its 60-second
 * button countdown work as on the registration screen but send type "1". The back icon, its
 * container and a successful reset each open a fresh login screen and close this one. The bus
 * subscription is opened in initView and closed, with any running countdown, in onDestroy.
 */
package com.dratavio.firstsecretary.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberRetrieveActivity extends BaseActivity implements View.OnClickListener {
    ImageView im_back;
    LinearLayout la_back;
    EditText ed_sjh, ed_yzm, ed_srmm, ed_qrmm;
    Button btn_yzm, btn_qr;
    MyCountDownTimer timer;//验证码倒计时，页面销毁时取消

    /**
     * Unlike the login and register screens, this one has a single layout for every locale.
     */
    @Override
    protected int getLayoutResID() {
        return R.layout.activity_memberretrieve;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);//EventBus 订阅者注册
        im_back = findViewById(R.id.im_back);
        la_back = findViewById(R.id.la_back);
        ed_sjh = findViewById(R.id.ed_sjh);
        ed_yzm = findViewById(R.id.ed_yzm);
        btn_yzm = findViewById(R.id.btn_yzm);
        ed_srmm = findViewById(R.id.ed_srmm);
        ed_qrmm = findViewById(R.id.ed_qrmm);
        btn_qr = findViewById(R.id.btn_qr);

    }

    @Override
    protected void initEvent() {
        // The icon and its surrounding container share one action, so a tap on either returns to
        // login.
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MemberRetrieveActivity.this, MemberLoginActivity.class);
                startActivity(intent);
                exit();
            }
        });
        la_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MemberRetrieveActivity.this, MemberLoginActivity.class);
                startActivity(intent);
                exit();
            }
        });
        btn_yzm.setOnClickListener(this);
        btn_qr.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_yzm://获取验证码
                if (!isChinaPhoneLegal(ed_sjh.getText().toString().trim())) {
                    ToastUtils.showMsg(this, getResources().getString(R.string.please_enter_the_correct_phone_number_first));
                } else {
                    // The countdown starts before the request is posted and blocks the code button
                    // for a full minute regardless of the outcome.
                    timer = new MyCountDownTimer(60000, 1000);
                    timer.start();
                    JSONObject jsonObject = new JSONObject();//创建json对象
                    jsonObject.put("loginid", "" + ed_sjh.getText().toString().trim());
                    // The "type" value "1" is all that separates this request from the register
                    // screen's, which uses "0" with the same code 3355170.
                    jsonObject.put("type", "1");
                    String json = jsonObject.toString().trim();
                    Message msg = new Message();//创建消息
                    msg.what = 3355170;//消息标识
                    msg.obj = json;
                    EventBus.getDefault().post(msg);//消息发出
                }
                break;
            case R.id.btn_qr://确认找回
                // Checks stop at the first failure, in this order: phone format, empty code, empty
                // password, empty confirmation, mismatch. Example: "pass1" against "pass2" gets
                // past the empty checks and shows the mismatch message.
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
                    // Unlike the login and register requests, this one carries no device details,
                    // only the phone, the new password and the code.
                    JSONObject jsonObject = new JSONObject();//创建json对象
                    jsonObject.put("loginid", "" + ed_sjh.getText().toString().trim());
                    jsonObject.put("loginpwd", "" + ed_qrmm.getText().toString().trim());
                    jsonObject.put("verfcode", "" + ed_yzm.getText().toString().trim());
                    String json = jsonObject.toString().trim();
                    Message msg = new Message();//创建消息
                    // Code 3355989 carries the JSON string in obj. The outcome comes back as
                    // 3356262 or 3356535 in eventMessage.
                    msg.what = 3355989;//消息标识
                    msg.obj = json;
                    EventBus.getDefault().post(msg);//消息发出
                }
                break;
        }
    }

    //判断手机格式是否正确
    public static boolean isChinaPhoneLegal(String str) throws PatternSyntaxException {
        // Needs the whole trimmed text to be 11 digits: a 1, one of 3-9, then nine digits.
        // "18600000000" passes, and "1860000000" (10 digits) fails.
        String regExp = "[1][3456789]\\d{9}";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    //EventBus 订阅者
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(Message msg) {
        // Runs on the main thread because of ThreadMode.MAIN. Any other code is ignored.
        switch (msg.what) {
            // After a reset the user goes to a new login screen to sign in with the new password.
            case 3356262://重置密码成功反馈
                ToastUtils.showMsg(MemberRetrieveActivity.this, getResources().getString(R.string.successfully_retrieved));
                Intent intent = new Intent();
                intent.setClass(MemberRetrieveActivity.this, MemberLoginActivity.class);
                startActivity(intent);
                exit();
                break;
            case 3356535://错误反馈
                // A null obj would be shown as "null" because of the "" + prefix.
                ToastUtils.showMsg(MemberRetrieveActivity.this, "" + (String) msg.obj);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);//EventBus订阅者注销
        // timer is null until a code request passes the phone check. Cancelling stops later ticks
        // from updating views of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();

    }

    /**
     * Holds the code button blocked from its first tick until onFinish restores it.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_yzm.setClickable(false);
            btn_yzm.setBackgroundResource(R.drawable.bg_b424);
            // The seconds shown are truncated by integer division, so 9,400 ms left shows as 9.
            btn_yzm.setText(getResources().getString(R.string.resend) + millisUntilFinished / 1000 + getResources().getString(R.string.second));
        }

        @Override
        public void onFinish() {
            btn_yzm.setText(getResources().getString(R.string.get_verification_code));
            btn_yzm.setClickable(true);
            btn_yzm.setBackgroundResource(R.drawable.bg_qdaj);
        }
    }
}
