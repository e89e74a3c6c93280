/*
 * A picture row that LiteOrm stores in table Content, which Album lists through its OneToMany
 * ContentData mapping. It keeps the picture's name, import time, current path, source uri and
 * pre-encryption path as text. It also holds a sort order, a recycle-bin flag and a modification
 * timestamp, each behind a plain getter and setter.
 */
package com.dratavio.firstsecretary.model.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 图片实体类
 */
@Table("Content")
public class Content {

    /**
     * 数据id 自己标记
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("id")
    private String id = "";
    /**
     * 内容标识
     */
    @Column("ContentDistinguish")
    private String ContentDistinguish;
    /**
     * 名称
     */
    @Column("ContentName")
    private String ContentName;
    /**
     * 导入时间
     */
    @Column("ImportTime")
    private String ImportTime;
    /**
     * 内容导入所在本地路径
     */
    @Column("ContentRoute")
    private String ContentRoute;
    /**
     * 内容导入路径
     */
    @Column("ContentUri")
    private String ContentUri;
    /**
     * 加密前路径，便于解密时使用
     */
    @Column("OldContentRoute")
    private String OldContentRoute;
    /**
     * 排序
     */
    @Column("sortid")
    private int sortid;
    /**
     * 回收站删除状态  “true”为恢复，“false”为回收
     */
    @Column("isRecovery")
    private boolean isRecovery = true;

    /**
     * 时间戳：文件修改时间
     */
    @Column("aLong")
    private long aLong;

    /**
     * Keyed by AssignType.BY_MYSELF, so the caller must set the id before LiteOrm saves the row.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContentDistinguish() {
        return ContentDistinguish;
    }

    public void setContentDistinguish(String contentDistinguish) {
        ContentDistinguish = contentDistinguish;
    }

    public String getContentName() {
        return ContentName;
    }

    public void setContentName(String contentName) {
        ContentName = contentName;
    }

    /**
     * Import time is stored as text, unlike the numeric timestamp in aLong.
     */
    public String getImportTime() {
        return ImportTime;
    }

    public void setImportTime(String importTime) {
        ImportTime = importTime;
    }

    public String getContentRoute() {
        return ContentRoute;
    }

    public void setContentRoute(String contentRoute) {
        ContentRoute = contentRoute;
    }

    public String getContentUri() {
        return ContentUri;
    }

    public void setContentUri(String contentUri) {
        ContentUri = contentUri;
    }

    public String getOldContentRoute() {
        return OldContentRoute;
    }

    public void setOldContentRoute(String oldContentRoute) {
        OldContentRoute = oldContentRoute;
    }

    /**
     * Sort position; nothing in this class keeps the values unique or in order.
     */
    public int getSortid() {
        return sortid;
    }

    public void setSortid(int sortid) {
        this.sortid = sortid;
    }


    /**
     * Defaults to true, so a new Content starts in the restored state rather than in the recycle
     * bin.
     */
    public boolean isRecovery() {
        return isRecovery;
    }

    public void setRecovery(boolean recovery) {
        isRecovery = recovery;
    }

    /**
     * The file modification timestamp, kept as a long; Content never derives it itself, so callers
     * must set it.
     */
    public long getaLong() {
        return aLong;
    }

    public void setaLong(long aLong) {
        this.aLong = aLong;
    }
}
