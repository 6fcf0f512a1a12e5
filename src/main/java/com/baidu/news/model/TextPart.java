/*
 * Part holding plain text, created with part type 1; it parcels Part's fields first and then the
 * text string.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TextPart extends Part {

    public String text;

    public TextPart(String text) {
        super(1);
        this.text = text;
    }

    @Override
    public Part copy() {
        return new TextPart(this.text);
    }

    TextPart(Parcel in) {
        super(1);
        // readFromParcel reads Part's fields before text, in the same order writeToParcel writes
        // them.
        this.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.text);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.text = in.readString();
    }

    public static final Parcelable.Creator<TextPart> CREATOR = new TextPartCreator();

    @Override
    public int describeContents() {
        return 0;
    }
}
