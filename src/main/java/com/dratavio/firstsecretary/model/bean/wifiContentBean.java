/*
 * One image or video offered for WiFi transfer. Path, name and type are fixed at construction;
 * only the checked flag changes.
 */
package com.dratavio.firstsecretary.model.bean;

/**
 * WiFi传输的图片/视频
 */
public class wifiContentBean {

    private String path;
    private String name;
    /**
     * 类型 0图片 1视频
     */
    private int islx;
    /**
     * Selection state for the transfer list; setChecked is the only mutator.
     */
    private boolean checked;

    public wifiContentBean(String path, String name, int islx, boolean checked) {
        this.path = path;
        this.name = name;
        this.islx = islx;
        this.checked = checked;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getIslx() {
        return islx;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
