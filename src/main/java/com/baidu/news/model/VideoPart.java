/*
 * Video part with a title, a URL and three images (main, cover and thumbnail). It can be copied or
 * sent through a Parcel after the Part state.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoPart extends Part {

   public String title;
    public String url;
    public Image image;
    public Image coverImage;
    public Image thumbnail;

   public VideoPart(String title, String url, Image image, Image coverImage, Image thumbnail) {
        // Passes 3 to Part, the same value the Parcel constructor uses.
        super(3);
        this.title = title;
        this.url = url;
        this.image = image;
        this.coverImage = coverImage;
        this.thumbnail = thumbnail;
    }

    VideoPart(Parcel in) {
        super(3);
        readFromParcel(in);
    }

   @Override
   public Part copy() {
        // The copy shares all three Image objects with this part rather than duplicating them.
        return new VideoPart(title, url, image, coverImage, thumbnail);
    }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
        // Writes the Part state, two strings, then image, coverImage and thumbnail. readFromParcel
        // must keep this order or the images would come back swapped.
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeParcelable(image, flags);
        dest.writeParcelable(coverImage, flags);
        dest.writeParcelable(thumbnail, flags);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        title = in.readString();
        url = in.readString();
        image = in.readParcelable(Image.class.getClassLoader());
        coverImage = in.readParcelable(Image.class.getClassLoader());
        thumbnail = in.readParcelable(Image.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

   public static final Parcelable.Creator<VideoPart> CREATOR = new VideoPartCreator();

}
