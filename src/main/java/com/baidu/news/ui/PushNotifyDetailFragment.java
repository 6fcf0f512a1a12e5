/*
 * Opens the detail view for a single news item named by a push notification. onCreate needs the
 * nid, key_notify_id and title arguments and a non-empty id; otherwise it closes back to
 * SmartNewsActivity. When the arguments are valid, it cancels the tapped notification, broadcasts
 * a clear action, reports the push to stats and clears the new-push flag. The pager always sees
 * one item, fetched through the topic manager when switchNewsAt runs, and the result goes to the
 * push listener and handler.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.news.NewsApplication;
import com.baidu.news.R;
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

public class PushNotifyDetailFragment extends NewsDetailFragment2 {
    private static final String TAG = CollectDetailFragment.class.getSimpleName();
    private PushTopicManager pushManager = null;
    News news = null;
    private int pushType;
    private String locationId;
    private String locationName;
    private int notifyId = 0;
    private String title = null;
    private String pushName;
    /**
     * The handler and the result listener are both created with this fragment as their owner.
     */
    Handler pushHandler = new PushMessageHandler(this);

    private PushResultListener pushCallback = new VsPushLoadListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushManager = PushTopicManagerFactory.getManager();
        Bundle bundle = getArguments();
        // All three keys must be present; push_name and push_type are optional and default to null
        // and 0.
        if (null != bundle && bundle.containsKey("nid") && bundle.containsKey("key_notify_id") && bundle.containsKey("title")) {
            String id = bundle.getString("nid");
            // An empty id closes the screen and returns before any state is set.
            if (AppUtils.isEmpty(id)) {
                close();
                return;
            }
            notifyId = bundle.getInt("key_notify_id");
            title = bundle.getString("title");
            pushName = bundle.getString("push_name");
            news = new News(id);
            pushType = bundle.getInt("push_type");
            // Cancelling and the clear broadcast are skipped when the notify id is 0, which is
            // also what a missing value would read as.
            if (notifyId != 0) {
                // This local variable hides the pushManager field only inside this block.
                PushNotificationManager pushManager = (PushNotificationManager) PushNotificationManagerFactory.getInstance(NewsApplication.getContext());
                pushManager.cancelNotification(notifyId);
                Intent intent = new Intent("com.baidu.news.push.action.CLEAR");
                getActivity().sendBroadcast(intent);
            }
            locationId = AppUtils.getPreferenceString(NewsApplication.getContext(), "log_location_id");
            locationName = AppUtils.getPreferenceString(NewsApplication.getContext(), "log_location_displayName");
            StatsManager.getInstance().reportPush(news.newsId, title, pushType);
            // Clears the topic manager's new-push flag after the push is reported.
            pushManager.setHasNewPush(false);
        } else {
            close();
        }
    }

    @Override
    protected void logLoadTime(long totalTime, long responseTime, long downloadTime) {
        // Load timings are reported together with the item's id, title and push type.
        StatsManager.getInstance().report(news.newsId, title, totalTime, responseTime, downloadTime, pushType);
    }

    @Override
    protected String getTopicName() {
        return appContext.getString(R.string.news_class_push_topic);
    }

    @Override
    protected int getNewsCount() {
        // The pager sees exactly one page; getNewsAt and findNewsById return the same item for any
        // index or id.
        return 1;
    }

    @Override
    protected News getNewsAt(int i) {
        return news;
    }

    @Override
    protected void onNoNewsToPlay() {
    }

    @Override
    protected void switchNewsAt(int i) {
        // Fetches only when the topic manager and the item exist and handleStarted returns false.
        if (null != pushManager && null != news && !handleStarted()) {
            pushManager.fetchPushNews(news.newsId, pushCallback, pushType);
        }
    }

    @Override
    protected int getColumnId() {
        return 4;
    }

    @Override
    protected void close() {
        // Stops the loading state first. While the fragment is attached, it starts
        // SmartNewsActivity with SINGLE_TOP, so an instance already on top is reused, and finishes
        // this activity with a slide-out animation.
        setLoading(false);
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), SmartNewsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.stay, R.anim.out_to_right);
        }
    }

    @Override
    protected ArrayList<News> getNewsList() {
        // Builds a new one-item list on every call.
        ArrayList<News> list = new ArrayList();
        list.add(news);
        return list;
    }

    @Override
    protected News findNewsById(String newsId) {
        return news;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels HTTP requests tagged "tag_push" when the view is destroyed.
        NewsHttpUtils.cancel("tag_push");
    }
}
