/*
 * Parcelable creator for UserInfoBeans. createFromParcel passes the parcel through readFromParcel
 * to the UserInfoBeans parcel constructor, which reads the fields, and newArray allocates a
 * null-filled array through buildArray.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class UserInfoBeansCreator implements Parcelable.Creator<UserInfoBeans> {

    public UserInfoBeans createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    public UserInfoBeans[] newArray(int size) {
        return buildArray(size);
    }

    public UserInfoBeans readFromParcel(Parcel parcel) {
        return new UserInfoBeans(parcel);
    }

    public UserInfoBeans[] buildArray(int size) {
        return new UserInfoBeans[size];
    }
    
}
