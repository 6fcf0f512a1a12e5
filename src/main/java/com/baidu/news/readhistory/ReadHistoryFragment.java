/*
 * Lists the news the reader has read before, and fetches it only when the account helper reports a
 * signed-in user. Loads go through a CommentListLoader that reports back as messages to
 * ReadHistoryHandler. That handler either calls applyUserInfo to replace the list or appends later
 * pages to newsList directly, so the fragment, its adapter and the handler all share one list.
 * Tapping a row opens a browser, short-video or article screen depending on the item, and tapping
 * the footer loads the next page. EventBus subscriptions run from onCreate or onStart until
 * onStop, and they redraw the rows when the theme or an item changes.
 */
package com.baidu.news.readhistory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.network.state.ConfigManager;
import com.baidu.network.state.UserSession;
import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.events.NewsPositionEvent;
import com.baidu.news.events.PositionEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsEmojiWrapper;
import com.baidu.news.model.UserInfoBeans;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.ui.BrowserActivity;
import com.baidu.news.ui.CommentListLoader;
import com.baidu.news.ui.NewsDetailActivity;
import com.baidu.news.ui.NewsListAdapter2;
import com.baidu.news.ui.RefreshableRecycleTabFragment;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.NewsFinder;
import com.baidu.news.video.ShortVideoDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 阅读历史列表Fragment
 * 
 */
