// Stand-in for the user feedback SDK: dp sizes and the loading view of its screens.
package com.baidu.ufosdk.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static View createLoadingView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xffffffff);
        view.setBackgroundColor(0xb0000000);
        return view;
    }
}
