/*
 * Shows one topic's news feed in a pull-to-refresh list tab, with a push-subscription bar and,
 * when opened as a preview, a subscribe header above it. SentyDataManager does the loading and
 * reports back through FragmentHandler with message codes; the handler copies each result into
 * newsList, which the adapter displays, and into pushBeans, which drives the push bar. When the
 * activity is created, cached data is shown if the data manager has any. A reload result sets
 * dataLoaded, and the automatic refresh starts only once that flag and tab selection are both set.
 * EventBus events re-render the list, and the push bar checkbox writes the subscription state back
 * through the data manager.
 */
package com.baidu.news.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.events.DataChangedEvent;
import com.baidu.news.events.DataChangedEvent2;
import com.baidu.news.events.NewsReadEvent;
import com.baidu.news.events.ReloadEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.exception.ServerException;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.model.NavigateSentiTopicItem;
import com.baidu.news.model.News;
import com.baidu.news.model.PushBeans;
import com.baidu.news.model.Senty;
import com.baidu.news.model.TextPart;
import com.baidu.news.model.Topic;
import com.baidu.news.offline.OfflineUtils;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.PushUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SentyListFragment extends RefreshableRecycleTabFragment {

    /**
     * Holds the fragment only weakly, so a result message still queued after the fragment is gone
     * is dropped instead of keeping it in memory. It is created in onCreate and handed to
     * SentyDataManager, whose results arrive here as msg.what codes with a SentyResult or an
     * exception in msg.obj.
     */
    private static class FragmentHandler extends Handler {

        private final WeakReference<SentyListFragment> fragmentRef;

        public FragmentHandler(SentyListFragment f) {
            fragmentRef = new WeakReference<SentyListFragment>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef.get() != null) {
                SentyListFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    switch (msg.what) {
                        // refresh succeeded
                        case 1:

                            SentyResult tagsResult = (SentyResult) msg.obj;
                            ArrayList<News> tagsNewsList = tagsResult.news;
                            fragment.pushBeans = tagsResult.pushBeans;
                            fragment.updatePushBar();

                            // count feeds updateEmptyView. An empty or null result keeps the items
                            // already shown and leaves count at 0, so the empty status can still
                            // be set when nothing was on screen.
                            int count = 0;
                            if (tagsNewsList != null) {
                                count = tagsNewsList.size();
                                if (tagsNewsList.size() > 0) {
                                    // Clearing before addAll makes a refresh replace the page
                                    // instead of appending to it.
                                    fragment.newsList.clear();
                                    fragment.newsList.addAll(tagsNewsList);
                                    Logger.debug("tag", fragment.topicName,
                                        "show");
                                    fragment.notifyDataSetChanged();
                                    fragment.setupCanLoadNext(true);
                                }
                            }
                            fragment.refreshComplete();
                            fragment.updateEmptyView(count);

                            // Marks the automatic refresh as done, so refreshIfReady will not
                            // start it again for this tab.
                            fragment.setHasAutoRefresh();
                            fragment.sendLog();
                            break;

                        // refresh failed
                        case 2:
                            boolean isInOffLineMode = fragment.hasAutoRefresh();
                            // Both sides of the OR reduce to "hasAutoRefresh is true or the
                            // network is down". The toast also needs a ServerException whose errno
                            // is not 1, so a failure with any other kind of exception shows no
                            // toast.
                            if (((!isInOffLineMode && !AppUtils.isNetworkAvailableApp()) || isInOffLineMode)
                                && (msg.obj instanceof ServerException)
                                && ((ServerException) msg.obj).getErrno() != 1) {

                                fragment.loadFailToast(msg);
                            }
                            if (msg.obj instanceof ServerException) {
                                ((ServerException) msg.obj).getErrno();
                            }
                            fragment.refreshComplete();
                            // Leaves the current list in place and reloads only the push state
                            // into pushBeans, so the push bar can still be shown after a failed
                            // refresh.
                            fragment.refreshTopicPushBeans(fragment.topicName);

                            fragment.setHasAutoRefresh();
                            fragment.sendLog();
                            break;
                        // reload succeeded
                        case 5:
                            SentyResult tmpTagsResult = (SentyResult) msg.obj;
                            ArrayList<News> tmpTagsNewsList = tmpTagsResult.news;
                            fragment.pushBeans = tmpTagsResult.pushBeans;
                            fragment.updatePushBar();

                            count = 0;
                            if (tmpTagsNewsList != null) {
                                count = tmpTagsNewsList.size();
                                if (tmpTagsNewsList.size() > 0) {
                                    fragment.newsList.clear();
                                    fragment.newsList.addAll(
                                        tmpTagsNewsList);

                                    fragment.notifyDataSetChanged();
                                    fragment.setupCanLoadNext(true);
                                }
                            }
                            fragment.refreshComplete();

                            // dataLoaded must be set before refreshIfReady runs, otherwise the
                            // automatic refresh would wait for the next onSelected call.
                            fragment.dataLoaded = true;
                            fragment.refreshIfReady();
                            // Before the automatic refresh has run, an empty reload result does
                            // not change the empty view; the refresh that follows decides it.
                            if (fragment.hasAutoRefresh()) {
                                fragment.updateEmptyView(count);
                            }
                            break;

                        // reload failed
                        case 6:
                            fragment.refreshComplete();
                            fragment.refreshTopicPushBeans(fragment.topicName);

                            fragment.setHasAutoRefresh();

                            break;
                        // load next page succeeded
                        case 3:

                            SentyResult loadNextResult = (SentyResult) msg.obj;
                            ArrayList<News> loadNextNewsList = loadNextResult.news;
                            fragment.pushBeans = loadNextResult.pushBeans;

                            if (loadNextNewsList != null
                                && loadNextNewsList.size() > 0) {
                                // Load-next appends to the current list rather than replacing it.
                                fragment.newsList.addAll(loadNextNewsList);
                                fragment.notifyDataSetChanged();

                                // If speech playback is running, the new page is also queued for
                                // reading, after conversion through convertSentyToNews.
                                if (TTSAudioHelper.getInstance()
                                    .isPlaying()) {
                                    TTSAudioHelper.getInstance()
                                        .appendNewsList(
                                            fragment
                                                .convertSentyToNews(loadNextNewsList));
                                }
                            }

                            // Clearing the footer spinner and re-enabling load-next lets the user
                            // ask for another page.
                            fragment.setupLoadNextLoading(false);
                            fragment.setupCanLoadNext(true);
                            fragment.updatePushBar();
                            break;
                        // load next page failed
                        case 4:
                            fragment.loadFailToast(msg);
                            if (msg.obj instanceof ServerException) {
                                ((ServerException) msg.obj).getErrno();
                            }
                            // On failure load-next is not re-enabled here, unlike the success
                            // case.
                            fragment.setupLoadNextLoading(false);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

    }

    private TextView pushBarText = null;

    private ImageView pushBarCheck = null;

    private View pushBarLayout = null;

    private View pushBarRoot = null;

    private View pushBarDividerGap = null;

    private View pushBarDividerAbove = null;

    private View pushBarDividerBelow = null;

    private View previewHeader = null;

    private View subscribeLayout = null;

    private View subscribeBg = null;

    private TextView subscribeTitle = null;

    private ImageView titlePlusIcon = null;

    private SentyDataManager dataManager = null;

    /**
     * The same list object is passed to the adapter in setupViews, so handler results are edited
     * in place and then shown through notifyDataSetChanged.
     */
    private ArrayList<News> newsList = new ArrayList<News>();

    /**
     * Replaced by every result message; subscribe is overwritten from PushUtil's synced items in
     * syncPushBeans, and showBanner decides whether the push bar is visible.
     */
    private PushBeans pushBeans = new PushBeans();

    private String topicName = null;

    /**
     * selected and dataLoaded together gate the automatic refresh; both go back to false in
     * onRecycleView.
     */
    private boolean selected = false;

    private boolean dataLoaded = false;

    private NewsListAdapter2<News> adapter = null;

    private Handler handler = null;

    private android.view.View.OnClickListener subscribeListener = null;

    /**
     * Defaults to true, so the data manager's cache is cleared in onDestroy unless
     * setClearCacheOnDestroy(false) was called.
     */
    private boolean clearCacheOnDestroy = true;

    public String getTopicName() {
        return topicName;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void updateEmptyView(int count) {
        // Only sets the status when nothing was loaded and the empty view is already showing;
        // otherwise the view is left unchanged.
        if (count <= 0 && isEmptyViewVisible()) {
            mLoadDataView.setStatus(17);
        }
    }

    /**
     * Starts the automatic refresh once the data has been loaded and the tab is selected.
     */
    private void refreshIfReady() {
        if (dataLoaded && selected && !hasAutoRefresh()) {
            startRefresh(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("tag", topicName, "create");

        ResourceUtil.init(getActivity().getApplication());

        // The handler must exist before SentyDataManager is built just below, because the manager
        // is given it to send results back.
        handler = new FragmentHandler(this);

        Bundle args = getArguments();
        // from_preview is optional; without it isFromPreview keeps its inherited value.
        if (args != null && args.containsKey("from_preview")) {
            isFromPreview = args.getBoolean("from_preview");
        }

        // topicName is read from mNavItem, which must already be set when onCreate runs; it also
        // serves as the log key, the HTTP cancel tag and getUniqueTag.
        topicName = mNavItem.getName();

        dataManager = new SentyDataManager(mContext, handler, topicName,
            (NavigateSentiTopicItem) mNavItem);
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
        // Errors from re-theming are printed and swallowed, so a theme change cannot crash the
        // subscriber.
        try {
            setListViewBg();
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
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
    public void onEventMainThread(NewsReadEvent event) {
        String newsId = event.newsId;

        // Ignores events without an id; otherwise marks the matching item read and redraws.
        if (!AppUtils.isEmpty(newsId)) {
            refreshNewsTitle(newsId);
            notifyDataSetChanged();
        }
    }

    private void refreshNewsTitle(String newsId) {
        if (newsList == null || newsList.size() <= 0) {
            return;
        }

        // Stops at the first match, so only one item is marked when several share a newsId.
        for (News news : newsList) {
            if (newsId.equals(news.newsId)) {
                AppUtils.markRead(news);
                break;
            }
        }
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSelected() {
        super.onSelected();
        selected = true;
        // Selection can be the second condition to arrive after dataLoaded, so it also tries the
        // automatic refresh.
        refreshIfReady();

        notifyDataSetChanged();
    }

    private void loadTopic(NavigateSentiTopicItem item) {
        Topic topic = dataManager.getTopic();
        if (topic != null) {
            updateLastUpdateLabel(topic.getTopicId());
        }

        markStartTime();

        // loadCachedData fills newsList directly; its true or false result picks between showing
        // cached items and showing the loading state.
        if (dataManager.loadCachedData(newsList, item)) {
            // Load-next is enabled only when a topic exists and it reports more pages.
            setupCanLoadNext(topic != null && topic.hasMore());
            notifyDataSetChanged();
            // Posted so the scroll reset and onRefreshComplete run after the current main-thread
            // work; the null checks skip it if the views are not there.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getPullToRefreshRecycleView() != null && getRecycleView() != null) {
                        getPullToRefreshRecycleView().scrollTo(0, 0);
                        getPullToRefreshRecycleView().onRefreshComplete();
                        getRecycleView().scrollTo(0, 0);
                    }
                }
            });

            setupEmpty();
        } else {
            setupCanLoadNext(false);
            showLoading();
        }
    }

    /**
     * The parameter is only tested for emptiness; the label text comes from getLastUpdateLabel,
     * which reads the data manager's last update time.
     */
    private void refreshTopicPushBeans(String topicId) {
        if (!AppUtils.isEmpty(topicId)) {
            Topic topic = dataManager.getTopic();
            if (topic != null) {
                updateLastUpdateLabel(topic.getTopicId());
            }

            dataManager
                .loadPushBeans((NavigateSentiTopicItem) mNavItem, pushBeans);

            // Disables load-next, so after a failure no further page is requested until a later
            // success re-enables it.
            setupCanLoadNext(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.info("senty", "onActivityCreated");
        // Runs after setupViews has created the push bar views, which updatePushBar requires
        // because it uses pushBarRoot and pushBarCheck without null checks.
        loadTopic((NavigateSentiTopicItem) mNavItem);

        updatePushBar();
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        // The preview header and subscribe views exist only in preview mode; the methods that use
        // them check for null.
        if (isFromPreview) {
            previewHeader = getLayoutInflater().inflate(
                R.layout.senty_preview_list_header, null);
            subscribeLayout = previewHeader.findViewById(R.id.layoutTagSubscribe);
            subscribeBg = previewHeader.findViewById(R.id
                .layoutTagSubscribeBg);
            subscribeTitle = (TextView) previewHeader
                .findViewById(R.id.title_subscribe);
            titlePlusIcon = (ImageView) previewHeader
                .findViewById(R.id.title_bar_plus);

            subscribeBg.setOnClickListener(this);
        }

        pushBarLayout = getLayoutInflater().inflate(R.layout.tag_list_push_bar,
            null);
        pushBarRoot = pushBarLayout.findViewById(R.id.tag_push_bar_root);
        pushBarText = (TextView) pushBarLayout
            .findViewById(R.id.tag_push_bar_text_id);
        pushBarCheck = (ImageView) pushBarLayout
            .findViewById(R.id.tag_push_bar_check_bg);
        pushBarDividerGap = pushBarLayout.findViewById(R.id.tag_push_bar_divider_id);
        pushBarDividerAbove = pushBarLayout
            .findViewById(R.id.tag_push_bar_divider_id_above);
        pushBarDividerBelow = pushBarLayout
            .findViewById(R.id.tag_push_bar_divider_id_below);

        pushBarCheck.setOnClickListener(this);

        // The adapter shares newsList with this fragment; the preview header, when present, is
        // added before the push bar header.
        adapter = new NewsListAdapter2<News>(getActivity(), newsList, 1);
        if (isFromPreview) {
            adapter.addHeaderView(previewHeader);
        }
        adapter.addHeaderView(pushBarLayout);
        adapter.setOnItemActionListener(new NewsListAdapter2.OnItemActionListener() {
            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0) {
                    // A footer tagged 1 means "load more"; any other tag does nothing on click.
                    if (view.equals(getFooterView())) {
                        switch ((Integer) view.getTag()) {
                            case 1:
                                startLoadNext();
                                break;
                            default:
                                break;
                        }
                    } else {
                        if (adapter != null && position < adapter.getItemCount()) {
                            final News news = newsList.get(position);

                            // Playback can take the click; in that case no detail screen opens.
                            if (consumeClickByTTS(news)) {
                                return;
                            }

                            final Intent intent = new Intent(mContext, com.baidu.news.ui.NewsDetailActivity.class);
                            intent.putExtra("news_from", 0);

                            intent.putExtra("news_type", news.newsType);

                            intent.putExtra("news_from_senty", true);
                            intent.putExtra("topic_name", dataManager
                                    .getTopic()
                                    .getTopicId());
                            
                            // The detail screen gets a one-item list holding only the clicked
                            // news, so index_in_list is always 0.
                            ArrayList<com.baidu.news.model.News> list
                                    = new ArrayList<com.baidu.news.model.News>();
                            list.add(news);
                            intent.putExtra("news_list", list);

                            intent.putExtra("senty_item", mNavItem);
                            intent.putExtra("news_from_senty_hasmore", dataManager
                                    .hasMore());

                            intent.putExtra("index_in_list", 0);

                            // Request code 1001 is the one onActivityResult checks before
                            // reloading the list.
                            getActivity().startActivityForResult(intent, 1001);

                            AppUtils.markRead(news);

                            getActivity().overridePendingTransition(R.anim.in_from_right,
                                R.anim.stay);

                            dataManager.onNewsClicked(news, position);
                        }

                    }
                }

            }
        });

        setAdapter(adapter);

        getRecycleView().setLayoutManager(new WrapContentLinearLayoutManager(NewsApplication.getContext(),
            1, false));
        getRecycleView().setItemAnimator(new DefaultItemAnimator());

        // Speech playback is turned on only for the normal tab, not for a preview.
        if (!isFromPreview) {
            setNeedTTS(true);
        }

        setViewMode(dataManager.getViewMode());
        setupViewMode();

    }

    private void updatePushBar() {
        // A null pushBeans only logs; otherwise the subscribe flag is synced first so the checkbox
        // drawn below matches the synced state.
        if (pushBeans != null) {
            syncPushBeans();
            // The bar shows only when showBanner is 1 and the fragment is not a preview; every
            // other case hides it.
            if (pushBeans.showBanner == 1) {
                if (!isFromPreview) {
                    pushBarRoot.setVisibility(View.VISIBLE);
                } else {
                    pushBarRoot.setVisibility(View.GONE);
                }
            } else {
                pushBarRoot.setVisibility(View.GONE);
            }

            updatePushBarCheck();

        } else {
            Logger.info("senty", "create push bar : null");
        }
    }

    private void syncPushBeans() {
        // Builds a key from the current nav item and looks for an equal entry in PushUtil's synced
        // items. If one is found its subscribe value wins; if not, the value the constructor gave
        // tempBeans is used. Either way it overwrites pushBeans.subscribe, replacing whatever the
        // server result held.
        PushBeans tempBeans = new PushBeans((NavigateSentiTopicItem) mNavItem, 0);
        Iterator<PushBeans> ite = PushUtil.getSyncedItems().iterator();
        while (ite.hasNext()) {
            PushBeans pb = ite.next();
            if (pb.equals(tempBeans)) {
                tempBeans.subscribe = pb.subscribe;
                break;
            }
        }

        pushBeans.subscribe = tempBeans.subscribe;

    }

    public void setSubscribeListener(android.view.View.OnClickListener listener) {
        subscribeListener = listener;
    }

    public void setSubsBtnVisible(boolean visible, boolean needAnim) {
        // Only in preview mode is subscribeLayout set; otherwise this call does nothing.
        if (subscribeLayout != null) {
            if (visible) {
                subscribeLayout.setVisibility(View.VISIBLE);
            } else {
                if (needAnim) {
                    Animation anim = AnimationUtils.loadAnimation(mContext,
                        R.anim.fade_out);

                    // With animation the layout becomes GONE only when the fade ends, so it stays
                    // tappable while fading.
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            subscribeLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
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
        String updateTimeLabel = "";
        // A missing time gives an empty label instead of a parse error.
        if (AppUtils.isEmpty(dataManager.getLastUpdateTime())) {
            return updateTimeLabel;
        }

        try {
            // The stored time is parsed as epoch milliseconds and shown as month, month string,
            // day, date string, then a 24-hour time where k runs 1 to 24. For example 9:05 on
            // March 7 becomes "3", the month string, "7", the date string and " 09:05". A value
            // that is not a number, such as "abc", leaves the label empty.
            CharSequence date = DateFormat.format("M"
                + mContext.getString(R.string.monthStr) + "d"
                + mContext.getString(R.string.dateStr) + " kk:mm",
                Long.parseLong(dataManager.getLastUpdateTime()));
            updateTimeLabel = date.toString();
        } catch (NumberFormatException e) {
            // unparsable time: leave the label empty
        }

        return updateTimeLabel;
    }

    private void updateLastUpdateLabel(String topicId) {
        if (getPullToRefreshRecycleView() != null) {
            getPullToRefreshRecycleView()
                .setLastUpdatedLabel(getLastUpdateLabel());
        }
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    public void setupViewMode() {
        ThemeMode viewMode = dataManager.getViewMode();
        super.setupViewMode(viewMode);
        if (viewMode == ThemeMode.LIGHT) {
            // The subscribe header views are null outside preview mode, so their theme is applied
            // only when all three exist.
            if (subscribeBg != null && titlePlusIcon != null && subscribeTitle != null) {
                subscribeBg.setBackgroundResource(R.drawable.subscribe_btn_bg_selector);
                titlePlusIcon
                    .setImageResource(R.drawable.subscribe_title_btn_plus);
                subscribeTitle.setTextColor(getResources().getColor(
                    R.color.title_bar_title_follow_color));
            }
        } else {
            if (subscribeBg != null && titlePlusIcon != null && subscribeTitle != null) {
                subscribeBg.setBackgroundResource(R.drawable.subscribe_btn_bg_selector_night);
                titlePlusIcon
                    .setImageResource(R.drawable.night_mode_subscribe_title_btn_plus);
                subscribeTitle.setTextColor(getResources().getColor(
                    R.color.title_bar_title_follow_night_color));
            }

        }

        // The push bar and the list are re-themed in both modes.
        applyPushBarTheme(viewMode);
        notifyDataSetChanged();
    }

    private void applyPushBarTheme(ThemeMode mode) {
        if (mode == ThemeMode.LIGHT) {
            if (pushBarLayout != null) {
                pushBarLayout
                    .setBackgroundResource(R.drawable.info_news_list_selector);
            }

            if (pushBarText != null) {
                pushBarText.setTextColor(getResources().getColor(
                    R.color.info_list_title_normal_color));
            }

            if (pushBarDividerGap != null) {
                pushBarDividerGap
                    .setBackgroundResource(R.color.push_bar_bottom_gap_day);
            }
            pushBarDividerAbove
                .setBackgroundResource(R.color.push_bar_bottom_divider_day);
            pushBarDividerBelow
                .setBackgroundResource(R.color.push_bar_bottom_divider_day);

        } else {
            if (pushBarLayout != null) {
                pushBarLayout
                    .setBackgroundResource(R.drawable.info_news_list_selector_night);
            }

            if (pushBarText != null) {
                pushBarText.setTextColor(getResources().getColor(
                    R.color.info_list_title_normal_color_night));
            }

            if (pushBarDividerGap != null) {
                pushBarDividerGap
                    .setBackgroundResource(R.color.push_bar_bottom_gap_night);
            }
            pushBarDividerAbove
                .setBackgroundResource(R.color.push_bar_bottom_divider_night);
            pushBarDividerBelow
                .setBackgroundResource(R.color.push_bar_bottom_divider_night);
        }

        updatePushBarCheck();
    }

    /**
     * The checkbox has four images, chosen by theme and by pushBeans.isSubscribed.
     */
    private void updatePushBarCheck() {
        if (dataManager.getViewMode() == ThemeMode.LIGHT) {
            pushBarCheck.setImageResource(pushBeans.isSubscribed() ? R.drawable.settings_checkout_on
                    : R.drawable.settings_checkout_off);
        } else {
            pushBarCheck
                .setImageResource(pushBeans.isSubscribed() ? R.drawable.settings_checkout_on_night
                    : R.drawable.settings_checkout_off_night);
        }
    }

    /**
     * Items that are already News are passed through unchanged. A Senty becomes a News with its
     * id, its text as title and as a single TextPart, and its summary as abstract, or the text
     * when the summary is empty. Elements of any other type are dropped.
     */
    private ArrayList<News> convertSentyToNews(ArrayList<News> sentys) {
        ArrayList<News> newsList = new ArrayList<News>();
        for (Object senty : sentys) {
            if (senty instanceof News) {
                newsList.add((News) senty);
            } else if (senty instanceof Senty) {
                Senty tempSenty = (Senty) senty;
                if (tempSenty != null) {
                    News news = new News(tempSenty.getId());
                    news.title = tempSenty.getText();
                    TextPart textPart = new TextPart(tempSenty.getText());
                    news.parts.add(textPart);
                    news.abstractText = TextUtils.isEmpty(tempSenty.getSummary()) ? tempSenty
                        .getText() : tempSenty.getSummary();
                    newsList.add(news);
                }
            }
        }

        return newsList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("senty", "onActivityResult:" + topicName);

        // Acts only on the result of the detail screen opened from onItemClick with code 1001, and
        // only when it asks for reload_data.
        if (Activity.RESULT_OK == resultCode
            && 1001 == requestCode) {
            if (data != null && data.getExtras() != null
                && data.getExtras().containsKey("reload_data")
                && data.getExtras().getBoolean("reload_data")) {

                ArrayList<News> newsList = new ArrayList<News>();
                if (dataManager != null) {
                    dataManager.fillNews(newsList);
                }

                // An empty refill keeps the current list on screen rather than blanking it.
                if (newsList.size() > 0) {
                    this.newsList.clear();
                    this.newsList.addAll(newsList);

                    AppUtils.fillNewsListExtras(newsList);

                    notifyDataSetChanged();

                }
            }
        }
    }

    /**
     * With no more pages load-next is disabled; otherwise isLoadingNext starts the next page and the
     * spinner shows while it loads. Nothing starts while a full load is running.
     */
    @Override
    protected void startLoadNext() {
        // When the data manager reports no more pages, load-next is disabled and nothing else
        // changes.
        if (!dataManager.hasMore()) {
            setupCanLoadNext(false);
        } else if (!dataManager.isRunning()) {
            if (dataManager.isLoadingNext()) {
                setupLoadNextLoading(true);
            } else {
                setupLoadNextLoading(false);
            }
        }
    }

    @Override
    public void startRefresh(boolean hasRefresh) {
        Logger.debug("tag", topicName, "refresh");

        // A load already in progress makes this call do nothing, so two loads never overlap.
        if (dataManager != null && !dataManager.isRunning()) {
            markStartTime();
            // The loading state is shown after loadData is started, and the handler's refresh
            // messages later end it with refreshComplete.
            dataManager.loadData(hasRefresh);

            setupEmpty();
            showLoading();
        }
    }

    @Override
    public ViewGroup onInflateView(LayoutInflater inflater) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
            R.layout.info_recycleview, null);

        return rootView;
    }

    @Override
    public void onRecycleView() {
        super.onRecycleView();

        // Gives the fragment a fresh list and clears both refresh flags, so the automatic refresh
        // waits again for a reload result and a new selection.
        newsList = new ArrayList<News>();

        notifyDataSetChanged();

        selected = false;
        dataLoaded = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.info("senty", "onDestroy name = " + topicName);
        // Cancels the HTTP requests tagged with this topic's name, so no result arrives after
        // teardown.
        NewsHttpUtils.cancel("sentimentlist" + topicName);
        // Set through setClearCacheOnDestroy; cached topic data is kept only when a caller passes false.
        if (clearCacheOnDestroy) {
            dataManager.clearCache();
        }

        // Unregistering last means EventBus still holds this fragment while the cache is being
        // cleared.
        unregisterEventBus();
    }

    @Override
    public String getUniqueTag() {
        return topicName;
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        switch (v.getId()) {
            case R.id.viewpager:
                Logger.info("senty", "viewpager click");
                break;

            case R.id.layoutTagSubscribeBg:
                if (subscribeListener != null) {
                    subscribeListener.onClick(v);
                }
                break;
            case R.id.tag_push_bar_check_bg:
                // Toggles between 1 and 0; any value other than 1 becomes 1. The checkbox is
                // redrawn before the new state is sent to the data manager.
                if (pushBeans.subscribe == 1) {
                    pushBeans.subscribe = 0;
                    updatePushBarCheck();

                    setPushBeanState(pushBeans.subscribe);
                } else {
                    pushBeans.subscribe = 1;
                    updatePushBarCheck();

                    setPushBeanState(pushBeans.subscribe);
                }
                break;
        }

    }

    private void setPushBeanState(int state) {
        dataManager.updatePushState((NavigateSentiTopicItem) mNavItem, state);
    }

    /**
     * Also answers isRefreshing; it is false before onCreate has built the data manager.
     */
    protected boolean isLoading() {
        return dataManager != null && dataManager.isRunning();
    }

    public void setClearCacheOnDestroy(boolean clear) {
        clearCacheOnDestroy = clear;
    }

    @Override
    public ArrayList<News> getNewsItems() {
        // Preview tabs return null; otherwise a converted copy, so callers never get the live
        // list.
        return isFromPreview ? null : convertSentyToNews(newsList);
    }

    @Override
    public int getColumnId() {
        return 1;
    }

    @Override
    public NewsListType getNewsListType() {
        return NewsListType.SENTY;
    }
}
