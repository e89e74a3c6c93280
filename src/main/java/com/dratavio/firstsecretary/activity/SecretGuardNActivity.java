/*
 * Same security-question screen and date dialog as the other activity, sharing its layout, view
 * ids and validation. On a successful confirm it saves the question and answer on the user record,
 * clears the verification status, and posts a Message on the default EventBus before calling
 * exit(), without starting MainActivity in a fresh task. initData loads the record and LiteOrm
 * that confirm writes through. The years, months and days fields carry the wheel picks from
 * myCalendar's listeners to its confirm button. That button fills both answer views, because the
 * confirm handler reads only the EditText.
 */
package com.dratavio.firstsecretary.activity;

import android.app.Dialog;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.litesuits.orm.LiteOrm;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.util.CalendarView;
import com.dratavio.firstsecretary.util.CustomDialog;
import com.dratavio.firstsecretary.util.ListDialog;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SecretGuardNActivity extends BaseActivity {
    EditText ed_securityquestion;//密保问题
    TextView tx_securityquestion;
    EditText ed_securityanswer;//密保答案
    TextView tx_securityanswer;
    /**
     * Opens the three-question list; the chosen item switches between the editable boxes and the
     * date-driven text views.
     */
    ImageView im_dx;
    Button bt_confirm;//确认按钮
    /**
     * Current wheel picks, reset to the middle entries whenever myCalendar builds the dialog.
     */
    String years = "";
    String months = "";
    String days = "";
    /**
     * Set in initData; the confirm handler changes and saves this same instance.
     */
    UserData userData;
    private LiteOrm userLiteOrm;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_secretguard;
    }

    @Override
    protected void initView() {
        ed_securityquestion = (EditText) findViewById(R.id.ed_securityquestions);
        tx_securityquestion = (TextView) findViewById(R.id.tx_securityquestions);
        ed_securityanswer = (EditText) findViewById(R.id.ed_securityanswers);
        ed_securityanswer.setText("");//设置为空
        // Starts on the birthday question, whose answer comes from the date dialog.
        ed_securityquestion.setText(getResources().getString(R.string.when_is_your_birthday));
        tx_securityanswer = (TextView) findViewById(R.id.tx_securityanswers);
        im_dx = (ImageView) findViewById(R.id.im_dxs);
        bt_confirm = (Button) findViewById(R.id.bt_confirmss);
    }

    @Override
    protected void initEvent() {
        // Each tap on the date text builds a new wheel dialog.
        tx_securityanswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myCalendar();//点击弹出日期选择
                onEvent(SecretGuardNActivity.this, "djrqxz", "点击日期选择");
            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Trimming makes whitespace-only input fail the empty checks below.
                String questionss = ed_securityquestion.getText().toString().trim();
                String answerss = ed_securityanswer.getText().toString().trim();
                // The question is validated before the answer, so only one toast shows per tap.
                if ("".equals(questionss)) {
                    ToastUtils.showMsg(SecretGuardNActivity.this, SecretGuardNActivity.this.getResources().getString(R.string.question_cannot_be_empty));
                } else if ("".equals(answerss)) {
                    ToastUtils.showMsg(SecretGuardNActivity.this, SecretGuardNActivity.this.getResources().getString(R.string.answer_cannot_be_empty));
                } else {
                    userData.setSecurityQuestion(questionss);
                    userData.setSecurityAnswer(answerss);
                    userData.setPasswordVerificationStatus(false);
                    // Written back through the handle from initData, under the id it was read
                    // with.
                    userLiteOrm.save(userData);
                    Message msg = new Message();
                    msg.what = 0x111;
                    // Posted on the default bus; any subscriber receiving Message objects can tell
                    // this event by its what code.
                    EventBus.getDefault().post(msg);
                    ToastUtils.showMsg(SecretGuardNActivity.this, SecretGuardNActivity.this.getResources().getString(R.string.secret_security_is_set_successfully));
                    exit();
                }
                // Placed after the if/else, so the event is recorded on both success and failure.
                onEvent(SecretGuardNActivity.this, "djjsmbqr", "点击解锁密保确认");
            }
        });

        im_dx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<String> list = Arrays
                        .asList(SecretGuardNActivity.this.getResources().getString(R.string.when_is_your_birthday),
                                SecretGuardNActivity.this.getResources().getString(R.string.what_is_your_fathers_name),
                                SecretGuardNActivity.this.getResources().getString(R.string.who_is_your_best_friend));
                final ListDialog dialog = new ListDialog(SecretGuardNActivity.this, list);
                // Unlike the other activity, the title is passed as a resolved string rather than
                // a resource id.
                dialog.setTitle(SecretGuardNActivity.this.getResources().getString(R.string.secret_security_problem_selection));
                dialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {

                    @Override
                    public void onItemClick(Dialog dialog, int position, String content) {
                        dialog.dismiss();
                        // Text comparison, not position, decides the layout below.
                        ed_securityquestion.setText("" + content);//选择问题类型
                        //改变输入组件控件显示
                        if (SecretGuardNActivity.this.getResources().getString(R.string.when_is_your_birthday).equals(content)) {
                            // Birthday hides the edit boxes, so the answer can be set only through
                            // the date dialog.
                            ed_securityquestion.setVisibility(View.GONE);
                            tx_securityquestion.setVisibility(View.VISIBLE);
                            ed_securityanswer.setVisibility(View.GONE);
                            tx_securityanswer.setVisibility(View.VISIBLE);
                            //隐藏的输入框只留所选日期，不带其他问题下输入的答案
                            ed_securityanswer.setText(tx_securityanswer.getText());
                        } else {
                            // Other questions show the edit boxes; the answer box keeps any date
                            // copied there earlier.
                            ed_securityquestion.setVisibility(View.VISIBLE);
                            tx_securityquestion.setVisibility(View.GONE);
                            ed_securityanswer.setVisibility(View.VISIBLE);
                            tx_securityanswer.setVisibility(View.GONE);
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    public void myCalendar() {
        //自定义弹框
        final CustomDialog mDialog = new CustomDialog(this, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.view_slide_calendar, R.style.Theme_dialog, Gravity.CENTER, 0);
        mDialog.setCancelable(true);
        final Button bt_qx = (Button) mDialog.findViewById(R.id.bt_qx);
        final Button bt_qrr = (Button) mDialog.findViewById(R.id.bt_delete);

        final CalendarView userYears = (CalendarView) mDialog.findViewById(R.id.year);
        final CalendarView userMonths = (CalendarView) mDialog.findViewById(R.id.month);
        final CalendarView userDays = (CalendarView) mDialog.findViewById(R.id.day);
        final ArrayList<String> userList_years = new ArrayList<String>();
        final ArrayList<String> userList_months = new ArrayList<String>();
        final ArrayList<String> userList_days = new ArrayList<String>();

        // The year only bounds the year wheel.
        int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));
        Integer.parseInt(new SimpleDateFormat("MM").format(new Date()));
        Integer.parseInt(new SimpleDateFormat("dd").format(new Date()));

        // Year wheel 1970..current year inclusive; the day wheel always offers 1–31.
        for (int i = 1970; i <= year; i++) {
            userList_years.add(i + "");
        }
        for (int i = 1; i <= 12; i++) {
            userList_months.add(i + "");
        }
        for (int i = 1; i <= 31; i++) {
            userList_days.add(i + "");
        }

        userYears.setData(userList_years);
        userMonths.setData(userList_months);
        userDays.setData(userList_days);
        // Middle defaults: month index 6 is "7", day index 15 is "16", and the year is at index
        // count/2; these are used if no wheel moves.
        years = userList_years.get(userList_years.size() / 2);
        months = userList_months.get(userList_months.size() / 2);
        days = userList_days.get(userList_days.size() / 2);
        mDialog.show();
        // Listeners overwrite the shared fields, so the last reported value wins.
        userYears.setOnSelectListener(new CalendarView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                years = text;
            }
        });
        userMonths.setOnSelectListener(new CalendarView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                months = text;

            }
        });
        userDays.setOnSelectListener(new CalendarView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                days = text;

            }
        });

        bt_qx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling leaves both answer views unchanged.
                mDialog.dismiss();
                onEvent(SecretGuardNActivity.this, "djrqxzqx", "点击日期选择取消");
            }
        });
        bt_qrr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same composed date goes to the visible text and the EditText that confirm reads,
                // keeping them identical.
                tx_securityanswer.setText(years + SecretGuardNActivity.this.getResources().getString(R.string.year) + months + SecretGuardNActivity.this.getResources().getString(R.string.month) + days + SecretGuardNActivity.this.getResources().getString(R.string.day));
                ed_securityanswer.setText(years + SecretGuardNActivity.this.getResources().getString(R.string.year) + months + SecretGuardNActivity.this.getResources().getString(R.string.month) + days + SecretGuardNActivity.this.getResources().getString(R.string.day));
                mDialog.dismiss();
                onEvent(SecretGuardNActivity.this, "djrqxzqr", "点击日期选择确认");
            }
        });


    }

    @Override
    protected void initData() {
        // Opens the user-data store reused by the confirm handler.
        userLiteOrm = PathUtils.initLiteOrmUserData(SecretGuardNActivity.this);
        userData = userLiteOrm.queryById("0", UserData.class);//ID必须是0
    }
}
