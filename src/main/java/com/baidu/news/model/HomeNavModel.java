/*
 * A navigation entry of a title and a URL that can be passed through a Parcel.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeNavModel implements Parcelable {
	
	public String title;
	public String url;

	public HomeNavModel (String title, String url) {
		this.title = title;
		this.url = url;
	}

    HomeNavModel(Parcel in) {
        readFromParcel(in);
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // title is written before url; readFromParcel reads them in the same order, so both
        // methods must change together.
        dest.writeString(title);
        dest.writeString(url);
	}

    public static final Parcelable.Creator<HomeNavModel> CREATOR = new HomeNavModelCreator();

    protected void readFromParcel(Parcel in) {
        title = in.readString();
        url = in.readString();
    }
}
