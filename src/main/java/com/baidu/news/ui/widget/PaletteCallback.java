/*
 * Gets the palette that BlurTask generates and passes the colour SwatchPicker picks, seeded with
 * the layout's placeholder grey, to the layout's PaletteListener. A null palette or listener means
 * nothing is reported.
 */
package com.baidu.news.ui.widget;

import com.baidu.news.util.SwatchPicker;

class PaletteCallback implements android.support.v7.graphics.Palette.PaletteAsyncListener {
    final BlurTask task;

    PaletteCallback(BlurTask t) {
        this.task = t;
    }

    @Override
    public void onGenerated(android.support.v7.graphics.Palette palette) {
        if (null != palette) {
            int color = SwatchPicker.of(ImmerseImageLayout.placeholderColor).pickColor(palette);
            if (null != task.view.paletteListener) {
                task.view.paletteListener.onColorExtracted(color);
            }
        }
    }
}
