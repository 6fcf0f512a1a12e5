/*
 * Backs the two-story news widget: it keeps a list of headline news, splits it into pages of two
 * and draws the current page, with images, into every BaiduNews42Widget instance. onCreate loads
 * cached news. Taps on the previous, next and refresh buttons come back as start requests whose
 * opt extra (1, 2 or 3) moves the page or forces a network fetch. Fetch results reach
 * newsCallback, which fills newsList and posts to handler, and handler redraws. newsList,
 * currentPage and the static pageCount carry the state between these steps.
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
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.baidu.news.R;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsClass;
import com.baidu.news.model.NewsTag;
import com.baidu.news.newsclass.NewsClassManager;
import com.baidu.news.newsclass.NewsClassManagerProvider;
import com.baidu.news.newsclass.NewsListCallback;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerHolder;
import com.baidu.news.ui.NewsDetailActivity;
import com.baidu.news.util.AppUtils;
import com.baidu.common.Logger;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class NewsWidget42Service extends Service {

    public static final String TEMP_FILE_DIR = Environment.getExternalStorageDirectory() + "/baidunews/tempfile/";

    /** The topic under which the detail pager finds the widget's news. */
    static final String TOPIC_NAME = "widget42";
    /**
     * Static, so it keeps its value across instances of the service in one process;
     * updatePageCount sets it on every redraw that has data.
     */
    private static int pageCount = 1;

    /*
     * 返回的新闻列表页
     */
    public ArrayList<News> newsList = new ArrayList<News>();
    /*
     * 新闻仓库
     */
    NewsClassManager newsRepository;
    /**
     * Off-screen ImageViews handed to the image loader as load targets; they never become part of
     * the RemoteViews. Both are fixed at 137 by 92.
     */
    private ImageView leftImageView;
    private ImageView rightImageView;
    /**
     * The opt extra of the most recent start request.
     */
    private int requestOption;

    /*
     * 当前页数
     */
    int currentPage = 1;

    /*
     * 是否取数过
     */
    private boolean needsFetch = true;

    private ImageLoader imageLoader;
    private MemoryCache imageCache;
    private DisplayImageOptions displayOptions;

    private int screenWidth;
    private int marginLeft;

    @Override
    public void onCreate() {
        Logger.debugMessage("==onCreate");
        super.onCreate();
        // Runs before the assignment to newsRepository further down; this works because
        // getNewsClass creates the repository when it is null. Its handler messages are processed
        // only after onCreate returns, so imageLoader and imageCache are set by the time
        // refreshWidget runs.
        loadNews();
        imageLoader = ImageLoader.getInstance();
        imageCache = imageLoader.getMemoryCache();
        // 大图默认图片
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.recommend_list_pic).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).build();
        newsRepository = NewsClassManagerProvider.getInstance();

        screenWidth = AppUtils.getScreenWidth(getApplicationContext());

        // For example, a screen width of 720 gives (720 - 268) / 3 = 150.
        marginLeft = (screenWidth - 268) / 3;
        Logger.debugMessage("==onCreate mScreenWidth=" + screenWidth
                + ", and margin left =" + marginLeft);
        leftImageView = new ImageView(this);
        leftImageView.setLayoutParams(new ViewGroup.LayoutParams(137, 92));

        rightImageView = new ImageView(this);
        rightImageView.setLayoutParams(new ViewGroup.LayoutParams(137, 92));

        // Only the refresh broadcast is registered here; it forces a network fetch.
        registerReceiver(refreshReceiver, new IntentFilter("BAIDU_NEWSWIDGET_REFRESH"));
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A null intent is skipped; only the base class sees it.
        if (intent != null) {
            // A missing opt reads as 0 and matches no branch, so plain starts from
            // BaiduNews42Widget change nothing here.
            requestOption = intent.getIntExtra("opt", 0);
            if (requestOption == 1) {
                // 上一页
                currentPage--;
                // currentPage may reach 0 or pageCount + 1 at this point; refreshWidget wraps it
                // around.
                refreshWidget(false);
            } else if (requestOption == 2) {
                // 下一页
                currentPage++;
                refreshWidget(false);
            } else if (requestOption == 3) {
                // 手动刷新
                currentPage = 1;
                // When offline, refresh only resets currentPage to 1, which takes effect on the
                // next redraw.
                if (isNetworkConnected()) {
                    // Drawing with true shows the progress indicator in place of the refresh
                    // button. It stays until a fetch result or failure posts a message whose
                    // redraw passes false.
                    refreshWidget(true);
                    requestNews();
                }
            }

        }
        super.onStart(intent, startId);
    }

    /*
     * 读新闻
     */
    private void loadNews() {
        // Assigns the cache result to newsList. Cached items post 3 (draw, and fetch if online);
        // the first call with nothing cached forces one request; later empty calls post 4 and draw
        // the 0/0 state.
        NewsClass nc = getNewsClass();
        newsList.clear();
        ArrayList<News> newsArray = new ArrayList<News>();
        newsArray = newsRepository.loadCachedNews(nc);
        newsList = newsArray;

        if (newsList != null && newsList.size() > 0) {
            handler.sendEmptyMessage(3);
        } else if (needsFetch) {
            requestNews();
            needsFetch = false; // 只请求一次
        } else {
            handler.sendEmptyMessage(4);
        }

    }

    /**
     * Never returns null: if the repository has no class with this name, a new one with the same
     * name is made. It also creates the repository when it is unset.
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
        // Results come back through newsCallback, which posts to handler.
        newsRepository.refreshNewsForced(nc, newsCallback, true);
    }

    /**
     * 刷新界面
     */
    private void refreshWidget(boolean isRefreshed) {
        // Builds one RemoteViews for all BaiduNews42Widget instances. With no data, only the page
        // label changes, to 0/0. Otherwise it saves the list under the widget topic, clamps
        // currentPage, fills the left and right slots, wires the page buttons and sets the refresh
        // state.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.widget_view42);
        Logger.debugMessage("refreshPage   is null = " + (newsList == null));
        if (newsList == null || newsList.size() == 0) {
            // 没有新闻数据，界面还是等待新闻更新
            remoteViews.setTextViewText(R.id.widget_show_page, "0/0");
        } else {

            // 有新闻数据，显示新闻内容
            synchronized (newsList) {
                TopicManager topicManager = TopicManagerHolder.getInstance();
                topicManager.saveNews(topicManager.getOrCreateTopic(TOPIC_NAME), newsList);
                // pageCount is recomputed before clamping because the list may have changed size
                // since the last draw.
                updatePageCount(newsList);
                // This wraps around: paging back from page 1 gives 0, which becomes the last page,
                // and paging forward past the last page gives 1.
                if (currentPage < 1) {
                    currentPage = pageCount;
                } else if (currentPage > pageCount) {
                    currentPage = 1;
                }

                // Page p holds items 2p-2 and 2p-1; for page 3, the left item is index 4 and the
                // right item is index 5.
                News firstNews = newsList.get((currentPage - 1) * 2);
                remoteViews.setTextViewText(R.id.widget_left_title, firstNews.title);
                // The first image's URL is the cache key. A cached, unrecycled bitmap is drawn
                // directly; otherwise the default picture is shown and a download starts.
                Bitmap bmp = imageCache.get(firstNews.images.get(0).url);

                if (bmp != null && !bmp.isRecycled()) {
                    remoteViews.setImageViewBitmap(R.id.widget_left_image, bmp);
                } else {
                    remoteViews.setImageViewResource(R.id.widget_left_image,
                            R.drawable.widget_4_2_default_pic);
                    // displayOptions caches downloads in memory, so a later redraw can find the
                    // bitmap through imageCache.
                    imageLoader.displayImage(firstNews.images.get(0).url, leftImageView,
                            displayOptions, new WidgetImageLoadListener(this));

                }

                bindLeftItem(remoteViews, firstNews);

                // The right slot is filled only if index 2p-1 exists. With 5 items on page 3, 5 <
                // 5 is false, so the right half is hidden.
                if ((currentPage * 2 - 1) < newsList.size()) {
                    News secondNews = newsList.get(currentPage * 2 - 1);
                    remoteViews.setTextViewText(R.id.widget_right_title, secondNews.title);
                    Bitmap secondBmp = imageCache.get(secondNews.images.get(0).url);
                    if (secondBmp != null && !secondBmp.isRecycled()) {
                        remoteViews.setImageViewBitmap(R.id.widget_right_image, secondBmp);
                    } else {
                        remoteViews.setImageViewResource(R.id.widget_right_image,
                                R.drawable.widget_4_2_default_pic);
                        imageLoader.displayImage(secondNews.images.get(0).url, rightImageView,
                                displayOptions, new WidgetImageLoadListener(this));

                    }

                    bindRightItem(remoteViews, secondNews);
                    remoteViews.setViewVisibility(R.id.widget_rightnews_lay, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.widget_rightnews_lay, View.GONE);
                }

                // 上一页
                Intent preIntent = new Intent(NewsWidget42Service.this,
                        NewsWidget42Service.class);
                preIntent.putExtra("opt", 1);
                // The page buttons send opt 1 or 2 back to this service. Intents that differ only
                // in extras count as equal, so each button needs its own request code to keep its
                // PendingIntent from being replaced.
                PendingIntent preIntentPendIngIntent = PendingIntent.getService(
                        NewsWidget42Service.this, 1999,
                        preIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.widget_pre_icon,
                        preIntentPendIngIntent);

                // 下一页
                Intent nextInent = new Intent(NewsWidget42Service.this,
                        NewsWidget42Service.class);
                nextInent.putExtra("opt", 2);
                PendingIntent nextIntentPendIngIntent = PendingIntent.getService(
                        NewsWidget42Service.this, 1998,
                        nextInent, PendingIntent.FLAG_CANCEL_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.widget_next_icon,
                        nextIntentPendIngIntent);
                // Shows the page as current/total, for example 3/5.
                remoteViews.setTextViewText(R.id.widget_show_page, currentPage + "/" + pageCount);

                // The refresh state is set only when there is data; in the empty state the
                // layout's default visibility stays.
                setRefreshState(remoteViews, isRefreshed);
            }
        }

        // The refresh button is bound outside the data branch, so it can be tapped even when there
        // is no news.
        bindRefreshButton(remoteViews);
        ComponentName thisWidget = new ComponentName(this, BaiduNews42Widget.class);
        appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), remoteViews);
    }

    /**
     * Makes the left title open the detail activity for one story. The intent carries the story's
     * id, the widget topic and a one-item list at index 0. Request code 2001 keeps this
     * PendingIntent apart from the right slot's, and FLAG_CANCEL_CURRENT replaces it on each
     * redraw.
     */
    public void bindLeftItem(RemoteViews remoteViews, News news) {
        Intent leftIntent = new Intent(NewsWidget42Service.this, NewsDetailActivity.class);
        leftIntent.putExtra("nid", news.newsId);
        leftIntent.putExtra("topic_name", TOPIC_NAME);
        leftIntent.putExtra("news_from",
                9);
        leftIntent.putExtra("news_type", news.newsType);
        leftIntent.putExtra("index_in_list", 0);
        ArrayList<News> newsList = new ArrayList<News>();
        newsList.add(news);
        leftIntent.putExtra("news_list", newsList);
        leftIntent.setAction(Intent.ACTION_MAIN);
        leftIntent.addCategory("android.intent.category.LAUNCHER");
        leftIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent leftIntentPendItngIntent = PendingIntent.getActivity(
                NewsWidget42Service.this, 2001, leftIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_left_title,
                leftIntentPendItngIntent);
    }

    /**
     * Does the same as bindLeftItem for the right title; request code 2002 keeps it from
     * overwriting the left slot's PendingIntent.
     */
    public void bindRightItem(RemoteViews remoteViews, News news) {
        Intent rightIntent = new Intent(NewsWidget42Service.this, NewsDetailActivity.class);
        rightIntent.putExtra("nid", news.newsId);
        rightIntent.putExtra("topic_name", TOPIC_NAME);
        rightIntent.putExtra("news_from",
                9);
        rightIntent.putExtra("news_type", news.newsType);
        rightIntent.putExtra("index_in_list", 0);
        ArrayList<News> newsList = new ArrayList<News>();
        newsList.add(news);
        rightIntent.putExtra("news_list", newsList);
        rightIntent.setAction(Intent.ACTION_MAIN);
        rightIntent.addCategory("android.intent.category.LAUNCHER");
        rightIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent rightIntentPendIngIntent = PendingIntent.getActivity(
                NewsWidget42Service.this, 2002, rightIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_right_title,
                rightIntentPendIngIntent);
    }

    /**
     * opt 3 makes onStart reset to page 1 and, when online, show the progress state and fetch.
     */
    public void bindRefreshButton(RemoteViews remoteViews) {
        Intent refreshInent = new Intent(NewsWidget42Service.this, NewsWidget42Service.class);
        refreshInent.putExtra("opt", 3);
        PendingIntent refreshIntentPendIngIntent = PendingIntent.getService(NewsWidget42Service.this
                , 1997, refreshInent, PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_refresh_btn, refreshIntentPendIngIntent);
    }

    /**
     * 更新页数
     *
     * @param list 新闻列表
     */
    private void updatePageCount(ArrayList<News> list) {
        // This is the ceiling of size / 2: 5 items give 5 % 2 = 1, so 5 / 2 + 1 = 3 pages, and 4
        // items give 2. It is called only with a non-empty list, so pageCount is at least 1.
        int total = list.size();
        int value = total % 2;
        if (value != 0) {
            pageCount = total / 2 + 1;
        } else {
            pageCount = total / 2;
        }
    }

    @Override
    public void onDestroy() {
        Logger.debugMessage("onDestroy");
        super.onDestroy();
        // Unregisters the only receiver this service registers.
        unregisterReceiver(refreshReceiver);
    }

    /*
     * 刷新广播
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A matching broadcast forces a network fetch; the redraw follows from newsCallback.
            if (intent.getAction().equals("BAIDU_NEWSWIDGET_REFRESH")) {
                requestNews();
            }

        }
    };

    /*
     * 刷新ui
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every known code redraws with the refresh state off. Code 3 (cache loaded) also
            // starts a fetch when online, and the 1 or 2 that follows only redraws, so the fetch
            // does not repeat.
            switch (msg.what) {
                case 3:
                    // 已读到缓存新闻
                    refreshWidget(false);
                    if (isNetworkConnected()) {
                        requestNews();
                    }
                    break;

                case 2:
                    // 刷新失败或没有新闻
                    refreshWidget(false);
                    break;

                case 1:
                    // 刷新到新闻
                    refreshWidget(false);
                    break;

                case 4:
                    // 没有缓存新闻
                    refreshWidget(false);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Only refresh results and failures matter here; the cached-news and load-more callbacks do
     * nothing.
     */
    private NewsListCallback newsCallback = new NewsListCallback() {
        @Override
        public void onCachedNewsLoaded(NewsClass nc, ArrayList<NewsTag> tagList,
                                       ArrayList<News> newsList, boolean hasMore) {
        }

        @Override
        public void onNewsRefreshed(NewsClass nc, ArrayList<NewsTag> tags, ArrayList<News> list,
                                    boolean hasMore, boolean resetUpCount) {

            // A non-empty result replaces the contents of newsList in place, so it is the same
            // object refreshWidget locks, and posts 1. A null or empty result posts 2 and keeps
            // the old list.
            if (list != null && list.size() > 0) {
                newsList.clear();
                newsList.addAll(list);
                AppUtils.fillNewsListExtras(list);
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(2);
            }

        }

        @Override
        public void onMoreNewsLoaded(NewsClass nc, ArrayList<News> news, boolean hasMore) {
        }

        @Override
        public void onRefreshFailed(NewsClass nc, Throwable e) {
            // Failures also post 2, so the redraw takes the refresh button out of the progress
            // state.
            e.printStackTrace();
            handler.sendEmptyMessage(2);
        }

        @Override
        public void onLoadMoreFailed(NewsClass nc, Throwable e) {
        }
    };

    @Override
    public IBinder onBind(final Intent intent) {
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

    /**
     * 设置RemoteViews的刷新状态
     *
     * @param remoteViews RemoteViews
     * @param state       是否是刷新状态
     */
    private void setRefreshState(RemoteViews remoteViews, boolean state) {
        // true shows the progress indicator in place of the refresh button, and false restores the
        // button; null views are ignored.
        if (remoteViews != null) {
            if (state) {
                remoteViews.setViewVisibility(R.id.widget_refresh_btn
                        , View.GONE);
                remoteViews.setViewVisibility(R.id.widget_refresh_progress_btn
                        , View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.widget_refresh_btn
                        , View.VISIBLE);
                remoteViews.setViewVisibility(R.id.widget_refresh_progress_btn
                        , View.GONE);
            }

        }
    }
}
