/*
 * Backs the single-story news widget: it keeps a list of headline news and shows one item at a
 * time in every BaiduNews41Widget instance. Two timers drive it: a data timer and a page timer
 * whose task advances currentPage every 4 s and redraws. Cached news goes through loadNews, and
 * forced fetches report to WidgetNewsCallback; both post message codes to uiHandler
 * (RefreshHandler), which redraws. The screen, refresh and callback helpers share newsList,
 * currentPage and the timers directly.
 */
package com.baidu.news.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.baidu.news.R;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsClass;
import com.baidu.news.newsclass.NewsClassManager;
import com.baidu.news.newsclass.NewsClassManagerProvider;
import com.baidu.news.newsclass.NewsListCallback;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerHolder;
import com.baidu.news.ui.NewsDetailActivity;
import com.baidu.news.util.AppUtils;
import com.baidu.common.Logger;

import java.util.ArrayList;
import java.util.Timer;

public class NewsWidget41Service extends Service {

    public static final String TEMP_FILE_DIR = Environment.getExternalStorageDirectory()
            + "/baidunews/tempfile/";

    /** The topic under which the detail pager finds the widget's news. */
    static final String TOPIC_NAME = "widget41";

    /*
     * 返回的新闻列表页
     */
    public ArrayList<News> newsList = new ArrayList<News>();

    /*
     * 写数据定时器
     */
    Timer dataTimer;

    /*
     * 读页面定时器
     */
    Timer pageTimer;
    /**
     * Index of the item shown. PageChangeTask advances it and wraps it to 0 at the list size, and
     * RefreshHandler resets it to 0 when fresh news arrives.
     */
    int currentPage = 0; // 扫描页号.

    /*
     * 新闻仓库
     */
    NewsClassManager newsRepository;
    String logTag = "NewsWidget41Service";

