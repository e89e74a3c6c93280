/*
 * Lets the user pick a security question and enter an answer, then saves both to the locally
 * stored user record with id "0". The question box is disabled, so the question comes only from a
 * three-item ListDialog. Picking the birthday question swaps the edit fields for text views; its
 * answer is then chosen in a year/month/day dialog built by myCalendar, which writes the date into
 * both answer views. Confirm reads the edit fields even when they are hidden, rejects empty
 * values, saves the record, posts a Message on the default EventBus and closes the activity.
 */
package com.dratavio.firstsecretary.activity;

import android.app.Dialog;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * 密保
 */
public class AgainSetSecretGuardActivity extends BaseActivity {
    ImageView im_back, im_dx;
    LinearLayout la_back;
    EditText ed_securityquestion, ed_securityanswer;
    TextView tx_securityquestion, tx_securityanswer;
    Button bt_confirm;
    private LiteOrm userLiteOrm;
    UserData userData;

    @Override
    protected void initView() {
        im_back = (ImageView) findViewById(R.id.im_back);
        la_back = (LinearLayout) findViewById(R.id.la_back);
        ed_securityquestion = (EditText) findViewById(R.id.ed_securityquestion_m);
        tx_securityquestion = (TextView) findViewById(R.id.tx_securityquestion_m);
        ed_securityanswer = (EditText) findViewById(R.id.ed_securityanswer_m);
        tx_securityanswer = (TextView) findViewById(R.id.tx_securityanswer_m);
        // The answer box starts empty; the stored answer is never loaded into it.
        ed_securityanswer.setText("");
        im_dx = (ImageView) findViewById(R.id.im_dx_m);
        bt_confirm = (Button) findViewById(R.id.bt_confirm_m);

        // Disabled so the question can change only through setText in the list dialog's item
        // handler.
        ed_securityquestion.setEnabled(false);
    }

    /**
     * Date parts chosen in myCalendar. Each call resets them to the middle list entries, and the
     * wheel callbacks overwrite them as the user scrolls.
     */
    String years="",months="",days="";

