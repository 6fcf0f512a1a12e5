/*
 * Holds a related image's title, URL and image part and carries them through Parcels.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RelatedImg implements Parcelable {

    /**
     * 标题
     */
    public String title;

    public String url;

    public ImagePart image = null;

    public RelatedImg() {

    }

    /**
     * Parcel反序列化
     */
    public RelatedImg(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        title = in.readString();
        url = in.readString();
        // ImagePart's class loader lets readParcelable rebuild the image; a null image written by
        // writeToParcel comes back null.
        image = in.readParcelable(ImagePart.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match readFromParcel: title, url, image.
        dest.writeString(title);
        dest.writeString(url);
        dest.writeParcelable(image, flags);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RelatedImg> CREATOR = new RelatedImgCreator();
}
