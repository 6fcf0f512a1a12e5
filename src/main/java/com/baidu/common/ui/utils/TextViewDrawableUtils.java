/*
 * Attaches one drawable resource to a single chosen side of a TextView with a dp-based gap, and
 * clears the other three sides.
 */
package com.baidu.common.ui.utils;


import com.baidu.common.ui.util.DimenUtil;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class TextViewDrawableUtils {


	public static void setCompoundDrawable(Context ctx, TextView tv, int icon,
			int dpPadding, Direction direction) {
		Drawable d = null;
		if (icon != 0) {
			d = ctx.getResources().getDrawable(icon);
			// setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
			// used; icon 0 leaves d null, which clears the chosen side.
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		}

		tv.setCompoundDrawablePadding(DimenUtil.dpToPx(ctx, dpPadding));
		if (direction == Direction.LEFT) {
			tv.setCompoundDrawables(d, null, null, null);
		}
		if (direction == Direction.RIGHT) {
			tv.setCompoundDrawables(null, null, d, null);
		}
		if (direction == Direction.TOP) {
			tv.setCompoundDrawables(null, d, null, null);
		}
		if (direction == Direction.BOTTOM) {
			tv.setCompoundDrawables(null, null, null, d);
		}
		// A null direction clears all four sides, but the padding above is still applied.
		if (direction == null) {
			tv.setCompoundDrawables(null, null, null, null);

		}

	}

	public enum Direction {
		LEFT, TOP, RIGHT, BOTTOM
	}

}
