/*
 * Shows the signed-in member's invite code and lets the user share an app web page or open their
 * invite records. initData reads the member id from the Member_DATA preferences. When the id is
 * empty it shows a login toast and exits; otherwise it displays the id and later appends it to the
 * invite-records URL. initView creates the WeChat API handle and finds the views that initEvent
 * wires to onClick, so initEvent relies on initView running first. share() opens a bottom dialog
 * whose tabs send WeChat requests or call the QQ helper, and changeColor flattens the logo onto
 * white for the WeChat thumbnail.
 */
package com.dratavio.firstsecretary.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.util.CustomDialog;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.ToastUtils;
import com.dratavio.firstsecretary.util.shareToQQ;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class YqynActivity extends BaseActivity implements View.OnClickListener{

    ImageView im_back;
    LinearLayout la_back;
    TextView tx_yqm,tx_yqhy,tx_yqjl;
    /**
     * Created and registered in initView; both WeChat tabs send through it, so share must not run
     * before initView.
     */
    private IWXAPI wxApi;
    SharedPreferences sharedPreferencesF = null;
    /**
     * Member id read in initData, where empty means not logged in; it is shown as the invite code
     * in tx_yqm and passed as the code query parameter of the invite-records page.
     */
    String Member__id = "";
    @Override
    protected int getLayoutResID() {
        return R.layout.activity_yqyn;
    }

    /**
     * Creates the WeChat API object and registers the same app id with it before any share request
     * can be sent, then looks up the views that initEvent attaches listeners to.
     */
    @Override
    protected void initView() {
        //向微信注册应用
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        //将应用的appId注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        im_back= (ImageView) findViewById(R.id.im_back);
        la_back= (LinearLayout) findViewById(R.id.la_back);
        tx_yqm= (TextView) findViewById(R.id.tx_yqm);
        tx_yqhy= (TextView) findViewById(R.id.tx_yqhy);
        tx_yqjl= (TextView) findViewById(R.id.tx_yqjl);
    }

    @Override
    protected void initEvent() {
        im_back.setOnClickListener(this);
        la_back.setOnClickListener(this);
        tx_yqhy.setOnClickListener(this);
        tx_yqjl.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Member__id="";
        sharedPreferencesF=getSharedPreferences("Member_DATA", MODE_PRIVATE);
        Member__id=sharedPreferencesF.getString("Member__id","");
        // Because getString falls back to its default, a missing key and an empty stored id look
        // the same, and both take the exit branch.
        if(!"".equals(Member__id+"")){
            tx_yqm.setText(Member__id);
        }else{
            ToastUtils.showMsg(YqynActivity.this, getResources().getString(R.string.login1));
            exit();
        }
    }

    @Override
    public void onClick(View v) {
        // A new Intent is built on every click, but only the invite-records branch fills it in and
        // starts it.
        Intent intent=new Intent();
        switch (v.getId()) {
            case R.id.im_back:
                exit();
                break;
            case R.id.la_back:
                exit();
                break;
            case R.id.tx_yqhy:
                share();
                break;
            case R.id.tx_yqjl:
                intent.setClass(YqynActivity.this, TabWabActivity.class);
                // The member id is concatenated onto the URL without encoding; TabWabActivity
                // receives the URL under "url" and a page title under "bt".
                intent.putExtra("url","http://app.example/app/inviteQ.html?code="+Member__id);
                intent.putExtra("bt", getResources().getString(R.string.yqjl));
                startActivity(intent);
                onEvent(YqynActivity.this, "djyqjl", "点击邀请记录");
                break;
        }
    }

    private void share() {
        // Full-width dialog anchored to the bottom; setCancelable(true) lets the back key close
        // it, and otherwise only rl_qx dismisses it, because the share tabs leave it open.
        final CustomDialog mDialog = new CustomDialog(YqynActivity.this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.dialog_share, R.style.Theme_dialog, Gravity.BOTTOM, 0);
        RelativeLayout rl_qx= (RelativeLayout) mDialog.findViewById(R.id.rl_qx);
        LinearLayout tab_wx= (LinearLayout) mDialog.findViewById(R.id.tab_wx);
        LinearLayout tab_pyq=(LinearLayout)mDialog.findViewById(R.id.tab_pyq);
        LinearLayout tab_qq=(LinearLayout)mDialog.findViewById(R.id.tab_qq);
        mDialog.setCancelable(true);
        mDialog.show();
        //微信
        tab_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks for the WeChat client first and shows a toast if it is missing; the
                // onEvent call after the if/else runs either way.
                if(PathUtils.isWeixinAvilible(YqynActivity.this)) {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = "http://app.example/app/wap.html";
                    final WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = getResources().getString(R.string.app_name);
                    msg.description = getResources().getString(R.string.yysm);
                    // The logo is decoded and passed through changeColor so that its transparent
                    // areas become white in the thumbnail.
                    msg.setThumbImage(changeColor(BitmapFactory.decodeResource(getResources(), R.mipmap.logo)));
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf("webpage");
                    req.message = msg;
                    // WXSceneSession targets a single chat; the Moments tab below builds the same
                    // message and differs only by using WXSceneTimeline.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    wxApi.sendReq(req);
                }else {
                    ToastUtils.showMsg(YqynActivity.this, getResources().getString(R.string.you_have_not_installed_wechat));
                }
                onEvent(YqynActivity.this, "djfxwx", "点击分享微信");
            }
        });
        //朋友圈
        tab_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PathUtils.isWeixinAvilible(YqynActivity.this)) {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = "http://app.example/app/wap.html";
                    final WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = getResources().getString(R.string.app_name);
                    msg.description = getResources().getString(R.string.yysm);
                    msg.setThumbImage(changeColor(BitmapFactory.decodeResource(getResources(), R.mipmap.logo)));
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf("webpage");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    wxApi.sendReq(req);
                }else {
                    ToastUtils.showMsg(YqynActivity.this, getResources().getString(R.string.you_have_not_installed_wechat));
                }
                onEvent(YqynActivity.this, "djfxpyq", "点击分享朋友圈");
            }
        });
        //qq
        tab_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PathUtils.isQQClientAvailable(YqynActivity.this)) {
                    shareToQQ.shareToQQweb(YqynActivity.this,0);

                } else {
                    ToastUtils.showMsg(YqynActivity.this, getResources().getString(R.string.you_have_not_installed_qq));

                }
                onEvent(YqynActivity.this, "djfxqq", "点击分享qq");
            }
        });


        rl_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                onEvent(YqynActivity.this, "djfxqx", "点击分享取消");
            }
        });
    }

    // 将带透明度的图片与白色背景混合
    public static Bitmap changeColor(Bitmap bitmap) {
        // A null bitmap, such as decodeResource returns when it cannot decode the resource, comes
        // back as null without any processing.
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int pixel;
        int k = 0;
        // Walks rows and then columns, so k equals i * w + j, the row-major order that
        // Bitmap.createBitmap(int[], w, h, config) expects.
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                pixel = bitmap.getPixel(j, i);
                pixels[k] = getMixtureWhite(pixel);
                k++;
            }
        }
        // 新建图片
        bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        // The result is a new ARGB_8888 bitmap; the input bitmap is only read through getPixel and
        // is left unmodified.
        return bitmap;
    }

    // 将单个像素与白色混合，得到不透明的颜色
    private static int getMixtureWhite(int pixel) {
        // Alpha is read only to weight the blend and is then dropped, because Color.rgb always
        // yields an opaque colour.
        int a = Color.alpha(pixel);
        int r = Color.red(pixel);
        int g = Color.green(pixel);
        int b = Color.blue(pixel);
        return Color.rgb(getSingleMixtureWhite(r, a), getSingleMixtureWhite(g, a),
                getSingleMixtureWhite(b, a));
    }

    // 处理单个颜色通道
    private static int getSingleMixtureWhite(int color, int alpha) {
        // color * alpha / 255 + 白色 * (255 - alpha) / 255
        color = (color * alpha / 255) + 255 - alpha;
        // Example: channel 200 at alpha 128 gives 200*128/255 = 100 (integer division) + 255 - 128
        // = 227; alpha 0 gives 255 (white), and alpha 255 leaves the channel unchanged.
        color = color > 255 ? 255 : color;
        return color;
    }
}
