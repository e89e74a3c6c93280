/*
 * Intrusion-photo record: photo path and time, both fixed at construction.
 */
package com.dratavio.firstsecretary.model.bean;

/**
 * 入侵拍照记录
 */
public class IntrusionBean {

    /**
     * 照片路径
     */
    private String path;
    /**
     * 拍摄时间
     */
    private String time;

    public IntrusionBean(String path, String time) {
        this.path = path;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public String getTime() {
        return time;
    }
}
