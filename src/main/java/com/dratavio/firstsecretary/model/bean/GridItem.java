/*
 * Image or video cell for the album and recycle-bin grids. One constructor is for album listings
 * and records lastModified; the other is for recycle-bin entries and adds the item id and deletion
 * time. section is assigned later for grouping by date.
 */
package com.dratavio.firstsecretary.model.bean;

/**
 * 图片/视频网格项（以 Gson 存入 SharedPreferences）
 */
public class GridItem {

    /**
     * 内容id（回收站）
     */
    private String id;
    /**
     * 原文件路径
     */
    private String pathuri;
    /**
     * 显示的文件路径
     */
    private String path;
    /**
     * 日期 yyyy年MM月dd日，也是分组依据
     */
    private String time;
    /**
     * Gson uses field names as JSON keys, so renaming this or any other field stops values already
     * stored under the old name from loading.
     */
    private boolean isVedio;
    private boolean isChecked;
    /**
     * 修改时间或文件名
     */
    private String lastModified;
    /**
     * 删除时间（秒）
     */
    private long aLong;
    /**
     * 分组编号
     */
    private int section;

    /**
     * Gson can build instances through this no-argument constructor when reading stored JSON.
     */
    public GridItem() {
    }

    public GridItem(String pathuri, String path, String time, boolean isVedio, boolean isChecked, String lastModified) {
        this.pathuri = pathuri;
        this.path = path;
        this.time = time;
        this.isVedio = isVedio;
        this.isChecked = isChecked;
        this.lastModified = lastModified;
    }

    public GridItem(String id, String pathuri, String path, String time, boolean isVedio, boolean isChecked, long aLong) {
        // Recycle-bin entries have no lastModified; it stays null here.
        this(pathuri, path, time, isVedio, isChecked, null);
        this.id = id;
        this.aLong = aLong;
    }

    public String getId() {
        return id;
    }

    public String getPathuri() {
        return pathuri;
    }

    public String getPath() {
        return path;
    }

    public String getTime() {
        return time;
    }

    public boolean isVedio() {
        return isVedio;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getLastModified() {
        return lastModified;
    }

    /**
     * Seconds, per the field note; album-listing entries keep 0.
     */
    public long getaLong() {
        return aLong;
    }

    /**
     * Defaults to 0 until setSection is called.
     */
    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }
}
