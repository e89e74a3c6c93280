/*
 * Recycled-image entry that is passed between components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order: path, date, then the checked flag.
 */
package com.dratavio.firstsecretary.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 回收图片项
 */
public class AlbumBean implements Parcelable {

    public String path;
    public long date;
    public boolean isChecked;

    /**
     * Only CREATOR calls this; it reads the fields in the order writeToParcel wrote them.
     */
    protected AlbumBean(Parcel in) {
        path = in.readString();
        date = in.readLong();
        // A boolean is carried as one byte: 1 for checked, 0 otherwise.
        isChecked = in.readByte() != 0;
    }

    public static final Creator<AlbumBean> CREATOR = new Creator<AlbumBean>() {
        @Override
        public AlbumBean createFromParcel(Parcel in) {
            return new AlbumBean(in);
        }

        @Override
        public AlbumBean[] newArray(int size) {
            return new AlbumBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(date);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }
}
