/*
 * Shows the logged-in user's reading history as a list and opens the matching detail screen when
 * an item is tapped. onActivityCreated calls loadLocalCache, and the loader then reports back
 * through handler. Message 3 shows any cached result and calls startRefresh, which asks the
 * network through refreshUserInfo. Message 2 replaces the list with the returned readNews, message
 * 4 appends a further page and hands it to TtsManager, and messages 1 and 5 report failures.
 * newsItems is the one list shared by the adapter, the click handler and the EventBus subscribers,
 * which are registered in onCreate and unregistered in onDestroyView.
 */
package com.baidu.news.readhistory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.account.AccountManager;
import com.baidu.news.events.FontSizeChangedEvent;
import com.baidu.news.events.ReadStateChangedEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.exception.ServerException;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsEmojiWrapper;
import com.baidu.news.model.UserInfoBeans;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.tts.TtsManager;
import com.baidu.news.ui.BrowserActivity;
import com.baidu.news.ui.NewsDetailActivity;
import com.baidu.news.ui.RefreshableRecycleTabFragment;
import com.baidu.news.ui.ChosenAdapter;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;
import com.baidu.news.ui.UserInfoLoader;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.ListUtils;
import com.baidu.news.video.ShortVideoDetailActivity;
import com.baidu.net.monitor.NetMonitor;
import com.baidu.net.monitor.NetMonitorManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the logged-in user's reading history. UserInfoLoader reports results as messages to
 * handler, and all list changes happen on that handler or on main-thread events.
 */
public class ReadingHistoryFragment extends RefreshableRecycleTabFragment implements ChosenAdapter.ItemClickListener {

    public static final String TAG = ReadingHistoryFragment.class.getSimpleName();
    /**
     * The adapter is given this instance in setupViews. The field is only cleared and refilled in
     * place, never reassigned, so the adapter keeps seeing the current data.
     */
    private ArrayList<News> newsItems = new ArrayList<News>();
    private ChosenAdapter adapter;
    private ReaderSettings settings;
    private UserInfoLoader userInfoLoader;
    private NetMonitor netMonitor;

    @Override
    public ArrayList<News> getNewsItems() {
        // Builds a shallow copy, so callers can add to or remove from the result without changing
        // the adapter's data. The News objects themselves are shared, and null comes back only
        // when newsItems is null.
        ArrayList<News> newsList = null;
        if (newsItems == null) {
            newsList = null;
        } else {
            newsList = new ArrayList<News>();
            for (int i = 0; i < newsItems.size(); i++) {
                newsList.add(newsItems.get(i));
            }
        }
        return newsList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = ReaderSettingsProvider.getInstance();
        // handler is a field initializer, so it already exists when the loader is built here.
        this.userInfoLoader = new UserInfoLoader(mContext, handler);   //主要数据处理
        this.netMonitor = NetMonitorManager.getInstance();
        // Registers for EventBus events. The matching unregister is in onDestroyView through
        // unregisterEventBus.
        registerEventBus();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending requests under the "tag_user_info" tag so that no response lands after
        // the view is torn down.
        NewsHttpUtils.cancel("tag_user_info");
        unregisterEventBus();
    }

