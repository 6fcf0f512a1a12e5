/*
 * A place for live-stream location, parcelled field by field. The boolean selected travels as an
 * int and toString gives the name for list rows.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播定位的一个地点：名称、城市、经纬度，以及是否为当前选中
 */
public class AddressInfo implements Parcelable {

    public String name;

    public String city;

    public double latitude;

    public double longitude;

    public boolean selected;

    public AddressInfo() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: two strings, two doubles, then the
     * selected flag.
     */
    AddressInfo(Parcel in) {
        name = in.readString();
        city = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        // Only 1 reads back as true; writeToParcel writes 1 or 0.
        selected = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(city);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(selected ? 1 : 0);
    }

    /** The place's name, as a list row shows it. */
    @Override
    public String toString() {
        return name;
    }

    public static final Parcelable.Creator<AddressInfo> CREATOR = new AddressInfoCreator();
}
