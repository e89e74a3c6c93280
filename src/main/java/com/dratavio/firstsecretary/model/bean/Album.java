/*
 * An album row that LiteOrm stores in table Album, linked one-to-many to the Content rows of its
 * pictures through ContentData. Text columns hold the name, count, cover, password and path;
 * boolean and int columns hold lock, verification, sort and mode state. Fields are reached only
 * through plain getters and setters, which store values as given, with no checks.
 */
package com.dratavio.firstsecretary.model.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;

import java.util.ArrayList;

/**
 * 相册
 */
@Table("Album")
public class Album {

    /**
     * 数据id 自己标记
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("id")
    private String id = "";
    /**
     * 相册名称
     */
    @Column("AlbumName")
    String AlbumName;
    /**
     * 相册数量
     */
    @Column("AlbumCount")
    String AlbumCount;
    /**
     * 相册封面
     */
    @Column("AlbumCover")
    String AlbumCover;
    /**
     * 相册密码
     */
    @Column("Albumpassword")
    String Albumpassword;
    /**
     * 相册密码状态  “true”为上锁状态
     */
    @Column("AlbumLockStatus")
    private boolean AlbumLockStatus = true;
    /**
     * 相册路径
     */
    @Column("AlbumRoute")
    String AlbumRoute;
    /**
     * 相册密码状态  “0”为初始值，代表没有验证每张照片   “1”为相册密码状态的密码，代表验证完
     */
    @Column("PasSatatus")
    private int PasSatatus;
    /**
     * 排序
     */
    @Column("sortid")
    private int sortid;
    //--------------------------------------------------------------------------------------------------------------
    //一对多（Album：Content）
    /**
     * 对应相册包含多张照片
     */
    @Mapping(Relation.OneToMany)
    private ArrayList<Content> ContentData;

    //-------------------------------扩展字段---------------------------------------------------------------------------
    /**
     * 所有相册加密状态  “true”为上锁状态
     */
    @Column("AllAlbumLockStatus")
    private boolean AllAlbumLockStatus = true;
    /**
     * 黄金管家
     */
    @Column("iIGL")
    private int iIGL = 0;
    /**
     * 黄金管家中加密相册的管理
     * 默认：0 单个相册解密  1.批量相册加密  2：批量相册解密
     */
    @Column("iSort")
    private int iSort = 0;


    /**
     * The key uses AssignType.BY_MYSELF, so LiteOrm does not generate it; set it with setId before
     * saving.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlbumName() {
        return AlbumName;
    }

    public void setAlbumName(String albumName) {
        AlbumName = albumName;
    }

    /**
     * The count is kept as text, so a caller that needs a number must parse it.
     */
    public String getAlbumCount() {
        return AlbumCount;
    }

    public void setAlbumCount(String albumCount) {
        AlbumCount = albumCount;
    }

    public String getAlbumCover() {
        return AlbumCover;
    }

    public void setAlbumCover(String albumCover) {
        AlbumCover = albumCover;
    }

    public String getAlbumpassword() {
        return Albumpassword;
    }

    public void setAlbumpassword(String albumpassword) {
        Albumpassword = albumpassword;
    }

    /**
     * Defaults to true, so a new Album starts locked until this is set to false.
     */
    public boolean isAlbumLockStatus() {
        return  AlbumLockStatus;
    }

    public void setAlbumLockStatus(boolean albumLockStatus) {
        this.AlbumLockStatus = albumLockStatus;
    }

    public String getAlbumRoute() {
        return AlbumRoute;
    }

    public void setAlbumRoute(String albumRoute) {
        AlbumRoute = albumRoute;
    }

    /**
     * Defaults to 0, the not-yet-verified value in the field note.
     */
    public int getPasSatatus() {
        return PasSatatus;
    }

    public void setPasSatatus(int pasSatatus) {
        PasSatatus = pasSatatus;
    }

    public int getSortid() {
        return sortid;
    }

    public void setSortid(int sortid) {
        this.sortid = sortid;
    }

    /**
     * Also defaults to true and is stored on each Album row, so each row carries its own copy of
     * this flag.
     */
    public boolean isAllAlbumLockStatus() {
        return AllAlbumLockStatus;
    }

    public void setAllAlbumLockStatus(boolean allAlbumLockStatus) {
        AllAlbumLockStatus = allAlbumLockStatus;
    }

    public int getiIGL() {
        return iIGL;
    }

    /**
     * Returns the mode code 0, 1 or 2 listed on the field; setiSort stores any int.
     */
    public int getiSort() {
        return iSort;
    }

    public void setiSort(int iSort) {
        this.iSort = iSort;
    }

    public void setiIGL(int iIGL) {
        this.iIGL = iIGL;
    }

    /**
     * Returns the stored list itself, which is null until one is assigned; edits to it change this
     * Album's list.
     */
    public ArrayList<Content> getContentData() {
        return ContentData;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setContentData(ArrayList<Content> contentData) {
        ContentData = contentData;
    }
}
