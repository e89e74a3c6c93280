/*
 * Login screen that checks a phone number and password on the device, then hands the credentials
 * off as an EventBus Message instead of sending them itself. Two text watchers keep the isjh and
 * imm flags in step with the two fields, and onClick reads those flags and the phone pattern
 * before building the request JSON. Results arrive on the same bus in eventMessage, which saves
 * the returned member record, sets static flags on other screens, posts follow-up codes and closes
 * the screen. The bus subscription opened in initView must be closed in onDestroy.
 */
package com.dratavio.firstsecretary.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.fragment.SetupFragment;
import com.dratavio.firstsecretary.util.Common;
import com.dratavio.firstsecretary.util.DeviceUuidFactory;
import com.dratavio.firstsecretary.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class MemberLoginActivity extends BaseActivity implements View.OnClickListener {
    Button btn_zbdl, btn_login;
    EditText ed_sjh, ed_mm;
    TextView tx_smxy, tx_fwtk, tx_zc, tx_zhmm;
    /**
     * isjh and imm are true while the phone and password fields hold at least one character of
     * raw, untrimmed text. Both watchers read both flags, so the login button's style depends on
     * the pair.
     */
    boolean isjh = false, imm = false;

    /**
     * Any locale whose language code contains "en" gets the English layout, and every other
     * language gets the default one. Both layouts must define the view IDs that initView looks up.
     */
    protected int getLayoutResID() {
        if (getResources().getConfiguration().locale.getLanguage().contains("en")) {
            return R.layout.activity_memberlogin_us;
        } else {
            return R.layout.activity_memberlogin;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // This pairs with the unregister in onDestroy, so eventMessage receives results only while
        // this activity is alive.
        EventBus.getDefault().register(this);//EventBus 订阅者注册
        btn_login = findViewById(R.id.btn_login);
        btn_zbdl = findViewById(R.id.btn_zbdl);
        ed_sjh = findViewById(R.id.ed_sjh);
        ed_mm = findViewById(R.id.ed_mm);
        tx_smxy = findViewById(R.id.tx_smxy);
        tx_fwtk = findViewById(R.id.tx_fwtk);
        tx_zc = findViewById(R.id.tx_zc);
        tx_zhmm = findViewById(R.id.tx_zhmm);
        // Shows the active bg_qdaj background only when the phone field is non-empty and imm is
        // already set. Example: typing "1" while the password is empty sets isjh but keeps bg_b4.
        ed_sjh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 0) {
                    isjh = false;
                    btn_login.setBackgroundResource(R.drawable.bg_b4);
                } else {
                    isjh = true;
                    if (imm) {
                        btn_login.setBackgroundResource(R.drawable.bg_qdaj);
                    } else {
                        btn_login.setBackgroundResource(R.drawable.bg_b4);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Mirrors the phone watcher for imm, so the button style is right whichever field is
        // edited last.
        ed_mm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 0) {
                    imm = false;
                    btn_login.setBackgroundResource(R.drawable.bg_b4);
                } else {
                    imm = true;
                    if (isjh) {
                        btn_login.setBackgroundResource(R.drawable.bg_qdaj);
                    } else {
                        btn_login.setBackgroundResource(R.drawable.bg_b4);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void initEvent() {
        btn_zbdl.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tx_smxy.setOnClickListener(this);
        tx_fwtk.setOnClickListener(this);
        tx_zc.setOnClickListener(this);
        tx_zhmm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_zbdl://暂不登录
                exit();
                break;
            case R.id.tx_smxy://隐私协议
                // TabWabActivity receives the page address as "url" and a localized title as "bt".
                // onEvent is passed an event key and a label for the tap.
                intent.setClass(MemberLoginActivity.this, TabWabActivity.class);
                intent.putExtra("url", "http://policy.example/index.html");
                intent.putExtra("bt", getResources().getString(R.string.privacy_agreement));
                startActivity(intent);
                onEvent(MemberLoginActivity.this, "djysxy", "点击隐私协议");
                break;
            case R.id.tx_fwtk://服务条款
                intent.setClass(MemberLoginActivity.this, TabWabActivity.class);
                intent.putExtra("url", "http://policy.example/index2.html");
                intent.putExtra("bt", getResources().getString(R.string.terms_of_service));
                startActivity(intent);
                onEvent(MemberLoginActivity.this, "djfwtk", "点击服务条款");
                break;
            case R.id.tx_zc://注册
                intent.setClass(MemberLoginActivity.this, MemberRegisterActivity.class);
                startActivity(intent);
                // exit() follows startActivity so the register screen replaces this one. The
                // register and recovery screens each start a new MemberLoginActivity when they
                // lead back.
                exit();
                break;
            case R.id.tx_zhmm://找回密码
                intent.setClass(MemberLoginActivity.this, MemberRetrieveActivity.class);
                startActivity(intent);
                exit();
                break;
            case R.id.btn_login://登录
                // Checks stop at the first failure, in this order: empty phone, bad phone format,
                // empty password. The flags track untrimmed text, so a phone field of only spaces
                // passes the first check and fails the format check on the trimmed value.
                if (!isjh) {
                    ToastUtils.showMsg(this, getResources().getString(R.string.please_enter_your_phone_number_first));
                } else if (!isChinaPhoneLegal(ed_sjh.getText().toString().trim())) {
                    ToastUtils.showMsg(this, getResources().getString(R.string.please_enter_the_correct_phone_number_first));
                } else if (!imm) {
                    ToastUtils.showMsg(this, getResources().getString(R.string.please_enter_the_password_first));
                } else {
                    // Adds device details (UUID, model, OS version, MainActivity.ipstr) to the
                    // trimmed phone and password. Each "" + prefix makes the value a String, and a
                    // null becomes "null".
                    JSONObject jsonObject = new JSONObject();//创建json对象
                    jsonObject.put("uuid", "" + DeviceUuidFactory.getInstance(MemberLoginActivity.this).getDeviceUuid());
                    jsonObject.put("model", Common.getSystemModel());
                    jsonObject.put("mobileversion", Common.getSystemVersion());
                    jsonObject.put("ip", MainActivity.ipstr);
                    jsonObject.put("loginid", "" + ed_sjh.getText().toString().trim());
                    jsonObject.put("loginpwd", "" + ed_mm.getText().toString().trim());
                    String json = jsonObject.toString().trim();
                    // Code 3356808 with the JSON string as obj goes to whichever subscriber
                    // handles that code. The outcome comes back through eventMessage.
                    Message msg = new Message();//创建消息
                    msg.what = 3356808;//消息标识
                    msg.obj = json;
                    EventBus.getDefault().post(msg);//消息发出
                }
                break;
        }
    }


    //判断手机格式是否正确
    public static boolean isChinaPhoneLegal(String str) throws PatternSyntaxException {
        // The whole trimmed string must match: a 1, then one of 3-9, then nine more digits, 11 in
        // all. "13800000000" passes, "12800000000" fails on its second digit, and the 10-digit
        // "1380000000" fails on length.
        String regExp = "[1][3456789]\\d{9}";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    //EventBus 订阅者
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(Message msg) {
        // ThreadMode.MAIN runs this on the main thread, so the toasts and navigation below are
        // allowed. Any other code is ignored.
        switch (msg.what) {
            case 3350801://错误反馈
                // The error text is expected as a String in obj, and a null obj is shown as
                // "null".
                ToastUtils.showMsg(MemberLoginActivity.this, "" + (String) msg.obj);
                break;
            case 3357081://登陆完成反馈
                try {
                    // Replies use org.json, not the fastjson type used for requests. All five
                    // fields are read before anything is written, so if any getString throws,
                    // nothing is stored and the screen stays open.
                    org.json.JSONObject j1 = ((org.json.JSONObject) msg.obj).getJSONObject("data");
                    String id = j1.getString("id");
                    String loginid = j1.getString("loginid");
                    String state = j1.getString("state");
                    String duedate = j1.getString("duedate");
                    String duetimestamp = j1.getString("duetimestamp");
                    // Mode 0 is Context.MODE_PRIVATE. commit() writes synchronously, so the record
                    // is saved before the flags and posts below announce the login.
                    SharedPreferences Setting = getSharedPreferences("Member_DATA", 0);
                    SharedPreferences.Editor Editor = Setting.edit();
                    Editor.putString("Member__id", id);
                    Editor.putString("Member_loginid", loginid);
                    Editor.putString("Member_state", state);
                    Editor.putString("Member_duedate", duedate);
                    Editor.putString("Member_duetimestamp", duetimestamp);
                    Editor.commit();
                    SetupFragment.xx91 = true;
                    MainActivity.bgqx = true;
                    MainActivity.bgqx1 = true;
                    // Code 273 is posted with no obj, after the member data is stored.
                    Message msg1 = new Message();//创建消息
                    msg1.what = 273;
                    EventBus.getDefault().post(msg1);//消息发出

                    // Sets WXTSisFirstRun in a second preferences file and posts code 19088737
                    // before the screen closes.
                    Setting = getSharedPreferences("WXTSshare", 0);
                    Editor = Setting.edit();
                    Editor.putBoolean("WXTSisFirstRun", true);
                    Editor.commit();
                    Message msg2 = new Message();//创建消息
                    msg2.what = 19088737;
                    EventBus.getDefault().post(msg2);//消息发出
                    exit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops delivery to a destroyed activity.
        EventBus.getDefault().unregister(this);//EventBus订阅者注销
        super.onDestroy();

    }

}
