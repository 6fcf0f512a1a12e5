/*
 * Sets an ImageView's image opacity from the reader's view mode. Light mode gets full alpha (255);
 * every other mode gets 127 of 255, about half.
 */
package com.baidu.news.imagealpha;

import android.os.Build;
import android.widget.ImageView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.player.ReaderSettingsProvider;

public class ImageAlphaHelper {
    public static void applyThemeAlpha(ImageView imageView) {
        boolean isLight = ReaderSettingsProvider.getInstance().getViewMode() == ThemeMode.LIGHT;
        if (isLight) {
            setOpaque(imageView);
        } else {
            setDimmed(imageView);
        }
    }

    public static void setDimmed(ImageView imageView) {
        // setImageAlpha exists from API 16 (JELLY_BEAN); older releases fall back to
        // setAlpha(int).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setImageAlpha(127);
        } else {
            imageView.setAlpha(127);
        }
    }

    public static void setOpaque(ImageView imageView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setImageAlpha(255);
        } else {
            imageView.setAlpha(255);
        }
    }
}
