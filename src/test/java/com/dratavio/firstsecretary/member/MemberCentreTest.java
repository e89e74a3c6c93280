/*
 * Checks the membership features through the screens, with each test registering and logging in
 * its own phone number first. Server state is set by helpers (paidYear, serve, call) and read back
 * through the stored preferences and member(). The trial test relies on order: the trial is
 * bought, the list reloads without it, and only then is a repeat order posted on the EventBus to
 * check that it is refused. Payments are cancelled or left unpaid, and the tests assert that
 * nothing changed.
 */
package com.dratavio.firstsecretary.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.activity.ConsumptionActivity;
import com.dratavio.firstsecretary.activity.MainActivity;
import com.dratavio.firstsecretary.activity.MemberCenterActivity;
import com.dratavio.firstsecretary.activity.WifiSocketActivity;
import com.dratavio.firstsecretary.model.bean.RecordBean;
import com.dratavio.firstsecretary.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

/** Membership jobs: the card in Settings, the member centre, payments, consumption records, the members-only gates. */
public class MemberCentreTest extends MemberTestBase {

    @Test
    public void memberCardInSettings() throws Exception {
        account("13800000101", "pw");
        login("13800000101", "pw");
        main.findViewById(R.id.tab_sz).performClick();
        waitFor(() -> main.findViewById(R.id.rl_dlym_p) != null && main.findViewById(R.id.rl_dlym_p).getVisibility() == View.VISIBLE);
        // The logged-in card shows the account's phone number.
        assertEquals("13800000101", ((TextView) main.findViewById(R.id.tx_yhsjh_p)).getText().toString());

        paidYear(); // a year paid and confirmed on the server
        opened.get(0).pause().resume(); // back in the app, Settings asks for the member's status
        waitFor(() -> main.findViewById(R.id.rl_dlym_v).getVisibility() == View.VISIBLE);
        // The card shows only the date part, the first 10 characters of the stored due date.
        assertEquals(prefs().getString("Member_duedate", "").substring(0, 10), ((TextView) main.findViewById(R.id.tx_jssj)).getText().toString());
        assertEquals(1, member());
    }

    @Test
    public void freeTrialMakesMemberUntilItsDueDate() throws Exception {
        account("13800000102", "pw");
        login("13800000102", "pw");
        MemberCenterActivity centre = open(MemberCenterActivity.class);
        ListView packages = centre.findViewById(R.id.list_tc);
        waitFor(() -> packages.getAdapter() != null);
        // Four packages are listed while the trial is unused; the button names the preselected
        // first one, the trial.
        assertEquals(4, packages.getAdapter().getCount());
        assertEquals("购买(免费试用)", ((Button) centre.findViewById(R.id.bt_confirm_m)).getText().toString());

        centre.findViewById(R.id.bt_confirm_m).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_zf).performClick();
        // Waits until the due timestamp is stored as digits, so parseLong below cannot fail.
        waitFor(() -> prefs().getString("Member_duetimestamp", "").matches("\\d+"));
        // The bar is 6 × 24 × 3600 × 1000 = 518,400,000 ms, six days past now.
        assertTrue(Long.parseLong(prefs().getString("Member_duetimestamp", "")) > System.currentTimeMillis() + 6 * 24 * 3600 * 1000L);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(prefs().getString("Member_duedate", "").substring(0, 10), ((TextView) done.findViewById(R.id.tx_jssj)).getText().toString());
        waitFor(() -> !MainActivity.bgqx); // the app's own recount from the stored due date
        assertEquals(1, member());

