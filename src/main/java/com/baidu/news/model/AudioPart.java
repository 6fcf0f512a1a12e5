/*
 * Audio attachment part that holds a title, a URL and an image, and can be copied or sent through
 * an Android Parcel. Its own fields are written after the Part state and read back in the same
 * order.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioPart extends Part {

   public String title;
    public String url;
    public Image image;

   public AudioPart(String title, String url, Image image) {
        // Passes 4 to Part, the same value the Parcel constructor uses, so both ways of building
        // an audio part agree.
        super(4);
        this.title = title;
        this.url = url;
        this.image = image;
    }

    AudioPart(Parcel in) {
        super(4);
        readFromParcel(in);
    }

    @Override
    public Part copy() {
        // The copy shares the same Image object with this part rather than duplicating it.
        return new AudioPart(title, url, image);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeParcelable(image, flags);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        title = in.readString();
        url = in.readString();
        image = in.readParcelable(Image.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AudioPart> CREATOR = new AudioPartCreator();

}