    @Override
    protected void initEvent() {
        // The answer text view is shown only for the birthday question, so tapping it opens the
        // date dialog.
        tx_securityanswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myCalendar();
                onEvent(AgainSetSecretGuardActivity.this, "djrqxz", "点击日期选择");
            }
        });
        // Both back controls close the screen without saving anything.
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
                onEvent(AgainSetSecretGuardActivity.this, "djjsmbgb", "点击解锁密保关闭");
            }
        });
        la_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
                onEvent(AgainSetSecretGuardActivity.this, "djjsmbgb", "点击解锁密保关闭");
            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values come from the edit fields even when those are hidden. For the
                // birthday question, ed_securityanswer holds the date text that myCalendar wrote
                // or that was copied on selection.
                String question = ed_securityquestion.getText().toString().trim();
                String answer = ed_securityanswer.getText().toString().trim();

                if ("".equals(question)) {
                    ToastUtils.showMsg(AgainSetSecretGuardActivity.this, getResources().getString(R.string.question_cannot_be_empty));
                    return;
                }
                if ("".equals(answer)) {
                    ToastUtils.showMsg(AgainSetSecretGuardActivity.this, getResources().getString(R.string.answer_cannot_be_empty));
                    return;
                }
                // The record is saved before the event is posted, so a subscriber that reacts to
                // the message can read the new question and answer.
                userData.setSecurityQuestion(question);
                userData.setSecurityAnswer(answer);
                userLiteOrm.save(userData);
                Message msg = new Message();
                // The code 0x111 travels to every subscriber of the default EventBus; its meaning
                // is set by the receiver.
                msg.what = 0x111;
                EventBus.getDefault().post(msg);
                ToastUtils.showMsg(AgainSetSecretGuardActivity.this, getResources().getString(R.string.secret_security_is_set_successfully));
                exit();
                onEvent(AgainSetSecretGuardActivity.this, "djjsmbqr", "点击解锁密保确认");
            }
        });

        //点击了下箭头
        im_dx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The birthday check below compares against the same resource string, so the match
                // holds in any language the strings are translated to.
                List<String> list = Arrays.asList(getResources().getString(R.string.when_is_your_birthday),
                        getResources().getString(R.string.what_is_your_fathers_name),
                        getResources().getString(R.string.who_is_your_best_friend));
                ListDialog dialog = new ListDialog(AgainSetSecretGuardActivity.this, list);
                dialog.setTitle(getResources().getString(R.string.secret_security_problem_selection));
                dialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, int position, String item) {
                        dialog.dismiss();
                        // This is the only place the disabled question box gets its text.
                        ed_securityquestion.setText("" + item);
                        if (getResources().getString(R.string.when_is_your_birthday).equals(item)) {
                            ed_securityquestion.setVisibility(View.GONE);
                            tx_securityquestion.setVisibility(View.VISIBLE);
                            ed_securityanswer.setVisibility(View.GONE);
                            tx_securityanswer.setVisibility(View.VISIBLE);
                            // The hidden field keeps only the picked date, not text typed for another question.
                            ed_securityanswer.setText(tx_securityanswer.getText());
                        } else {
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
        // Mirrors the arrow handler, so tapping the question text view shown for the birthday case
        // reopens the same selection list.
        tx_securityquestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> list = Arrays.asList(getResources().getString(R.string.when_is_your_birthday),
                        getResources().getString(R.string.what_is_your_fathers_name),
                        getResources().getString(R.string.who_is_your_best_friend));
                ListDialog dialog = new ListDialog(AgainSetSecretGuardActivity.this, list);
                dialog.setTitle(getResources().getString(R.string.secret_security_problem_selection));
                dialog.setOnItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, int position, String item) {
                        dialog.dismiss();
                        ed_securityquestion.setText("" + item);
                        if (getResources().getString(R.string.when_is_your_birthday).equals(item)) {
                            ed_securityquestion.setVisibility(View.GONE);
                            tx_securityquestion.setVisibility(View.VISIBLE);
                            ed_securityanswer.setVisibility(View.GONE);
                            tx_securityanswer.setVisibility(View.VISIBLE);
                            // The hidden field keeps only the picked date, not text typed for another question.
                            ed_securityanswer.setText(tx_securityanswer.getText());
                        } else {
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

    /**
     * 日期选择
     */
    public void myCalendar(){
        // The dialog fills the screen width, is centred, and is built from the slide-calendar
        // layout whose buttons and three wheels are looked up below.
        final CustomDialog mDialog = new CustomDialog(AgainSetSecretGuardActivity.this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                , R.layout.view_slide_calendar, R.style.Theme_dialog, Gravity.CENTER, 0);

        mDialog.setCancelable(true);
        Button bt_qx=(Button) mDialog.findViewById(R.id.bt_qx);
        Button bt_delete=(Button) mDialog.findViewById(R.id.bt_delete);
        CalendarView year=(CalendarView)mDialog.findViewById(R.id.year);
        CalendarView month=(CalendarView)mDialog.findViewById(R.id.month);
        CalendarView day=(CalendarView)mDialog.findViewById(R.id.day);

        List<String> list_year=new ArrayList<>();
        List<String> list_month=new ArrayList<>();
        List<String> list_day=new ArrayList<>();

        // The current year from the device clock is the last year offered, so the year list holds
        // y − 1969 entries starting at 1970.
        int y=Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));
        Integer.parseInt(new SimpleDateFormat("MM").format(new Date()));
        Integer.parseInt(new SimpleDateFormat("dd").format(new Date()));
        for(int i=1970;i<=y;i++){
            list_year.add(""+i);
        }
        for(int i=1;i<=12;i++){
            list_month.add(""+i);
        }
        // Days always run from 1 to 31, whatever month is picked.
        for(int i=1;i<=31;i++){
            list_day.add(""+i);
        }
        year.setData(list_year);
        month.setData(list_month);
        day.setData(list_day);
        // Each default is the middle entry of its list. Months have 12 entries, so index 6 gives
        // "7"; days have 31, so index 15 gives "16"; years take index (y − 1969) / 2.
        years=""+list_year.get(list_year.size()/2);
        months=""+list_month.get(list_month.size()/2);
        days=""+list_day.get(list_day.size()/2);
        mDialog.show();
        // The wheel listeners only store the chosen text. Nothing reaches the views until
        // bt_delete is pressed.
        year.setOnSelectListener(new CalendarView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                years=text;
            }
        });
        month.setOnSelectListener(new CalendarView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                months=text;
            }
        });
        day.setOnSelectListener(new CalendarView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                days=text;
            }
        });
        // Dismisses without touching either answer view, so any earlier date stays in place.
        bt_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                onEvent(AgainSetSecretGuardActivity.this, "djrqxzqx", "点击日期选择取消");
            }
        });
        bt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins each part with its localized unit string; with the defaults this gives the
                // middle year, then "7" and "16", each followed by its unit. Writing the same text
                // to both views keeps the saved answer equal to what is displayed.
                tx_securityanswer.setText(years+getResources().getString(R.string.year)+months+getResources().getString(R.string.month)+days+getResources().getString(R.string.day));
                ed_securityanswer.setText(years+getResources().getString(R.string.year)+months+getResources().getString(R.string.month)+days+getResources().getString(R.string.day));
                mDialog.dismiss();
                onEvent(AgainSetSecretGuardActivity.this, "djrqxzqr", "点击日期选择确认");
            }
        });
    }

    /**
     * Loads the record with id "0", which the confirm handler later updates and saves.
     */
    @Override
    protected void initData() {
        //获取个人信息数据库
        userLiteOrm = PathUtils.initLiteOrmUserData(AgainSetSecretGuardActivity.this);
        //查询密保
        userData = userLiteOrm.queryById("0", UserData.class);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_modifysecretguard;
    }
}
