/*
 * Builds the JSON that the detail page's scripts read and sends it into a WebView.
 * injectExtraContent sends the related-news data to setExtraContent, and injectAllContent sends
 * the full news data with display settings to setAllContent. Both add the stored up and down vote
 * status, and both send nothing when isScriptStopped is true. Any exception is printed and
 * swallowed, so a failed build leaves the page without that call.
 */
package com.baidu.news.ui;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.common.LogUtil;
import com.baidu.common.ApiCompat;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.base.BaseController;
import com.baidu.news.detail.DetailRepository;
import com.baidu.news.detail.DetailRepositoryProvider;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailWebController extends BaseController {

    private DetailRepository voteStore = null;
    private ReaderSettings settingManager = null;

    /**
     * The repository and the settings are fetched once here and read on every inject call.
     */
    public NewsDetailWebController() {
        voteStore = DetailRepositoryProvider.getRepository();
        settingManager = ReaderSettingsProvider.getInstance();
    }

    /**
     * The JSON is built and sent only when scripts are not stopped, the WebView is non-null and
     * the JSON text is non-empty.
     */
    public void injectExtraContent(WebView dWebView, News mNews, int showRelate, boolean isScriptStopped) {
        String newsInfoJson = mNews.toRelatedJsonString();
        try {
            JSONObject object = new JSONObject(newsInfoJson);
            object.put("showRelated", showRelate);
            // Adds upStatus and downStatus to the same object, so the page gets both the news and
            // vote state in one call.
            addVoteStatus(object, mNews.newsId);
            String data = object.toString();
            if (!isScriptStopped) {
                if (dWebView != null) {
                    if (!TextUtils.isEmpty(data)) {
                        // Only displayType "3" also gets the settings JSON as a second argument;
                        // every other type gets the data alone.
                        if ("3".equals(mNews.displayType)) {
                            dWebView.loadUrl("javascript:" + "setExtraContent(" + data + "," + buildSettingsJson() + ");");
                        } else {
                            dWebView.loadUrl("javascript:" + "setExtraContent(" + data + ");");
                        }
                        // The operations-show stat is recorded only when the news has an activity
                        // entry and the call was sent.
                        if (mNews.activityEntry != null) {
                            StatHelper2.onEventNew(NewsApplication.getInstance(), "Operations_show", "feed运营位-展示", "location", "detail");
                        }
                        LogUtil.logLong("DetailTime", "NewsDetailFragment set_extracontent: " + mNews.newsId + " time: " + System.currentTimeMillis());
                    }
                }
            } else {
                LogUtil.logLong("NewsDetailFragmentUIController", "==== stop script call:javascript:" + "setExtraContent(" + mNews.newsId + ");");
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Reads the stored vote counts for the news: index 0 goes to upStatus and index 1 to
     * downStatus. A null array or one shorter than two writes 0 for both.
     */
    private void addVoteStatus(JSONObject object, String newsId) throws JSONException {
        int[] voteStatus = voteStore.getCounts(newsId);
        if (voteStatus == null || voteStatus.length < 2) {
            object.put("upStatus", 0);
            object.put("downStatus", 0);
        } else {
            object.put("upStatus", voteStatus[0]);
            object.put("downStatus", voteStatus[1]);
        }
    }

    /**
     * Returns the display settings as JSON text, or null if a JSONException is thrown. Width is
     * the screen width in density-independent units, for example 1080 px at density 3.0 gives 360.
     * Here version is a string, while injectAllContent sends it as an integer.
     */
    public String buildSettingsJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("width", (int) ((double) AppUtils.getScreenWidth(NewsApplication.getContext()) / AppUtils.getScreenDensity(NewsApplication.getContext())));
            object.put("textFont", settingManager.getFontSizeIndex());
            object.put("imageMode", settingManager.isNoPicMode() ? 1 : 0);
            object.put("nightMode", settingManager.getViewMode() == ThemeMode.LIGHT ? 1 : 0);
            object.put("version", Build.VERSION.SDK_INT + "");
            return object.toString();
        } catch (JSONException e) {
            LogUtil.logLong("NewsDetailFragmentUIController", "=initDZWebState()=e=" + e);
            return null;
        }
    }

    /**
     * Sends the full news JSON with category, width, font, density, version, image mode, night
     * mode, showRelated and vote status to setAllContent.
     */
    public void injectAllContent(WebView dWebView, News mNews, int showRelate, String channelId, boolean isScriptStopped, int width) {
        String data = null;
        String allInfoJson = mNews.toJsonString();
        try {
            JSONObject object = new JSONObject(allInfoJson);
            object.put("category", channelId);
            object.put("width", (int) ((double) AppUtils.getScreenWidth(NewsApplication.getContext()) / AppUtils.getScreenDensity(NewsApplication.getContext())));
            object.put("textFont", settingManager.getFontSizeIndex());
            object.put("density", AppUtils.getScreenDensity(NewsApplication.getContext()));
            object.put("version", Build.VERSION.SDK_INT);
            object.put("imageMode", settingManager.isNoPicMode() ? 1 : 0);
            object.put("nightMode", settingManager.getViewMode() == ThemeMode.LIGHT ? 1 : 0);
            object.put("showRelated", showRelate);
            addVoteStatus(object, mNews.newsId);
            data = object.toString();
            LogUtil.logLong("NewsDetailFragmentUIController", "setAllNewsInfo! nid:" + mNews.newsId);
            LogUtil.logLong("TMS===", "javascript:setAllContent: " + data);
            LogUtil.logError("TMS==", "setAllInfoOrOnlyContent: " + System.currentTimeMillis());
            if (!isScriptStopped) {
                // evaluateJavascript exists only from KitKat on and takes the script without a
                // javascript: prefix. Older releases run the same call through loadUrl with that
                // prefix.
                if (ApiCompat.isKitKatOrHigher()) {
                    dWebView.evaluateJavascript("setAllContent(" + data + ");", null);
                } else {
                    dWebView.loadUrl("javascript:" + "setAllContent(" + data + ");");
                }
            } else {
                LogUtil.logLong("NewsDetailFragmentUIController", "==== stop script call:javascript:" + "setAllContent(" + mNews.newsId + ");");
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
