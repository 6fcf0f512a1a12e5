/*
 * Clears the pressed state of a view after the delay that dispatchTouchEvent sets following a
 * tap-area click.
 */
package com.baidu.news.ui.template;

import android.view.View;

class ResetPressedTask implements Runnable {
    final BaseTemplateView host;
    final View pressedView;

    ResetPressedTask(BaseTemplateView host, View pressedView) {
        this.host = host;
        this.pressedView = pressedView;
    }

    @Override
    public void run() {
        pressedView.setPressed(false);
    }
}
