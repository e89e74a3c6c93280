/*
 * Lets the user choose which launcher identity the app presents: the default entry or one of five
 * disguises numbered 1 to 5. It does this by enabling one launcher component and disabling another
 * through PackageManager. initView builds the six component names and finds the views, initData
 * loads the stored UserData row and marks the current choice, and onClick applies a new choice.
 * The current choice lives in the row's application status, which decides both which check mark
 * and preview are shown and which component must be switched off next. Each applied choice is
 * saved through LiteOrm and announced with an EventBus message.
 */
package com.dratavio.firstsecretary.activity;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.litesuits.orm.LiteOrm;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.util.CustomDialog;
import com.dratavio.firstsecretary.util.PathUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

public class ThemeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Check-mark images, one per choice. Every branch of initData and onClick that changes the
     * selection shows one of them and hides the other five.
     */
    ImageView im_back, im_bdxz, im_jsqxz, im_tqxz, im_ztxz, im_ggxz, im_jsbxz;
    LinearLayout la_back;
    /**
     * Clickable tiles, one per choice; initEvent routes each of them to onClick.
     */
    FrameLayout fl_zt, fl_tq, fl_jsq, fl_bd, fl_jsb, fl_gg;
    /**
     * fl_theme and fl_bj are the two preview backgrounds, and every branch that changes the
     * selection sets both together so they always describe the same choice.
     */
    FrameLayout fl_theme;
    FrameLayout fl_bj;
    /**
     * Containers toggled by language in initView: exactly one of rl_bd and rl_gg is visible after
     * it runs.
     */
    RelativeLayout rl_bd, rl_gg;
    /**
     * In-memory copy of the stored row. onClick reads its status to decide which component to
     * disable, then overwrites and saves it, so this object and the database stay in step only
     * while this activity is the one changing it.
     */
    UserData userData;
    /**
     * A single Message is reused for every post; only its what field is written, always to 273,
     * right before each post.
     */
    Message message = new Message();
    private LiteOrm userLiteOrm;
    /**
     * Component names are indexed to match the status values: mComponentNameN is the launcher
     * entry for status N (1 to 5), and mComponentNameDefault stands for status 0.
     */
    private ComponentName mComponentName1, mComponentName2, mComponentName3, mComponentName4, mComponentName5, mComponentNameDefault;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_theme;
    }

    @Override
    protected void initView() {
        // The five disguise names are built by appending to the runtime package name, so they
        // resolve against that package, while the default entry is given as the full
        // WelcomeActivity class name.
        String pkgName = getPackageName();
        mComponentName1 = new ComponentName(this, pkgName + ".MainActivity1");
        mComponentName2 = new ComponentName(this, pkgName + ".MainActivity2");
        mComponentName3 = new ComponentName(this, pkgName + ".MainActivity3");
        mComponentName4 = new ComponentName(this, pkgName + ".MainActivity4");
        mComponentName5 = new ComponentName(this, pkgName + ".MainActivity5");
        mComponentNameDefault = new ComponentName(this, "com.dratavio.firstsecretary.activity.WelcomeActivity");
        im_back = findViewById(R.id.im_back);
        la_back = findViewById(R.id.la_back);
        fl_theme = findViewById(R.id.fl_theme);
        fl_zt = findViewById(R.id.fl_zt);
        fl_tq = findViewById(R.id.fl_tq);
        fl_jsq = findViewById(R.id.fl_jsq);
        fl_bd = findViewById(R.id.fl_bd);
        fl_jsb = findViewById(R.id.fl_jsb);
        fl_gg = findViewById(R.id.fl_gg);
        im_ztxz = findViewById(R.id.im_ztxz);
        im_tqxz = findViewById(R.id.im_tqxz);
        im_jsqxz = findViewById(R.id.im_jsqxz);
        im_bdxz = findViewById(R.id.im_bdxz);
        im_jsbxz = findViewById(R.id.im_jsbxz);
        im_ggxz = findViewById(R.id.im_ggxz);
        fl_bj = findViewById(R.id.fl_bj);
        rl_bd = findViewById(R.id.rl_bd);
        rl_gg = findViewById(R.id.rl_gg);
        // The test is a substring check on the language code, so any code containing "en" takes
        // the first branch. For such locales the calculator and notepad tiles get their logo art
        // here whatever the membership, and the rl_gg row is shown in place of rl_bd.
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.contains("en")) {//国际线如果是英语，则没有百度的功能
            fl_jsq.setBackgroundResource(R.mipmap.calculator_logo);
            fl_jsb.setBackgroundResource(R.mipmap.im_jsbtb);
            rl_bd.setVisibility(View.GONE);
            rl_gg.setVisibility(View.VISIBLE);
        } else {
            rl_bd.setVisibility(View.VISIBLE);
            rl_gg.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        // im_back and la_back both end in exit(); the six tiles share this activity as listener
        // and are told apart by view id in onClick.
        im_back.setOnClickListener(this);
        la_back.setOnClickListener(this);
        fl_zt.setOnClickListener(this);
        fl_tq.setOnClickListener(this);
        fl_jsq.setOnClickListener(this);
        fl_bd.setOnClickListener(this);
        fl_jsb.setOnClickListener(this);
        fl_gg.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Loads the row with id "0". The result is dereferenced straight away, so that row must
        // exist before this screen opens. This method also uses the views found in initView, so
        // initView has to have run first.
        userLiteOrm = PathUtils.initLiteOrmUserData(this);
        userData = userLiteOrm.queryById("0", UserData.class);
        // Status 1 to 5 selects a disguise; any other value, including 0, falls to the final else
        // and shows the default. For example, status 2 shows im_jsqxz and the calculator preview,
        // using the "_us" images when the language code contains "en".
        if (userData.getApplicationStatus() == 1) {
            im_ztxz.setVisibility(View.GONE);
            im_jsqxz.setVisibility(View.GONE);
            im_tqxz.setVisibility(View.VISIBLE);
            im_bdxz.setVisibility(View.GONE);
            im_ggxz.setVisibility(View.GONE);
            im_jsbxz.setVisibility(View.GONE);
            Locale locale = getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            if (language.contains("en")) {
                fl_theme.setBackgroundResource(R.mipmap.theme_tq_us);
                fl_bj.setBackgroundResource(R.mipmap.weather_bj_us);
            } else {
                fl_theme.setBackgroundResource(R.mipmap.theme_tq);
                fl_bj.setBackgroundResource(R.mipmap.weather_bj);
            }
        } else if (userData.getApplicationStatus() == 2) {
            im_ztxz.setVisibility(View.GONE);
            im_tqxz.setVisibility(View.GONE);
            im_jsqxz.setVisibility(View.VISIBLE);
            im_bdxz.setVisibility(View.GONE);
            im_ggxz.setVisibility(View.GONE);
            im_jsbxz.setVisibility(View.GONE);
            Locale locale = getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            if (language.contains("en")) {
                fl_theme.setBackgroundResource(R.mipmap.theme_jsq_us);
                fl_bj.setBackgroundResource(R.mipmap.calculator_bj_us);
            } else {
                fl_theme.setBackgroundResource(R.mipmap.theme_jsq);
                fl_bj.setBackgroundResource(R.mipmap.calculator_bj);
            }

        } else if (userData.getApplicationStatus() == 3) {
            im_ztxz.setVisibility(View.GONE);
            im_tqxz.setVisibility(View.GONE);
            im_jsqxz.setVisibility(View.GONE);
            im_ggxz.setVisibility(View.GONE);
            im_bdxz.setVisibility(View.VISIBLE);
            im_jsbxz.setVisibility(View.GONE);
            Locale locale = getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            if (language.contains("en")) {
                // For status 3 both language branches load the same two images, so the preview
                // does not vary by locale.
                fl_theme.setBackgroundResource(R.mipmap.theme_bd);
                fl_bj.setBackgroundResource(R.mipmap.bd_bj);
            } else {
                fl_theme.setBackgroundResource(R.mipmap.theme_bd);
                fl_bj.setBackgroundResource(R.mipmap.bd_bj);
            }


        } else if (userData.getApplicationStatus() == 4) {
            im_ztxz.setVisibility(View.GONE);
            im_tqxz.setVisibility(View.GONE);
            im_jsqxz.setVisibility(View.GONE);
            im_bdxz.setVisibility(View.GONE);
            im_ggxz.setVisibility(View.VISIBLE);
            im_jsbxz.setVisibility(View.GONE);
            Locale locale = getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            if (language.contains("en")) {
                // Status 4 likewise uses one pair of images for every locale.
                fl_theme.setBackgroundResource(R.mipmap.theme_gg);
                fl_bj.setBackgroundResource(R.mipmap.gg_bj);
            } else {
                fl_theme.setBackgroundResource(R.mipmap.theme_gg);
                fl_bj.setBackgroundResource(R.mipmap.gg_bj);
            }


        } else if (userData.getApplicationStatus() == 5) {
            im_ztxz.setVisibility(View.GONE);
            im_tqxz.setVisibility(View.GONE);
            im_jsqxz.setVisibility(View.GONE);
            im_bdxz.setVisibility(View.GONE);
            im_ggxz.setVisibility(View.GONE);
            im_jsbxz.setVisibility(View.VISIBLE);
            Locale locale = getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            if (language.contains("en")) {
                fl_theme.setBackgroundResource(R.mipmap.theme_jsb_us);
                fl_bj.setBackgroundResource(R.mipmap.jsb_bj_us);
            } else {
                fl_theme.setBackgroundResource(R.mipmap.theme_jsb);
                fl_bj.setBackgroundResource(R.mipmap.jsb_bj);
            }


        } else {
            im_ztxz.setVisibility(View.VISIBLE);
            im_tqxz.setVisibility(View.GONE);
            im_jsqxz.setVisibility(View.GONE);
            im_bdxz.setVisibility(View.GONE);
            im_ggxz.setVisibility(View.GONE);
            im_jsbxz.setVisibility(View.GONE);
            Locale locale = getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            if (language.contains("en")) {
                fl_theme.setBackgroundResource(R.mipmap.theme_mr_us);
                fl_bj.setBackgroundResource(R.mipmap.mr_bj_us);
            } else {
                fl_theme.setBackgroundResource(R.mipmap.theme_mr);
                fl_bj.setBackgroundResource(R.mipmap.mr_bj);
            }

        }
        // Members get logo art on the fl_jsq, fl_bd and fl_jsb tiles; fl_gg keeps its layout
        // background here, although it is gated on membership in onClick too.
        if (userData.getMember() == 1) {
            fl_jsq.setBackgroundResource(R.mipmap.calculator_logo);
            fl_bd.setBackgroundResource(R.mipmap.bd_logo);
            fl_jsb.setBackgroundResource(R.mipmap.im_jsbtb);
        }

    }

    /**
     * Each tile runs the same sequence: update marks and preview, swap launcher components based
     * on the old status, store the new status, save, post, log. The component to disable is chosen
     * from the status before it is overwritten, so each setApplicationStatus call must stay after
     * its if chain.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {//0:默认 1:天气 2:计算器 3:百度 4:谷歌 5:记事本
            case R.id.im_back:
                exit();
                break;
            case R.id.la_back:
                exit();
                break;
            case R.id.fl_zt:
                im_ztxz.setVisibility(View.VISIBLE);
                im_tqxz.setVisibility(View.GONE);
                im_jsqxz.setVisibility(View.GONE);
                im_bdxz.setVisibility(View.GONE);
                im_ggxz.setVisibility(View.GONE);
                im_jsbxz.setVisibility(View.GONE);
                Locale locale = getResources().getConfiguration().locale;
                String language = locale.getLanguage();
                if (language.contains("en")) {
                    fl_theme.setBackgroundResource(R.mipmap.theme_mr_us);
                    fl_bj.setBackgroundResource(R.mipmap.mr_bj_us);
                } else {
                    fl_theme.setBackgroundResource(R.mipmap.theme_mr);
                    fl_bj.setBackgroundResource(R.mipmap.mr_bj);
                }


                // In every branch the new entry is enabled before the old one is disabled, so for
                // a moment both are enabled rather than neither. There is no branch for status 0,
                // so tapping the default while it is already selected changes no component but
                // still saves, posts and logs. A status outside 0 to 5 likewise leaves all
                // components untouched.
                if (userData.getApplicationStatus() == 1) {
                    enableComponent(mComponentNameDefault);
                    disableComponent(mComponentName1);
                } else if (userData.getApplicationStatus() == 2) {
                    enableComponent(mComponentNameDefault);
                    disableComponent(mComponentName2);
                } else if (userData.getApplicationStatus() == 3) {
                    enableComponent(mComponentNameDefault);
                    disableComponent(mComponentName3);
                } else if (userData.getApplicationStatus() == 4) {
                    enableComponent(mComponentNameDefault);
                    disableComponent(mComponentName4);
                } else if (userData.getApplicationStatus() == 5) {
                    enableComponent(mComponentNameDefault);
                    disableComponent(mComponentName5);
                }


                // Unlike the five disguise tiles, this one leaves the gesture-lock pseudocode flag
                // as it is.
                userData.setApplicationStatus(0);

                // The row is saved before the message is posted, so the stored status already
                // holds the new value when the event goes out.
                userLiteOrm.update(userData);
                message.what = 273;
                EventBus.getDefault().post(message);
                // onEvent is inherited. It receives this activity, a short event key and a label
                // for the chosen option.
                onEvent(this, "djmryywz", "点击默认应用伪装");

                break;
            case R.id.fl_tq:
                im_ztxz.setVisibility(View.GONE);
                im_jsqxz.setVisibility(View.GONE);
                im_tqxz.setVisibility(View.VISIBLE);
                im_bdxz.setVisibility(View.GONE);
                im_ggxz.setVisibility(View.GONE);
                im_jsbxz.setVisibility(View.GONE);
                Locale locale1 = getResources().getConfiguration().locale;
                String language1 = locale1.getLanguage();
                if (language1.contains("en")) {
                    fl_theme.setBackgroundResource(R.mipmap.theme_tq_us);
                    fl_bj.setBackgroundResource(R.mipmap.weather_bj_us);
                } else {
                    fl_theme.setBackgroundResource(R.mipmap.theme_tq);
                    fl_bj.setBackgroundResource(R.mipmap.weather_bj);
                }


                // Status 1 has no branch here: re-selecting the current disguise skips the
                // component swap but still rewrites the row.
                if (userData.getApplicationStatus() == 0) {
                    enableComponent(mComponentName1);
                    disableComponent(mComponentNameDefault);
                } else if (userData.getApplicationStatus() == 2) {
                    enableComponent(mComponentName1);
                    disableComponent(mComponentName2);
                } else if (userData.getApplicationStatus() == 3) {
                    enableComponent(mComponentName1);
                    disableComponent(mComponentName3);
                } else if (userData.getApplicationStatus() == 4) {
                    enableComponent(mComponentName1);
                    disableComponent(mComponentName4);
                } else if (userData.getApplicationStatus() == 5) {
                    enableComponent(mComponentName1);
                    disableComponent(mComponentName5);
                }

                userData.setApplicationStatus(1);
                // Choosing any disguise clears this flag; only the default tile leaves it
                // unchanged.
                userData.setGestureLockPseudocodeStatus(false);

                userLiteOrm.update(userData);
                message.what = 273;
                EventBus.getDefault().post(message);
                onEvent(this, "djtqyywz", "点击天气应用伪装");

                break;
            case R.id.fl_jsq:
                // Membership gate. Non-members get the VIP dialog and nothing else: no check mark,
                // preview, component or stored value changes.
                if (userData.getMember() == 1) {
                    im_ztxz.setVisibility(View.GONE);
                    im_tqxz.setVisibility(View.GONE);
                    im_jsqxz.setVisibility(View.VISIBLE);
                    im_bdxz.setVisibility(View.GONE);
                    im_ggxz.setVisibility(View.GONE);
                    im_jsbxz.setVisibility(View.GONE);
                    Locale locale2 = getResources().getConfiguration().locale;
                    String language2 = locale2.getLanguage();
                    if (language2.contains("en")) {
                        fl_theme.setBackgroundResource(R.mipmap.theme_jsq_us);
                        fl_bj.setBackgroundResource(R.mipmap.calculator_bj_us);
                    } else {
                        fl_theme.setBackgroundResource(R.mipmap.theme_jsq);
                        fl_bj.setBackgroundResource(R.mipmap.calculator_bj);
                    }

                    // Same swap rule as above: enable mComponentName2, then disable whichever
                    // component matches the old status, with no branch for status 2 itself.
                    if (userData.getApplicationStatus() == 0) {
                        enableComponent(mComponentName2);
                        disableComponent(mComponentNameDefault);
                    } else if (userData.getApplicationStatus() == 1) {
                        enableComponent(mComponentName2);
                        disableComponent(mComponentName1);
                    } else if (userData.getApplicationStatus() == 3) {
                        enableComponent(mComponentName2);
                        disableComponent(mComponentName3);
                    } else if (userData.getApplicationStatus() == 4) {
                        enableComponent(mComponentName2);
                        disableComponent(mComponentName4);
                    } else if (userData.getApplicationStatus() == 5) {
                        enableComponent(mComponentName2);
                        disableComponent(mComponentName5);
                    }

                    // Written only after the swap, so the if chain above still saw the previous
                    // status.
                    userData.setApplicationStatus(2);
                    userData.setGestureLockPseudocodeStatus(false);

                    userLiteOrm.update(userData);
                    message.what = 273;
                    EventBus.getDefault().post(message);
                    onEvent(this, "djjsqyywz", "点击计算器应用伪装");
                } else {
                    CustomDialog.CustomDialogVIP(ThemeActivity.this);
                }
                break;
            case R.id.fl_bd:
                // Membership gate as for the calculator tile; non-members only see the dialog.
                if (userData.getMember() == 1) {
                    im_ztxz.setVisibility(View.GONE);
                    im_tqxz.setVisibility(View.GONE);
                    im_jsqxz.setVisibility(View.GONE);
                    im_ggxz.setVisibility(View.GONE);
                    im_jsbxz.setVisibility(View.GONE);
                    im_bdxz.setVisibility(View.VISIBLE);
                    Locale locale3 = getResources().getConfiguration().locale;
                    String language3 = locale3.getLanguage();
                    if (language3.contains("en")) {
                        // Both language branches load the same preview images for this choice.
                        fl_theme.setBackgroundResource(R.mipmap.theme_bd);
                        fl_bj.setBackgroundResource(R.mipmap.bd_bj);
                    } else {
                        fl_theme.setBackgroundResource(R.mipmap.theme_bd);
                        fl_bj.setBackgroundResource(R.mipmap.bd_bj);
                    }

                    // Enables mComponentName3 and disables the component for the old status;
                    // re-selecting status 3 skips the swap.
                    if (userData.getApplicationStatus() == 0) {
                        enableComponent(mComponentName3);
                        disableComponent(mComponentNameDefault);
                    } else if (userData.getApplicationStatus() == 1) {
                        enableComponent(mComponentName3);
                        disableComponent(mComponentName1);
                    } else if (userData.getApplicationStatus() == 2) {
                        enableComponent(mComponentName3);
                        disableComponent(mComponentName2);
                    } else if (userData.getApplicationStatus() == 4) {
                        enableComponent(mComponentName3);
                        disableComponent(mComponentName4);
                    } else if (userData.getApplicationStatus() == 5) {
                        enableComponent(mComponentName3);
                        disableComponent(mComponentName5);
                    }


                    userData.setApplicationStatus(3);
                    userData.setGestureLockPseudocodeStatus(false);

                    userLiteOrm.update(userData);
                    message.what = 273;
                    EventBus.getDefault().post(message);
                    onEvent(this, "djbdyywz", "点击百度应用伪装");
                } else {
                    CustomDialog.CustomDialogVIP(ThemeActivity.this);
                }
                break;
            case R.id.fl_jsb:
                // Same membership gate; without it nothing below runs.
                if (userData.getMember() == 1) {
                    im_ztxz.setVisibility(View.GONE);
                    im_tqxz.setVisibility(View.GONE);
                    im_jsqxz.setVisibility(View.GONE);
                    im_bdxz.setVisibility(View.GONE);
                    im_ggxz.setVisibility(View.GONE);
                    im_jsbxz.setVisibility(View.VISIBLE);
                    Locale locale4 = getResources().getConfiguration().locale;
                    String language4 = locale4.getLanguage();
                    if (language4.contains("en")) {
                        fl_theme.setBackgroundResource(R.mipmap.theme_jsb_us);
                        fl_bj.setBackgroundResource(R.mipmap.jsb_bj_us);
                    } else {
                        fl_theme.setBackgroundResource(R.mipmap.theme_jsb);
                        fl_bj.setBackgroundResource(R.mipmap.jsb_bj);
                    }

                    // This tile maps to status 5 and mComponentName5, even though it comes before
                    // the status 4 tile in the switch. Re-selecting status 5 matches no branch, so
                    // components stay as they are.
                    if (userData.getApplicationStatus() == 0) {
                        enableComponent(mComponentName5);
                        disableComponent(mComponentNameDefault);
                    } else if (userData.getApplicationStatus() == 1) {
                        enableComponent(mComponentName5);
                        disableComponent(mComponentName1);
                    } else if (userData.getApplicationStatus() == 2) {
                        enableComponent(mComponentName5);
                        disableComponent(mComponentName2);
                    } else if (userData.getApplicationStatus() == 3) {
                        enableComponent(mComponentName5);
                        disableComponent(mComponentName3);
                    } else if (userData.getApplicationStatus() == 4) {
                        enableComponent(mComponentName5);
                        disableComponent(mComponentName4);
                    }

                    // Status 5 must match the mComponentName5 enabled above, because the next
                    // selection uses this value to pick the component to disable.
                    userData.setApplicationStatus(5);
                    userData.setGestureLockPseudocodeStatus(false);

                    userLiteOrm.update(userData);

                    message.what = 273;
                    EventBus.getDefault().post(message);
                    onEvent(this, "djjsbyywz", "点击记事本应用伪装");
                } else {
                    CustomDialog.CustomDialogVIP(ThemeActivity.this);
                }
                break;
            case R.id.fl_gg:
                // Same membership gate as the other paid tiles.
                if (userData.getMember() == 1) {
                    im_ztxz.setVisibility(View.GONE);
                    im_tqxz.setVisibility(View.GONE);
                    im_jsqxz.setVisibility(View.GONE);
                    im_jsbxz.setVisibility(View.GONE);
                    im_bdxz.setVisibility(View.GONE);
                    im_ggxz.setVisibility(View.VISIBLE);
                    Locale locale5 = getResources().getConfiguration().locale;
                    String language5 = locale5.getLanguage();
                    if (language5.contains("en")) {
                        // Both language branches load the same preview images for status 4.
                        fl_theme.setBackgroundResource(R.mipmap.theme_gg);
                        fl_bj.setBackgroundResource(R.mipmap.gg_bj);
                    } else {
                        fl_theme.setBackgroundResource(R.mipmap.theme_gg);
                        fl_bj.setBackgroundResource(R.mipmap.gg_bj);
                    }
                    // Enables mComponentName4 and disables the component for the old status; there
                    // is no branch for status 4 itself.
                    if (userData.getApplicationStatus() == 0) {
                        enableComponent(mComponentName4);
                        disableComponent(mComponentNameDefault);
                    } else if (userData.getApplicationStatus() == 1) {
                        enableComponent(mComponentName4);
                        disableComponent(mComponentName1);
                    } else if (userData.getApplicationStatus() == 2) {
                        enableComponent(mComponentName4);
                        disableComponent(mComponentName2);
                    } else if (userData.getApplicationStatus() == 3) {
                        enableComponent(mComponentName4);
                        disableComponent(mComponentName3);
                    } else if (userData.getApplicationStatus() == 5) {
                        enableComponent(mComponentName4);
                        disableComponent(mComponentName5);
                    }

                    // Status 4 pairs with mComponentName4, keeping the rule that the stored number
                    // names the enabled component.
                    userData.setApplicationStatus(4);
                    userData.setGestureLockPseudocodeStatus(false);

                    userLiteOrm.update(userData);

                    message.what = 273;
                    EventBus.getDefault().post(message);
                    onEvent(this, "djggyywz", "点击谷歌应用伪装");
                } else {
                    CustomDialog.CustomDialogVIP(ThemeActivity.this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the component to enabled. DONT_KILL_APP asks the system not to kill the app's process
     * because of the change, so this screen can keep running and finish its save and post.
     */
    private void enableComponent(ComponentName componentName) {
        getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Sets the component to disabled with the same flag. A disabled activity is no longer offered
     * by the launcher, which is how the previous identity disappears.
     */
    private void disableComponent(ComponentName componentName) {
        getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
}
