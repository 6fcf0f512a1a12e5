/*
 * Downloads the selected offline topics, one per onStart call. onCreate loads the pending topics
 * from OfflineUtils.getOfflineItems and registers a network listener. onStart picks the topic at
 * the intent's currentIndex, or the first one. dispatchTopic then hands it to a chosen-news
 * refresh or a channel fetch, whose callbacks get the progress, downloadListener and binder.
 * ImageCallback steps imageIndex through imageUrls and at the end calls resumeTask, which restarts
 * the service with the next index until it passes the last topic. Reports go to the binder's
 * callback when one is bound and to notifications otherwise. The static stopped flag and
 * stopDownloads end the pass.
 */
package com.baidu.news.offline;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.common.LogUtil;
import com.baidu.network.state.ConfigManager;
import com.baidu.network.state.NetworkListener;
import com.baidu.news.NewsApplication;
import com.baidu.news.chosen.ChosenNewsApi;
import com.baidu.news.chosen.ChosenNewsManager;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.offline.callback.NewsOfflineCallback;
import com.baidu.news.offline.callback.NewsRefreshCallback;
import com.baidu.news.offline.callback.OfflineResultListener;
import com.baidu.news.tabdata.TabDataManager;
import com.baidu.news.tabdata.TabDataManagerFactory;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerHolder;
import com.baidu.news.ui.LocationController;
import com.baidu.news.weather.WeatherLoader;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

public class OfflineDownloadService extends Service {
    /**
     * True from onCreate until onDestroy. It is static, so it can be read without a service
     * instance.
     */
    static volatile boolean running;
    /**
     * Starts true before any instance exists. onCreate clears it, stopDownloads and onDestroy set
     * it, and onStart and ImageCallback check it to end the pass.
     */
    static volatile boolean stopped = true;
    /**
     * Number of news items dispatchTopic asks for per topic.
     */
    private static final int OFFLINE_NEWS_COUNT = 20;
    /**
     * Compared with the topic count when the pass ends. The result chooses between the two final
     * notifications, or between onError and onStopped when a callback is bound.
     */
    int finishedCount;
    private ArrayList<OfflineItem> pendingTopics = null;
    /**
     * Static. It is created in onCreate, appended to by saveCurrentTopic, and cleared and set to
     * null in onDestroy.
     */
    static ArrayList<OfflineItem> finishedTopics;
    /**
     * Set to null by stopDownloads and onDestroy and recreated by onBind. Reporting code therefore
     * checks both it and its callback before use.
     */
    OfflineBinder binder = new OfflineBinder();
    private ImageView placeholderView = null;
    private NetworkListener connectionListener = null;
    private OfflineItem currentTopic = null;
    /**
     * Passed to every fetch callback, and called directly with onFinish when a channel has no id.
     * It is set to null in onDestroy.
     */
    private OfflineResultListener downloadListener = new ServiceCallback(this);
    /**
     * The progress that ImageCallback reports while prefetching the current topic's images.
     */
    private DownloadProgress currentTask = null;
    private ArrayList<String> imageUrls = null;
    /**
     * Zero-based position in imageUrls of the image being prefetched.
     */
    private int imageIndex = 0;

