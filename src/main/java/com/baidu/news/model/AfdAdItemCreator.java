/*
 * Parcelable creator for AfdAdItem that forwards createFromParcel to the AfdAdItem(Parcel)
 * constructor and newArray to a plain array allocation of the requested size.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AfdAdItemCreator implements Parcelable.Creator<AfdAdItem> {

	@Override
	public AfdAdItem createFromParcel(Parcel source) {
		return createItem(source);
	}

	@Override
	public AfdAdItem[] newArray(int size) {
		return createArray(size);
	}

	public AfdAdItem[] createArray(int size) {
		return new AfdAdItem[size];
	}

	public AfdAdItem createItem(Parcel in) {
		return new AfdAdItem(in);
	}

}
