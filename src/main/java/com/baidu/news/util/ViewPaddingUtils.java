package com.baidu.news.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Widens the touch area of small views beyond their bounds.
 */
public class ViewPaddingUtils {

    /**
     * Grows the area in which the view takes touches by the given dp on each side. The parent
     * hands the touches on, once it has laid the view out; a parent holds one such area.
     */
    public static void expandTouchArea(final View view, final int leftDp, final int topDp,
            final int rightDp, final int bottomDp) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                float density = view.getResources().getDisplayMetrics().density;
                Rect area = new Rect();
                view.getHitRect(area);
                area.left -= (int) (leftDp * density + 0.5f);
                area.top -= (int) (topDp * density + 0.5f);
                area.right += (int) (rightDp * density + 0.5f);
                area.bottom += (int) (bottomDp * density + 0.5f);
                parent.setTouchDelegate(new TouchDelegate(area, view));
            }
        });
    }
}
