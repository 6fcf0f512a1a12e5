/*
 * Infers keyboard visibility from changes in a view's visible window height, checked on each
 * global layout pass.
 */
package com.baidu.news.ui.common.input;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.baidu.common.ui.util.DimenUtil;

public class KeyboardHelper {

    public static void addKeyboardListener(View view, KeyboardVisibilityListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(view, listener));
    }

    private static class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private View view;
        private KeyboardVisibilityListener listener;
        /**
         * Zero until the first measurement, which is recorded only as a baseline.
         */
        private int lastHeight;

        public GlobalLayoutListener(View view, KeyboardVisibilityListener listener) {
            this.view = view;
            this.listener = listener;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            int currentHeight = getVisibleHeight();
            if (currentHeight == lastHeight) {
                return;
            }
            if (lastHeight == 0) {
                lastHeight = currentHeight;
                return;
            }

            // keyboard must be higher than 100 dip
            if ((lastHeight - currentHeight) > DimenUtil.dpToPx(view.getContext(), 100.0F)) {
                listener.onKeyboardShown();
            } else if ((currentHeight - lastHeight) > DimenUtil.dpToPx(view.getContext(), 100.0F)) {
                listener.onKeyboardHidden();
            }
            lastHeight = currentHeight;
        }

        private int getVisibleHeight() {
            Rect rect = new Rect();
            view.getWindowVisibleDisplayFrame(rect);
            // Height of the visible display frame, which shrinks when the keyboard covers part of
            // the window.
            return rect.bottom - rect.top;
        }
    }

    public interface KeyboardVisibilityListener {
        void onKeyboardShown();
        void onKeyboardHidden();
    }

}
