/*
 * Receives a palette generated in the background from the share card's image, picks one color from
 * it with a SwatchPicker set up with ShareCardActivity.gradientEndColor, and passes that color to
 * the card activity's gradient background.
 */
package com.baidu.news.share;

import android.support.v7.graphics.Palette;

import com.baidu.news.util.SwatchPicker;

class PaletteListener implements Palette.PaletteAsyncListener {

    final ShareCardImageListener imageListener;

    PaletteListener(ShareCardImageListener listener) {
        imageListener = listener;
    }

    @Override
    public void onGenerated(Palette paletteResult) {
        if (paletteResult != null) {
            imageListener.activity.applyGradientBackground(
                SwatchPicker.of(ShareCardActivity.gradientEndColor).pickColor(paletteResult));
        }
    }
}
