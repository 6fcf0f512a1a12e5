/*
 * Shows the recommended-news channel as a refreshable RecyclerView list, with a banner header, an
 * optional guide row, a game entry icon and a floating refresh button. A TopicNewsManager, built
 * in onCreate with uiHandler, does the loading. applyRefresh, mergeNewsList and showBanners take
 * the results into newsList, which is the same list object handed to the NewsListAdapter2 in
 * setupViews. A last-read news id stored under the preference key "chosen_refresh_last_read" marks
 * a divider: startRefresh and startLoadNext count the unread items on each side of it, and
 * removeNewsById moves it when its item is removed. EventBus handlers, registered in onCreate and
 * unregistered in onDestroy, update items, theme and login state on the main thread, and
 * isManagerLoading keeps refreshes and page loads from overlapping.
 */
package com.baidu.news.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.events.LoginSuccessEvent;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.dynamicso.TtsLoader;
import com.baidu.news.events.FlaggedNews;
import com.baidu.news.events.NameHolder;
import com.baidu.news.events.NewsPositionEvent;
import com.baidu.news.events.PositionEvent;
import com.baidu.news.events.TextEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.events.EnabledHolder;
import com.baidu.news.game.GameManager;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.model.Banner;
import com.baidu.news.model.ForbidWordBeans;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsEmojiWrapper;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.tts.NewsFilter;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.ui.mutevideo.MuteVideoManager;
import com.baidu.news.chosen.ChosenNewsManager;
import com.baidu.news.deep.banner.BannerConfig;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.NewsFinder;
import com.baidu.news.util.NewsNavigationUtil;
import com.baidu.news.util.UtilCallbacks;
import com.baidu.news.video.ShortVideoDetailActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment also receives the dislike callbacks from the DislikePopup wired in setupViews, and
 * it removes the disliked item from the list.
 */
@SuppressLint("HandlerLeak")
public class ChosenFragment extends RefreshableRecycleTabFragment implements DislikePopup.DislikeListener {
    /**
     * While this is true, startRefresh always starts from the key "0" instead of the first unread
     * item's pullTime.
     */
    private static boolean useReadMark = true;
    ImageView refreshButton;
    Animation refreshAnim;
    /**
     * Passed unchanged to loadPage on every refresh.
     */
    String lastFetchKey;
    /**
     * Holds every banner of the last answer, news or not, because onEventMainThread(TextEvent)
     * searches all of them by key.
     */
    private ArrayList<Banner> banners = new ArrayList<Banner>();
    private BannerConfig bannerConfig;
    private View guideView;
    private ImageView guideIcon;
    private TextView guideText;
    private ImageView guideClose;
    private View guideDivider;
    private rx.Subscription gameSubscript;
    /**
     * Built in onCreate. Many methods dereference it without a check, so they depend on onCreate
     * having already run.
     */
    TopicNewsManager chosenManager = null;
    /**
     * This is the same object the adapter holds, so changes made to it appear after
     * notifyDataSetChanged.
     */
    ArrayList<News> newsList = new ArrayList<News>();

    /**
     * Passed to loadPage as the refresh mode; the refresh button sets it to 3.
     */
    int refreshMode = 1;

