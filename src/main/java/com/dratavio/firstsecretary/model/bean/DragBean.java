/*
 * Album row for the sort screen, with name, item count and cover; the count is kept as text.
 */
package com.dratavio.firstsecretary.model.bean;

/**
 * 相册排序项
 */
public class DragBean {

    /**
     * 相册名称
     */
    private String name;
    /**
     * 内容总数
     */
    private String zs;
    /**
     * 封面路径，"0"为默认图
     */
    private String cover;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The count is a String, so callers must parse it for arithmetic.
     */
    public String getZs() {
        return zs;
    }

    public void setZs(String zs) {
        this.zs = zs;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
