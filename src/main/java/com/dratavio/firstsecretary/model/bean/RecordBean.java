/*
 * Purchase record exactly as the server returns it: package, validity period, payment method,
 * time, order number and amount. All values are plain strings with no parsing or checks here, so
 * callers convert dates and amounts themselves.
 */
package com.dratavio.firstsecretary.model.bean;

/**
 * 消费记录（服务器返回）
 */
public class RecordBean {

    /**
     * 套餐名称
     */
    private String tcname;
    /**
     * 生效时间
     */
    private String effectivetime;
    /**
     * 失效时间
     */
    private String invalidtime;
    /**
     * 支付方式 "1"支付宝 "2"Apple Pay 其他微信
     */
    private String paytype;
    /**
     * 支付时间
     */
    private String paytime;
    /**
     * 订单号
     */
    private String orderno;
    /**
     * 支付金额
     */
    private String payamount;

    public String getTcname() {
        return tcname;
    }

    public void setTcname(String tcname) {
        this.tcname = tcname;
    }

    public String getEffectivetime() {
        return effectivetime;
    }

    public void setEffectivetime(String effectivetime) {
        this.effectivetime = effectivetime;
    }

    public String getInvalidtime() {
        return invalidtime;
    }

    public void setInvalidtime(String invalidtime) {
        this.invalidtime = invalidtime;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    /**
     * Text from the server; turn it into a number before doing any arithmetic.
     */
    public String getPayamount() {
        return payamount;
    }

    public void setPayamount(String payamount) {
        this.payamount = payamount;
    }
}
