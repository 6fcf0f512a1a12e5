/*
 * Shows one hot-subject page: the topic id from the launching intent is handed to
 * SubjectDataLoader, whose results come back as RefreshHandler messages and land in
 * refreshComplete or refreshFail. Those methods refill newsList and titleList in place; the same
 * list objects back the news adapter, the subtitle grid and the TTS playback state. Tabs and list
 * position are kept in step both ways: picking a tab or subtitle scrolls to the first
 * HotSubjectNews header with that tab name, and scrolling the list moves the selected tab. As the
 * app bar collapses, the banner header fades out and the tab strip fades in, and TTS reading
 * collapses the header and follows the item being read.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.loading.LoadDataLayout;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.TopBar;
import com.baidu.news.detail.ui.component.DetailBottomBar;
import com.baidu.news.home.BaseSlidingBackTTSActivity;
import com.baidu.news.model.HotSubjectBeans;
import com.baidu.news.model.HotSubjectNews;
import com.baidu.news.model.News;
import com.baidu.news.model.UrlShareData;
import com.baidu.news.events.ListRefreshEvent;
import com.baidu.news.events.NewsDeleteEvent;
import com.baidu.news.events.DataChangedEvent;
import com.baidu.news.events.RefreshEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.r.SubjectDataLoader;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.tts.TtsHelper;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.tts.TTSPlaybackState;
import com.baidu.news.ui.mutevideo.MuteVideoManager;
import com.baidu.news.image.placeholder.PlaceHolderDrawable;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;
import com.baidu.news.home.component.SlidingTabLayout;
import com.baidu.news.ui.anim.AnimationPresets;
import com.baidu.news.util.AnimationHelper;
import com.baidu.news.util.AppUtils;
import com.baidu.news.video.ShortVideoDetailActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own listener for app-bar offsets, top bar clicks, tab selection, subtitle clicks and
 * news item actions, so every callback below works on the shared fields of this one instance.
 */
