/*
 * Implements a four-digit PIN screen that guards the entry to MainActivity. Keypad clicks go to
 * setKeyValues, which edits the keyValues buffer; refreshView then paints four indicator views
 * and, once four digits are entered, compares them with the password or the alternate pseudocode
 * in the UserData record that initData loads through LiteOrm. Each wrong entry raises pwcount, and
 * at five the record is marked locked and a dialog sends the user to security-question
 * verification, whose success opens the password-reset screen. When the intrusion option is on,
 * each wrong entry takes a front-camera photo, which the listener set up in initEvent writes to
 * disk. The camera is started and stopped with onResume and onPause, and EventBus is registered in
 * initView and unregistered in onDestroy.
 */
package com.dratavio.firstsecretary.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.model.bean.Album;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.util.CalendarView;
import com.dratavio.firstsecretary.util.CustomDialog;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.PermissionUtil;
import com.dratavio.firstsecretary.util.PublicWay;
import com.dratavio.firstsecretary.util.RandomCharData;
import com.dratavio.firstsecretary.util.RxPermissionsUtils;
import com.dratavio.firstsecretary.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.wonderkiln.camerakit.CameraKit;
import com.wonderkiln.camerakit.CameraKitError;
import com.wonderkiln.camerakit.CameraKitEvent;
import com.wonderkiln.camerakit.CameraKitEventListener;
import com.wonderkiln.camerakit.CameraKitImage;
import com.wonderkiln.camerakit.CameraKitVideo;
import com.wonderkiln.camerakit.CameraView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the click listener for every keypad key and the gesture-lock link, and all of
 * them are routed through onClick below.
 */
