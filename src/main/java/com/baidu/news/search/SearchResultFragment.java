/*
 * Shows the search results for one word as a pull-to-refresh recycler list and highlights the word
 * in each title. A search starts from onActivityCreated, from doSearch and from a refresh, and a
 * next page is requested by startLoadNext. The manager calls back through SearchCallback, which
 * only posts messages 1–4 to messageHandler; the handler's thread then changes newsList and the
 * list views. The volatile loading flag is shared by the starting methods and the callback so that
 * requests do not overlap. openFrom selects which manager calls, column ids and report ids are
 * used.
 */
package com.baidu.news.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.HighlightUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.events.DataChangedEvent;
import com.baidu.news.events.DataChangedEvent2;
import com.baidu.news.events.NewsReadEvent;
import com.baidu.news.events.RefreshRequestEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.model.News;
import com.baidu.news.model.PushBeans;
import com.baidu.news.model.Sentiment;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.ui.BrowserActivity;
import com.baidu.news.ui.NewsDetailActivity;
import com.baidu.news.ui.NewsListAdapter2;
import com.baidu.news.ui.RefreshableRecycleTabFragment;
import com.baidu.news.ui.template.BaseTemplateView;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;
import com.baidu.news.util.AppUtils;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultFragment extends RefreshableRecycleTabFragment {

    private ReaderSettings settings;
    private SearchManager searchManager;
    private StatsReporter clickReporter;
    /**
     * Set once the manager accepts a search or next-page request, and cleared by each
     * SearchCallback method and by doSearch. While it is set, startSearch and startLoadNext return
     * at once. It is volatile because both the callback and the UI methods read and write it.
     */
    private volatile boolean loading;
    private String searchWord;
    /**
     * The adapter's backing list. Results enter it only through messageHandler, which replaces it
     * for a first page and appends to it for a next page.
     */
    private ArrayList<News> newsList;
    private NewsListAdapter2<News> adapter;
    /**
     * When openFrom is 22, the fragment uses search/loadNext with column id 15; any other value
     * uses searchNews/loadNextNews with 5. The same test picks the browser column and the click
     * report id.
     */
    private int openFrom;

    public static final String TAG_SEARCH_WORD = "KEY_SEARCH_WORD";
    public static final String TAG_OPEN_FROM = "TAG_OPEN_FROM";
    private SearchCallback searchCallback;

    /**
     * Both values travel in the arguments bundle, so they survive the fragment being re-created;
     * onCreate reads them back.
     */
    public static SearchResultFragment newInstance(String searchWords, int openFrom) {
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_OPEN_FROM, openFrom);
        bundle.putString(TAG_SEARCH_WORD, searchWords);
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * openFrom is 7 only until onCreate reads the arguments; if the bundle has a search word but
     * no TAG_OPEN_FROM, it becomes 4 instead.
     */
    public SearchResultFragment() {
        super();
        searchWord = null;
        searchManager = null;
        clickReporter = null;
        openFrom = 7;
        loading = false;
        newsList = new ArrayList<>();
        adapter = null;
        searchCallback = new SearchCallback();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = ReaderSettingsProvider.getInstance();

        searchManager = SearchManagerFactory.getInstance();
        clickReporter = StatsManager.getInstance();

        Bundle bundle = getArguments();
        // The open source is read only when a search word key is present, so a bundle without
        // TAG_SEARCH_WORD keeps the value from the constructor.
        if (null != bundle && bundle.containsKey(TAG_SEARCH_WORD)) {
            searchWord = bundle.getString(TAG_SEARCH_WORD);
            openFrom = bundle.getInt(TAG_OPEN_FROM, 4);
        }
        // Fallback used only when the arguments gave no word: a non-empty string stored in the
        // saved state under TAG_OPEN_FROM becomes the search word.
        if (AppUtils.isEmpty(searchWord)
                && savedInstanceState != null
                && savedInstanceState.containsKey(TAG_OPEN_FROM)) {
            String streamGid = savedInstanceState.getString(TAG_OPEN_FROM);
            if (!AppUtils.isEmpty(streamGid)) {
                searchWord = streamGid;
            }
        }
        // Matched by unregister in onDestroy, so the @Subscribe handlers stay active for the whole
        // life of the fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        // After the normal binding, this applies the highlight of searchWord to each template
        // title, with a colour that follows the current view mode. Every notifyDataSetChanged
        // binds the rows again, so a mode switch recolours titles already on screen.
        adapter = new NewsListAdapter2<News>(getActivity(), newsList, 1) {
            @Override
            public void bindItemViewHolder(ItemViewHolder holder, int position) {
                super.bindItemViewHolder(holder, position);
                if (holder.itemView instanceof BaseTemplateView) {
                    TextView tv = ((BaseTemplateView) holder.itemView).getTitleView();
                    if (null != tv) {
                        // highlight the search word in the title
                        if (settings.getViewMode() == ThemeMode.LIGHT) {
                            HighlightUtil.setHighlightText(tv, tv.getText().toString(),
                                    searchWord, ResourceUtil.getColor(R.color.day_search_c1));
                        } else {
                            HighlightUtil.setHighlightText(tv, tv.getText().toString(),
                                    searchWord, ResourceUtil.getColor(R.color.night_search_c1));
                        }
                    }
                }
            }
        };
        // Orientation 1 is vertical, and the layout is not reversed.
        getRecycleView().setLayoutManager(new WrapContentLinearLayoutManager(NewsApplication.getContext(),
                1, false));
        getRecycleView().setItemAnimator(new DefaultItemAnimator());
        setAdapter(adapter);
        adapter.setOnItemActionListener(new NewsListAdapter2.OnItemActionListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions outside newsList are ignored, so a click never indexes past the list.
                if (position >= 0 && position < newsList.size()) {
                    openNews(view, position);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        setupViewMode();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first search runs here, after onCreate has set searchWord, openFrom and the manager.
        startSearch();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent event) {
        setupViewMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataChangedEvent2 event) {
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        setListViewBg();
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsReadEvent event) {
        // Only the first item with a matching id is marked read and redrawn; an empty id is
        // ignored.
        String id = event.newsId;
        if (AppUtils.isEmpty(id)) {
            return;
        }
        for (News news : newsList) {
            if (id.equals(news.newsId)) {
                AppUtils.markRead(news);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshRequestEvent event) {
        // Only refresh requests of type 9 run the search again.
        if (event != null && event.type == 9) {
            startRefresh(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataChangedEvent event) {
        notifyDataSetChanged();
    }

    protected void setupViewMode() {
        super.setupViewMode(settings.getViewMode());
        notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyDataSetChanged();
    }

    /**
     * Web items open the browser with their url; all other items open the detail screen with a
     * window of the list. For either path the transition and the click report follow.
     */
    private void openNews(View view, int index) {
        News news = newsList.get(index);
        if (null != news) {
            if (news.isWebNews()) {
                Intent intent = new Intent(mContext, BrowserActivity.class);
                int columnID = (openFrom == 22) ? 15 : 5;
                intent.putExtra("column_id", columnID);
                intent.putExtra("topic_name", searchWord);
                intent.putExtra("url", news.url);
                intent.putExtra("news", news);
                AppUtils.startActivitySafely(getActivity(), intent);

                // Only the browser path marks the item read inside this method.
                AppUtils.markRead(news);
            } else {
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                intent.putExtra("news_open_from", openFrom);
                intent.putExtra("news_from", 4);
                intent.putExtra("news_type", news.newsType);
                intent.putExtra("topic_name", searchWord);
                // pass at most 10 news starting from the clicked one
                ArrayList<News> tempList = new ArrayList<News>(newsList.size());
                // End index of the window. With 25 items and index 20: min(5, 10) + 20 = 25, so
                // items 20–24 are passed; with index 3: min(22, 10) + 3 = 13, so items 3–12. The
                // clicked item is always first, so index_in_list is 0.
                int tag = Math.min(newsList.size() - index, 10) + index;
                for (News temp : newsList.subList(index, tag)) {
                    tempList.add(temp);
                }
                intent.putExtra("news_list", tempList);
                intent.putExtra("index_in_list", 0);
                AppUtils.startActivitySafely(getActivity(), intent);
            }
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
            // The report carries the item's position in the full list, not its position in the
            // passed window.
            if (openFrom == 22) {
                clickReporter.report(15, searchWord,
                        news.newsId, String.valueOf(news.newsType), index);
            } else {
                clickReporter.report(5, searchWord,
                        news.newsId, String.valueOf(news.newsType), index);
            }
        }
    }

    /**
     * Returns while a request is outstanding or before onCreate has set the manager. The manager
     * call reports whether a request started; only then are loading, the empty view and the
     * loading view set, so a refused call changes nothing.
     */
    private void startSearch() {
        if (loading) {
            return;
        }
        if (searchManager == null) {
            return;
        }

        if (openFrom == 22) {
            // columnId is read later by SearchCallback to tag the result report.
            searchCallback.columnId = 15;
            if (searchManager.search(searchCallback, searchWord, false, true)) {
                loading = true;
                setupEmpty();
                showLoading();
            }
            return;
        }

        if (searchManager.searchNews(searchCallback, searchWord, 20, false, false,
                true)) {
            searchCallback.columnId = 5;
            loading = true;
            setupEmpty();
            showLoading();
        }
    }

    /**
     * Clearing loading first lets a new query go out even while an earlier request is still
     * outstanding.
     */
    public void doSearch(String query) {
        searchWord = query;
        resetLoading();
        startSearch();
    }

    private void resetLoading() {
        loading = false;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void startRefresh(boolean manually) {
        // A refresh reruns the current search and is skipped while loading is set.
        startSearch();
    }

    @Override
    protected boolean isRefreshing() {
        return false;
    }

    @Override
    protected ViewGroup onInflateView(LayoutInflater inflater) {
        return (ViewGroup) View.inflate(getContext(), R.layout.search_result_fragment, null);
    }

    @Override
    public String getUniqueTag() {
        // The search word identifies this fragment; it is null until a word is set.
        return searchWord;
    }

    @Override
    protected String getLastUpdateLabel() {
        return "";
    }

    @Override
    protected void startLoadNext() {
        if (loading) {
            return;
        }
        // Unlike in startSearch, loading is set before the manager call. It is cleared again if
        // the manager refuses, so the footer shows loading only for accepted requests.
        loading = true;
        boolean startLoadNext = false;
        if (openFrom == 22) {
            searchCallback.columnId = 15;
            startLoadNext = searchManager.loadNext(searchCallback, searchWord);
        } else {
            searchCallback.columnId = 5;
            startLoadNext = searchManager.loadNextNews(searchCallback, searchWord);
        }
        if (startLoadNext) {
            setupLoadNextLoading(true);
        } else {
            loading = false;
            setupLoadNextLoading(false);
        }
    }

    @Override
    public NewsListType getNewsListType() {
        return NewsListType.SEARCH;
    }

    /**
     * Touches the UI only through messageHandler: arg1 carries the result count, arg2 carries
     * hasNext as 1 or 0, and obj carries the list or the throwable.
     */
    class SearchCallback implements SearchListener {

        public int columnId = 5;

        @Override
        public void onSearchResult(String word, ArrayList<News> newsList, Sentiment sentiment, PushBeans pushBeans,
                      boolean hasNext, boolean useCache) {
            // Extras are filled in before posting, so the handler copies items that are already
            // complete.
            AppUtils.fillNewsListExtras(newsList);
            messageHandler.sendMessage(messageHandler.obtainMessage(1,
                    newsList.size(), hasNext ? 1 : 0, newsList));

            loading = false;
            ArrayList<String> ncList = new ArrayList<String>();
            ArrayList<Integer> pnList = new ArrayList<Integer>();
            ArrayList<Integer> typeList = new ArrayList<Integer>();
            for (int i = 0; i < newsList.size(); i++) {
                News entry = newsList.get(i);
                ncList.add(entry.newsId);
                pnList.add(i);
                typeList.add(entry.newsType);
            }

            // The report sends the column id, the word and the number of results in this page.
            clickReporter.report(columnId, word, ncList.size());
        }

        @Override
        public void onSearchFailed(String word, Throwable ex) {
            // Message 2 carries the failure so that the handler can end the pull indicator.
            messageHandler.sendMessage(messageHandler.obtainMessage(2, ex));
            loading = false;
        }

        @Override
        public void onResultUpdated(String word, ArrayList<News> newsList, Sentiment sentiment, PushBeans pushBeans,
                                    boolean hasNext) {
        }

        @Override
        public void onLoadNextResult(String word, ArrayList<News> newsList,
                          Sentiment setniment, PushBeans pushBeans, boolean hasNext) {
            // Message 3 appends a page, using the same arg layout as message 1.
            messageHandler.sendMessage(messageHandler.obtainMessage(3,
                    newsList.size(), hasNext ? 1 : 0, newsList));

            ArrayList<String> ncList = new ArrayList<String>();
            ArrayList<Integer> pnList = new ArrayList<Integer>();
            ArrayList<Integer> typeList = new ArrayList<Integer>();
            for (int i = 0; i < newsList.size(); i++) {
                News entry = newsList.get(i);
                ncList.add(entry.newsId);
                pnList.add(i);
                typeList.add(entry.newsType);
            }
            clickReporter.report(columnId, word, ncList.size());
            loading = false;
        }

        @Override
        public void onLoadNextFailed(String word, Throwable ex) {
            messageHandler.sendMessage(messageHandler.obtainMessage(4, ex));
            loading = false;
        }

    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment. Messages that arrive after the fragment has detached, when getActivity
     * is null, are dropped.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1: {
                    boolean hasNext = (msg.arg2 == 1);
                    ArrayList<News> list = (ArrayList<News>) msg.obj;
                    // A non-empty result replaces the list and updates whether a next page can
                    // load. An empty result keeps the old list and the old load-next state.
                    // refreshComplete runs in both cases.
                    if (list.size() > 0) {
                        list.size();
                        newsList.clear();
                        newsList.addAll(list);
                        notifyDataSetChanged();
                        setupCanLoadNext(hasNext);
                    }
                    refreshComplete();
                }
                break;
                // A failure ends the pull indicator and shows the empty view, while the old items
                // stay in newsList.
                case 2: {
                    if (null != getPullToRefreshRecycleView()) {
                        getPullToRefreshRecycleView().onRefreshComplete();
                    }
                    setupEmpty();
                }
                break;
                case 3: {
                    boolean hasNext = (msg.arg2 == 1);
                    // Items are appended, and hasNext is applied even when the page is empty, so
                    // an empty last page turns load-next off.
                    ArrayList<News> list = (ArrayList<News>) msg.obj;
                    if (list.size() > 0) {
                        newsList.addAll(list);
                        notifyDataSetChanged();
                    }
                    getPullToRefreshRecycleView().onRefreshComplete();
                    setupLoadNextLoading(false);
                    setupCanLoadNext(hasNext);
                }
                break;
                case 4: {
                    // Shows the failure toast and hides the footer loading; can-load-next is left
                    // as it was.
                    loadFailToast(msg);
                    setupLoadNextLoading(false);
                }
                break;
                default:
                    break;
            }
        }
    };
}