    /**
     * Taken from navigateItem.name. It also serves as the unique tag and as part of the HTTP
     * cancel tag.
     */
    String channelName = null;
    /**
     * Saved in onSaveInstanceState and restored in onCreate, so it survives re-creation.
     */
    private int bannerIndex = 0;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads back.
        outState.putInt("banner_index", bannerIndex);
        LogUtil.logLong("ChosenFragment", "onSaveInstanceState name = " + channelName);
    }

    private boolean needRefresh = true;
    private boolean hasLoaded = false;
    NewsListAdapter2 listAdapter = null;
    private View bindWeiboHeader = null;
    private View bindWeiboLayout = null;
    private TextView bindWeiboTitle = null;
    private TextView bindWeiboDesc = null;
    private View bindWeiboBg = null;
    private ImageView bindWeiboLogo = null;
    private TextView bindWeiboButton = null;
    private ImageView bindWeiboCancel = null;
    private SimpleDraweeView gameEntry = null;


    /**
     * Records the current last item in localNews. An empty list leaves the previous value in
     * place.
     */
    final void updateLocalNews() {
        if (newsList != null && newsList.size() > 0) {
            localNews = newsList.get(newsList.size() - 1);
        }
    }


    /**
     * Replaces the shown items with list and ends the loading state. The list is copied before
     * newsList is cleared because loadChannel passes newsList itself; clearing first would empty
     * both lists and show nothing. An empty list leaves the shown items untouched but still ends
     * loading. For example, 12 items give localCount 12, and localNews becomes item 11.
     */
    void applyRefresh(final List<News> list, boolean hasMore) {
        setupCanLoadNext(hasMore);
        // Reapplies the stored last-read id so the adapter draws its divider at the right place
        // for the new data.
        applyLastReadMark();
        if (list.size() > 0) {
            LogUtil.logNews("msg refresh complete size = " + list.size());
            List<News> newDataList = new ArrayList<News>();
            newDataList.addAll(list);
            newsList.clear();
            newsList.addAll(newDataList);
            notifyDataSetChanged();
            localCount = newDataList.size();
            updateLocalNews();
            LogUtil.logNews("msg refresh complete count = " + listAdapter.getContentCount());
        }
        // Clearing busy ends isManagerLoading(), which is what lets the next refresh or page load
        // start.
        if (chosenManager != null) {
            chosenManager.setLoading(false);
        }
        // The UI leaves its loading state only after the busy flag is cleared, and then the host
        // activity is told through scheduleHostRefresh.
        showLoading();
        refreshComplete();
        hasLoaded = true;
        scheduleHostRefresh();
    }

    /**
     * Rebuilds newsList from a fresh page (firstList) and further items (originalList). Does
     * nothing when newsList is empty. If newsList starts with a run of read items within its first
     * 20, that run and everything from index 20 on are dropped. Example: 30 items with 0..2 read
     * and 3 unread gives firstList + originalList + old items 3..19.
     */
    void mergeNewsList(List<News> originalList, List<News> firstList) {
        long start = System.currentTimeMillis();
        if (newsList.size() > 0) {
            // only the first 20 items are compared
            int cmpSize = Math.min(20, newsList.size());
            // Ends as the index of the last read item in the leading run, or -1 when item 0 is
            // unread.
            int readLast = -1;
            for (int i = 0; i < cmpSize; i++) {
                News news = newsList.get(i);
                if (news.hasRead) {
                    readLast = i;
                } else {
                    break;
                }
            }

            // The first item is unread, so nothing is dropped. firstList is put into originalList
            // itself, then the whole of it is prepended to newsList.
            if (readLast == -1) {
                originalList.addAll(0, firstList);
                newsList.addAll(0, originalList);
            } else {
                List<News> remainList = new ArrayList<News>();
                // When every compared item is read, readLast + 1 equals cmpSize and remainList is
                // empty. For example, 5 items that are all read give readLast 4, and newsList
                // becomes just firstList followed by originalList.
                remainList.addAll(newsList.subList(readLast + 1, cmpSize));
                newsList.clear();
                newsList.addAll(firstList);
                newsList.addAll(originalList);
                newsList.addAll(remainList);
            }
        }

        long end = System.currentTimeMillis();
        LogUtil.logLong("ChosenFragment", "Add refreshed:" + (end - start));
    }

    /**
     * Needs listAdapter from setupViews. Falls back to the empty string when no id has been stored
     * yet.
     */
    final void applyLastReadMark() {
        String mark = PrefStoreProvider.getPrefStore().getString("chosen_refresh_last_read", "");
        listAdapter.setTabKey(mark);
    }

    @Override
    protected View.OnClickListener getRefreshListener() {
        // Builds a new listener on each call.
        return new RefreshClickListener(this);
    }

    /**
     * channelName stays null when navigateItem is null. It must be set before the manager is
     * built, because the manager and the request tag depend on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (navigateItem != null) {
            channelName = navigateItem.name;
        }

        // isFromPreview changes only when the key is present; otherwise it keeps its prior value.
        if (null != bundle && bundle.containsKey("from_preview")) {
            isFromPreview = bundle.getBoolean("from_preview", false);
        }

        LogUtil.logListTime("info", channelName, "create");

        //还原bannerIndex
        if (savedInstanceState != null && savedInstanceState.containsKey("banner_index")) {
            // Restores the value written by onSaveInstanceState.
            bannerIndex = savedInstanceState.getInt("banner_index");
        }

        // The manager gets uiHandler, so its work reaches this fragment through that handler's
        // queue.
        chosenManager = new TopicNewsManager(mContext, uiHandler, channelName);

        reportEnabled = true;

        // Registration is paired with unregisterEventBus in onDestroy, not in onDestroyView, so
        // events can still arrive while the view is gone.
        registerEventBus();
        MuteVideoManager.getInstance().setCallback(new MuteVideoStateListener(this));
    }

    @Override
    protected boolean isRefreshing() {
        // Reports the manager's busy flag, which is the same flag startRefresh and startLoadNext
        // check.
        return isManagerLoading();
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PositionEvent positionHolder) {
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent themeHolder) {
        // No separate redraw is needed here because refreshViewStyle already ends with
        // notifyDataSetChanged.
        refreshViewStyle();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EnabledHolder enableHolder) {
        refreshViewStyle();
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TextEvent mTextEvent) {
        // The event text is used as an item key, and an empty key is ignored.
        String imgKey = mTextEvent.text;
        if (AppUtils.isEmpty(imgKey)) {
            return;
        }

        boolean hasChanged = false;
        List<News> newsListForCheck = NewsFilter.copyNonNull(newsList);
        // Only the first news item and the first banner with the key are updated. A key found in
        // both places updates one of each.
        for (News news : newsListForCheck) {
            if (imgKey.equals(news.newsId)) {
                AppUtils.fillNewsExtras(news);
                hasChanged = true;
                break;
            }
        }

        for (Banner banner : banners) {
            if (imgKey.equals(banner.getKey())) {
                AppUtils.fillItemData(banner);
                hasChanged = true;
                break;
            }
        }

        // Redraws only when something matched.
        if (hasChanged) {
            notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NameHolder mNameHolder) {
        if (newsList == null || mNameHolder == null
                || TextUtils.isEmpty(mNameHolder.name)) {
            return;
        }

        boolean hasChanged = false;
        for (News news : newsList) {
            if (mNameHolder.name.equals(news.newsId)) {
                // Clears the red count of the first item whose newsId equals the event's name; any
                // later duplicates are left alone.
                news.redCount = 0;
                hasChanged = true;
                break;
            }
        }
        if (hasChanged) {
            notifyDataSetChanged();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending runnables and messages, such as those posted by autoFeedRefresh and
        // scheduleHostRefresh, so that none of them runs against the destroyed view.
        uiHandler.removeCallbacksAndMessages(null);
        // Cancels requests tagged "newchosenlist" plus channelName. A null channelName becomes the
        // text null inside the tag.
        NewsHttpUtils.cancel("newchosenlist" + channelName);
    }

    @Override
    public void onSelected() {
        super.onSelected();
        // Marks the tab for refresh when it is selected and redraws the items.
        needRefresh = true;
        notifyDataSetChanged();
    }

    /**
     * Loads the channel's stored items when the fragment starts. An empty name, such as a null
     * channelName, does nothing, so the list stays empty. refreshNews fills newsList and returns a
     * code. A code of 1 shows the items through applyRefresh. Any other code turns off paging and
     * sets the list background. A code of 3 also notifies the host activity, which applyRefresh
     * already does by itself for code 1.
     */
    void loadChannel(String name) {
        if (AppUtils.isEmpty(name)) {
            return;
        }

        setupEmpty();
        int loaded = 0;
        chosenManager.loadTopic(name);
        loaded = chosenManager.refreshNews(newsList);
        if (loaded == 1) {
            applyRefresh(newsList, chosenManager.canLoadMore());
        } else {
            setupCanLoadNext(false);
            setListViewBg();
        }
        if (loaded == 3) {
            scheduleHostRefresh();
        }
    }

    /**
     * Unlike loadChannel, this only asks the manager to reload and does not touch newsList itself.
     */
    private void refreshChannel(String name) {
        if (AppUtils.isEmpty(name)) {
            return;
        }

        chosenManager.loadTopic(name);
        chosenManager.reloadNews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the channel once the activity exists. gameSubscript is kept so that onDestroy can
        // cancel it.
        loadChannel(channelName);
        gameSubscript = GameManager.getInstance().loadImage(gameEntry, "Subscript");
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setFooterMode(3);
        gameEntry = (SimpleDraweeView) mViewGroup.findViewById(R.id.home_game_entry);
        refreshButton = (ImageView) mViewGroup.findViewById(R.id.imgRefresh);
        // The button starts hidden but is wired to onClick, which starts a refresh from it.
        refreshButton.setVisibility(View.GONE);
        refreshButton.setOnClickListener(this);
        refreshAnim = AnimationUtils.loadAnimation(mContext, R.anim.tts_refresh_anim);
        LinearInterpolator lir = new LinearInterpolator();
        refreshAnim.setInterpolator(lir);

        // The adapter holds newsList directly; 3 and 4 are passed as they stand.
        listAdapter = new NewsListAdapter2<>(getActivity(), newsList, 3, 4);
        // Each applyRefresh replaces this key with the stored last-read id.
        listAdapter.setTabKey("recommand");
        // This is null when there was no navigation item.
        listAdapter.setTopicName(getUniqueTag());
        listAdapter.setRefreshBarClickListener(getRefreshListener());
        listAdapter.setOnItemActionListener(new NewsItemClickListener(this));
        listAdapter.setMuteVideoClickListener(new MuteVideoPlayListener(this));
        // Disliked items come back to this fragment through onDislike.
        listAdapter.setDislikePopup(new DislikePopup(getActivity(), "recommand").setDislikeListener(this));
        setAdapter(listAdapter);
        getRecycleView().setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        getRecycleView().setItemAnimator(new DefaultItemAnimator());

        bannerConfig = new BannerConfig();
        listAdapter.addHeaderView(bannerConfig.createView(getActivity(), new BannerConfig.BannerClickListener() {
            @Override
            public void onBannerClick(News news) {
                openBanner(news);
            }
        }));
        // isBindWeiboHidden returns false, so this call builds nothing and all the bindWeibo
        // fields stay null.
        setupBindWeiboHeader();

        // The guide views are inflated only when ChosenNewsManager asks for the guide. Otherwise
        // they stay null, and refreshViewStyle and hideGuide skip them.
        if (ChosenNewsManager.getInstance().shouldShowGuide()) {
            View guideLayout = newInflater().inflate(R.layout.user_model_tuijian_guide, null);
            guideView = guideLayout.findViewById(R.id.user_model_tuijian_guide_view_id);
            guideIcon = (ImageView) guideLayout.findViewById(R.id.user_model_tuijian_guide_icon_id);
            guideText = (TextView) guideLayout.findViewById(R.id.user_model_tuijian_guide_text_id);
            guideClose = (ImageView) guideLayout.findViewById(R.id.user_model_tuijian_guide_close_id);
            guideDivider = guideLayout.findViewById(R.id.user_model_tuijian_guide_divider_id);
            guideView.setOnClickListener(this);
            guideClose.setOnClickListener(this);
        }
        // Paging starts enabled; applyRefresh and loadChannel later set it from the data.
        setupCanLoadNext(true);
        applyWeiboTheme(chosenManager.getThemeMode());
        refreshViewStyle();
        // Lays out the button according to whether TTS audio is active at setup time.
        layoutRefreshButton(TTSAudioHelper.getInstance().isActive());
        setScrollIdleListener(new TtsVideoStopListener(this));
    }


    /**
     * Anchors the refresh button to the bottom of its parent, with bottom and left margins taken
     * from dimension resources. Both branches use the same dimensions.
     */
    private void layoutRefreshButton(boolean isPlayIng){
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (isPlayIng) {
            lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.refresh_margin_bottom_normal);
            lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimens_14dp);
        } else {
            lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.refresh_margin_bottom_normal);
            lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimens_14dp);
        }
        refreshButton.setLayoutParams(lp);
    }



    /**
     * Shows the news banners of the server's answer at the head of the list; other kinds of banner
     * are kept in banners but not shown.
     */
    void showBanners(ArrayList<Banner> list) {
        // A null answer clears banners instead of keeping the old ones.
        banners = list == null ? new ArrayList<Banner>() : list;
        List<News> bannerNews = new ArrayList<News>();
        for (Banner banner : banners) {
            if (banner instanceof News) {
                bannerNews.add((News) banner);
            }
        }
        bannerConfig.setBannerList(bannerNews);
    }

    private void openBanner(News news) {
        // When openNewsTarget returns false, the banner opens in NewsDetailActivity instead, as a
        // one-item list at index 0.
        if (!NewsNavigationUtil.openNewsTarget(1, mHomeNavType, 0, news, getActivity(), mNavItem, getUniqueTag(), null)) {
            ArrayList<News> bannerList = new ArrayList<News>();
            bannerList.add(news);
            Intent intent = new Intent(mContext, NewsDetailActivity.class);
            intent.putExtra("news_from", 0);
            // The title comes from the topic that loadTopic set on the manager.
            intent.putExtra("topic_name", chosenManager.getTopic().title);
            intent.putExtra("news_list", bannerList);
            intent.putExtra("index_in_list", 0);
            AppUtils.startActivitySafely(getActivity(), intent);
        }
    }

    private void setupBindWeiboHeader() {
        if (isBindWeiboHidden()) {
            bindWeiboHeader = newInflater().inflate(R.layout.chosen_bind_weibo_header, null);
            bindWeiboLayout = bindWeiboHeader.findViewById(R.id.layoutChosenBindWeibo);
            bindWeiboTitle = (TextView) bindWeiboHeader.findViewById(R.id.txtChosenTitle);
            bindWeiboDesc = (TextView) bindWeiboHeader.findViewById(R.id.txtChosenDes);
            bindWeiboBg = bindWeiboHeader.findViewById(R.id.layoutChosenBindBg);
            bindWeiboBg.setOnClickListener(this);
            bindWeiboLogo = (ImageView) bindWeiboHeader.findViewById(R.id.imgChosenWeiboLogo);
            bindWeiboButton = (TextView) bindWeiboHeader.findViewById(R.id.txtChosenBindWeibo);
            bindWeiboCancel = (ImageView) bindWeiboHeader.findViewById(R.id.imgChosenCancel);
            bindWeiboCancel.setOnClickListener(this);
            listAdapter.addHeaderView(bindWeiboHeader);
        }
    }

    @Override
    public void onClick(View v) {
        // The superclass handles the click first. Ids that are not matched here do nothing more.
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.imgChosenCancel) {
            // The cancel handler does nothing.
            onBindWeiboCancel();
        } else if (viewId == R.id.user_model_tuijian_guide_close_id) {
            ChosenNewsManager.getInstance().increaseGuideCloseCount();
            hideGuide();
        } else if (viewId == R.id.imgRefresh) {
            // The animation starts only when no load is running. refreshMode and startRefresh
            // still run in either case, and startRefresh returns early by itself when the manager
            // is busy.
            if (refreshAnim != null && !isManagerLoading()) {
                refreshButton.startAnimation(refreshAnim);
            }
            // Must be set before startRefresh, because startRefresh passes it on to loadPage.
            refreshMode = 3;
            startRefresh(false);
        }
    }

    private void onBindWeiboCancel() {
    }

    /**
     * bindWeiboLayout must be non-null here. onResume checks this before calling.
     */
    final void hideBindWeibo() {
        bindWeiboLayout.setVisibility(View.GONE);
        // Records the hidden state in the preference store.
        PrefStoreProvider.getPrefStore().putBoolean("chosen_bind_weibo_hidden", true);
    }

    private void applyWeiboTheme(ThemeMode theme) {
        // There is nothing to style when the header was never built. A hidden layout is also left
        // alone.
        if (bindWeiboHeader == null || bindWeiboLayout == null
                || bindWeiboLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        Resources res = getResources();
        // Any theme other than LIGHT gets the night resources.
        if (theme == ThemeMode.LIGHT) {
            bindWeiboTitle.setTextColor(res.getColor(R.color.chosen_bind_weibo_title_color));
            bindWeiboDesc.setTextColor(res.getColor(R.color.chosen_bind_weibo_des_color));
            bindWeiboBg.setBackgroundResource(R.drawable.chosen_bind_btn_selector);
            bindWeiboLogo.setImageResource(R.drawable.banner_sina);
            bindWeiboButton.setTextColor(res.getColor(R.color.chosen_bind_weibo_btn_txt_color));
            bindWeiboCancel.setImageResource(R.drawable.chosen_bind_cancel_btn_selector);
            bindWeiboLayout.setBackgroundResource(R.drawable.banner_background);
        } else {
            bindWeiboTitle.setTextColor(res.getColor(R.color.chosen_bind_weibo_title_color_night));
            bindWeiboDesc.setTextColor(res.getColor(R.color.chosen_bind_weibo_des_color_night));
            bindWeiboBg.setBackgroundResource(R.drawable.chosen_bind_btn_selector_night);
            bindWeiboLogo.setImageResource(R.drawable.night_mode_banner_sina);
            bindWeiboButton.setTextColor(res.getColor(R.color.chosen_bind_weibo_btn_txt_color_night));
            bindWeiboCancel.setImageResource(R.drawable.chosen_bind_cancel_btn_selector_night);
            bindWeiboLayout.setBackgroundResource(R.drawable.night_mode_banner_background);
        }
    }

    @Override
    protected String getLastUpdateLabel() {
        // Returns an empty label when no refresh time is stored.
        if (AppUtils.isEmpty(chosenManager.getLastRefreshTime())) {
            return "";
        }
        // The pattern is month number, month word from resources, day number, date word, then
        // hours and minutes.
        StringBuilder sb = new StringBuilder();
        sb.append("M");
        sb.append(mContext.getString(R.string.monthStr));
        sb.append("d");
        sb.append(mContext.getString(R.string.dateStr));
        sb.append(" kk:mm");
        // The stored time must parse as a long millisecond value; any other text makes parseLong
        // throw NumberFormatException.
        return DateFormat.format(sb.toString(),
                Long.parseLong(chosenManager.getLastRefreshTime())).toString();
    }

    @Override
    public void onStart() {
        super.onStart();

        LogUtil.logNews("onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because isBindWeiboHidden returns false, any built bind-weibo layout is hidden on every
        // resume.
        if (bindWeiboLayout != null && !isBindWeiboHidden()) {
            hideBindWeibo();
        }

        // Logs an exposure stat only while the game entry is visible.
        if (gameEntry != null && gameEntry.getVisibility() == View.VISIBLE) {
            StatHelper2.onEventNew(NewsApplication.getInstance(), "Operations_show",
            "feed\u8fd0\u8425\u4f4d-\u5c55\u793a", "location", "Subscript");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops every muted video when the fragment leaves the foreground.
        MuteVideoManager.getInstance().stopAll();
    }

    public void refreshViewStyle() {
        ThemeMode theme = chosenManager.getThemeMode();
        // The base class applies its view mode first, and the views owned by this fragment follow.
        super.setupViewMode(theme);
        if (theme == ThemeMode.LIGHT) {
            // Each view is null-checked because the guide exists only when it was asked for, and
            // refreshButton exists only after setupViews.
            if (guideView != null) {
                guideView.setBackgroundColor(getResources().getColor(R.color.color_fffbfbfb));
            }
            if (guideIcon != null) {
                guideIcon.setImageResource(R.drawable.icon_home_interestmodel_list);
            }
            if (guideText != null) {
                guideText.setTextColor(getResources().getColor(R.color.color_ff262b31));
            }
            if (guideClose != null) {
                guideClose.setImageResource(R.drawable.btn_interestmodel_close_selector);
            }
            if (guideDivider != null) {
                guideDivider.setBackgroundResource(R.drawable.list_line);
            }
            if (refreshButton != null) {
                refreshButton.setImageResource(R.drawable.day_icon_refurbish);
            }
        } else {
            if (guideView != null) {
                guideView.setBackgroundColor(getResources().getColor(R.color.color_ff282828));
            }
            if (guideIcon != null) {
                guideIcon.setImageResource(R.drawable.night_icon_home_interestmodel_list);
            }
            if (guideText != null) {
                guideText.setTextColor(getResources().getColor(R.color.color_ff565656));
            }
            if (guideClose != null) {
                guideClose.setImageResource(R.drawable.night_btn_interestmodel_close_selector);
            }
            if (guideDivider != null) {
                guideDivider.setBackgroundResource(R.drawable.night_mode_list_line);
            }
            if (refreshButton != null) {
                refreshButton.setImageResource(R.drawable.night_icon_refurbish);
            }
        }
        // Restyles the weibo header and game entry as well, then redraws the list items for the
        // theme.
        applyWeiboTheme(theme);
        GameManager.getInstance().applyThemeFilter(gameEntry);
        notifyDataSetChanged();
    }

    /**
     * Set from shouldSkipLoad in startLoadNext and restored in onActivityResult; it picks
     * loadNextFrom over loadNextPage.
     */
    boolean loadLocal = true;
    /**
     * The last item, as recorded by applyRefresh or restored from an activity result.
     */
    News localNews = null;
    /**
     * The item count from the last applyRefresh, passed on to loadNextFrom.
     */
    int localCount = 0;
    @SuppressLint("HandlerLeak")
    Handler uiHandler = new ChosenMessageHandler(this);
    /**
     * Field initializers run after the superclass constructor, so mContext must already be set by
     * then or these lines throw.
     */
    private int screenWidth = AppUtils.getScreenWidth(mContext.getApplicationContext());
    private int bannerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.news_banner_height);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logLong("bug", "onActivityResult:" + channelName);
        // Reacts only when request 1001 returns RESULT_OK with a true "reload_data" extra. Every
        // other result leaves the list as it is.
        if (Activity.RESULT_OK == resultCode && 1001 == requestCode
                && null != data && null != data.getExtras() && data.getExtras().containsKey(
                "reload_data") && data.getExtras().getBoolean(
                "reload_data")) {
            ArrayList<News> dataList = new ArrayList<News>();
            if (chosenManager != null) {
                // The cached items come from the manager. Without a manager, dataList stays empty
                // and nothing changes.
                chosenManager.loadCachedNews(dataList);
            }

            if (dataList.size() > 0) {
                newsList.clear();
                newsList.addAll(dataList);
                // dataList holds the same objects as newsList, so the extras filled in here appear
                // in the redraw that follows.
                AppUtils.fillNewsListExtras(dataList);
                notifyDataSetChanged();
                // Missing extras keep the current values, except localNews, which becomes null
                // when "local_chosen_news" is absent.
                loadLocal = data.getBooleanExtra(
                        "load_local_chosen", loadLocal);
                localCount = data.getIntExtra(
                        "local_chosen_count", localCount);
                localNews = data.getParcelableExtra(
                        "local_chosen_news");
            }
        }
    }

    @Override
    protected void startLoadNext() {
        if (!isManagerLoading()) {
            String firstKey = "0";
            News oldNews = null;
            int oldCount = 0;
            // firstKey becomes the pullTime of the lowest item that has one. oldNews ends as that
            // item, or as item 0 when no item has a pullTime, because the loop runs all the way
            // down to index 0.
            if (newsList != null && newsList.size() > 0) {
                for (int i = newsList.size() - 1; i >= 0; i--) {
                    oldNews = newsList.get(i);
                    if (!TextUtils.isEmpty(oldNews.pullTime)) {
                        firstKey = oldNews.pullTime;
                        break;
                    }
                }

                boolean markFound = false;
                // Counts the unread items below the last-read divider, walking up from the end.
                // For example, A, B (divider), C unread, D read, E unread gives 2. An empty list
                // keeps firstKey "0", oldNews null and the count 0.
                for (int i = newsList.size() - 1; i >= 0; i--) {
                    News item = newsList.get(i);
                    if (item.isIdMatchAndIncluded(PrefStoreProvider.getPrefStore().getString("chosen_refresh_last_read", ""))) {
                        markFound = true;
                        break;
                    } else if (!item.hasRead) {
                        oldCount++;
                    }
                }
                // the count is only kept when the last-read divider was reached
                if (!markFound) {
                    oldCount = 0;
                }
            }
            // The manager decides from firstKey which of its two page loads runs.
            loadLocal = chosenManager.shouldSkipLoad(firstKey);
            if (loadLocal) {
                // The boolean each manager call returns sets the footer's loading state.
                if (chosenManager.loadNextFrom(firstKey, oldNews, localCount)) {
                    setupLoadNextLoading(true);
                } else {
                    setupLoadNextLoading(false);
                }
            } else if (chosenManager.loadNextPage(firstKey, oldCount)) {
                setupLoadNextLoading(true);
            } else {
                setupLoadNextLoading(false);
            }
        }
    }

    @Override
    public void startRefresh(boolean refresh) {
        StatsManager.getInstance().report(getColumnId(), getUniqueTag());
        LogUtil.logListTime("info", channelName, "refresh");
        // The stats report above runs before this guard, so even a skipped refresh is reported.
        if (isManagerLoading() || chosenManager == null) {
            return;
        }

        // The list's visual state is switched to loading before the request goes out.
        showRefreshing(refresh);
        setupEmpty();
        showLoading();
        setListViewBg();
        String startAt = "0";
        if (!useReadMark) {
            startAt = !TextUtils.isEmpty(firstUnreadKey()) ? firstUnreadKey() : startAt;
        }
        int oldCount = 0;
        int viewCount = newsList.size();
        boolean markFound = false;
        // Counts the unread items above the divider, walking down from the top. For example, C
        // unread, D read, B (divider) gives 1. Without a divider the count is 0.
        for (int i = 0; i < viewCount; i++) {
            final News item = newsList.get(i);
            if (item.isIdMatchAndIncluded(PrefStoreProvider.getPrefStore().getString("chosen_refresh_last_read", ""))) {
                markFound = true;
                break;
            } else if (!item.hasRead) {
                oldCount++;
            }
        }
        // the count is only kept when the last-read divider was reached
        if (!markFound) {
            oldCount = 0;
        }

        chosenManager.loadPage(refresh, refreshMode, startAt, oldCount, lastFetchKey);
        // Checks for a TTS update after each started refresh.
        TtsLoader.getInstance().checkUpdate(getActivity());
    }

    /**
     * Returns the pullTime of the first unread item. The result is null when no item is unread or
     * when that item has no pullTime.
     */
    private String firstUnreadKey() {
        String key = null;
        final int viewCount = newsList.size();
        for (int i = 0; i < viewCount; i++) {
            News news = newsList.get(i);
            if (!news.hasRead) {
                key = news.pullTime;
                break;
            }
        }

        return key;
    }


    @Override
    public void autoFeedRefresh(boolean refresh) {
        if (uiHandler != null) {
            // Posting the runnable instead of running it defers the load until the current call
            // returns. onDestroyView discards it if it is still queued.
            uiHandler.post(new LoadMoreRunnable(this, refresh));
        }
    }

    @Override
    public ViewGroup onInflateView(LayoutInflater inflater) {
        return (ViewGroup) inflater.inflate(com.baidu.news.R.layout.chosen_recycle, null);
    }

    @Override
    public void onRecycleView() {
        super.onRecycleView();
        // Replaces the list and clears the flags and banners so that the next load starts from
        // nothing.
        newsList = new ArrayList<News>();
        notifyDataSetChanged();
        needRefresh = false;
        hasLoaded = false;
        banners = new ArrayList<Banner>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logLong("ChosenFragment", "onDestroy name = " + channelName);
        unregisterEventBus();
        // Cancels the game image load only if it is still active.
        if (gameSubscript != null && !gameSubscript.isUnsubscribed()) {
            gameSubscript.unsubscribe();
        }
    }

    @Override
    public NewsListType getNewsListType() {
        return NewsListType.RECCOMMENTDATION;
    }

    @Override
    public String getUniqueTag() {
        // This is null when onCreate found no navigation item.
        return channelName;
    }

    protected boolean isManagerLoading() {
        // A missing manager counts as not loading.
        return chosenManager != null && chosenManager.isLoading();
    }

    private boolean isBindWeiboHidden() {
        return false;
    }

    private void hideGuide() {
        if (guideView != null) {
            guideView.setVisibility(View.GONE);
        }
    }

    @Override
    public ArrayList<News> getNewsItems() {
        // Returns the live list, not a copy, so callers that change it also change what the
        // adapter shows.
        return newsList;
    }

    /**
     * Removes the first item with this id from the list, the TTS queue and the manager. If that
     * item is the stored last-read divider, the divider moves to the item above it, or to the
     * empty string when the item was first; for example, a divider at index 3 moves to index 2's
     * id. If the list is empty afterward, a fresh refresh starts; otherwise checkLoadMore runs.
     */
    private void removeNewsById(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        boolean removed = false;
        for (int i = 0, size = newsList.size(); i < size; i++) {
            News news = newsList.get(i);
            if (!id.equals(news.newsId)) {
                continue;
            }
            removed = true;
            if (id.equals(PrefStoreProvider.getPrefStore().getString(
                    "chosen_refresh_last_read", ""))) {
                News prevNews = null;
                if (i >= 1) {
                    prevNews = newsList.get(i - 1);
                }
                PrefStoreProvider.getPrefStore()
                        .putString("chosen_refresh_last_read",
                                prevNews == null ? "" : prevNews.newsId);
                // Commits right away so the moved divider is stored before the list changes.
                PrefStoreProvider.getPrefStore().commit();
                listAdapter.setTabKey(prevNews == null ? "" : prevNews.newsId);
            }
            TTSAudioHelper.getInstance().deleteNews(newsList.get(i));
            newsList.remove(i);
            if (chosenManager != null) {
                chosenManager.deleteNews(news);
            }
            // Stopping right after the removal keeps the loop from reading past the end of the
            // shrunk list.
            break;
        }

        if (removed) {
            notifyDataSetChanged();
            if (newsList.isEmpty()) {
                refreshComplete();
                startRefresh(false);
            } else {
                checkLoadMore();
            }
        }
    }

    @Override
    public void onDislike(News news, int reason, ForbidWordBeans forbidWordBeans) {
        // The reason and the forbidden words are not used here; only the id matters.
        if (news == null || TextUtils.isEmpty(news.newsId)) {
            return;
        }

        removeNewsById(news.newsId);
    }

    void openVideoDetail(News news, int pos) {
        if (news == null) {
            return;
        }

        Intent intent = new Intent(mContext,
                ShortVideoDetailActivity.class);
        intent.putExtra("page_url", news.url);
        intent.putExtra("video_pos", pos);
        intent.putExtra("news_from",
                0);
        // The detail page gets the channel name as its topic and the shared navigation type.
        intent.putExtra("topic_name", channelName);
        intent.putExtra("key_navi_type", mHomeNavType);
        intent.putExtra("news", news);
        AppUtils.startActivitySafely(getActivity(), intent);
        // The slide-in transition is applied after the activity start is requested.
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginSuccessEvent mEvent) {
        // A login triggers a refresh with the refresh flag set to true.
        startRefresh(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final NewsEmojiWrapper emojiWrapper) {
        // On a match, the adapter's view mode is refreshed and the item is deleted from the
        // manager; newsList keeps the item.
        News news = NewsFinder.findNewsByEmojiWrapper(newsList, emojiWrapper);
        if (null != news) {
            listAdapter.refreshViewMode();
            chosenManager.deleteNews(news);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final NewsPositionEvent positionEvent) {
        News news = NewsFinder.findNewsWithRankInfo(newsList, positionEvent);
        if (null != news) {
            listAdapter.refreshViewMode();
            chosenManager.deleteNews(news);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final FlaggedNews flaggedNews) {
        // On a match, the item is deleted from the manager only, with no redraw.
        News news = NewsFinder.findNewsWithExtraInfo(newsList, flaggedNews);
        if (null != news) {
            chosenManager.deleteNews(news);
        }
    }

    @Override
    public int getColumnId() {
        // This column id is reported in startRefresh.
        return 1;
    }

    private void scheduleHostRefresh() {
        // Only a host that implements OnCompleteListener is told, through a runnable posted on
        // uiHandler.
        if(getActivity() != null && getActivity() instanceof UtilCallbacks.OnCompleteListener) {
            uiHandler.post(new ActivityRefreshRunnable(this));
        }
    }


    /**
     * Tells how many new items a refresh brought; nothing when it brought none.
     */
    void showRefreshCount(int count) {
        // Nothing is shown when the fragment has no activity.
        if (count > 0 && getActivity() != null) {
            AppUtils.showMessage((Object) getString(R.string.pull_down_refresh_count, count));
        }
    }
}
