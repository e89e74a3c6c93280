/*
 * Runs the account screens end to end through the base class's helpers: typing into fields,
 * clicking buttons, then waiting on the latest toast, the set of requested URLs or the screen
 * finishing. Registration and login are each tried with bad input first, then checked to be
 * refused before the correct input succeeds. Logout is done from Settings on the main screen. The
 * password reset is proved by logging in with the new password.
 */
package com.dratavio.firstsecretary.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.activity.MemberLoginActivity;
import com.dratavio.firstsecretary.activity.MemberRegisterActivity;
import com.dratavio.firstsecretary.activity.MemberRetrieveActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Account jobs: register with an SMS code, log in and out, reset the password. */
public class MemberAccountTest extends MemberTestBase {

    @Test
    public void registerWithVerificationCode() throws Exception {
        MemberRegisterActivity register = open(MemberRegisterActivity.class);
        type(register, R.id.ed_sjh, "13800000001");
        register.findViewById(R.id.btn_yzm).performClick();
        // The register test passes "0" here and the reset test passes "1".
        String code = sms("13800000001", "0");
        // Appending "9" gives a code that cannot equal the one sent, so the wrong-code toast must
        // appear.
        type(register, R.id.ed_yzm, code + "9");
        type(register, R.id.ed_srmm, "pw123");
        type(register, R.id.ed_qrmm, "pw123");
        register.findViewById(R.id.btn_register).performClick();
        waitFor(() -> "验证码错误".equals(toast()));

        // Only the code changes on the same screen, so success shows that the code alone caused
        // the earlier refusal.
        type(register, R.id.ed_yzm, code);
        register.findViewById(R.id.btn_register).performClick();
        waitFor(() -> app.getString(R.string.registration_success).equals(toast()));
        // The https form of the URL is checked; an http request would leave this false.
        assertTrue(requested.contains("https://albumserver.example/Member/register"));
        assertTrue(register.isFinishing());
        // Registration goes on to the login screen.
        next(MemberLoginActivity.class);
    }

    @Test
    public void logInAndOut() throws Exception {
        account("13800000002", "right");
        MemberLoginActivity login = open(MemberLoginActivity.class);
        type(login, R.id.ed_sjh, "13800000002");
        type(login, R.id.ed_mm, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "账号或密码错误".equals(toast()));
        // A refused login must leave no member id stored.
        assertEquals("", prefs().getString("Member__id", ""));

        type(login, R.id.ed_mm, "right");
        login.findViewById(R.id.btn_login).performClick();
        // A successful login is seen as the login screen finishing, not as a toast.
        waitFor(login::isFinishing);
        assertEquals("13800000002", prefs().getString("Member_loginid", ""));
        assertTrue(requested.contains("https://albumserver.example/Member/login")); // over https, the password is not sent in clear

        main.findViewById(R.id.tab_sz).performClick();
        // The logout row may not exist until the Settings tab is built, hence the null check
        // before the visibility test.
        waitFor(() -> main.findViewById(R.id.rl_tcdl) != null && main.findViewById(R.id.rl_tcdl).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.rl_tcdl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_tc).performClick();
        // Checked right after the confirm click, with no wait.
        assertEquals("", prefs().getString("Member__id", ""));
        waitFor(() -> main.findViewById(R.id.rl_login).getVisibility() == View.VISIBLE);
        assertEquals(0, member());
    }

    @Test
    public void resetPasswordWithCode() throws Exception {
        account("13800000003", "old");
        MemberRetrieveActivity retrieve = open(MemberRetrieveActivity.class);
        type(retrieve, R.id.ed_sjh, "13800000003");
        retrieve.findViewById(R.id.btn_yzm).performClick();
        type(retrieve, R.id.ed_yzm, sms("13800000003", "1"));
        type(retrieve, R.id.ed_srmm, "new");
        type(retrieve, R.id.ed_qrmm, "new");
        retrieve.findViewById(R.id.btn_qr).performClick();
        waitFor(() -> app.getString(R.string.successfully_retrieved).equals(toast()));
        assertTrue(requested.contains("https://albumserver.example/Member/pwdreset"));
        assertTrue(retrieve.isFinishing());
        // Logs in with the new password only.
        login("13800000003", "new");
    }
}
