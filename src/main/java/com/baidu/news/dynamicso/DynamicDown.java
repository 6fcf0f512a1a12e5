/*
 * Holds the server's metadata for a downloadable package and can travel in a Parcel. The fields
 * are the version, file URL, expiry, MD5, signature, size and raw response. writeToParcel and the
 * Parcel constructor handle the same seven fields in the same order, so any change to one must be
 * mirrored in the other. The four-argument constructor leaves the signature and response null and
 * the size 0.
 */
package com.baidu.news.dynamicso;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicDown implements Parcelable {

    private String ver;

    private String fileUrl;

    private String expire;

    private String fileMd5;

    public String getVer() {
        return ver;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getExpire() {
        return expire;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the read order in DynamicDown(Parcel): four strings, then
        // fileSign, fileSize and response.
        out.writeString(ver);
        out.writeString(fileUrl);
        out.writeString(expire);
        out.writeString(fileMd5);
        out.writeString(fileSign);
        out.writeLong(fileSize);
        out.writeString(response);
    }

    /**
     * CREATOR is how Parcel rebuilds instances, delegating to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<DynamicDown> CREATOR = new Parcelable.Creator<DynamicDown>() {

        @Override
        public DynamicDown createFromParcel(Parcel in) {
            return new DynamicDown(in);
        }

        @Override
        public DynamicDown[] newArray(int size) {
            return new DynamicDown[size];
        }
    };

    public DynamicDown(String ver, String fileUrl, String expire, String fileMd5) {
        this.ver = ver;
        this.fileUrl = fileUrl;
        this.expire = expire;
        this.fileMd5 = fileMd5;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, so the long fileSize is read
     * sixth.
     */
    protected DynamicDown(Parcel in) {
        this.ver = in.readString();
        this.fileUrl = in.readString();
        this.expire = in.readString();
        this.fileMd5 = in.readString();
        this.fileSign = in.readString();
        this.fileSize = in.readLong();
        this.response = in.readString();
    }

    private String fileSign;

    private long fileSize;

    private String response;

    public DynamicDown(String ver, String fileUrl, String expire, String fileMd5, String fileSign, long fileSize,
            String response) {
        this(ver, fileUrl, expire, fileMd5);
        this.fileSign = fileSign;
        this.fileSize = fileSize;
        this.response = response;
    }

    /**
     * Returns the same field as getVer.
     */
    public String getVersion() {
        return ver;
    }

    /**
     * Returns the expire field.
     */
    public String getValidTime() {
        return expire;
    }

    public String getFileSign() {
        return fileSign;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getResponse() {
        return response;
    }
}