public class ReadHistoryFragment extends RefreshableRecycleTabFragment implements
        NewsListAdapter2.OnItemActionListener {

    private ReaderSettings settings;

    public static final String TAG = "c";

    @Override
    public String getUniqueTag() {
        // This string is also sent as topic_name when an article detail screen is opened.
        return "历史记录";
    }

    @Override
    public NewsListType getNewsListType() {
        return null;
    }

    private NewsListAdapter2 newsAdapter;

    CommentListLoader loader;

    /**
     * Handed to newsAdapter in initView and appended to directly by ReadHistoryHandler. Every change
     * is followed by notifyDataChanged.
     */
    ArrayList<News> newsList = new ArrayList<News>();

    /**
     * 获取新闻数据对象
     * 
     * @return 返回新闻数据对象
     */
    @Override
    public ArrayList<News> getNewsItems() {
        // Returns a fresh list so callers cannot change the adapter's list; the News objects
        // inside it are still shared.
        if (newsList == null) {
            return null;
        }
        ArrayList<News> list = new ArrayList<>();
        for (int i = 0; i < newsList.size(); i++) {
            list.add(newsList.get(i));
        }
        return list;
    }

    private UserSession userSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = ReaderSettingsProvider.getInstance();
        // handler is a field initializer, so it already exists when the loader gets it here.
        loader = new CommentListLoader(mContext, handler);
        userSession = ConfigManager.getInstance();
        // Registered in onCreate, registered again in onStart after a stop, and unregistered in onStop.
        registerEventBus();
    }

    private Handler handler = new ReadHistoryHandler(this);

    @Override
    public void onStart() {
        super.onStart();
        // onCreate has already registered before the first onStart, and EventBus rejects a second
        // registration with an exception, so this re-registers only after onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            registerEventBus();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels requests tagged tag_user_info while the screen is stopped.
        NewsHttpUtils.cancel("tag_user_info");
        unregisterEventBus();
    }

    @Override
    protected String getLastUpdateLabel() {
        return null;
    }

    @Override
    protected boolean isRefreshing() {
        return false;
    }

    @Override
    protected ViewGroup onInflateView(LayoutInflater inflater) {
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.reading_history,
                null);
        return mViewGroup;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts once the activity exists, and its results come back as messages to
        // ReadHistoryHandler.
        loadLatest();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        newsAdapter = new NewsListAdapter2(getActivity(), newsList, 1);
        // Pull-to-refresh is turned off, so the list grows through footer taps and loader pages
        // instead.
        refreshView.setPullToRefreshEnabled(false);
        setFooterMode(2);
        newsAdapter.setOnItemActionListener(this);
        setAdapter(newsAdapter);
        // orientation 1 is vertical
        getRecycleView().setLayoutManager(
                new WrapContentLinearLayoutManager(NewsApplication.getContext(),
                        1, false));
        getRecycleView().setItemAnimator(new DefaultItemAnimator());
        setViewMode(settings.getViewMode());
        // Applies the current mode right away so that the first rows are drawn in it.
        setupViewMode(settings.getViewMode());
    }

    @Override
    public void setupViewMode(ThemeMode viewMode) {
        super.setupViewMode(viewMode);
        // Redraws the rows so that items already bound pick up the new theme.
        notifyDataSetChanged();
    }

    private void registerEventBus() {
        // register EventBus
        EventBus.getDefault().register(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent viewMode) {
        setupViewMode(settings.getViewMode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PositionEvent position) {
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsEmojiWrapper newsEmojiWrapper) {
        // Refreshes only when the changed item is in this list, so a change to news shown
        // elsewhere causes no redraw.
        if (NewsFinder.findNewsByEmojiWrapper(newsList, newsEmojiWrapper) != null) {
            newsAdapter.refreshViewMode();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsPositionEvent positionEvent) {

        // Uses the same filter as the emoji event: the list is redrawn only if the item is found
        // in newsList.
        if (NewsFinder.findNewsWithRankInfo(newsList, positionEvent) != null) {
            newsAdapter.refreshViewMode();
        }
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    public void loadNextPage() {
        AccountHelper helper = AccountHelper.getInstance();
        // Runs before the check so that an invalid session is signed out and no request is sent
        // for it.
        helper.logoutIfInvalid(getContext());
        if (helper.isLoggedIn()) {
            loader.loadComments(1, 1);
        }
    }

    /**
     * Uses the same sign-in gate as loadNextPage, but asks the loader for the newest entries.
     */
    public void loadLatest() {
        AccountHelper helper = AccountHelper.getInstance();
        helper.logoutIfInvalid(getContext());
        if (helper.isLoggedIn()) {
            loader.loadLatest();
        }
    }

    void applyUserInfo(Object result, int hasMoreFlag) {
        // Any result that is not a UserInfoBeans, null included, only ends the refresh indicator.
        if (result == null || !(result instanceof UserInfoBeans)) {
            refreshComplete();
            return;
        }

        UserInfoBeans all = (UserInfoBeans) result;
        // hasMoreFlag is the handler's msg.arg1; only 1 passes true to setHasMore.
        boolean isLoadNextPage = (hasMoreFlag == 1);

        if (all != null) {
            ArrayList<News> list = all.readNews;
            // If readNews is null or empty, the current list and the load-next state stay as they
            // were and only the refresh indicator is ended.
            if (list != null && !list.isEmpty()) {

                // The list is replaced rather than appended to, so a non-empty result drops
                // everything shown before.
                if (!newsList.isEmpty()) {
                    newsList.clear();
                }

                newsList.addAll(list);
                notifyDataSetChanged();
                // For example, hasMoreFlag 1 lets the footer load the next page, while 0 or any
                // other value turns that off.
                setupCanLoadNext(isLoadNextPage);
            }
        }

        // Every path with a UserInfoBeans reaches this, so the refresh indicator always ends.
        refreshComplete();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Negative positions are ignored.
        if (position < 0) {
            return;
        }
        if (view.equals(getFooterView())) {
            // Footer taps are told apart by the view's Integer tag: only tag 1 starts the next
            // page, and other tags do nothing.
            switch ((Integer) view.getTag()) {
                case 1:
                    startLoadNext();
                    break;
                default:
                    break;
            }
        } else if (newsAdapter != null && position < newsAdapter.getContentCount()) {
            Object object = newsAdapter.getItem(position);
            if (!(object instanceof News)) {
                return;
            }

            News news = (News) object;
            LogUtil.logDetailTime("click", news.title);
            // Special ads open BrowserActivity on the item's displayUrl, with the history title as
            // topic_name.
            if (news.isSpecialAd()) {
                Intent intent = new Intent(mContext, BrowserActivity.class);
                intent.putExtra("column_id", 16);
                intent.putExtra("topic_name", mContext.getString(R.string.personal_history));
                intent.putExtra("url", news.displayUrl);
                intent.putExtra("news", news);
                AppUtils.startActivitySafely(getActivity(), intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                AppUtils.loadNewsDetail(news);
            } else if (news.isShortVideo()) {
                Intent intent = new Intent(mContext, ShortVideoDetailActivity.class);
                intent.putExtra("page_url", news.displayUrl);
                intent.putExtra("news_from", 0);
                intent.putExtra("topic_name", "");
                intent.putExtra("from_share_callback", true);
                intent.putExtra("news", news);
                AppUtils.startActivitySafely(getActivity(), intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                AppUtils.loadNewsDetail(news);
            } else {
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                intent.putExtra("news_from", 24);
                intent.putExtra("news_type", news.newsType);
                intent.putExtra("topic_name", this.getUniqueTag());
                ArrayList<News> temp = new ArrayList<>(newsList.size());

                // Sends at most 10 items starting at the clicked one, which is why index_in_list
                // is 0; position is used as an index into newsList as well as into the adapter.
                // For example, with 25 items a tap on 20 gives subLen 5, maxCount 5 and items 20
                // to 24, while a tap on 3 gives maxCount 10 and items 3 to 12.
                int subLen = newsList.size() - position;
                int maxCount = Math.min(subLen, 10);
                List<News> subs = newsList.subList(position, position + maxCount);
                for (News oNews : subs) {
                    temp.add(oNews);
                }
                intent.putExtra("news_list", temp);
                intent.putExtra("index_in_list", 0);
                AppUtils.startActivitySafely(getActivity(), intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
            }
            // Reports the click for all three kinds of item, but only when a reporter has been
            // set.
            if (this.statsReporter != null) {
                this.statsReporter.report(mHomeNavType, "read_history", this.getUniqueTag(),
                        16, position, news, null);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void startLoadNext() {
        // Ignored while a load is running, so repeated footer taps send only one request.
        if (!loader.isLoading()) {
            int curCount = newsList.size();

            // The current item count goes to the loader; for example, with 20 items the loader
            // gets 20. The footer spinner is shown only if the loader says a request has started.
            if (loader.startLoadingPage(curCount)) {
                setupLoadNextLoading(true);
            } else {
                setupLoadNextLoading(false);
            }
        }
    }

    @Override
    protected void startRefresh(boolean manual) {
        // Skipped while a load is running. Otherwise it calls showNoNetwork and showLoading, then
        // loadNextPage, which sends nothing when no user is signed in.
        if (!loader.isLoading()) {
            showNoNetwork();
            showLoading();
            loadNextPage();
        }
    }
}
