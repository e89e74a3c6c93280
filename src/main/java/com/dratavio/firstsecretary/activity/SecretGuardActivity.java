/*
 * Lets the user pick one of three security questions and give an answer, then stores both on the
 * user record and restarts at MainActivity. initView puts the birthday question in the question
 * box. initEvent wires the answer text, the question-picker icon and the confirm button. initData
 * loads the UserData row and the LiteOrm that the confirm handler later saves through. For the
 * birthday question the answer comes from the year/month/day wheel dialog built in myCalendar,
 * whose picks are copied into both answer views; the confirm handler always reads the EditText, so
 * that box must carry the chosen date even while hidden.
 */
package com.dratavio.firstsecretary.activity;

import android.app.Dialog;
import android.content.Intent;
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

public class SecretGuardActivity extends BaseActivity {
    EditText ed_securityquestion;//密保问题
    TextView tx_securityquestion;
    EditText ed_securityanswer;//密保答案
    TextView tx_securityanswer;
    /**
     * Tapping this icon opens the list of three questions; the choice decides which question and
     * answer views are shown.
     */
    ImageView im_dx;
    Button bt_confirm;//确认按钮
    /**
     * Wheel picks shared between myCalendar's listeners and its confirm button; myCalendar resets
     * them to the middle entries each time it opens.
     */
    String years = "";
    String months = "";
    String days = "";
    /**
     * Loaded in initData, then changed and saved by the confirm handler, so initData must have run
     * before the button is tapped.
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
        // The default question is the birthday one, which pairs with the date-dialog answer path.
        ed_securityquestion.setText(getResources().getString(R.string.when_is_your_birthday));

        tx_securityanswer = (TextView) findViewById(R.id.tx_securityanswers);
        im_dx = (ImageView) findViewById(R.id.im_dxs);
        bt_confirm = (Button) findViewById(R.id.bt_confirmss);


    }

    @Override
    protected void initEvent() {
        // The date text works as a button, and each tap builds a fresh wheel dialog.
        tx_securityanswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myCalendar();//点击弹出日期选择
                onEvent(SecretGuardActivity.this, "djrqxz", "点击日期选择");
            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both values are trimmed, so whitespace-only input counts as empty and shows the
                // matching toast.
                String questionss = ed_securityquestion.getText().toString().trim();
                String answerss = ed_securityanswer.getText().toString().trim();
                // The question is checked first, so with both empty only the question message
                // appears.
                if ("".equals(questionss)) {
                    ToastUtils.showMsg(SecretGuardActivity.this, SecretGuardActivity.this.getResources().getString(R.string.question_cannot_be_empty));
                } else if ("".equals(answerss)) {
                    ToastUtils.showMsg(SecretGuardActivity.this, SecretGuardActivity.this.getResources().getString(R.string.answer_cannot_be_empty));
                } else {
                    userData.setSecurityQuestion(questionss);
                    userData.setSecurityAnswer(answerss);
                    // Storing a new question and answer always clears the verification status.
                    userData.setPasswordVerificationStatus(false);
                    // Saves the same object that was read by id "0", so it goes back under that id
                    // with the new fields.
                    userLiteOrm.save(userData);
                    Intent intent = new Intent(SecretGuardActivity.this, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes every activity in the current
                    // task, so Back from MainActivity cannot return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    ToastUtils.showMsg(SecretGuardActivity.this, SecretGuardActivity.this.getResources().getString(R.string.secret_security_is_set_successfully));
                    exit();
                }
                // Runs after either branch, so the click is logged even when validation fails.
                onEvent(SecretGuardActivity.this, "djjsmbqr", "点击解锁密保确认");
            }
        });

        im_dx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The handler below compares the chosen text, not its position, so reordering this
                // list does not change behaviour.
                List<String> list = Arrays
                        .asList(SecretGuardActivity.this.getResources().getString(R.string.when_is_your_birthday),
                                SecretGuardActivity.this.getResources().getString(R.string.what_is_your_fathers_name),
                                SecretGuardActivity.this.getResources().getString(R.string.who_is_your_best_friend));
                final ListDialog dialog = new ListDialog(SecretGuardActivity.this, list);
                dialog.setTitle(R.string.secret_security_problem_selection);
                dialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {

                    @Override
                    public void onItemClick(Dialog dialog, int position, String content) {
                        dialog.dismiss();
                        ed_securityquestion.setText("" + content);//选择问题类型
                        //改变输入组件控件显示
                        if (SecretGuardActivity.this.getResources().getString(R.string.when_is_your_birthday).equals(content)) {
                            // For the birthday question the read-only text views replace the edit
                            // boxes, so the answer can only come from the date dialog.
                            ed_securityquestion.setVisibility(View.GONE);
                            tx_securityquestion.setVisibility(View.VISIBLE);
                            ed_securityanswer.setVisibility(View.GONE);
                            tx_securityanswer.setVisibility(View.VISIBLE);
                            //隐藏的输入框只留所选日期，不带其他问题下输入的答案
                            ed_securityanswer.setText(tx_securityanswer.getText());
                        } else {
                            // Any other question shows the editable boxes, and the answer box
                            // keeps whatever text it already holds.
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

        // One wheel per date part; each reports its current text through onSelect.
        final CalendarView userYears = (CalendarView) mDialog.findViewById(R.id.year);
        final CalendarView userMonths = (CalendarView) mDialog.findViewById(R.id.month);
        final CalendarView userDays = (CalendarView) mDialog.findViewById(R.id.day);
        final ArrayList<String> userList_years = new ArrayList<String>();
        final ArrayList<String> userList_months = new ArrayList<String>();
        final ArrayList<String> userList_days = new ArrayList<String>();

        // Only the current year is used, as the upper bound of the year wheel.
        int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));
        Integer.parseInt(new SimpleDateFormat("MM").format(new Date()));
        Integer.parseInt(new SimpleDateFormat("dd").format(new Date()));

        // Years run from 1970 through the current year inclusive; months are 1–12 and days 1–31
        // for every month.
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
        // Defaults are the middle entries: month index 12/2 = 6 gives "7", day index 31/2 = 15
        // gives "16", and the year is the entry at half the year count. These values stand if the
        // user confirms without moving a wheel.
        years = userList_years.get(userList_years.size() / 2);
        months = userList_months.get(userList_months.size() / 2);
        days = userList_days.get(userList_days.size() / 2);
        mDialog.show();
        // Each listener overwrites its field, so confirm uses the last value each wheel reported.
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
                // Cancel leaves both answer views as they were.
                mDialog.dismiss();
                onEvent(SecretGuardActivity.this, "djrqxzqx", "点击日期选择取消");
            }
        });
        bt_qrr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Joins year, year label, month, month label, day and day label; with untouched
                // month and day wheels this reads "…7<month>16<day>". Writing the same text to
                // both views keeps the visible date and the EditText that confirm reads in step.
                tx_securityanswer.setText(years + SecretGuardActivity.this.getResources().getString(R.string.year) + months + SecretGuardActivity.this.getResources().getString(R.string.month) + days + SecretGuardActivity.this.getResources().getString(R.string.day));
                ed_securityanswer.setText(years + SecretGuardActivity.this.getResources().getString(R.string.year) + months + SecretGuardActivity.this.getResources().getString(R.string.month) + days + SecretGuardActivity.this.getResources().getString(R.string.day));
                mDialog.dismiss();
                onEvent(SecretGuardActivity.this, "djrqxzqr", "点击日期选择确认");
            }
        });


    }


    @Override
    protected void initData() {
        // Opens the user-data store whose handle the confirm handler reuses for saving.
        userLiteOrm = PathUtils.initLiteOrmUserData(SecretGuardActivity.this);
        userData = userLiteOrm.queryById("0", UserData.class);//ID必须是0
    }
}
