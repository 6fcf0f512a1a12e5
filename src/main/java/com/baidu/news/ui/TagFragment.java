/*
 * Shows one topic's news in a pull-to-refresh recycler list, with a sentiment summary header and a
 * push-subscription bar placed above the news items. onCreate builds a TagDataManager around this
 * fragment's Handler, so loads run there and their results come back as messages. The handler's
 * switch replaces or extends newsItems, takes new sentiment and pushBeans values, and redraws the
 * list. setupViews reads the view mode from dataManager, so it relies on onCreate having run
 * first. A refresh starts either when the tab is selected or once the first data message arrives
 * while the tab is already selected. Preview mode, set by the "from_preview" argument, inflates a
 * subscribe header, keeps the push bar hidden, leaves TTS off and makes getNewsItems return null.
 */
package com.baidu.news.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.events.DataChangedEvent2;
import com.baidu.news.events.NewsReadEvent;
import com.baidu.news.events.ReloadEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.exception.ServerException;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.model.PushBeans;
import com.baidu.news.model.Sentiment;
import com.baidu.news.model.TopicExtra;
import com.baidu.news.model.TopicItem;
import com.baidu.news.offline.OfflineUtils;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.tts.TtsCache;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.tts.TtsStateHelper;
import com.baidu.news.ui.widget.InterceptableViewPager;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.PushUtil;
import com.lylc.widget.circularprogressbar.example.CircularProgressBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A tab fragment for a single topic; the topic name comes from the nav item and also serves as the
 * unique tag for TTS caching and request cancellation.
 */
@SuppressLint("HandlerLeak")
public class TagFragment extends RefreshableRecycleTabFragment {

    public static final int MSG_INFO_SWITCH_TOPIC = 1;

    private static final String TAG = TagFragment.class.getSimpleName();

    /**
     * Sentiment header views, inflated once in setupViews; updateSentimentView fills them and
     * updateSentimentTheme colors them.
     */
    private View sentimentView;
    private View sentimentHeader;
    private CircularProgressBar goodBar;
    private CircularProgressBar midBar;
    private CircularProgressBar badBar;
    private View deliverView;
    private TextView sentimentName;
    private ImageView sentimentPic;

    private View pushBarView; // 推送条
    /**
     * The push bar's visibility is switched on this root, not on pushBarView, so the header row
     * itself stays in the adapter.
     */
    private View pushBarRoot ;
    private TextView pushBarText ;
    private ImageView pushBarCheck ;
    private View pushBarDivider ;
    private View pushBarDividerAbove ;
    private View pushBarDividerBelow ;

    /**
     * Inflated only in preview mode; in any other mode they stay null, which is why setupViewMode
     * and setSubsBtnVisible check them before use.
     */
    private View previewHeader = null;
    private View subscribeLayout = null;
    private View subscribeBg = null;
    private TextView subscribeTitle = null;
    private ImageView titleBarPlus = null;

    /**
     * Banner items for the topic; after loadBannerNews this is never null, and here it is used
     * only to match NewsReadEvent ids.
     */
    private ArrayList<TopicItem> bannerNews = new ArrayList<TopicItem>();
    private TagDataManager dataManager = null;
    /**
     * The same list object is handed to the adapter in setupViews, so the handler changes it in
     * place with clear/addAll and then notifies.
     */
    private ArrayList<News> newsItems = new ArrayList<News>();
    private Sentiment sentiment = new Sentiment();
    private PushBeans pushBeans = new PushBeans();
    /**
     * Passed to dataManager.loadCache and reloadCache together with newsItems; it starts out as
     * empty placeholder objects, not null.
     */
    private TopicPayload topicData = new TopicPayload(new ArrayList<News>(), new Sentiment(), new PushBeans(), new TopicExtra());
    private String topicName = null;
    /**
     * Saved in onSaveInstanceState and restored in onCreate, so it survives a configuration
     * change.
     */
    private int bannerIndex = 0;

