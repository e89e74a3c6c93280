package com.dratavio.firstsecretary.http.api.exception;

/**
 * 服务器异常
 */

public class ServerException extends RuntimeException {

    //异常码
    public int code;
    //异常信息
    public String message;
}
