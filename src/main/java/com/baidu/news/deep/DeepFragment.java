/*
 * Shows the deep-news tab: a pull-to-refresh list of news with a banner header and a top bar that
 * reflects TTS state. AccountDataLoader delivers its results to newsHandler, and the message code
 * decides the handling. Codes 0 and 1 make a DeepNewsResult replace the list, code 3 appends it,
 * code 2 only ends the refresh, and code 4 is a failure. Taps on items and banners go through
 * openNews, which picks a detail screen by news type and reports the click. The @Subscribe
 * handlers reload after login, swap in updated news items, and restyle the views on theme,
 * view-mode and TTS-status changes, while banner auto-scroll follows visibility, resume and pause.
 */
package com.baidu.news.deep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.analytics.EventStatistics;
import com.baidu.news.base.ui.component.TopBar;
import com.baidu.news.base.ui.component.TtsTopBar;
import com.baidu.news.deep.banner.BannerConfig;
import com.baidu.news.deep.data.AccountDataLoader;
import com.baidu.news.deep.data.DeepStateManager;
import com.baidu.news.deep.model.DeepNewsResult;
import com.baidu.news.events.LoginSuccessEvent;
import com.baidu.news.events.NewsUpdateEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.store.DataStore;
import com.baidu.news.store.DataStoreProvider;
import com.baidu.news.tts.BaiduTTSChengeEvent;
import com.baidu.news.tts.TtsHelper;
import com.baidu.news.tts.TtsManager;
import com.baidu.news.ui.BrowserActivity;
import com.baidu.news.ui.NewsDetailActivity;
import com.baidu.news.ui.NewsRecyclerAdapter;
import com.baidu.news.ui.PictureDetailActivity;
import com.baidu.news.ui.RefreshableRecycleTabFragment;
import com.baidu.news.ui.mutevideo.MuteVideoManager;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;
import com.baidu.news.util.AppUtils;
import com.baidu.news.video.ShortVideoDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeepFragment extends RefreshableRecycleTabFragment implements
        NewsRecyclerAdapter.OnNewsItemClickListener {

    public static final String FIRST_SHOW_PAY = "first_show_pay";
    /**
     * 是否是第一次选中当前的TAB
     */
    private boolean isFirstTabSelect = true;
    /**
     * 加载管理对象
     */
    private AccountDataLoader newsLoader;
    /**
     * 新闻对象
     */
    private ArrayList<News> newsList = new ArrayList<News>();
    /**
     * 定义新闻适配器对象
     */
    private NewsRecyclerAdapter newsAdapter;

    /**
     * 顶部专题 栏
     */
    private TtsTopBar topBar;
    /**
     * 顶部gap
     */
    private View topBarGap;
    /**
     * TopBar 分割线
     */
    private View topBarDivider;

    /**
     * 顶部banner图
     */
    private BannerConfig bannerManager;
    /**
     * 热门推荐banner实体类
     */
    private List<News> bannerList = new ArrayList<News>();

    /**
     * 默认获取数据
     */
    private DataStore dataStore = null;

    /**
     * The banner header view, created by bannerManager in setupViews and null until then.
     */
    private View bannerView;

    /**
     * 处理Banner 数据和新闻数据
     */
    private Handler newsHandler = new Handler() {
        // A Handler built with the no-argument constructor runs on the thread whose Looper created
        // it. Codes 0 and 1 both refresh. Code 4 reports the failure, ends both the pull-refresh
        // and the load-more indicators, and passes null to TTS.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    handleNewsResult(msg.obj, true);
                    break;
                case 1:
                    handleNewsResult(msg.obj, true);
                    break;
                case 2:
                    refreshComplete();
                    break;
                case 3:
                    handleNewsResult(msg.obj, false);
                    break;
                case 4:
                    loadFailToast(msg);
                    refreshComplete();
                    setupLoadNextLoading(false);
                    TtsManager.getInstance().addNewsList((ArrayList<News>) null);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.a().a(this);
        dataStore = DataStoreProvider.getInstance();
        // Also marked showing in onResume and onDeepTabClick. No method in this class sets it to
        // false.
        DeepStateManager.getInstance().setShowing(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.a().c(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Auto-scroll follows visibility here and follows resume and pause below, so the
            // banner stops scrolling when the tab is hidden or paused.
            BannerConfig.startAutoScroll(bannerView);
        } else {
            BannerConfig.stopAutoScroll(bannerView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //标记deepFragment是否正处于展示状态
        DeepStateManager.getInstance().setShowing(true);
        // Redraws on resume so that changes made while away, such as items marked read in
        // openNews, are drawn.
        notifyDataSetChanged();
        BannerConfig.startAutoScroll(bannerView);
    }

    @Override
    public void onPause() {
        super.onPause();
        BannerConfig.stopAutoScroll(bannerView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginSuccessEvent object) {
        // After login, reloads through the same loader call as loadNews, but without showing the
        // pull-refresh indicator.
        loadNewsSilently();
    }

    /**
     * 当更新了每一条新闻以后，需要从newList中更新相应的新闻
     *
     * @param event 传递新闻的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsUpdateEvent event) {
        // Replaces the first item with the same newsId at the same index and redraws. News that is
        // not in this list is ignored.
        if (newsList != null && !newsList.isEmpty() && event.news != null) {
            for (int i = 0; i < newsList.size(); i++) {
                News news = newsList.get(i);
                if (news != null && event.news.newsId.equals(news.newsId)) {
                    Logger.debug("ny", ">>> nid = " + news.newsId + " title = " + news.title);
                    newsList.remove(i);
                    newsList.add(i, event.news);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }


    /**
     * @param object ThemeEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent object) {
        refreshViews();
    }

    private void refreshViews() {
        // Requires bannerManager, which setupViews creates.
        bannerManager.refreshTheme();
        setListViewBg();
        notifyDataSetChanged();
    }

    /**
     * 接受用户设置了新闻展示风格后的通知
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent event) {
        // Restyles using the mode now stored in ReaderSettingsProvider. The event's own fields are
        // not read.
        setupViewMode();
    }

    /**
     * 接受tts播放状态改变
     *
     * @param object
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadForTopBar(BaiduTTSChengeEvent object) {
        // START and both OPEN states show the playing bar, and STOP shows the normal one. Any
        // other state leaves the bar as it is.
        BaiduTTSChengeEvent.BaiduTTSPlayStatus status = object.playStatus;
        switch (status) {
            case OPEN_DEFAULT:
            case OPEN_START:
            case START:
                topBar.setPlaying();
                break;
            case STOP:
                topBar.setNormal();
                break;

            default:
                break;
        }
    }

    /**
     * 实现TopBar 各种展示模式的的回调
     */
    public void setupViewMode() {
        // Reads the current mode itself, then restyles the parent, the top-bar views and the
        // banner before the list redraws.
        ThemeMode mode = ReaderSettingsProvider.getInstance().getViewMode();
        super.setupViewMode(mode);
        this.applyViewMode(mode);
        if (bannerManager != null) {
            bannerManager.setupViewMode();
        }
        notifyDataSetChanged();
    }

    private void applyViewMode(ThemeMode mode) {
        if (topBar != null) {
            topBar.setupViewMode(mode);
        }
        // Every mode other than LIGHT uses the night resources for the gap, the right icon and the
        // divider.
        if (mode == ThemeMode.LIGHT) {
            topBarGap.setBackgroundResource(R.color.title_bar_bg_day);
            topBar.setRightOperateDrawable(R.drawable.bg_bottom_navigate_icon);
            topBarDivider.setBackgroundResource(R.drawable.title_bar_divider_day);
        } else {
            topBarGap.setBackgroundResource(R.color.title_bar_bg_night);
            topBar.setRightOperateDrawable(R.drawable.bg_bottom_navigate_icon_night);
            topBarDivider.setBackgroundResource(R.drawable.title_bar_divider_night);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // setupViews looks up child views in mViewGroup, so it must run after the inflate.
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_deep, container, false);
        setupViews();
        return mViewGroup;
    }

    /**
     * 再次点击深度标签，直接刷新；
     */
    public void onDeepTabReClick() {
        // Reclicking the tab shows the loading state and makes the same loader request as
        // loadNews, even when items are already shown.
        showLoading();
        loadNews();
    }

    public void onDeepTabClick() {
        DeepStateManager.getInstance().setShowing(true);
        // 跳过首次选中
        if (isFirstTabSelect) {
            isFirstTabSelect = false;
        } else {
            notifyDataSetChanged();
            TtsHelper.hidePlayerDelayed(this, 150);
            // 判断是否首次加载
            if (newsList.isEmpty()) {
                loadNews();
            }
            EventStatistics.onEvent(getActivity(), "PAY_TAB_Click", "付费tab点击量");
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // 初始化头部控件
        topBarGap = mViewGroup.findViewById(R.id.top_bar_gap);
        topBar = (TtsTopBar) mViewGroup.findViewById(R.id.top_bar);
        topBarDivider = mViewGroup.findViewById(R.id.title_bar_divider);
        topBar.setTitle(getString(R.string.home_deep_tab));
        // Both callbacks are empty, so back and operate taps on the top bar do nothing here.
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void onBackClick() {

            }

            @Override
            public void onOperateClick() {

            }
        });
        // Starts the bar in the state that matches whether TTS is active. The BaiduTTSChengeEvent
        // handler then updates it only on later changes.
        if (!TtsManager.getInstance().isActive()) {
            topBar.setNormal();
        } else {
            topBar.setPlaying();
        }

        bannerManager = new BannerConfig();
        bannerView = bannerManager.createView(getActivity(), new BannerConfig.BannerClickListener() {
            @Override
            public void onBannerClick(News news) {
                EventStatistics.onEvent(getActivity(), "PAY_HOT_Click", "热门推荐（轮播图）的点击量");
                openNews(news, -1);
            }
        });

        // newsList is given to the adapter. Code here changes that same list object in place,
        // never reassigns it, and then notifies.
        newsAdapter = new NewsRecyclerAdapter<>(getActivity(), newsList, 8);
        newsAdapter.setOnNewsItemClickListener(this);
        this.mPullRefreshRecycleView.setPullToRefreshEnabled(true);

        // The banner view is attached as the list header, so it scrolls with the items.
        this.setAdapterWithHeaderAndFooter(newsAdapter, bannerView);

        getRecycleView().setLayoutManager(new WrapContentLinearLayoutManager(NewsApplication.getContext(), LinearLayoutManager.VERTICAL, false));
        //RecyleView动画设置
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        getRecycleView().setItemAnimator(itemAnimator);

        setLoadingDoneHint(R.string.display_all);
        setViewMode(ReaderSettingsProvider.getInstance().getViewMode());
        setupViewMode();
        // Created after bannerManager and the views exist, because its results reach
        // handleNewsResult through newsHandler and that method uses bannerManager. The silent load
        // below then fills the list.
        newsLoader = new AccountDataLoader(mContext, newsHandler, "deep");
        newsLoader.init();
        loadNewsSilently();
    }

    /**
     * 隐身下拉更新
     */
    public void loadNewsSilently() {
        if (newsLoader != null) {
            newsLoader.loadNews("0");
        }
    }

    /**
     * 新闻拉取新的List，主要处理点击“付费”按钮，和自动刷新
     */
    public void loadNews() {
        if (newsLoader != null) {
            // Shows the refreshing state before the request. handleNewsResult, or message code 2
            // or 4, ends it.
            showRefreshing(true);
            newsLoader.loadNews("0");
        }
    }

    /**
     * 从上次新闻的lastId开始加载新的news
     */
    public void loadNextNews() {
        // Does nothing on an empty list. Otherwise it pages from the last item's cursorId and
        // passes the parent's mCanLoadNext.
        if (!newsList.isEmpty()) {
            String lastId = newsList.get(newsList.size() - 1).cursorId;
            newsLoader.loadNextNews(lastId, mCanLoadNext);
        }
    }

    /**
     * 加载到的新闻数据进行展示
     *
     * @param isRefresh 是否为下拉刷新，判定
     */

    private void handleNewsResult(Object message, boolean isRefresh) {
        // A null result, or one that is not a DeepNewsResult, is ignored, but the refresh still
        // completes below.
        if (message != null && (message instanceof DeepNewsResult)) {
            DeepNewsResult deepNews = (DeepNewsResult) message;
            if (deepNews != null) {
                boolean canLoadNext = deepNews.canLoadNext;
                List<News> newses = deepNews.newsList;
                // An empty page leaves the list unchanged and only turns off load-more. A refresh
                // with items clears the old list first, so 20 shown items and a 10-item refresh
                // leave 10, while a 10-item next page makes 30.
                if (newses != null && !newses.isEmpty()) {
                    //重置整个newlist
                    if (isRefresh) {
                        if (!newsList.isEmpty()) {
                            newsList.clear();
                        }
                    }
                    newsList.addAll(newses);

                    // The banner list is replaced only when the result has items.
                    bannerList = deepNews.bannerList;
                    bannerManager.setBannerList(bannerList);
                    notifyDataSetChanged();
                    setupCanLoadNext(canLoadNext);
                    hideLoadingAnim();
                    if (isRefresh) {
                        // Refreshes and pages report shown items through different parent methods,
                        // and both are given the whole list.
                        sendRealShown(newsHandler, newsList, 23, "deep", false);
                    } else {
                        sendRealShownPaging(newsHandler, newsList, 23, "deep", false);
                    }
                } else {
                    setupCanLoadNext(false);
                }
                // Only next-page results, empty ones included, reach the TTS playlist. The cast
                // requires newsList to be an ArrayList or null.
                if (!isRefresh) {
                    TtsManager.getInstance().addNewsList((ArrayList<News>) newses);
                }
            }
        }
        refreshComplete();
    }

    @Override
    protected boolean isRefreshing() {
        return false;
    }

    @Override
    protected void startRefresh(boolean auto) {
        // Ignored while the loader is busy, so a pull refresh never starts a second overlapping
        // request.
        if (this.newsLoader != null && !this.newsLoader.isLoading()) {
            this.loadNews();
        }
    }

    @Override
    protected ViewGroup onInflateView(LayoutInflater inflater) {
        return null;
    }

    @Override
    protected String getLastUpdateLabel() {
        return null;
    }

    @Override
    public String getUniqueTag() {
        return DeepFragment.class.getSimpleName();
    }

    @Override
    public void startLoadNext() {
        // Skipped while the loader is busy. Otherwise it requests the next page and shows the
        // load-more indicator, which message code 4 turns off on failure.
        if (this.newsLoader != null && !this.newsLoader.isLoading()) {
            this.loadNextNews();
            setupLoadNextLoading(true);
        }
    }

    @Override
    public NewsListType getNewsListType() {
        return null;
    }

    public void onOpenTTS(boolean isOpen) {

    }

    @Override
    public void onItemClick(View view, int position) {

        // The position is checked against the adapter's data count before the item is fetched.
        if (position >= 0 && newsAdapter != null && position < newsAdapter.getDataCount()) {
            News news = (News) newsAdapter.getItemData(position);
            if (news != null) {
                openNews(news, position);
            }
        }
    }

    private void openNews(News news, int position) {
        Activity activity = getActivity();
        if (activity != null && news != null) {
            //点击事件
            if (news.isWebPage()) {
                Intent intent = new Intent(activity, BrowserActivity.class);
                intent.putExtra("column_id", 1);
                intent.putExtra("topic_name", "");
                intent.putExtra("url", news.url);
                intent.putExtra("news", news);
                AppUtils.startActivitySafely(activity, intent);
            } else if (news.isImage()) {
                Intent intent = new Intent(activity, PictureDetailActivity.class);
                intent.putExtra("key_from", 0);

                intent.putExtra("topic_name_picture", "");
                intent.putExtra("key_news_type", news.newsType);
                intent.putExtra("key_news_from", "image");
                intent.putExtra("sub_type_picture", "1");

                intent.putExtra("key_news", news);
                AppUtils.startActivitySafely(activity, intent);
            } else if (news.isVideo()) {
                Intent intent = new Intent(activity, ShortVideoDetailActivity.class);
                intent.putExtra("page_url", news.url);
                intent.putExtra("video_pos", MuteVideoManager.getInstance().getPosition());
                intent.putExtra("news_from", 0);
                intent.putExtra("topic_name", "");
                intent.putExtra("news", news);
                AppUtils.startActivitySafely(activity, intent);
            } else {
                Intent intent = new Intent(activity, NewsDetailActivity.class);
                intent.putExtra("news_from", 31);
                intent.putExtra("news_type", news.newsType);
                intent.putExtra("nid", news.newsId);
                intent.putExtra("topic_name", "deep");

                // 把10个新闻列表保存下来
                ArrayList<News> total = new ArrayList<News>();
                // Passes at most 10 items, starting at the tapped one. With 25 items, position 20
                // sends 5 items and position 3 sends items 3 to 12, while a banner tap (position
                // -1) sends only that item. So index_in_list is always 0, and the keys match those
                // DeepDetailFragment.onCreate reads.
                if (position == -1) {
                    total.add(news);
                } else {
                    int len = Math.min(newsList.size() - position, 10);
                    List<News> newList = newsList.subList(position, position + len);
                    for (News n : newList) {
                        total.add(n);
                    }
                }
                intent.putExtra("news_list", total);
                intent.putExtra("index_in_list", 0); // 0 is the index of the list

                AppUtils.startActivitySafely(activity, intent);

            }
            // 更新点击新闻为已读
            AppUtils.markRead(news);
            // 动画
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
            // 上报点击
            newsLoader.reportClick(position, news.newsId, news.statFrom, "deep", news.statExtra,
                    news.statSite, news.statType,
                    news.getStatLabel());
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public ArrayList<News> getNewsItems() {
        // Returns the list field itself, not a copy.
        return this.newsList;
    }
}
