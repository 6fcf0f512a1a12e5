/*
 * Wraps one Parcelable object together with its class name so it can pass through a Parcel and be
 * rebuilt. writeToParcel writes a flag int, then the class name and the object only when the flag
 * is 1. The Parcel constructor reads the same sequence and loads the class by name to get a class
 * loader for the object. The flag is set to 1 only by the class-name constructor.
 */
package com.android.router.scheme.inter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.router.util.RouterLog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * ParcelableParam
 * 携带一个Parcelable对象参数，并记录其类名用于反序列化
 */
public class ParcelableParam<T extends Parcelable> implements Parcelable {

    /**
     * The caller must assign it, since no constructor does; it is written only when a class name
     * was given.
     */
    public T object;
    /**
     * 是否有对象参数传递
     **/
    private int hasObjParam = 0;

    /**
     * 有对象参数的时候，记录对象参数的类名，用于反序列化
     **/
    private String objParamClass;

    /**
     * 创建者
     */
    public static final Creator<ParcelableParam> CREATOR = new ParcelableParamCreator();

    /**
     * 无对象参数的构造函数
     */
    public ParcelableParam() {
        // Leaves the flag at 0, so object is never written even if it is assigned later.
        RouterLog.log("ParcelableParam,you had used constructor with no param,no need to set mObject!");
    }

    /**
     * 反序列化所用构造函数
     * 
     * @param in
     *            Parcel
     */
    protected ParcelableParam(Parcel in) {
        // Reads must follow writeToParcel's order: the flag, then the class name and object only
        // when the flag is 1.
        hasObjParam = in.readInt();
        if (hasObjParam == 1) {
            objParamClass = in.readString();
            try {
                RouterLog.log("ParcelableParam——mObjParamClass:" + objParamClass);
                // readParcelable needs the named class's loader to find the object's CREATOR.
                Class<?> objClass = Class.forName(objParamClass);
                RouterLog.log("ParcelableParam:" + objClass);
                object = in.readParcelable(objClass.getClassLoader());
            } catch (ClassNotFoundException e) {
                // If the class is missing, object stays null.
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * 带对象参数类名的构造函数
     * 
     * @param objParamClass
     *            类全路径名
     */
    public ParcelableParam(String objParamClass) {
        // A null or empty name fails with NullPointerException, because the name is needed when
        // reading back.
        if (TextUtils.isEmpty(objParamClass)) {
            throw new NullPointerException("必须传入完整包路径类名，在对象反序列化的时候使用！");
        }
        hasObjParam = 1;
        this.objParamClass = objParamClass;
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hasObjParam);
        if (hasObjParam == 1) {
            dest.writeString(objParamClass);
            dest.writeParcelable(object, flags);
        }
    }

    @Override
    public String toString() {
        return "BrowserParam_mHasObjParam:" + hasObjParam + " mObjParamClass:" + objParamClass
                + ((object == null) ? "": object.toString());
    }
}
