/*
 * Abstract base activity whose orientation follows the sensor: it applies a stored language,
 * registers with PublicWay, checks the network, starts Umeng, then runs layout, initView,
 * initEvent and initData. When Android reports a handled configuration change, it reruns initData,
 * toggles fullscreen for landscape or portrait, and posts an EventBus Message with what 1058152. A
 * close-system-dialogs receiver lives from onCreate to onDestroy. The orientation sensor is read
 * only while resumed, and a Message is posted when the device is near upside down.
 */
package com.dratavio.firstsecretary.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.dratavio.firstsecretary.util.Common;
import com.dratavio.firstsecretary.util.CustomDialog;
import com.dratavio.firstsecretary.util.InnerRecevier;
import com.dratavio.firstsecretary.util.JumpUtil;
import com.dratavio.firstsecretary.util.PublicWay;
import com.dratavio.firstsecretary.util.Store;
import com.dratavio.firstsecretary.util.ToastUtil;
import com.dratavio.firstsecretary.util.rxjava.RxjavaUtil;
import com.dratavio.firstsecretary.util.rxjava.bean.UITask;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivitys<T extends BasePresenter, E> extends Activity implements JumpUtil.JumpInterface {
    public T mPresenter;
    public E mModel;
    int mFinalCount = 0;//是否在前台(是否在桌面)
    private SensorManager sensorManager;//传感器管理器  执行安卓（compass）指南针功能
    private Sensor orientationSensor;//传感器   执行安卓（compass）指南针功能
    private float value1;
    InnerRecevier innerReceiver;//广播监听，监听home键

    /**
     * Android calls this instead of recreating the activity only for changes the manifest declares
     * this activity handles; otherwise the activity is recreated and onCreate runs again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //当前屏幕为横屏
        if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            // The orientation is read from the activity's resources, which the framework has
            // already updated for this change; landscape reloads data and turns fullscreen on.
            initData();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // OR adds the fullscreen bit and keeps the other window flags.
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            Message message = new Message();
            message.what = 1058152;
            EventBus.getDefault().post(message);
        }
        //当前屏幕为竖屏
        else if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
            initData();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // AND with the complement clears only the fullscreen bit.
            lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            Message message = new Message();
            message.what = 1058152;
            EventBus.getDefault().post(message);
        }
        //键盘隐藏
        if(newConfig.hardKeyboardHidden==Configuration.HARDKEYBOARDHIDDEN_YES){
            // The keyboard checks are independent of the orientation branch above, so one change
            // can run initData and post 1058152 twice, e.g. landscape with hardKeyboardHidden YES;
            // an undefined keyboard state skips both keyboard branches.
            initData();
            Message message = new Message();
            message.what = 1058152;
            EventBus.getDefault().post(message);
        }
        //键盘显示
        else if(newConfig.hardKeyboardHidden==Configuration.HARDKEYBOARDHIDDEN_NO){
            initData();
            Message message = new Message();
            message.what = 1058152;
            EventBus.getDefault().post(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //屏幕方向跟随传感器
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        //更改语言
        changeAppLanguage();
        //将当前activity加入PublicWay中统一管理
        PublicWay.addActivity(this);
        //判断网络连接是否可用
        if (!Common.existAvailableNetwork(this)) {
            // Only warns; setup continues without a network.
            CustomDialog.CustomDialogNet(this);
        }
        //友盟统计工具加入应用
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setDebugMode(true);
        MobclickAgent.setCatchUncaughtExceptions(true);
        UMConfigure.setProcessEvent(true);

        // Must run before onResume, which uses the sensor manager created at the end of init.
        init();

        try {
            //定义广播监听器来监听home键广播
            innerReceiver = new InnerRecevier();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(innerReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //更改语言
    public void changeAppLanguage() {
        String locale = Store.getLanguageLocal(BaseActivitys.this);
        // A null or empty stored locale leaves the current language unchanged.
        if (locale == null || "".equals(locale)) {
            return;
        } else {
            // Example: a stored "fr" yields Locale("fr"); updateConfiguration applies it before
            // init inflates the layout.
            Locale sysLocale = new Locale(locale);
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            config.locale = sysLocale;
            resources.updateConfiguration(config, dm);
        }
    }

    //友盟事件统计，获取当前事件发生的次数
    public static void onEvent(Context mContext, String eventId, String label) {
        MobclickAgent.onEvent(mContext, eventId, label);
    }

    protected abstract void initEvent();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract int getLayoutResID();

    /**
     * Order matters: the layout is set before initView looks up views, and the sensor fields are
     * assigned last for onResume.
     */
    protected void init() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(getLayoutResID());
        initView();
        initEvent();
        initData();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    public void onMyQuit(View v) {
        finish();
    }

    /**
     * 自定义 toast
     * @param msg
     */
    public void msgToast(final String msg) {
        // Runs the toast on the UI thread, so background callers may use it; toast failures are
        // printed, not thrown.
        RxjavaUtil.doInUIThread(new UITask<String>(msg) {
            @Override
            public void doInUIThread() {
                try {
                    ToastUtil.showCustomToast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(innerReceiver);
        PublicWay.removeActivity(this);
    }

    public void exit() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//友盟
        Log.d("CompassDebug", "恢复指南针");
        // SENSOR_DELAY_UI delivers readings at a rate suited to UI updates, and only while the
        // activity is resumed.
        sensorManager.registerListener(orientationListener, orientationSensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Log.d("CompassDebug", "暂停指南针");
        sensorManager.unregisterListener(orientationListener);
    }

    //设备接近倒置时发送通知
    private SensorEventListener orientationListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Pitch in degrees, negated and truncated toward zero: pitch 176.3 gives -176 and
            // posts 10066329; pitch -178.9 gives 178 and posts; 175 or ±180 post nothing because
            // the bounds are exclusive.
            int rotation = (int) -event.values[1];
            if (rotation < 0) {
                if (rotation > -180 && rotation < -175) {
                    Message state_message = new Message();
                    // Subscribers tell this event apart from the configuration one by this what
                    // value.
                    state_message.what = 10066329;
                    EventBus.getDefault().post(state_message);
                }
            } else {
                if (rotation > 175 && rotation < 180) {
                    Message state_message = new Message();
                    state_message.what = 10066329;
                    EventBus.getDefault().post(state_message);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

}
