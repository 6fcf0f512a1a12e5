/*
 * Waits until the removal animation of the playing news ends before deleting it from the queue,
 * then closes the popup if the queue is empty.
 */
package com.baidu.news.tts.playlist;

import com.baidu.news.model.News;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.tts.animation.NewsItemAnimator;

class RemoveNewsCallback implements NewsItemAnimator.AnimationsFinishedListener {

    final TtsPlayListPopup popup;

    final News news;

    RemoveNewsCallback(TtsPlayListPopup popup, News news) {
        this.popup = popup;
        this.news = news;
    }

    @Override
    public void onAnimationsFinished() {
        TTSAudioHelper.getInstance().deleteNews(news);
        popup.checkEmptyAndDismiss();
    }
}
