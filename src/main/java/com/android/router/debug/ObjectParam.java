/*
 * Carries a debug object's title and a list of name/value string pairs through a Parcel. Each
 * class writes its fields in a fixed order, and its Parcel constructor reads them back in that
 * same order. The nested ListItem does the same for its two strings, and the outer class writes
 * and reads the list as a typed list of ListItem.
 */
package com.android.router.debug;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 调试用参数: 一个对象的名字和它的字段列表(名字和值)
 */
public class ObjectParam implements Parcelable {
    public String title;
    public List<ListItem> items = new ArrayList<ListItem>();

    public ObjectParam() {
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    protected ObjectParam(Parcel in) {
        title = in.readString();
        // items is already a non-null empty list here, because field initializers run before the
        // constructor body, so readTypedList can fill it.
        in.readTypedList(items, ListItem.CREATOR);
    }

    public static final Creator<ObjectParam> CREATOR = new ObjectParamCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(items);
    }

    public static class ListItem implements Parcelable {
        public String name;
        public String value;

        public ListItem(String name, String value) {
            this.name = name;
            this.value = value;
        }

        protected ListItem(Parcel in) {
            name = in.readString();
            value = in.readString();
        }

        public static final Creator<ListItem> CREATOR = new ObjectParamListItemCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(value);
        }
    }
}
