/*
 * Singleton that turns a remote config string into a GameActivityConfig and pushes it through a
 * BehaviorSubject. Views subscribe so that each config shows or hides a game banner image,
 * complete with a click-through and a theme tint. The class also builds share images: a Single
 * downloads and watermarks an image on the io scheduler, then ShareSubscriber hands the saved file
 * to the chosen share channel on the main thread. Views receive nothing until parseConfig has
 * emitted once, but a view that subscribes later still gets the latest config.
 */
package com.baidu.news.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import rx.Single;
import rx.Subscription;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.image.placeholder.PlaceHolderDrawable;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 类名称：   GameManager
 */

public class GameManager {
    private GameManager() {

    }

    /**
     * Replays the most recent config to each new subscriber, so views attached after parseConfig
     * still receive it.
     */
    private final rx.subjects.BehaviorSubject<GameActivityConfig> subject = rx.subjects.BehaviorSubject.create();

    public static GameManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final GameManager instance = new GameManager();
    }

    /**
     * Each sub-config is a JSON string inside the outer object. The caller's timestamp is injected
     * before Gson parsing so that isActive can compare it with the item's window. For example, an
     * outer object with only gameActivityFeedFloating yields a config whose floating item is set
     * and whose setting item is null.
     */
    public void parseConfig(String configContent, final long timestamp) {
        try {
            JSONObject jsonObject = new JSONObject(configContent);
            GameActivityConfig activityConfig = new GameActivityConfig();
            if (jsonObject.has("gameActivityFeedFloating")) {
                String floatConfig = jsonObject.optString("gameActivityFeedFloating");
                if (!TextUtils.isEmpty(floatConfig)) {
                    JSONObject floatJson = new JSONObject(floatConfig);
                    floatJson.put("timestamp", timestamp);
                    GameActivityItem floatItem = new Gson().fromJson(floatJson.toString(), GameActivityItem.class);
                    // The floating item displays its feed image, while the setting item below uses
                    // its user-center image.
                    floatItem.setLocalImagePath(floatItem.getFeedImageUrl());
                    activityConfig.setFloating(floatItem);
                }
            }

            if (jsonObject.has("gameActivityMySetting")) {
                String engConfig = jsonObject.optString("gameActivityMySetting");
                if (!TextUtils.isEmpty(engConfig)) {
                    JSONObject settingJson = new JSONObject(engConfig);
                    settingJson.put("timestamp", timestamp);
                    GameActivityItem settingItem = new Gson().fromJson(settingJson.toString(), GameActivityItem.class);
                    settingItem.setLocalImagePath(settingItem.getUserCenterImageUrl());
                    activityConfig.setSetting(settingItem);
                }
            }
            // Emitted only when parsing gets this far; any exception skips onNext, so subscribers
            // keep the previous config.
            subject.onNext(activityConfig);
        } catch (Exception e) {
        }
    }

    /**
     * Each later parseConfig updates the view again on the main thread. The subscription stays
     * open until the caller unsubscribes, since the subject is never completed here.
     */
    public Subscription loadImage(SimpleDraweeView imageView, String type) {
        return subject.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new FloatingConfigSubscriber(this, type, imageView), new ImageErrorHandler(this, imageView));
    }

    final void showImage(GameActivityItem item,
                                SimpleDraweeView view, String type) {
        if (view == null) {
            return;
        }
        // A null or expired item hides the view entirely instead of leaving a placeholder.
        if (item == null || !item.isActive()) {
            view.setVisibility(View.GONE);
            return;
        }
        final Context context = view.getContext();
        // ImageLoadListener reapplies the theme tint once the final image is set, because only
        // then does the view hold the loaded drawable.
        FrescoImageLoader.getInstance(context).displayImageWithCallback(item.getLocalImagePath(),
                view, new PlaceHolderDrawable(NewsApplication.getContext()), new ImageLoadListener(this, view));
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new FeedClickListener(this, item, context, type));
    }

    public void applyThemeFilter(SimpleDraweeView drawView) {
        ReaderSettings settings = ReaderSettingsProvider.getInstance();
        // Light mode clears any tint, and other modes multiply the drawable by a darker gray. If
        // there is no drawable yet, nothing changes here; the load listener calls this again after
        // loading.
        if (settings.getViewMode() == ThemeMode.LIGHT) {
            Drawable drawable = drawView.getDrawable();
            if (drawable != null) {
                drawable.clearColorFilter();
            }
        } else {
            int colorFilter = drawView.getResources().getColor(R.color.feed_image_color_darker_gray);
            Drawable drawable = drawView.getDrawable();
            if (drawable == null) {
                return;
            }
            drawable.setColorFilter(colorFilter, PorterDuff.Mode.MULTIPLY);
        }
    }


    /**
     * An empty channel fails at once without loading anything. Otherwise the download, watermark
     * and save run on the io scheduler and the share runs on the main thread. Here text acts as
     * the image URL and shareContent as the watermark text.
     */
    public void share(final String text, String shareContent, final String channel, final Activity activity, final ShareCallback callback) {
        if (TextUtils.isEmpty(channel)) {
            if (callback != null) {
                callback.onFailure("");
            }
            return;
        }
        createShareObservable(text, shareContent)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ShareSubscriber(GameManager.this, text, channel, activity, callback));
    }

    public interface ShareCallback {
        void onSuccess();

        void onFailure(String errorMsg);
    }

    /**
     * Maps the channel to a statistic type and logs Share_game_click only when that type is
     * non-empty; channels outside the switch log nothing.
     */
    void recordShareEvent(Activity context, String channel) {
        String type = null;
        switch (channel) {
            case "wxfriends":
                type = "";
                break;
            case "":
                type = "";
                break;
            case "qq":
                type = "";
                break;
            case "qzone":
                type = "";
                break;
            case "sina":
                type = "";
                break;
        }

        if (!TextUtils.isEmpty(type)) {
            StatHelper2.onEvent(context, "Share_game_click",
                    "", type, "");
        }
    }

    private Single<String> createShareObservable(final String text, final String shareContent) {
        // Single.create runs BitmapSource on each subscribe, so the image is fetched once per
        // share call.
        return Single.create(new BitmapSource(GameManager.this, text, shareContent));
    }

}
