/*
 * Runs a screen with one text box that works both as an unlock prompt and as a web search box. On
 * the keyboard's search action, the entered text is checked against the password and pseudocode in
 * the UserData record; a match opens MainActivity, and a mismatch opens TabWabActivity with a
 * search for that text. initData loads the UserData row with id "0" and the albums for its
 * PasSatatus, and the editor handler and dialogs all read that userData. Failed attempts are
 * counted in pwcount, and reaching five sets the lock flag and shows a lock dialog that leads to
 * the security question dialog. The front camera runs between onResume and onPause, so a failed
 * attempt can save a photo when intrusion capture is enabled, and EventBus messages can reload
 * data or close every activity.
 */
package com.dratavio.firstsecretary.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GGActivity extends BaseActivity implements View.OnClickListener {
    private EditText ed_password;
    ImageView im_sc_g;
    CameraView cameraView;
    private LiteOrm userLiteOrm;
    private LiteOrm albumLiteOrm;
    /**
     * Failed attempts on this screen. The count is held only in memory, so a new instance starts
     * at zero, while the lock it triggers is stored in userData and survives.
     */
    int pwcount = 0;
    TextView tx_wjmm;
    TextView tx_ssjs_t;
    /**
     * Kept so securityLock can close a lock dialog still on screen before opening a new one, which
     * stops repeated failures from stacking dialogs.
     */
    CustomDialog securityLockDialog;
    /**
     * Albums for the current PasSatatus in sortid order, replaced on each initData run.
     */
    ArrayList<Album> AlbumData = new ArrayList<>();
    UserData userData;

    /**
     * Parts of the date picked in myCalendar. The select listeners overwrite them, and the confirm
     * button joins them into the answer text.
     */
    String years = "", months = "", days = "";

    @Override
    protected void initView() {
        //注册
        EventBus.getDefault().register(this);

        im_sc_g = findViewById(R.id.im_sc_g);
        // The clear icon starts hidden, and the text watcher shows it only while the box holds
        // text.
        im_sc_g.setVisibility(View.GONE);

        ed_password = findViewById(R.id.ed_password_g);


        cameraView = findViewById(R.id.camera_g);
        // Front-facing, so the photo captured on a failed attempt is taken from the screen side of
        // the device.
        cameraView.setFacing(CameraKit.Constants.FACING_FRONT);

        tx_wjmm = findViewById(R.id.tx_wjmm);

        tx_ssjs_t = findViewById(R.id.tx_ssjs_g);

        initKeyView();

        // If the read permissions are missing, a blocking dialog sends the user to permission
        // settings and closes the app.
        if (RxPermissionsUtils.lacksPermissions(this, RxPermissionsUtils.permissionsREAD)) {
            Permissions();
        }

        BaseActivity.onEvent(this, "jrsrmmjm", "进入输入密码界面");
    }

    private void Permissions() {
        CustomDialog cusMainDialog = new CustomDialog(this, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, R.layout.dialog_permissions, R.style.Theme_dialog, Gravity.CENTER, 0);
        // Not cancelable, so the dialog can only be left through its button, which opens settings
        // and also calls PublicWay.finishAll.
        cusMainDialog.setCancelable(false);
        Button bt_confirm = cusMainDialog.findViewById(R.id.bt_confirm);
        cusMainDialog.show();
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtil.gotoPermission(GGActivity.this);
                PublicWay.finishAll();
            }
        });
    }


    @Override
    protected void initEvent() {
        ed_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Visibility follows the new length: empty hides the clear icon, and one or more
                // characters show it.
                if (s.length() == 0) {
                    im_sc_g.setVisibility(View.GONE);
                } else {
                    im_sc_g.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //密码输入框删除
        im_sc_g.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_password.setText("");
                im_sc_g.setVisibility(View.GONE);
            }
        });

        tx_wjmm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forgot-password label goes straight to the security question dialog, even
                // when no lock is active.
                securityverification();
            }
        });

        //密码事件
        ed_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled and consumed; any other action returns false,
                // so the default behaviour applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {  //判断是否是“搜索”键
                    try {
                        //处于安全锁定状态时弹出锁定提示
                        if (!userData.isSecurityStatus()) {
                            securityLock();
                            return true;
                        }
                    } catch (Exception e) {

                    }
                    // Once five failures are counted, the entry is not checked at all: the lock
                    // flag is written again and the lock dialog shown. For example, the fifth
                    // wrong entry raises pwcount to 5 and locks in the failure branch, and any
                    // later search press lands here.
                    if (pwcount >= 5) {
                        userData.setSecurityStatus(false);
                        userLiteOrm.save(userData);
                        securityLock();
                    } else {
                        // Trimmed, so spaces around the entry are ignored. An empty entry skips
                        // all checks but still reaches the event call below and is consumed.
                        String Password = ed_password.getText().toString().trim();
                        String passwordString = userData.getPassword();
                        String PseudoCodeString = userData.getPseudocode();
                        if (!"".equals(Password)) {
                            // With the pseudocode enabled it is compared first, so if it equalled
                            // the real password, the pseudocode path would win.
                            if (userData.isPseudocodeStatus()) {
                                if (Password.equals(PseudoCodeString)) {
                                    // Only a four-character pseudocode unlocks. A stored one of
                                    // any other length sends the user to SetPseudoCodeMActivity to
                                    // set a new one, and no failed attempt is counted.
                                    if (PseudoCodeString.length() == 4) {
                                        // PasSatatus 1 marks a pseudocode session. initData
                                        // filters albums by this value, so this session loads a
                                        // different album set from a password session, which
                                        // stores 0.
                                        userData.setPasSatatus(1);
                                        userData.setSecurityStatus(true);
                                        userLiteOrm.save(userData);
                                        Intent intent = new Intent(GGActivity.this, MainActivity.class);
                                        // 清空原有任务栈并在新任务中启动主界面
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        exit();

                                    } else {
                                        ToastUtils.showMsg(GGActivity.this, getResources().getString(R.string.please_set_a_4_digit_password));
                                        Intent intent = new Intent();
                                        intent.setClass(GGActivity.this, SetPseudoCodeMActivity.class);
                                        startActivity(intent);
                                        exit();
                                    }
                                } else if (!Password.equals(passwordString)) {
                                    pwcount++;
                                    try {
                                        Intent intent = new Intent();
                                        intent.setClass(GGActivity.this, TabWabActivity.class);
                                        // The entry is URL-encoded as UTF-8, so for example "a
                                        // b&c" becomes "a+b%26c" in the query.
                                        intent.putExtra("url", "http://www.google.com/search?q=" + URLEncoder.encode(Password, "UTF-8"));
                                        // The bt extra carries the app_gg string resource to
                                        // TabWabActivity.
                                        intent.putExtra("bt", getResources().getString(R.string.app_gg));
                                        startActivity(intent);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    //震动
                                    PathUtils.shakePhone(1, GGActivity.this);
                                    // Checked right after the increment, so the fifth wrong entry
                                    // locks at once instead of on the next press.
                                    if (pwcount >= 5) {
                                        userData.setSecurityStatus(false);
                                        userLiteOrm.save(userData);
                                        securityLock();
                                    }
                                    // With intrusion capture on, a photo is requested; the image
                                    // arrives later in the onImage listener set up below, which
                                    // writes the file.
                                    if (userData.isIntrusionStatus()) {
                                        cameraView.captureImage();
                                    }

                                } else if (Password.equals(passwordString)) {
                                    // Same four-character rule as the pseudocode, but success
                                    // stores PasSatatus 0, and a wrong length leads to
                                    // ModifyPassNWordActivity.
                                    if (passwordString.length() == 4) {
                                        userData.setPasSatatus(0);
                                        userData.setSecurityStatus(true);
                                        userLiteOrm.save(userData);
                                        Intent intent = new Intent(GGActivity.this, MainActivity.class);
                                        // 清空原有任务栈并在新任务中启动主界面
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        exit();
                                    } else {
                                        ToastUtils.showMsg(GGActivity.this, getResources().getString(R.string.please_set_a_4_digit_password));
                                        Intent intent = new Intent();
                                        intent.setClass(GGActivity.this, ModifyPassNWordActivity.class);
                                        startActivity(intent);
                                        exit();
                                    }
                                }
                            } else {
                                // Without the pseudocode only the real password is compared, and
                                // the failure and success handling repeat the steps of the
                                // pseudocode branch.
                                if (!Password.equals(passwordString)) {
                                    pwcount++;
                                    try {
                                        Intent intent = new Intent();
                                        intent.setClass(GGActivity.this, TabWabActivity.class);
                                        intent.putExtra("url", "http://www.google.com/search?q=" + URLEncoder.encode(Password, "UTF-8"));
                                        intent.putExtra("bt", getResources().getString(R.string.app_gg));
                                        startActivity(intent);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    PathUtils.shakePhone(1, GGActivity.this);
                                    if (pwcount >= 5) {
                                        userData.setSecurityStatus(false);
                                        userLiteOrm.save(userData);
                                        securityLock();
                                    }
                                    if (userData.isIntrusionStatus()) {
                                        cameraView.captureImage();
                                    }
                                } else if (Password.equals(passwordString)) {
                                    if (passwordString.length() == 4) {
                                        userData.setPasSatatus(0);
                                        userData.setSecurityStatus(true);
                                        userLiteOrm.save(userData);
                                        Intent intent = new Intent(GGActivity.this, MainActivity.class);
                                        // 清空原有任务栈并在新任务中启动主界面
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        exit();
                                    } else {
                                        ToastUtils.showMsg(GGActivity.this, getResources().getString(R.string.please_set_a_4_digit_password));
                                        Intent intent = new Intent();
                                        intent.setClass(GGActivity.this, ModifyPassNWordActivity.class);
                                        startActivity(intent);
                                        exit();
                                    }
                                }
                            }
                        }
                    }
                    // Reached after every handled search press whatever the outcome, except when
                    // the lock check above returned early.
                    BaseActivity.onEvent(GGActivity.this, "djqrmm", "点击确认密码");
                    return true;
                }
                return false;
            }
        });


        // Only onImage acts; events, errors and videos are ignored.
        cameraView.addCameraKitListener(new CameraKitEventListener() {
            @Override
            public void onEvent(CameraKitEvent event) {

            }

            @Override
            public void onError(CameraKitError error) {

            }

            @Override
            public void onImage(CameraKitImage image) {
                // Each capture is saved to the path from PathUtils.getFirstSecretary_Invasion(),
                // followed by an eight-character name from createRandomCharData and a .jpg suffix.
                final String filepath = PathUtils.getFirstSecretary_Invasion() + RandomCharData.createRandomCharData(8) + ".jpg";
                PathUtils.saveBitmap(image.getBitmap(), filepath);
            }

            @Override
            public void onVideo(CameraKitVideo video) {

            }
        });

        tx_ssjs_t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null gesture pseudocode is taken to mean a gesture lock exists; only then
                // does the label open ConfirmLockActivity and leave this screen.
                if (userData.getGestureLockPseudocode() != null) {
                    Intent intent = new Intent();
                    intent.setClass(GGActivity.this, ConfirmLockActivity.class);
                    startActivity(intent);
                    exit();
                } else {
                    ToastUtils.showMsg(GGActivity.this, getResources().getString(R.string.no_set_gesture_unlock));
                }
            }
        });
    }

    @Override
    protected void initData() {
        //将数据库里得数据保存到集合中
        userLiteOrm = PathUtils.initLiteOrmUserData(this);
        // The user settings live in a single row with id "0", and the password checks and dialogs
        // on this screen read this object.
        userData = userLiteOrm.queryById("0", UserData.class);


        try {
            albumLiteOrm = PathUtils.initLiteOrmAlbumData(this);
            //通过条件查询构造
            QueryBuilder sort = new QueryBuilder<>(Album.class).whereEquals("PasSatatus", "" + userData.getPasSatatus()).appendOrderAscBy("sortid");
            AlbumData = albumLiteOrm.cascade().query(sort);

            // For each album whose AlbumLockStatus is false, setAllAlbumLockStatus(false) is
            // applied and the whole list is saved through the cascade ORM.
            for (int i = 0; i < AlbumData.size(); i++) {
                if (!AlbumData.get(i).isAlbumLockStatus()) {
                    AlbumData.get(i).setAllAlbumLockStatus(false);
                    albumLiteOrm.cascade().save(AlbumData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            //处于安全锁定状态时弹出锁定提示
            if (!userData.isSecurityStatus()) {
                // A lock set in an earlier session is shown again as soon as the data loads.
                securityLock();
            }
        } catch (Exception e) {

        }

        // The shares_gg preference file holds one first-run flag for this screen's tips dialog.
        SharedPreferences share = getSharedPreferences("shares_gg", MODE_PRIVATE);
        boolean isFirst = share.getBoolean("isFirstRuns_gg", true);
        //显示使用方法
        SharedPreferences.Editor edits = share.edit();
        if (isFirst) {
            // The flag is committed synchronously before the tips dialog opens, so the tips show
            // on the first load only, even when initData runs again through the 0x111 message.
            edits.putBoolean("isFirstRuns_gg", false);
            edits.commit();

            GGTs();
        }
    }

    private void GGTs() {

        final CustomDialog mDialog = new CustomDialog(this, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, R.layout.dialog_gg_ts, R.style.Theme_dialog, Gravity.CENTER, 0);
        // Cancelable, and its button only closes it.
        mDialog.setCancelable(true);
        Button bt_confirm = mDialog.findViewById(R.id.bt_confirm);
        mDialog.show();

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    private void securityLock() {
        if (securityLockDialog != null && securityLockDialog.isShowing()) {
            securityLockDialog.dismiss();
            securityLockDialog = null;
        }
        securityLockDialog = new CustomDialog(this, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, R.layout.dialog_locking, R.style.Theme_dialog, Gravity.CENTER, 0);
        // Cancelable, so the user can close it, but the stored lock flag stays false, and the next
        // search press or data load shows it again.
        securityLockDialog.setCancelable(true);
        Button bt_secretguard = securityLockDialog.findViewById(R.id.bt_secretguard);
        securityLockDialog.show();

        bt_secretguard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lock is lifted only through the security question dialog opened here.
                securityverification();
                securityLockDialog.dismiss();
            }
        });
    }

    private void securityverification() {
        final CustomDialog mDialog = new CustomDialog(this, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, R.layout.dialog_secret, R.style.Theme_dialog, Gravity.CENTER, 0);
        // Not cancelable by back or an outside touch; the im_gb icon and the la_gb area close it
        // without an answer.
        mDialog.setCancelable(false);
        Button bt_confirm = mDialog.findViewById(R.id.bt_confirm);
        TextView ed_securityquestion = mDialog.findViewById(R.id.ed_securityquestion);
        EditText ed_securityanswer = mDialog.findViewById(R.id.ed_securityanswer);
        TextView tx_securityanswer = mDialog.findViewById(R.id.tx_securityanswer);
        final ImageView im_gb = mDialog.findViewById(R.id.im_gb);
        LinearLayout la_gb = mDialog.findViewById(R.id.la_gb);

        // The "" prefix turns a null question into the text "null" instead of failing.
        ed_securityquestion.setText("" + userData.getSecurityQuestion());

        // When the stored question equals the birthday string resource, the answer is picked with
        // myCalendar instead of typed. The edit box is hidden but still holds the answer, because
        // the picker writes the date into both views.
        if (getResources().getString(R.string.when_is_your_birthday).equals("" + userData.getSecurityQuestion())) {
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
                myCalendar(tx_securityanswer, ed_securityanswer);
                BaseActivity.onEvent(GGActivity.this, "djrqxz", "点击日期选择");
            }
        });

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the shown question and the entered answer must equal the stored ones
                // exactly after trimming, case included.
                String securityquestion = ed_securityquestion.getText().toString().trim();
                String securityanswer = ed_securityanswer.getText().toString().trim();

                String originalsecurityquestion = userData.getSecurityQuestion();
                String originalsecurityanswer = userData.getSecurityAnswer();
                if (securityquestion.equals(originalsecurityquestion) && securityanswer.equals(originalsecurityanswer)) {
                    // A correct answer clears the lock, saves it, and sends the user to
                    // AgainSetPassWordActivity to set a new password.
                    userData.setSecurityStatus(true);
                    userLiteOrm.save(userData);
                    Intent intent = new Intent();
                    intent.setClass(GGActivity.this, AgainSetPassWordActivity.class);
                    startActivity(intent);
                    exit();

                    mDialog.dismiss();
                } else {
                    ToastUtils.showMsg(GGActivity.this, getResources().getString(R.string.password_error_please_re_enter));
                }
                BaseActivity.onEvent(GGActivity.this, "djjsmbqr", "点击解锁密保确认");
            }
        });

        im_gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                BaseActivity.onEvent(GGActivity.this, "djjsmbgb", "点击解锁密保关闭");
            }
        });

        la_gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                BaseActivity.onEvent(GGActivity.this, "djjsmbgb", "点击解锁密保关闭");
            }
        });

    }
    //日期选择
    public void myCalendar(final TextView tx_securityanswer, final EditText ed_securityanswer) {

        final CustomDialog mDialog = new CustomDialog(this, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, R.layout.view_slide_calendar, R.style.Theme_dialog, Gravity.CENTER, 0);
        mDialog.setCancelable(true);
        Button bt_qx = mDialog.findViewById(R.id.bt_qx);
        Button bt_delete = mDialog.findViewById(R.id.bt_delete);

        CalendarView year = mDialog.findViewById(R.id.year);
        CalendarView month = mDialog.findViewById(R.id.month);
        CalendarView day = mDialog.findViewById(R.id.day);

        List<String> dayList = new ArrayList<>();
        List<String> monthList = new ArrayList<>();
        List<String> yearList = new ArrayList<>();

        // Only the year is taken from today's date, and it sets the upper end of the year list.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");

        Date date = new Date();
        int year_ = Integer.parseInt(dateFormat.format(date));
        // Years run from 1970 up to and including the current year, while months 1 to 12 and days
        // 1 to 31 are fixed, so every month offers 31 days.
        for (int i = 1970; i <= year_; i++) {
            yearList.add("" + i);
        }

        for (int i = 1; i <= 12; i++) {
            monthList.add("" + i);
        }

        for (int i = 1; i <= 31; i++) {
            dayList.add("" + i);
        }

        year.setData(yearList);
        month.setData(monthList);
        day.setData(dayList);

        // Defaults are the middle entries, used when no select listener fires. For example, 12
        // months give index 6, "7"; 31 days give index 15, "16"; and 55 years would give index 27,
        // the 27th year after 1970.
        years = "" + yearList.get(yearList.size() / 2);
        months = "" + monthList.get(monthList.size() / 2);
        days = "" + dayList.get(dayList.size() / 2);
        mDialog.show();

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
                BaseActivity.onEvent(GGActivity.this, "djrqxzqx", "点击日期选择取消");
            }
        });

        bt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button, bt_delete, writes year, year label, month, month label, day
                // and day label, for example 7 and the month label, then 16 and the day label. The
                // same text goes to the visible label and to the hidden edit box that the security
                // dialog's confirm handler reads.
                tx_securityanswer.setText(years + getResources().getString(R.string.year) + months + getResources().getString(R.string.month) + days + getResources().getString(R.string.day));
                ed_securityanswer.setText(years + getResources().getString(R.string.year) + months + getResources().getString(R.string.month) + days + getResources().getString(R.string.day));
                mDialog.dismiss();
                BaseActivity.onEvent(GGActivity.this, "djrqxzqr", "点击日期选择确认");
            }
        });
    }

    //重写onDestroy()
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 反注册
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(Message message) {
        switch (message.what) {
            // Message 0x111 reloads the user record and albums.
            case 0x111:
                initData();
                break;
            case 0x999999:
                // Message 0x999999 closes activities through PublicWay.finishAll only when the
                // user's ScrollStatus is set; otherwise it is ignored.
                if (userData.isScrollStatus()) {
                    PublicWay.finishAll();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_theme_gg;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The camera runs only while the screen is in front, so capture on a failed attempt works
        // only then.
        cameraView.start();
    }

    @Override
    protected void onPause() {
        // Stopped first, so the camera is released before the rest of the pause handling runs.
        cameraView.stop();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back calls PublicWay.finishAll and then still passes the key on to the default
            // handling.
            PublicWay.finishAll();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initKeyView() {
    }
}
