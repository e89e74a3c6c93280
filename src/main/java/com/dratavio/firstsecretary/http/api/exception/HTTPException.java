/*
 * Holds a display code and message in public fields; getMessage() still returns the wrapped
 * cause's text.
 */
package com.dratavio.firstsecretary.http.api.exception;

/**
 * 自定义异常处理
 */

public class HTTPException extends Exception {

    //异常码
    public int code;
    //异常信息
    public String message;

    public HTTPException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }
}