    /**
     * Runs once per service instance and resets the static flags and the finished list, so each
     * new instance begins a fresh pass.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        stopped = false;
        LogUtil.logLong("offline", "OfflineDownloadService onCreate_created:" + running);
        finishedTopics = new ArrayList<OfflineItem>();
        // load user's setting.
        pendingTopics = OfflineUtils.getOfflineItems(null);
        // create a 1x1 placeholder view
        createPlaceholderView();
        // add network connection listener
        registerConnectionListener();
    }

    private void createPlaceholderView() {
        if (null == placeholderView) {
            placeholderView = new ImageView(this);
            placeholderView.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        }
    }

    private void registerConnectionListener() {
        connectionListener = new OfflineConnectionListener(this);
        ConfigManager.getInstance().addListener(connectionListener);
    }

    /**
     * Sets stopped first, so pending image callbacks and later starts bail out. It then detaches
     * and drops the binder so nothing more reaches the UI, and finally ends the started state.
     * Android runs onDestroy once no client is bound either.
     */
    final void stopDownloads() {
        stopped = true;
        if (null != binder) {
            binder.callback = null;
            binder = null;
        }
        stopService(new Intent(getApplicationContext(),
                OfflineDownloadService.class));
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogUtil.logLong("offline", "OfflineDownloadService onStart");
        // A start that arrives with isFromBind set to true does no download work.
        if (null != intent && intent.hasExtra("isFromBind")
                && intent.getBooleanExtra("isFromBind", false)) {
            return;
        }
        // While stopped is set, any further start just stops the service again. This includes the
        // restart sent by resumeTask.
        if (stopped) {
            // 100% stopped.
            stopDownloads();
            return;
        }
        // An empty selection ends the pass at once, with no notification or callback.
        if (pendingTopics.size() <= 0) {
            stopDownloads();
            return;
        }
        final int size = pendingTopics.size();
        // Max is the topic count, and startIndex is the 0-based topic index plus one. With 5
        // topics, startIndex runs from 1 to 5.
        final DownloadProgress progress = new DownloadProgress();
        progress.setMaxProgress(pendingTopics.size());
        // resumeTask sends currentIndex to continue the pass. Without it, the pass starts at topic
        // 0 and reports onTopicStart.
        if ((null != intent) && (intent.hasExtra("currentIndex"))) {
            int currentIndex = intent.getIntExtra("currentIndex", -1);

            LogUtil.logLong("offline",
                    "OfflineDownloadService size:" + size + "  currentIndex:"
                            + currentIndex);
            // -1, or an index at or past the end, means every topic has been visited. Example:
            // with 3 topics, the restart after topic index 2 carries startIndex 3, which is >= 3
            // and ends here. On both branches the last-offline time is saved and the service
            // stopped.
            if ((-1 == currentIndex) || (currentIndex >= size)) {
                // Offline Download finished.
                LogUtil.logLong("offline",
                        "OfflineDownloadService mBinder:" + (null == binder));
                if (null == binder || null == binder.callback) {
                    clearWeatherState();
                    if (finishedCount == size) {
                        OfflineUtils
                                .showOfflineNotification(0);
                    } else {
                        OfflineUtils
                                .showOfflineNotification(1);
                    }
                } else {
                    clearWeatherState();
                    if (finishedCount == size) {
                        binder.callback.onError();
                    } else {
                        binder.callback.onStopped();
                    }
                }
                OfflineUtils.saveLastOfflineTime(getApplicationContext());
                stopDownloads();
                return;
            }
            // startIndex holds this topic's 1-based position, which resumeTask later sends back as
            // the next 0-based index.
            currentTopic = pendingTopics.get(currentIndex);
            progress.setStartIndex(currentIndex + 1);
        } else {
            currentTopic = pendingTopics.get(0);
            progress.setStartIndex(1);
            if (null == binder || null == binder.callback) {
                OfflineUtils.showOfflineNotification(2);
                LogUtil.logLong("offline",
                        "mBinder.mListener.onStart()11111!!!");
            } else {
                binder.callback.onTopicStart(progress);
                LogUtil.logLong("offline",
                        "mBinder.mListener.onStart()00000!!!");
            }
        }
        progress.setMode(1);
        // The topic title becomes topicId, the key the download methods use to find or create the
        // InfoTopic. The item id goes into topicNo.
        progress.setTopicId(currentTopic.getTitle());
        progress.setTopicNo(currentTopic.getItemId());
        dispatchTopic(progress, currentTopic);
    }

    private void clearWeatherState() {
        WeatherLoader.loadWeather(null);
    }

