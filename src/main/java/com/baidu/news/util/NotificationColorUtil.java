/*
 * Reads the title text color of a system notification by building a sample notification and
 * inflating its content view. It then searches that view tree for the TextView showing the marker
 * title and takes that view's default text color. isLightBackground returns whether that color's
 * HSV value is above 0.65. Results pass through the shared static fields textColor and found, so
 * the search and its readers rely on state rather than return values.
 */
package com.baidu.news.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.common.DebugFlags;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public final class NotificationColorUtil {

    /**
     * Last color read. It is null until resolveTextColor runs, and that method resets it to null
     * before reading again.
     */
    private static Integer textColor = null;

    /**
     * The recursion reports a match only through this field. containsSampleText therefore clears
     * it before each search so that an earlier result cannot leak in.
     */
    private static boolean found = false;

    private static boolean containsSampleText(ViewGroup viewGroup) {
        found = false;
        searchSampleText(viewGroup);
        return found;
    }

    private static void searchSampleText(ViewGroup viewGroup) {
        if (viewGroup != null) {
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                if (childAt instanceof TextView) {
                    TextView textView = (TextView) childAt;
                    if ("SOME_SAMPLE_TEXT".equals(textView.getText().toString())) {
                        textColor = Integer.valueOf(textView.getTextColors().getDefaultColor());
                        found = true;
                        // This return leaves only the current level. Outer levels keep scanning
                        // their siblings, so a later matching TextView can overwrite textColor
                        // while found stays true.
                        return;
                    }
                } else if (childAt instanceof ViewGroup) {
                    searchSampleText((ViewGroup) childAt);
                }
            }
        }
    }

    // Inflates a sample notification and reads the title color the system uses; -1 when it cannot be found.
    @SuppressLint({"NewApi"})
    private static void resolveTextColor(Context context) {
        textColor = null;
        try {
            // Below API 24, the compat builder's contentView is used. From 24 on, the platform
            // builder creates the content view with the decorated custom view style. Either way,
            // the RemoteViews are applied into a real view tree so its TextViews can be searched.
            ViewGroup viewGroup = Build.VERSION.SDK_INT < 24 ? (ViewGroup) new NotificationCompat.Builder(context).setContentText("FastSearch").setContentTitle("SOME_SAMPLE_TEXT").build().contentView.apply(context, null) : (ViewGroup) new Notification.Builder(context).setContentTitle("SOME_SAMPLE_TEXT").setStyle(new Notification.DecoratedCustomViewStyle()).createContentView().apply(context, null);
            if (!containsSampleText(viewGroup)) {
                textColor = Integer.valueOf(-1);
            }
        } catch (Exception e) {
            if (DebugFlags.enabled) {
                ThrowableExtension.printStackTrace(e);
            }
            textColor = Integer.valueOf(-1);
        }
    }

    public static boolean isLightBackground(Context context) {
        resolveTextColor(context);
        float[] hsv = new float[3];
        // textColor is set on every path through resolveTextColor (found, not found, or
        // exception), so it is not null here.
        Color.colorToHSV(textColor.intValue(), hsv);
        // The fallback -1 is opaque white, whose value is 1.0, so it returns true. A grey of
        // 0xFF444444 has value 68/255 ≈ 0.27 and returns false.
        return hsv[2] > 0.65f;
    }
}
