/*
 * Drives the start-up and lock screens under Robolectric and checks each screen started and each
 * value stored. start builds a screen and records its controller. next takes the next started
 * intent, destroys finished screens (all of them on FLAG_ACTIVITY_CLEAR_TASK) and checks the
 * target. follow chains those two steps. restart closes everything and lets WelcomeActivity route
 * a non-first start. Tests share the stored user row, toast history and static switches, which
 * setUp resets.
 */
package com.dratavio.firstsecretary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.fragment.SetupFragment;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.util.MSensorCallbackUtil;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.PublicWay;
import com.dratavio.firstsecretary.util.ToastUtils;
import com.litesuits.orm.LiteOrm;
import com.stx.xhb.xbanner.XBanner;
import com.zyyoona7.lock.GestureLockLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Start-up and lock screens as the app joins them: first run, routing at each start, password, visitor code,
 * gesture and secret-question unlock.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupLockTest {

    /**
     * type indexes this array by digit value: for '7', '7' - '0' = 7 selects R.id.seven. Only the
     * characters 0 to 9 are valid.
     */
    private static final int[] KEYS = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five,
            R.id.six, R.id.seven, R.id.eight, R.id.nine};

    private Application app;
    /**
     * Holds every screen built by start, so that next and closeAll can destroy it. Destroyed
     * entries stay in the list and are skipped.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Every permission the manifest requests is granted up front, so no permission prompt
        // interrupts a screen under test.
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // MainActivity's free-space check sees room (its server calls go to the closed port that pom.xml sets).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // ToastUtils drops a message equal to the last one within 2 s, also one from the previous test.
        ToastUtils.showMsg(app, "");
        // These static switches keep their values between tests, so each test sets them to the
        // same starting values here.
        MainActivity.bgqx = MainActivity.bgqx1 = SetupFragment.xx91 = true;
        MainActivity.banben = 0;
    }

    @After
    public void tearDown() {
        // EventBus is process-wide: a main-thread delivery left queued here would stall its later ones, and
        // screens left registered would receive later tests' messages.
        idle();
        closeAll();
    }

    /**
     * The isDestroyed check skips screens that next or an earlier closeAll already destroyed, so
     * each one is destroyed only once.
     */
    private void closeAll() {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
    }

    @Test
    public void firstRunGuidePasswordAndSecretQuestionOpenTheVault() throws Exception {
        final WelcomeActivity welcome = start(WelcomeActivity.class, launchIntent());
        // The guide container appears only after WelcomeActivity's delayed post runs, so the test
        // polls for it instead of checking at once.
        waitFor(() -> welcome.findViewById(R.id.fl_kp).getVisibility() == View.VISIBLE);
        // The first-run flag is already cleared once the guide shows, so a later start takes the
        // routing path.
        assertFalse(app.getSharedPreferences("share", 0).getBoolean("isFirstRun", true));
        View enter = welcome.findViewById(R.id.bt_enter);
        assertEquals(View.GONE, enter.getVisibility());
        ((XBanner) welcome.findViewById(R.id.banner_w)).getViewPager().setCurrentItem(4);
        idle();
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        idle();

        Activity setPassword = follow(SetPassWordActivity.class);
        // A mismatched pair stores nothing and shows the inconsistency toast. The matching pair
        // that follows is saved.
        twice(setPassword, "1234", "1243");
        assertEquals(app.getString(R.string.passwords_are_inconsistent_please_confirm_the_password), ShadowToast.getTextOfLatestToast());
        twice(setPassword, "1234", "1234");
        assertEquals("1234", user().getPassword());

        Activity secretGuard = follow(SecretGuardActivity.class);
        secretGuard.findViewById(R.id.tx_securityanswers).performClick();
        // After the answer dialog closes through bt_delete, the stored answer still ends in month
        // 7, day 16, as checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_delete).performClick();
        secretGuard.findViewById(R.id.bt_confirmss).performClick();
        Intent main = next(MainActivity.class);
        // Because of the clear-task flag, next destroys every screen built so far, as the system
        // would.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        UserData user = user();
        assertEquals(app.getString(R.string.when_is_your_birthday), user.getSecurityQuestion());
        assertTrue(user.getSecurityAnswer().endsWith("7" + app.getString(R.string.month) + "16" + app.getString(R.string.day)));
        assertFalse(user.isPasswordVerificationStatus());

        // Next start: a 4-digit password asks on the keypad, and opens the owner's vault.
        Activity keypad = start(ConfirmPwNActivity.class, restart(ConfirmPwNActivity.class));
        type(keypad, "1234");
        next(MainActivity.class);
        // Opening with the owner's password stores pass status 0. The visitor test below shows the
        // visitor code stores 1.
        assertEquals(0, user().getPasSatatus());
    }

    @Test
    public void secretQuestionIsPickedFromTheListAndChangedInSettings() throws Exception {
        UserData user = new UserData();
        user.setPassword("secret");
        db().save(user);
        Activity guard = start(SecretGuardActivity.class, null);
        // Row 1 of the question list is the father's-name question, as the assertion below
        // confirms.
        pick(guard.findViewById(R.id.im_dxs), 1);
        ((EditText) guard.findViewById(R.id.ed_securityanswers)).setText("老王");
        guard.findViewById(R.id.bt_confirmss).performClick();
        next(MainActivity.class);
        assertEquals(app.getString(R.string.what_is_your_fathers_name), user().getSecurityQuestion());
        assertEquals("老王", user().getSecurityAnswer());

        MainActivity main = start(MainActivity.class, null);
        // idle lets the settings tab's fragment attach before its rows are clicked.
        main.findViewById(R.id.tab_sz).performClick();
        idle();
        main.findViewById(R.id.la_modifymb).performClick();
        Activity change = follow(AgainSetSecretGuardActivity.class);
        // Row 2 is the best-friend question, which the forgotten-password dialog shows later in
        // this test.
        pick(change.findViewById(R.id.im_dx_m), 2);
        ((EditText) change.findViewById(R.id.ed_securityanswer_m)).setText("小张");
        // Switched to the birthday question, the text typed for the other one is no answer.
        pick(change.findViewById(R.id.im_dx_m), 0);
        change.findViewById(R.id.bt_confirm_m).performClick();
        assertEquals(app.getString(R.string.answer_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        pick(change.findViewById(R.id.im_dx_m), 2);
        ((EditText) change.findViewById(R.id.ed_securityanswer_m)).setText("小张");
        change.findViewById(R.id.bt_confirm_m).performClick();
        // A non-empty answer to the chosen question is accepted, and the screen closes.
        assertTrue(change.isFinishing());

        // Locked after five wrong passwords: the forgotten-password dialog asks the new question.
        user = user();
        // A false security status is the stored lockout that five wrong passwords produce in the
        // next test, so ConfirmPwActivity opens with its locked dialog.
        user.setSecurityStatus(false);
        db().save(user);
        start(ConfirmPwActivity.class, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_secretguard).performClick();
        Dialog secret = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.who_is_your_best_friend),
                ((TextView) secret.findViewById(R.id.ed_securityquestion)).getText().toString());
        ((EditText) secret.findViewById(R.id.ed_securityanswer)).setText("老王");
        secret.findViewById(R.id.bt_confirm).performClick();
        // The old answer no longer unlocks, because only the answer to the new question is
        // accepted.
        assertEquals(app.getString(R.string.password_error_please_re_enter), ShadowToast.getTextOfLatestToast());
        ((EditText) secret.findViewById(R.id.ed_securityanswer)).setText("小张");
        secret.findViewById(R.id.bt_confirm).performClick();
        next(AgainSetPassWordActivity.class);
    }

    /**
     * Each restart checks one routing rule, and each step builds on the previous stored state. A
     * four-digit password goes to the keypad and a text password to ConfirmPw. An active gesture
     * goes to ConfirmLock, application status 3 goes to Baidu, and the verification flag set true
     * goes straight to MainActivity. With that flag false and an empty answer, the route is
     * SetPassWord.
     */
    @Test
    public void eachStartRoutesByTheStoredSettings() throws Exception {
        UserData user = saved("1234");
        restart(ConfirmPwNActivity.class);
        user.setPassword("secret");
        db().save(user);
        restart(ConfirmPwActivity.class);
        user.setGestureLockPseudocodeStatus(true);
        user.setGestureLockPseudocode("[0, 1, 2, 5]");
        db().save(user);
        restart(ConfirmLockActivity.class);
        user.setApplicationStatus(3);
        db().save(user);
        restart(BaiduActivity.class);
        user.setPasswordVerificationStatus(true);
        db().save(user);
        restart(MainActivity.class);
        user.setPasswordVerificationStatus(false);
        user.setSecurityAnswer("");
        db().save(user);
        restart(SetPassWordActivity.class);
    }

    @Test
    public void wrongPasswordsCountDownLockAfterFiveAndTheSecretQuestionResetsThePassword() throws Exception {
        UserData user = saved("secret");
        user.setIntrusionStatus(true);
        db().save(user);
        Activity lock = start(ConfirmPwActivity.class, null);
        // Files are counted before the attempt because the intrusion directory can already hold
        // files from earlier runs.
        int before = new File(PathUtils.getFirstSecretary_Invasion()).list().length;
        enter(lock, "secreT");
        // The message after the first miss is the prefix, then 4 (five tries minus one), then the
        // times string.
        assertEquals(app.getString(R.string.the_password_is_wrong_you_can_enter) + 4 + app.getString(R.string.times),
                ShadowToast.getTextOfLatestToast());
        // A non-null pattern means the wrong password also set off a patterned vibration.
        assertNotNull(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        assertEquals(before + 1, new File(PathUtils.getFirstSecretary_Invasion()).list().length);
        // These four misses make five in total, which stores the lockout and opens the dialog.
        for (String wrong : new String[]{"a", "b", "c", "d"}) {
            enter(lock, wrong);
        }
        assertFalse(user().isSecurityStatus());
        Dialog locked = ShadowDialog.getLatestDialog();
        assertNotNull(locked.findViewById(R.id.bt_secretguard));
        enter(lock, "secret");
        // Once locked, even the right password starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The lockout is stored: the screen opened again, its dialog cancelled, still refuses the password.
        Activity again = start(ConfirmPwActivity.class, null);
        ShadowDialog.getLatestDialog().cancel();
        enter(again, "secret");
        assertNull(shadowOf(app).getNextStartedActivity());

        locked.findViewById(R.id.bt_secretguard).performClick();
        Dialog secret = ShadowDialog.getLatestDialog();
        ((EditText) secret.findViewById(R.id.ed_securityanswer)).setText("老李");
        secret.findViewById(R.id.bt_confirm).performClick();
        assertEquals(app.getString(R.string.password_error_please_re_enter), ShadowToast.getTextOfLatestToast());
        ((EditText) secret.findViewById(R.id.ed_securityanswer)).setText("老王");
        secret.findViewById(R.id.bt_confirm).performClick();

        Activity reset = follow(AgainSetPassWordActivity.class);
        twice(reset, "newpass", "newpass");
        next(MainActivity.class);
        user = user();
        assertEquals("newpass", user.getPassword());
        // Resetting the password also lifts the lockout.
        assertTrue(user.isSecurityStatus());
        assertEquals(0, user.getPasSatatus());
    }

    @Test
    public void visitorCodeOpensTheVisitorVaultOnlyInVisitorMode() throws Exception {
        UserData user = saved("secret");
        user.setPseudocode("guest");
        db().save(user);
        Activity lock = start(ConfirmPwActivity.class, null);
        // With visitor mode off, the visitor code opens nothing.
        enter(lock, "guest");
        assertNull(shadowOf(app).getNextStartedActivity());
        enter(lock, "secret");
        next(MainActivity.class);
        assertEquals(0, user().getPasSatatus());

        // Only with visitor mode on does the same code open MainActivity, and it stores pass
        // status 1.
        user.setPseudocodeStatus(true);
        db().save(user);
        enter(start(ConfirmPwActivity.class, null), "guest");
        next(MainActivity.class);
        assertEquals(1, user().getPasSatatus());
    }

    @Test
    public void settingsSwitchesAreStoredAndTakeEffectAtTheNextStart() throws Exception {
        saved("1234");
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_sz).performClick();
        idle();
        // Each click on this row flips the stored verification flag at once: first to true, so the
        // next restart goes straight to MainActivity, then back to false.
        main.findViewById(R.id.rl_mmyz).performClick();
        assertTrue(user().isPasswordVerificationStatus());
        main = start(MainActivity.class, restart(MainActivity.class));
        main.findViewById(R.id.tab_sz).performClick();
        idle();
        main.findViewById(R.id.rl_mmyz).performClick();
        assertFalse(user().isPasswordVerificationStatus());
        // Switched back on with a password in place: the shell reloads, so it keeps no stale copy to save later.
        assertFalse(main.userData.isPasswordVerificationStatus());
        // With the flag false again, restart routes to the keypad, and typing the password starts
        // MainActivity.
        type(start(ConfirmPwNActivity.class, restart(ConfirmPwNActivity.class)), "1234");

        main = start(MainActivity.class, next(MainActivity.class));
        main.findViewById(R.id.tab_sz).performClick();
        idle();
        main.findViewById(R.id.rl_glpseudocde).performClick();
        Activity set = follow(SetLockViewActivity.class);
        GestureLockLayout pad = set.findViewById(R.id.l_gesture_lock_view);
        // The pattern is drawn twice, as entry and confirmation, before it is stored as the string
        // of dot indexes.
        draw(pad, 0, 1, 2, 5);
        draw(pad, 0, 1, 2, 5);
        assertEquals("[0, 1, 2, 5]", user().getGestureLockPseudocode());
        Activity lock = start(ConfirmLockActivity.class, restart(ConfirmLockActivity.class));
        GestureLockLayout verify = lock.findViewById(R.id.l_gesture_lock_view_lock);
        // A three-dot prefix of the stored pattern opens nothing. The full pattern opens
        // MainActivity.
        draw(verify, 0, 1, 2);
        assertNull(shadowOf(app).getNextStartedActivity());
        draw(verify, 0, 1, 2, 5);
        next(MainActivity.class);
    }

    @Test
    public void visitorCodeAndPasswordFormsCheckTheirInputBeforeSaving() throws Exception {
        saved("1234");
        Activity visitor = start(SetPseudoCodeActivity.class, null);
        // A visitor code equal to the password is refused. The four letters "gues" are refused
        // with password_not_4, and "5678" is saved.
        twice(visitor, "1234", "1234");
        assertEquals(app.getString(R.string.lock_same_as_pseudocode), ShadowToast.getTextOfLatestToast());
        twice(visitor, "gues", "gues");
        assertEquals(app.getString(R.string.password_not_4), ShadowToast.getTextOfLatestToast());
        twice(visitor, "5678", "5678");
        assertEquals("5678", user().getPseudocode());

        Activity modify = start(ModifyPassWordActivity.class, null);
        ((EditText) modify.findViewById(R.id.ed_oldpassword_set)).setText("4321");
        // With a wrong old password the stored password stays "1234". With the right one it
        // changes, and the visitor code is kept.
        twice(modify, "secret", "secret");
        assertEquals("1234", user().getPassword());
        ((EditText) modify.findViewById(R.id.ed_oldpassword_set)).setText("1234");
        twice(modify, "secret", "secret");
        assertEquals("secret", user().getPassword());
        assertEquals("5678", user().getPseudocode());

        // The Baidu disguise takes 4 digits only: the right text password leads to the keypad form.
        Activity baidu = start(BaiduActivity.class, null);
        ((EditText) baidu.findViewById(R.id.ed_password_b)).setText("secret");
        baidu.findViewById(R.id.tx_bd).performClick();
        Activity keypad = follow(ModifyPassNWordActivity.class);
        // The keypad takes an entry and then a confirmation. A mismatch shows the toast and saves
        // nothing.
        type(keypad, "2468");
        type(keypad, "2469");
        assertEquals(app.getString(R.string.passwords_are_inconsistent_please_confirm_the_password), ShadowToast.getTextOfLatestToast());
        type(keypad, "2468");
        type(keypad, "2468");
        next(MainActivity.class);
        assertEquals("2468", user().getPassword());
    }

    // ---- helpers ----

    @Test
    public void flipToExitIsForMembersAndClosesTheVaultWhenTurnedOver() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor is registered before any screen starts, so the app finds it when
        // it asks for one.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        saved("1234");
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_sz).performClick();
        idle();
        main.findViewById(R.id.la_scrollstatus).performClick();
        // A non-member who taps flip-to-exit is sent to the member centre, and the switch stays
        // off.
        next(MemberCenterActivity.class);
        assertFalse(user().isScrollStatus());

        // A member, as login and the free trial store one.
        closeAll();
        // Destroying MainActivity also removes it from PublicWay's shared list.
        assertFalse(PublicWay.activityList.contains(main));
        app.getSharedPreferences("Member_DATA", 0).edit().putString("Member__id", "1").putString("Member_state", "1")
                .putString("Member_duedate", "2099-01-01T00:00:00").putString("Member_duetimestamp", "4070908800000").commit();
        MainActivity.bgqx = true;
        main = start(MainActivity.class, null);
        main.findViewById(R.id.tab_sz).performClick();
        idle();
        main.findViewById(R.id.la_scrollstatus).performClick();
        assertTrue(user().isScrollStatus());
        // For TYPE_ORIENTATION, values[1] is pitch in degrees. 178 is close to 180, which means
        // the phone is lying face down.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION)).setValues(new float[]{0, 178, 0}).build());
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void compassUtilityKeepsNoClosedScreen() throws Exception {
        // As its usage notes show, a screen hands itself to the shared compass utility, and is later closed.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // The utility is handed the screen, which is then destroyed. The weak reference has to
        // clear, so the utility must keep no strong reference to it.
        MSensorCallbackUtil.getInstance(controller.get()).toolInitSensor();
        WeakReference<Activity> screen = new WeakReference<>(controller.destroy().get());
        controller = null;
        // The loop calls for garbage collection up to 20 times, 50 ms apart, and stops early once
        // the screen is collected.
        for (int i = 0; i < 20 && screen.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(screen.get());
    }

    private Intent launchIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * setup runs create, start and resume. visible attaches the window so views get laid out,
     * which draw and pick rely on for their positions.
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        controllers.add(controller);
        controller.setup().visible();
        idle();
        return controller.get();
    }

    /** Closes the app and starts it again (not the first run): the screen WelcomeActivity picks. */
    private Intent restart(Class<? extends Activity> expected) throws Exception {
        closeAll();
        app.getSharedPreferences("share", 0).edit().putBoolean("isFirstRun", false).commit();
        start(WelcomeActivity.class, launchIntent());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return next(expected);
    }

    private Intent next(Class<? extends Activity> expected) {
        // Each call uses up one started intent, so the calls must follow the order in which the
        // screens were started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
        // As on a device, screens that finished, or all when the task is cleared, are destroyed (and leave EventBus).
        for (ActivityController<?> controller : controllers) {
            Activity activity = controller.get();
            if (!activity.isDestroyed() && (activity.isFinishing() || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)) {
                controller.destroy();
            }
        }
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private Activity follow(Class<? extends Activity> expected) {
        return start(expected, next(expected));
    }

    /**
     * Polls up to 60 times, 100 ms apart, running the looper each time. The final assert fails the
     * test if the condition never holds.
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        // WelcomeActivity posts from a thread that sleeps 3 s on the first run, 0.1 s later on.
        for (int i = 0; i < 60 && !condition.call(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(condition.call());
    }

    private void idle() {
        // Moves the main looper's clock on by 300 ms, running every task due in that window,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private LiteOrm db() {
        // Opens the same user database the screens use, so the tests read exactly what the screens
        // store.
        return PathUtils.initLiteOrmUserData(app);
    }

    private UserData user() {
        // Both saved users and the screens' own saves land in the row with id "0", which is the
        // one user record.
        return db().queryById("0", UserData.class);
    }

    /**
     * The baseline user has the father's-name question answered "老王", which the secret-question
     * steps in these tests expect.
     */
    private UserData saved(String password) {
        UserData user = new UserData();
        user.setPassword(password);
        user.setSecurityQuestion(app.getString(R.string.what_is_your_fathers_name));
        user.setSecurityAnswer("老王");
        db().save(user);
        return user;
    }

    /**
     * This works for every form that shares these field and button ids: set password, visitor
     * code, modify password and reset password.
     */
    private void twice(Activity form, String password, String again) {
        ((EditText) form.findViewById(R.id.ed_password_set)).setText(password);
        ((EditText) form.findViewById(R.id.ed_passwords_set)).setText(again);
        form.findViewById(R.id.bt_confirm_set).performClick();
        idle();
    }

    private void enter(Activity lock, String password) {
        ((TextView) lock.findViewById(R.id.ed_password_pw)).setText(password);
        lock.findViewById(R.id.bt_confirm_pw).performClick();
        idle();
    }

    /**
     * One click is made per digit, and idle runs once after the last key so that a completed entry
     * is processed.
     */
    private void type(Activity keypad, String digits) {
        for (char c : digits.toCharArray()) {
            keypad.findViewById(KEYS[c - '0']).performClick();
        }
        idle();
    }

    /** Opens the question list from its arrow and taps the row at position. */
    private void pick(View arrow, int position) {
        arrow.performClick();
        idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_content);
        // findViewHolderForAdapterPosition only finds rows that are laid out, so the dialog is
        // first given time through idle.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private void draw(GestureLockLayout pad, int... dots) {
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < dots.length; i++) {
            View dot = pad.getChildAt(dots[i]);
            // Each touch point is a dot's centre in the pad's coordinates: a dot spanning left 0
            // to right 100 gives x = 50.
            x = (dot.getLeft() + dot.getRight()) / 2f;
            y = (dot.getTop() + dot.getBottom()) / 2f;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The first dot gets ACTION_DOWN and each later dot ACTION_MOVE. ACTION_UP at the last
        // dot's centre ends the gesture.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
