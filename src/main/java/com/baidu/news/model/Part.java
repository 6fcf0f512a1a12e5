/*
 * Holds a paragraph number for part of an article and carries it through Parcels as a single int.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文章的一部分数据对象
 * */
public class Part implements Parcelable {
    /**
     * The default 1 never survives construction; both constructors replace it.
     */
    public int number = 1; // 段落ID

    /**
     * 构造函数
     * 
     * @param fNumber 段落号
     */
    public Part(int fNumber) {
        number = fNumber;
    }

    /**
     * Parcel反序列化
     */
    public Part(Parcel in) {
        readFromParcel(in);
    }

    /**
     * @return 段落ID
     */
    public int getNumber() {
        return number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(number);
    }

    /**
     * Parcel序列化
     */
    public void readFromParcel(Parcel in) {
        number = in.readInt();
    }

    /**
     * Returns a new Part with only the number copied, so the result is a plain Part even when
     * called on a subclass.
     */
    public Part copy() {
        return new Part(number);
    }

    public static final Parcelable.Creator<Part> CREATOR = new PartCreator();
}
