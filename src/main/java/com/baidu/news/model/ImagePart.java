/*
 * A content part that passes 2 to the Part constructor and holds two images and a caption,
 * parcelled after Part's own fields.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImagePart extends Part {
    public Image firstImage;

    public Image secondImage;

    public String caption;

    public ImagePart(Image firstImage, Image secondImage, String caption) {
        super(2);
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.caption = caption;
    }

    ImagePart(Parcel in) {
        super(2);
        readFromParcel(in);
    }

    @Override
    public Part copy() {
        // The copy shares the same Image objects, so a change to an image made through one part
        // shows in the other.
        return new ImagePart(this.firstImage, this.secondImage, this.caption);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(firstImage, flags);
        dest.writeParcelable(secondImage, flags);
        dest.writeString(caption);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Both reads use Image's class loader and follow the order of writeToParcel; a null image
        // written by writeParcelable comes back as null.
        firstImage = in.readParcelable(Image.class.getClassLoader());
        secondImage = in.readParcelable(Image.class.getClassLoader());
        caption = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ImagePart> CREATOR = new ImagePartCreator();
}
