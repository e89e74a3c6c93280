/*
 * Receives WeChat's payment callback. onCreate and onNewIntent hand the incoming intent to the
 * SDK's handleIntent, which calls back onReq or onResp on this activity. onResp turns a pay
 * response into an EventBus Message whose what field separates success from every other result.
 * The screen then finishes whatever the response type.
 */
package com.dratavio.firstsecretary.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调页面，支付结果通过消息通知会员中心
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent rather than the one that
        // first created the screen.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types post nothing, but the screen still finishes below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Message message = new Message();
            //0 支付成功，其他为失败或取消
            message.what = resp.errCode == 0 ? 1401735 : 22427768;
            // A receiver has to compare what against these same two values to tell the outcomes
            // apart.
            EventBus.getDefault().post(message);
        }
        finish();
    }
}
