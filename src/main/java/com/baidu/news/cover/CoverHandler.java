/*
 * Runs cover work on the handler's thread, chosen by the message's what: slide out, release the
 * picture, or show a CoverNews; other codes are ignored.
 */
package com.baidu.news.cover;

import android.os.Handler;
import android.os.Message;

class CoverHandler extends Handler {
    final CoverView view;

    CoverHandler(CoverView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 滑屏
            case 0:
                view.startSlideOutAnimation();
                break;

            // 释放掉封面图片
            case 1:
                view.releaseImage();
                break;

            // 显示封面图片
            case 2:
                // A what-2 message without an object is ignored.
                if (msg.obj != null) {
                    view.setNews((CoverNews) msg.obj);
                }
                break;
            default:
                break;
        }
    }
}
