package com.baidu.im.ui.chatrow;

import android.view.View;
import android.view.ViewGroup;

/**
 * Helpers of the picture and video rows.
 */
public class ChatRowUtils {

    /**
     * Sizes the bubble to the picture's aspect: its width is the picture's width held between
     * minWidth and maxWidth, its height follows. A picture without a size keeps the layout's.
     */
    public static void resizeBubble(int width, int height, int maxWidth, int minWidth, View bubble) {
        if (bubble == null || width <= 0 || height <= 0) {
            return;
        }
        int shownWidth = Math.max(minWidth, Math.min(maxWidth, width));
        ViewGroup.LayoutParams params = bubble.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(shownWidth, 0);
        }
        params.width = shownWidth;
        params.height = (int) ((long) shownWidth * height / width);
        bubble.setLayoutParams(params);
    }

    /** A duration in seconds as m:ss (or h:mm:ss from an hour on), e.g. 75 gives 1:15. */
    public static String formatDuration(int seconds) {
        int s = Math.max(0, seconds);
        if (s >= 3600) {
            return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format("%d:%02d", s / 60, s % 60);
    }
}
