/*
 * Collects a problem description and an e-mail address and checks both. If they pass, it posts
 * them as an EventBus Message with what 8947302, whose obj maps "s" to the channel tag, "e" to the
 * e-mail and "fd" to the problem text. The activity subscribes from initView until onDestroy and
 * shows la_nodata when a Message with what 8947297 arrives.
 */
package com.dratavio.firstsecretary.activity;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 意见反馈
 *
 *
 */

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{
    Button bt_confirm;//确定
    EditText ed_problem,ed_mailbox;//问题反馈，邮件地址
    ImageView im_back;
    LinearLayout la_back,la_nodata;
    @Override
    protected int getLayoutResID() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        im_back = (ImageView) findViewById(R.id.im_back);
        la_back = (LinearLayout) findViewById(R.id.la_back);
        ed_problem = (EditText) findViewById(R.id.ed_problem);
        ed_mailbox = (EditText) findViewById(R.id.ed_mailbox);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        la_nodata = (LinearLayout) findViewById(R.id.la_nodata);
        la_nodata.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        im_back.setOnClickListener(this);
        la_back.setOnClickListener(this);
        bt_confirm.setOnClickListener(this);
    }
    /**
     * 提交意见反馈
     *
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.la_back:
                exit();
                break;
            case R.id.im_back:
                exit();
                break;
            case R.id.bt_confirm:
                // Both fields are required after trimming and the e-mail must be well formed. The
                // problem is checked first, so at most one toast shows.
                if (ed_problem.getText().toString().trim().equals("")){
                    ToastUtils.showMsg(FeedBackActivity.this,getResources().getString(R.string.please_enter_your_question_or_suggestion));
                }else if (!EmailFormat(ed_mailbox.getText().toString().trim())){
                    ToastUtils.showMsg(FeedBackActivity.this,getResources().getString(R.string.please_input_your_email));
                }else {
                    Map<String,String> feedback = new HashMap<>();
                    // "1".equals keeps a null MainActivity.Channel from throwing. Any value other
                    // than "1" sends "android".
                    if ("1".equals(MainActivity.Channel)){//华为渠道
                        feedback.put("s", "android_hw");
                    }else {//正常渠道
                        feedback.put("s", "android");
                    }
                    // Both values are sent trimmed, so they are the same strings that passed
                    // validation.
                    feedback.put("e", ""+ed_mailbox.getText().toString().trim());
                    feedback.put("fd",""+ed_problem.getText().toString().trim());
                    Message msg = new Message();
                    msg.what = 8947302;
                    msg.obj = feedback;
                    EventBus.getDefault().post(msg);
                }
                // The statistics event is recorded on every confirm tap, including taps rejected
                // by validation.
                onEvent(this,"yjfktj","意见反馈提交");//事件统计

                break;
            default:
                break;
        }
    }
    private boolean EmailFormat(String edittext) {//校验邮箱
        //regular expression
        String chkEmail = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern pEmail = Pattern.compile(chkEmail);
        Matcher mEmail = pEmail.matcher(edittext);
        if (mEmail.matches()) {
            return true;
        } else {
            return false;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(Message msg) {
       // Other codes posted on the bus are ignored here.
       if (msg.what==8947297){
           la_nodata.setVisibility(View.VISIBLE);
       }
    }
    @Override
    protected void onDestroy() {
        // Unregister before super.onDestroy so no Message reaches the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Nothing is loaded up front; all input comes from the two fields.
     */
    @Override
    protected void initData() {

    }
}
