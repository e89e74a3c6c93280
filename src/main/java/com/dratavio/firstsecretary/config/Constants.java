/*
 * Holds a single shared application id constant.
 */
package com.dratavio.firstsecretary.config;

public class Constants {


    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