    /**
     * Chooses the request by NavigateItem kind. Recommended topics use the chosen-news API, the
     * local channel adds the current location id, and other channels fetch without one. When
     * item.item is null, no request is made here.
     */
    private void dispatchTopic(DownloadProgress progress, OfflineItem item) {
        LogUtil.logLong("offline",
                "downloadNewsList topic:"
                        + progress.getTopicId() + " type:" + item.getPosition());
        LogUtil.logLong("offline",
                "downloadNewsList getTopicType():"
                        + progress.getTopicNo());
        NavigateItem topic = item.item;
        if (null != topic) {
            if (topic.isRecommend()) {
                // 推荐来源
                downloadTopicNews(progress, item, OFFLINE_NEWS_COUNT);
            } else if (topic.isLocalChannel()) {//本地频道
                String locationId = LocationController.getInstance().getLocationId();
                downloadChannelNews(progress, topic, locationId, OFFLINE_NEWS_COUNT);
            } else {
                //其他普通频道
                downloadNavigateItem(progress, topic, OFFLINE_NEWS_COUNT);
            }
        }

    }

    // 下载特定的频道资讯
    private void downloadNavigateItem(DownloadProgress progress, NavigateItem topic,
                                      int count) {
        downloadChannelNews(progress, topic, null, count);
    }

    /**
     * Finds or creates the InfoTopic keyed by progress.getTopicId. It then fetches news for the
     * topic's cateId through that channel's TabDataManager, passing its cached feed and a
     * NewsOfflineCallback that reports through downloadListener and binder. A null topic or an
     * empty cateId skips the fetch and finishes the topic at once through
     * downloadListener.onFinish.
     */
    private void downloadChannelNews(final DownloadProgress progress,
                                     final NavigateItem topic, String locationId, final int count) {
        final TopicManager manager = TopicManagerHolder.getInstance();
        final String topicId = progress.getTopicId();

        InfoTopic infoTopic = manager.findTopic(topicId);
        if (null == infoTopic) {
            // 获得topic.
            infoTopic = manager.getOrCreateTopic(topicId);
        }

        String channelId = null;
        if (null != topic) {
            channelId = topic.cateId;
        }

        if (!TextUtils.isEmpty(channelId)) {
            TabDataManager dataManager = TabDataManagerFactory.getDataManager(channelId);
            dataManager.fetchNews(infoTopic, dataManager.getCachedFeed(), locationId,
                    new NewsOfflineCallback(progress, downloadListener,
                            binder, dataManager), true, -1);
        } else {
            LogUtil.logError("offline",
                    "getInfoAndPic get null channelID");
            downloadListener.onFinish(progress);
        }

    }

    // 下载个性化推荐资讯
    private void downloadTopicNews(final DownloadProgress progress, final OfflineItem topic,
                                   final int count) {

        // Same find-or-create of the InfoTopic as downloadChannelNews, then a chosen-news refresh.
        // The refresh is given the topic's first news id and count, and reports through a
        // NewsRefreshCallback.
        final TopicManager manager = TopicManagerHolder.getInstance();
        final String topicId = progress.getTopicId();

        InfoTopic infoTopic = manager.findTopic(topicId);
        if (null == infoTopic) {
            // 获得topic.
            infoTopic = manager.getOrCreateTopic(topicId);
        }

        ChosenNewsApi api = ChosenNewsManager.getInstance();
        api.requestChosenNewsRefresh(infoTopic, new NewsRefreshCallback(progress, downloadListener, binder), api.getFirstNewsId(infoTopic), count, true, true);

    }

