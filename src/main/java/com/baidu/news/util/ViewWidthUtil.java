/*
 * Computes how much of a container's measured width lies from the start of a view's left margin to
 * the container's right edge.
 */
package com.baidu.news.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewWidthUtil {
    /**
     * 获得最后一个view距离容器右边的剩余宽度
     * 
     * @param container 容器
     * @param lastView 最后一个view
     * @return 剩余宽度
     */
    public static int getRemainingWidth(View container, View lastView) {
        int lastViewRight = 0;
        if (lastView != null) {
            lastViewRight = lastView.getLeft();
            if ((lastView.getLayoutParams() != null)
                    && (lastView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
                lastViewRight -= ((ViewGroup.MarginLayoutParams) lastView.getLayoutParams()).leftMargin;
            }
        }

        // For example, a container 500 wide with the view at left 380 and margin 20 gives 500 -
        // 360 = 140. A null view returns the full width.
        return container.getMeasuredWidth() - lastViewRight;
    }
}
