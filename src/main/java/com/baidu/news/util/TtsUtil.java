/*
 * Connects news items to the listening history kept by HistoryStoreManager and loads their cover
 * images. sendNews saves an item and posts the result on the default EventBus. isPlaying asks the
 * history whether an id exists, and setListener starts a history query that reports to the given
 * callback.
 */
package com.baidu.news.util;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.image.placeholder.PlaceHolderDrawable;
import com.baidu.news.model.News;
import com.baidu.news.tts.history2.HistoryCallback;
import com.baidu.news.tts.history2.HistoryStoreManager;
import com.baidu.news.tts.history2.SaveState;
import com.facebook.drawee.view.SimpleDraweeView;

public class TtsUtil {

    public static boolean isPlaying(String id) {
        return HistoryStoreManager.getInstance().exists(id);
    }

    /**
     * Saves this item in the listening history and posts the SaveState carrying the result through the
     * event bus.
     */
    public static void sendNews(News news) {
        SaveState saveState = new SaveState(news);
        // The save finishes on the caller's thread before posting, so subscribers receive a
        // SaveState whose status is already set.
        saveState.setStatus(HistoryStoreManager.getInstance().save(news));
        org.greenrobot.eventbus.EventBus.getDefault().post(saveState);
    }

    public static void setListener(HistoryCallback callback) {
        HistoryStoreManager.getInstance().queryHistory(callback);
    }

    public static void loadCover(SimpleDraweeView imgView, News news, ThemeMode mode) {
        PlaceHolderDrawable holderCover = new PlaceHolderDrawable(NewsApplication.getContext(), mode);
        // Only the first image is loaded, with the theme's placeholder shown meanwhile. With no
        // images, the placeholder itself is set.
        if (news.images != null && !news.images.isEmpty()) {
            String singleImageUrl = ImageUtils.getImageUrl(news.images.get(0));
            FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImageSimple(singleImageUrl, imgView, holderCover);
        } else {
            imgView.setImageDrawable(holderCover);
        }
    }

}
