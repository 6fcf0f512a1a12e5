/*
 * Sets one compound drawable on a TextView from a resource id, at a chosen side, with the gap to
 * the text given in dp.
 */
package com.baidu.common.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class CompoundDrawableUtil {
    public static enum DrawablePosition {
        LEFT, TOP, RIGHT, BOTTOM
    }
    /**
     * 代码设置drawableLeft等参数
     */
    public static void  setCompoundDrawable(Context context,
                                            TextView textview, int drawableId, int padding, DrawablePosition position){
        Drawable drawable = null;

        // An id of 0 leaves drawable null, which clears the chosen side.
        if(drawableId != 0) {
            drawable = context.getResources().getDrawable(drawableId);
            // setCompoundDrawables needs bounds already set, so the drawable's minimum size is
            // used.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
        }

        // Example: padding 4 at density 2.0 becomes 8 pixels.
        textview.setCompoundDrawablePadding(DimenUtil.dpToPx(context, padding));

        // Each branch sets all four sides at once, so drawables previously set on other sides are
        // removed. A null position clears all four.
        if(position == DrawablePosition.LEFT) {
            textview.setCompoundDrawables(drawable, null, null, null);
        }

        if(position == DrawablePosition.RIGHT) {
            textview.setCompoundDrawables(null, null, drawable, null);
        }

        if(position == DrawablePosition.TOP) {
            textview.setCompoundDrawables(null, drawable, null, null);
        }

        if(position == DrawablePosition.BOTTOM) {
            textview.setCompoundDrawables(null, null, null, drawable);
        }

        if(position == null) {
            textview.setCompoundDrawables(null, null, null, null);
        }
    }
}
