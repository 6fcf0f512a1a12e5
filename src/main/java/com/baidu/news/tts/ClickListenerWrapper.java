/*
 * Forwards a click to the wrapped listener when one was given; with a null listener the click does
 * nothing.
 */
package com.baidu.news.tts;

import android.view.View;

final class ClickListenerWrapper implements View.OnClickListener {

    final View.OnClickListener listener;

    ClickListenerWrapper(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