    @Override
    protected ViewGroup onInflateView(LayoutInflater inflater) {
        // Inflating with a null parent means the layout's root layout_ attributes are not applied
        // here.
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.reading_history, null);
        return mViewGroup;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first load from local storage once the activity exists. Nothing is requested
        // when no user is logged in.
        loadLocalCache();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // The adapter wraps newsItems itself, so changing that list and then calling
        // notifyDataSetChanged is enough to update the screen.
        adapter = new ChosenAdapter<>(getActivity(), newsItems, 1);
        // Pull-to-refresh is off, so refreshes come only from calls to startRefresh, such as the
        // one in handler message 3.
        mPullRefreshRecycleView.setPullToRefreshEnabled(false);
        setHasMoreType(2);
        adapter.setItemClickListener(this);
        setAdapter(adapter);
        getRecycleView().setLayoutManager(new WrapContentLinearLayoutManager(NewsApplication.getContext(),
                1, false));
        getRecycleView().setItemAnimator(new DefaultItemAnimator());
        // Applies the current theme once at setup. Later changes arrive through the ThemeEvent
        // subscriber, which calls setupViewMode again.
        setViewMode(settings.getViewMode());
        setupViewMode(settings.getViewMode());
    }


    @Override
    public void setupViewMode(ThemeMode viewMode) {
        super.setupViewMode(viewMode);
        // Rebinds every row so the items pick up the new theme.
        notifyDataSetChanged();
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    // 皮肤切换
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        setupViewMode(settings.getViewMode());
    }

    // 字体切换
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FontSizeChangedEvent event) {
        notifyDataSetChanged();
    }

    // 表情切换刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsEmojiWrapper updEmoji) {
        // Rows are redrawn only when ListUtils.find reports a match in this list, so emoji updates
        // for news that is not in the history cause no redraw.
        if (ListUtils.find(newsItems, updEmoji) != null) {
            adapter.refreshData();
        }
    }

    // 已读小红点
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReadStateChangedEvent event) {
        // Same rule as the emoji case: a read-state change leads to a redraw only when the news is
        // in this list.
        if (ListUtils.find(newsItems, event) != null) {
            adapter.refreshData();
        }
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 网络取数据刷新数据
     */
    public void refreshUserInfo() {
        AccountManager accountManager = AccountManager.getInstance();
        // init runs with the current context on each call, before isLoggedIn is checked.
        // Logged-out users get no request.
        accountManager.init(getContext());
        if (accountManager.isLoggedIn()) {
            userInfoLoader.load(1, 1);
        }
    }

    /**
     * 获取本地数据
     */
    public void loadLocalCache() {
        AccountManager accountManager = AccountManager.getInstance();
        accountManager.init(getContext());
        if (accountManager.isLoggedIn()) {
            userInfoLoader.loadLocal();
        }
    }

    /**
     * 数据处理
     */
    private void handleUserInfoResult(final Object infoBeansObj, final int action) {
        // hasmore is true only when action, which is msg.arg1 of the incoming message, equals 1.
        boolean hasmore = false;
        ArrayList<News> newsReads = null;
        if (infoBeansObj != null) {
            if (infoBeansObj instanceof UserInfoBeans) {
                UserInfoBeans infoBeans = (UserInfoBeans)infoBeansObj;
                if (action == 1) {
                    hasmore = true;
                }
                if (infoBeans != null) {
                    newsReads = infoBeans.readNews;
                    // A null or empty readNews leaves the shown list untouched. For example, with
                    // 5 items on screen, an empty response keeps those 5.
                    if (newsReads != null && !newsReads.isEmpty()) {
                        // Clearing before addAll replaces the list rather than appending to it, so
                        // reloading the same history does not duplicate rows.
                        if (!newsItems.isEmpty()) {
                            newsItems.clear();
                        }
                        newsItems.addAll(newsReads);
                        notifyDataSetChanged();
                        setupCanLoadNext(hasmore);
                    }
                }
            }
        }
        // This runs on every path, including a null or non-UserInfoBeans object, so the refresh
        // indicator always stops.
        refreshComplete();
    }

    /**
     * 列表点击事件
     */
    @Override
    public void onItemClick(View view, int position) {
        if (position < 0) {
            return;
        }
        // The footer's tag holds an Integer state. Only state 1 starts loading the next page, and
        // every other state is ignored.
        if (view.equals(getFooterView())) {
            switch ((Integer) view.getTag()) {
                case 1:
                    startLoadNext();
                    break;
                default:
                    break;
            }
        } else {
            ArrayList<News> newsList;
            // Positions at or past the adapter's data count fall outside the news rows, so the
            // click is ignored.
            if (adapter == null || position >= adapter.getDataCount()) {
                return;
            }

            Object product = adapter.getItemData(position);
            if (!(product instanceof News)) {
                return;
            }
            News news = (News) product;
            Logger.log("click", news.logInfo);
            // Web news opens the browser with its URL, short videos open the video screen, and
            // everything else opens the detail screen with a run of up to 10 items.
            if (news.isWebNews()) {
                Intent intent = new Intent(mContext, BrowserActivity.class);
                intent.putExtra("column_id", 16);
                intent.putExtra("topic_name", mContext.getString(R.string.personal_history));
                intent.putExtra("url", news.url);
                intent.putExtra("news", news);
                AppUtils.startActivitySafely(getActivity(), intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                AppUtils.markRead(news);
            } else if (news.isShortVideo()) {
                final Intent intent = new Intent(mContext, ShortVideoDetailActivity.class);
                intent.putExtra("page_url", news.url);
                intent.putExtra("news_from", 0);
                intent.putExtra("topic_name", "");
                intent.putExtra("from_share_callback", true);
                intent.putExtra("news", news);
                AppUtils.startActivitySafely(getActivity(), intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                AppUtils.markRead(news);
            } else {
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                intent.putExtra("news_from", 24);
                intent.putExtra("news_type", news.newsType);
                intent.putExtra("topic_name", getUniqueTag());
                newsList = new ArrayList<News>(newsItems.size());
                // Takes up to 10 items starting at the clicked one. With 25 items, position 20
                // gives listSize 5 and the slice 20 to 24, while position 3 gives listSize 22,
                // capped at 10, and the slice 3 to 12.
                int listSize = newsItems.size() - position;
                int max = Math.min(listSize, 10);
                List<News> pageItems = newsItems.subList(position,
                        position + max);
                // The subList view is tied to newsItems and is not itself an ArrayList, so it is
                // copied into a standalone list before going into the intent.
                for (News item : pageItems) {
                    newsList.add((News) item);
                }
                intent.putExtra("news_list", newsList);
                // Index 0 is correct because the clicked item is the first element of the slice.
                intent.putExtra("index_in_list", 0);
                AppUtils.startActivitySafely(getActivity(), intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
            }
            // Click logging is skipped when mLog is null. The column value 16 matches the
            // column_id given to the browser path.
            if (mLog != null) {
                mLog.logNewsClick(mHomeNavType, "read_history", getUniqueTag(),
                        16, position, news, null);
            }
        }
    }


    /**
     * A Handler built with no Looper binds to the looper of the thread that creates the fragment.
     * Each case therefore runs on that thread, where it touches views and newsItems.
     */
    private Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {

                        case 1: {
                            refreshComplete();
                            Object object = msg.obj;
                            // Server errno 6 shows the invalid-login message, resets the loader,
                            // logs the user out, broadcasts "action_sync_user_info" and closes the
                            // host when it is a ReadAchievementActivity. Any other failure only
                            // stops the refresh indicator.
                            if (object != null && object instanceof ServerException && ((ServerException) object).getErrno() == 6) {
                                AppUtils.showMessage(R.string.comment_bduss_invalid);
                                userInfoLoader.reset();
                                AccountManager.getInstance().logout(getContext()
                                        .getApplicationContext());
                                Intent intent = new Intent("action_sync_user_info");
                                NewsApplication.getInstance().sendBroadcast(intent);
                                FragmentActivity activity = getActivity();
                                if (activity != null && activity instanceof ReadAchievementActivity) {
                                    activity.finish();
                                    ((ReadAchievementActivity) activity).getCloseAnimation();
                                }
                            }
                            break;
                        }
                        case 2: {
                            handleUserInfoResult(msg.obj, msg.arg1);
                            break;
                        }

                        // Shows a non-null result first, then resets to the empty state and
                        // requests a network refresh with fromAuto set to true.
                        case 3: {
                            if (msg.obj != null) {
                                handleUserInfoResult(msg.obj, msg.arg1);
                            }
                            setupContentEmpty();
                            startRefresh(true);
                            break;
                        }
                        case 4:
                            // arg1 equal to 1 means the server has more pages. Any other value
                            // disables loading more.
                            boolean hasMore = msg.arg1 == 1;
                            ArrayList<News> newsList = null;
                            if (msg.obj != null) {
                                // obj must be an ArrayList<News>; this cast is unchecked.
                                newsList = (ArrayList<News>) msg.obj;
                                if (newsList.size() > 0) {
                                    newsItems.addAll(newsList);
                                    notifyDataSetChanged();
                                }
                            }
                            setupLoadNextLoading(false);
                            setupCanLoadNext(hasMore);
                            // TtsManager receives only the newly loaded page, or null when obj was
                            // null.
                            TtsManager.getInstance().setNewsList(newsList);
                            break;
                        case 5:
                            loadFailToast(msg);
                            setupLoadNextLoading(false);
                            // On a failed page load, TtsManager's list is set to null.
                            TtsManager.getInstance().setNewsList((ArrayList<News>) null);
                            break;
                    }
                }
            };

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    protected String getLastUpdateLabel() {
        return null;
    }

    @Override
    public void startLoadNext() {
        // Returns early while a load is in progress, so the footer state is not changed
        // mid-request.
        if (userInfoLoader.isLoading()) {
            return;
        }
        int count = newsItems.size();
        // canLoadMore gets the current item count. Its answer decides whether the footer shows the
        // loading state.
        if (userInfoLoader.canLoadMore(count)) {
            setupLoadNextLoading(true);
        } else {
            setupLoadNextLoading(false);
        }
    }

    @Override
    protected void startRefresh(boolean fromAuto) {
        // Returns early while a load is running, so two requests never overlap. Otherwise it
        // clears the content, shows loading and asks the network for data.
        if (userInfoLoader.isLoading()) {
            return;
        }
        setupContentEmpty();
        showLoading();
        refreshUserInfo();
    }

    @Override
    protected boolean isRefreshing() {
        // Always reports false, regardless of the loader state.
        return false;
    }

    @Override
    public String getUniqueTag() {
        // This label is also sent as topic_name to the detail screen and as the tag in click logs.
        return "历史记录";
    }

    @Override
    public NewsListType getNewsListType() {
        return null;
    }

}
