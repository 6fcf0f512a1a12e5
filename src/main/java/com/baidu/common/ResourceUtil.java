/*
 * Looks up colours, colour state lists, strings, dimensions and drawables by resource id through a
 * static application context. init must run before any getter, because each getter dereferences
 * that context and throws NullPointerException while it is null.
 */
package com.baidu.common;

import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public class ResourceUtil {

    private static Context appContext;

    public static void init(Application application) {
        appContext = application.getApplicationContext();
    }

    public static int getColor(int id) {
        return appContext.getResources().getColor(id);
    }

    public static ColorStateList getColorStateList(int id) {
        return appContext.getResources().getColorStateList(id);

    }

    public static String getString(int id) {
        return appContext.getResources().getString(id);
    }

    public static int getDimenOffset(int id) {
        return appContext.getResources().getDimensionPixelOffset(id);
    }

    public static Drawable getDrawable(int id) {
        return appContext.getResources().getDrawable(id);
    }
}
