/*
 * A Parcelable group of AlbumBean items under one date, with a checked flag, compared by date
 * alone.
 */
package com.dratavio.firstsecretary.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 回收图片实体
 */
class TimeBean implements Parcelable {

    public TimeBean(long date) {
        this.date = date;
    }

    public TimeBean() {

    }

    /**
     * Reads in the exact order that writeToParcel writes: the long date, the typed AlbumBean list,
     * then one byte for isChecked. Changing one side means changing the other.
     */
    protected TimeBean(Parcel in) {
        date = in.readLong();
        itemList = in.createTypedArrayList(AlbumBean.CREATOR);
        // Byte 1 restores true and 0 restores false.
        isChecked = in.readByte() != 0;
    }

    public static final Creator<TimeBean> CREATOR = new Creator<TimeBean>() {
        @Override
        public TimeBean createFromParcel(Parcel in) {
            return new TimeBean(in);
        }

        @Override
        public TimeBean[] newArray(int size) {
            return new TimeBean[size];
        }
    };

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public List<AlbumBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<AlbumBean> itemList) {
        this.itemList = itemList;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public long date;
    public List<AlbumBean> itemList = new ArrayList<>();
    public boolean isChecked;

    @Override
    public boolean equals(Object obj) {
        // Equality uses date only, so two beans with the same date but different items or flags
        // are equal.
        if (obj instanceof TimeBean) {
            TimeBean album = (TimeBean) obj;
            return date == album.date;
        }
        // For other types this falls back to identity, which gives false.
        return super.equals(obj);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(date);
        dest.writeTypedList(itemList);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }
}