    /**
     * selected and dataLoaded both have to be true before refreshIfReady starts an automatic
     * refresh; onRecycleView resets both.
     */
    private boolean selected = false;
    private boolean dataLoaded = false;
    private NewsListAdapter2 adapter = null;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Results can arrive after the fragment is detached; without this guard the UI and
            // resource calls below would run with no activity.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // The condition reduces to "auto-refresh already happened, or the network is
                    // up". So the first failure while offline shows no toast.
                    boolean isAutoRefresh = hasAutoRefresh();
                    if (isAutoRefresh || (!isAutoRefresh && AppUtils.isNetworkAvailableApp())) {
                        loadFailToast(msg);
                    }
                    if (msg != null && msg.obj instanceof ServerException) {
                        ServerException se = (ServerException) msg.obj;
                        se.getErrno();
                    }
                    refreshComplete();
                    // clearTopic resets the manager's load state and turns off load-next, so a
                    // failed refresh leaves no paging cursor behind.
                    clearTopic(topicName);
                    setHasAutoRefresh();
                    sendLog();
                    break;
                case 2:
                    // arg1 is the result size; a size of 0 skips the payload and only ends the
                    // refresh and updates the empty state.
                    loadBannerNews();
                    int size = msg.arg1;
                    boolean nextable = (msg.arg2 == 1);
                    if (size > 0) {
                        TopicPayload payload = (TopicPayload) msg.obj;
                        if (payload != null) {
                            ArrayList<News> news = payload.news;
                            sentiment = payload.sentiment;
                            pushBeans = payload.pushBeans;
                            updateSentimentView();
                            updatePushBar();
                            // An empty news list leaves the current items on screen, while the
                            // sentiment and push bar still take the new payload.
                            if (news.size() > 0) {
                                Logger.info("msg refresh complete size = " + news.size());
                                newsItems.clear();
                                newsItems.addAll(news);
                                Logger.recordAction("tag", topicName, "show");
                                notifyDataSetChanged();
                                setupCanLoadNext(nextable);
                                // Stores the fresh list under the topic tag so onActivityCreated
                                // can restore exactly this list while TTS is active.
                                TtsStateHelper.saveNews(getUniqueTag(), news);
                            }
                        }
                    }
                    refreshComplete();
                    // Uses the size reported in arg1, not the list length, to decide whether the
                    // empty status should be shown.
                    updateEmptyState(size);
                    setHasAutoRefresh();
                    sendLog();
                    break;
                case 3:
                    // A failed next-page load only stops the footer spinner; load-next stays
                    // enabled, so the user can retry.
                    loadFailToast(msg);
                    if (msg != null && msg.obj instanceof ServerException) {
                        ServerException se = (ServerException) msg.obj;
                        se.getErrno();
                    }
                    setupLoadNextLoading(false);
                    break;
                case 4:
                    boolean bNext = (msg.arg2 == 1);
                    // For next-page results obj is a bare news list, not a TopicPayload; the items
                    // are appended after the existing ones.
                    ArrayList<News> news = (ArrayList<News>) msg.obj;
                    if (news.size() > 0) {
                        newsItems.addAll(news);
                        notifyDataSetChanged();
                        // Keeps an ongoing TTS playback queue in step with the list, so newly
                        // loaded items are read too.
                        if (TTSAudioHelper.getInstance().isPlaying()) {
                            TTSAudioHelper.getInstance().appendNewsList(news);
                        }
                    }
                    setupLoadNextLoading(false);
                    setupCanLoadNext(bNext);
                    break;
                case 6:
                    // Unlike code 2, load-next is set from arg2 before the size check, so it is
                    // updated even when the payload holds no news.
                    loadBannerNews();
                    TopicPayload payload = (TopicPayload) msg.obj;
                    ArrayList<News> news2 = null;
                    if (payload != null) {
                        news2 = payload.news;
                        sentiment = payload.sentiment;
                        pushBeans = payload.pushBeans;
                        updateSentimentView();
                        updatePushBar();
                        boolean bNext2 = (msg.arg2 == 1);
                        setupCanLoadNext(bNext2);
                        if (news2.size() > 0) {
                            // 更新现有的数据
                            Logger.info("msg refresh complete size = " + news2.size() + " name:" + topicName);
                            newsItems.clear();
                            newsItems.addAll(news2);
                            notifyDataSetChanged();
                        }
                    }
                    refreshComplete();
                    // Marks the first data as arrived; if the tab is already selected and no
                    // auto-refresh has run yet, refreshIfReady starts one now.
                    dataLoaded = true;
                    refreshIfReady();
                    // The empty state is applied only after an auto-refresh, so the first data
                    // cannot show the empty status before the network refresh runs.
                    if (hasAutoRefresh()) {
                        updateEmptyState(news2 == null ? 0 : news2.size());
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Changes the status only when the empty view is already visible; with size 0 and a hidden
     * empty view nothing changes. A positive size never clears the status here.
     */
    private void updateEmptyState(int size) {
        if (size <= 0) {
            if (isEmptyViewVisible()) {
                mLoadDataView.setStatus(17);
            }
        }
    }

    @Override
    public View getIgnoreView() {
        return null;
    }

    @Override
    public int getIgnoreCount() {
        return 0;
    }

    /**
     * Starts at most one automatic refresh per data load: it needs both the first data message and
     * selection, and it is skipped once hasAutoRefresh reports true.
     */
    private void refreshIfReady() {
        if ((dataLoaded && selected)) {
            if (!hasAutoRefresh()) {
                startRefresh(true);
            }
        }
    }

    private View.OnClickListener subscribeListener = null;
    private boolean clearCacheOnDestroy = true;

    /**
     * Field initializers run while the instance is constructed, so mContext must already be
     * non-null at that point or construction throws.
     */
    private int screenWidth = AppUtils.getScreenWidth(mContext.getApplicationContext());
    private int bannerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.news_banner_height);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.recordAction("tag", topicName, "create");
        Bundle args = getArguments();
        // topicName comes only from the nav item; it stays null if mNavItem is not set, and
        // loadTopic and clearTopic then return at once.
        if (mNavItem != null) {
            topicName = mNavItem.name;
        }
        if (args != null && args.containsKey("from_preview")) {
            isFromPreview = args.getBoolean("from_preview");
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("banner_index")) {
            bannerIndex = savedInstanceState.getInt("banner_index");
        }

