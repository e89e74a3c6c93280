/*
 * Runs a membership purchase screen: it shows feature labels and a list of packages, takes the
 * user's choice of package and payment method, and then handles the order, payment and membership
 * refresh steps. All requests go out as android.os.Message objects posted on the default EventBus,
 * and eventMessage reacts to incoming codes on the main thread. initData reloads the user and
 * album rows and posts 5157, and case 5158 fills Tclist. The pay button posts the order under
 * 18118740, and case 18118758 then records a free trial, starts a WeChat PayReq or runs an Alipay
 * PayTask. A successful payment posts 332919 with the member id, and case 332902 stores the
 * returned state and due date. The fields Tclist, xzlx, paytype and time, and the Member_DATA
 * preferences, are shared across these steps.
 */
package com.dratavio.firstsecretary.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.PayTask;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.adapter.VipTbAdapter;
import com.dratavio.firstsecretary.adapter.VipTcAdapter;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.fragment.SetupFragment;
import com.dratavio.firstsecretary.model.bean.Album;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.model.bean.VipTcBean;
import com.dratavio.firstsecretary.util.AppUtils;
import com.dratavio.firstsecretary.util.Common;
import com.dratavio.firstsecretary.util.CustomDialog;
import com.dratavio.firstsecretary.util.DeviceUuidFactory;
import com.dratavio.firstsecretary.util.HorizontalListView;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.PayResult;
import com.dratavio.firstsecretary.util.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The activity is registered on the default EventBus in initView and unregistered in onDestroy, so
 * matching Message codes reach eventMessage only while the screen exists.
 */
public class MemberCenterActivity extends BaseActivity implements View.OnClickListener {
    
    ImageView im_back;
    LinearLayout la_back;
    HorizontalListView list_tb;
    VipTbAdapter viptbadapter;
    ListView list_tc;
    VipTcAdapter viptc;
    LinearLayout la_xfjl;
    Button bt_confirm_m;
    TextView tx_hyfwxy;
    private static final String TAG = "MemberCenterActivity";
    UserData userData;
    /**
     * 相册数据库
     */
    private LiteOrm albumLiteOrm;
    private LiteOrm userLiteOrm;
    /**
     * Filled in initData with the albums whose PasSatatus equals the current user's, in ascending
     * sortid order.
     */
    ArrayList<Album> AlbumData = new ArrayList<>();
    //SharedPreferences存数据
    SharedPreferences sharedPreferences;
    /**
     * Starts empty and is replaced only by a non-empty package reply in case 5158. While it stays
     * empty, the confirm button shows CustomDialogNet instead of the payment dialog.
     */
    List<VipTcBean> Tclist = new ArrayList<>();
    /**
     * Kept across dialog openings: Payment shows this choice, the pay button sends it as "0" or
     * "1", and case 18118758 picks the payment SDK from it.
     */
    int paytype = 0; //0 微信支付 1 支付宝支付
    int xzlx = 0; //选中的套餐下标
    /**
     * Set when the pay button is pressed. PaymentSB compares the current time against it and stays
     * silent within the first 1000 ms.
     */
    long time;
    /**********************************
     * 底部弹框的支付弹框部分开始
     *********************************/
    CustomDialog PaymentDialog;
    /**
     * Reassigned on every Payment call, so it always refers to the button of the most recent
     * dialog.
     */
    private Button bt_zf;
    /**
     * Held as a field so that PaymentCG can close a dialog that is still showing before it opens a
     * new one.
     */
    CustomDialog PaymentCGDialog;
    private IWXAPI api;
    /**********************************
     * 底部弹框的支付弹框部分结束
     *********************************/

    /*****************************************
     * 这是支付包完成支付后获取返回支付的支付状态开始
     ********************************************/

