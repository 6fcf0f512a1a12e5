/*
 * Title-and-URL pair that Android can pass in a Parcel. writeToParcel and readFromParcel handle
 * the two strings in the same order, title first and then url.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ForwardMedias implements Parcelable {

    public String title;
    public String url;

    public ForwardMedias() {
    }

    ForwardMedias(Parcel in) {
        readFromParcel(in);
    }

    protected void readFromParcel(Parcel in) {
        title = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Must stay in the order readFromParcel reads.
        out.writeString(title);
        out.writeString(url);

    }

    public static final Parcelable.Creator<ForwardMedias> CREATOR = new ForwardMediasCreator();

}