        // Has to come after topicName is set, because the manager is bound to that topic name and
        // to the handler that receives its results.
        dataManager = new TagDataManager(mContext, handler, topicName);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods get events for
        // the whole created lifetime, not only while the fragment is visible.
        registerEventBus();
    }

    @Override
    protected boolean isRefreshing() {
        return isLoading();
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReloadEvent event) {
        updatePushBar();
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataChangedEvent2 event) {
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        try {
            setListViewBg();
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent event) {
        setupViewMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsReadEvent event) {
        String aId = event.newsId;
        if (!AppUtils.isEmpty(aId)) {
            boolean needUpdate = false;
            for (News item : newsItems) {
                if (aId.equals(item.newsId)) {
                    AppUtils.markRead(item);
                    needUpdate = true;
                    break;
                }
            }
            // A banner match triggers only a redraw; the banner item is not marked read here.
            for (TopicItem item : bannerNews) {
                if (aId.equals(item.id)) {
                    needUpdate = true;
                    break;
                }
            }
            if (needUpdate) {
                notifyDataSetChanged();
            }
        }
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSelected() {
        super.onSelected();
        selected = true;
        startRefresh(true);
        notifyDataSetChanged();
    }

    /**
     * Always leaves bannerNews non-null: a missing manager or a null result from getBannerNews
     * both become an empty list.
     */
    private void loadBannerNews() {
        if (dataManager == null) {
            bannerNews = new ArrayList<TopicItem>();
        } else {
            bannerNews = dataManager.getBannerNews(topicName);
            if (bannerNews == null) {
                bannerNews = new ArrayList<TopicItem>();
            } else {
                Logger.debug("banner", "setup mBannerNews:" + bannerNews.size());
                ArrayList<TopicItem> tempObj = new ArrayList<TopicItem>();
                tempObj.addAll(bannerNews);
            }
        }
    }

    /**
     * Shows cached items right away if the manager can load them; otherwise it disables paging and
     * shows the loading view until network results arrive.
     */
    private void loadTopic(final String name) {

        if (AppUtils.isEmpty(name)) {
            return;
        }
        markStartTime();

        InfoTopic topic = dataManager.getTopic();
        if (topic != null) {
            updateLastUpdateLabel(topic.title);
        }

        // loadCache fills newsItems and topicData directly; load-next is then enabled only if the
        // topic reports more pages.
        if (dataManager.loadCache(newsItems, topicData)) {
            loadBannerNews();
            setupCanLoadNext(topic != null && topic.hasMore());
            notifyDataSetChanged();
            // Posted so that it runs after the pending layout pass; it resets both scroll
            // positions and ends any pull-refresh indicator. It stops early if either view is
            // already gone.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getPullToRefreshRecycleView() == null) return;
                    if (getRecycleView() == null) return;
                    getPullToRefreshRecycleView().scrollTo(0, 0);
                    getPullToRefreshRecycleView().onRefreshComplete();
                    getRecycleView().scrollTo(0, 0);
                }
            });
            setupEmpty();
        } else {
            setupCanLoadNext(false);
            showLoading();
        }
    }

    /**
     * Used after a failed refresh: it refreshes the last-updated label and then clears the
     * manager's paging state, so the next load starts from the beginning.
     */
    private void clearTopic(final String name) {
        if (AppUtils.isEmpty(name)) {
            return;
        }
        InfoTopic topic = dataManager.getTopic();
        if (topic != null) {
            updateLastUpdateLabel(topic.title);
        }
        dataManager.resetState();
        setupCanLoadNext(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // While TTS is reading this topic, the list is rebuilt from the TTS cache, so the screen
        // and the playback queue hold the same items; in every other case the normal cache load
        // runs.
        if (TtsStateHelper.isActive(getUniqueTag()) && TtsStateHelper.hasCachedNews(getUniqueTag())) {
            newsItems.clear();
            newsItems.addAll(TtsCache.getInstance().getNews(getUniqueTag()));
            setupEmpty();
            notifyDataSetChanged();
        } else {
            loadTopic(topicName);
        }

        // Runs in both branches so the headers match the current sentiment and pushBeans values,
        // which are still the empty defaults if nothing has loaded yet.
        updateSentimentView();
        updatePushBar();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        if (isFromPreview) {
            previewHeader = getLayoutInflater().inflate(R.layout.tag_preview_list_header, null);
            subscribeLayout = previewHeader.findViewById(R.id.layoutTagSubscribe);
            subscribeBg = previewHeader.findViewById(R.id.layoutTagSubscribeBg);
            subscribeTitle = (TextView) previewHeader.findViewById(R.id.title_subscribe);
            titleBarPlus = (ImageView) previewHeader.findViewById(R.id.title_bar_plus);
            subscribeBg.setOnClickListener(this);
        }

        pushBarView = getLayoutInflater().inflate(R.layout.tag_list_push_bar, null);
        pushBarRoot = pushBarView.findViewById(R.id.tag_push_bar_root);
        pushBarText = (TextView) pushBarView.findViewById(R.id.tag_push_bar_text_id);
        pushBarCheck = (ImageView) pushBarView.findViewById(R.id.tag_push_bar_check_bg);
        pushBarDivider = pushBarView.findViewById(R.id.tag_push_bar_divider_id);
        pushBarDividerAbove = pushBarView.findViewById(R.id.tag_push_bar_divider_id_above);
        pushBarDividerBelow = pushBarView.findViewById(R.id.tag_push_bar_divider_id_below);
        // Clicks on the checkbox, the sentiment header and the preview subscribe background all go
        // to this fragment's onClick, which tells them apart by view id.
        pushBarCheck.setOnClickListener(this);

        sentimentView = getLayoutInflater().inflate(R.layout.yuqing_tag_list_sentiment, null);
        sentimentName = (TextView) sentimentView.findViewById(R.id.sentiment_name);
        goodBar = (CircularProgressBar) sentimentView.findViewById(R.id.good_per);
        midBar = (CircularProgressBar) sentimentView.findViewById(R.id.mid_per);
        badBar = (CircularProgressBar) sentimentView.findViewById(R.id.bad_per);
        deliverView = sentimentView.findViewById(R.id.header_deliver);
        sentimentPic = (ImageView) sentimentView.findViewById(R.id.sentiment_pic);
        sentimentHeader = sentimentView.findViewById(R.id.tag_sentiment_header_root);
        sentimentHeader.setOnClickListener(this);
        updateSentimentView();
        loadBannerNews();

        // Header order sets display order: the sentiment header comes first, then the push bar,
        // then the news items.
        adapter = new NewsListAdapter2<News>(getActivity(), newsItems, 1);
        adapter.addHeaderView(sentimentView);
        adapter.addHeaderView(pushBarView);
        adapter.setOnItemActionListener(new NewsListAdapter2.OnItemActionListener() {
            @Override
            public void onItemClick(View view, int viewType) {
                if (viewType >= 0) {
                    // The footer carries an Integer type in its tag; only type 1 starts a
                    // next-page load, and other types are ignored.
                    if(view.equals(getFooterView())) {
                        final int type = (Integer)view.getTag();
                        switch (type) {
                            case 1:
                                startLoadNext();
                                break;

                            default:
                                break;
                        }

                    }else{
                        // viewType is used as an index into the adapter's content; any value at or
                        // beyond getContentCount is ignored.
                        if (adapter != null && viewType < adapter.getContentCount()) {
                            Object obj = adapter.getItem(viewType);
                            if (obj instanceof News) {
                                News news = (News) obj;
                                Logger.record("click", news.newsId);
                                // When TTS takes the click, no activity opens and no click is
                                // recorded, because recordClick below is skipped.
                                if(consumeClickByTTS(news)){
                                    return;
                                }

                                // Web news opens in the browser activity with its URL and is
                                // marked read at once.
                                if (news.isWebNews()) {
                                    Intent intent = new Intent(mContext, BrowserActivity.class);
                                    intent.putExtra("column_id", 1);
                                    intent.putExtra("topic_name", topicName);
                                    intent.putExtra("url", news.url);
                                    intent.putExtra("news", news);
                                    AppUtils.startActivitySafely(getActivity(), intent);
                                    getActivity().overridePendingTransition(R.anim.in_from_right,
                                            R.anim.stay);

                                    AppUtils.markRead(news);

                                } else {
                                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                                    intent.putExtra("news_from", 20);
                                    intent.putExtra("news_type", news.newsType);
                                    // Requires dataManager.getTopic() to be non-null, because the
                                    // topic title is read directly here.
                                    intent.putExtra("topic_name",
                                            dataManager.getTopic().title);
                                    // The detail screen gets a single-item list at index 0, so it
                                    // sees only the tapped story, not the whole topic list.
                                    // Request code 1001 matches the check in onActivityResult.
                                    ArrayList<News> list = new ArrayList<News>();
                                    list.add(news);
                                    intent.putExtra("news_list", list);
                                    intent.putExtra("index_in_list", 0);
                                    intent.putExtra("key_navitem", mNavItem);
                                    getActivity().startActivityForResult(intent,
                                            1001);
                                    getActivity().overridePendingTransition(R.anim.in_from_right,
                                            R.anim.stay);
                                }
                                // Recorded for both web and native news, using the list index as
                                // position.
                                dataManager.recordClick(viewType, news.newsId, topicName, news.newsType);
                            }
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int viewType) {

            }

        });
        setAdapter(adapter);
        getRecycleView().setLayoutManager(new WrapContentLinearLayoutManager(NewsApplication.getContext(), LinearLayoutManager.VERTICAL, false));
        getRecycleView().setItemAnimator(new DefaultItemAnimator());

        // Preview mode leaves TTS off for this list.
        if(!isFromPreview) {
            setNeedTTS(true);
        }

        // The mode is stored first and then applied, so the headers, push bar and list all get the
        // same theme.
        setViewMode(dataManager.getViewMode());
        setupViewMode();
    }

    /**
     * Pulls the saved subscription state before deciding visibility. The bar shows only when the
     * server sets showBanner to 1 and the fragment is not in preview; with null pushBeans nothing
     * is changed.
     */
    private void updatePushBar() {
        if(pushBeans != null) {
            syncPushBeans();

            if(pushBeans.showBanner == 1) {
                if(!isFromPreview){
                    pushBarRoot.setVisibility(View.VISIBLE);
                }else{
                    pushBarRoot.setVisibility(View.GONE);
                }
            } else {
                pushBarRoot.setVisibility(View.GONE);
            }
            updatePushBarIcon();
        }else {
            Logger.debug(TAG, "create push bar : null");
        }
    }

    /**
     * 从本地保存的推送设置同步当前话题的推送开关
     */
    private void syncPushBeans(){
        // Builds a probe from the topic id and title with subscribe 0, then copies subscribe from
        // the first synced item that equals it. If none matches, pushBeans.subscribe becomes 0.
        // This needs dataManager.getTopic() to be non-null.
        PushBeans updatedPushBeans = new PushBeans(dataManager.getTopic().getTopicId(), dataManager.getTopic().title, 0);
        for(PushBeans item0 : PushUtil.getSyncedItems()) {
            if(item0.equals(updatedPushBeans)) {
                updatedPushBeans.subscribe = item0.subscribe;
                break;
            }
        }
        pushBeans.subscribe = updatedPushBeans.subscribe;
    }

    private void updateSentimentView() {

        // A null sentiment hides the header; an invalid one leaves the old numbers in place but
        // hides the header below.
        if (sentiment == null) {
            if (sentimentHeader != null) {
                sentimentHeader.setVisibility(View.GONE);
            }
        } else {
            if (sentiment.isValid()) {
                sentimentName.setText(sentiment.name);
                // The fields map to the bars like this: negative goes to badBar, neutral to midBar
                // and positive to goodBar, even though the local variable names differ.
                double good = Double.valueOf(sentiment.negative);
                double bad = Double.valueOf(sentiment.neutral);
                double mid = Double.valueOf(sentiment.positive);
                double total = good + bad + mid;
                // Percentages are truncated, and the leftover goes to the positive share. Example:
                // negative 1, neutral 1, positive 1 gives total 3, so the negative share is 33,
                // the neutral share 33 and the positive share 34. If all three are 0, 0/0 is NaN,
                // which casts to 0, so the positive share shows 100.
                int goodInt = (int)(good/total*100);
                int badInt = (int)(bad/total*100);
                // Caps the first two shares at a combined 100, so the positive share computed next
                // cannot go below zero.
                if((goodInt+badInt)>100){
                    badInt = 100-goodInt;
                }
                int midInt = 100-goodInt-badInt;
                // 显示次序: 好评 中评 差评
                goodBar.setTitle(midInt+"%");
                midBar.setTitle(badInt+"%");
                badBar.setTitle(goodInt+"%");
                goodBar.setProgress(midInt);
                midBar.setProgress(badInt);
                badBar.setProgress(goodInt);
            }

            // The header is shown only for valid sentiment; the null check covers calls made
            // before setupViews has inflated it.
            if (sentimentHeader != null) {
                sentimentHeader.setVisibility(sentiment.isValid() ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setSubscribeListener(View.OnClickListener l) {

        subscribeListener = l;
    }

    public void setSubsBtnVisible(boolean visible, boolean doAnim) {
        // Does nothing outside preview mode, where subscribeLayout is null. When animated, the
        // view is hidden only after the fade-out ends, so it stays clickable while fading.
        if (subscribeLayout != null) {
            if (visible) {
                subscribeLayout.setVisibility(View.VISIBLE);
            } else {
                if (doAnim) {
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            subscribeLayout.setVisibility(View.GONE);
                        }
                    });
                    subscribeLayout.startAnimation(anim);
                } else {
                    subscribeLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected String getLastUpdateLabel() {
        if (AppUtils.isEmpty(dataManager.getLastUpdateTime())) {
            return "";
        }
        return DateFormat.format("M" + mContext.getString(R.string.monthStr) + "d"
                + mContext.getString(R.string.dateStr) + " kk:mm", Long.parseLong(dataManager.getLastUpdateTime()))
                .toString();
    }

    private void updateLastUpdateLabel(String lastUpdateLabel) {
        // The label text always comes from getLastUpdateLabel, and nothing happens when the
        // pull-to-refresh view does not exist yet.
        if (getPullToRefreshRecycleView() != null) {
            getPullToRefreshRecycleView().setLastUpdatedLabel(getLastUpdateLabel());
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.info("onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate under the same key.
        outState.putInt("banner_index", bannerIndex);
        Logger.debug(TAG, "onSaveInstanceState name = " + topicName);
    }

    @Override
    public InterceptableViewPager.PagerInterceptor getPagerInterceptor() {
        return null;
    }

    public void setupViewMode() {

        final ThemeMode viewMode = dataManager.getViewMode();
        super.setupViewMode(viewMode);

        if (viewMode == ThemeMode.LIGHT) {
            if ((null != subscribeBg) && (null != titleBarPlus) && (null != subscribeTitle)) {
                subscribeBg.setBackgroundResource(R.drawable.subscribe_btn_bg_selector);
                titleBarPlus.setImageResource(R.drawable.subscribe_title_btn_plus);
                subscribeTitle.setTextColor(getResources().getColor(
                        R.color.title_bar_title_follow_color));
            }

        } else {

            if ((null != subscribeBg) && (null != titleBarPlus) && (null != subscribeTitle)) {
                subscribeBg.setBackgroundResource(R.drawable.subscribe_btn_bg_selector_night);
                titleBarPlus.setImageResource(R.drawable.night_mode_subscribe_title_btn_plus);
                subscribeTitle.setTextColor(getResources().getColor(
                        R.color.title_bar_title_follow_night_color));
            }
        }

        updateSentimentTheme(viewMode);
        updatePushBarTheme(viewMode);

        notifyDataSetChanged();
    }

    /**
     * pushBarView and pushBarText are null-checked, but the divider views above and below are used
     * directly, so this has to run after setupViews.
     */
    private void updatePushBarTheme(ThemeMode viewMode) {
        if (viewMode == ThemeMode.LIGHT) {
            if(pushBarView != null) {
                pushBarView.setBackgroundResource(R.drawable.info_news_list_selector);
            }
            if(pushBarText != null) {
                pushBarText.setTextColor(getResources().getColor(R.color.info_list_title_normal_color));
            }
            if (pushBarDivider != null) {
                pushBarDivider.setBackgroundResource(R.color.push_bar_bottom_gap_day);
            }
            pushBarDividerAbove.setBackgroundResource(R.color.push_bar_bottom_divider_day);
            pushBarDividerBelow.setBackgroundResource(R.color.push_bar_bottom_divider_day);
        } else {
            if(pushBarView != null) {
                pushBarView.setBackgroundResource(R.drawable.info_news_list_selector_night);
            }
            if(pushBarText != null) {
                pushBarText.setTextColor(getResources().getColor(R.color.info_list_title_normal_color_night));
            }
            if (pushBarDivider != null) {
                pushBarDivider.setBackgroundResource(R.color.push_bar_bottom_gap_night);
            }
            pushBarDividerAbove.setBackgroundResource(R.color.push_bar_bottom_divider_night);
            pushBarDividerBelow.setBackgroundResource(R.color.push_bar_bottom_divider_night);
        }

        updatePushBarIcon();
    }

    /**
     * The checkbox icon follows both the theme and pushBeans.isSubscribed(); it runs after every
     * theme change and every toggle.
     */
    private void updatePushBarIcon() {
        if(dataManager.getViewMode() == ThemeMode.LIGHT) {
            pushBarCheck.setImageResource(pushBeans.isSubscribed()?R.drawable.settings_checkout_on: R.drawable.settings_checkout_off);
        } else {
            pushBarCheck.setImageResource(pushBeans.isSubscribed()?R.drawable.settings_checkout_on_night: R.drawable.settings_checkout_off_night);
        }
    }

    /**
     * Every color comes in a day and a night variant; the logo is the same in both modes.
     */
    private void updateSentimentTheme(final ThemeMode viewMode) {
        if (viewMode == ThemeMode.LIGHT) {
            sentimentName.setTextColor(getResources().getColor(R.color.info_list_title_normal_color));
            goodBar.setTitleColor(getResources().getColor(R.color.circular_progress_good_progress));
            goodBar.setSubTitleColor(getResources().getColor(R.color.circular_progress_good_progress));
            goodBar.setBgProgressColor(getResources().getColor(R.color.circular_progress_good_progress));
            goodBar.setProgressColor(getResources().getColor(R.color.circular_progress_good_progress));
            midBar.setTitleColor(getResources().getColor(R.color.circular_progress_mid_progress));
            midBar.setSubTitleColor(getResources().getColor(R.color.circular_progress_mid_progress));
            midBar.setBgProgressColor(getResources().getColor(R.color.circular_progress_mid_progress));
            midBar.setProgressColor(getResources().getColor(R.color.circular_progress_mid_progress));
            badBar.setTitleColor(getResources().getColor(R.color.circular_progress_bad_progress));
            badBar.setSubTitleColor(getResources().getColor(R.color.circular_progress_bad_progress));
            badBar.setBgProgressColor(getResources().getColor(R.color.circular_progress_bad_progress));
            badBar.setProgressColor(getResources().getColor(R.color.circular_progress_bad_progress));
            deliverView.setBackgroundResource(R.drawable.list_line);
            sentimentPic.setImageResource(R.drawable.logo_baidusinan);
        } else {
            sentimentName.setTextColor(getResources().getColor(R.color.info_list_title_normal_color_night));
            goodBar.setTitleColor(getResources().getColor(R.color.circular_progress_good_progress_night));
            goodBar.setSubTitleColor(getResources().getColor(R.color.circular_progress_good_progress_night));
            goodBar.setBgProgressColor(getResources().getColor(R.color.circular_progress_good_progress_night));
            goodBar.setProgressColor(getResources().getColor(R.color.circular_progress_good_progress_night));
            midBar.setTitleColor(getResources().getColor(R.color.circular_progress_mid_progress_night));
            midBar.setSubTitleColor(getResources().getColor(R.color.circular_progress_mid_progress_night));
            midBar.setBgProgressColor(getResources().getColor(R.color.circular_progress_mid_progress_night));
            midBar.setProgressColor(getResources().getColor(R.color.circular_progress_mid_progress_night));
            badBar.setTitleColor(getResources().getColor(R.color.circular_progress_bad_progress_night));
            badBar.setSubTitleColor(getResources().getColor(R.color.circular_progress_bad_progress_night));
            badBar.setBgProgressColor(getResources().getColor(R.color.circular_progress_bad_progress_night));
            badBar.setProgressColor(getResources().getColor(R.color.circular_progress_bad_progress_night));
            deliverView.setBackgroundResource(R.drawable.night_mode_list_line);
            sentimentPic.setImageResource(R.drawable.logo_baidusinan);
        }
    }

    @Override
    public int getColumnId() {
        return 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("bug", "onActivityResult:" + topicName);
        // Reacts only to the detail screen started with request code 1001 when it returns OK with
        // reload_data set to true; every other result is ignored.
        if (Activity.RESULT_OK == resultCode
                && 1001 == requestCode && data != null
                && data.getExtras() != null
                && data.getExtras().containsKey("reload_data")
                && data.getExtras().getBoolean("reload_data")) {
            // The reloaded cache replaces the list only when it is not empty, so an empty reload
            // keeps the current items.
            ArrayList<News> date = new ArrayList<News>();
            if (dataManager != null) {
                dataManager.reloadCache(date, topicData);
            }
            if (date.size() > 0) {
                newsItems.clear();
                newsItems.addAll(date);
                AppUtils.fillNewsListExtras(date);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void startLoadNext() {
        // Skipped when paging is off or a load is already running. loadNext's return value decides
        // whether the footer shows a spinner, and the result later arrives as handler code 3 or 4.
        if (mCanLoadNext && !dataManager.isLoading()) {
            if (dataManager.loadNext()) {
                setupLoadNextLoading(true); // 显示loading
            }else {
                setupLoadNextLoading(false);
            }
        }
    }

    @Override
    public void startRefresh(boolean showLoading) {

        Logger.recordAction("tag", topicName, "refresh");
        // A refresh already in flight makes this a no-op, so repeated selections or pulls do not
        // stack requests.
        if (dataManager != null && !dataManager.isLoading()) {
            markStartTime();
            dataManager.refresh(showLoading);
            setupEmpty();
            showLoading();
        }
    }

    @Override
    public ViewGroup onInflateView(LayoutInflater inflater) {
        return (ViewGroup) inflater.inflate(R.layout.info_recycleview, null);
    }

    @Override
    public void onRecycleView() {
        super.onRecycleView();
        // clear old data
        newsItems = new ArrayList<News>();
        notifyDataSetChanged();
        selected = false;
        dataLoaded = false;
        bannerNews = new ArrayList<TopicItem>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy name = " + topicName);
        // Cancels pending requests whose tags are built from the topic name, so they cannot post
        // results after destroy.
        NewsHttpUtils.cancel("recommendlist" + topicName);
        NewsHttpUtils.cancel("recommendinfo" + topicName);
        // The topic cache is cleared on destroy unless setClearCacheOnDestroy(false) was called.
        if (clearCacheOnDestroy) {
            dataManager.clearCache();
        }
        // Unregistered last so event callbacks can still be delivered while the cache is being
        // cleared.
        unregisterEventBus();
    }

    @Override
    public String getUniqueTag() {
        return topicName;
    }

    @Override
    public NewsListType getNewsListType() {
        return NewsListType.TOPIC;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();
        if (id == R.id.viewpager) {
            Logger.debug(TAG, "viewpager click");
        } else if (id == R.id.layoutTagSubscribeBg) {
            if (null != subscribeListener) {
                subscribeListener.onClick(v);
            }
        } else if (id == R.id.tag_sentiment_header_root) {
            Bundle bundle = new Bundle();
            bundle.putString("product_bid", sentiment.bid);
            bundle.putString("product_pid", sentiment.pid);
            bundle.putString("product_name", sentiment.name);
            bundle.putString("product_tag_type", sentiment.tagType);
            Intent intent = new Intent(mContext, YuqingMainActivity.class);
            intent.putExtra("product_extr", bundle);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_staying);
        } else if (id == R.id.tag_push_bar_check_bg) {
            // Any value other than 1 becomes 1, so the switch always ends at 0 or 1. The icon
            // updates before the setting is saved.
            if(pushBeans.subscribe == 1) {
                pushBeans.subscribe = 0;
                updatePushBarIcon();
                savePushSetting(pushBeans.subscribe);
            } else {
                pushBeans.subscribe = 1;
                updatePushBarIcon();
                savePushSetting(pushBeans.subscribe);
            }
        }
    }

    /**
     * Saves the switch under the topic's title and id; like syncPushBeans, it needs
     * dataManager.getTopic() to be non-null.
     */
    private void savePushSetting(int on) {
        dataManager.setPushEnabled(dataManager.getTopic().title, dataManager.getTopic().getTopicId(),on);
    }

    // 判断当前是否正在加载
    protected boolean isLoading() {
        // A missing manager counts as not loading.
        return null != dataManager && dataManager.isLoading();
    }

    /**
     * Lets a caller keep the topic cache past onDestroy; by default it is cleared.
     */
    public void setClearCacheOnDestroy(boolean value) {
        clearCacheOnDestroy = value;
    }

    @Override
    public ArrayList<News> getNewsItems() {
        // Callers get the live list outside preview mode and null in preview mode, so they must
        // handle null.
        if (!isFromPreview) {
            return newsItems;
        } else {
            return null;
        }
    }
}