    private static final int      SDK_PAY_FLAG = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * Alipay result sent from the worker thread is handled here on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private        Handler mHandler     = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj is the map that payV2 returned in the worker thread started from
                    // case 18118758.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult(); // 同步返回需要验证的信息
                    // resultInfo is read but not used further; only resultStatus decides the
                    // branch.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功 查询会员数据
                        String memberid = sharedPreferences.getString("Member__id", "");
                        // This builds the same request as case 1401735: a map with the stored
                        // member id, posted under 332919. Case 332902 reads a reply that carries
                        // data.duedate and data.state.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("userid", memberid);
                        Message msgs = new Message();
                        msgs.what = 332919;
                        msgs.obj = params;
                        EventBus.getDefault().post(msgs);
                    } else {
                        //支付失败
                        PaymentSB();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /*****************************************
     * 这是支付包完成支付后获取返回支付的支付状态结束
     ********************************************/

    @Override
    protected int getLayoutResID() {
        // Layout inflated by BaseActivity for this screen.
        return R.layout.activity_centermembers;
    }

    @Override
    protected void initView() {
        // EventBus throws if the same subscriber is registered twice, and onDestroy balances this
        // call.
        EventBus.getDefault().register(this);
        // The API object is kept in api and used later in case 18118758 to send the PayReq.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        im_back = (ImageView) findViewById(R.id.im_back);
        la_back = (LinearLayout) findViewById(R.id.la_back);

        //顶部二级页面线性布局
        list_tb = (HorizontalListView) findViewById(R.id.list_tb);
        // Seven fixed feature labels, taken from string resources, fill the horizontal list at the
        // top; they do not depend on the loaded packages.
        List<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.guest_mode));
        list.add(getResources().getString(R.string.intrusion_capture));
        list.add(getResources().getString(R.string.emergency_handover));
        list.add(getResources().getString(R.string.unlimited_storage));
        list.add(getResources().getString(R.string.album_encryption));
        list.add(getResources().getString(R.string.theme_disguise));
        list.add(getResources().getString(R.string.file_transfer));


        // The top list is built once here, unlike the package list, which gets a new adapter on
        // each reply.
        viptbadapter = new VipTbAdapter(this, list);
        list_tb.setAdapter(viptbadapter);

        //套餐列表线性布局
        list_tc = (ListView) findViewById(R.id.list_tc);
        la_xfjl = (LinearLayout) findViewById(R.id.la_xfjl);

        bt_confirm_m = (Button) findViewById(R.id.bt_confirm_m);
        tx_hyfwxy = (TextView) findViewById(R.id.tx_hyfwxy);

    }

    @Override
    protected void initEvent() {
        // All five click targets go to the single onClick switch, which branches on the view id.
        im_back.setOnClickListener(this);
        la_back.setOnClickListener(this);
        la_xfjl.setOnClickListener(this);
        bt_confirm_m.setOnClickListener(this);
        tx_hyfwxy.setOnClickListener(this);
    }


    /**
     * Runs at startup and again on every message 273. Each run reloads the user row with id "0"
     * and the albums, reads the stored membership state, and asks for the package list again.
     */
    @Override
    protected void initData() {

        //用户数据的数据库
        userLiteOrm = PathUtils.initLiteOrmUserData(this);
        //查询数据
        userData = userLiteOrm.queryById("0", UserData.class);
        //相册数据的数据库
        albumLiteOrm = PathUtils.initLiteOrmAlbumData(this);
        //查询 根据密码状态查询数据
        QueryBuilder qb = new QueryBuilder(Album.class)
                .whereEquals("PasSatatus", "" + userData.getPasSatatus())
                .appendOrderAscBy("sortid");
        // The album query filters on the user's password status, so switching status changes which
        // albums are loaded.
        AlbumData = albumLiteOrm.cascade().query(qb);

        // Member_DATA holds the keys Member__id, Member_loginid, Member_duedate,
        // Member_duetimestamp and Member_state, which are read and written throughout this class.
        sharedPreferences = getSharedPreferences("Member_DATA", Context.MODE_PRIVATE);
        String Member_state = sharedPreferences.getString("Member_state", "");
        // Only a stored state of exactly "0" enters this branch; case 332902 stores "0" for an
        // expired membership. An empty or missing value, or any other state, falls through.
        if (!"".equals("" + Member_state) && "0".equals(Member_state) ) {
            Message msgs = new Message();
            msgs.what = 305489254;
            EventBus.getDefault().post(msgs);
            //退出当前页面
            exit();
        }

        // The package request is posted on every call, whether the call comes from startup or from
        // message 273.
        Message msgs = new Message();
        msgs.what = 5157;
        EventBus.getDefault().post(msgs);

    }

    @Override
    public void onClick(View v) {
        // The back icon and the back row both just call exit().
        switch (v.getId()) {
            case R.id.im_back:
                exit();
                break;
            case R.id.la_back:
                exit();
                break;
            case R.id.la_xfjl:
                Intent intent = new Intent();
                intent.setClass(this, ConsumptionActivity.class);
                startActivity(intent);
                break;
            // A purchase needs both a stored member id and a loaded package list; a missing id
            // sends the user to the login screen instead.
            case R.id.bt_confirm_m:

                String memberids = sharedPreferences.getString("Member__id", "");
                if (!"".equals("" + memberids)) {

                    // An empty Tclist means no package reply has been accepted yet, so the network
                    // dialog is shown.
                    if (Tclist.size() > 0 ) {
                        //地步支付弹框
                        Payment();
                    }else{
                        CustomDialog.CustomDialogNet(this);
                    }

                }else{
                    //用户未登录 跳转到登录页面
                    //退出当前页面
                    Intent intenMemberLoginActivity = new Intent();
                    // The login screen is started before exit() so that the user lands on it.
                    intenMemberLoginActivity.setClass(this, MemberLoginActivity.class);
                    startActivity(intenMemberLoginActivity);
                    exit();
                }

                break;
            case R.id.tx_hyfwxy:

                Intent intentTabWabActivity = new Intent();
                intentTabWabActivity.setClass(this, TabWabActivity.class);
                // TabWabActivity receives the page address under "url" and the title under "bt".
                intentTabWabActivity.putExtra("url", "http://app.example/yhxy.html");
                intentTabWabActivity.putExtra("bt", getResources().getString(R.string.member_service_agreement));
                startActivity(intentTabWabActivity);

                break;
            default:
                break;
        }
    }

    /**
     * A fresh bottom-aligned dialog is built on every call, and its labels show the package at
     * index xzlx.
     */
    private void Payment() {
        PaymentDialog = new CustomDialog(this, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, R.layout.dialog_payment, R.style.Theme_dialog, Gravity.BOTTOM, 0);
        TextView tx_jq = (TextView) PaymentDialog.findViewById(R.id.tx_jq);
        TextView tx_tey = (TextView) PaymentDialog.findViewById(R.id.tx_tey);
        RelativeLayout rl_wx = (RelativeLayout) PaymentDialog.findViewById(R.id.rl_wx);
        RelativeLayout rl_zfb = (RelativeLayout) PaymentDialog.findViewById(R.id.rl_zfb);
        final ImageView im_wx = (ImageView) PaymentDialog.findViewById(R.id.im_wx);
        final ImageView im_zfb = (ImageView) PaymentDialog.findViewById(R.id.im_zfb);
        // The button is enabled explicitly here; its press handler disables it, so each dialog can
        // send at most one order.
        bt_zf = (Button) PaymentDialog.findViewById(R.id.bt_zf);
        bt_zf.setEnabled(true);
        bt_zf.setClickable(true);
        // Example: a selected package with present price 30 sets the button to the confirm_payment
        // string, then 30, then the dollar string.
        if (Tclist.size()>0) {
            tx_jq.setText("" + Tclist.get(xzlx).getPresentprice());
            tx_tey.setText("" + Tclist.get(xzlx).getName());
            bt_zf.setText(getResources().getString(R.string.confirm_payment)+Tclist.get(xzlx).getPresentprice()+getResources().getString(R.string.dollar));
        }

        // The check marks mirror the saved paytype, so reopening the dialog shows the last method
        // chosen.
        if (paytype == 0) {
            im_wx.setBackgroundResource(R.mipmap.ic_select);
            im_zfb.setBackgroundResource(R.mipmap.ic_unselect);
        } else {
            im_zfb.setBackgroundResource(R.mipmap.ic_select);
            im_wx.setBackgroundResource(R.mipmap.ic_unselect);
        }
        PaymentDialog.setCancelable(true);
        PaymentDialog.show();
        // Tapping a row changes paytype at once, before any order is sent. The value then stays in
        // effect for later dialogs and for case 18118758.
        rl_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                im_wx.setBackgroundResource(R.mipmap.ic_select);
                im_zfb.setBackgroundResource(R.mipmap.ic_unselect);
                paytype = 0;
            }
        });
        rl_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                im_zfb.setBackgroundResource(R.mipmap.ic_select);
                im_wx.setBackgroundResource(R.mipmap.ic_unselect);
                paytype = 1;
            }
        });
        // The press handler stamps the time, locks the button, builds the order and closes the
        // dialog.
        bt_zf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提交订单数据并关闭弹框
                time = System.currentTimeMillis();
                bt_zf.setEnabled(false);
                bt_zf.setClickable(false);
                try {
                    // When no member id is stored, nothing is posted and the dialog simply closes.
                    String memberid = sharedPreferences.getString("Member__id", "");
                    if (!"".equals("" + memberid)) {
                        String loginid = sharedPreferences.getString("Member_loginid", "");
                        JSONObject object = new JSONObject();
                        // The order carries device and login details plus the package and method.
                        // For example, xzlx 2 with paytype 1 sends the third package's id as tcid
                        // and "1" as paytype.
                        object.put("uuid", "" + DeviceUuidFactory.getInstance(MemberCenterActivity.this).getDeviceUuid());
                        object.put("model", Common.getSystemModel());
                        object.put("mobileversion", Common.getSystemVersion());
                        object.put("ip", MainActivity.ipstr);
                        object.put("loginid", "" + loginid);
                        object.put("userid", "" + memberid);
                        // xzlx must be a valid index into Tclist. It is set through case 1123924
                        // and is 0 after each list load.
                        object.put("tcid", "" + Tclist.get(xzlx).getId());
                        object.put("paytype", ""+paytype);
                        // The fastjson object is sent as a string under 18118740; the reply with
                        // the same order data comes back through case 18118758.
                        String param = object.toString().trim();
                        Message msgs = new Message();
                        msgs.what = 18118740;
                        msgs.obj = param;
                        EventBus.getDefault().post(msgs);
                    }
                    // This line is reached only when nothing above threw. On an exception the
                    // trace is printed and the dialog stays open with its button disabled.
                    PaymentDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //数据返回成功的选择支付成功 和 失败的弹框
    private void PaymentCG(String time) {
        // Dismissing and dropping an earlier success dialog keeps two of them from stacking when a
        // success arrives twice.
        if (PaymentCGDialog != null && PaymentCGDialog.isShowing()) {
            PaymentCGDialog.dismiss();
            PaymentCGDialog = null;
        }

        // Any locale whose language code contains "en" gets the English layout; every other
        // language gets the default one.
        if (getResources().getConfiguration().locale.getLanguage().contains("en")) {
            PaymentCGDialog = new CustomDialog(this, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, R.layout.dialog_payment_cg_us, R.style.Theme_dialog, Gravity.CENTER, 0);
        } else {
            PaymentCGDialog = new CustomDialog(this, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, R.layout.dialog_payment_cg, R.style.Theme_dialog, Gravity.CENTER, 0);
        }

        Button bt_confirm_p = (Button) PaymentCGDialog.findViewById(R.id.bt_confirm_p);
        TextView tx_dqsj = (TextView) PaymentCGDialog.findViewById(R.id.tx_dqsj);
        TextView tx_jssj = (TextView) PaymentCGDialog.findViewById(R.id.tx_jssj);

        // The start date shown is today on the device clock, formatted as yyyy-MM-dd in the
        // default locale.
        long timestamp = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(timestamp);

        //服务器接口返回的过期时间，取"T"之前的日期部分
        String duedate = time.substring(0, time.indexOf("T"));

        // duedate holds the text before the first "T" of the argument. An argument without "T"
        // makes indexOf return -1, and substring then throws StringIndexOutOfBoundsException.
        tx_dqsj.setText(date);
        tx_jssj.setText(duedate);

        PaymentCGDialog.setCancelable(true);
        PaymentCGDialog.show();
        bt_confirm_p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentCGDialog.dismiss();
            }
        });
    }


    /**
     * Thread mode MAIN delivers every event on the UI thread, so each case can work with views and
     * dialogs directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(Message msg) {
        switch (msg.what) {
            // Cases 332902 and 18118758 post 273 themselves, so each membership update comes back
            // here and reruns initData.
            case 273:
                initData();
                break;
            // Payment success arrives here as 1401735 and triggers the same membership query that
            // the Alipay handler posts.
            case 1401735:
                //支付成功
                String memberid = sharedPreferences.getString("Member__id", "");
                HashMap<String, String> params = new HashMap<>();
                params.put("userid", memberid);
                Message msgs = new Message();
                msgs.what = 332919;
                msgs.obj = params;
                EventBus.getDefault().post(msgs);
                break;
            // Failures go to PaymentSB, which may suppress the dialog depending on how long ago
            // the pay button was pressed.
            case 22427768:
                //支付失败
                PaymentSB();
                break;
            // The reply's data must hold duedate, state and duetimestamp; a missing key raises
            // JSONException, and then nothing is saved.
            case 332902:
                try {
                    org.json.JSONObject object = (org.json.JSONObject) msg.obj;
                    org.json.JSONObject res = object.getJSONObject("data");
                    String duedate = res.getString("duedate");
                    String state = res.getString("state");
                    // Only the text "0" marks the user as not a member; any other state, including
                    // an empty one, sets member to 1.
                    if ("0".equals(state)) {
                        //已到期
                        userData.setMember(0);
                        userLiteOrm.save(userData);
                    } else {
                        //未到期
                        userData.setMember(1);
                        userLiteOrm.save(userData);
                    }

                    // commit() writes synchronously before 273 is posted, so the rerun of initData
                    // reads the new Member_state. With state "0", that rerun posts 305489254 and
                    // exits.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("Member_duedate", duedate);
                    editor.putString("Member_duetimestamp", res.getString("duetimestamp"));
                    editor.putString("Member_state", state);
                    editor.commit();
                    // These static flags on other classes are set to true here and in the
                    // free-trial branch; this class never reads them.
                    SetupFragment.xx91 = true;
                    MainActivity.bgqx = true;
                    MainActivity.bgqx1 = true;
                    //会员刷新会员数据
                    Message msgs1 = new Message();
                    msgs1.what = 273;
                    EventBus.getDefault().post(msgs1);
                    // The success dialog shows today's date and the date part of duedate.
                    PaymentCG(duedate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // The branch depends on the selected package's name: exactly 免费试用 skips payment, and
            // any other name starts the SDK chosen by paytype.
            case 18118758:
                //如果是0 就走微信  1 就走支付宝

                if ("免费试用".equals("" + Tclist.get(xzlx).getName())) {
                    //免费试用 未支付的提交数据
                    try {
                        // The free-trial path stores the due date and timestamp and sets member to
                        // 1, but it leaves Member_state unchanged.
                        org.json.JSONObject object = (org.json.JSONObject) msg.obj;
                        org.json.JSONObject res = object.getJSONObject("data");
                        String duedate = res.getString("duedate");
                        String duetimestamp = res.getString("duetimestamp");
                        userData.setMember(1);
                        userLiteOrm.save(userData);

                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("Member_duedate", duedate);
                        editor.putString("Member_duetimestamp", duetimestamp);
                        editor.commit();
                        SetupFragment.xx91 = true;
                        MainActivity.bgqx = true;
                        MainActivity.bgqx1 = true;

                        //会员刷新会员数据
                        Message msgs2 = new Message();
                        msgs2.what = 273;
                        EventBus.getDefault().post(msgs2);
                        PaymentCG(duedate);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {

                    try {
                        org.json.JSONObject object = (org.json.JSONObject) msg.obj;
                        org.json.JSONObject res = object.getJSONObject("data");
                        // For paytype 0, the server-signed fields are copied into a PayReq.
                        // packageValue is the fixed "Sign=WXPay" that the WeChat app-pay request
                        // takes.
                        if (paytype == 0) {
                            String appid = res.getString("appid");
                            String mch_id = res.getString("partnerid");
                            String prepay_id = res.getString("prepayid");
                            String nonce_str = res.getString("noncestr");
                            String timestamp = res.getString("timestamp");
                            String sign = res.getString("sign");

                            PayReq request = new PayReq();
                            request.appId = appid;
                            request.partnerId = mch_id;
                            request.prepayId = prepay_id;
                            request.nonceStr = nonce_str;
                            request.timeStamp = timestamp;
                            request.packageValue = "Sign=WXPay";
                            request.sign = sign;
                            // sendReq only hands the request to the WeChat app; no result comes
                            // back through this method.
                            api.sendReq(request);

                        } else {


                            //订单信息
                            final String orderInfo = res.getString("orderInfo");
                            //在子线程中调起支付宝支付
                            Runnable payRunnable = new Runnable() {

                                // payV2 blocks until the Alipay flow ends, so it runs on a new
                                // thread, and its result map goes to mHandler under SDK_PAY_FLAG.
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(MemberCenterActivity.this);
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            // A new thread is started for each Alipay order.
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();


                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                break;
            case 5158:
                //套餐查询返回数据
                try {
                    // fastjson turns the org.json data array into a list of VipTcBean through its
                    // string form.
                    org.json.JSONObject json = (org.json.JSONObject) msg.obj;//提取数据
                    JSONArray arr = json.getJSONArray("data");//拿出数组
                    List<VipTcBean> tcs = JSON.parseObject(arr.toString(), new TypeReference<ArrayList<VipTcBean>>() {
                    });
                    // A reply of "[{}]" would parse into a single empty bean, so it is rejected
                    // together with an empty array. In that case Tclist keeps its earlier
                    // contents.
                    if (tcs.size() > 0 && !arr.toString().equals("[{}]")) {
                        Tclist = tcs;
                        // Example: a list of [trial, A, B] with a stored due date becomes [A, B]
                        // with A checked. A stored "null" keeps the trial checked, and a logged-in
                        // user with no stored due date gets no row checked.
                        String memberidTc = sharedPreferences.getString("Member__id", "");
                        if (!"".equals("" + memberidTc)) {
                            String member = sharedPreferences.getString("Member_duedate", "");
                            if (!"".equals("" + member)) {
                                if ("null".equals(member)) {
                                    Tclist.get(0).setChecked(true);
                                } else {
                                    //移除免费试用享有
                                    Tclist.remove(0);
                                    Tclist.get(0).setChecked(true);
                                }
                            }

                        } else {
                            Tclist.get(0).setChecked(true);
                        }
                        // Each accepted reply gets a new adapter, so the previous checked state
                        // does not carry over.
                        viptc = new VipTcAdapter(this, Tclist);
                        list_tc.setAdapter(viptc);
                        // The ListView is resized so that all of its rows are shown at full
                        // height.
                        AppUtils.setListViewHeightBasedOnChildren(list_tc);
                        // The reloaded list may be shorter (the free trial removed), so the
                        // selection goes back to the first package, as on the first load.
                        xzlx = 0;
                        // The button label becomes the buy string followed by the first package's
                        // name in parentheses.
                        bt_confirm_m.setText(getResources().getString(R.string.buy)+"(" + Tclist.get(xzlx).getName() + ")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Message 2176393 closes the screen from outside the click handlers.
            case 2176393:
                exit();
                break;
            case 1123924:
                // msg.obj must be an Integer within Tclist's range: null fails on unboxing, and an
                // index past the end fails in Tclist.get.
                xzlx = (int) msg.obj;
                bt_confirm_m.setText(getResources().getString(R.string.buy)+"(" + Tclist.get(xzlx).getName() + ")");
                break;
            // The message text in msg.obj is shown as a toast.
            case 18118775:
                //通过Toast展示返回信息
                ToastUtils.showMsg(this, "" + (String) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Unregistering before super.onDestroy() stops events from reaching this activity once it is
     * being torn down.
     */
    @Override
    protected void onDestroy() {
        //用eventbus.unregister 注销eventbus
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /******************************************
     *                    支付失败弹框，1秒后自动关闭
     ******************************************/
    private void PaymentSB() {
        // Before any pay press, time is 0, so the elapsed value is huge and the dialog shows. A
        // failure 400 ms after the press returns without a dialog.
        Log.d(TAG, "PaymentSB: System.currentTimeMillis()-time:" + System.currentTimeMillis() + "+-" + time + "=" + (System.currentTimeMillis() - time));
        //距点击支付不足1秒则不弹框
        if (System.currentTimeMillis() - time < 1000) {
            return;
        }
        // The dialog is a local final, so each failure gets its own instance, closed either by
        // tapping im_tc or by the timer thread below.
        final CustomDialog PaymentSBDialog = new CustomDialog(this, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, R.layout.dialog_zfsb, R.style.Theme_dialog, Gravity.CENTER, 0);
        ImageView im_tc = (ImageView) PaymentSBDialog.findViewById(R.id.im_tc);
        PaymentSBDialog.setCancelable(true);
        PaymentSBDialog.show();
        im_tc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentSBDialog.dismiss();
            }
        });

        // After sleeping 1000 ms, the worker thread calls dismiss() whether or not the user has
        // already closed the dialog.
        final Thread dismissThread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                PaymentSBDialog.dismiss();
            }
        };
        dismissThread.start();
    }

}
