/*
 * A content part that passes 4 to the Part constructor and holds a MthVideoBase and a
 * MthVideoHttps, both parcelled after Part's own fields.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MthVideoPart extends Part {
    public MthVideoBase videoBase;

    public MthVideoHttps videoHttps;

    public MthVideoPart(MthVideoBase videoBase, MthVideoHttps videoHttps) {
        super(4);
        this.videoBase = videoBase;
        this.videoHttps = videoHttps;
    }

    MthVideoPart(Parcel in) {
        super(4);
        readFromParcel(in);
    }

    @Override
    public Part copy() {
        // The copy shares the same two video objects instead of duplicating them.
        return new MthVideoPart(this.videoBase, this.videoHttps);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(videoBase, flags);
        dest.writeParcelable(videoHttps, flags);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Each nested object is read with its own class loader, in the order writeToParcel wrote
        // them.
        videoBase = in.readParcelable(MthVideoBase.class.getClassLoader());
        videoHttps = in.readParcelable(MthVideoHttps.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MthVideoPart> CREATOR = new MthVideoPartCreator();
}
