/*
 * Shows a password screen dressed as a web search page, checks what is typed against the stored
 * user record, and sends the user to the main screen, a reset screen or a web search. initView
 * binds the views and the front camera. initData loads the single UserData row with id "0" through
 * LiteOrm, along with the albums that match its PasSatatus. initEvent wires up the password logic.
 * Every click handler reads userData and userLiteOrm, so initData must have run before the user
 * taps anything. A wrong entry opens the typed text as a search, vibrates, can take a front-camera
 * photo, and on the fifth miss stores SecurityStatus false to lock the screen until the security
 * question is answered.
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the shared click listener for the eight shortcut tiles that initKeyView registers.
 */
public class BaiduActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Started in onResume and stopped in onPause, so captureImage can only deliver a photo while
     * the activity is in the foreground.
     */
    CameraView cameraView;
    private EditText ed_password;
    /**
     * Wrong-attempt counter held only in memory, so it starts again at zero whenever the activity
     * is recreated. The lasting lock is the SecurityStatus flag saved on userData.
     */
    int pwcount = 0;
    TextView tx_bd, tx_wjmm, tx_ssjs_t;
    ImageView im_sc_b;
    /**
     * Single user row, read in initData by id "0" and read again when message 273 arrives. Every
     * password, security-question and gesture check compares against it.
     */
    UserData userData;
    private LiteOrm userLiteOrm;
    private LiteOrm albumLiteOrm;
    //保密锁
    CustomDialog securityLockDialog;
    /**
     * Albums whose PasSatatus column equals the user's current PasSatatus, sorted by sortid. The
     * list is replaced in initData.
     */
    ArrayList<Album> AlbumData = new ArrayList<>();

    @Override
    protected void initView() {
        //注册事件
        EventBus.getDefault().register(this);
        im_sc_b = (ImageView) findViewById(R.id.im_sc_b);
        // The clear icon starts hidden and is shown by the text watcher as soon as the field holds
        // any character.
        im_sc_b.setVisibility(View.GONE);
        ed_password = (EditText) findViewById(R.id.ed_password_b);
        tx_bd = (TextView) findViewById(R.id.tx_bd);
        cameraView = (CameraView) findViewById(R.id.camera_b);
        // Front-facing, so a photo taken after a wrong entry shows the person holding the device.
        cameraView.setFacing(CameraKit.Constants.FACING_FRONT);
        tx_wjmm = (TextView) findViewById(R.id.tx_wjmm);
        tx_ssjs_t = (TextView) findViewById(R.id.tx_ssjs_b);
        initKeyView();

        // When read permissions are missing, the blocking dialog is shown and the only way out
        // leaves the app.
        if (RxPermissionsUtils.lacksPermissions(BaiduActivity.this, RxPermissionsUtils.permissionsREAD)) {
            Permissions();
        }
        onEvent(BaiduActivity.this, "jrsrmmjm", "进入输入密码界面");
    }

    /**
     * 权限提示弹框
     */
    private void Permissions() {
        // Cannot be cancelled. Confirming opens the permission settings through PermissionUtil and
        // then finishes every activity tracked by PublicWay.
        CustomDialog dialog = new CustomDialog(this, LinearLayout.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                R.layout.dialog_permissions, R.style.Theme_dialog, Gravity.CENTER, 0);
        dialog.setCancelable(false);
        Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
        dialog.show();
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtil.gotoPermission(BaiduActivity.this);
                PublicWay.finishAll();
            }
        });
    }

    @Override
    protected void initEvent() {
        //密码框
        ed_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tracks the live text length, so clearing the field by any means hides the clear
                // icon again.
                if (s.length() == 0) {
                    im_sc_b.setVisibility(View.GONE);
                } else {
                    im_sc_b.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        im_sc_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_password.setText("");
                im_sc_b.setVisibility(View.GONE);
            }
        });

        //忘记密码,进行密保验证
        tx_wjmm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                securityverification();
            }
        });
        //点击确定密码
        tx_bd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the lock flag is already false, the lock dialog is reopened and the typed
                // text is ignored. The analytics call at the end is also skipped because of the
                // early return.
                try {
                    //是否状态关闭
                    if (!userData.isSecurityStatus()) {
                        //弹框,提示密码保护开启
                        securityLock();
                        return;
                    }
                } catch (Exception e) {
                }
                //密码错误5次后,关闭保密状态并弹出锁定提示
                if (pwcount >= 5) {
                    userData.setSecurityStatus(false);
                    userLiteOrm.save(userData);
                    securityLock();
                } else {
                    //先获取输入的密码数据然后是当前密码和伪密码
                    String string_password = ed_password.getText().toString().trim();
                    //当前密码
                    String password = userData.getPassword();
                    //伪密码
                    String pseudocode = userData.getPseudocode();
                    if (!"".equals(string_password)) {
                        //是否设置伪密码模式   开启 / 关闭
                        if (userData.isPseudocodeStatus()) {
                            //输入的密码是否和   伪密码    相同
                            if (string_password.equals(pseudocode)) {
                                //长度是否等于4位
                                if (pseudocode.length() == 4) {
                                    // Records which password opened the app: 1 for the pseudo
                                    // code, 0 for the real one. initData filters albums by this
                                    // value on the next load.
                                    userData.setPasSatatus(1);
                                    userData.setSecurityStatus(true);
                                    userLiteOrm.save(userData);
                                    Intent intent = new Intent(BaiduActivity.this, MainActivity.class);
                                    // NEW_TASK and CLEAR_TASK are separate bits, so adding them
                                    // equals OR-ing them. The cleared task means Back from
                                    // MainActivity cannot return to this screen.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    BaiduActivity.this.startActivity(intent);
                                    exit();
                                } else {
                                    ToastUtils.showMsg(BaiduActivity.this, getResources().getString(R.string.please_set_a_4_digit_password));
                                    Intent intent = new Intent();
                                    intent.setClass(BaiduActivity.this, SetPseudoCodeMActivity.class);
                                    BaiduActivity.this.startActivity(intent);
                                    exit();
                                }

                                //密码错误
                            } else if (!string_password.equals(password)) {
                                pwcount++;
                                try {
                                    Intent intent = new Intent();
                                    intent.setClass(BaiduActivity.this, TabWabActivity.class);
                                    // The typed text is URL-encoded as the search query. For
                                    // example, "12 3" becomes "12+3" and Chinese characters become
                                    // percent-encoded UTF-8 bytes, so the failed attempt looks
                                    // like an ordinary search.
                                    intent.putExtra("url", "https://www.baidu.com/s?&ie=utf-8&oe=UTF-8&wd=" + URLEncoder.encode(string_password, "UTF-8"));
                                    intent.putExtra("bt", getResources().getString(R.string.pleasesss));
                                    BaiduActivity.this.startActivity(intent);
                                } catch (UnsupportedEncodingException e) {
                                    // UTF-8 is a charset every Java platform must support, so this
                                    // catch is not expected to run.
                                    e.printStackTrace();
                                }
                                //震动手机
                                PathUtils.shakePhone(1, BaiduActivity.this);
                                //错误次数达到5次则锁定
                                if (pwcount >= 5) {
                                    userData.setSecurityStatus(false);
                                    userLiteOrm.save(userData);
                                    securityLock();
                                }

                                //判断是否开启拍照
                                if (userData.isIntrusionStatus()) {
                                    //拍照
                                    cameraView.captureImage();
                                }

                                //输入的密码是否和  当前密码    相同
                            } else if (string_password.equals(password)) {
                                // Same four-character rule as the pseudo code. A longer or shorter
                                // stored password sends the user to change it.
                                if (password.length() == 4) {
                                    userData.setPasSatatus(0);
                                    userData.setSecurityStatus(true);
                                    userLiteOrm.save(userData);
                                    Intent intent = new Intent(BaiduActivity.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    BaiduActivity.this.startActivity(intent);
                                    exit();
                                } else {
                                    ToastUtils.showMsg(BaiduActivity.this, getResources().getString(R.string.please_set_a_4_digit_password));
                                    Intent intent = new Intent();
                                    intent.setClass(BaiduActivity.this, ModifyPassNWordActivity.class);
                                    BaiduActivity.this.startActivity(intent);
                                    exit();
                                }
                            }
                            //未开启伪密码模式,密码错误
                        } else if (!string_password.equals(password)) {
                            pwcount++;
                            try {
                                Intent intent = new Intent();
                                intent.setClass(BaiduActivity.this, TabWabActivity.class);
                                intent.putExtra("url", "https://www.baidu.com/s?&ie=utf-8&oe=UTF-8&wd=" + URLEncoder.encode(string_password, "UTF-8"));
                                intent.putExtra("bt", getResources().getString(R.string.pleasesss));
                                BaiduActivity.this.startActivity(intent);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            //震动手机
                            PathUtils.shakePhone(1, BaiduActivity.this);
                            //错误次数达到5次则锁定
                            if (pwcount >= 5) {
                                userData.setSecurityStatus(false);
                                userLiteOrm.save(userData);
                                securityLock();
                            }

                            //判断是否开启拍照
                            if (userData.isIntrusionStatus()) {
                                //拍照
                                cameraView.captureImage();
                            }

                        } else if (string_password.equals(password)) {
                            if (password.length() == 4) {
                                userData.setPasSatatus(0);
                                userData.setSecurityStatus(true);
                                userLiteOrm.save(userData);
                                Intent intent = new Intent(BaiduActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                BaiduActivity.this.startActivity(intent);
                                exit();
                            } else {
                                ToastUtils.showMsg(BaiduActivity.this, getResources().getString(R.string.please_set_a_4_digit_password));
                                Intent intent = new Intent();
                                intent.setClass(BaiduActivity.this, ModifyPassNWordActivity.class);
                                BaiduActivity.this.startActivity(intent);
                                exit();
                            }
                        }
                    }
                }
                // Reached on every confirm tap, including empty input and lock states, except when
                // the early return at the top fires.
                onEvent(BaiduActivity.this, "djqrmm", "点击确认密码");
            }
        });

        // Only onImage does any work. Errors and other camera events are ignored, so a failed
        // capture leaves no file and gives no message.
        cameraView.addCameraKitListener(new CameraKitEventListener() {
            @Override
            public void onEvent(CameraKitEvent event) {

            }

            @Override
            public void onError(CameraKitError error) {

            }

            @Override
            public void onImage(CameraKitImage image) {
                //保存照片到本地
                String imageName = PathUtils.getFirstSecretary_Invasion()
                        + RandomCharData.createRandomCharData(8) + ".jpg";
                PathUtils.saveBitmap(image.getBitmap(), imageName);
            }

            @Override
            public void onVideo(CameraKitVideo video) {

            }
        });
        //手势锁设置
        tx_ssjs_t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否有手势锁
                if (userData.getGestureLockPseudocode() != null) {
                    Intent intent = new Intent();
                    intent.setClass(BaiduActivity.this, ConfirmLockActivity.class);
                    BaiduActivity.this.startActivity(intent);
                    exit();
                } else {
                    ToastUtils.showMsg(BaiduActivity.this, getResources().getString(R.string.no_set_gesture_unlock));
                }
            }
        });
    }

    @Override
    protected void initData() {

        // The same LiteOrm handle saves userData in every click handler, so it must be set before
        // any tap.
        userLiteOrm = PathUtils.initLiteOrmUserData(BaiduActivity.this);
        userData = userLiteOrm.queryById("0", UserData.class);
        try {
            albumLiteOrm = PathUtils.initLiteOrmAlbumData(BaiduActivity.this);
            // Compares the PasSatatus column as a string, e.g. "0" or "1", and sorts ascending by
            // sortid.
            QueryBuilder qb = new QueryBuilder<Album>(Album.class)
                    .whereEquals("PasSatatus", userData.getPasSatatus() + "")
                    .appendOrderAscBy("sortid");
            AlbumData = albumLiteOrm.cascade().query(qb);
            // For each album whose own lock status is false, setAllAlbumLockStatus(false) is
            // called and the whole list is saved with cascade.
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
            //是否状态关闭
            if (!userData.isSecurityStatus()) {
                //弹框,提示密码保护开启
                securityLock();
            }
        } catch (Exception e) {
        }
        //判断是否是第一次加载界面
        SharedPreferences shares = getSharedPreferences("shares_bd", MODE_PRIVATE);
        // Defaults to true when the key is absent. It is written false and committed synchronously
        // before the tip is shown, so the tip appears only on the first load for this app data.
        boolean isFirstRun = shares.getBoolean("isFirstRuns_bd", true);
        SharedPreferences.Editor edit = shares.edit();
        if (isFirstRun) {
            edit.putBoolean("isFirstRuns_bd", false);
            edit.commit();
            BaiduTs();
        }
    }

    /**
     * 首次进入提示弹框
     */
    private void BaiduTs() {
        // Cancelable tip dialog. Its confirm button only dismisses it.
        final CustomDialog mDialog = new CustomDialog(this, LinearLayout.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                R.layout.dialog_bd_ts, R.style.Theme_dialog, Gravity.CENTER, 0);
        mDialog.setCancelable(true);
        Button bt_queren = (Button) mDialog.findViewById(R.id.bt_confirm);
        mDialog.show();

        bt_queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    private void securityLock() {
        // Dismisses any lock dialog still on screen first, so repeated failures show one dialog
        // instead of stacking them.
        if (securityLockDialog != null && securityLockDialog.isShowing()) {
            securityLockDialog.dismiss();
            securityLockDialog = null;
        }
        securityLockDialog = new CustomDialog(this, LinearLayout.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                R.layout.dialog_locking, R.style.Theme_dialog, Gravity.CENTER, 0);
        securityLockDialog.setCancelable(true);
        Button button = (Button) securityLockDialog.findViewById(R.id.bt_secretguard);
        securityLockDialog.show();
        // The lock dialog's button opens security-question verification and then closes itself.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                securityverification();
                securityLockDialog.dismiss();
            }
        });
    }

    /**
     * Cannot be cancelled by Back or an outside tap. It closes through the close icon, the close
     * row, or a correct answer.
     */
    private void securityverification() {
        final CustomDialog mDialog = new CustomDialog(this, LinearLayout.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                R.layout.dialog_secret, R.style.Theme_dialog, Gravity.CENTER, 0);
        mDialog.setCancelable(false);
        Button bt_confirm = (Button) mDialog.findViewById(R.id.bt_confirm);
        //编辑问题
        final TextView ed_securityquestion = (TextView) mDialog.findViewById(R.id.ed_securityquestion);
        //密保答案
        final EditText ed_securityanswer = (EditText) mDialog.findViewById(R.id.ed_securityanswer);
        final TextView tx_securityanswer = (TextView) mDialog.findViewById(R.id.tx_securityanswer);
        ImageView im_gb = (ImageView) mDialog.findViewById(R.id.im_gb);
        //关闭
        LinearLayout la_gb = (LinearLayout) mDialog.findViewById(R.id.la_gb);

        //编辑问题
        ed_securityquestion.setText(userData.getSecurityQuestion() + "");

        //如果是生日,则使用日历选择
        if (getResources().getString(R.string.when_is_your_birthday).equals(userData.getSecurityQuestion() + "")) {
            ed_securityanswer.setVisibility(View.GONE);
            tx_securityanswer.setVisibility(View.VISIBLE);
        } else {
            ed_securityanswer.setVisibility(View.VISIBLE);
            tx_securityanswer.setVisibility(View.GONE);
        }
        mDialog.show();

        //生日答案
        tx_securityanswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myCalendar(tx_securityanswer, ed_securityanswer);
                onEvent(BaiduActivity.this, "djrqxz", "点击日期选择");
            }
        });

        //点击保密确认    已经使用密保解锁了。
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed and compared exactly, case-sensitively, with the stored
                // question and answer. A birthday answer is read from the hidden EditText that
                // myCalendar fills.
                String string_ed_securityquestion = ed_securityquestion.getText().toString().trim();
                String string_ed_securityanswer = ed_securityanswer.getText().toString().trim();

                String SecurityQuestion = userData.getSecurityQuestion();
                String SecurityAnswer = userData.getSecurityAnswer();
                if (string_ed_securityquestion.equals(SecurityQuestion) &&
                        string_ed_securityanswer.equals(SecurityAnswer)) {
                    //打开状态然后跳转界面
                    userData.setSecurityStatus(true);
                    userLiteOrm.save(userData);
                    Intent intent = new Intent();
                    intent.setClass(BaiduActivity.this, AgainSetPassWordActivity.class);
                    BaiduActivity.this.startActivity(intent);
                    exit();
                    mDialog.dismiss();
                } else {
                    // A wrong answer keeps the dialog open so the user can try again. There is no
                    // attempt limit here.
                    ToastUtils.showMsg(BaiduActivity.this, getResources().getString(R.string.password_error_please_re_enter));
                }
                onEvent(BaiduActivity.this, "djjsmbqr", "点击解锁密保确认");
            }
        });
        //点击关闭按钮
        im_gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                onEvent(BaiduActivity.this, "djjsmbgb", "点击解锁密保关闭");
            }
        });

        //点击关闭
        la_gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                onEvent(BaiduActivity.this, "djjsmbgb", "点击解锁密保关闭");
            }
        });
    }


    /**
     * Three wheels offer years from 1970 to the current year, months 1 to 12, and days 1 to 31 for
     * every month. The chosen values are written into both answer views.
     */
    public void myCalendar(final TextView tx_securityanswer,
                           final EditText ed_securityanswer) {
        final CustomDialog mDialog = new CustomDialog(this, LinearLayout.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                R.layout.view_slide_calendar, R.style.Theme_dialog, Gravity.CENTER, 0);
        mDialog.setCancelable(true);
        //取消
        Button bt_qx = (Button) mDialog.findViewById(R.id.bt_qx);
        //确认
        Button bt_delete = (Button) mDialog.findViewById(R.id.bt_delete);
        final CalendarView year = (CalendarView) mDialog.findViewById(R.id.year);
        final CalendarView month = (CalendarView) mDialog.findViewById(R.id.month);
        final CalendarView day = (CalendarView) mDialog.findViewById(R.id.day);
        final ArrayList<String> datay = new ArrayList<String>();
        final ArrayList<String> datam = new ArrayList<String>();
        final ArrayList<String> dataD = new ArrayList<String>();

        // The current year comes from the device clock, so the year list grows each calendar year.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        Date curDate = new Date();
        int curyear = Integer.parseInt(sdf.format(curDate));
        for (int i = 1970; i <= curyear; i++) {
            datay.add(i + "");
        }
        for (int i = 1; i <= 12; i++) {
            datam.add(i + "");
        }
        for (int i = 1; i <= 31; i++) {
            dataD.add(i + "");
        }
        year.setData(datay);
        month.setData(datam);
        day.setData(dataD);
        // Each field starts at the middle list entry, index size/2, so confirming without
        // scrolling gives those values. For example, months has 12 entries and index 6 yields "7";
        // days has 31 entries and index 15 yields "16".
        years = datay.get(datay.size() / 2) + "";
        months = datam.get(datam.size() / 2) + "";
        days = dataD.get(dataD.size() / 2) + "";
        mDialog.show();
        // Each wheel listener overwrites its shared field, so the last selection per wheel wins
        // when confirming.
        year.setOnSelectListener(new CalendarView.onSelectListener() {
            @Override
            public void onSelect(String data) {
                years = data;
            }

        });
        month.setOnSelectListener(new CalendarView.onSelectListener() {
            @Override
            public void onSelect(String data) {
                months = data;
            }

        });
        day.setOnSelectListener(new CalendarView.onSelectListener() {
            @Override
            public void onSelect(String data) {
                days = data;
            }
        });

        bt_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                onEvent(BaiduActivity.this, "djrqxzqx", "点击日期选择取消");
            }
        });
        bt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer is built as year, year label, month, month label, day, day label. The
                // same text goes into the hidden EditText, which the verification compares against
                // the stored answer.
                tx_securityanswer.setText(years + getResources().getString(R.string.year) + months + getResources().getString(R.string.month) + days + getResources().getString(R.string.day));
                ed_securityanswer.setText(years + getResources().getString(R.string.year) + months + getResources().getString(R.string.month) + days + getResources().getString(R.string.day));
                mDialog.dismiss();
                onEvent(BaiduActivity.this, "djrqxzqr", "点击日期选择确认");
            }
        });

    }

    /**
     * Shared by the wheel listeners and the confirm button. Each myCalendar call resets them to
     * the middle entries.
     */
    String years = "";
    String months = "";
    String days = "";

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_theme_baidu;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so no events are delivered to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    //eventbus事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(Message message) {
        // Code 273 reloads the user row and albums, which may reopen the lock dialog. Code
        // 10066329 closes every activity, but only when ScrollStatus is on. Any other code is
        // ignored.
        switch (message.what) {
            case 273:
                initData();
                break;
            case 10066329:
                //是否状态开启
                if (userData.isScrollStatus()) {
                    PublicWay.finishAll();
                }
                break;
            default:
                break;
        }
    }

    LinearLayout la_wz1, la_wz2, la_wz3, la_wz4, la_wz5, la_wz6, la_wz7, la_wz8, la_bj;

    /**
     * 初始化八个捷径帮助用户快速到达
     */
    public void initKeyView() {
        // The eight tiles share this activity as their listener, and onClick tells them apart by
        // view id.
        la_wz1 = (LinearLayout) findViewById(R.id.la_wz1);
        la_wz2 = (LinearLayout) findViewById(R.id.la_wz2);
        la_wz3 = (LinearLayout) findViewById(R.id.la_wz3);
        la_wz4 = (LinearLayout) findViewById(R.id.la_wz4);
        la_wz5 = (LinearLayout) findViewById(R.id.la_wz5);
        la_wz6 = (LinearLayout) findViewById(R.id.la_wz6);
        la_wz7 = (LinearLayout) findViewById(R.id.la_wz7);
        la_wz8 = (LinearLayout) findViewById(R.id.la_wz8);
        la_wz1.setOnClickListener(BaiduActivity.this);
        la_wz2.setOnClickListener(BaiduActivity.this);
        la_wz3.setOnClickListener(BaiduActivity.this);
        la_wz4.setOnClickListener(BaiduActivity.this);
        la_wz5.setOnClickListener(BaiduActivity.this);
        la_wz6.setOnClickListener(BaiduActivity.this);
        la_wz7.setOnClickListener(BaiduActivity.this);
        la_wz8.setOnClickListener(BaiduActivity.this);
    }

    @Override
    public void onClick(View view) {
        // Each tile opens one fixed site in TabWabActivity, with the page title taken from the
        // matching wz1 to wz8 string. Unknown ids do nothing.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.la_wz1:
                intent.setClass(BaiduActivity.this, TabWabActivity.class);
                intent.putExtra("url", "http://www.people.com.cn/");
                intent.putExtra("bt", getResources().getString(R.string.wz1));
                BaiduActivity.this.startActivity(intent);
                break;
            case R.id.la_wz2:
                intent.setClass(BaiduActivity.this, TabWabActivity.class);
                intent.putExtra("url", "https://ai.taobao.com/");
                intent.putExtra("bt", getResources().getString(R.string.wz2));
                BaiduActivity.this.startActivity(intent);
                break;
            case R.id.la_wz3:
                intent.setClass(BaiduActivity.this, TabWabActivity.class);
                intent.putExtra("url", "https://www.163.com/");
                intent.putExtra("bt", getResources().getString(R.string.wz3));
                BaiduActivity.this.startActivity(intent);
                break;
            case R.id.la_wz4:
                intent.setClass(BaiduActivity.this, TabWabActivity.class);
                intent.putExtra("url", "https://www.amap.com/");
                intent.putExtra("bt", getResources().getString(R.string.wz4));
                BaiduActivity.this.startActivity(intent);
                break;
            case R.id.la_wz5:
                intent.setClass(BaiduActivity.this, TabWabActivity.class);
                intent.putExtra("url", "https://dianying.taobao.com/");
                intent.putExtra("bt", getResources().getString(R.string.wz5));
                BaiduActivity.this.startActivity(intent);
                break;
            case R.id.la_wz6:
                intent.setClass(BaiduActivity.this, TabWabActivity.class);
                intent.putExtra("url", "https://www.suning.com/");
                intent.putExtra("bt", getResources().getString(R.string.wz6));
                BaiduActivity.this.startActivity(intent);
                break;
            case R.id.la_wz7:
                intent.setClass(BaiduActivity.this, TabWabActivity.class);
                intent.putExtra("url", "https://www.sohu.com/");
                intent.putExtra("bt", getResources().getString(R.string.wz7));
                BaiduActivity.this.startActivity(intent);
                break;
            case R.id.la_wz8:
                intent.setClass(BaiduActivity.this, TabWabActivity.class);
                intent.putExtra("url", "https://www.58.com/");
                intent.putExtra("bt", getResources().getString(R.string.wz8));
                BaiduActivity.this.startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes every tracked activity through PublicWay, then the key event is still
        // passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PublicWay.finishAll();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session start, paired with onPause below.
        MobclickAgent.onResume(this);
        // The camera must be running before captureImage is called on a wrong entry.
        cameraView.start();
    }

    @Override
    protected void onPause() {
        // Stops the camera before super.onPause, so the camera is released while the activity is
        // still fully paused-in-progress.
        cameraView.stop();
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
