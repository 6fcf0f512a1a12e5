/*
 * Describes one byte range of a download (its source url, target file and directory, range bounds,
 * bytes fetched, status and retry count) and marshals it through a Parcel. Instances come either
 * from the nested Builder, which rejects empty url and file names, or from a Parcel via
 * TaskBeanCreator. readFromParcel must read the fields in the same order writeToParcel writes
 * them: three strings, then two ints, then three longs.
 */
package com.baidu.news.multidownload.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadTaskBean implements Parcelable {
    private String url;
    private String fileName;
    private String dirPath;

    private int status;
    private int retryCount;
    /**
     * Range bounds within the file, set by DownloadTask.splitTasks; for example, a length of 1000
     * split over 4 ranges gives the first range 0..249.
     */
    private long startPos, endPos;
    /**
     * Bytes fetched so far for this range; it is the only field with a public setter after
     * construction, so it is the one that changes as the range progresses.
     */
    private long downloaded;

    protected DownloadTaskBean(Builder builder) {
        url = builder.url;
        fileName = builder.fileName;
        dirPath = builder.dirPath;
        status = builder.status;
        retryCount = builder.retryCount;
        startPos = builder.startPos;
        endPos = builder.endPos;
        downloaded = builder.downloaded;
    }

    public DownloadTaskBean(Parcel in){
        readFromParcel(in);
    }

    /**
     * Parcel values are positional, so this order must match writeToParcel exactly; a new field
     * has to be added at the same spot in both methods.
     */
    public void readFromParcel(Parcel in){
        url = in.readString();
        fileName = in.readString();
        dirPath = in.readString();

        status = in.readInt();
        retryCount = in.readInt();
        startPos = in.readLong();
        endPos = in.readLong();
        downloaded = in.readLong();
    }

    @Override public int describeContents() {
        // Nothing written here is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
         dest.writeString(url);
         dest.writeString(fileName);
         dest.writeString(dirPath);

         dest.writeInt(status);
         dest.writeInt(retryCount);
         dest.writeLong(startPos);
         dest.writeLong(endPos);
         dest.writeLong(downloaded);
    }

    /**
     * Android's Parcelable contract requires a static field with exactly this name, which the
     * framework looks up reflectively when unmarshalling.
     */
    public static final Parcelable.Creator<DownloadTaskBean> CREATOR
            = new TaskBeanCreator();

    public String getUrl() {
        return url;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public int getStatus() {
        return status;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getStartPos() {
        return startPos;
    }

    public long getEndPos() {
        return endPos;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    /**
     * Collects the values before build(); status and retryCount have no setters here, so built
     * beans start with both at 0.
     */
    public static class Builder {
        private String url;
        private String fileName;
        private String dirPath;
        private int status;
        private int retryCount;
        private long startPos, endPos;
        private long downloaded;

        public Builder() {

        }

        public Builder setUrl(String url) {
            // A null url and an empty url are both rejected, and both are reported as a
            // NullPointerException.
            if (url == null || "".equals(url)) {
                throw new NullPointerException("url is null ?");
            }
            this.url = url;
            return this;
        }

        public Builder setFileName(String fileName) {
            if (fileName == null || "".equals(fileName)) {
                throw new NullPointerException("file name is null ?");
            }
            this.fileName = fileName;
            return this;
        }

        public Builder setDirPath(String dirPath) {
            // Unlike url and file name, the directory is not checked, so null is accepted.
            this.dirPath = dirPath;
            return this;
        }

        public Builder setStartPos(long start) {
            this.startPos = start;
            return this;
        }

        public Builder setEndPos(long end) {
            this.endPos = end;
            return this;
        }

        public Builder setDownloaded(long downloaded) {
            this.downloaded = downloaded;
            return this;
        }

        public DownloadTaskBean build() {
            return new DownloadTaskBean(this);
        }
    }
}