        // The trial is granted once: the list reloads without it, and a second order is refused.
        waitFor(() -> packages.getAdapter().getCount() == 3);
        // With the trial gone, the default selection and the button label move to the next
        // package.
        assertEquals("购买(月卡)", ((Button) centre.findViewById(R.id.bt_confirm_m)).getText().toString());
        // Kept so the refused second order can be shown not to move the due date.
        String due = prefs().getString("Member_duedate", "");
        Message again = new Message(); // a second trial order, as from a stale list
        again.what = 18118740;
        // The order names the logged-in member from the stored id.
        again.obj = "{\"userid\":\"" + prefs().getString("Member__id", "") + "\",\"tcid\":\"1\",\"paytype\":\"0\"}";
        EventBus.getDefault().post(again);
        waitFor(() -> "免费试用只能领取一次".equals(toast()));
        // The refused order leaves the stored due date unchanged.
        assertEquals(due, prefs().getString("Member_duedate", ""));
    }

    @Test
    public void weChatAndAlipayPaymentsEndUnpaid() throws Exception {
        account("13800000103", "pw");
        login("13800000103", "pw");
        MemberCenterActivity centre = open(MemberCenterActivity.class);
        ListView packages = centre.findViewById(R.id.list_tc);
        waitFor(() -> packages.getAdapter() != null);
        // Row 1 is picked, the first package after the trial.
        packages.getAdapter().getView(1, null, packages).performClick(); // 月卡
        centre.findViewById(R.id.bt_confirm_m).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_zf).performClick(); // WeChat, the default
        Thread.sleep(1100);
        // WeChat is not installed; had it been, it would answer through WXPayEntryActivity
        WXPayEntryActivity weChat = open(WXPayEntryActivity.class);
        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        // The entry screen gets a response with errCode -2 and must finish itself.
        weChat.onResp(cancelled);
        assertTrue(weChat.isFinishing());
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.im_tc) != null); // payment failed

        centre.findViewById(R.id.bt_confirm_m).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Selects the other payment row in the same sheet before paying.
        sheet.findViewById(R.id.rl_zfb).performClick();
        sheet.findViewById(R.id.bt_zf).performClick();
        long end = System.currentTimeMillis() + 2000; // the Alipay SDK answers without paying
        // The condition only turns true at the deadline, so this keeps the looper running for the
        // full two seconds.
        waitFor(() -> System.currentTimeMillis() > end);
        assertNotEquals(1, member());
        // The unpaid state is stored as the string "null", not as an empty value.
        assertEquals("null", prefs().getString("Member_duedate", ""));
        // The server's own status check must agree that no due date was set.
        assertTrue(call("/Member/chkStatus", "userid=" + prefs().getString("Member__id", "")).contains("\"duedate\":\"null\""));
    }

    @Test
    public void consumptionRecordsOverTwoPages() throws Exception {
        account("13800000104", "pw");
        login("13800000104", "pw");
        // Answers only the record query, choosing the page by whether the request body asks for
        // curpage=2; every other path gets null.
        serve((path, body) -> "/Member/qryPageMemberConsum".equals(path) ? records(body.contains("curpage=2")) : null);
        ConsumptionActivity records = open(ConsumptionActivity.class);
        ListView list = records.findViewById(R.id.list_jl);
        waitFor(() -> list.getAdapter() != null);
        // Page one holds ten records.
        assertEquals(10, list.getAdapter().getCount());

        // Moves to the tenth row, the last of page one, so the pull below starts at the end of the
        // list.
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pullUp(records.findViewById(R.id.xrefreshview_c));
        // Two seconds of looper time let the load-more work posted by the pull run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> list.getAdapter().getCount() == 11);
        // Index 10 is the single record from page two.
        assertEquals("季卡", ((RecordBean) list.getAdapter().getItem(10)).getTcname());
    }

    /** A page of the member's eleven paid orders, 10 a page: ten 月卡, then one 季卡. */
    static String records(boolean second) {
        // One row string is built and repeated: ten copies for page one, one for page two.
        // totalPages is "2" in both answers.
        String row = "{\"tcname\":\"" + (second ? "季卡" : "月卡") + "\",\"effectivetime\":\"2031-01-01\",\"invalidtime\":\"2031-01-31\","
                + "\"paytype\":\"1\",\"paytime\":\"2031-01-01 10:00:00\",\"orderno\":\"T0001\",\"payamount\":\"12\"}";
        // Records(false) gives ten 月卡 rows and records(true) one 季卡 row, matching the eleven rows
        // the paging test expects.
        return "{\"status\":\"000\",\"data\":{\"totalPages\":\"2\",\"Record\":[" + String.join(",", Collections.nCopies(second ? 1 : 10, row)) + "]}}";
    }

    @Test
    public void membersOnlyFeatureGated() throws Exception {
        account("13800000105", "pw");
        login("13800000105", "pw");
        main.findViewById(R.id.tab_sz).performClick();
        waitFor(() -> main.findViewById(R.id.rl_wifi) != null);
        // As a non-member, this row leads to the member centre.
        main.findViewById(R.id.rl_wifi).performClick();
        trial(next(MemberCenterActivity.class)); // the gate's member centre, where the trial makes a member
        main.findViewById(R.id.rl_wifi).performClick();
        // After the trial the same row opens the Wi-Fi screen.
        assertEquals(WifiSocketActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A finger drawn up the list, as to load more. */
    static void pullUp(View view) {
        long t = SystemClock.uptimeMillis();
        // The gesture shares downTime t, with events 20 ms apart; the finger goes from y=300 up to
        // y=100 and lifts there.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 250, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 100, 0));
    }
}
