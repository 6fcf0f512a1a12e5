/*
 * Fetches, caches and shows the splash cover. requestCover asks the server for cover data sized to
 * the screen. CoverResponseCallback stores the raw JSON through saveCover, then either calls
 * downloadCoverPics itself or passes the parsed list to the caller's handler. getLastCover
 * rebuilds the list from the stored JSON, and downloadCoverPics and getBackgroundDrawable use the
 * first cover's picture when the image cache already holds it.
 */
package com.baidu.news.cover;

import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.common.LogUtil;
import com.baidu.common.NetworkUtils;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.UrlBuilder;
import com.baidu.news.util.UrlConstants;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开屏管理.
 */
public class CoverManager {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CoverManager instance;
    private static final String COVER_DATA = "cover_data";

    private CoverManager() {
    }

    public static CoverManager getInstance() {
        if (instance == null) {
            synchronized (CoverManager.class) {
                if (instance == null) {
                    instance = new CoverManager();
                }
            }
        }
        return instance;
    }

    /**
     * 是否下载封面图片的检查
     * 网络类型为3或densityDpi不大于160时，不下载开屏
     */
    public boolean shouldLoadCover() {
        // Example: on a non-2G network with densityDpi 240 the result is true; with densityDpi
        // 160, or on 2G at any density, it is false.
        boolean isLoad = true;
        int netType = NetworkUtils.getNetworkType(NewsApplication.getContext());
        if(netType == NetworkUtils.TYPE_2G){
            isLoad = false;
        }
        int densityDpi = AppUtils.getDensityDpi(NewsApplication.getContext());
        if(isLoad && densityDpi <= 160){
            isLoad = false;
        }
        LogUtil.logLong("CoverManager", "densityDpi:" + densityDpi + " isLoad:" + isLoad);
        return isLoad;
    }

    /**
     * Asynchronous; the handler, which may be null, receives message 10 with the parsed list or
     * message 11 with an error, as decided in CoverResponseCallback.
     */
    public void requestCover(Handler handler) {
        CoverRequestParams params = new CoverRequestParams();
        NewsHttpUtils.get(UrlBuilder.getInstance(NewsApplication.getInstance())
                .build(UrlConstants.getApiBaseUrl() + "cover"))
                .setUrlParams(new HttpParams(params.getQuery()))
                .tag("cover")
                .build()
                .execute(createCallback(handler));
    }

    private HttpCallback createCallback(Handler handler) {
        return new CoverResponseCallback(this, handler);
    }

    /**
     * 下载封面图片.
     */
    public static void downloadCoverPics(ArrayList<CoverNews> newsList, final ImageView imageView,
                                         CoverPickListener listener) {
        // Only index 0 is ever acted on; if the first cover has no picture, nothing happens even
        // when later covers have one.
        int size = newsList.size();
        for (int i = 0; i < size; i++) {
            CoverNews cover = newsList.get(i);
            if (!cover.isCoverImageEmpty()) {
                //只处理第一个封面图片
                if (i == 0) {
                    LogUtil.logLong("CoverManager", "downCoverPics cover.getCoverimageurl():" + cover.getCoverImageUrl());
                    // With no ImageView, or when setLocalImage returns false, control falls to the
                    // prefetch branch and the listener is not called.
                    if (imageView != null
                            && setLocalImage(cover.getCoverImageUrl(), imageView, true)) {
                        LogUtil.logLong("CoverManager", "downCoverPics cover.getCoverimageurl() if ......:");
                        if (listener != null) {
                            listener.onCoverSelected(cover);
                        }
                    } else {
                        LogUtil.logLong("CoverManager", "downCoverPics cover.getCoverimageurl() else.....:");
                        //下载图片
                        com.facebook.imagepipeline.request.ImageRequest imageRequest =
                                com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource( Uri.parse(cover.getCoverImageUrl())).build();
                        // The picture is only prefetched into Fresco's disk cache here; nothing is
                        // displayed.
                        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().
                                prefetchToDiskCache(imageRequest, NewsApplication.getContext());
                    }
                }
            }
        }
    }

    /**
     * 加载本地缓存的图片
     *
     */
    private static boolean setLocalImage(String url, ImageView coverImage, boolean needAnimation) {
        // Returns true only when a cached file exists and decoding and setting it raised nothing.
        boolean isOk = false;
        FrescoImageLoader imageLoader = FrescoImageLoader.getInstance(NewsApplication.getContext());
        File file = imageLoader.getCachedFile(url);
        if (file != null && file.exists()) {
            try {
                coverImage.setImageBitmap( BitmapFactory.decodeFile(file.getAbsolutePath() ));
                isOk = true;
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            } catch (OutOfMemoryError error) {
                // OutOfMemoryError is caught as well, so a picture too large to decode yields
                // false instead of ending the process.
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(error);
            }
        }
        LogUtil.logLong("CoverManager", "setLocaImg.isOk:" + isOk + " url:" + url);
        return isOk;
    }

    /**
     * 获取上一次缓存的数据.
     */
    public static ArrayList<CoverNews> getLastCover() {
        PrefStore prefStore = PrefStoreProvider.getPrefStore();
        ArrayList<CoverNews> newsList = null;
        // Reads the same raw response text that saveCover wrote and expects the data.cover array
        // inside it.
        String cover = prefStore.getString(COVER_DATA, null);
        if (!TextUtils.isEmpty(cover)) {
            JSONObject coverObj = null;
            try {
                coverObj = new JSONObject(cover);
                // Returns null when nothing is stored or when data or cover is missing, since the
                // resulting NullPointerException is caught before the list exists; a bad element
                // later in the array leaves a partial list.
                JSONArray coverArray = coverObj.optJSONObject("data").optJSONArray("cover");
                int size = coverArray.length();
                newsList = new ArrayList<CoverNews>();
                for (int i = 0; i < size; i++) {
                    newsList.add(new CoverNews(coverArray.getJSONObject(i)));
                }
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
        LogUtil.logLong("CoverManager", "getLastCover cover:" + cover);
        return newsList;
    }

    /**
     * Stores the whole response body, not the parsed list, and commits it at once.
     */
    public static void saveCover(String content) {
        LogUtil.logLong("CoverManager", "saveCover");
        PrefStore prefStore = PrefStoreProvider.getPrefStore();
        prefStore.putString(COVER_DATA, content);
        prefStore.commit();
    }

    public static void release() {
    }

    /**
     * The picture of the last cover, from the image cache, as a screen background; the list
     * background colour when no cover picture is cached, so that a screen never goes without one.
     */
    public Drawable getBackgroundDrawable() {
        ArrayList<CoverNews> covers = getLastCover();
        // Only the first stored cover is considered; a missing list, an empty list or a first
        // cover without a picture gives no file.
        File file = covers == null || covers.isEmpty() || covers.get(0).isCoverImageEmpty() ? null
                : FrescoImageLoader.getInstance(NewsApplication.getContext())
                .getCachedFile(covers.get(0).getCoverImageUrl());
        return file != null && file.exists() ? Drawable.createFromPath(file.getAbsolutePath())
                : new ColorDrawable(NewsApplication.getContext().getResources().getColor(R.color.list_bg_color));
    }
}
