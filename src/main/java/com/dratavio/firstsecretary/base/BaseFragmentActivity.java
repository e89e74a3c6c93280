/*
 * Abstract base for fragment-hosting activities, locked to portrait. Its setup matches the plain
 * base activities minus the language change: PublicWay registration, a network check, Umeng start,
 * then layout, initView, initEvent and initData. A close-system-dialogs receiver is kept from
 * onCreate to onDestroy. The orientation sensor is read only while resumed, and EventBus Message
 * 10066329 is posted when the device is near upside down.
 */
package com.dratavio.firstsecretary.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.dratavio.firstsecretary.util.Common;
import com.dratavio.firstsecretary.util.CustomDialog;
import com.dratavio.firstsecretary.util.InnerRecevier;
import com.dratavio.firstsecretary.util.JumpUtil;
import com.dratavio.firstsecretary.util.PublicWay;
import com.dratavio.firstsecretary.util.ToastUtil;
import com.dratavio.firstsecretary.util.rxjava.RxjavaUtil;
import com.dratavio.firstsecretary.util.rxjava.bean.UITask;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragmentActivity<T extends BasePresenter, E> extends FragmentActivity implements JumpUtil.JumpInterface {
    public T mPresenter;
    /**
     * Neither field is assigned here; subclasses set them.
     */
    public E mModel;
    int mFinalCount = 0;//是否在前台(是否在桌面)
    private SensorManager sensorManager;
    private Sensor orientationSensor;
    private float value1;
    InnerRecevier innerReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks portrait; unlike BaseActivity, there is no changeAppLanguage step.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PublicWay.addActivity(this);
        if (!Common.existAvailableNetwork(this)) {
            // Only shows a dialog; setup continues offline.
            CustomDialog.CustomDialogNet(this);
        }
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setDebugMode(true);
        MobclickAgent.setCatchUncaughtExceptions(true);
        UMConfigure.setProcessEvent(true);
        // Runs before the receiver is registered and before onResume, which needs the sensor
        // manager set in init.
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

    //友盟事件统计，获取当前事件发生的次数
    public static void onEvent(Context mContext, String eventId, String label) {
        // Forwards to Umeng, which records the label with the event id.
        MobclickAgent.onEvent(mContext, eventId, label);
    }

    protected abstract void initEvent();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract int getLayoutResID();


    /**
     * Sets the layout before initView so views exist, and fetches the orientation sensor last for
     * the resume and pause handlers.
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
     *
     * @param msg
     */

    public void msgToast(final String msg) {
        // Moves the toast onto the UI thread so worker threads may call it; exceptions are printed
        // and swallowed.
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
        // Undoes the onCreate registration, then drops this activity from PublicWay.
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
        // Readings flow only between onResume and onPause.
        sensorManager.registerListener(orientationListener, orientationSensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Log.d("CompassDebug", "暂停指南针");
        // Stops sensor delivery while the activity is not in front.
        sensorManager.unregisterListener(orientationListener);
    }

    //设备接近倒置时发送通知
    private SensorEventListener orientationListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {

            // Negated pitch truncated toward zero: pitch 179.2 gives -179, inside (-180, -175), so
            // a Message is posted; pitch 90 gives -90 and is ignored.
            int rotation = (int) -event.values[1];
            if (rotation < 0) {
                if (rotation > -180 && rotation < -175) {
                    Message state_message = new Message();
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
