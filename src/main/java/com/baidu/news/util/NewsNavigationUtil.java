/*
 * Opens the screen that matches a news item and measures how many lines a feed title wraps to.
 * openNewsTarget picks a destination by news type, fills the extras that destination reads, starts
 * it with a slide-in transition and then passes the item to AppUtils.loadNewsDetail.
 * openNewsDetail always goes to the article detail screen. The title-measuring methods share one
 * lazily built TextPaint to choose between template types 1 and 8.
 */
package com.baidu.news.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.util.TextViewUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.events.NameHolder;
import com.baidu.news.game.crossword.CrosswordActivity;
import com.baidu.news.readhistory2.ReadHistory;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.BrowserActivity;
import com.baidu.news.ui.NewsDetailActivity;
import com.baidu.news.ui.PictureDetailActivity;
import com.baidu.news.ui.mutevideo.MuteVideoManager;
import com.baidu.news.video.ShortVideoDetailActivity;

import java.util.ArrayList;

public class NewsNavigationUtil {

    public static boolean openNewsTarget(int fromType, String key, int newsfrom, News news, Activity activity,
            NavigateItem navItem, String actionLogStr, String currentTime) {
        // Requires a news item plus either a nav item or a non-empty log string. If a nav item is
        // given, its name replaces the log string.
        if (news == null || (navItem == null && TextUtils.isEmpty(actionLogStr))) {
            return false;
        }
        if (navItem != null) {
            actionLogStr = navItem.getName();
        }

        Intent intent = null;
        boolean handleClick = true;
        // The type checks run in this order and the first match wins. The two web cases build the
        // same Intent, except that the timed one also records a read time.
        if (news.isWebNews()) {
            intent = new Intent(activity, BrowserActivity.class);
            intent.putExtra("key_navi_type", key);
            intent.putExtra("column_id", fromType);
            intent.putExtra("topic_name", actionLogStr);
            intent.putExtra("url", news.url);
            intent.putExtra("news", news);
        } else if (news.isTimedWebNews()) {
            intent = new Intent(activity, BrowserActivity.class);
            intent.putExtra("key_navi_type", key);
            intent.putExtra("column_id", fromType);
            intent.putExtra("topic_name", actionLogStr);
            intent.putExtra("url", news.url);
            intent.putExtra("news", news);
            saveNewsTimestamp(news, currentTime);
        } else if (news.isCrossword()) {
            intent = new Intent(activity, CrosswordActivity.class);
            intent.putExtra("display_url", news.url);

            // 点击feed流填字运营位触发
            StatHelper2.onEventNew(NewsApplication.getInstance(), "Operations_click", "feed运营位-点击",
                    "location", "feed");
        } else if (news.isShortVideo()) {
            intent = new Intent(activity, ShortVideoDetailActivity.class);
            intent.putExtra("page_url", news.url);
            intent.putExtra("video_pos", MuteVideoManager.getInstance().getPlayingPosition());
            intent.putExtra("news_from", newsfrom);
            intent.putExtra("topic_name", actionLogStr);
            intent.putExtra("key_navi_type", key);
            // Because of the guard, this is reachable only when a nav item was given with an empty
            // name.
            if (TextUtils.isEmpty(actionLogStr)) {
                intent.putExtra("from_share_callback", true);
            }
            intent.putExtra("news", news);
        } else if (news.isPictureDisplay()) {
            intent = new Intent(activity, PictureDetailActivity.class);
            intent.putExtra("key_from", 0);
            intent.putExtra("topic_name_picture", actionLogStr);
            intent.putExtra("key_news_type", news.newsType);
            intent.putExtra("key_news_from", "image");
            intent.putExtra("sub_type_picture", "1");
            intent.putExtra("key_news", news);
        } else {
            // When no type matches, nothing is started and false is returned.
            handleClick = false;
        }

        if (intent != null) {
            AppUtils.startActivitySafely(activity, intent);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
        }

        // Runs for every item that passed the guard, including items that opened no screen.
        AppUtils.loadNewsDetail(news);
        return handleClick;
    }

    public static void openNewsDetail(String key, int newsfrom, News news, Activity activity, NavigateItem navItem,
            String actionLogStr) {
        if (news == null || (navItem == null && TextUtils.isEmpty(actionLogStr))) {
            return;
        }

        if (navItem != null) {
            actionLogStr = navItem.getName();
        }

        // The detail screen receives a one-item list at index 0, and navItem is stored under both
        // key_navi_item and key_navitem.
        Intent intent = new Intent(activity, NewsDetailActivity.class);
        intent.putExtra("key_navi_type", key);
        intent.putExtra("news_from", newsfrom);
        intent.putExtra("news_type", news.newsType);
        intent.putExtra("topic_name", actionLogStr);
        intent.putExtra("key_navi_item", navItem);
        intent.putExtra("index_in_list", 0);
        ArrayList<News> list = new ArrayList<News>();
        list.add(news);
        intent.putExtra("news_list", list);

        intent.putExtra("key_navitem", navItem);
        AppUtils.startActivitySafely(activity, intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay);

        AppUtils.loadNewsDetail(news);
    }

