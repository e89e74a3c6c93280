/*
 * Decides what the app's launch screen shows and where it sends the user next, based on a
 * first-run flag and a stored user record. initData reads the flag from shared preferences, waits
 * on a background thread, and posts an EventBus Message. eventMessage receives that Message on the
 * main thread and takes one of two paths. On the first run it shows an image guide whose last page
 * reveals an enter button; that button checks permissions, wipes the app's external folder and
 * opens password setup. On later runs it checks permissions, loads user record "0" through LiteOrm
 * and picks a screen from that record's flags, application status and password length.
 */
package com.dratavio.firstsecretary.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.litesuits.orm.LiteOrm;
import com.ph.permissions.HPermissions;
import com.ph.permissions.OnPermission;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.util.CustomDialog;
import com.dratavio.firstsecretary.util.FileUtils;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.PermissionUtil;
import com.dratavio.firstsecretary.util.PermissionUtils;
import com.dratavio.firstsecretary.util.PublicWay;
import com.dratavio.firstsecretary.util.RxPermissionsUtils;
import com.dratavio.firstsecretary.util.ToastUtils;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends BaseActivity {

    LinearLayout la_kpy;
    /**
     * Frame that holds the guide banner. It is made visible only by the first-run message (66337)
     * and hidden again by the later-run message (66338).
     */
    FrameLayout fl_kp;
    /**
     * Banner that pages through the guide images. Its data, adapter and page listener are all
     * attached in eventMessage, not in initView.
     */
    private XBanner bannerX;
    Button bt_enter;//进入按钮
    /**
     * Set on every routing attempt from PathUtils.initLiteOrmUserData and then used for the single
     * lookup by id "0".
     */
    LiteOrm userLiteOrm;
    /**
     * The user record that every routing decision reads. It is reassigned on each attempt, so its
     * value after one attempt has no effect on the next.
     */
    UserData userData;
    private PermissionUtils mPermissionUtils;

    @Override
    protected void initView() {
        // Registers as the subscriber before initData posts its delayed Message; a Message posted
        // while nothing is registered reaches no eventMessage call, and the screen would stay as
        // initView left it.
        EventBus.getDefault().register(WelcomeActivity.this);
        fl_kp = (FrameLayout) findViewById(R.id.fl_kp);
        // Starts hidden so a returning user never sees the guide frame; only case 66337 turns it
        // on.
        fl_kp.setVisibility(View.GONE);
        bannerX = (XBanner) findViewById(R.id.banner_w);
        // Cube page transition, page indicator shown and no auto-play, so the user swipes through
        // the guide by hand and reaches the last page on their own.
        bannerX.setPageTransformer(Transformer.Cube);
        bannerX.setPointsIsVisible(true);//是否显示导航
        bannerX.setmAutoPlayAble(false);//关闭自动切换

        bt_enter = (Button) findViewById(R.id.bt_enter);
        // Kept hidden until onPageSelected reports the last guide page, so the click handler below
        // can only fire from that page.
        bt_enter.setVisibility(View.GONE);//隐藏按钮
    }

    @Override
    protected void initEvent() {
        // Runs only on the first-run path, because the button becomes visible only on the guide's
        // last page. Both version branches end the same way once permissions are held: delete the
        // app folder, open SetPassWordActivity, then call exit().
        bt_enter.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SdCardPath")
            @Override
            public void onClick(View v) {
                //按系统版本区分权限申请方式
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    // Build.VERSION_CODES.M is API 23 and the test is strict, so this HPermissions
                    // branch runs on API 24 and up. API 23 and lower take the RxPermissionsUtils
                    // branch further down.
                    HPermissions.with(WelcomeActivity.this).permission(Manifest.permission.CAMERA)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .permission(Manifest.permission.INTERNET)
                            .request(new OnPermission() {
                                @Override
                                public void hasPermission( List<String> granted, boolean all) {
                                    // all is true only when every requested permission was
                                    // granted; a partial grant falls to the toast below and leaves
                                    // the user on the guide.
                                    if (all) {
                                        try {
                                            // Removes the FirstSecretary folder under the external
                                            // storage root so setup starts without earlier files.
                                            // Any exception is printed and swallowed, so a failed
                                            // delete still moves on to password setup.
                                            FileUtils.deleteFile(new File(Environment.getExternalStorageDirectory().getPath() + "/FirstSecretary"));//删除此应用的文件目录
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // The setup screen opens before exit() is called, so the
                                        // new screen is already queued when this one goes away.
                                        Intent intent = new Intent();
                                        intent.setClass(WelcomeActivity.this, SetPassWordActivity.class);
                                        startActivity(intent);
                                        exit();
                                    } else {
                                        // Partial grant: the user stays on the last guide page,
                                        // and the button can be pressed again to retry the
                                        // request.
                                        ToastUtils.showMsg(WelcomeActivity.this, getResources().getString(R.string.open_permission));
                                    }
                                }

                                @Override
                                public void noPermission(List<String> denied, boolean never) {
                                    // Both the denied and the never-ask-again case only show a
                                    // toast here, unlike the later-run path, which opens the
                                    // settings dialog for never-ask-again.
                                    if (never) {
                                        ToastUtils.showMsg(WelcomeActivity.this, getResources().getString(R.string.open_permission));
                                    } else {
                                        ToastUtils.showMsg(WelcomeActivity.this, getResources().getString(R.string.open_permission));
                                    }
                                }
                            });
                } else {
                    // Pre-API-24 branch. It tests only the permissionsREAD group. If anything in
                    // that group is missing, it shows a toast and asks for a longer list that also
                    // holds audio, vibrate and package-delete permissions. Once the group is held,
                    // it goes straight to the same folder wipe and setup as above.
                    if (RxPermissionsUtils.lacksPermissions(WelcomeActivity.this, RxPermissionsUtils.permissionsREAD)) {
                        ToastUtils.showMsg(WelcomeActivity.this, getResources().getString(R.string.open_permission));
                        RxPermissionsUtils.setPermissions(WelcomeActivity.this, new RxPermissionsUtils.IPermissions() {
                            @Override
                            public void agree() {

                            }

                            @Override
                            public void refuse() {

                            }
                        }, Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.INTERNET,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                                Manifest.permission.VIBRATE,
                                Manifest.permission.REQUEST_DELETE_PACKAGES);
                    } else {
                        // Same wipe as the newer-version branch; an exception here is printed and
                        // does not block the navigation that follows.
                        try {
                            FileUtils.deleteFile(new File(Environment.getExternalStorageDirectory().getPath() + "/FirstSecretary"));//删除此应用的文件目录
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent();
                        intent.setClass(WelcomeActivity.this, SetPassWordActivity.class);
                        startActivity(intent);
                        exit();
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Private preferences file "share" (mode 0 is MODE_PRIVATE). A missing isFirstRun key
        // reads as true, so a fresh install or cleared data counts as a first run.
        SharedPreferences userSettings = getSharedPreferences("share", 0);
        //用户判断是否第一次使用APP
        boolean isFirstRun = userSettings.getBoolean("isFirstRun", true);
        // The editor is created on both paths but only written to on the first-run path.
        SharedPreferences.Editor editor = userSettings.edit();
        //首次运行显示引导页，否则直接进入
        if (isFirstRun) {
            // The flag is cleared and committed synchronously before the guide appears. The guide
            // is therefore shown once only: if the user leaves before tapping enter, the next
            // launch takes the later-run path.
            editor.putBoolean("isFirstRun", false);
            editor.commit();
            // A worker thread waits 3000 ms and then posts code 66337. The post comes from the
            // worker, but the MAIN thread mode on eventMessage brings the view work back to the UI
            // thread.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // If the sleep is interrupted, the stack trace is printed and the Message
                        // is still posted, just earlier.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A plain android.os.Message used only as an event object carrying the code in
                    // what; it is never sent through a Handler.
                    Message message = new Message();
                    message.what = 66337;
                    EventBus.getDefault().post(message);
                }
            }.start();
        } else {
            // Later runs wait only 100 ms before posting 66338, so permission checks and routing
            // start almost at once.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message message = new Message();
                    message.what = 66338;
                    EventBus.getDefault().post(message);
                }
            }.start();
        }
    }

    /**
     * Runs on the main thread whatever thread posted, which the view changes and startActivity
     * calls below rely on. The switch has no default, so a Message whose what matches neither code
     * does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) //接收消息
    public void eventMessage(Message message) {
        switch (message.what) {
            case 66337:
                // First-run case. It shows the frame, builds the guide image list for the current
                // language, and wires the banner's adapter and page listener to that same list.
                fl_kp.setVisibility(View.VISIBLE);
                // Final so the adapter and the page listener below can capture it. The list's size
                // decides which page counts as the last one.
                final ArrayList<Integer> image = new ArrayList<>();
                Configuration config = getResources().getConfiguration();
                // Tests whether the configured locale's language contains "en". For example "en"
                // picks the five _us images, and "zh" or any other language picks the default
                // five.
                if (config.locale.getLanguage().contains("en")) {//判断为英文
                    image.add(R.mipmap.start_1_us);//添加引导图
                    image.add(R.mipmap.start_2_us);//添加引导图
                    image.add(R.mipmap.start_3_us);//添加引导图
                    image.add(R.mipmap.start_4_us);//添加引导图
                    image.add(R.mipmap.start_5_us);//添加引导图
                } else {
                    image.add(R.mipmap.start_1);//添加引导图
                    image.add(R.mipmap.start_2);//添加引导图
                    image.add(R.mipmap.start_3);//添加引导图
                    image.add(R.mipmap.start_4);//添加引导图
                    image.add(R.mipmap.start_5);//添加引导图
                }
                // The banner gets the image list as its data and null for the second argument; the
                // adapter below draws each page from the same list by position.
                bannerX.setData(image, null);
                // For each page, the view is cast to ImageView, set to CENTER_CROP and given the
                // resource at that position. An exception, such as a failed cast, is printed and
                // the page is left as is.
                bannerX.setmAdapter(new XBanner.XBannerAdapter() {
                    @Override
                    public void loadBanner(XBanner banner, Object model, View view, int position) {
                        try {
                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                            ((ImageView) view).setImageResource(image.get(position));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Set on the banner's inner ViewPager so the enter button follows the selected
                // page.
                bannerX.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // With five images, selecting position 4 gives 4 + 1 == 5, so the button
                        // shows. Swiping back to position 3 gives 4 != 5 and hides it again.
                        if ((position + 1) == image.size()) {
                            bt_enter.setVisibility(View.VISIBLE);//显示按钮
                        } else {
                            bt_enter.setVisibility(View.GONE);//隐藏按钮
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                break;
            case 66338:
                // Later-run case. The guide stays hidden, and the same API-24 split as the enter
                // button decides how permissions are asked; once they are held, the user goes to
                // the stored screen instead of setup.
                fl_kp.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    HPermissions.with(WelcomeActivity.this).permission(Manifest.permission.CAMERA)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .permission(Manifest.permission.INTERNET)
                            .request(new OnPermission() {
                                @Override
                                public void hasPermission( List<String> granted, boolean all) {
                                    // Routing runs only when every requested permission is
                                    // granted; otherwise a toast is shown and nothing else
                                    // happens.
                                    if (all) {
                                        try {
                                            // Opens the user database and loads record id "0". Any
                                            // exception from here down to the last branch is
                                            // caught below and sends the user to password setup.
                                            userLiteOrm = PathUtils.initLiteOrmUserData(WelcomeActivity.this);//初始化用户数据
                                            userData = userLiteOrm.queryById("0", UserData.class);
                                            // When the verification status flag is set,
                                            // MainActivity opens with NEW_TASK and CLEAR_TASK.
                                            // Those flags clear the current task, this activity
                                            // included, so this branch does not call exit().
                                            if (userData.isPasswordVerificationStatus()) {
                                                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                            } else {
                                                // A password or security answer that is empty or
                                                // null means setup is not finished. "".equals(x) is
                                                // false for null, so the separate == null tests
                                                // cover null values. Setup must be complete because
                                                // later branches call getPassword().length().
                                                if ("".equals(userData.getPassword()) || userData.getPassword() == null || "".equals(userData.getSecurityAnswer()) || userData.getSecurityAnswer() == null) {//判断是否设置密码
                                                    Intent intent = new Intent();
                                                    intent.setClass(WelcomeActivity.this, SetPassWordActivity.class);
                                                    startActivity(intent);
                                                    exit();
                                                } else {
                                                    Intent intent;
                                                    //判断应用状态
                                                    if (userData.getApplicationStatus() == 1) {//天气版
                                                        // The password length alone picks the weather
                                                        // variant. For example "1234" (length 4) opens
                                                        // ThemeWeatherNActivity, and "abc12" (length 5) or
                                                        // "12" opens ThemeWeatherActivity.
                                                        if (userData.getPassword().length() == 4) {
                                                            //数字版
                                                            intent = new Intent();
                                                            intent.setClass(WelcomeActivity.this, ThemeWeatherNActivity.class);
                                                            startActivity(intent);
                                                            exit();
                                                        } else {
                                                            //文字版
                                                            intent = new Intent();
                                                            intent.setClass(WelcomeActivity.this, ThemeWeatherActivity.class);
                                                            startActivity(intent);
                                                            exit();
                                                        }
                                                    } else {
                                                        // Status 2: calculator screen; the password length
                                                        // is not checked.
                                                        if (userData.getApplicationStatus() == 2) {//计算器版
                                                            intent = new Intent();
                                                            intent.setClass(WelcomeActivity.this, CalculatorActivity.class);
                                                            startActivity(intent);
                                                            exit();
                                                        } else {
                                                            // Status 3 opens its own screen, again without a
                                                            // length check.
                                                            if (userData.getApplicationStatus() == 3) {//百度版
                                                                intent = new Intent();
                                                                intent.setClass(WelcomeActivity.this, BaiduActivity.class);
                                                                startActivity(intent);
                                                                exit();
                                                            } else {
                                                                // Status 4 opens GGActivity.
                                                                if (userData.getApplicationStatus() == 4) {//GG版
                                                                    intent = new Intent();
                                                                    intent.setClass(WelcomeActivity.this, GGActivity.class);
                                                                    startActivity(intent);
                                                                    exit();
                                                                } else {
                                                                    // Status 5 opens JsbActivity; this is the last
                                                                    // status with its own screen.
                                                                    if (userData.getApplicationStatus() == 5) {//金山词霸
                                                                        intent = new Intent();
                                                                        intent.setClass(WelcomeActivity.this, JsbActivity.class);
                                                                        startActivity(intent);
                                                                        exit();
                                                                    } else {
                                                                        // Any other status, such as 0, reaches the lock
                                                                        // screens. The gesture flag decides whether a stored
                                                                        // gesture can be used at all.
                                                                        if (userData.isGestureLockPseudocodeStatus()) {
                                                                            // The gesture flag is on but no gesture value is
                                                                            // stored, so it falls back to the password confirm
                                                                            // screen, picked by password length as in the
                                                                            // weather case.
                                                                            if (userData.getGestureLockPseudocode() == null) {
                                                                                if (userData.getPassword().length() == 4) {
                                                                                    //数字版
                                                                                    intent = new Intent();
                                                                                    intent.setClass(WelcomeActivity.this, ConfirmPwNActivity.class);
                                                                                    startActivity(intent);
                                                                                    exit();
                                                                                } else {
                                                                                    //文字版
                                                                                    intent = new Intent();
                                                                                    intent.setClass(WelcomeActivity.this, ConfirmPwActivity.class);
                                                                                    startActivity(intent);
                                                                                    exit();
                                                                                }
                                                                            } else {
                                                                                // The gesture flag is on and a gesture value is
                                                                                // stored, so the gesture confirm screen opens.
                                                                                intent = new Intent();
                                                                                intent.setClass(WelcomeActivity.this, ConfirmLockActivity.class);//进入手势页面
                                                                                startActivity(intent);
                                                                                exit();
                                                                            }
                                                                        } else {
                                                                            // The gesture flag is off, so the password length
                                                                            // alone decides. For example status 0 with password
                                                                            // "1234" opens ConfirmPwNActivity, and "pass1" opens
                                                                            // ConfirmPwActivity.
                                                                            if (userData.getPassword().length() == 4) {
                                                                                //数字版
                                                                                intent = new Intent();
                                                                                intent.setClass(WelcomeActivity.this, ConfirmPwNActivity.class);
                                                                                startActivity(intent);
                                                                                exit();
                                                                            } else {
                                                                                //文字版
                                                                                intent = new Intent();
                                                                                intent.setClass(WelcomeActivity.this, ConfirmPwActivity.class);
                                                                                startActivity(intent);
                                                                                exit();
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }

                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            // Covers a failure to open the database, a failed
                                            // lookup, or a getter that throws, for instance when
                                            // the lookup gives no record and the first call on it
                                            // throws NullPointerException. Each of these ends in
                                            // password setup.
                                            e.printStackTrace();
                                            Intent intent = new Intent();
                                            intent.setClass(WelcomeActivity.this, SetPassWordActivity.class);
                                            startActivity(intent);
                                            exit();
                                        }
                                    } else {
                                        // Partial grant: a toast is shown and the screen stays
                                        // blank, since this path has no button to retry with.
                                        ToastUtils.showMsg(WelcomeActivity.this, getResources().getString(R.string.open_permission));
                                    }
                                }

                                @Override
                                public void noPermission(List<String> denied, boolean never) {
                                    // When the user chose never ask again, the request cannot be
                                    // shown again, so the settings dialog opens. A plain denial
                                    // shows only a toast.
                                    if (never) {
                                        Permissions();
                                    } else {
                                        ToastUtils.showMsg(WelcomeActivity.this, getResources().getString(R.string.open_permission));
                                    }
                                }
                            });
                } else {
                    // Pre-API-24 branch. If the permissionsREAD group is incomplete, a toast is
                    // shown and the longer list is requested; otherwise it routes at once in the
                    // else block below.
                    if (RxPermissionsUtils.lacksPermissions(WelcomeActivity.this, RxPermissionsUtils.permissionsREAD)) {
                        ToastUtils.showMsg(WelcomeActivity.this, getResources().getString(R.string.open_permission));
                        RxPermissionsUtils.setPermissions(WelcomeActivity.this, new RxPermissionsUtils.IPermissions() {
                            @Override
                            public void agree() {
                                // agree() checks the permissionsREAD group again and routes only
                                // when the whole group is now held; otherwise nothing happens.
                                if (!RxPermissionsUtils.lacksPermissions(WelcomeActivity.this, RxPermissionsUtils.permissionsREAD)) {
                                    try {
                                        // Same routing as in the HPermissions branch above:
                                        // verification flag, setup completeness, status 1 to 5,
                                        // then the gesture or password confirm screens.
                                        userLiteOrm = PathUtils.initLiteOrmUserData(WelcomeActivity.this);//初始化用户数据
                                        userData = userLiteOrm.queryById("0", UserData.class);
                                        if (userData.isPasswordVerificationStatus()) {
                                            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                        } else {
                                            // Same setup-completeness test as above; it must come
                                            // before any length check on the password.
                                            if ("".equals(userData.getPassword()) || userData.getPassword() == null || "".equals(userData.getSecurityAnswer()) || userData.getSecurityAnswer() == null) {//判断是否设置密码
                                                Intent intent = new Intent();
                                                intent.setClass(WelcomeActivity.this, SetPassWordActivity.class);
                                                startActivity(intent);
                                                exit();
                                            } else {
                                                Intent intent;
                                                //判断应用状态
                                                if (userData.getApplicationStatus() == 1) {//天气版
                                                    if (userData.getPassword().length() == 4) {
                                                        //数字版
                                                        intent = new Intent();
                                                        intent.setClass(WelcomeActivity.this, ThemeWeatherNActivity.class);
                                                        startActivity(intent);
                                                        exit();
                                                    } else {
                                                        //文字版
                                                        intent = new Intent();
                                                        intent.setClass(WelcomeActivity.this, ThemeWeatherActivity.class);
                                                        startActivity(intent);
                                                        exit();
                                                    }
                                                } else {
                                                    if (userData.getApplicationStatus() == 2) {//计算器版
                                                        intent = new Intent();
                                                        intent.setClass(WelcomeActivity.this, CalculatorActivity.class);
                                                        startActivity(intent);
                                                        exit();
                                                    } else {
                                                        if (userData.getApplicationStatus() == 3) {//百度版
                                                            intent = new Intent();
                                                            intent.setClass(WelcomeActivity.this, BaiduActivity.class);
                                                            startActivity(intent);
                                                            exit();
                                                        } else {
                                                            if (userData.getApplicationStatus() == 4) {//GG版
                                                                intent = new Intent();
                                                                intent.setClass(WelcomeActivity.this, GGActivity.class);
                                                                startActivity(intent);
                                                                exit();
                                                            } else {
                                                                if (userData.getApplicationStatus() == 5) {//金山词霸
                                                                    intent = new Intent();
                                                                    intent.setClass(WelcomeActivity.this, JsbActivity.class);
                                                                    startActivity(intent);
                                                                    exit();
                                                                } else {
                                                                    // Statuses outside 1 to 5 again: the gesture flag
                                                                    // and whether a gesture is stored choose between the
                                                                    // gesture screen and the password screens.
                                                                    if (userData.isGestureLockPseudocodeStatus()) {
                                                                        if (userData.getGestureLockPseudocode() == null) {
                                                                            if (userData.getPassword().length() == 4) {
                                                                                //数字版
                                                                                intent = new Intent();
                                                                                intent.setClass(WelcomeActivity.this, ConfirmPwNActivity.class);
                                                                                startActivity(intent);
                                                                                exit();
                                                                            } else {
                                                                                //文字版
                                                                                intent = new Intent();
                                                                                intent.setClass(WelcomeActivity.this, ConfirmPwActivity.class);
                                                                                startActivity(intent);
                                                                                exit();
                                                                            }
                                                                        } else {
                                                                            intent = new Intent();
                                                                            intent.setClass(WelcomeActivity.this, ConfirmLockActivity.class);//进入手势页面
                                                                            startActivity(intent);
                                                                            exit();
                                                                        }
                                                                    } else {
                                                                        if (userData.getPassword().length() == 4) {
                                                                            //数字版
                                                                            intent = new Intent();
                                                                            intent.setClass(WelcomeActivity.this, ConfirmPwNActivity.class);
                                                                            startActivity(intent);
                                                                            exit();
                                                                        } else {
                                                                            //文字版
                                                                            intent = new Intent();
                                                                            intent.setClass(WelcomeActivity.this, ConfirmPwActivity.class);
                                                                            startActivity(intent);
                                                                            exit();
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        // As in the other copy, any exception while loading or
                                        // reading the record sends the user to password setup.
                                        e.printStackTrace();
                                        Intent intent = new Intent();
                                        intent.setClass(WelcomeActivity.this, SetPassWordActivity.class);
                                        startActivity(intent);
                                        exit();
                                    }
                                }
                            }

                            @Override
                            public void refuse() {
                                // A refusal opens the settings dialog rather than a toast.
                                Permissions();//跳转设置
                            }
                        }, Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.INTERNET,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                                Manifest.permission.VIBRATE,
                                Manifest.permission.REQUEST_DELETE_PACKAGES);
                    } else {
                        // Permissions already held before API 24: routes at once with the same
                        // decision chain as the two copies above.
                        try {
                            userLiteOrm = PathUtils.initLiteOrmUserData(WelcomeActivity.this);//初始化用户数据
                            userData = userLiteOrm.queryById("0", UserData.class);
                            // The verification flag is checked first, so it wins over every status
                            // and lock setting.
                            if (userData.isPasswordVerificationStatus()) {
                                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                if ("".equals(userData.getPassword()) || userData.getPassword() == null || "".equals(userData.getSecurityAnswer()) || userData.getSecurityAnswer() == null) {//判断是否设置密码
                                    Intent intent = new Intent();
                                    intent.setClass(WelcomeActivity.this, SetPassWordActivity.class);
                                    startActivity(intent);
                                    exit();
                                } else {
                                    Intent intent;
                                    //判断应用状态
                                    if (userData.getApplicationStatus() == 1) {//天气版
                                        if (userData.getPassword().length() == 4) {
                                            //数字版
                                            intent = new Intent();
                                            intent.setClass(WelcomeActivity.this, ThemeWeatherNActivity.class);
                                            startActivity(intent);
                                            exit();
                                        } else {
                                            //文字版
                                            intent = new Intent();
                                            intent.setClass(WelcomeActivity.this, ThemeWeatherActivity.class);
                                            startActivity(intent);
                                            exit();
                                        }
                                    } else {
                                        if (userData.getApplicationStatus() == 2) {//计算器版
                                            intent = new Intent();
                                            intent.setClass(WelcomeActivity.this, CalculatorActivity.class);
                                            startActivity(intent);
                                            exit();
                                        } else {
                                            if (userData.getApplicationStatus() == 3) {//百度版
                                                intent = new Intent();
                                                intent.setClass(WelcomeActivity.this, BaiduActivity.class);
                                                startActivity(intent);
                                                exit();
                                            } else {
                                                if (userData.getApplicationStatus() == 4) {//GG版
                                                    intent = new Intent();
                                                    intent.setClass(WelcomeActivity.this, GGActivity.class);
                                                    startActivity(intent);
                                                    exit();
                                                } else {
                                                    if (userData.getApplicationStatus() == 5) {//金山词霸
                                                        intent = new Intent();
                                                        intent.setClass(WelcomeActivity.this, JsbActivity.class);
                                                        startActivity(intent);
                                                        exit();
                                                    } else {
                                                        // Only reached for statuses outside 1 to 5; the
                                                        // gesture screen opens only when the flag is on and
                                                        // a gesture value is stored.
                                                        if (userData.isGestureLockPseudocodeStatus()) {
                                                            if (userData.getGestureLockPseudocode() == null) {
                                                                if (userData.getPassword().length() == 4) {
                                                                    //数字版
                                                                    intent = new Intent();
                                                                    intent.setClass(WelcomeActivity.this, ConfirmPwNActivity.class);
                                                                    startActivity(intent);
                                                                    exit();
                                                                } else {
                                                                    //文字版
                                                                    intent = new Intent();
                                                                    intent.setClass(WelcomeActivity.this, ConfirmPwActivity.class);
                                                                    startActivity(intent);
                                                                    exit();
                                                                }
                                                            } else {
                                                                intent = new Intent();
                                                                intent.setClass(WelcomeActivity.this, ConfirmLockActivity.class);//进入手势页面
                                                                startActivity(intent);
                                                                exit();
                                                            }
                                                        } else {
                                                            if (userData.getPassword().length() == 4) {
                                                                //数字版
                                                                intent = new Intent();
                                                                intent.setClass(WelcomeActivity.this, ConfirmPwNActivity.class);
                                                                startActivity(intent);
                                                                exit();
                                                            } else {
                                                                //文字版
                                                                intent = new Intent();
                                                                intent.setClass(WelcomeActivity.this, ConfirmPwActivity.class);
                                                                startActivity(intent);
                                                                exit();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions on this path also end in password setup, so a missing or
                            // unreadable record is treated like a first setup.
                            e.printStackTrace();
                            Intent intent = new Intent();
                            intent.setClass(WelcomeActivity.this, SetPassWordActivity.class);
                            startActivity(intent);
                            exit();
                        }
                    }
                }
                break;
        }
    }

    //跳转设置
    private void Permissions() {
        //弹出自定义dialog
        final CustomDialog dialog = new CustomDialog(WelcomeActivity.this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, R.layout.dialog_permissions, R.style.Theme_dialog, Gravity.CENTER, 0);
        // Not cancelable, so the confirm button is the only way out that the shown code provides.
        dialog.setCancelable(false);
        Button bt_confirm = dialog.findViewById(R.id.bt_confirm);//确定
        dialog.show();
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands off to PermissionUtil.gotoPermission with this activity, then calls
                // PublicWay.finishAll. Both run on a single tap, in that order.
                PermissionUtil.gotoPermission(WelcomeActivity.this);
                PublicWay.finishAll();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy(), matching the registration in initView. A delayed
        // Message that arrives after this point has no subscriber here.
        EventBus.getDefault().unregister(WelcomeActivity.this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutResID() {
        // Layout resource for this screen; it holds the fl_kp, banner_w and bt_enter views that
        // initView looks up.
        return R.layout.activity_welcome;
    }
}
