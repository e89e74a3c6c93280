/*
 * Shows a notes list whose editor also serves as the password entry: text confirmed with the
 * finish button is checked against the stored password and pseudo-code from UserData, and a match
 * opens MainActivity while a mismatch is saved as a note and counted as a failed try. UserData is
 * loaded through LiteOrm in initData, and every change to the security, password or pass state is
 * saved back through the same handle. Notes live in memory in JSBlist, are persisted as one JSON
 * string in SharedPreferences by setcc, and are shown through JsbAdapter. The fields pwcount,
 * Iposi and isNewEntry are shared by the list click, the new-entry buttons, the EventBus edit
 * message and the confirm handler. After five failures a lock dialog sends the user to the
 * security-question check, and the front camera, started in onResume and stopped in onPause, can
 * save a photo on each wrong password.
 */
package com.dratavio.firstsecretary.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.adapter.JsbAdapter;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.model.bean.Album;
import com.dratavio.firstsecretary.model.bean.JsbBean;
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
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Click handlers registered in initEvent read userData, which is only assigned in initData, so
 * they rely on initData having run before any click.
 */
public class JsbActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Database handle that loads userData in initData and saves it on every change to security or
     * pass status.
     */
    private LiteOrm userLiteOrm;
    private LiteOrm albumLiteOrm;
    /**
     * The UserData row with id "0"; it stays null until initData queries it.
     */
    UserData userData;
    LinearLayout la_back;
    ImageView im_back;
    ImageView im_bj;
    ListView jsb_list;
    JsbAdapter mAdapter;
    TextView tx_bj;
    /**
     * la_bj is the list panel and la_bj2 the editor panel; every handler that switches panels sets
     * one VISIBLE and the other GONE, so exactly one shows at a time.
     */
    LinearLayout la_bj;
    LinearLayout la_bj2;
    //输入框
    private EditText ed_password;
    //显示输入长度
    TextView tx_zs_n;
    //完成
    TextView tx_wc;
    //忘记密码
    TextView tx_wjmm;
    //手势解锁
    TextView tx_ssjs_t;

    /**
     * Held in a field so that securityLock can dismiss a dialog that is still showing before it
     * builds a new one.
     */
    CustomDialog securityLockDialog;
    //密码错误次数
    int pwcount = 0;
    //修改密码的位置
    int Iposi = 0;
    //是否新添密码
    boolean isNewEntry = true;
    /**
     * Backing list for mAdapter; initData replaces it with the list decoded from
     * SharedPreferences, and setcc writes the whole list back after each change.
     */
    ArrayList<JsbBean> JSBlist = new ArrayList<>();
    ArrayList<Album> AlbumData = new ArrayList<>();
    //摄像头
    CameraView cameraView;

    /**
     * Current picks of the three calendar wheels; myCalendar resets them to the middle items each
     * time it opens, and the wheel listeners overwrite them.
     */
    String years = "";
    String months = "";
    String days = "";


    @Override
    protected int getLayoutResID() {
        return R.layout.activity_theme_jsb;
    }

    /**
     * Looks up the views, starts with the list panel visible, and registers this activity with
     * EventBus; onDestroy unregisters it.
     */
    @Override
    protected void initView() {
        //注册订阅者
        EventBus.getDefault().register(this);
        la_bj = (LinearLayout) findViewById(R.id.la_bj);
        la_bj2 = (LinearLayout) findViewById(R.id.la_bj2);
        la_bj.setVisibility(View.VISIBLE);
        la_bj2.setVisibility(View.GONE);
        ed_password = (EditText) findViewById(R.id.ed_password_5);
        // The camera is set to face front before any capture, so photos taken after a wrong
        // password come from the front lens.
        cameraView = (CameraView) findViewById(R.id.camera_5);
        //前置摄像头
        cameraView.setFacing(CameraKit.Constants.FACING_FRONT);
        tx_wjmm = (TextView) findViewById(R.id.tx_wjmm);
        tx_ssjs_t = (TextView) findViewById(R.id.tx_ssjs_5);

        tx_zs_n = (TextView) findViewById(R.id.tx_zs_n);
        tx_wc = (TextView) findViewById(R.id.tx_wc);

        la_back = (LinearLayout) findViewById(R.id.la_back);
        im_back = (ImageView) findViewById(R.id.im_back);

        im_bj = (ImageView) findViewById(R.id.im_bj);
        tx_bj = (TextView) findViewById(R.id.tx_bj);
        jsb_list = (ListView) findViewById(R.id.jsb_list);


        initKeyView();

        //判断是否开启权限
        if (RxPermissionsUtils.lacksPermissions(JsbActivity.this, RxPermissionsUtils.permissionsREAD)) {
            // The permission dialog is shown only when the read permissions in
            // RxPermissionsUtils.permissionsREAD are missing.
            Permissions();
        }
        onEvent(JsbActivity.this,"jrsrmmjm","进入输入密码界面");
    }

    //判断是否开启权限
    private void Permissions() {
        // The dialog is not cancelable, so its only exit is the button, which opens the permission
        // settings through PermissionUtil and then calls PublicWay.finishAll().
        CustomDialog dialog = new CustomDialog(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, R.layout.dialog_permissions, R.style.Theme_dialog, Gravity.CENTER, 0);
        dialog.setCancelable(false);
        Button bt_confirm = (Button) dialog.findViewById(R.id.bt_confirm);
        dialog.show();
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtil.gotoPermission(JsbActivity.this);
                PublicWay.finishAll();
            }
        });
    }

    /**
     * Wires the panel switches, the live length counter, the confirm handler that checks
     * passwords, the camera capture listener, gesture unlock and list-item editing.
     */
    @Override
    protected void initEvent() {

        // Starts a new entry: it clears the editor, sets Iposi to 0 and isNewEntry to true, so the
        // next confirm inserts the text at the head of the list.
        im_bj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                la_bj.setVisibility(View.GONE);
                la_bj2.setVisibility(View.VISIBLE);
                ed_password.setText("");
                Iposi = 0;
                isNewEntry = true;
            }
        });

        tx_bj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                la_bj.setVisibility(View.GONE);
                la_bj2.setVisibility(View.VISIBLE);
                ed_password.setText("");
                Iposi = 0;
                isNewEntry = true;
            }
        });

        // Returns to the list panel only; the editor text, Iposi and isNewEntry stay as they were.
        la_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                la_bj.setVisibility(View.VISIBLE);
                la_bj2.setVisibility(View.GONE);
            }
        });

        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                la_bj.setVisibility(View.VISIBLE);
                la_bj2.setVisibility(View.GONE);
            }
        });

        tx_wjmm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                securityverification();
            }
        });


        ed_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the raw length of the editor text, counted before the trim that the
                // confirm handler applies.
                tx_zs_n.setText(s.length() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Confirm handler. Example: with pwcount at 4 and a six-character input that matches
        // neither code, pwcount becomes 5, the text is stored as a note, the phone vibrates,
        // security status is saved as false and the lock dialog opens; any later press takes the
        // pwcount >= 5 branch and reopens the lock without touching the notes.
        tx_wc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each note stored or edited by this handler is stamped with the time of the press
                // in this pattern.
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日   HH:mm");
                long time = System.currentTimeMillis();
                Date date = new Date(time);


                // When security status is already false, the press opens the lock dialog and
                // returns before the input is read; an exception from the check or from
                // securityLock is swallowed, and the press goes on to the counter check.
                try {
                    if (userData.isSecurityStatus() != true) {
                        securityLock();
                        return;
                    }
                } catch (Exception e) {
                }
                // Reached when five failures have already been counted in this activity instance;
                // pwcount lives only in memory, so a new instance starts again at zero.
                if (pwcount >= 5) {
                    userData.setSecurityStatus(false);
                    userLiteOrm.save(userData);
                    securityLock();
                } else {
                    String inputCode = ed_password.getText().toString().trim();
                    String userCode = userData.getPassword();
                    String pseudoCode = userData.getPseudocode();


                    // Empty input only shows a toast: no failure is counted and no note is stored.
                    if ("".equals(inputCode)) {
                        ToastUtils.showMsg(JsbActivity.this, getResources().getString(R.string.password_cannot_be_empty1));
                    } else {
                        //当密码小于4
                        if (inputCode.length() < 4) {
                            pwcount = pwcount + 1;
                            // A new entry is inserted at Iposi, and an edited entry has its
                            // content and time overwritten at Iposi, so the list length changes
                            // only for new entries.
                            if (isNewEntry) {
                                JsbBean jsbBean = new JsbBean();
                                jsbBean.setContent(inputCode);
                                jsbBean.setTime(format.format(date));
                                JSBlist.add(Iposi, jsbBean);
                            } else {
                                JSBlist.get(Iposi).setContent(inputCode);
                                JSBlist.get(Iposi).setTime(format.format(date));
                            }
                            // setcc persists the list, refreshes the adapter and switches back to
                            // the list panel before the vibration and lock check run.
                            setcc();
                            //手机震动
                            PathUtils.shakePhone(1, JsbActivity.this);
                            //达密码到错误次数，自动锁屏密保
                            if (pwcount >= 5) {
                                userData.setSecurityStatus(false);
                                userLiteOrm.save(userData);
                                securityLock();
                            }
                        }
                        //当开了伪装，判断输入的是不是伪装密码
                        else if (userData.isPseudocodeStatus()) {
                            if (inputCode.equals(pseudoCode)) {
                                // A pseudo-code is accepted only at exactly four characters;
                                // otherwise the user is sent to SetPseudoCodeMActivity to set a
                                // new one. PasSatatus 1 here, or 0 on the real-password branch, is
                                // the value initData uses to filter album rows.
                                if (pseudoCode.length() == 4) {
                                    userData.setPasSatatus(1);
                                    userData.setSecurityStatus(true);
                                    userLiteOrm.save(userData);
                                    Intent intentGame = new Intent(JsbActivity.this, MainActivity.class);
                                    // NEW_TASK together with CLEAR_TASK clears the existing task,
                                    // so this activity does not stay below MainActivity.
                                    intentGame.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    JsbActivity.this.startActivity(intentGame);
                                    exit();
                                } else {
                                    ToastUtils.showMsg(JsbActivity.this, getResources().getString(R.string.please_set_a_4_digit_password));
                                    Intent intent = new Intent();
                                    intent.setClass(JsbActivity.this, SetPseudoCodeMActivity.class);
                                    JsbActivity.this.startActivity(intent);
                                    exit();
                                }
                            }
                            //当用户输入的密码和记事本密码不相等
                            else if (!inputCode.equals(userCode)) {
                                pwcount = pwcount + 1;
                                if (isNewEntry) {
                                    JsbBean jsbBean = new JsbBean();
                                    jsbBean.setContent(inputCode);
                                    jsbBean.setTime(format.format(date));
                                    JSBlist.add(Iposi, jsbBean);
                                } else {
                                    JSBlist.get(Iposi).setContent(inputCode);
                                    JSBlist.get(Iposi).setTime(format.format(date));
                                }
                                setcc();
                                //手机震动
                                PathUtils.shakePhone(1, JsbActivity.this);
                                //达密码到错误次数，自动锁屏密保
                                if (pwcount >= 5) {
                                    userData.setSecurityStatus(false);
                                    userLiteOrm.save(userData);
                                    securityLock();
                                }
                                //入侵者摄像
                                if (userData.isIntrusionStatus())
                                    cameraView.captureImage();
                            }
                            //当用户输入的密码和记事本密码相等
                            else if (inputCode.equals(userCode)) {
                                // Only a four-character stored password unlocks; a matching
                                // password of any other length sends the user to
                                // ModifyPassNWordActivity.
                                if (userCode.length() == 4) {
                                    userData.setPasSatatus(0);
                                    userData.setSecurityStatus(true);
                                    userLiteOrm.save(userData);
                                    Intent intentGame = new Intent(JsbActivity.this, MainActivity.class);
                                    intentGame.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    JsbActivity.this.startActivity(intentGame);
                                    exit();
                                } else {
                                    ToastUtils.showMsg(JsbActivity.this, getResources().getString(R.string.please_set_a_4_digit_password));
                                    Intent intent = new Intent();
                                    intent.setClass(JsbActivity.this, ModifyPassNWordActivity.class);
                                    JsbActivity.this.startActivity(intent);
                                    exit();
                                }
                            }
                        }

                        //未开伪装时
                        //当用户输入的密码和记事本密码不相等
                        else if (!inputCode.equals(userCode)) {
                            pwcount = pwcount + 1;
                            if (isNewEntry) {
                                JsbBean jsbBean = new JsbBean();
                                jsbBean.setContent(inputCode);
                                jsbBean.setTime(format.format(date));
                                JSBlist.add(Iposi, jsbBean);
                            } else {
                                JSBlist.get(Iposi).setContent(inputCode);
                                JSBlist.get(Iposi).setTime(format.format(date));
                            }
                            setcc();
                            //手机震动
                            PathUtils.shakePhone(1, JsbActivity.this);
                            //达密码到错误次数，自动锁屏密保
                            if (pwcount >= 5) {
                                userData.setSecurityStatus(false);
                                userLiteOrm.save(userData);
                                securityLock();
                            }
                            //入侵者摄像
                            if (userData.isIntrusionStatus())
                                cameraView.captureImage();
                        }
                        //当用户输入的密码和记事本密码相等
                        else if (inputCode.equals(userCode)) {
                            if (userCode.length() == 4) {
                                userData.setPasSatatus(0);
                                userData.setSecurityStatus(true);
                                userLiteOrm.save(userData);
                                Intent intentGame = new Intent(JsbActivity.this, MainActivity.class);
                                intentGame.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                JsbActivity.this.startActivity(intentGame);
                                exit();
                            } else {
                                ToastUtils.showMsg(JsbActivity.this, getResources().getString(R.string.please_set_a_4_digit_password));
                                Intent intent = new Intent();
                                intent.setClass(JsbActivity.this, ModifyPassNWordActivity.class);
                                JsbActivity.this.startActivity(intent);
                                exit();
                            }
                        }
                    }
                }
                // Runs after every press except one that returned early because security status
                // was false.
                onEvent(JsbActivity.this, "djqrmm", "点击确认密码");
            }
        });

        // Only onImage does work: each captured frame is written as a JPEG into the directory from
        // PathUtils.getFirstSecretary_Invasion().
        cameraView.addCameraKitListener(new CameraKitEventListener() {
            @Override
            public void onEvent(CameraKitEvent event) {

            }

            @Override
            public void onError(CameraKitError error) {
            }

            @Override
            public void onImage(CameraKitImage image) {
                // The file name is eight characters from RandomCharData plus ".jpg", so each
                // capture gets a new file name.
                String FirstSecretary_Invasion = PathUtils.getFirstSecretary_Invasion() + RandomCharData.createRandomCharData(8) + ".jpg";
                PathUtils.saveBitmap(image.getBitmap(), FirstSecretary_Invasion);
            }

            @Override
            public void onVideo(CameraKitVideo video) {

            }
        });

        tx_ssjs_t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gesture unlock opens ConfirmLockActivity only when a gesture pseudo-code is
                // stored; otherwise it only shows a toast.
                if (userData.getGestureLockPseudocode() != null) {
                    Intent intent = new Intent();
                    intent.setClass(JsbActivity.this, ConfirmLockActivity.class);
                    JsbActivity.this.startActivity(intent);
                    exit();
                } else {
                    ToastUtils.showMsg(JsbActivity.this, getResources().getString(R.string.no_set_gesture_unlock));
                }
            }
        });

        // Opens the tapped note for editing: isNewEntry is false and Iposi is the tapped position,
        // so the next confirm overwrites that entry in place.
        jsb_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int posi, long id) {
                String content = JSBlist.get(posi).getContent();
                isNewEntry = false;
                Iposi = posi;
                ed_password.setText(content);
                la_bj.setVisibility(View.GONE);
                la_bj2.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Loads userData and the albums for the current pass state, opens the lock dialog if security
     * is off, shows a tip on the first run, then decodes the note list and binds a new adapter. It
     * also runs again when EventBus message 273 arrives.
     */
    @Override
    protected void initData() {
        //用户数据
        userLiteOrm = PathUtils.initLiteOrmUserData(JsbActivity.this);
        userData = userLiteOrm.queryById("0", UserData.class);

        //相册初始化数据
        try {
            albumLiteOrm = PathUtils.initLiteOrmAlbumData(JsbActivity.this);
            // Albums are selected by PasSatatus, compared as a string, and ordered by sortid, so
            // state 0 and state 1 each see their own album set.
            QueryBuilder where = new QueryBuilder<>(Album.class).whereEquals("PasSatatus", "" + userData.getPasSatatus()).appendOrderAscBy("sortid");
            AlbumData = albumLiteOrm.cascade().query(where);
            // For each album whose lock status is false, setAllAlbumLockStatus(false) is applied
            // and the whole list is saved again inside the loop; any exception here, including a
            // null userData, is printed and skipped.
            for (int i = 0; i < AlbumData.size(); i++) {
                if (AlbumData.get(i).isAlbumLockStatus() != true) {
                    AlbumData.get(i).setAllAlbumLockStatus(false);
                    albumLiteOrm.cascade().save(AlbumData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //当密保没开启的时候
        try {
            // Opens the lock dialog as soon as data loads if the security status was left false,
            // for example after five failures in an earlier instance.
            if (userData.isSecurityStatus() != true) {
                securityLock();
            }
        } catch (Exception e) {
        }

        //读取SharedPreferences里面的存的数据
        SharedPreferences sharesa = getSharedPreferences("shares_jsb", Context.MODE_PRIVATE);
        boolean isFirstRun = sharesa.getBoolean("isFirstRuns_jsb", true);
        SharedPreferences.Editor ea = sharesa.edit();
        if (isFirstRun) {
            //保将数据到SharedPreferences中去
            ea.putBoolean("isFirstRuns_jsb", false);
            ea.commit();
            JsbTs();
        }


        //记事本列表
        SharedPreferences JSBList = getSharedPreferences("JSB_List", Context.MODE_PRIVATE);
        // A missing key returns the default empty string and leaves JSBlist as the empty list it
        // already is.
        String JSBlist_Set = JSBList.getString("JSB_LIST_DATA", "");
        if (JSBlist_Set != "") {
            JSBlist = new Gson().fromJson(JSBlist_Set, new TypeToken<List<JsbBean>>() {
            }.getType());
        }
        // The adapter is built on the list object held at this point, which is why it is created
        // after JSBlist may have been replaced by the decoded list.
        mAdapter = new JsbAdapter(JsbActivity.this, this.JSBlist);
        jsb_list.setAdapter(mAdapter);
    }

    //存到SP数据中保存
    public void setcc() {
        SharedPreferences JSBList = getSharedPreferences("JSB_List", Context.MODE_PRIVATE);
        String JSBlist_Set = new Gson().toJson(JSBlist);
        SharedPreferences.Editor JSBList_Edit = JSBList.edit();
        JSBList_Edit.putString("JSB_LIST_DATA", JSBlist_Set);
        JSBList_Edit.commit();
        mAdapter.notifyDataSetChanged();
        la_bj.setVisibility(View.VISIBLE);
        la_bj2.setVisibility(View.GONE);
    }

    //第一次提示框
    private void JsbTs() {
        final CustomDialog mDialog = new CustomDialog(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, R.layout.dialog_jsb_ts, R.style.Theme_dialog, Gravity.CENTER, 0);
        mDialog.setCancelable(true);
        Button bt_confirm = (Button) mDialog.findViewById(R.id.bt_confirm);
        mDialog.show();
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    //密保锁屏
    private void securityLock() {
        if (securityLockDialog != null) {
            if (securityLockDialog.isShowing()) {
                securityLockDialog.dismiss();
                securityLockDialog = null;
            }
        }
        securityLockDialog = new CustomDialog(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, R.layout.dialog_locking, R.style.Theme_dialog, Gravity.CENTER, 0);
        securityLockDialog.setCancelable(true);
        Button bt_secretguard = (Button) securityLockDialog.findViewById(R.id.bt_secretguard);
        securityLockDialog.show();
        bt_secretguard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The security-question dialog opens before the lock dialog is dismissed.
                securityverification();
                securityLockDialog.dismiss();
            }
        });
    }


    //密保验证
    private void securityverification() {
        final CustomDialog mDialog = new CustomDialog(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, R.layout.dialog_secret, R.style.Theme_dialog, Gravity.CENTER, 0);
        mDialog.setCancelable(false);
        Button bt_confirm = (Button) mDialog.findViewById(R.id.bt_confirm);
        final TextView ed_securityquestion = (TextView) mDialog.findViewById(R.id.ed_securityquestion);
        final EditText ed_securityanswer = (EditText) mDialog.findViewById(R.id.ed_securityanswer);
        final TextView tx_securityanswer = (TextView) mDialog.findViewById(R.id.tx_securityanswer);
        ImageView im_gb = (ImageView) mDialog.findViewById(R.id.im_gb);
        LinearLayout la_gb = (LinearLayout) mDialog.findViewById(R.id.la_gb);

        ed_securityquestion.setText("" + userData.getSecurityQuestion());

        if ((getResources().getString(R.string.when_is_your_birthday)).equals("" + userData.getSecurityQuestion())) {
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
                onEvent(JsbActivity.this, "djrqxz", "点击日期选择");
            }
        });

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String questions = ed_securityquestion.getText().toString().trim();
                String answer = ed_securityanswer.getText().toString().trim();
                String securityQuestion = userData.getSecurityQuestion();
                String securityAnswer = userData.getSecurityAnswer();

                // Both the question shown in the dialog (trimmed) and the typed answer must equal
                // the stored values; a match sets security status to true, saves it, and leads to
                // AgainSetPassWordActivity to set a new password.
                if (questions.equals(securityQuestion) && answer.equals(securityAnswer)) {
                    userData.setSecurityStatus(true);
                    userLiteOrm.save(userData);
                    Intent intent = new Intent();
                    intent.setClass(JsbActivity.this, AgainSetPassWordActivity.class);
                    JsbActivity.this.startActivity(intent);
                    exit();
                    mDialog.dismiss();
                } else {
                    ToastUtils.showMsg(JsbActivity.this, getResources().getString(R.string.password_error_please_re_enter));
                }
                onEvent(JsbActivity.this, "djjsmbqr", "点击解锁密保确认");
            }
        });

        im_gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                onEvent(JsbActivity.this, "djjsmbgb", "点击解锁密保关闭");
            }
        });

        la_gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                onEvent(JsbActivity.this, "djjsmbgb", "点击解锁密保关闭");
            }
        });

    }

    //日历控件
    public void myCalendar(final TextView tx_securityanswer, final EditText ed_securityanswer) {
        final CustomDialog mDialog = new CustomDialog(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, R.layout.view_slide_calendar, R.style.Theme_dialog, Gravity.CENTER, 0);
        mDialog.setCancelable(true);
        Button bt_qx = (Button) mDialog.findViewById(R.id.bt_qx);
        Button bt_delete = (Button) mDialog.findViewById(R.id.bt_delete);
        CalendarView year = (CalendarView) mDialog.findViewById(R.id.year);
        CalendarView month = (CalendarView) mDialog.findViewById(R.id.month);
        CalendarView day = (CalendarView) mDialog.findViewById(R.id.day);
        ArrayList<String> year_data = new ArrayList<>();
        ArrayList<String> month_data = new ArrayList<>();
        ArrayList<String> day_data = new ArrayList<>();

        //获取当前年份
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        // The year list runs from 1970 to the current year inclusive, so in year Y it holds Y −
        // 1969 entries; days are always 1 to 31 whatever the month.
        int dates = Integer.parseInt(formatter.format(curDate));
        for (int i = 1970; i <= dates; i++) {
            year_data.add("" + i);
        }
        for (int j = 1; j <= 12; j++) {
            month_data.add("" + j);
        }
        for (int k = 1; k <= 31; k++) {
            day_data.add("" + k);
        }

        //初始化数据
        year.setData(year_data);
        month.setData(month_data);
        day.setData(day_data);

        //把时间选择器设置在中心
        years = "" + year_data.get(year_data.size() / 2);
        months = "" + month_data.get(month_data.size() / 2);
        days = "" + day_data.get(day_data.size() / 2);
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
                onEvent(JsbActivity.this, "djrqxzqx", "点击日期选择取消");
            }
        });
        bt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer is built as year, year label, month, month label, day, day label with
                // no zero padding; for example 6 and 16 stay "6" and "16", so the stored answer
                // has to match that form exactly.
                tx_securityanswer.setText(years + getResources().getString(R.string.year) + months + getResources().getString(R.string.month) + days + getResources().getString(R.string.day));
                ed_securityanswer.setText(years + getResources().getString(R.string.year) + months + getResources().getString(R.string.month) + days + getResources().getString(R.string.day));
                mDialog.dismiss();
                onEvent(JsbActivity.this, "djrqxzqr", "点击日期选择确认");
            }
        });
    }
    /**
     * Unregistering here matches the registration in initView, so EventBus stops delivering
     * messages to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册
        EventBus.getDefault().unregister(this);
    }

    //由于是订阅者 在这里要设置其线程模式 默认是POSTING的
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(Message message) {
        switch (message.what) {
            case 22442820:
                //修改
                int i = (int) message.obj;
                // Same effect as tapping the list item at index i.
                String content = JSBlist.get(i).getContent();
                isNewEntry = false;
                Iposi = i;
                ed_password.setText(content);
                la_bj.setVisibility(View.GONE);
                la_bj2.setVisibility(View.VISIBLE);
                break;
            case 22442821:
                //删除
                Delete((int) message.obj);
                break;
            case 10066329:
                // The finishAll call happens only when the user's scroll status is set; otherwise
                // this message is ignored.
                if (userData.isScrollStatus())
                    PublicWay.finishAll();
                break;
            case 273:
                // Reloads everything, including a new adapter, and can reopen the lock dialog if
                // security status is false.
                initData();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation first; on confirm it removes the entry at index zs and persists the
     * list through setcc, which refreshes the adapter again and shows the list panel.
     */
    private void Delete(int zs) {
        final CustomDialog mDialog = new CustomDialog(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, R.layout.dialog_delete_bj, R.style.Theme_dialog, Gravity.CENTER, 0);
        mDialog.setCancelable(true);
        Button bt_qx = (Button) mDialog.findViewById(R.id.bt_qx);
        Button bt_delete = (Button) mDialog.findViewById(R.id.bt_delete);
        mDialog.show();

        bt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSBlist.remove(zs);
                mAdapter.notifyDataSetChanged();
                setcc();
                mDialog.dismiss();
            }
        });

        bt_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    //设置返回键的监听器
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                PublicWay.finishAll();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        cameraView.start();
    }

    @Override
    protected void onPause() {
        cameraView.stop();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void initKeyView() {

    }


}