    @Override
    public void onCreate() {
        Logger.d(logTag, "==onCreate");
        super.onCreate();
        // The data timer fires at once and then every 3,600,000 ms (one hour). The page timer
        // first fires after 1 s and then every 4 s.
        startDataTimer();
        startPageTimer();

        newsRepository = NewsClassManagerProvider.getInstance();
        // Screen off and screen on share one receiver, which cancels both timers on screen off and
        // restarts them on screen on.
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        // The refresh broadcast reloads cached news through LoadNewsTask.
        registerReceiver(refreshReceiver, new IntentFilter("BAIDU_NEWSWIDGET_REFRESH"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Logger.d(logTag, "==onStart");
        // Every start request, including each repeat from BaiduNews41Widget.onUpdate, redraws the
        // widget with whatever list is current.
        refreshWidget();
    }

    /*
     * 启动读数据定时器
     */
    public void startDataTimer() {
        // Cancelling first means a second call, for example on screen on, replaces the timer
        // instead of running two; a cancelled Timer cannot be scheduled again, so a new one is
        // made.
        if (dataTimer != null) {
            dataTimer.cancel();
        }
        // The argument true makes the timer thread a daemon thread.
        dataTimer = new Timer(true);
        dataTimer.schedule(new DataTimerTask(this), 0, 3600000L);
    }

    /*
     * 启动读数页定时器
     */
    public void startPageTimer() {
        if (pageTimer != null) {
            pageTimer.cancel();
        }
        pageTimer = new Timer(true);
        pageTimer.schedule(new PageChangeTask(this), 1000, 4000L);
    }

    /*
     * 读新闻
     */
    boolean needsFetch = true;

    /**
     * Assigns the cache result to newsList rather than filling the existing list, so newsList
     * takes whatever the repository returns, null included. It runs on the page timer's thread, so
     * drawing is routed through uiHandler messages.
     */
    final void loadNews() {

        NewsClass nc = getNewsClass();
        newsList.clear();
        ArrayList<News> newsArray = new ArrayList<News>();
        newsArray = newsRepository.loadCachedNews(nc);
        newsList = newsArray;

        if (newsList != null && newsList.size() > 0) {
            uiHandler.sendEmptyMessage(3);
        } else if (needsFetch) {
            // With nothing cached, only the first call forces a network request; later empty calls
            // post 4 and draw the waiting state without requesting again.
            requestNews();
            needsFetch = false; // 只请求一次
        } else {
            uiHandler.sendEmptyMessage(4);
        }

    }

    /**
     * Never returns null: if the repository has no class with this name, a new one with the same
     * name is made. It also creates the repository when it is unset, because onCreate starts the
     * timers before assigning newsRepository.
     */
    final NewsClass getNewsClass() {
        if (newsRepository == null) {
            newsRepository = NewsClassManagerProvider.getInstance();
        }
        NewsClass nc = newsRepository.getClassByName("头条");
        if (nc == null) {
            nc = new NewsClass("头条");
        }
        return nc;
    }

    /*
     * 请求最新新闻数据
     */
    public void requestNews() {
        NewsClass nc = getNewsClass();
        // Results arrive at WidgetNewsCallback, which posts 1 or 2 to uiHandler.
        newsRepository.refreshNewsForced(nc, newsCallback, true);
    }

    /*
     * 刷新界面
     */
    final void refreshWidget() {
        // Builds one RemoteViews and sends it to every BaiduNews41Widget instance: the waiting
        // text when there is no data, otherwise the item at currentPage with click targets into
        // the detail screen.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.widget_view41);
        Logger.debugMessage("refreshPage   is null = " + (newsList == null));
        String widgetTitle = getString(R.string.widget_wait); // 等待新闻更新
        remoteViews.setTextViewText(R.id.widgetnews_title, widgetTitle);

        if (newsList == null || newsList.size() == 0) {
            // 没有新闻数据，界面还是等待新闻更新
            remoteViews.setTextViewText(R.id.widgetnews_title, "请稍等... ");
            remoteViews.setTextViewText(R.id.widgetnews_site, "");
            remoteViews.setTextViewText(R.id.widgetnews_time, "");

        } else {
            // 有新闻数据，显示新闻内容
            synchronized (newsList) {
                // currentPage can point past a list that has shrunk. For example, with currentPage
                // 7 and 5 items, 5 <= 7 holds, so the method returns without updating and the old
                // content stays on screen.
                if (newsList.size() <= currentPage) {
                    return;
                }
                News news = newsList.get(currentPage);
                remoteViews.setTextViewText(R.id.widgetnews_title, news.title);
                remoteViews.setTextViewText(R.id.widgetnews_site, news.site);
                // sourceTimestamp must be a decimal string; Long.parseLong throws
                // NumberFormatException otherwise.
                remoteViews.setTextViewText(R.id.widgetnews_time,
                        AppUtils.formatTime(Long.parseLong(news.sourceTimestamp)));
                TopicManager topicManager = TopicManagerHolder.getInstance();
                // The whole list is saved again on every redraw with data, which means every 4 s
                // while the page timer runs.
                topicManager.saveNews(topicManager.getOrCreateTopic(TOPIC_NAME), newsList);
                Intent titleIntent = new Intent(this, NewsDetailActivity.class);
                titleIntent.putExtra("topic_name", TOPIC_NAME);
                titleIntent.putExtra("news_from", 9);
                titleIntent.putExtra("news_type", news.newsType);
                titleIntent.putExtra("index_in_list", 0);
                // This local hides the newsList field; it is a one-item list holding just the
                // current story, sent at index 0.
                ArrayList<News> newsList = new ArrayList<News>();
                newsList.add(news);
                titleIntent.putExtra("news_list", newsList);
                titleIntent.setAction(Intent.ACTION_MAIN);
                titleIntent.addCategory("android.intent.category.LAUNCHER");
                titleIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The four PendingIntents wrap the same intent, so the distinct request codes are
                // what keep them apart, one for each clickable view. FLAG_CANCEL_CURRENT replaces
                // the previous set so the extras point at the current story.
                PendingIntent layoutPendingIntent = PendingIntent.getActivity(this
                        , 1411, titleIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                PendingIntent titlePendingIntent = PendingIntent.getActivity(this
                        , 1412, titleIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                PendingIntent sitePendingIntent = PendingIntent.getActivity(this
                        , 1413, titleIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                PendingIntent timePendingIntent = PendingIntent.getActivity(this
                        , 1414, titleIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.news41layout, layoutPendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.widgetnews_title, titlePendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.widgetnews_site, sitePendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.widgetnews_time, timePendingIntent);

            }
        }

        // getAppWidgetIds returns every placed instance of the provider, so all of them show the
        // same story.
        ComponentName thiswidget = new ComponentName(this, BaiduNews41Widget.class);
        appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(thiswidget), remoteViews);
    }

    @Override
    public void onDestroy() {

        // The timers are cancelled so their tasks stop redrawing after destruction, and both
        // receivers are unregistered before the base class finishes.
        if (dataTimer != null) {
            dataTimer.cancel();
        }

        if (pageTimer != null) {
            pageTimer.cancel();
        }

        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }

        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }

    /*
     * 屏幕广播，用来关闭和重启定时器
     */
    private BroadcastReceiver screenReceiver = new ScreenReceiver(this);

    /*
     * 刷新广播
     */
    private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);

    /*
     * 刷新ui
     */
    Handler uiHandler = new RefreshHandler(this);

    /**
     * Field initializers run at construction, before onCreate, so the receivers, handler and
     * callback already exist when onCreate registers them and starts requests.
     */
    private NewsListCallback newsCallback = new WidgetNewsCallback(this);

    @Override
    public IBinder onBind(final Intent intent) {
        // Start-only service; it cannot be bound.
        return null;
    }

    /**
     * True only when there is an active network that reports connected and is in state CONNECTED.
     * A missing ConnectivityManager or any exception gives false.
     */
    public boolean isNetworkConnected() {

        boolean isNet = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                isNet = false;
            } else {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
                    // 当前网络是连接的
                    isNet = true;
                }
            }
        } catch (Exception e) {

        }

        return isNet;
    }
}
