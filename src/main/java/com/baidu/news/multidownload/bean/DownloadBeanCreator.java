/*
 * Rebuilds DownloadBean instances from a Parcel through its Parcel constructor and allocates typed
 * DownloadBean arrays, so Android's parceling framework can unmarshal download descriptions passed
 * between components.
 */
package com.baidu.news.multidownload.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class DownloadBeanCreator implements Parcelable.Creator {
    @Override public Object createFromParcel(Parcel source) {
        return createDownloadBean(source);
    }

    @Override public Object[] newArray(int size) {
        return createDownloadBeanArray(size);
    }

    public DownloadBean[] createDownloadBeanArray(int size) {
        return new DownloadBean[size];
    }

    public DownloadBean createDownloadBean(Parcel in) {
        return new DownloadBean(in);
    }
}
