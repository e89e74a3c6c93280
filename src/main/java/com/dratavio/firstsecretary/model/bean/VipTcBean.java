/*
 * Membership package from the server: name, length in days, description and prices, all as
 * strings, plus a local selection flag. checked never comes from the server and is set by the
 * purchase screen.
 */
package com.dratavio.firstsecretary.model.bean;

/**
 * 会员套餐（服务器返回）
 */
public class VipTcBean {

    /**
     * Server-side package identifier.
     */
    private String id;
    /**
     * 套餐名称，"免费试用"为试用套餐
     */
    private String name;
    /**
     * 天数
     */
    private String days;
    /**
     * 描述
     */
    private String ms;
    /**
     * 原价
     */
    private String originalprice;
    /**
     * 现价
     */
    private String presentprice;
    /**
     * 是否选中（本地）
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getMs() {
        return ms;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }

    public String getOriginalprice() {
        return originalprice;
    }

    public void setOriginalprice(String originalprice) {
        this.originalprice = originalprice;
    }

    /**
     * Prices and days are strings; parse them before comparing or computing discounts.
     */
    public String getPresentprice() {
        return presentprice;
    }

    public void setPresentprice(String presentprice) {
        this.presentprice = presentprice;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
