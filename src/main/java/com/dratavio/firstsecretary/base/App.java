/*
 * Application subclass that, on start, sets up crash reporting, stores itself in a static field,
 * hands the context to the XML and jump helpers, records the version name in shared config and
 * configures logging. Static getters expose the instance to code that has no Context of its own.
 */
package com.dratavio.firstsecretary.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.apkfuns.logutils.LogUtils;
import com.dratavio.firstsecretary.config.Config;
import com.dratavio.firstsecretary.util.AppUtils;
import com.dratavio.firstsecretary.util.JumpUtil;
import com.dratavio.firstsecretary.util.XMLUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

public class App extends Application {
    private static App app;
     /**
      * Returns whatever setInstance last stored; onCreate does not set it, so it stays null until
      * some caller does.
      */
     public static Application getInstance() {
        return sInstance;
    }
    @SuppressLint("StaticFieldLeak")
    private static Application sInstance;
    public static void setInstance(Application INSTANCE) {
        sInstance = INSTANCE;
    }
    /**
     * Returns the instance captured in onCreate, and null before that runs.
     */
    public  static Context getAppContext() {
        return app;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        /***
         * 初始化BUGLY
         */
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel("FirstSecretary");
        strategy.setAppVersion("1.0.0");
        strategy.setAppPackageName("com.dratavio.firstsecretary");
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);
        // Captured before the helper setup below, so getAppContext and getPath already work inside
        // those calls.
        app=this;
        XMLUtil.setContext(this);
        JumpUtil.init(app);
        init();
    }

    private void init() {
        Config.PublicConfig.version = AppUtils.getVersionName(this);
        //log打印框架初始化
        logUtilsInit();


    }
    public File getPath() {

        return  app.getExternalFilesDir(null);}

    /**
     * LogUtils配置
     */
    private void logUtilsInit() {
        LogUtils
                .getLogConfig()
                .configAllowLog(true)//是否输出日志
                .configTagPrefix("LogUtils")//设置标签前缀
                .configShowBorders(true)//是否排版边框
                .configFormatTag("%d{HH:mm:ss:SSS} %t %c{-5}")//日志格式
                .configLevel(1);//日志等级
    }
}
