/*
 * Turns any throwable from a request into an HTTPException that carries an int code and a short
 * Chinese message for display. handleException logs the stack trace, then tests the type in order:
 * Retrofit's HttpException, ServerException, the three parse exceptions, ConnectException, and a
 * catch-all. The first match picks the code and the text. Codes 1000 to 1003 come from the nested
 * ERROR constants, except for ServerException, whose own code passes through.
 * HTTPInterface.error() calls this and shows the message.
 */
package com.dratavio.firstsecretary.http.api.exception;

import android.net.ParseException;

import com.alibaba.fastjson.JSONPathException;

import java.net.ConnectException;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

/**
 * 异常处理类
 */

public class EngineException {
    /**
     * 对应HTTP的状态码
     */
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;


    public static HTTPException handleException(Throwable e) {
        HTTPException ex;
        e.printStackTrace();

        //HTTP错误
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // The code is HTTP_ERROR, not the status itself, so a 404 and a 503 both give code
            // 1003.
            ex = new HTTPException(e, ERROR.HTTP_ERROR);
            // Every status, listed or not, falls through to default and gets the same text.
            switch (httpException.code()) {
                case UNAUTHORIZED:
                case FORBIDDEN:
                case NOT_FOUND:
                case REQUEST_TIMEOUT:
                case GATEWAY_TIMEOUT:
                case INTERNAL_SERVER_ERROR:
                case BAD_GATEWAY:
                case SERVICE_UNAVAILABLE:
                default:
                    ex.message = "网络错误";  //均视为网络错误
                    break;
            }
            return ex;
        } else if (e instanceof ServerException) {    //服务器返回的错误
            ServerException resultException = (ServerException) e;
            // Keeps the server's code and message unchanged, so the code here may be any value the
            // server sent.
            ex = new HTTPException(resultException, resultException.code);
            ex.message = resultException.message;
            return ex;
        } else if (e instanceof JSONPathException || e instanceof JSONException
                || e instanceof ParseException) {
            ex = new HTTPException(e, ERROR.PARSE_ERROR);
            ex.message = "解析错误";            //解析错误
            return ex;
        } else if (e instanceof ConnectException) {
            ex = new HTTPException(e, ERROR.NETWORD_ERROR);
            ex.message = "连接失败";  //网络错误
            return ex;
        } else {
            ex = new HTTPException(e, ERROR.UNKNOWN);
            ex.message = "未知错误";          //未知错误
            return ex;
        }
    }

    /**
     * 约定异常
     */
    class ERROR {
        /**
         * 未知错误
         */
        public static final int UNKNOWN = 1000;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = 1001;
        /**
         * 网络错误
         */
        public static final int NETWORD_ERROR = 1002;
        /**
         * HTTP错误
         */
        public static final int HTTP_ERROR = 1003;
    }
}
