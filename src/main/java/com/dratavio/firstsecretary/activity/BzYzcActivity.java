/*
 * Settings screen that shows the app version and cache size and opens in-app web pages and the
 * feedback screen. It also clears the cache, offers a bottom share dialog with WeChat chat, WeChat
 * timeline and QQ targets, and asks for a version check over EventBus. initView registers the
 * activity on the default EventBus, creates the WeChat API and binds every row to onClick.
 * eventMessage then receives version-check replies on the main thread until onDestroy unregisters.
 * Most actions end with an inherited onEvent call that passes an event id and a label.
 */
package com.dratavio.firstsecretary.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.util.Common;
import com.dratavio.firstsecretary.util.CustomDialog;
import com.dratavio.firstsecretary.util.DataCleanManager;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.ToastUtils;
import com.dratavio.firstsecretary.util.shareToQQ;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ycbjie.ycupdatelib.UpdateFragment;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BzYzcActivity extends BaseActivity implements View.OnClickListener{

    ImageView im_back;
    LinearLayout la_back;
    RelativeLayout rl_fwtk,rl_ysxy,rl_clearallcache,rl_share,rl_yhzn,rl_feedback,rl_lxwm,rl_version;
    ImageView im_up;
    TextView tx_cachesize;
    TextView tx_version;
    private IWXAPI wxApi;
    /**
     * One Message is reused for every version-check post, so each tap on the version row
     * overwrites its what field before posting the same object again.
     */
    Message message = new Message();

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_bzyzc;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        // The WeChat API is created and the app id registered here, before any share tap can reach
        // wxApi.sendReq in the dialog listeners.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        im_back = findViewById(R.id.im_back);
        la_back = findViewById(R.id.la_back);
        rl_share = findViewById(R.id.rl_share);
        rl_share.setOnClickListener(this);
        rl_yhzn = findViewById(R.id.rl_yhzn);
        rl_yhzn.setOnClickListener(this);

        rl_feedback = findViewById(R.id.rl_feedback);
        rl_feedback.setOnClickListener(this);

        rl_lxwm = findViewById(R.id.rl_lxwm);
        rl_lxwm.setOnClickListener(this);

        rl_version = findViewById(R.id.rl_version);
        rl_version.setOnClickListener(this);
        tx_version = findViewById(R.id.tx_version);

        im_up = findViewById(R.id.im_up);

        rl_clearallcache = findViewById(R.id.rl_clearallcache);
        rl_clearallcache.setOnClickListener(this);
        tx_cachesize = findViewById(R.id.tx_cachesize);

        rl_ysxy = findViewById(R.id.rl_ysxy);
        rl_ysxy.setOnClickListener(this);

        rl_fwtk = findViewById(R.id.rl_fwtk);
        rl_fwtk.setOnClickListener(this);

        // The update dot starts visible only when MainActivity.banben is 1; eventMessage can still
        // turn it on later when a matching reply arrives.
        if (MainActivity.banben==1){
            im_up.setVisibility(View.VISIBLE);
        }else{
            im_up.setVisibility(View.GONE);
        }

        // Version text and cache size share one try block, so if building the version name throws,
        // the cache size label is not set either and keeps its layout text.
        try {
            tx_version.setText(getResources().getString(R.string.current_version_number)+ Common.getVerName(this));

            String totalCacheSize = DataCleanManager.getTotalCacheSize(Objects.requireNonNull(this));
            tx_cachesize.setText(""+totalCacheSize);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // contains("en") on the language code hides the share and contact rows for any language
        // code containing those letters, not just English.
        if (getResources().getConfiguration().locale.getLanguage().contains("en")) {
            rl_share.setVisibility(View.GONE);
            rl_lxwm.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        // Both back views call exit(), so either one closes the screen the same way.
        im_back.setOnClickListener(this);
        la_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One Intent is built for every click but is only filled and started by the web-page and
        // feedback cases.
        Intent intent=new Intent();
        switch (view.getId()){
            case R.id.im_back:
                exit();
                break;
            case R.id.la_back:
                exit();
                break;

            // Each web-page row opens TabWabActivity with the page address in the "url" extra and
            // a localized title in the "bt" extra; the next three web rows follow the same
            // pattern.
            case R.id.rl_fwtk:
                intent.setClass( BzYzcActivity.this, TabWabActivity.class);
                intent.putExtra("url","http://docs.example/index2.html");
                intent.putExtra("bt",getResources().getString(R.string.terms_of_service));
                startActivity(intent);
                onEvent(this,"djfwtk","点击服务条款");
                break;

            case R.id.rl_share:
                share();
                onEvent(this,"djappfx","点击app分享");
                break;
            case R.id.rl_yhzn:
                intent.setClass( BzYzcActivity.this, TabWabActivity.class);
                intent.putExtra("url","http://docs.example/czzn5.html");
                intent.putExtra("bt",getResources().getString(R.string.user_guide));
                startActivity(intent);
                onEvent(this,"djyhzn","点击用户指南");
                break;
            case R.id.rl_lxwm:
                intent.setClass( BzYzcActivity.this, TabWabActivity.class);
                intent.putExtra("url","http://docs.example/lx.html");
                intent.putExtra("bt",getResources().getString(R.string.contact_us));
                startActivity(intent);
                onEvent(this,"djlxwm","点击联系我们");
                break;
            case R.id.rl_ysxy:
                intent.setClass( BzYzcActivity.this, TabWabActivity.class);
                intent.putExtra("url","http://docs.example/index.html");
                intent.putExtra("bt",getResources().getString(R.string.privacy_agreement));
                startActivity(intent);
                onEvent(this,"djysxy","点击隐私协议");
                break;

            case R.id.rl_feedback:
                intent.setClass( BzYzcActivity.this, FeedBackActivity.class);
                startActivity(intent);
                onEvent(this,"djyjfk","点击意见反馈");
                break;

            // The cache is cleared first and the size read again afterwards, so the label shows
            // what remains; if reading the size throws, the label keeps its old value.
            case R.id.rl_clearallcache:
                DataCleanManager.clearAllCache(Objects.requireNonNull(this));
                try {
                    String totalCacheSize = DataCleanManager.getTotalCacheSize(Objects.requireNonNull(this));
                    tx_cachesize.setText(totalCacheSize);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                onEvent(this,"djqlhc","点击清理缓存");
                break;
            case R.id.rl_version:
                // The reused message is posted to the bus with this code; any reply comes back
                // through eventMessage as one of the codes handled there.
                message.what = 10065510;
                EventBus.getDefault().post(message);
                onEvent(this,"djbbxx","点击版本信息");
                break;
            default:
                break;
        }
    }

    /**
     * Builds a cancelable bottom dialog from dialog_share. Each share tab first checks that the
     * target app is installed and otherwise shows a toast. The tab's event is reported in both
     * cases, and only the cancel row dismisses the dialog.
     */
    private void share(){

        final CustomDialog mDialog = new CustomDialog(this, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.dialog_share, R.style.Theme_dialog, Gravity.BOTTOM, 0);

        RelativeLayout rl_qx = mDialog.findViewById(R.id.rl_qx);
        LinearLayout tab_wx=mDialog.findViewById(R.id.tab_wx);
        LinearLayout tab_pyq=mDialog.findViewById(R.id.tab_pyq);
        LinearLayout tab_qq=mDialog.findViewById(R.id.tab_qq);
        mDialog.setCancelable(true);
        mDialog.show();


        tab_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PathUtils.isWeixinAvilible(BzYzcActivity.this)){
                    // The WeChat share sends a web page object whose title is the app name and
                    // whose description comes from a string resource.
                    WXWebpageObject webPage = new WXWebpageObject();
                    webPage.webpageUrl = "http://docs.example/app/wap.html";
                    WXMediaMessage msg = new WXMediaMessage(webPage);
                    msg.title=getResources().getString(R.string.app_name);
                    msg.description=getResources().getString(R.string.yysm);
                    // The logo is decoded and passed through changeColor so the thumbnail is fully
                    // opaque, with any transparent parts turned white.
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
                    msg.setThumbImage(changeColor(thumb));

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The transaction is the fixed string "webpage" for both WeChat tabs.
                    req.transaction = String.valueOf("webpage");
                    req.message = msg;
                    // WXSceneSession sends to a chat; the timeline tab below differs only in using
                    // WXSceneTimeline.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    wxApi.sendReq(req);
                }else{
                    ToastUtils.showMsg(BzYzcActivity.this,getResources().getString(R.string.you_have_not_installed_wechat));
                }
                onEvent(BzYzcActivity.this,"djfxwx","点击分享微信");
            }
        });
        tab_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PathUtils.isWeixinAvilible(BzYzcActivity.this)){
                    WXWebpageObject webPage = new WXWebpageObject();
                    webPage.webpageUrl = "http://docs.example/app/wap.html";
                    WXMediaMessage msg = new WXMediaMessage(webPage);
                    msg.title=getResources().getString(R.string.app_name);
                    msg.description=getResources().getString(R.string.yysm);
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
                    msg.setThumbImage(changeColor(thumb));
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf("webpage");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    wxApi.sendReq(req);
                }else{
                    ToastUtils.showMsg(BzYzcActivity.this,getResources().getString(R.string.you_have_not_installed_wechat));
                }
                onEvent(BzYzcActivity.this,"djfxpyq","点击分享朋友圈");
            }
        });
        tab_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PathUtils.isQQClientAvailable(BzYzcActivity.this)){
                    // The QQ share is delegated to shareToQQ.shareToQQweb with the argument 0.
                    shareToQQ.shareToQQweb(BzYzcActivity.this,0);
                }else{
                    ToastUtils.showMsg(BzYzcActivity.this,getResources().getString(R.string.you_have_not_installed_qq));
                }
                onEvent(BzYzcActivity.this,"djfxqq","点击分享qq");
            }
        });

        rl_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                onEvent(BzYzcActivity.this,"djfxqx","点击分享取消");
            }
        });
    }


    /**
     * bitmap颜色转为白色
     *
     * @param bitmap 位图
     * @return 白色位图
     */
    public static Bitmap changeColor(Bitmap bitmap) {
        // A null bitmap, for example when the resource fails to decode, gives back null, and that
        // null thumbnail is what gets passed to setThumbImage.
        if (null == bitmap) {
            return null;
        }
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // Pixels are stored row by row, so count equals i * width + j, which is the layout
        // createBitmap expects when given width as the row length.
        int[] arrayColor = new int[width * height];
        int count = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // 获得Bitmap 图片中每一个点的color颜色值
                //将需要转换的颜色的进行混白处理
                arrayColor[count] = getMixtureWhite(bitmap.getPixel(j, i));
                count++;
            }
        }
        // Every pixel comes from Color.rgb, which sets alpha to 255, so the new ARGB_8888 bitmap
        // has no transparency.
        return Bitmap.createBitmap(arrayColor, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * 每个颜色和白色最混合处理
     *
     * @param color 颜色
     * @return 白色
     */
    private static int getMixtureWhite(int color) {
        // Each channel is blended over a white background using the pixel's alpha; the alpha
        // itself is then dropped.
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.rgb(getSingleMixtureWhite(red, alpha), getSingleMixtureWhite(green, alpha),
                getSingleMixtureWhite(blue, alpha));
    }

    /**
     * 单个颜色混白处理
     *
     * @param colorValue 颜色值
     * @param alpha      alpha
     * @return 白色
     */
    private static int getSingleMixtureWhite(int colorValue, int alpha) {
        // Computes c * a / 255 + (255 - a) with integer division. For example, red 200 at alpha
        // 128 gives 25600 / 255 = 100, plus 127, which is 227. Alpha 0 gives pure white (255) and
        // alpha 255 returns c unchanged.
        int newColorValue = ((colorValue * alpha) / 255 + 255 - alpha);
        if (newColorValue > 255) {
            newColorValue = 255;
        }
        return newColorValue;
    }


    /**
     * MAIN thread mode runs this on the UI thread whatever thread posted the message, so the view
     * and toast calls here are allowed. Codes not listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(Message msg) {
        switch (msg.what) {
            case 10065505:
                //有新版本,红点显示
                im_up.setVisibility(View.VISIBLE);
                break;

            case 10065506:
                ToastUtils.showMsg(BzYzcActivity.this, getResources().getString(R.string.please_switch_the_app_to_pretend_to_be_the_default_theme_before_updating));
                break;
            case 10065507:
                // Opens the update screen using the URL, description and version fields held as
                // statics on MainActivity together with fixed name and package strings.
                UpdateFragment.showActicity(BzYzcActivity.this, false,MainActivity.firstUrl,"firstsecretary", MainActivity.descS, MainActivity.bbhS, "com.dratavio.firstsecretary");
                break;
            case 10065508:
                //已经是最新版本
                ToastUtils.showMsg(BzYzcActivity.this, getResources().getString(R.string.is_the_latest_version));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering mirrors the register call in initView; without it the default bus would
        // keep a reference to this destroyed activity and could deliver messages to it.
        EventBus.getDefault().unregister(this);
    }

}
