/*
 * Rebuilds DownloadTaskBean instances from a Parcel through its Parcel constructor and allocates
 * typed arrays; DownloadTaskBean exposes it as its CREATOR.
 */
package com.baidu.news.multidownload.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class TaskBeanCreator implements Parcelable.Creator {
    @Override public Object createFromParcel(Parcel source) {
        return createTaskBean(source);
    }

    @Override public Object[] newArray(int size) {
        return createTaskBeanArray(size);
    }

    public DownloadTaskBean[] createTaskBeanArray(int size) {
        return new DownloadTaskBean[size];
    }

    public DownloadTaskBean createTaskBean(Parcel in) {
        return new DownloadTaskBean(in);
    }
}
