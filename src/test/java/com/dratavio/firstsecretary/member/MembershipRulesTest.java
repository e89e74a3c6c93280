/*
 * Checks the membership rules against the server from MemberTestBase: an expired due date, a
 * payment that counts only once the server reports a paid status, a frozen account, and a record
 * page that is not listed twice after a refresh. The app-wide refresh is set off by posting a
 * Message with what 273 on the default EventBus. The tests wait for MainActivity.bgqx to become
 * false again as the sign that the refresh has finished. Member level is read through member()
 * from the stored UserData row "0".
 */
package com.dratavio.firstsecretary.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.activity.ConsumptionActivity;
import com.dratavio.firstsecretary.activity.MainActivity;
import com.dratavio.firstsecretary.activity.MemberCenterActivity;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.wxapi.WXPayEntryActivity;
import com.litesuits.orm.LiteOrm;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The rules the member jobs rest on: due date and state, the frozen account, the trial once, paging, the selection. */
public class MembershipRulesTest extends MemberTestBase {

    @Test
    public void passedDueDateEndsMembershipAndItsFeatures() throws Exception {
        account("13800000301", "pw");
        login("13800000301", "pw");
        LiteOrm users = PathUtils.initLiteOrmUserData(app);
        UserData user = users.queryById("0", UserData.class);
        // The scroll feature is switched on first, so the assertion at the end shows that the
        // expiry switched it off.
        user.setScrollStatus(true);
        users.save(user);
        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        // The due timestamp is set to 24 hours ago; commit writes it at once, so the refresh
        // posted below already reads it.
        prefs().edit().putString("Member_duedate", "2020-01-01T00:00:00").putString("Member_duetimestamp", "" + yesterday).commit();
        // Setting the flag back to true lets the wait below see this refresh finish, not the one
        // from start-up.
        MainActivity.bgqx = true;
        post(273);
        waitFor(() -> !MainActivity.bgqx);
        assertEquals(3, member()); // expired: not 1, so no member
        assertFalse(users.queryById("0", UserData.class).isScrollStatus());
    }

    @Test
    public void paymentCountsOnlyOnceTheServerConfirmsIt() throws Exception {
        account("13800000305", "pw");
        login("13800000305", "pw");
        MemberCenterActivity centre = open(MemberCenterActivity.class);
        ListView packages = centre.findViewById(R.id.list_tc);
        waitFor(() -> packages.getAdapter() != null);
        // Builds the fourth row and clicks it, which selects that package for the payment that
        // follows.
        packages.getAdapter().getView(3, null, packages).performClick(); // the last package is the one bought
        // offline for the app's own status checks, so only the stored due date decides
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PayResp paid = new PayResp();
        open(WXPayEntryActivity.class).onResp(paid); // WeChat says paid, the server has no payment
        // Nothing should change, so the test only idles the looper for 1.5 seconds and then checks
        // that the member level is still 0.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(0, member());

        paidYear(); // now the payment reached the server
        open(WXPayEntryActivity.class).onResp(paid);
        // The dialog with tx_jssj appears only after the server's paid status was read and stored.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tx_jssj) != null);
        assertTrue(prefs().getString("Member_duetimestamp", "").matches("\\d+"));
        assertEquals(1, member());
        // Four packages before, three after, since the trial is no longer offered once paid.
        waitFor(() -> packages.getAdapter().getCount() == 3); // the list reloads without the free trial
        assertEquals("购买(月卡)", ((Button) centre.findViewById(R.id.bt_confirm_m)).getText().toString());
    }

    @Test
    public void frozenAccountIsNoMemberBeforeItsDueDate() throws Exception {
        account("13800000302", "pw");
        login("13800000302", "pw");
        trial(open(MemberCenterActivity.class)); // a member until the trial ends
        tell("FREEZE 13800000302");
        main.findViewById(R.id.tab_sz).performClick(); // Settings asks for the member's status
        // The state "0" comes from the server's status answer for the frozen account.
        waitFor(() -> "0".equals(prefs().getString("Member_state", "")));
        assertEquals(0, member());
        MemberCenterActivity centre = open(MemberCenterActivity.class);
        // The member centre finishes itself right away for a frozen account and shows a dialog
        // instead.
        assertTrue(centre.isFinishing());
        waitFor(() -> shows(ShadowDialog.getLatestDialog(), "账号已冻结"));
    }

    @Test
    public void refreshedPageIsNotShownTwice() throws Exception {
        account("13800000304", "pw");
        login("13800000304", "pw");
        trial(open(MemberCenterActivity.class)); // one record
        ConsumptionActivity records = open(ConsumptionActivity.class);
        ListView list = records.findViewById(R.id.list_jl);
        waitFor(() -> list.getAdapter() != null);
        // Keeps the first adapter so that the wait below can tell when the refresh has set a new
        // one.
        Object firstAnswer = list.getAdapter();
        post(273); // the app-wide refresh asks for the page again
        waitFor(() -> list.getAdapter() != firstAnswer);
        // After the reload there is still one row, so the refreshed page replaced the list rather
        // than adding to it.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, records.findViewById(R.id.la_noxf).getVisibility());
    }

    /**
     * Only what is set; every subscriber registered on the default EventBus in the open screens
     * receives it.
     */
    static void post(int what) {
        Message message = new Message();
        message.what = what;
        EventBus.getDefault().post(message);
    }

    static boolean shows(android.app.Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case,
        // anywhere in the dialog's view tree.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
