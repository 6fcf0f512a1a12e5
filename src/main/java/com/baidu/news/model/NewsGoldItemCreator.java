/*
 * Parcelable creator for NewsGoldItem that fills a fresh NewsGoldItem field by field from the
 * Parcel in createItem, while newArray allocates a null-filled array.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

final class NewsGoldItemCreator implements Parcelable.Creator<NewsGoldItem> {
    public NewsGoldItem createFromParcel(Parcel in) {
        return createItem(in);
    }

    public NewsGoldItem[] newArray(int size) {
        return createArray(size);
    }

    public NewsGoldItem createItem(Parcel in) {
        // Reads one int and then five strings; the Parcel must hold them in exactly this order, or
        // the values shift into the wrong fields.
        NewsGoldItem item = new NewsGoldItem();
        item.displayType = in.readInt();
        item.icon = in.readString();
        item.linkUrl = in.readString();
        item.title = in.readString();
        item.linkId = in.readString();
        item.description = in.readString();
        return item;
    }
    
    
    public NewsGoldItem[] createArray(int size) {
        return new NewsGoldItem[size];
    }
}
