/*
 * Shows a single pushed news item, known at first only by its "nid" argument, in the detail pager.
 * onCreate first checks the arguments and builds an id-only News. It cancels the matching
 * notification, broadcasts a clear action, reads stored location preferences, reports the push to
 * StatsManager and clears the new-push flag. The body is fetched when switchNewsAt runs:
 * pushManager.fetchPushNews answers through pushListener, which stores the loaded news and posts a
 * message to handler. handler then rebuilds the pager on success, or reports the error, shows a
 * prompt and closes on failure. close returns to SmartNewsActivity rather than only finishing.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.mobstat.StatService;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.exception.ServerException;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.model.News;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.util.AppUtils;
import com.baidu.news.vspush.PushNotificationManager;
import com.baidu.news.vspush.PushNotificationManagerFactory;
import com.baidu.news.vspush.PushResultListener;
import com.baidu.news.vspush.PushTopicManager;
import com.baidu.news.vspush.PushTopicManagerFactory;

import java.util.ArrayList;

public class PushNewsDetailFragment extends NewsDetailFragment {
    @SuppressWarnings("unused")
    private static final String TAG = CollectNewsDetailFragment.class.getSimpleName();
    /**
     * Message codes posted by pushListener and switched on in handler.
     */
    public static final int MSG_LOAD_PUSH_NEWS_COMPLETE = 4;
    public static final int MSG_LOAD_PUSH_NEWS_FAIL = 5;
    private PushTopicManager pushManager = null;
    /**
     * Starts as the id-only News from onCreate and is replaced by the loaded item in
     * pushListener.onSuccess. getNewsAt, getNewsList and findNewsById return it whatever index or
     * id they are given.
     */
    private News news = null;

    /**
     * Zero means there is no notification to cancel.
     */
    private int notifyId = 0;
    private String title = null;
    private int pushType;
    private String pushName;

    private String locationId;
    private String locationDisplayName;


    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the fragment, whatever thread the listener calls back on.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_PUSH_NEWS_COMPLETE: // load the news complete

                    // A fresh adapter makes the pager rebuild its page from the loaded news
                    // instead of the id-only placeholder.
                    pagerAdapter = new NewsPagerAdapter(NewsApplication.getContext());
                    if (pager != null) {
                        pager.setAdapter(pagerAdapter);
                        pager.setCurrentItem(currentNewsIndex);
                    }
                    prepareImages(currentNewsIndex);
                    break;

                case MSG_LOAD_PUSH_NEWS_FAIL:
                    // Only a ServerException carries an errno to report; other failures skip the
                    // stat but still show the prompt and close.
                    if (msg != null && msg.obj instanceof ServerException) {
                        int errno = ((ServerException) msg.obj).getErrno();
                        StatService.onEvent(appContext, "push_load_fail", "" + errno);
                    }
                    AppUtils.showMessage(Integer.valueOf(R.string.load_push_news_fail_prompt));
                    close();
                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)

    {
        super.onCreate(savedInstanceState);
        pushManager = PushTopicManagerFactory.getManager();

        // 0. get the original data
        Bundle argument = getArguments();
        // nid, key_notify_id and title are required; push_name and push_type are optional, and
        // Bundle gives null and 0 when they are absent.
        if (argument != null
                && argument.containsKey("nid")
                && argument.containsKey("key_notify_id")
                && argument.containsKey("title")
                ) {
            String nid = argument.getString("nid");
            // An empty id closes the page even though the key is present.
            if (AppUtils.isEmpty(nid)) { // close the current page if any original data is missing
                close();
            } else {
                notifyId = argument.getInt("key_notify_id");
                title = argument.getString("title");
                pushName = argument.getString("push_name");

                news = new News(nid);


                pushType = argument.getInt("push_type");
                // Cancels the notification that opened this page and broadcasts a clear action,
                // but only when a non-zero notification id was passed.
                if (notifyId != 0) {
                    ((PushNotificationManager) PushNotificationManagerFactory.getInstance(NewsApplication.getContext())).cancelNotification(notifyId);

                    Intent intent = new Intent("com.baidu.news.push.action.CLEAR");
                    getActivity().sendBroadcast(intent);
                }

                locationId = AppUtils.getPreferenceString(NewsApplication.getContext(), "log_location_id");
                locationDisplayName = AppUtils.getPreferenceString(NewsApplication.getContext(), "log_location_displayName");

                // Reported once per creation with the id, title and push type; logLoadTime later
                // reports timings under the same push type.
                StatsManager.getInstance().report(news.newsId, title, pushType);
                pushManager.setHasNewPush(false);
            }
        } else {
            close();
        }
    }

    @Override
    protected void logLoadTime(long duration, long startTime, long endTime) {
        // After onSuccess, news is the loaded item, so the id reported here is that item's.
        StatsManager.getInstance().report(news.newsId, title, duration, startTime, endTime, pushType);
    }


    @Override
    protected String getTopicName() {
        return appContext.getString(R.string.news_class_push_topic);
    }

    @Override
    protected int getColumnId() {
        return 4;
    }

    @Override
    protected int getNewsCount() {
        // The pager always has exactly one page.
        return 1;
    }

    @Override
    protected void switchNewsAt(int currentIndex) {
        if (pushManager != null) {
            // The load is skipped when isLoadingUrl reports true.
            if (news != null && !isLoadingUrl()) {
                // The result arrives later through pushListener, not through this call.
                pushManager.fetchPushNews(news.newsId, pushListener, pushType);
            }
        }
    }

    @Override
    protected void onNoNewsToPlay() {

    }

    @Override
    protected void close() {
        ttsManager.setAutoLoadEnabled(false);

        // When the fragment is no longer attached, getActivity is null and nothing is started.
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), SmartNewsActivity.class);
            // SINGLE_TOP reuses a SmartNewsActivity already at the top of the stack instead of
            // stacking a new one, and this activity then slides out to the right.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.stay, R.anim.out_to_right);
        }
    }

    @Override
    protected News getNewsAt(int index) {
        // in the UI, there should be one news for viewPager.
        return news;
    }

    @Override
    protected ArrayList<News> getNewsList() {
        // Builds a new one-item list on each call; the item is null if onCreate closed the page
        // before building news.
        ArrayList<News> newsArrayList = new ArrayList<News>();
        newsArrayList.add(news);
        return newsArrayList;
    }

    @Override
    protected News findNewsById(String nid) {
        return news;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops HTTP requests registered under "tag_push" once the fragment is destroyed.
        NewsHttpUtils.cancel("tag_push");
    }

    private PushResultListener pushListener = new PushResultListener() {
        @Override
        public void onSuccess(String nid, News news) { // load the news complete
            // The field is replaced before the message is posted, so handler builds the adapter
            // from the loaded item, and the comment count uses its id.
            PushNewsDetailFragment.this.readHistory.markRead(news, true);
            AppUtils.fillNewsExtras(news);
            PushNewsDetailFragment.this.news = news;
            handler.sendMessage(handler.obtainMessage(MSG_LOAD_PUSH_NEWS_COMPLETE));
            loadCommentCount(news.newsId, tabIndex);
        }

        @Override
        public void onError(String nid, Throwable e) {
            // The throwable travels as msg.obj so handler can extract the errno.
            handler.sendMessage(handler.obtainMessage(
                    MSG_LOAD_PUSH_NEWS_FAIL, e));
        }
    };
}
