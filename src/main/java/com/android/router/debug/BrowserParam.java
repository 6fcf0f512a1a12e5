/*
 * Carries browser-page parameters across Android Parcels. The Parcel constructor reads the fields
 * in exactly the order writeToParcel writes them, so any field that is added or moved must change
 * in both places. An optional Parcelable payload is written after a flag and its runtime class
 * name. Reading resolves that name to get a class loader for the payload.
 */
package com.android.router.debug;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.router.util.RouterLog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class BrowserParam<T extends Parcelable> implements Parcelable {
    public int id;
    public String topicName;
    public String url;
    public T object;
    public int openFrom;
    public boolean closeToRight;

    public String shareTitle;
    public String shareContent;
    public String shareImageUrl;
    public String shareLink;
    public String extraData;

    // 1 when a Parcelable object and its class name follow in the parcel.
    private int objectType = 0;
    /**
     * Runtime class name of object, written so the reader can load the payload's class.
     */
    private String objectClassName;

    public BrowserParam() {
        RouterLog.log("BrowserParam,you had used constructor with no param,no need to set mObject!");
    }

    protected BrowserParam(Parcel in) {
        id = in.readInt();
        topicName = in.readString();
        url = in.readString();
        openFrom = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false.
        closeToRight = in.readByte() != 0;
        shareTitle = in.readString();
        shareContent = in.readString();
        shareImageUrl = in.readString();
        shareLink = in.readString();
        extraData = in.readString();
        objectType = in.readInt();
        // Any flag other than 1 leaves object null and reads nothing further.
        if (objectType == 1) {
            objectClassName = in.readString();
            Class<?> objParamClass;
            try {
                RouterLog.log("BrowserParam——mObjParamClass:" + objectClassName);
                objParamClass = Class.forName(objectClassName);
                RouterLog.log("BrowserParam:" + objParamClass);
                // The payload is read with the class loader of its named class; if that class
                // cannot be found, the trace is printed and object stays null.
                object = in.readParcelable(objParamClass.getClassLoader());
            } catch (ClassNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Raw-typed creator that rebuilds instances through the Parcel constructor.
     */
    public static final Creator<BrowserParam> CREATOR = new BrowserParamCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(topicName);
        dest.writeString(url);
        dest.writeInt(openFrom);
        dest.writeByte((byte) (closeToRight ? 1 : 0));
        dest.writeString(shareTitle);
        dest.writeString(shareContent);
        dest.writeString(shareImageUrl);
        dest.writeString(shareLink);
        dest.writeString(extraData);
        // Writing recomputes the flag and class name from the current object, so any values read
        // earlier are overwritten.
        objectType = object != null ? 1 : 0;
        if (object != null) {
            objectClassName = object.getClass().getName();
        }
        dest.writeInt(objectType);
        if (objectType == 1) {
            dest.writeString(objectClassName);
            dest.writeParcelable(object, flags);
        }
    }

    @Override
    public String toString() {
        // The share fields and extraData are left out of this string.
        return "BrowserParam_BrowserParam:" + id + " mTopicName:" + topicName + " mUrl:" + url +
                " mOpenFrom:" + openFrom + " mCloseToRight:" + closeToRight + " mObject:" + (object == null ? "" : object.toString());
    }
}
