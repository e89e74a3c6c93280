/*
 * Album offered for WiFi transfer: cover, name, count, selection flag and item list. The count is
 * stored separately and is not derived from the list.
 */
package com.dratavio.firstsecretary.model.bean;

import java.util.ArrayList;

/**
 * WiFi传输的相册
 */
public class wifiGidltemBean {

    /**
     * 封面路径，null为无封面
     */
    private String path;
    private String name;
    /**
     * 内容数量
     */
    private int albumcount;
    private boolean checked;
    /**
     * The constructor keeps the list passed in, and getWifiContent returns that same object.
     * Changes made through either reference change this album's contents.
     */
    private ArrayList<wifiContentBean> wifiContent;

    public wifiGidltemBean(String path, String name, int albumcount, boolean checked, ArrayList<wifiContentBean> wifiContent) {
        this.path = path;
        this.name = name;
        this.albumcount = albumcount;
        this.checked = checked;
        this.wifiContent = wifiContent;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getAlbumcount() {
        return albumcount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public ArrayList<wifiContentBean> getWifiContent() {
        return wifiContent;
    }
}