public class HotSubjectActivity extends BaseSlidingBackTTSActivity implements AppBarLayout.OnOffsetChangedListener,
    TopBar.TopBarClickListener, SlidingTabLayout.OnTabSelectListener, SubjectTitleAdapter.ItemClickListener,
    NewsListAdapter2.OnItemActionListener {

    private static final String TAG = HotSubjectActivity.class.getSimpleName();

    /**
     * Required intent extra; onCreate finishes the activity at once when it is absent or reading
     * the extras throws.
     */
    public static final String KEY_TID = "key_tid";
    private TopBar topBar;
    private DetailBottomBar bottomBar;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private View headerView;
    private SimpleDraweeView headerBanner;
    private ImageView headerBannerFloat;
    private TextView headerTitle;
    private RecyclerView headerSubTitleList;
    private View headerDivider;
    private SlidingTabLayout tabLayout;
    private PullToRefreshRecyclerView pullRefreshList;
    private LoadDataLayout loadDataLayout;
    private AnimationHelper animationHelper;

    /**
     * Bound by reference to newsAdapter and to the TTS playback state, so it is only ever cleared
     * and refilled, never reassigned; replacing the object would leave the adapter showing stale
     * data.
     */
    private ArrayList<News> newsList = new ArrayList<>();
    /**
     * Filled from the same columnNames as the tab strip labels, so a tab position indexes the
     * matching name here in onTabSelected.
     */
    private ArrayList<String> titleList = new ArrayList<>();
    private SubjectNewsAdapter<News> newsAdapter;
    private SubjectTitleAdapter titleAdapter;
    private WrapContentLinearLayoutManager layoutManager;
    private String tid;
    private RefreshHandler refreshHandler;;
    private SubjectDataLoader subjectLoader;
    private HotSubjectBeans subjectBeans;
    /**
     * Set from the optional "key_from_share" extra; when true, back navigation goes to the home
     * screen instead of the previous activity.
     */
    private boolean fromShare = false;
    private ViewGroup rootView;
    /**
     * Last first-visible position seen by the scroll listener; tab syncing runs only when this
     * changes, not on every scroll pixel.
     */
    private int lastFirstVisible = 0;

    protected ViewGroup getRootView() {
        return (ViewGroup) findViewById(R.id.id_tts_container);
    }

    @Override
    protected void updateTTSState(boolean isNeedIntoAni) {
        if (isNeedIntoAni) {
            onTTSStatusChanged(TTSAudioHelper.getInstance().isActive());
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Picks the tab for the top visible row: a header row gives its own tab, otherwise the walk
     * goes upward to the nearest header. Example: headers "A" at 0 and "B" at 5, first visible 7,
     * the loop checks 6 then 5 and selects the index of "B". When row 0 is not a header, nothing
     * changes.
     */
    private void updateTabForVisibleItem() {
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        News curTopNews = newsList.get(firstVisibleItem);
        if (curTopNews instanceof HotSubjectNews) {
            int tabIndex=getTabIndex(((HotSubjectNews)curTopNews).tabName);
            if (tabLayout.getCurrentTab()!=tabIndex) {
                tabLayout.setCurrentTab(tabIndex,true);
            }
        } else if (firstVisibleItem != 0) {
            for (int i=firstVisibleItem-1; i>=0; i--) {
                News topNews = newsList.get(i);
                if (topNews instanceof HotSubjectNews) {
                    int tabIndex=getTabIndex(((HotSubjectNews)topNews).tabName);
                    if (tabLayout.getCurrentTab()!=tabIndex) {
                        tabLayout.setCurrentTab(tabIndex,true);
                    }

                    break;
                }
            }
        }
    }

    @Override
    protected void onPlayingItemChanged() {
        try {
            if (appBarLayout != null) {
                appBarLayout.setExpanded(false,false);
            }
            TtsHelper.traceReading(pullRefreshList, newsAdapter, newsList, 50);
            refreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateTabForVisibleItem();
                }
            },100);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadMoreNews() {

    }

    @Override
    protected TTSPlaybackState getPlaybackState() {
        TTSPlaybackState pageInfo = new TTSPlaybackState();
        pageInfo.newsList = newsList;
        return pageInfo;
    }

    /**
     * Share is a no-op until data has loaded, because subjectBeans is null before the first
     * successful refreshComplete.
     */
    public DetailBottomBar.BottomBarClickListener mBottomBarClientListener = new DetailBottomBar.BottomBarClickListener() {
        @Override
        protected void onBack() {
            onBackPressed();
        }

        @Override
        protected void onShare() {
            if(subjectBeans != null) {
                UrlShareData shareData = new UrlShareData(subjectBeans.title, subjectBeans.link, subjectBeans.link,"");
                if (shareData != null) {
                    bottomBar.showShareMenu(HotSubjectActivity.this, null, -1, null, shareData, 1);
                }
            }
        }

        @Override
        protected void onMore() {
            bottomBar.showDefaultMorePanel();
        }

        @Override
        protected void onCollect() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hot_subject_layout);
        rootView = (ViewGroup) findViewById(R.id.hot_subject_root);
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null && extras.containsKey(KEY_TID)) {
                tid = extras.getString(KEY_TID);
                if (extras.containsKey("key_from_share")) {
                    fromShare = extras.getBoolean("key_from_share");
                }
            } else {
                finish();
                return;
            }
        } catch (Exception e) {
            finish();
            return;
        }

        findViews();
        refreshHandler = new RefreshHandler(this);
        // The loader reports through refreshHandler, so results reach refreshComplete or
        // refreshFail on the handler's thread rather than inside load.
        subjectLoader = new SubjectDataLoader(NewsApplication.getContext(), refreshHandler, tid);
        initLoader();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the theme on every resume in case the day or night mode changed while this
        // screen was hidden.
        setupViewMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Override
    public void setupViewMode() {
        super.setupViewMode();
        ThemeMode mode = ReaderSettingsProvider.getInstance().getViewMode();
        if (topBar != null) {
            topBar.setupViewMode(mode);
        }
        if (bottomBar != null) {
            bottomBar.updateTheme();
        }

        loadDataLayout.setViewMode(mode);
        loadDataLayout.setLoadingRootViewMode(mode);

        notifyDataSetChanged();
        notifyTitleDataSetChanged();

        if (mode == ThemeMode.LIGHT) {
            headerTitle.setTextColor(getResources().getColor(R.color.day_feed_template_t10));
            headerBannerFloat.setVisibility(View.GONE);
            headerDivider.setBackgroundColor(getResources().getColor(R.color.divider_for_video_list));
            tabLayout.setIndicatorColor(getResources().getColor(R.color.day_hot_subject_c6));
            tabLayout.setTextSelectColor(getResources().getColor(R.color.day_hot_subject_c1));
            tabLayout.setTextUnselectColor(getResources().getColor(R.color.day_hot_subject_c2));
            collapsingToolbar.setBackgroundColor(getResources().getColor(R.color.title_bar_bg_day));
            pullRefreshList.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.list_bg_color));
        } else {
            headerTitle.setTextColor(getResources().getColor(R.color.night_feed_template_t10));
            headerBannerFloat.setVisibility(View.VISIBLE);
            headerDivider.setBackgroundColor(getResources().getColor(R.color.divider_for_video_list_night));
            tabLayout.setIndicatorColor(getResources().getColor(R.color.night_hot_subject_c6));
            tabLayout.setTextSelectColor(getResources().getColor(R.color.night_hot_subject_c1));
            tabLayout.setTextUnselectColor(getResources().getColor(R.color.night_hot_subject_c2));
            collapsingToolbar.setBackgroundColor(getResources().getColor(R.color.title_bar_bg_night));
            pullRefreshList.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.list_bg_color_night));
        }
    }

    /**
     * Besides looking up views, this assigns the layoutManager field inline at the list setup,
     * which the scroll listener and updateTabForVisibleItem both rely on.
     */
    private void findViews() {
        topBar = (TopBar) findViewById(R.id.hot_subject_top_bar_id);
        bottomBar = (DetailBottomBar) findViewById(R.id.hot_subject_bottom_bar_id);
        appBarLayout = (AppBarLayout) findViewById(R.id.hot_subject_appbar_id);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.hot_subject_collapse_toolbar_id);
        headerView = findViewById(R.id.hot_subject_header_view_id);
        headerBanner = (SimpleDraweeView) findViewById(R.id.hot_subject_header_banner_id);
        headerBannerFloat = (ImageView) findViewById(R.id.hot_subject_header_banner_float_id);
        headerTitle = (TextView) findViewById(R.id.hot_subject_header_title_id);
        headerSubTitleList = (RecyclerView) findViewById(R.id.hot_subject_header_sub_title_id);
        headerDivider = findViewById(R.id.hot_subject_header_div_id);
        tabLayout = (SlidingTabLayout) findViewById(R.id.hot_subject_tab_layout_id);
        pullRefreshList = (PullToRefreshRecyclerView) findViewById(R.id.hot_subject_pull_refresh_id);
        loadDataLayout = (LoadDataLayout) findViewById(R.id.hot_subject_loadview_id);

        appBarLayout.addOnOffsetChangedListener(this);

        bottomBar.setUseToPage(7);
        bottomBar.hideCommentLayout();
        bottomBar.hideCollectButton();
        bottomBar.updateTheme();
        bottomBar.setBottomBarClickListener(mBottomBarClientListener);
        topBar.setTitle("热门专题");
        topBar.setOnTopBarClickListener(this);
        collapsingToolbar.setTitleEnabled(false);

        titleAdapter = new SubjectTitleAdapter(this, titleList);
        headerSubTitleList.setAdapter(titleAdapter);
        // Subtitles are laid out four per row.
        headerSubTitleList.setLayoutManager(new GridLayoutManager(NewsApplication.getActivityContext(), 4));
        headerSubTitleList.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
        titleAdapter.setItemClickListener(this);

        newsAdapter = new SubjectNewsAdapter<>(this, newsList);
        pullRefreshList.getRefreshableView().setAdapter(newsAdapter);
        pullRefreshList.getRefreshableView().setLayoutManager(layoutManager =
            new WrapContentLinearLayoutManager(NewsApplication.getActivityContext(),WrapContentLinearLayoutManager.VERTICAL,false));
        pullRefreshList.getRefreshableView().setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
        newsAdapter.setOnItemActionListener(this);

        pullRefreshList.getRefreshableView().setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // Only acts when the top row changes. A header row selects its tab; a plain row above
            // the current tab's header means the user scrolled back into the previous section.
            // Example: current tab 2 with its header at 10, first visible 8, so the tab moves to
            // 1.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem=layoutManager.findFirstVisibleItemPosition();
                if (lastFirstVisible != firstVisibleItem) {
                    lastFirstVisible = firstVisibleItem;
                    News curTopNews = newsList.get(firstVisibleItem);
                    if (curTopNews instanceof HotSubjectNews) {
                        int tabIndex=getTabIndex(((HotSubjectNews)curTopNews).tabName);
                        if (tabLayout.getCurrentTab()!=tabIndex) {
                            tabLayout.setCurrentTab(tabIndex,true);
                        }
                    } else {
                        // Scrolled above the current tab's section header: step back one tab
                        int tabNewsIndex = getTabNewsIndex();
                        // -1 means there is no data yet or no header for the current tab, so the
                        // tab stays as it is.
                        if (tabNewsIndex != -1) {
                            if (firstVisibleItem < tabNewsIndex) {
                                int prevTab = tabLayout.getCurrentTab()-1;
                                tabLayout.setCurrentTab(prevTab,true);
                            }
                        }
                    }
                }
            }
        });

        tabLayout.setOnTabSelectListener(this);
        // Tapping the loading layout retries the whole load.
        loadDataLayout.setScreenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        // Bound to the list and two item view ids; it is driven only through onTTSStatusChanged.
        animationHelper = AnimationHelper.create(pullRefreshList.getRefreshableView(),
                R.id.ll_anim_container, R.id.iv_insert);
        animationHelper.setConfig(AnimationPresets.DEFAULT_INTERPOLATOR);
    }

    /**
     * Does nothing before data arrives; tab labels are taken straight from columnNames, so calling
     * this before titleList is refilled is fine.
     */
    private void refreshHeader() {
        if(subjectBeans != null) {
            headerTitle.setText(subjectBeans.title);
            ThemeMode mode = ReaderSettingsProvider.getInstance().getViewMode();
            FrescoImageLoader.getInstance(NewsApplication.getActivityContext())
                    .displayImageSimple(subjectBeans.topImageUrl, headerBanner, new PlaceHolderDrawable(NewsApplication.getActivityContext(), mode));
            tabLayout.notifyDataSetChanged(subjectBeans.columnNames);
        }
    }

    /**
     * Returns the list position of the current tab's header, or -1 when there is no data, the tab
     * index is past the column count, or no header carries that name.
     */
    private int getTabNewsIndex() {
        if (subjectBeans!=null) {
            int currentTab = tabLayout.getCurrentTab();
            if (currentTab < subjectBeans.columnNames.size()) {
                String tabName = subjectBeans.columnNames.get(currentTab);
                return findNewsIndex(tabName);
            }
        }

        return -1;
    }

    /**
     * Linear search over the tab names; a name that matches none falls back to 0, the first tab.
     */
    private int getTabIndex(String tabName) {
        List<String> tabList = subjectBeans.columnNames;
        for (int i=0; i<tabList.size(); i++) {
            if (tabList.get(i).equals(tabName)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Puts the tab's header at the very top of the list with zero offset and then selects the tab
     * without animation. Empty names and names with no header leave both list and tab untouched.
     */
    private void scrollToTab(String tabName,int tabIndex) {
        if (!TextUtils.isEmpty(tabName)) {
            int position = findNewsIndex(tabName);
            if (position != -1) {
                RecyclerView.LayoutManager layoutManager = pullRefreshList.getRefreshableView().getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position,0);
                    tabLayout.setCurrentTab(tabIndex,false);
                    tabLayout.updateTabSelection(tabIndex);
                }
            }
        }
    }

    /**
     * Returns the first HotSubjectNews whose tabName equals the given name, or -1; plain news rows
     * are skipped.
     */
    private int findNewsIndex(String tabName) {
        int count = newsList.size();
        for (int i = 0; i < count; i++) {
            News news = newsList.get(i);
            if (news instanceof HotSubjectNews) {
                if (tabName.equals(((HotSubjectNews)news).tabName)) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    public void onTabSelected(int position) {
        scrollToTab(titleList.get(position),position);
    }

    @Override
    public void onTabReselected(int position) {
        // do nothing
    }

    private void loadData() {
        // Shows status 10 before loading; refreshComplete and refreshFail later move it to 11, 12
        // or 13.
        loadDataLayout.setStatus(10);
        if (subjectLoader != null) {
            subjectLoader.load(tid);
        }
    }

    /**
     * Existing content is replaced only when both incoming lists are non-empty; otherwise the
     * previous rows stay. subjectBeans is still replaced either way, so share and tab lookups use
     * the newest result. Status is then judged on what the activity now holds. Example: a reload
     * returning empty columns after a good load keeps the old rows and shows 11.
     */
    public void refreshComplete(Object data) {
        if (data != null && data instanceof HotSubjectBeans) {
            subjectBeans = (HotSubjectBeans)data;
            ArrayList<News> newsList = subjectBeans.columnNewsList;
            ArrayList<String> titleList = subjectBeans.columnNames;
            if (newsList != null && !newsList.isEmpty() &&
                titleList != null && !titleList.isEmpty()) {
                if (this.newsList != null && !this.newsList.isEmpty()) {
                    this.newsList.clear();
                }

                if (this.titleList != null && !this.titleList.isEmpty()) {
                    this.titleList.clear();
                }

                // Runs after the clears but before the refill; it reads columnNames from
                // subjectBeans, so the empty lists at this point do not matter.
                refreshHeader();

                if (this.titleList != null) {
                    this.titleList.addAll(titleList);
                }
                notifyTitleDataSetChanged();

                if (this.newsList != null) {
                    this.newsList.addAll(newsList);
                }
                notifyDataSetChanged();
            }

            if (this.newsList == null || this.newsList.isEmpty() ||
                this.titleList == null || this.titleList.isEmpty()) {
                setHeaderVisibility(View.GONE);
                loadDataLayout.setStatus(12);
            } else {
                setHeaderVisibility(View.VISIBLE);
                loadDataLayout.setStatus(11);
            }
        }
    }

    /**
     * A failed load never clears anything: with content already shown it reports status 13 and
     * keeps the header, with nothing to show it hides the header and reports 12.
     */
    public void refreshFail() {
        if (this.newsList == null || this.newsList.isEmpty() ||
            this.titleList == null || this.titleList.isEmpty()) {
            setHeaderVisibility(View.GONE);
            loadDataLayout.setStatus(12);
        } else {
            setHeaderVisibility(View.VISIBLE);
            loadDataLayout.setStatus(13);
        }
    }

    /**
     * Hides or shows the whole collapsing area (banner, title, subtitles, tabs) and skips the call
     * when the visibility is already the requested value.
     */
    private void setHeaderVisibility(int visibility) {
        if (collapsingToolbar != null) {
            if (collapsingToolbar.getVisibility() != visibility) {
                collapsingToolbar.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int headerViewHeight = appBarLayout.getHeight();
        int minToolBarHeight = collapsingToolbar.getMinimumHeight();
        updateHeaderAlpha(headerViewHeight, minToolBarHeight, verticalOffset);
        updateTabAlpha(headerViewHeight, minToolBarHeight, verticalOffset);
    }

    private void updateHeaderAlpha(int headerViewHeight, int minToolBarHeight, int verticalOffset) {
        // The header fades linearly from 1 to 0 over the first (height − 1.5·minHeight) pixels of
        // collapse. Example: height 600, minimum 100, span 450; offset −225 gives 0.5, and offset
        // −450 or beyond gives 0.
        float alpha = (int) ((headerViewHeight - 1.5 * minToolBarHeight)) + verticalOffset <= 0 ? 0
            : (1 - ((Math.abs(verticalOffset) * 1f) / ((1f * headerViewHeight) - 1.5f * minToolBarHeight)));
        if (headerView != null) {
            headerView.setAlpha(alpha);
        }
    }

    private void updateTabAlpha(int headerViewHeight, int minToolBarHeight, int verticalOffset) {
        // The tabs start fading in where the header finished and reach full opacity 0.5·minHeight
        // pixels later. Example: height 600, minimum 100; offset −475 gives overlap −25 and alpha
        // 0.5, offset −500 gives 1.
        int overlap = ((int) ((1f * headerViewHeight) - 1.5f * minToolBarHeight)) + verticalOffset;
        float alpha = overlap >= 0 ? 0f
            : Math.abs(overlap) * 1f / (0.5f * minToolBarHeight);
        if (tabLayout != null) {
            // Visibility is forced on every call, so only the alpha decides whether the tabs can
            // be seen.
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setAlpha(alpha);
        }
    }

    /**
     * Rebinds every news row; the null check lets theme and TTS callbacks arrive before findViews
     * has built the adapter.
     */
    public void notifyDataSetChanged() {
        if (newsAdapter != null) {
            newsAdapter.notifyDataSetChanged();
        }
    }

    public void notifyTitleDataSetChanged() {
        if (titleAdapter != null) {
            titleAdapter.refresh();
        }
    }

    private void initLoader() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ListRefreshEvent event) {
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataChangedEvent event) {
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent event) {
        setupViewMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {
        // Only refresh events with type 9 trigger a reload; every other type is ignored.
        if (event != null && event.type == 9) {
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsDeleteEvent event) {
        String deleteNewsId = event.newsId;

        if (!TextUtils.isEmpty(deleteNewsId)) {
            int deletePosition = -1;
            int itemCount = newsList.size();

            for (int i = 0; i < itemCount; i++) {
                News news = newsList.get(i);
                if (deleteNewsId.equals(news.newsId)) {
                    deletePosition = i;
                    AppUtils.markDeleted(news);
                    break;
                }
            }

            if (deletePosition != -1) {
                newsList.remove(deletePosition);
                newsAdapter.notifyItemRemoved(deletePosition + newsAdapter.getHeaderCount());
            }
        }
    }

    private void releaseResources() {

    }

    @Override
    public void onLeftClick() {

    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onTitleItemClick(View view, int position, String item) {
        appBarLayout.setExpanded(false);
        scrollToTab(item, position);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position >= 0 && newsAdapter != null && position < newsAdapter.getContentCount()) {
            News news = (News)newsAdapter.getItem(position);
            if (news != null) {
                if (news.isWebNews()) {
                    Intent intent = new Intent(NewsApplication.getActivityContext(),BrowserActivity.class);
                    intent.putExtra("column_id", 1);
                    intent.putExtra("topic_name", tid);
                    intent.putExtra("url", news.url);
                    intent.putExtra("news", news);
                    AppUtils.startActivitySafely(this, intent);
                    AppUtils.markRead(news);
                } else if (news.isPictureDisplay()) {
                    Intent intent = new Intent(NewsApplication.getActivityContext(),PictureDetailActivity.class);
                    intent.putExtra("key_from", 0);
                    intent.putExtra("topic_name_picture", tid);
                    int type = news.newsType;
                    intent.putExtra("key_news_type", type);
                    String newsFrom = "image";
                    intent.putExtra("key_news_from", newsFrom);
                    intent.putExtra("sub_type_picture", "1");
                    intent.putExtra("key_news", news);
                    AppUtils.startActivitySafely(this, intent);
                    AppUtils.markRead(news);
                    overridePendingTransition(R.anim.in_from_right,R.anim.stay);
                } else if (news.isShortVideo()) {
                    Intent intent = new Intent(NewsApplication.getActivityContext(),ShortVideoDetailActivity.class);
                    intent.putExtra("page_url", news.url);
                    intent.putExtra("video_pos",
                        MuteVideoManager.getInstance().getPlayingPosition());
                    intent.putExtra("news_from",
                        0);
                    intent.putExtra("topic_name",
                        tid);
                    intent.putExtra("news", news);
                    AppUtils.startActivitySafely(this, intent);
                    AppUtils.markRead(news);
                } else {
                    Intent intent = new Intent(NewsApplication.getActivityContext(), NewsDetailActivity.class);
                    intent.putExtra("news_from", 30);
                    intent.putExtra("news_type", news.newsType);
                    intent.putExtra("topic_name", tid);
                    ArrayList<News> list = new ArrayList<News>();
                    list.add(news);
                    intent.putExtra("news_list", list);
                    intent.putExtra("index_in_list", 0);
                    AppUtils.startActivitySafely(this, intent);
                }
                overridePendingTransition(R.anim.in_from_right,R.anim.stay);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onBackPressed() {
        if (fromShare) {
            AppUtils.backToHome(this);
            finish();
            overridePendingTransition(R.anim.stay,R.anim.out_to_right);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Lets the list's insertion animation react to TTS starting or stopping; null before
     * findViews.
     */
    public void onTTSStatusChanged(boolean isTTSStart) {
        if (animationHelper != null) {
            animationHelper.onTtsStateChanged(isTTSStart);
        }
    }

    /**
     * Delivers loader results to the activity through a weak reference and drops a message when
     * the referent has been cleared or the message is null; codes other than 1 and 2 are ignored.
     */
    public class RefreshHandler extends Handler {

        private WeakReference<HotSubjectActivity> activityRef;

        public RefreshHandler(HotSubjectActivity activity) {
            activityRef = new WeakReference<HotSubjectActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null && activityRef.get() != null && msg != null) {
                // 1: data loaded, 2: load failed
                switch (msg.what) {
                    case 1:
                        activityRef.get().refreshComplete(msg.obj);
                        break;
                    case 2:
                        activityRef.get().refreshFail();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
