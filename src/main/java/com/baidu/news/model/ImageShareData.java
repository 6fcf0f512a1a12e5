/*
 * A share payload that adds a title, a summary and an image URL to ShareData, built with super(3,
 * 1) both directly and from a Parcel.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageShareData extends ShareData {

    public String title;

    public String summary;

    public String imageUrl;

    public ImageShareData(String title, String summary, String imageUrl) {
        super(3, 1);
        this.title = title;
        this.summary = summary;
        this.imageUrl = imageUrl;
    }

    @Override
    public void readFromParcel(Parcel in) {
        // ShareData's fields come first, then title, summary and imageUrl, as writeToParcel writes
        // them; reordering either side breaks reading.
        super.readFromParcel(in);
        title = in.readString();
        summary = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(imageUrl);
    }

    ImageShareData(Parcel in) {
        super(3, 1);
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ImageShareData> CREATOR = new ImageShareDataCreator();
}
