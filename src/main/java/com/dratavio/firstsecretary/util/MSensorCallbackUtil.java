/*
 * Turns accelerometer and magnetometer readings into a compass heading in degrees and hands it to
 * a single registered callback, through one shared instance. Callers use getInstance, then
 * toolInitSensor to fetch the sensor manager and sensors and allocate buffers, then
 * toolStartSensor to register for both sensors, and toolStopSensor to unregister. Magnetic events
 * only store the latest values, while each accelerometer event computes the azimuth, maps it into
 * 0 to 360, and reports it when it differs from the last reported value by more than 1 degree. The
 * buffers, the callback and the last angle persist across stop and start.
 */
package com.dratavio.firstsecretary.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * ==================================================================
 * 主题：封装传感器工具类
 * 简要说明：
 * 1. 【实例化单例】MSensorCallbackUtil.getInstance(this).toolInitSensor();
 * 2. 【欲使用则打开】toolStartSensor(new MSensorCallbackUtil.SensorCallback())，
 * 需要MSensorCallbackUtil.SensorCallback接口回调，计算结果从此回调方法中获取。<br/><br/>
 * 3. 【弃用则关闭】toolStopSensor()
 */
public class MSensorCallbackUtil implements SensorEventListener {

    /**
     * Single shared instance; it keeps the application context of the first getInstance call,
     * not the calling activity.
     */
    private static MSensorCallbackUtil mSensorCallbackUtil;

    /**
     * The application context is kept, so the instance does not hold on to an activity.
     */
    private Context mContext;

    private float[] mMagneticAFloat;// 地磁
    private float[] mAccelerationFlAFloat;// 重力
    private float[] mFinallyAFloat;// 存储手机方向
    /**
     * Starts at 0, so a first heading between 0 and 1 degree is not reported.
     */
    private double mLastAngle;//记录上次x轴角度信息，避免重复触发接口回调

    /*
     * R[]矩阵表示一个将设备坐标系中的向量映射到世界坐标系中的旋转矩阵
     */
    private float[] mR;
    private SensorManager sensorManager;
    private Sensor mMagneticSensor;
    private Sensor mAccelerationSensor;
    private SensorCallback mSensorCallback;

    private MSensorCallbackUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static MSensorCallbackUtil getInstance(Context context) {
        if (mSensorCallbackUtil == null)
            synchronized (MSensorCallbackUtil.class) {
                if (mSensorCallbackUtil == null) {
                    mSensorCallbackUtil = new MSensorCallbackUtil(context);
                }
            }
        return mSensorCallbackUtil;
    }


    /**
     * If this is skipped or no sensor manager is found, sensorManager stays null and
     * toolStartSensor registers nothing.
     */
    public MSensorCallbackUtil toolInitSensor() {
        if(mContext != null){
            sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            if (null != sensorManager) {
                mMagneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                mAccelerationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                // 存放磁场数据
                mMagneticAFloat = new float[3];
                // 存储加速度数据
                mAccelerationFlAFloat = new float[3];
                // 存储旋转矩阵
                mR = new float[9];
                // 存储最终数据
                mFinallyAFloat = new float[3];
            }
        }
        return this;
    }

    public MSensorCallbackUtil toolStartSensor(SensorCallback sensorCallback) {
        // The callback is replaced on every start, even when nothing gets registered.
        mSensorCallback = sensorCallback;
        if(sensorManager != null){
            // Both sensors are needed, because the heading is computed on accelerometer events
            // using the latest magnetic values.
            sensorManager.registerListener(this, mAccelerationSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(this, mMagneticSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        return this;
    }

    public MSensorCallbackUtil toolStopSensor() {
        if(sensorManager != null){
            // Unregisters this listener from every sensor; the callback and the last angle are
            // kept.
            sensorManager.unregisterListener(this);
        }
        return this;
    }

    public interface SensorCallback{
        /**
         * Receives the heading in degrees, in the range 0 to under 360.
         */
        void SensorX(double x);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The event's values array is kept itself, not copied into the preallocated buffer.
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            /*
             * 获取手机在x轴上的磁场强度，y轴上的磁场强度，以及z轴上的磁场强度
             * 也就是说可以实现各个方向上的磁场强度变化
             * © 从 values[0]: 磁场方向在x轴 至 values[1]：磁场方向在y轴 至
             * values[2]：磁场方向在z轴 © 磁场方向数据的单位：uT(微特斯拉)
             */
            mMagneticAFloat = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            /*
             * 获取手机在x轴上的重力加速度，y轴上的重力加速度，以及z轴上的重力加速度
             * 也就是说可以实现各个方向上的重力加速度变化
             * © 从 values[0]: 重力加速度方向在x轴 至 values[1]：重力加速度方向在y轴 至
             * values[2]：重力加速度方向在z轴 © 重力加速度数据的单位：m/s^2
             */
            mAccelerationFlAFloat = event.values;
            // 获取手机方向，利用磁场数据矩阵计算出手机方向
            SensorManager.getRotationMatrix(mR, null, mAccelerationFlAFloat, mMagneticAFloat);
            // getOrientation writes the azimuth, in radians from -π to π, into index 0, followed
            // by pitch and roll.
            SensorManager.getOrientation(mR, mFinallyAFloat);
            double x = Math.toDegrees(mFinallyAFloat[0]);
            // Example: an azimuth of -90 degrees becomes 270.
            if (x < 0) {
                x = 360 + x;
            }
            //数据处理，计算转化为真正角度
            if(mSensorCallback != null) {
                // Reports only changes over 1 degree. Crossing north, 359.5 to 0.5, differs by 359
                // and is reported.
                // Updated only when reported, so slow turning adds up until it passes 1 degree.
                if (Math.abs(x - mLastAngle) > 1) {
                    mSensorCallback.SensorX(x);
                    mLastAngle = x;
                }
            }
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
