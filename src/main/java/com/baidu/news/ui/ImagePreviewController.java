/*
 * Holds the state behind the image preview screen: the image URLs, which one is shown, how many
 * pages the pager counts and whether more images are being fetched. The constructor finds the
 * clicked image among the URLs and sets the page count, after which setCurrentIndex tracks paging
 * and may start a further load. Saving goes through PictureStore with its outcome posted to the
 * handler, while shareImage passes the path to StatsManager's logLargeImageSave.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.general.PictureStore;
import com.baidu.news.model.BeautyGirlPage;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

/**
 * 图片预览业务逻辑处理
 */
public class ImagePreviewController extends BaseHandlerPresenter {

    /**
     * Compared with each URL, both raw and URL-decoded, to find the starting page.
     */
    private String currentUrl = null; // 当前点击时小图的url

    private ReaderSettings readerSettings = null;

    private StatsReporter imageSaver = null;

    /**
     * Page count reported to the pager; updateCount recomputes it after construction.
     */
    private int validUrlCount = 0; //有效图片的个数；

    private int currentIndex = 0; // 当前浏览大图的index

    private ArrayList<String> imageUrls = new ArrayList<String>();

    private boolean hasMore = true; // 该主题的图集是否可以再取

    private BeautyGirlPage beautyGirlPage = null;

    /**
     * Volatile so writes on one thread are seen by reads on another; it takes loadNext's result
     * and is reset by clear.
     */
    private volatile boolean loading = false; // 是否正在读数据

    private volatile boolean ready = true;

    private int sourceType;
    private String sourceName;
    private String shareTitle;

    protected ImagePreviewController(Context context, Handler handler,
                                     int type, String name, String shareTitle, String clickUrl, ArrayList<String> urls,
                                     Parcelable data) {
        super(context, handler);
        this.sourceType = type;
        this.sourceName = name;
        this.shareTitle = shareTitle;

        currentUrl = clickUrl;

        if (urls != null) {
            imageUrls = urls;
        }

        imageSaver = StatsManager.getInstance();

        readerSettings = ReaderSettingsProvider.getInstance();

        // Any other Parcelable type is ignored and beautyGirlPage stays null.
        if (data != null && data instanceof BeautyGirlPage) {
            beautyGirlPage = (BeautyGirlPage) data;
        }

        // Order matters: buildValidImageUrls sets currentIndex first, then updateCount overwrites
        // the count it accumulated.
        buildValidImageUrls();
        updateCount();
    }

    /**
     * 该主题的图集是否可以再取
     */
    public boolean hasMore() {
        return hasMore;
    }

    public void buildValidImageUrls() {
        LogUtil.logLong("ImagePreviewController", "buildAllValidImageUrls");
        // tempIndex counts only URLs that AppUtils.isEmpty accepts, so currentIndex is a position
        // among those: for [a, x, b] with x rejected and b clicked, currentIndex becomes 1; if the
        // clicked URL appears twice, the later position wins.
        int tempIndex = 0;
        String bigUrl;
        for (int i = 0; i < imageUrls.size(); i++) {
            bigUrl = imageUrls.get(i);
            if (!AppUtils.isEmpty(bigUrl)) {
                if (bigUrl.equals(currentUrl) || AppUtils.urlDecode(bigUrl).equals(currentUrl)) {
                    currentIndex = tempIndex;
                }
                validUrlCount++;
                tempIndex++;
            }
        }
        LogUtil.logLong("ImagePreviewController", "big url size = " + imageUrls.size());
    }

    public void setCurrentIndex(int index) {
        // An index equal to imageUrls.size() is accepted, matching the extra page updateCount adds
        // when load-more is enabled.
        if (index < 0 || index > imageUrls.size()) {
            return;
        }
        currentIndex = index;
        if (shouldLoadNext()) {
            LogUtil.logLong("ImagePreviewController", "load Next!!!!!!!!");
            // loading keeps loadNext's result, so a false return leaves loading off and the next
            // page change can try again.
            loading = loadNext();
        }
    }

    public void updateCount() {
        if (isLoadMoreEnabled()) { //有更多的流程
            // The extra count reserves one page past the last image for the load-more step; 10
            // URLs give 11.
            validUrlCount = imageUrls.size() + 1;
        } else {
            validUrlCount = imageUrls.size();
        }
    }

    /**
     * Forwards save results to the handler as message 2 carrying the saved path or message 3
     * carrying the exception.
     */
    private class SaveImageCallback implements PictureStore.ImageLoadListener {

        @Override
        public void onLoadSuccess(String url, String path) {
            handler.sendMessage(handler.obtainMessage(2, path));
        }

        @Override
        public void onLoadError(String url, Exception e) {
            handler.sendMessage(handler.obtainMessage(3, e));
        }

    }

    /**
     * 是否需要加载下一批图片
     */
    private boolean shouldLoadNext() {
        // All three conditions must hold; the isLoading check stops a second load from starting
        // while one is running.
        return isLoadMoreEnabled() && !isLoading() && isNearEnd(currentIndex);
    }

    /**
     * 是否支持加载更多
     */
    private boolean isLoadMoreEnabled() {
        return false;
    }

    /**
     * 是否已接近列表末尾，可以预加载；
     */
    private boolean isNearEnd(int index) {
        // True for the last two positions or beyond: with 10 URLs, indexes 8, 9 and 10 pass, while
        // lists of one or no URLs never preload.
        return imageUrls.size() > 1 &&
                index > imageUrls.size() - 3; // 2 images ahead
    }

    private boolean loadNext() {
        return false;
    }

    /**
     * 一批图片已取回，结束加载状态
     */
    public void clear() {
        // Must be called once a batch arrives, otherwise shouldLoadNext keeps returning false.
        loading = false;
    }

    public boolean isLoading() {
        return loading;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public int getValidCount() {
        return validUrlCount;
    }

    public int getImageCount() {
        return imageUrls.size();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void saveImage(String url, int retries) {
        LogUtil.logNews("saveImage url = " + url + ""
                + retries);

        PictureStore.getInstance().fetchImageWithRetries(
                new SaveImageCallback(), url, retries);
    }

    public void shareImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        int type = getShareType();
        imageSaver.logLargeImageSave(type, path, shareTitle);
    }

    private int getShareType() {
        int type;
        // Maps the source type onto a share type: 0, 5 and 11 give 1, 4 gives 5, 16 gives 11 and
        // every other value gives 2.
        switch (sourceType) {
            case 0:
            case 5:
            case 11:
                type = 1;
                break;
            case 4:
                type = 5;
                break;
            case 16:
                type = 11;
                break;
            default:
                type = 2;
                break;
        }
        return type;
    }

    public BeautyGirlPage getBeautyGirlPage() {
        return beautyGirlPage;
    }

    /**
     * Returns the current ThemeMode from ReaderSettingsProvider; ShareImageSubscriber styles the
     * share menu with it.
     */
    public ThemeMode getLoadingView() {
        return readerSettings.getViewMode();
    }
}
