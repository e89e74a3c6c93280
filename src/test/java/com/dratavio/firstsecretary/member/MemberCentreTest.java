package com.dratavio.firstsecretary.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.activity.MainActivity;
import com.dratavio.firstsecretary.activity.MemberCenterActivity;
import com.dratavio.firstsecretary.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The member centre: the package list, the free trial, and payments that are never confirmed. */
public class MemberCentreTest extends MemberTestBase {

    @Test
    public void freeTrialMakesMemberUntilItsDueDate() throws Exception {
        account("13800000101", "pw1");
        login("13800000101", "pw1");
        MemberCenterActivity centre = open(MemberCenterActivity.class);
        ListView packages = centre.findViewById(R.id.list_tc);
        waitFor(() -> packages.getAdapter() != null);
        assertEquals(4, packages.getAdapter().getCount());
        assertEquals("购买(免费试用)", ((Button) centre.findViewById(R.id.bt_confirm_m)).getText().toString());

        centre.findViewById(R.id.bt_confirm_m).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_zf).performClick();
        waitFor(() -> !"".equals(prefs().getString("Member_duetimestamp", "")) && !"null".equals(prefs().getString("Member_duetimestamp", "")));
        long due = Long.parseLong(prefs().getString("Member_duetimestamp", ""));
        assertTrue(due > System.currentTimeMillis() + 6L * 24 * 3600 * 1000);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(prefs().getString("Member_duedate", "").substring(0, 10), ((TextView) done.findViewById(R.id.tx_jssj)).getText().toString());
        waitFor(() -> !MainActivity.bgqx);
        assertEquals(1, member());
    }

    @Test
    public void weChatAndAlipayPaymentsEndUnpaid() throws Exception {
        account("13800000102", "pw2");
        login("13800000102", "pw2");
        MemberCenterActivity centre = open(MemberCenterActivity.class);
        ListView packages = centre.findViewById(R.id.list_tc);
        waitFor(() -> packages.getAdapter() != null);
        packages.getAdapter().getView(1, null, packages).performClick(); // 月卡
        centre.findViewById(R.id.bt_confirm_m).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_zf).performClick(); // WeChat is the default
        Thread.sleep(1500);
        // WeChat is not installed; its answer would come back through WXPayEntryActivity
        WXPayEntryActivity entry = open(WXPayEntryActivity.class);
        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        entry.onResp(cancelled);
        assertTrue(entry.isFinishing());

        centre.findViewById(R.id.bt_confirm_m).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.rl_zfb).performClick();
        sheet.findViewById(R.id.bt_zf).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.im_tc) != null);
        assertNotEquals(1, member());
        assertEquals("null", prefs().getString("Member_duedate", ""));
    }
}
