/*
 * Checks the disguise screens without any server. Each test saves a UserData row, starts
 * WelcomeActivity, takes the screen it starts, builds that screen, enters codes, and checks
 * whether MainActivity is started and which password status was stored. The main password leads to
 * status 0 and the pseudocode "5678" to status 1. The applicationStatus value picks the disguise:
 * 1 the weather screens, 2 the calculator, 3 BaiduActivity, 4 GGActivity, 5 JsbActivity. Other
 * tests cover the lock after five wrong codes and the member gate on theme switching, where
 * enabling a launcher alias and disabling WelcomeActivity changes the single launcher entry.
 */
package com.dratavio.firstsecretary.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.activity.AgainSetPassWordActivity;
import com.dratavio.firstsecretary.activity.BaiduActivity;
import com.dratavio.firstsecretary.activity.CalculatorActivity;
import com.dratavio.firstsecretary.activity.GGActivity;
import com.dratavio.firstsecretary.activity.JsbActivity;
import com.dratavio.firstsecretary.activity.MainActivity;
import com.dratavio.firstsecretary.activity.MemberCenterActivity;
import com.dratavio.firstsecretary.activity.ModifyPassNWordActivity;
import com.dratavio.firstsecretary.activity.ThemeActivity;
import com.dratavio.firstsecretary.activity.ThemeWeatherActivity;
import com.dratavio.firstsecretary.activity.ThemeWeatherNActivity;
import com.dratavio.firstsecretary.activity.WelcomeActivity;
import com.dratavio.firstsecretary.fragment.SetupFragment;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.util.PathUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 伪装主题：经 WelcomeActivity 的启动分流进入各伪装界面，输入暗码进入相册；公共解锁规则；主题切换的会员限制
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeUnlockTest {

    private Application app;
    private UserData userData;
    /**
     * Every built screen is recorded here so that tearDown can destroy it.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Grants up front the permissions the screens may check.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        app.getSharedPreferences("share", 0).edit().putBoolean("isFirstRun", false).commit();
        // Built here but not saved; each test saves it later through launch or directly, so any
        // change a test makes before that save is what the screens read.
        userData = new UserData();
        userData.setSecurityQuestion("谁是你最好的朋友？");
        userData.setSecurityAnswer("小明");
        userData.setPseudocode("5678");
        // With the pseudocode on, "5678" opens the vault with status 1.
        userData.setPseudocodeStatus(true);
        MainActivity.bgqx = MainActivity.bgqx1 = SetupFragment.xx91 = true;
        MainActivity.banben = 0;
    }

    @After
    public void tearDown() {
        MainActivity.bgqx = true;
        // EventBus 全进程共用：关闭本测试的界面，后面的测试不再收到它们
        for (ActivityController<?> controller : controllers) {
            try {
                // A screen may already have finished or failed; the exception is ignored so the
                // rest are still destroyed.
                controller.destroy();
            } catch (RuntimeException ignored) {
            }
        }
    }

    @Test
    public void weatherKeypadOpensRealVault() {
        Activity weather = launch("1234", 1, ThemeWeatherNActivity.class);
        View password = weather.findViewById(R.id.la_password);
        // The keypad stays hidden until the weather text is long-pressed.
        assertEquals(View.GONE, password.getVisibility());
        weather.findViewById(R.id.tx_weather).performLongClick();
        assertEquals(View.VISIBLE, password.getVisibility());
        // No confirm key is pressed, so the fourth digit alone sets off the check.
        for (int key : new int[]{R.id.one, R.id.two, R.id.three, R.id.four}) {
            weather.findViewById(key).performClick();
        }
        assertVault(0);
    }

    @Test
    public void weatherTextOpensVisitorVaultAndSendsTextPasswordToFourDigitSetUp() {
        Activity weather = launch("secret", 1, ThemeWeatherActivity.class);
        // The pseudocode opens the vault with status 1.
        submit(weather, "5678");
        assertVault(1);

        // A fresh launch, since the first weather screen has done its job.
        weather = launch("secret", 1, ThemeWeatherActivity.class);
        // A text main password does not open the vault here; the app sends the user to
        // ModifyPassNWordActivity to set a four-digit one, and the weather screen finishes.
        submit(weather, "secret");
        assertEquals(ModifyPassNWordActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(weather.isFinishing());
    }

    @Test
    public void calculatorComputesSumsAndOpensVaultOnDigitsAndEquals() {
        Activity calculator = launch("2468", 2, CalculatorActivity.class);
        // 1 + 2 × 3 ÷ 4 gives 2.5 only with the usual precedence: 1 + 6 ÷ 4 = 1 + 1.5; working
        // left to right would give 9 ÷ 4 = 2.25.
        press(calculator, R.id.one, R.id.tx_jia, R.id.two, R.id.tx_cheng, R.id.three, R.id.tx_chu, R.id.four, R.id.tx_deng);
        assertEquals("2.5", ((TextView) calculator.findViewById(R.id.tx_jsq)).getText().toString());
        // 12 is not the password, so it is shown as a result and no screen starts.
        press(calculator, R.id.clear, R.id.one, R.id.two, R.id.tx_deng);
        assertEquals("12", ((TextView) calculator.findViewById(R.id.tx_jsq)).getText().toString());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // The password digits followed by equals open the vault with status 0.
        press(calculator, R.id.clear, R.id.two, R.id.four, R.id.six, R.id.eight, R.id.tx_deng);
        assertVault(0);
    }

    @Test
    public void baiduSearchOpensVault() {
        Activity baidu = launch("1357", 3, BaiduActivity.class);
        ((EditText) baidu.findViewById(R.id.ed_password_b)).setText("1357");
        // Clicking tx_bd submits the search text as a code.
        baidu.findViewById(R.id.tx_bd).performClick();
        assertVault(0);
    }

    @Test
    public void googleSearchKeyOpensVault() {
        Activity gg = launch("1357", 4, GGActivity.class);
        EditText search = gg.findViewById(R.id.ed_password_g);
        search.setText("5678");
        // The keyboard's search action submits the code; the pseudocode gives status 1.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertVault(1);
    }

    @Test
    public void notepadDoneOpensVault() {
        Activity jsb = launch("1357", 5, JsbActivity.class);
        ((EditText) jsb.findViewById(R.id.ed_password_5)).setText("1357");
        jsb.findViewById(R.id.tx_wc).performClick();
        assertVault(0);
    }

    @Test
    public void lockedBaiduAndNotepadRefuseTheRightCode() {
        // Locked by five wrong codes at an earlier start: the right code opens nothing until the secret question is answered.
        userData.setSecurityStatus(false);
        // The lock is set before launch saves the row, so the disguise reads it already locked.
        Activity baidu = launch("1357", 3, BaiduActivity.class);
        ((EditText) baidu.findViewById(R.id.ed_password_b)).setText("1357");
        baidu.findViewById(R.id.tx_bd).performClick();
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // The row is saved with status 5 and JsbActivity is built directly, without going through
        // WelcomeActivity.
        userData.setApplicationStatus(5);
        PathUtils.initLiteOrmUserData(app).save(userData);
        Activity jsb = start(JsbActivity.class, null);
        ((EditText) jsb.findViewById(R.id.ed_password_5)).setText("1357");
        jsb.findViewById(R.id.tx_wc).performClick();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void fiveWrongCodesLockWithPhotosUntilSecretQuestionResets() {
        // With intrusion capture on, each wrong code adds one file to the invasion folder.
        userData.setIntrusionStatus(true);
        Activity calculator = launch("2468", 2, CalculatorActivity.class);
        File[] before = new File(PathUtils.getFirstSecretary_Invasion()).listFiles();
        for (int i = 0; i < 5; i++) {
            // "1" is wrong, so five rounds make five wrong codes.
            press(calculator, R.id.clear, R.id.one, R.id.tx_deng);
        }
        // Lets work posted by the wrong-code handling finish before the files are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before.length + 5, new File(PathUtils.getFirstSecretary_Invasion()).listFiles().length);
        assertFalse(stored().isSecurityStatus());

        // The right code is refused while the lock holds.
        press(calculator, R.id.clear, R.id.two, R.id.four, R.id.six, R.id.eight, R.id.tx_deng);
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        Dialog locking = ShadowDialog.getLatestDialog();
        // The lock dialog's secret guard button opens the question dialog; the answer matches the
        // one saved in setUp.
        locking.findViewById(R.id.bt_secretguard).performClick();
        Dialog secret = ShadowDialog.getLatestDialog();
        ((EditText) secret.findViewById(R.id.ed_securityanswer)).setText("小明");
        secret.findViewById(R.id.bt_confirm).performClick();
        // A right answer leads to AgainSetPassWordActivity and clears the lock in the stored row.
        assertEquals(AgainSetPassWordActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(stored().isSecurityStatus());
    }

    @Test
    public void memberOnlyThemesNeedMembershipAndNextStartOpensChosenDisguise() {
        userData.setPassword("2468");
        PathUtils.initLiteOrmUserData(app).save(userData);
        Activity theme = start(ThemeActivity.class, null);
        PackageManager pm = app.getPackageManager();
        ComponentName welcome = new ComponentName(app, WelcomeActivity.class);
        ComponentName calculatorAlias = new ComponentName(app, app.getPackageName() + ".MainActivity2");

        // A new UserData is no member, so the calculator tile changes nothing and offers the
        // member centre.
        theme.findViewById(R.id.fl_jsq).performClick();
        assertEquals(0, stored().getApplicationStatus());
        assertTrue(pm.getComponentEnabledSetting(calculatorAlias) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        assertEquals(MemberCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A fresh ThemeActivity is built so that it reads the row saved with member 1.
        userData.setMember(1);
        PathUtils.initLiteOrmUserData(app).save(userData);
        theme = start(ThemeActivity.class, null);
        theme.findViewById(R.id.fl_jsq).performClick();
        // Status 2 is the calculator, the same value that launch routes to CalculatorActivity.
        assertEquals(2, stored().getApplicationStatus());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(calculatorAlias));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(welcome));

        // The launcher shows the chosen disguise's name and icon, or the app's own for the default.
        int[] choices = {R.id.fl_zt, R.id.fl_tq, R.id.fl_bd, R.id.fl_gg, R.id.fl_jsb, R.id.fl_jsq};
        int[] labels = {R.string.app_name, R.string.weather_theme, R.string.baidu_theme, R.string.gg_theme,
                R.string.jsb_theme, R.string.calculator_theme};
        int[] icons = {R.mipmap.ic_launcher, R.mipmap.theme_tq, R.mipmap.theme_bd, R.mipmap.theme_gg,
                R.mipmap.theme_jsb, R.mipmap.theme_jsq};
        for (int i = 0; i < choices.length; i++) {
            // After each choice the launcher query must find exactly one entry, with that choice's
            // label and icon; the app's own entry is used for fl_zt.
            theme.findViewById(choices[i]).performClick();
            List<ResolveInfo> entries = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0);
            assertEquals(1, entries.size());
            assertEquals(app.getString(labels[i]), entries.get(0).loadLabel(pm).toString());
            assertEquals(icons[i], entries.get(0).getIconResource());
        }
        // The last choice is the calculator, so the next start through WelcomeActivity routes to
        // CalculatorActivity.
        assertEquals(CalculatorActivity.class.getName(), startThroughWelcome().getComponent().getClassName());
    }

    @Test
    public void nonMemberLosesMemberThemeWhenVaultOpens() {
        PackageManager pm = app.getPackageManager();
        ComponentName welcome = new ComponentName(app, WelcomeActivity.class);
        ComponentName calculatorAlias = new ComponentName(app, app.getPackageName() + ".MainActivity2");
        // Puts the package in the state a member's calculator choice leaves, while the saved row
        // has no membership.
        pm.setComponentEnabledSetting(calculatorAlias, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(welcome, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        userData.setPassword("2468");
        userData.setApplicationStatus(2);
        PathUtils.initLiteOrmUserData(app).save(userData);
        MainActivity.bgqx = false;

        start(MainActivity.class, null);
        // Opening the vault as a non-member resets the status to 0 and switches the launcher back
        // to WelcomeActivity.
        assertEquals(0, stored().getApplicationStatus());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(welcome));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(calculatorAlias));
    }

    /**
     * 保存用户数据，经 WelcomeActivity 启动，返回分流到的伪装界面
     */
    private Activity launch(String password, int applicationStatus, Class<? extends Activity> expected) {
        userData.setPassword(password);
        userData.setApplicationStatus(applicationStatus);
        PathUtils.initLiteOrmUserData(app).save(userData);
        // WelcomeActivity decides from the row just saved; the target is checked before it is
        // built with that same intent.
        Intent next = startThroughWelcome();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return start(expected, next);
    }

    private Intent startThroughWelcome() {
        start(WelcomeActivity.class, null);
        // Polls up to 400 times with 20 ms sleeps, about 8 seconds, since WelcomeActivity may
        // start its next screen after a delay.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("WelcomeActivity started nothing");
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // Recorded before setup, so a screen whose setup throws is still destroyed in tearDown.
        controllers.add(controller);
        return controller.setup().get();
    }

    private static void submit(Activity weather, String code) {
        ((EditText) weather.findViewById(R.id.ed_password_pw)).setText(code);
        weather.findViewById(R.id.bt_confirm_pw).performClick();
    }

    private static void press(Activity activity, int... keys) {
        for (int key : keys) {
            // Keys are clicked in the given order, one click each.
            activity.findViewById(key).performClick();
        }
    }

    private void assertVault(int pasSatatus) {
        // Takes the next started intent off the queue, so each call checks a new start.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(pasSatatus, stored().getPasSatatus());
    }

    private UserData stored() {
        // Reads the row back from the database, so it reflects what the app saved, not the test's
        // userData object.
        return PathUtils.initLiteOrmUserData(app).queryById("0", UserData.class);
    }
}