public class ConfirmPwNActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One LiteOrm handle for the user record and one for albums; both come from PathUtils in
     * initData and are used to persist changes to lock state.
     */
    private LiteOrm userLiteOrm;
    private LiteOrm albumLiteOrm;

    /**
     * Loaded record with id "0". Password checks, the lock flag and the intrusion option are all
     * read from and saved to this object, so it must be loaded before any key is handled.
     */
    UserData userData;

    /**
     * Kept in a field so that securityLock can dismiss a dialog that is still showing before it
     * builds a new one, which keeps lock dialogs from stacking.
     */
    CustomDialog securityLockDialog;

    // 密码错误次数
    int pwcount = 0;
    // 保存密码值
    String keyValues = "";


    /**
     * Four PIN indicator views: bg_hd marks a position that holds a digit and bg_wd marks an empty
     * one.
     */
    TextView tx_v1, tx_v2, tx_v3, tx_v4;
    TextView tx_wjmm, tx_ssjs_pw_n;
    /**
     * Albums whose PasSatatus matches the user's current value, read in initData in sortid order.
     */
    ArrayList<Album> AlbumData = new ArrayList<>();


    TextView one, two, three, four, five, six, seven, eight, nine, zero;
    LinearLayout clear;

    /**
     * Front camera; it is only used when a wrong PIN is entered and intrusion capture is enabled.
     */
    private CameraView cameraView;

    /**
     * Created lazily by getBackgroundHandler and torn down in onDestroy.
     */
    private Handler mBackgroundHandler;

    // 选择日期
    String years = "", months = "", days = "";

    /**
     * Registering with EventBus here pairs with the unregister call in onDestroy; eventMessage
     * only gets messages between those two calls.
     */
    @Override
    protected void initView() {

        EventBus.getDefault().register(this);
        tx_v1 = (TextView) findViewById(R.id.tx_v1_pw);
        tx_v2 = (TextView) findViewById(R.id.tx_v2_pw);
        tx_v3 = (TextView) findViewById(R.id.tx_v3_pw);
        tx_v4 = (TextView) findViewById(R.id.tx_v4_pw);
        tx_wjmm = (TextView) findViewById(R.id.tx_wjmm_pw_n);
        tx_ssjs_pw_n = (TextView) findViewById(R.id.tx_ssjs_pw_n);
        // 隐私照相机（前置摄像头）
        cameraView = (CameraView) findViewById(R.id.camera_pw_n);
        cameraView.setFacing(CameraKit.Constants.FACING_FRONT);

        initKeyView();

        // Without read permission a dialog is shown that cannot be dismissed, so the only way
        // forward is the settings screen.
        if (RxPermissionsUtils.lacksPermissions(this, RxPermissionsUtils.permissionsREAD)) { // 没有读取SD卡权限提醒

            Permissions();
        }

        BaseActivity.onEvent(this, "jrsrmmjm", "进入输入密码界面");
    }

    /**
     * 让用户开启system权限提醒对话框
     */
    private void Permissions() {
        // setCancelable(false) means back and outside taps do nothing. The button opens the
        // permission settings through PermissionUtil and then closes every activity tracked by
        // PublicWay, so the app restarts after permissions change.
        CustomDialog mDialog = new CustomDialog(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                R.layout.dialog_permissions, R.style.Theme_dialog, Gravity.CENTER, 0);
        mDialog.setCancelable(false);
        Button bt_confirm = (Button) mDialog.findViewById(R.id.bt_confirm);
        mDialog.show();
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PermissionUtil.gotoPermission(ConfirmPwNActivity.this);
                PublicWay.finishAll();
            }
        });
    }

    /**
     * Back closes every tracked activity instead of only this one, so the locked content
     * underneath cannot be reached. The event is still passed to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PublicWay.finishAll();
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void initEvent() {

        // 忘记密码
        tx_wjmm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                securityverification();
            }
        });

        // Only onImage does anything. It runs after captureImage is called on a wrong PIN and
        // writes the bitmap to the intrusion path, followed by a dot, eight random characters and
        // ".jpg"; for example, random text abcdefgh gives "<path>.abcdefgh.jpg". The random part
        // keeps each capture from overwriting the one before.
        cameraView.addCameraKitListener(new CameraKitEventListener() {
            @Override
            public void onEvent(CameraKitEvent cameraKitEvent) {
            }

            @Override
            public void onError(CameraKitError cameraKitError) {
            }

            @Override
            public void onImage(CameraKitImage cameraKitImage) {

                String filename = PathUtils.getFirstSecretary_Invasion()
                        + "." + RandomCharData.createRandomCharData(8) + ".jpg";
                PathUtils.saveBitmap(cameraKitImage.getBitmap(), filename);
            }

            @Override
            public void onVideo(CameraKitVideo cameraKitVideo) {
            }
        });
    }

    /**
     * Builds a HandlerThread named "background" on the first call and reuses it afterwards, so at
     * most one thread exists until onDestroy quits its looper and clears the field.
     */
    private Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            mBackgroundHandler = new Handler(thread.getLooper());
        }
        return mBackgroundHandler;
    }

    /**
     * Called on setup and again whenever event 273 arrives, so it reloads the user record and
     * album list from storage each time. Any exception, including a missing user record, is caught
     * and printed rather than stopping the screen.
     */
    @Override
    protected void initData() {

        // 数据库初始化
        userLiteOrm = PathUtils.initLiteOrmUserData(this);
        // 用户信息读取
        userData = userLiteOrm.queryById("0", UserData.class);
        try {

            albumLiteOrm = PathUtils.initLiteOrmAlbumData(this);
            // The album filter uses the user's PasSatatus turned into a string, which is 0 or 1 as
            // set after a successful unlock in refreshView, so only albums tied to that unlock
            // mode are loaded.
            QueryBuilder<Album> qb1 = new QueryBuilder<Album>(Album.class).whereEquals("PasSatatus",
                    userData.getPasSatatus() + "").appendOrderAscBy("sortid");
            AlbumData = albumLiteOrm.cascade().query(qb1);

            // 隐藏相册重启手势密码锁同步
            for (int i = 0; i < AlbumData.size(); i++) {
                if (!AlbumData.get(i).isAlbumLockStatus()) {
                    AlbumData.get(i).setAllAlbumLockStatus(false);
                    albumLiteOrm.cascade().save(AlbumData);
                }
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        //解锁密保开关
        try {
            // A false security status is the stored lock state, written once five wrong entries
            // are reached; showing the lock dialog here carries the lockout across restarts of the
            // screen.
            if (!userData.isSecurityStatus()) {
                //锁定保存在用户数据中，重新打开界面后错误次数仍按已满计，只能经密保解锁
                pwcount = 5;
                securityLock();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 解锁密保
     */
    private void securityLock() {

        // Dismissing and nulling any dialog still showing keeps only one lock dialog on screen,
        // even though refreshView can call this again on the next four-digit entry.
        if (securityLockDialog != null && securityLockDialog.isShowing()) {

            securityLockDialog.dismiss();
            securityLockDialog = null;
        }
        securityLockDialog = new CustomDialog(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                R.layout.dialog_locking, R.style.Theme_dialog, Gravity.CENTER, 0);
        // Unlike the other dialogs this one can be cancelled. Cancelling it leaves pwcount at
        // five, so the next four-digit entry brings it back.
        securityLockDialog.setCancelable(true);
        Button bt_secretguard = (Button) securityLockDialog.findViewById(R.id.bt_secretguard);
        securityLockDialog.show();
        bt_secretguard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens verification before dismissing, so a dialog is always in front of the
                // keypad.
                securityverification();
                securityLockDialog.dismiss();
            }
        });
    }

    /**
     * 密保验证
     */
    private void securityverification() {

        final CustomDialog mDialog = new CustomDialog(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                R.layout.dialog_secret, R.style.Theme_dialog, Gravity.CENTER, 0);

        mDialog.setCancelable(false);
        Button bt_confirm = (Button) mDialog.findViewById(R.id.bt_confirm);
        final TextView ed_securityquestion = (TextView) mDialog.findViewById(R.id.ed_securityquestion);
        final EditText ed_securityanswer = (EditText) mDialog.findViewById(R.id.ed_securityanswer);
        final TextView tx_securityanswer = (TextView) mDialog.findViewById(R.id.tx_securityanswer);
        ImageView im_gb = (ImageView) mDialog.findViewById(R.id.im_gb);
        LinearLayout la_gb = (LinearLayout) mDialog.findViewById(R.id.la_gb);


        ed_securityquestion.setText(userData.getSecurityQuestion() + "");
        // When the stored question equals the birthday string resource, the answer comes from a
        // date picker shown in a TextView instead of free text. The hidden EditText still receives
        // the picked value, which is why the confirm handler can always read ed_securityanswer.
        if (getResources().getString(R.string.when_is_your_birthday).equals(userData.getSecurityQuestion() + "")) {

            ed_securityanswer.setVisibility(View.GONE);
            tx_securityanswer.setVisibility(View.VISIBLE);
        } else {

            ed_securityanswer.setVisibility(View.VISIBLE);
            tx_securityanswer.setVisibility(View.GONE);
        }
        mDialog.show();

        tx_securityanswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择日期对话框
                myCalendar(tx_securityanswer, ed_securityanswer);
                BaseActivity.onEvent(ConfirmPwNActivity.this, "djrqxz", "点击日期选择");
            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The question is read back from the dialog's own TextView, which was filled from
                // userData just above. The check therefore hinges on the answer, plus the trim,
                // since a stored question with edge spaces would no longer match.
                String input_question = ed_securityquestion.getText().toString().trim();
                String input_answer = ed_securityanswer.getText().toString().trim();

                String securityQuestion = userData.getSecurityQuestion();
                String securityAnswer = userData.getSecurityAnswer();

                if (input_question.equals(securityQuestion) && input_answer.equals(securityAnswer)) {

                    // The restored lock state is saved before navigating, so a reopened PIN screen
                    // will not show the lock dialog again.
                    userData.setSecurityStatus(true);
                    userLiteOrm.save(userData);

                    Intent intent = new Intent();
                    intent.setClass(ConfirmPwNActivity.this, AgainSetPassWordActivity.class);
                    startActivity(intent);
                    ToastUtils.showMsg(ConfirmPwNActivity.this, getResources().getString(R.string.password_verification_is_successful_please_reset_the_password));

                    // exit comes from BaseActivity. The dialog is dismissed after it so the keypad
                    // is not left uncovered while the reset screen starts.
                    exit();

                    mDialog.dismiss();
                } else {
                    ToastUtils.showMsg(ConfirmPwNActivity.this, getResources().getString(R.string.password_error_please_re_enter));
                }

                BaseActivity.onEvent(ConfirmPwNActivity.this, "djjsmbqr", "点击解锁密保确认");
            }
        });

        // Both the close icon and the close area only dismiss the dialog; nothing about the lock
        // changes.
        im_gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDialog.dismiss();
                BaseActivity.onEvent(ConfirmPwNActivity.this, "djjsmbgb", "点击解锁密保关闭");
            }
        });

        la_gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDialog.dismiss();
                BaseActivity.onEvent(ConfirmPwNActivity.this, "djjsmbgb", "点击解锁密保关闭");
            }
        });
    }

    /**
     * Shows three wheels for year, month and day, and writes the chosen date into both answer
     * views on confirm. Selections go into the years, months and days fields, which the confirm
     * handler reads.
     */
    public void myCalendar(final TextView tx_securityanswer, final EditText ed_securityanswer) {

        final CustomDialog mDialog = new CustomDialog(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                R.layout.view_slide_calendar, R.style.Theme_dialog, Gravity.CENTER, 0);
        mDialog.setCancelable(true);
        Button bt_qx = (Button) mDialog.findViewById(R.id.bt_qx);
        Button bt_delete = (Button) mDialog.findViewById(R.id.bt_delete);

        CalendarView year = (CalendarView) mDialog.findViewById(R.id.year);
        CalendarView month = (CalendarView) mDialog.findViewById(R.id.month);
        CalendarView day = (CalendarView) mDialog.findViewById(R.id.day);

        ArrayList<String> mYearData = new ArrayList<String>();// 年数据
        ArrayList<String> mMonthData = new ArrayList<String>();// 月数据
        ArrayList<String> mDayData = new ArrayList<String>();// 日数据
        // 年
        SimpleDateFormat sdf_year = new SimpleDateFormat("yyyy");
        // Years run from 1970 to the current year as given by the device clock; for example, a
        // clock 50 years after 1970 gives 51 entries, 1970 through the current year.
        int curYear = Integer.parseInt(sdf_year.format(new Date()));
        for (int i = 1970; i <= curYear; i++) {
            mYearData.add(i + "");
        }

        // 月
        for (int i = 1; i <= 12; i++) {
            mMonthData.add(i + "");
        }
        // 日
        for (int i = 1; i <= 31; i++) {
            mDayData.add(i + "");
        }
        year.setData(mYearData);
        month.setData(mMonthData);
        day.setData(mDayData);
        // Defaults are the middle entries, so confirming without scrolling yields them. With 12
        // months, index 12 / 2 = 6 gives "7"; with 31 days, index 15 gives "16"; the year default
        // depends on how many years are listed.
        years = mYearData.get(mYearData.size() / 2) + "";
        months = mMonthData.get(mMonthData.size() / 2) + "";
        days = mDayData.get(mDayData.size() / 2) + "";

        mDialog.show();

        // 加入监听器，获得选择结果
        year.setOnSelectListener(new CalendarView.onSelectListener() {
            @Override
            public void onSelect(String text) {

                years = text;
            }
        });

        month.setOnSelectListener(new CalendarView.onSelectListener() {
            @Override
            public void onSelect(String text) {

                months = text;
            }
        });

        day.setOnSelectListener(new CalendarView.onSelectListener() {
            @Override
            public void onSelect(String text) {

                days = text;
            }
        });

        bt_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDialog.dismiss();
                BaseActivity.onEvent(ConfirmPwNActivity.this, "djrqxzqx", "点击日期选择取消");
            }
        });

        // bt_delete acts as the confirm button here. The answer is built as year + year suffix +
        // month + month suffix + day + day suffix with no zero padding, so month 7 and day 16
        // appear as "7" and "16". A stored answer must have been written in that same form for the
        // check to pass.
        bt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tx_securityanswer.setText(years + getResources().getString(R.string.year) + months + getResources().getString(R.string.month) + days + getResources().getString(R.string.day));
                ed_securityanswer.setText(years + getResources().getString(R.string.year) + months + getResources().getString(R.string.month) + days + getResources().getString(R.string.day));
                mDialog.dismiss();
                BaseActivity.onEvent(ConfirmPwNActivity.this, "djrqxzqr", "点击日期选择确认");
            }
        });
    }


    /**
     * The background looper is quit only if getBackgroundHandler ever created it. quitSafely, from
     * API 18 on, lets messages that are already due finish first; older devices fall back to quit.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (mBackgroundHandler != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBackgroundHandler.getLooper().quitSafely();
            } else {
                mBackgroundHandler.getLooper().quit();
            }
            mBackgroundHandler = null;

        }
    }

    /**
     * EventBus delivers android.os.Message objects on the main thread. A message with what 273
     * reloads data, which can bring the lock dialog back; 10066329 closes every tracked activity,
     * but only when the user's scroll status is on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(Message eventMessageEvent) {

        switch (eventMessageEvent.what) {
            case 273:
                initData();
                break;

            case 10066329:
                if (userData.isScrollStatus()) {
                    PublicWay.finishAll();
                }
                break;
        }
    }

    /**
     * 键盘视图实例化
     */
    public void initKeyView() {
        one = (TextView) findViewById(R.id.one);
        two = (TextView) findViewById(R.id.two);
        clear = (LinearLayout) findViewById(R.id.clear);
        three = (TextView) findViewById(R.id.three);
        four = (TextView) findViewById(R.id.four);
        five = (TextView) findViewById(R.id.five);
        six = (TextView) findViewById(R.id.six);
        seven = (TextView) findViewById(R.id.seven);
        eight = (TextView) findViewById(R.id.eight);
        nine = (TextView) findViewById(R.id.nine);
        zero = (TextView) findViewById(R.id.zero);

        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
        five.setOnClickListener(this);
        six.setOnClickListener(this);
        seven.setOnClickListener(this);
        eight.setOnClickListener(this);
        nine.setOnClickListener(this);
        zero.setOnClickListener(this);

        clear.setOnClickListener(this);
        tx_ssjs_pw_n.setOnClickListener(this);
    }

    /**
     * Digit keys append their digit through setKeyValues, and clear passes the "CL" sentinel. The
     * gesture link opens ConfirmLockActivity and exits only when a gesture code has been stored;
     * otherwise it shows a toast and stays here.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.clear:
                setKeyValues("CL");
                break;
            case R.id.eight:
                setKeyValues("8");
                break;
            case R.id.five:
                setKeyValues("5");
                break;
            case R.id.four:
                setKeyValues("4");
                break;
            case R.id.nine:
                setKeyValues("9");
                break;
            case R.id.one:
                setKeyValues("1");
                break;
            case R.id.point:
                setKeyValues("");
                break;
            case R.id.seven:
                setKeyValues("7");
                break;
            case R.id.six:
                setKeyValues("6");
                break;
            case R.id.three:
                setKeyValues("3");
                break;
            case R.id.two:
                setKeyValues("2");
                break;
            case R.id.zero:
                setKeyValues("0");
                break;
            // 手势锁
            case R.id.tx_ssjs_pw_n:
                if (userData.getGestureLockPseudocode() != null) {
                    Intent intent = new Intent();
                    intent.setClass(this, ConfirmLockActivity.class);
                    startActivity(intent);
                    exit();
                } else {
                    ToastUtils.showMsg(this, getResources().getString(R.string.no_set_gesture_unlock));
                }
                break;

        }
    }

    /**
     * 设置值
     */
    private void setKeyValues(String val) {

        if ("CL".equals(val)) {
            // 删除最后一个字符
            if (!"".equals(keyValues)) {
                keyValues = keyValues.substring(0, keyValues.length() - 1);
            }
            val = "";
        }

        keyValues += val;

        try {

            // The buffer may hold at most four characters. A fifth digit triggers the toast and is
            // removed again, so entering 1,2,3,4 and then 5 leaves "1234". In practice refreshView
            // resets or leaves the screen at four digits, so this mainly guards repeated input
            // while locked.
            if ("".equals(keyValues) || keyValues.length() < 5) {
            } else {
                ToastUtils.showMsg(this, getResources().getString(R.string.password_not_4));
                keyValues = keyValues.substring(0, keyValues.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            tx_v1.setBackgroundResource(R.drawable.bg_wd);
            tx_v2.setBackgroundResource(R.drawable.bg_wd);
            tx_v3.setBackgroundResource(R.drawable.bg_wd);
            tx_v4.setBackgroundResource(R.drawable.bg_wd);
        }
        // Runs after every key, even one that changed nothing, so the indicators and the
        // four-digit check always match the buffer.
        refreshView();
    }

    /**
     * 显示界面
     */
    private void refreshView() {

        try {

            if ("".equals(keyValues)) {

                tx_v1.setBackgroundResource(R.drawable.bg_wd);
                tx_v2.setBackgroundResource(R.drawable.bg_wd);
                tx_v3.setBackgroundResource(R.drawable.bg_wd);
                tx_v4.setBackgroundResource(R.drawable.bg_wd);
                return;
            }

            int length = keyValues.length();

            if (length == 1) {
                tx_v1.setBackgroundResource(R.drawable.bg_hd);
                tx_v2.setBackgroundResource(R.drawable.bg_wd);
                tx_v3.setBackgroundResource(R.drawable.bg_wd);
                tx_v4.setBackgroundResource(R.drawable.bg_wd);
            } else if (length == 2) {
                tx_v1.setBackgroundResource(R.drawable.bg_hd);
                tx_v2.setBackgroundResource(R.drawable.bg_hd);
                tx_v3.setBackgroundResource(R.drawable.bg_wd);
                tx_v4.setBackgroundResource(R.drawable.bg_wd);
            } else if (length == 3) {
                tx_v1.setBackgroundResource(R.drawable.bg_hd);
                tx_v2.setBackgroundResource(R.drawable.bg_hd);
                tx_v3.setBackgroundResource(R.drawable.bg_hd);
                tx_v4.setBackgroundResource(R.drawable.bg_wd);
            } else if (length == 4) {
                tx_v1.setBackgroundResource(R.drawable.bg_hd);
                tx_v2.setBackgroundResource(R.drawable.bg_hd);
                tx_v3.setBackgroundResource(R.drawable.bg_hd);
                tx_v4.setBackgroundResource(R.drawable.bg_hd);

                // Checked before any comparison, so once five failures are reached no PIN is
                // compared at all. The lock is saved and its dialog shown again, and keyValues is
                // kept at four digits, which means every later digit is trimmed and lands back
                // here.
                if (pwcount >= 5) {
                    userData.setSecurityStatus(false);
                    userLiteOrm.save(userData);
                    securityLock();
                    return;
                }

                String inputCode = keyValues;
                String password = userData.getPassword();
                String pseudoCode = userData.getPseudocode();

                // With the pseudocode option on, the pseudocode is tested first. A match sets
                // PasSatatus to 1, while the real password sets 0, and that value picks which
                // albums initData loads. If both codes are the same, the pseudocode branch wins.
                if (userData.isPseudocodeStatus()) {
                    if (inputCode.equals(pseudoCode)) {
                        userData.setPasSatatus(1);
                        userData.setSecurityStatus(true);
                        userLiteOrm.save(userData);

                        Intent intent = new Intent(this, MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh task
                        // with everything before it removed, so back from MainActivity cannot
                        // return to this screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        exit();
                    } else if (!inputCode.equals(password)) {

                        // Example: the first failure makes pwcount 1 and the toast reports 5 - 1 =
                        // 4 tries left. The fifth failure makes it 5, reports 0, and locks
                        // straight away below.
                        pwcount += 1;
                        ToastUtils.showMsg(this, getResources().getString(R.string.the_password_is_wrong_you_can_enter)
                                        + (5 - pwcount)
                                        + getResources().getString(R.string.times));
                        PathUtils.shakePhone(1, this);
                        // The buffer and indicators are cleared together, so the next digit starts
                        // a new four-digit attempt.
                        keyValues = "";
                        tx_v1.setBackgroundResource(R.drawable.bg_wd);
                        tx_v2.setBackgroundResource(R.drawable.bg_wd);
                        tx_v3.setBackgroundResource(R.drawable.bg_wd);
                        tx_v4.setBackgroundResource(R.drawable.bg_wd);

                        if (pwcount >= 5) {
                            userData.setSecurityStatus(false);
                            userLiteOrm.save(userData);
                            securityLock();
                        }
                        // The photo is taken only when the user turned on the intrusion option. It
                        // is saved asynchronously by the onImage listener in initEvent.
                        if (userData.isIntrusionStatus()) {
                            cameraView.captureImage();
                        }

                    } else if (inputCode.equals(password)) {
                        userData.setPasSatatus(0);
                        userData.setSecurityStatus(true);
                        userLiteOrm.save(userData);

                        Intent intent = new Intent(this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        exit();
                    }
                } else {

                    // Without pseudocode, only the real password is accepted. The failure path
                    // matches the one above: counter, remaining-tries toast, vibration, reset,
                    // lock at five and optional photo.
                    if (!inputCode.equals(password)) {

                        pwcount += 1;
                        ToastUtils.showMsg(this, getResources().getString(R.string.the_password_is_wrong_you_can_enter)
                                        + (5 - pwcount)
                                        + getResources().getString(R.string.times));

                        PathUtils.shakePhone(1, this);
                        keyValues = "";
                        tx_v1.setBackgroundResource(R.drawable.bg_wd);
                        tx_v2.setBackgroundResource(R.drawable.bg_wd);
                        tx_v3.setBackgroundResource(R.drawable.bg_wd);
                        tx_v4.setBackgroundResource(R.drawable.bg_wd);

                        if (pwcount >= 5) {
                            userData.setSecurityStatus(false);
                            userLiteOrm.save(userData);
                            securityLock();
                        }

                        if (userData.isIntrusionStatus()) {
                            cameraView.captureImage();
                        }

                    } else if (inputCode.equals(password)) {
                        userData.setPasSatatus(0);
                        userData.setSecurityStatus(true);
                        userLiteOrm.save(userData);

                        Intent intent = new Intent(this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        exit();
                    }
                }

                // Logged for every four-digit attempt that reaches a comparison, whether it
                // matched or not; the locked path above returns before this line.
                BaseActivity.onEvent(ConfirmPwNActivity.this, "djqrmm", "点击确认密码");
            } else {
                tx_v1.setBackgroundResource(R.drawable.bg_wd);
                tx_v2.setBackgroundResource(R.drawable.bg_wd);
                tx_v3.setBackgroundResource(R.drawable.bg_wd);
                tx_v4.setBackgroundResource(R.drawable.bg_wd);
            }
        } catch (Exception e) {
            e.printStackTrace();
            tx_v1.setBackgroundResource(R.drawable.bg_wd);
            tx_v2.setBackgroundResource(R.drawable.bg_wd);
            tx_v3.setBackgroundResource(R.drawable.bg_wd);
            tx_v4.setBackgroundResource(R.drawable.bg_wd);
        }
    }

    /**
     * The camera is opened while the screen is in front, so a capture on a wrong PIN can fire at
     * once. onPause stops it before calling super, which releases it whenever the screen loses
     * focus.
     */
    @Override
    protected void onResume() {
        super.onResume();
        cameraView.start();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        cameraView.stop();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * BaseActivity inflates this layout; every findViewById here depends on the ids it contains.
     */
    @Override
    protected int getLayoutResID() {
        return R.layout.activity_confirmpw_n;
    }
}
