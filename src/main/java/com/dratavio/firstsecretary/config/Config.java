/*
 * Holds app-wide settings for the networking layer: a client source tag, API paths, HTTP
 * Cache-Control values, the server base URL, OkHttp timeouts and error codes. PhoneParameter reads
 * the device id and carrier type from TelephonyManager. It keeps these results in static fields,
 * so later calls reuse the first stored result whatever Context they pass.
 */
package com.dratavio.firstsecretary.config;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class Config {
    public static class PublicConfig {
        public static final String FROM = "android";//Android用android
        public static String version;
    }

    public static class HttpApi {
        public static final String APPINTERFACE_UPDATE = "/VerC/new/";
        public static final String APPINTERFACE_LOGIN = "appInterface!userLogin.action";//登陆
    }

    public static class CacheConfig {
        /**
         * One day in seconds (60 * 60 * 24 = 86400), used as the max-stale bound below.
         */
        private static final long CACHE_STALE_SEC = 60 * 60 * 24 * 1;
        /**
         * Tells the HTTP cache to answer only from stored responses, accepting one up to a day
         * past freshness; with nothing cached, OkHttp returns a 504 instead of using the network.
         */
        public static final String CACHE_CONTROL_CACHE = "only-if-cached, max-stale=" + CACHE_STALE_SEC;
        /**
         * max-age=0 treats any cached copy as stale, so the response must be revalidated with the
         * server.
         */
        public static final String CACHE_CONTROL_NETWORK = "max-age=0";
    }


    public static class HTTPConfig {
        private static final String IP = "http://203.0.113.156:";
        private static final String PORT = "8088";
        public static final String URL = "http://album.example";
        public static final String HTTP_ALL = "HTTP_ALL";
    }

    public static class APPConfig {
        public static final int OKHTTP_CONNECTTIMEOUT = 30;
        public static final int OKHTTP_READTIMEOUT = 30;
        public static final int OKHTTP_WRITETIMEOUT = 30;
    }

    public static class ERROR {
        public static final int UNKNOWN = 1000;
        public static final int PARSE_ERROR = 1001;
        public static final int NETWORD_ERROR = 1002;
        public static final int HTTP_ERROR = 1003;
    }

    public static class PhoneParameter {
        private static String imei;
        private static int factype = -1;

        /**
         * 获取本机设备串号 imei
         */
        public static String getImei(Context context) {
            // The system is asked only while the cache is null; a null device id is not kept, so
            // it is asked again on the next call.
            if (imei == null)
                imei = getIMEI(context);
            return imei;
        }

        public static int getFactype(Context context) {
            // -1 means "not read yet"; getFacType never returns -1, so the carrier is looked up at
            // most once.
            if (factype == -1)
                factype = getFacType(context);
            return factype;
        }
        public static String getIMEI(Context context) {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        }
        public static int getFacType(Context context) {
            // The default of 1 also covers a null operator and any code not listed below, so an
            // unmatched SIM reports the same value as the first group.
            int factype = 1;
            TelephonyManager iPhoneManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator gives MCC followed by MNC as one string; for example "46001" falls
            // into the second branch and returns 2.
            String IMSI = iPhoneManager.getSimOperator();
            if(IMSI != null){
                // 所有IMSI都以MCC开头，其中中国为460 02  07也属于中国，但是可能不是移动。
                // IMSI号前面3位460是国家，紧接着后面2位00 02 07是运营商。
                if (IMSI.equals("46000") || IMSI.equals("46002") || IMSI.equals("46007")) {// 移动
                    factype = 1;
                } else if (IMSI.equals("46001") || IMSI.equals("46006")) {// 联通
                    factype = 2;
                } else if (IMSI.equals("46003") || IMSI.equals("46005") || IMSI.equals("46011")) {// 电信
                    factype = 3;
                }
            }
            return factype;
        }
    }
}
