/*
 * One page of a picture set, parcelled as an int page number and then a string. The class has no
 * Parcel constructor; reading back is done by BeautyGirlPageCreator.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 美女图集的一页：页码和内容
 */
public class BeautyGirlPage implements Parcelable {

    public int pageNum;

    public String content;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BeautyGirlPageCreator reads pageNum first, then content.
        dest.writeInt(pageNum);
        dest.writeString(content);
    }

    public static final Parcelable.Creator<BeautyGirlPage> CREATOR = new BeautyGirlPageCreator();
}
