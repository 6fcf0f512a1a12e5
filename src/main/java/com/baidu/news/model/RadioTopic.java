/*
 * A radio topic that carries a title and radio id through Parcels after the inherited fields.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RadioTopic extends InfoTopic {

    public String radioId;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // title and radioId follow the inherited fields; readFromParcel reads them back in this
        // same order.
        dest.writeString(title);
        dest.writeString(radioId);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        title = in.readString();
        radioId = in.readString();
    }

    public RadioTopic(String title, String radioId) {
        super(title);
        this.radioId = radioId;
    }

    /**
     * Parcel反序列化
     */
    RadioTopic(Parcel in) {
        // readFromParcel is the override above, so the inherited fields are read first, then title
        // and radioId.
        readFromParcel(in);
    }

    @Override
    public String getKind() {
        return "radio";
    }

    public static final Parcelable.Creator<RadioTopic> CREATOR = new RadioTopicCreator();
}
