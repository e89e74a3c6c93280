/*
 * Gates entry to the app behind a gesture pattern. initData loads the stored UserData record and
 * its gesture answer into a verify-mode lock layout, and initEvent wires the outcome handlers. A
 * correct gesture marks the record verified, saves it and restarts MainActivity in a fresh task. A
 * wrong one may trigger a front-camera capture saved as an image file, and counts down five tries;
 * at zero the layout is disabled and a lockout dialog appears. The lockout and a text link both
 * lead to a security-question dialog, which uses a date picker for the birthday question. Another
 * link switches to a password screen, and the EventBus subscription lets other screens request a
 * data reload or close everything.
 */
package com.dratavio.firstsecretary.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.zyyoona7.lock.GestureLockLayout;
import com.zyyoona7.lock.ILockView;
import com.zyyoona7.lock.LockViewFactory;
import com.zyyoona7.lock.QQLockView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfirmLockActivity extends BaseActivity {

    private GestureLockLayout mGestureLockLayout;
    private TextView mSettingHintText;
    /**
     * Created with the activity, so it posts to the main thread; used only to delay the gesture
     * reset.
     */
    private Handler mHandler = new Handler();

    /**
     * Both handles are opened in initData; userLiteOrm persists the UserData record after every
     * status change made on this screen.
     */
    private LiteOrm albumLiteOrm;
    private LiteOrm userLiteOrm;

    /**
     * The row with id "0", loaded in initData; the click and gesture handlers dereference it, so
     * they assume initData has already run.
     */
    UserData userData;
    /**
     * Albums whose PasSatatus matches the user's value, ordered by sortid.
     */
    ArrayList<Album> AlbumData = new ArrayList<>();

    /**
     * Kept in a field so securityLock can dismiss a lockout already showing before building a new
     * one, leaving at most one on screen.
     */
    CustomDialog securityLockDialog;

    /**
     * The year, month and day currently picked in myCalendar; reset to the middle entries each
     * time the picker opens, then updated by the wheel listeners.
     */
    String years = "";
    String months = "";
    String days = "";

    CameraView cameraView;

    TextView tx_wjmm;
    TextView tx_mmdl;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_confirmlock;
    }


    @Override
    protected void initView() {
        // Registered first so eventMessage can receive messages while the screen exists; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        mSettingHintText = (TextView) findViewById(R.id.tv_setting_hint_lock);

        cameraView = (CameraView) findViewById(R.id.camera_lock);
        // Front-facing so a capture taken on a wrong gesture faces the person holding the device.
        cameraView.setFacing(CameraKit.Constants.FACING_FRONT);

        tx_wjmm = (TextView) findViewById(R.id.tx_wjmm_lock);
        tx_mmdl = (TextView) findViewById(R.id.tx_mmdl_lock);

        mGestureLockLayout = (GestureLockLayout) findViewById(R.id.l_gesture_lock_view_lock);

        // In verify mode the layout compares each drawn gesture against the answer that initData
        // sets.
        mGestureLockLayout.setMode(GestureLockLayout.VERIFY_MODE);
        mGestureLockLayout.setDotCount(3);
        // Five attempts; the layout counts them down, and the handlers below read the remainder
        // through getTryTimes.
        mGestureLockLayout.setTryTimes(5);
        // The layout calls this factory to create each dot view.
        mGestureLockLayout.setLockView(new LockViewFactory() {
            @Override
            public ILockView newLockView() {
                return new QQLockView(ConfirmLockActivity.this);
            }
        });

        // Without the read permissions the screen shows a blocking dialog instead of leaving the
        // gesture usable unchallenged.
        if (RxPermissionsUtils.lacksPermissions(this, RxPermissionsUtils.permissionsREAD)) {
            Permissions();
        }

        onEvent(ConfirmLockActivity.this, "jrsrmmjm", "进入输入密码界面");

    }

    private void Permissions() {
        // Not cancelable; the only way out is the button, which opens the permission settings and
        // then finishes every activity tracked by PublicWay.
        CustomDialog permissionsDialog = new CustomDialog(ConfirmLockActivity.this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, R.layout.dialog_permissions, R.style.Theme_dialog, Gravity.CENTER, 0);
        permissionsDialog.setCancelable(false);
        Button bt_confirm = permissionsDialog.findViewById(R.id.bt_confirm);
        permissionsDialog.show();
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionUtil.gotoPermission(ConfirmLockActivity.this);
                PublicWay.finishAll();
            }
        });
    }

    @Override
    protected void initEvent() {

        // Opens the security-question dialog directly, without waiting for the tries to run out.
        tx_wjmm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                securityverification();
            }
        });


        tx_mmdl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Picks one of four screens. Application status 1 selects the ThemeWeather pair,
                // any other status the ConfirmPw pair, and a password of exactly four characters
                // picks the N variant. For example, status 1 with a four-character password opens
                // ThemeWeatherNActivity. Each branch calls exit after starting the next screen.
                if (userData.getApplicationStatus() == 1) {

                    if (userData.getPassword().length() == 4) {
                        Intent intent = new Intent();
                        intent.setClass(ConfirmLockActivity.this, ThemeWeatherNActivity.class);
                        startActivity(intent);
                        exit();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(ConfirmLockActivity.this, ThemeWeatherActivity.class);
                        startActivity(intent);
                        exit();
                    }

                } else {
                    if (userData.getPassword().length() == 4) {
                        Intent intent = new Intent();
                        intent.setClass(ConfirmLockActivity.this, ConfirmPwNActivity.class);
                        startActivity(intent);
                        exit();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(ConfirmLockActivity.this, ConfirmPwActivity.class);
                        startActivity(intent);
                        exit();
                    }

                }

            }
        });
        mGestureLockLayout.setOnLockVerifyListener(new GestureLockLayout.OnLockVerifyListener() {


            @Override
            public void onGestureSelected(int id) {

            }

            @Override
            public void onGestureFinished(boolean success) {
                // The record is saved with PasSatatus 0 and security status true before
                // navigating. NEW_TASK with CLEAR_TASK empties the task, so Back from MainActivity
                // cannot return here.
                if (success) {
                    mSettingHintText.setText(getResources().getString(R.string.successfully_unlocked));
                    mSettingHintText.setTextColor(0xff3cb43d);
                    userData.setPasSatatus(0);
                    userData.setSecurityStatus(true);
                    userLiteOrm.save(userData);
                    Intent intent = new Intent(ConfirmLockActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    exit();
                } else {

                    // Photograph the intruder on a wrong gesture
                    if (userData.isIntrusionStatus()) {
                        // Capture is asynchronous; the image arrives in the onImage listener
                        // below, and is taken only when the record's intrusion flag is on.
                        cameraView.captureImage();
                    }

                    // Shows the remaining count as the layout reports it after this failure.
                    mSettingHintText.setText(getResources().getString(R.string.input_error_you_can_also_input) + mGestureLockLayout.getTryTimes() + getResources().getString(R.string.times));
                    mSettingHintText.setTextColor(0xffee6d60);
                    // The reset is delayed so the failed pattern stays visible briefly before it
                    // clears.
                    resetGesture();
                    // The string comparison is true only when getTryTimes returns 0. Security
                    // status false is persisted so initData reopens the lockout even after a
                    // restart.
                    if ("0".equals("" + mGestureLockLayout.getTryTimes())) {
                        mGestureLockLayout.setTouchable(false);
                        userData.setSecurityStatus(false);
                        userLiteOrm.save(userData);
                        securityLock();
                    }
                }
            }

            @Override
            public void onGestureTryTimesBoundary() {
                // Same lockout path as the last failure in onGestureFinished. If both run for one
                // attempt, securityLock dismisses the first dialog before showing the second.
                if ("0".equals("" + mGestureLockLayout.getTryTimes())) {
                    mGestureLockLayout.setTouchable(false);
                    userData.setSecurityStatus(false);
                    userLiteOrm.save(userData);
                    securityLock();
                }
            }
        });
        cameraView.addCameraKitListener(new CameraKitEventListener() {
            @Override
            public void onEvent(CameraKitEvent cameraKitEvent) {

            }

            @Override
            public void onError(CameraKitError cameraKitError) {

            }

            @Override
            public void onImage(CameraKitImage cameraKitImage) {
                // The name is the intrusion folder path, a dot, eight random characters, then
                // ".jpg", so each capture gets its own file.
                String photoData = PathUtils.getFirstSecretary_Invasion() + "." + RandomCharData.createRandomCharData(8) + ".jpg";
                PathUtils.saveBitmap(cameraKitImage.getBitmap(), photoData);
            }

            @Override
            public void onVideo(CameraKitVideo cameraKitVideo) {

            }
        });


    }

    private void resetGesture() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGestureLockLayout.resetGesture();
            }
        }, 200);
    }

    @Override
    protected void initData() {
        // The user record is read outside the try blocks, so a failure here stops initData
        // entirely.
        userLiteOrm = PathUtils.initLiteOrmUserData(ConfirmLockActivity.this);
        userData = userLiteOrm.queryById(0 + "", UserData.class);

        try {
            albumLiteOrm = PathUtils.initLiteOrmAlbumData(ConfirmLockActivity.this);
            // The PasSatatus column is compared as text, so the int is turned into a string; the
            // results are sorted by sortid ascending.
            QueryBuilder album = new QueryBuilder<>(Album.class).whereEquals("PasSatatus", userData.getPasSatatus() + "").appendOrderAscBy("sortid");
            AlbumData = albumLiteOrm.cascade().query(album);
            for (int i = 0; i < AlbumData.size(); i++) {
                // For each album whose own lock flag is false, the all-album flag is cleared and
                // the whole list is saved with cascade, once per matching album.
                if (!AlbumData.get(i).isAlbumLockStatus()) {
                    AlbumData.get(i).setAllAlbumLockStatus(false);
                    albumLiteOrm.cascade().save(AlbumData);
                }
            }
        } catch (Exception e) {
            // Each step has its own try, so a failed album query still lets the gesture answer and
            // the lockout check run.
            e.printStackTrace();
        }

        try {

            // The stored pseudocode becomes the pattern that VERIFY_MODE checks against.
            mGestureLockLayout.setAnswer(userData.getGestureLockPseudocode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A false status left by an earlier lockout shows the lockout again at once, so
            // restarting the screen does not restore the tries.
            if (!userData.isSecurityStatus()) {
                securityLock();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void securityLock() {

        if (securityLockDialog != null && securityLockDialog.isShowing()) {
            securityLockDialog.dismiss();
            securityLockDialog = null;
        }
        // Touch is disabled on every call, including the one from initData, so the gesture stays
        // blocked even if this dialog is cancelled.
        mGestureLockLayout.setTouchable(false);
        securityLockDialog = new CustomDialog(ConfirmLockActivity.this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, R.layout.dialog_locking, R.style.Theme_dialog, Gravity.CENTER, 0);
        // Cancelable by Back or an outside tap, but closing it leaves the gesture layout
        // untouchable.
        securityLockDialog.setCancelable(true);
        Button bt_secretguard = securityLockDialog.findViewById(R.id.bt_secretguard);
        securityLockDialog.show();
        bt_secretguard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the question dialog first, then closes the lockout.
                securityverification();
                securityLockDialog.dismiss();
            }
        });
    }

    private void securityverification() {
        CustomDialog Dialog = new CustomDialog(ConfirmLockActivity.this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, R.layout.dialog_secret, R.style.Theme_dialog, Gravity.CENTER, 0);
        // Not cancelable; only the two close targets or a correct answer dismiss it.
        Dialog.setCancelable(false);
        Button bt_confirm = Dialog.findViewById(R.id.bt_confirm);
        final TextView ed_securityquestion = Dialog.findViewById(R.id.ed_securityquestion);
        final EditText ed_securityanswer = Dialog.findViewById(R.id.ed_securityanswer);
        final TextView tx_securityanswer = Dialog.findViewById(R.id.tx_securityanswer);
        ImageView gb = Dialog.findViewById(R.id.im_gb);
        LinearLayout la_gb = Dialog.findViewById(R.id.la_gb);
        ed_securityquestion.setText(userData.getSecurityQuestion() + "");
        // For the birthday question the free-text field is hidden and a tappable text opens the
        // picker. The picker writes into both views, so the confirm handler can always read the
        // EditText.
        if (getResources().getString(R.string.when_is_your_birthday).equals(userData.getSecurityQuestion() + "")) {
            ed_securityanswer.setVisibility(View.GONE);
            tx_securityanswer.setVisibility(View.VISIBLE);
        } else {
            ed_securityanswer.setVisibility(View.VISIBLE);
            tx_securityanswer.setVisibility(View.GONE);
        }
        Dialog.show();
        tx_securityanswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myCalendar(tx_securityanswer, ed_securityanswer);
                onEvent(ConfirmLockActivity.this, "djrqxz", "点击日期选择");
            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both trimmed values must equal the stored question and answer exactly, case
                // included. On success security status true is saved and AgainSetLockActivity
                // starts; this screen is not finished, so it stays beneath.
                String ed_securityquestion1 = ed_securityquestion.getText().toString().trim();
                String ed_securityanswer1 = ed_securityanswer.getText().toString().trim();
                String securityquestion1 = userData.getSecurityQuestion();
                String securityanswer1 = userData.getSecurityAnswer();
                if (ed_securityquestion1.equals(securityquestion1) && ed_securityanswer1.equals(securityanswer1)) {
                    userData.setSecurityStatus(true);
                    userLiteOrm.save(userData);
                    Intent intent = new Intent(ConfirmLockActivity.this, AgainSetLockActivity.class);
                    startActivity(intent);
                    ToastUtils.showMsg(ConfirmLockActivity.this, getResources().getString(R.string.password_verification_is_successful_please_reset_the_password));
                    Dialog.dismiss();
                } else {
                    ToastUtils.showMsg(ConfirmLockActivity.this, getResources().getString(R.string.password_error_please_re_enter));
                }

                onEvent(ConfirmLockActivity.this, "djjsmbqr", "点击解锁密保确认");
            }
        });
        // The icon and its surrounding layout both close the dialog and log the same event.
        gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog.dismiss();
                onEvent(ConfirmLockActivity.this, "djjsmbgb", "点击解锁密保关闭");
            }
        });
        la_gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog.dismiss();
                onEvent(ConfirmLockActivity.this, "djjsmbgb", "点击解锁密保关闭");
            }
        });
    }

    public void myCalendar(final TextView tx_securityanswer, final EditText ed_securityanswer) {

        // Cancelable, so dismissing it without confirming leaves the answer fields unchanged.
        CustomDialog Dialog = new CustomDialog(ConfirmLockActivity.this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, R.layout.view_slide_calendar, R.style.Theme_dialog, Gravity.CENTER, 0);
        Dialog.setCancelable(true);
        Button bt_qx = Dialog.findViewById(R.id.bt_qx);
        Button bt_delete = Dialog.findViewById(R.id.bt_delete);
        CalendarView year = Dialog.findViewById(R.id.year);
        CalendarView month = Dialog.findViewById(R.id.month);
        CalendarView day = Dialog.findViewById(R.id.day);

        ArrayList<String> years = new ArrayList<>();
        ArrayList<String> months = new ArrayList<>();
        ArrayList<String> days = new ArrayList<>();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String yearStr = formatter.format(curDate);
        // The year list runs from 1970 up to and including the current year, parsed from a
        // four-digit year format.
        for (int i = 1970; i <= Integer.parseInt(yearStr); i++) {
            years.add(i + "");
        }
        for (int i = 1; i <= 12; i++) {
            months.add(i + "");
        }
        for (int i = 1; i <= 31; i++) {
            days.add(i + "");
        }
        year.setData(years);
        month.setData(months);
        day.setData(days);
        // Until a wheel reports a selection, confirm uses the middle entries. Months have 12
        // entries, so index 6 gives "7"; days have 31, so index 15 gives "16".
        this.years = years.get(years.size() / 2);
        this.months = months.get(months.size() / 2);
        this.days = days.get(days.size() / 2);

        Dialog.show();

        year.setOnSelectListener(new CalendarView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                ConfirmLockActivity.this.years = text;
            }
        });
        month.setOnSelectListener(new CalendarView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                ConfirmLockActivity.this.months = text;
            }
        });
        day.setOnSelectListener(new CalendarView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                ConfirmLockActivity.this.days = text;
            }
        });

        bt_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog.dismiss();
                onEvent(ConfirmLockActivity.this, "djrqxzqx", "点击日期选择取消");
            }
        });
        bt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the answer as year, year label, month, month label, day, day label. It
                // must be written the same way the stored answer was written, or the exact match
                // in the question dialog fails.
                tx_securityanswer.setText(ConfirmLockActivity.this.years + getResources().getString(R.string.year) + ConfirmLockActivity.this.months + getResources().getString(R.string.month) + ConfirmLockActivity.this.days + getResources().getString(R.string.day));
                ed_securityanswer.setText(ConfirmLockActivity.this.years + getResources().getString(R.string.year) + ConfirmLockActivity.this.months + getResources().getString(R.string.month) + ConfirmLockActivity.this.days + getResources().getString(R.string.day));
                Dialog.dismiss();
                onEvent(ConfirmLockActivity.this, "djrqxzqr", "点击日期选择确认");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(Message message) {
        switch (message.what) {
            case 273://初始化数据
                initData();
                break;
            case 10066329:
                if (userData.isScrollStatus()) {
                    PublicWay.finishAll();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes every activity tracked by PublicWay, then still passes the key to the
            // default handling.
            case KeyEvent.KEYCODE_BACK:
                PublicWay.finishAll();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera runs only between resume and pause, so captures happen only while the screen
        // is visible; onPause stops it before calling super.
        cameraView.start();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        cameraView.stop();
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