    @Override
    public void onDestroy() {
        // Undoes onCreate. It removes the network listener, cancels requests tagged tag_search,
        // and drops both topic lists, including the static finishedTopics. It also resets running
        // and stopped, so a later onCreate starts from scratch.
        super.onDestroy();
        ConfigManager.getInstance().removeListener(connectionListener);
        connectionListener = null;
        NewsHttpUtils.cancel("tag_search");
        if (null != pendingTopics) {
            pendingTopics.clear();
            pendingTopics = null;
        }
        if (null != finishedTopics) {
            finishedTopics.clear();
            finishedTopics = null;
        }
        if (null != binder) {
            binder.callback = null;
            binder = null;
        }
        running = false;
        stopped = true;
        downloadListener = null;
        if (null != placeholderView) {
            placeholderView.setImageBitmap(null);
            placeholderView = null;
        }
        LogUtil.logLong("offline",
                "OfflineDownloadService onDestroy!!");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A binder dropped by stopDownloads is recreated, so a client binding later still gets
        // one.
        if (null == binder) {
            binder = new OfflineBinder();
        }
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Called from ImageCallback when a topic's images are done or fail. It reports onTopicSwitch,
     * then restarts the service with currentIndex = progress.getStartIndex(), which onStart reads
     * as the next topic. A null progress instead ends the pass with onError or notification code
     * 0.
     */
    void resumeTask(DownloadProgress progress) {
        if (null != binder && null != binder.callback) {
            binder.callback.onTopicSwitch(progress);
        }
        if (null == progress) {
            if (null == binder || null == binder.callback) {
                OfflineUtils.showOfflineNotification(0);
            } else {
                binder.callback.onError();
            }
        } else {
            // startService on a running service delivers another onStart to the same instance.
            // pendingTopics and finishedCount therefore carry over to the next topic.
            Intent intent = new Intent(getApplicationContext(),
                    OfflineDownloadService.class);
            intent.putExtra("currentIndex", progress.getStartIndex());
            // 重新启动下载服务
            startService(intent);
        }
    }

    final void saveCurrentTopic() {
        // The null check on finishedTopics covers calls made after onDestroy has cleared it.
        if (currentTopic != null && null != finishedTopics) {
            finishedTopics.add(currentTopic);
        }
    }

    /**
     * Success and failure of a prefetch both move on to the next URL, so one failed image doesn't
     * stop the topic.
     */
    private class ImageCallback extends BaseDataSubscriber<Void> {

        public ImageCallback() {
        }

        @Override
        public void onNewResultImpl(DataSource<Void> dataSource) {
            loadNextImage();
        }

        @Override
        public void onFailureImpl(DataSource<Void> dataSource) {
            loadNextImage();
        }

        /**
         * Example: with 3 URLs and imageIndex 0, nextIndex 1 is < 3, so the index becomes 1, the
         * image count becomes 2, and URL 1 is posted. From index 2, nextIndex 3 is not < 3, so the
         * topic ends through resumeTask. Any exception, such as null URLs, also goes to
         * resumeTask, and a null currentTask there leads to the error branch.
         */
        private void loadNextImage() {
            if (stopped) {
                stopDownloads();
                return;
            }
            DownloadProgress progress = getCurrentTask();
            try {
                int nextIndex = getImageIndex() + 1;
                if (nextIndex < getImageUrls().size()) {
                    // onProgress runs before the count is raised, so it carries the count of the
                    // image just finished.
                    if (null != binder && null != binder.callback) {
                        binder.callback.onProgress(progress);
                    }
                    setImageIndex(nextIndex);
                    progress.setCurrentImgCount(getImageIndex() + 1);
                    LogUtil.logLong("offline",
                            "OfflineDownloadService getImgCallback CurrentImgCount:"
                                    + progress.getCurrentImgCount());
                    postMessage(getImageUrls().get(nextIndex));
                } else {
                    if (null != binder && null != binder.callback) {
                        binder.callback.onProgress(progress);
                    }
                    resumeTask(progress);
                    LogUtil.logLong("offline",
                            "OfflineDownloadService getImgCallback getNextImg load next topic!");
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                resumeTask(progress);
            }
        }


    }

    void postMessage(String url) {
        try {
            // The handler is bound to the main looper, so whatever ServiceHandler does with the
            // URL runs on the main thread. It does not run on the thread that delivered the image
            // result.
            Handler handler = new ServiceHandler(this, Looper.getMainLooper(), url);
            handler.sendEmptyMessage(0);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    void loadImage(String url) {
        // Fetches the image into Fresco's disk cache without decoding it. CallerThreadExecutor
        // runs ImageCallback on whichever thread completes the data source.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        DataSource<Void> dataSource = Fresco.getImagePipeline().prefetchToDiskCache(request, NewsApplication.getContext());
        dataSource.subscribe(new ImageCallback(), CallerThreadExecutor.getInstance());
    }

    public DownloadProgress getCurrentTask() {
        return currentTask;
    }

    public synchronized void setCurrentTask(DownloadProgress currentTask) {
        this.currentTask = currentTask;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public synchronized void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public synchronized void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }


}
