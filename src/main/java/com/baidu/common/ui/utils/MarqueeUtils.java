package com.baidu.common.ui.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Makes a one-line TextView scroll its text when it doesn't fit.
 */
public class MarqueeUtils {

    public static void apply(Context context, TextView textView) {
        if (context == null || textView == null) {
            return;
        }
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(-1);
        textView.setHorizontallyScrolling(true);
        // the marquee runs only while the view is selected (or focused)
        textView.setSelected(true);
    }
}
