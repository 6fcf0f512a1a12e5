/*
 * Describes one whole multi-part download and can cross process boundaries as a Parcelable. A
 * DownloadBuilder collects url, name, path and length, and build() passes the builder to the
 * protected constructor, which sets location equal to url. Callers later replace location and
 * length through setters and attach the per-range tasks with setTasks. The two timeouts start at
 * 10 * 1000 and have no setters, so only the Parcel constructor can give them other values.
 */
package com.baidu.news.multidownload.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable description of one whole download: the file and the byte ranges it is split into.
 * location is the address after redirects; the ranges download from it.
 */
public class DownloadBean implements Parcelable {
    private String url;
    private String location;
    private String name;
    private String path;
    private long length;
    /**
     * Both timeouts are read back through their getters. Since there is no setter, 10 * 1000 holds
     * unless a parcel carries a different value.
     */
    private int connectTimeout = 10 * 1000;
    private int readTimeout = 10 * 1000;
    /**
     * Starts empty so the Parcel constructor's readTypedList has a list to fill. setTasks stores
     * the caller's list itself, not a copy, so later changes the caller makes to that list show
     * here.
     */
    private List<DownloadTaskBean> tasks = new ArrayList<DownloadTaskBean>();

    protected DownloadBean(DownloadBuilder builder) {
        url = builder.url;
        // location starts as the builder's url and changes only through setLocation. Until that is
        // called, getUrl and getLocation return the same value.
        location = builder.url;
        name = builder.name;
        path = builder.path;
        length = builder.length;
    }

    public DownloadBean(Parcel in) {
        url = in.readString();
        location = in.readString();
        name = in.readString();
        path = in.readString();
        length = in.readLong();
        connectTimeout = in.readInt();
        readTimeout = in.readInt();
        // Reads in writeToParcel's order: url, location, name, path, length, the two timeouts,
        // then the task list.
        in.readTypedList(tasks, DownloadTaskBean.CREATOR);
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(location);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(length);
        dest.writeInt(connectTimeout);
        dest.writeInt(readTimeout);
        dest.writeTypedList(tasks);
    }

    public static final Parcelable.Creator<DownloadBean> CREATOR = new DownloadBeanCreator();

    public String getUrl() {
        return url;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setTasks(List<DownloadTaskBean> tasks) {
        this.tasks = tasks;
    }

    /**
     * Builder fields that are never set stay null, or 0 for length. build does no checks, so a
     * bean can end up with a null url or path.
     */
    public static class DownloadBuilder {
        private String url;
        private String name;
        private String path;
        private long length;

        public DownloadBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public DownloadBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public DownloadBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        public DownloadBuilder setLength(long length) {
            this.length = length;
            return this;
        }

        public DownloadBean build() {
            // Each call creates a new bean from the builder's current values, so the builder can
            // be reused.
            return new DownloadBean(this);
        }
    }
}
