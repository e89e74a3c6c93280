/*
 * Describes one request: where to send it, which class should parse the result, and the login
 * fields carried as parameters. AppPresenter reads api and beanType from it.
 */
package com.dratavio.firstsecretary.base;

/**
 * M,请求描述：结果 bean 类名、接口路径和请求参数（fastjson 按 getter 序列化成请求体）
 */
public class BaseModel {
    /**
     * Fully qualified class name that AppPresenter.toBean loads with Class.forName; null or an
     * unknown name leaves the result unparsed.
     */
    private String beanType;
    /**
     * Used as the request path and also as the key passed back with every View callback for this
     * request.
     */
    private String api;
    private String account;
    private String password;

    public String getBeanType() {
        return beanType;
    }

    public void setBeanType(String beanType) {
        this.beanType = beanType;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
