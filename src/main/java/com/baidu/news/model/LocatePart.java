/*
 * Location part that carries a title, an address, and a latitude and longitude kept as strings. It
 * can be copied and moved through a Parcel after the Part state.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LocatePart extends Part {

    public String title;
    public String address;
    public String latitude;
    public String longitude;

    public LocatePart(String title, String address, String latitude, String longitude) {
        // Passes 5 to Part, the same value the Parcel constructor uses, so both construction paths
        // agree.
        super(5);
        this.title = title;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    LocatePart(Parcel in) {
        super(5);
        readFromParcel(in);
    }

    @Override
    public Part copy() {
        return new LocatePart(title, address, latitude, longitude);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings go out in the order title, address, latitude, longitude, which
        // readFromParcel follows.
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(address);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        title = in.readString();
        address = in.readString();
        latitude = in.readString();
        longitude = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LocatePart> CREATOR = new LocatePartCreator();

}
