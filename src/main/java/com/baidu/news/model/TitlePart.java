/*
 * Part with type 3 that carries a title, subtitle and source; copy creates a new instance with the
 * same strings, and parceling writes Part's fields followed by the three strings.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TitlePart extends Part {

    public String title;

    public String subtitle;

    public String source;

    public TitlePart(String title, String subtitle, String source) {
        super(3);
        this.title = title;
        this.subtitle = subtitle;
        this.source = source;
    }

    /**
     * Strings are immutable, so sharing the references gives an independent copy.
     */
    @Override
    public Part copy() {
        return new TitlePart(this.title, this.subtitle, this.source);
    }

    TitlePart(Parcel in) {
        super(3);
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.source);
    }

    /**
     * The order must match writeToParcel exactly: base fields, then title, subtitle and source.
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.title = in.readString();
        this.subtitle = in.readString();
        this.source = in.readString();
    }

    public static final Parcelable.Creator<TitlePart> CREATOR = new TitlePartCreator();

    @Override
    public int describeContents() {
        return 0;
    }
}