    public static String getFirstUnreadUrl(ArrayList<News> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        int size = list.size();
        // Returns the url of the first item whose hasRead is false, which may itself be null.
        // Returns null when every item is read.
        for (int i = 0; i < size; i++) {
            News item = list.get(i);
            if (!item.hasRead) {
                return item.url;
            }
        }
        return null;
    }

    private static void saveNewsTimestamp(News news, String currentTime) {
        try {
            // Records only while the network is available. A null or non-numeric currentTime is
            // logged and nothing is saved.
            if (AppUtils.isNetworkAvailableApp()) {
                long ts = Long.valueOf(currentTime);
                // The read time is recorded before the NameHolder event is posted.
                ReadHistory.getInstance().recordReadTime(news.newsId, ts);
                org.greenrobot.eventbus.EventBus.getDefault().post(new NameHolder(news.newsId));
            }
        } catch (NumberFormatException e) {
            LogUtil.logNews("==FeedUtils=e=" + e);
        }
    }

    /**
     * Created and sized by getTemplateType, and also used by computeTitleLines to build tag spans.
     */
    private static TextPaint titlePaint;

    /**
     * 计算新闻的模板类型
     */
    public static int getTemplateType(News news) {
        // Template 1 is the default and is also the result for an empty title; 8 is chosen when
        // the title wraps to three or more lines.
        int templateType = 1;

        // 无标题
        if (TextUtils.isEmpty(news.title)) {
            return 1;
        }

        // Built once from a TextView so that it carries the app font. The size is reapplied on
        // every call, so changes to the reader text size take effect.
        if (titlePaint == null) {
            TextView view = new TextView(NewsApplication.getContext());
            view.setTextSize(ReaderSettingsProvider.getInstance().getTextSize());
            TextViewUtil.applyFont(NewsApplication.getContext(), view);
            titlePaint = view.getPaint();
        }
        float textSize = ReaderSettingsProvider.getInstance().getTextSize();
        titlePaint.setTextSize(textSize);

        // 标题达到三行
        if (NewsNavigationUtil.computeTitleLines(NewsApplication.getContext(), titlePaint, news) >= 3) {
            templateType = 8;
        }

        return templateType;
    }

    public static int computeTitleLines(Context context, TextPaint titlePaint, News news) {
        int lines = 0;
        int widthScreen = getMinScreenSide(context);
        int leftpadding = context.getResources().getDimensionPixelSize(R.dimen.feed_template_padding_left);
        int picmargin = context.getResources().getDimensionPixelSize(R.dimen.feed_template_image_margin);
        int titlemaxmargin = context.getResources().getDimensionPixelSize(R.dimen.feed_template_image_margin_left);
        // Integer arithmetic on the shorter screen side. For example, side 1080, left padding 30,
        // image margin 10 and title margin 20 give picwidth (1080 - 60 - 20) / 3 = 333 and
        // textwidth 1080 - 333 - 20 - 60 = 667.
        int picwidth = (widthScreen - leftpadding * 2 - picmargin * 2) / 3;
        int textwidth = widthScreen - picwidth - titlemaxmargin - leftpadding * 2;
        if (!TextSpanUtil.hasTag(news)) {
            lines = countTextLines(titlePaint, textwidth, news.title);
        } else {
            // A tagged title loses the tag's right margin from the width and is measured as span
            // text. That span is built with the shared static paint, while its lines are counted
            // with the passed paint.
            int tagPadding = context.getResources().getDimensionPixelSize(R.dimen.feed_template_title_tag_margin_right);
            textwidth -= tagPadding;
            String titleText = TextSpanUtil.buildTitleSpan(NewsNavigationUtil.titlePaint, news, news.title, false)
                    .toString();
            lines = countTextLines(titlePaint, textwidth, titleText);
        }
        return lines;
    }

    public static int countTextLines(TextPaint titlePaint, int textwidth, String title) {
        int lines = 0;
        // Returns 0 for a null paint, an empty title or a non-positive width.
        if (titlePaint != null && !TextUtils.isEmpty(title) && textwidth > 0) {
            StaticLayout staticLayout = new StaticLayout(title, titlePaint, textwidth, Layout.Alignment.ALIGN_NORMAL,
                    1f, 0f, true);
            lines = staticLayout.getLineCount();
        }
        return lines;
    }

    public static int getMinScreenSide(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, 1080 by 1920 returns 1080 in either orientation.
        return Math.min(dm.widthPixels, dm.heightPixels);
    }
}
