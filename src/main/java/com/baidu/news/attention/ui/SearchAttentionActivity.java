/*
 * Runs a news search screen as a small state machine in which pageState picks the visible area:
 * history (1), suggestions (2), loading (3), results (4) or the no-result view (5). Text edits and
 * search actions reach the SearchManager presenter. Its replies come back as numbered messages on
 * SearchHandler, which passes them to methods that refill the shared keyword and news lists in
 * place and refresh their adapters. The result, error and load-complete handlers stop the
 * pull-to-refresh spinner and clear the presenter's searching flag, which pull-to-refresh and
 * load-more check before sending another request.
 */
package com.baidu.news.attention.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.baidu.common.LogUtil;
import com.baidu.common.TextUtils2;
import com.baidu.common.ui.loading.LoadDataLayout;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.attention.search.SearchManager;
import com.baidu.news.attention.view.ListFooterView;
import com.baidu.news.attention.view.SearchHistoryFooterView;
import com.baidu.news.attention.view.SearchHistoryHeaderView;
import com.baidu.news.base.ui.component.SearchTopBar;
import com.baidu.news.events.NewsPositionEvent;
import com.baidu.news.events.StatusEvent;
import com.baidu.news.events.TextEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.home.SlidingBackActivity;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsEmojiWrapper;
import com.baidu.news.model.UrlShareData;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.BrowserActivity;
import com.baidu.news.ui.NewsDetailActivity;
import com.baidu.news.ui.widget.MessageDialog;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.NewsFinder;
import com.baidu.news.util.UrlConstants;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchAttentionActivity extends SlidingBackActivity implements TextView.OnEditorActionListener,
        SearchTopBar.SearchTopBarListener, PullToRefreshBase.OnRefreshListener2, TextWatcher {

    SearchManager presenter;
    /**
     * The last submitted search term. Pull-to-refresh and load-more reuse it, not whatever text is
     * currently in the search bar.
     */
    String keyword;

    private Handler handler;

    private View rootView;
    private SearchTopBar searchBar;
    private View nullView;
    private TextView nullText;
    private TextView nullPage;

    private RecyclerView historyList;
    private RecyclerView suggestList;
    private LoadDataLayout loadDataLayout;

    BaseAttentionAdapter resultAdapter; // 搜索结果的adapter
    BaseAttentionAdapter historyAdapter; // 历史记录的adapter
    BaseAttentionAdapter suggestAdapter; // 联想词的Adapter

    /**
     * These three lists are handed to the adapters in initViews and are only ever cleared and
     * refilled in place, never reassigned.
     */
    ArrayList<String> historyKeywords = new ArrayList<String>();
    ArrayList<String> suggestKeywords = new ArrayList<String>();
    ArrayList<News> searchResults = new ArrayList<News>();

    private SearchHistoryHeaderView historyHeader;
    private SearchHistoryFooterView historyFooter;

    PullToRefreshRecyclerView resultList;
    RecyclerView resultView; // 搜索结果list的view

    private ListFooterView resultFooter;

    private com.baidu.common.ui.ThemeMode viewMode = com.baidu.common.ui.ThemeMode.LIGHT;
    int pageState = 1; // 1: 显示history(默认) 2: 显示sug结果 3: 显示进行搜索中 4:
                       // 显示搜索结果 5: 显示3>4搜索中没有结果结果

    public int loadState;

    public int searchOffset = 0;
    public boolean pendingSearch = false;
    public boolean hasMore;

    private BroadcastReceiver syncReceiver;
    private long startTime;

    /**
     * Shows stored history newest-first by reversing the presenter's list. For example, [a, b, c]
     * is displayed as c, b, a. Whether the list is visible then depends on the current page state.
     */
    private void loadHistory() {
        if (presenter == null) {
            return;
        }
        ArrayList<String> data = presenter.loadHistory();
        Collections.reverse(data);
        if (historyKeywords.isEmpty() == false) {
            historyKeywords.clear();
        }

        historyKeywords.addAll(data);
        historyAdapter.refreshTheme();
        updateHistoryVisibility(pageState);
    }

    /**
     * Reached through message code 3, which afterTextChanged posts 100 ms after an edit. It passes
     * the trimmed text to presenter.requestSug.
     */
    private void saveHistory(String key) {
        presenter.requestSug(key);
    }

    /**
     * A null list leaves the current suggestions as they are. An empty list, as sent for message
     * code 5, clears them.
     */
    private void showSuggestions(ArrayList<String> newKeywords) {
        if (newKeywords == null) {
            return;
        }
        if (suggestKeywords.isEmpty() == false) {
            suggestKeywords.clear();
        }
        suggestKeywords.addAll(newKeywords);
        suggestAdapter.refreshTheme();
    }

    /**
     * 展示关键词搜索结果
     */
    private void showSearchResults(ArrayList<News> results, boolean hasMore) {
        // A null list is dropped, and so are results that arrive after the user has moved back to
        // history or suggestions. Even then the spinner and the searching flag are reset, so later
        // requests are not blocked.
        if (results == null || (pageState != 3 && pageState != 4)) {
            resultList.onRefreshComplete();
            presenter.setSearching(false);
            return;
        }
        // An empty page switches to state 5 and any other page to state 4. The list is then
        // replaced, unlike appendSearchResults, which adds to it.
        if (results.isEmpty()) {
            setPageState(5);
        } else {
            setPageState(4);

        }
        if (this.searchResults.isEmpty() == false) {
            this.searchResults.clear();
        }

        resultList.onRefreshComplete();
        presenter.setSearching(false);
        this.searchResults.addAll(results);
        setHasMore(hasMore); // 添加底View
        resultAdapter.refreshTheme();
    }

    /**
     * Only an error during the initial search (state 3) switches to the no-result view. An error
     * while results are already shown keeps them and just stops the refresh.
     */
    private void handleSearchError() {
        if (pageState == 3) {
            resultList.onRefreshComplete();
            presenter.setSearching(false);
            setPageState(5);
        } else {
            resultList.onRefreshComplete();
            presenter.setSearching(false);
        }
    }

    /**
     * Adds a further page after the current results. A null list returns at once and leaves the
     * refresh state and the searching flag as they were.
     */
    private void appendSearchResults(ArrayList<News> newsList, boolean hasMore) {
        if (newsList == null) {
            return;
        }
        resultList.onRefreshComplete();
        presenter.setSearching(false);
        this.searchResults.addAll(newsList);
        setHasMore(hasMore);
        resultAdapter.refreshTheme();
    }

    /**
     * Handles message code 9. It stops the refresh and re-applies the stored hasMore to the footer
     * without touching the list, which replaces a loading status of 3 with 1 or 2.
     */
    private void onLoadComplete() {
        resultList.onRefreshComplete();
        presenter.setSearching(false);
        setHasMore(hasMore);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_attention_layout);
        initViews();// 初始化View
        // The views must exist before setPageState runs, and the handler must exist before the
        // presenter, which is given it in its constructor.
        setPageState(1);
        handler = new SearchHandler(this);
        registerSyncReceiver();
        presenter = new SearchManager(this, handler);
        handler.postDelayed(new SearchAttentionRunnable(this), 400);
        getContentView();
        // This needs the presenter created above. With a null presenter, loadHistory returns and
        // the history stays empty.
        loadHistory();
        // onDestroy resets startTime to 0 after logging, and onResume sets it again only when it
        // is not positive.
        startTime = System.currentTimeMillis();

    }

    /**
     * Dispatches presenter messages to the activity by their what code. The weak reference and the
     * isFinishing check drop messages that arrive once the screen is gone or closing.
     */
    class SearchHandler extends Handler {
        WeakReference<SearchAttentionActivity> activityRef;

        SearchHandler(SearchAttentionActivity activity) {
            activityRef = new WeakReference<SearchAttentionActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            if (activityRef == null || activityRef.get() == null
                    || activityRef.get().isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 6: {
                    if (msg.obj != null) {
                        ArrayList<News> news = (ArrayList<News>) msg.obj;
                        // An arg1 of 1 means more pages exist; any other value marks the last
                        // page.
                        boolean hasMore = msg.arg1 == 1;
                        activityRef.get().showSearchResults(news, hasMore);
                    }
                }
                    break;
                case 4: {
                    if (msg.obj != null) {
                        ArrayList<String> keywords = (ArrayList<String>) msg.obj;
                        activityRef.get().showSuggestions(keywords);
                    }
                }
                    break;
                // Code 5 carries no payload and clears the suggestions by passing an empty list.
                case 5: {
                    activityRef.get().showSuggestions(new ArrayList<String>());
                }
                    break;
                case 3: {
                    if (msg.obj != null && msg.obj instanceof String) {
                        activityRef.get().saveHistory((String) msg.obj);
                    }
                }
                    break;
                case 8: {
                    if (msg.obj != null) {
                        ArrayList<News> news = (ArrayList<News>) msg.obj;
                        boolean hasMore = msg.arg1 == 1;
                        activityRef.get().appendSearchResults(news, hasMore);
                    }
                }
                    break;

                case 7: {
                    activityRef.get().handleSearchError();
                }
                    break;

                case 9: {
                    activityRef.get().onLoadComplete();
                }
                    break;

                default:
                    break;
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resultAdapter != null) {
            resultAdapter.refreshTheme();
        }
        StatHelper2.onEvent(getApplicationContext(), "SEARCH_PV", "搜索页PV");
        StatHelper2.trackFeedList(getApplicationContext(), 0, "新闻搜索");
        // The clock restarts only if it was zeroed or never set, so a plain pause and resume keeps
        // the original start time.
        if (startTime <= 0) {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatHelper2.trackFeedList(getApplicationContext(), 1, "新闻搜索");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterSyncReceiver();
        // Logs the time from startTime until now. A duration of zero or less, or a null presenter,
        // logs nothing. startTime is zeroed afterwards, so a second call cannot log again.
        if (startTime > 0) {
            long endTime = System.currentTimeMillis();
            long duration = endTime - startTime;
            if (duration > 0 && presenter != null) {
                presenter.logDuration(startTime, endTime, duration);
            }
            startTime = 0;
        }
    }

    /**
     * The history list shows only in state 1 and only when it has entries. In state 1 with no
     * history, every content area is hidden.
     */
    void updateHistoryVisibility(int state) {
        if (state == 1 && historyKeywords != null && historyKeywords.isEmpty() == false) {
            historyList.setVisibility(View.VISIBLE);
        } else {
            historyList.setVisibility(View.GONE);
        }
    }

    /**
     * Shows at most one content area per state. The result list is made INVISIBLE rather than
     * GONE, so it keeps its layout space while hidden. Any state outside 1 to 5 only records the
     * value and hides the history.
     */
    private void setPageState(int state) {
        pageState = state;
        updateHistoryVisibility(state);
        switch (state) {
            case 1: // 显示历史
                nullView.setVisibility(View.GONE);
                suggestList.setVisibility(View.GONE);
                resultList.setVisibility(View.INVISIBLE);
                loadDataLayout.setVisibility(View.GONE);
                break;
            case 2: // 显示sug
                nullView.setVisibility(View.GONE);
                suggestList.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.INVISIBLE);
                loadDataLayout.setVisibility(View.GONE);
                break;
            case 3: // 显示进行搜索中
                nullView.setVisibility(View.GONE);
                suggestList.setVisibility(View.GONE);
                resultList.setVisibility(View.INVISIBLE);
                loadDataLayout.setVisibility(View.VISIBLE);
                loadDataLayout.setStatus(10);
                break;
            case 4: // 显示搜索结果
                nullView.setVisibility(View.GONE);
                suggestList.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
                loadDataLayout.setVisibility(View.GONE);
                loadDataLayout.setStatus(11);
                break;
            case 5: // 显示3>4搜索中没有结果结果
                nullView.setVisibility(View.VISIBLE);
                suggestList.setVisibility(View.GONE);
                resultList.setVisibility(View.INVISIBLE);
                loadDataLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void initViews() {
        rootView = findViewById(R.id.search_attention_root);
        searchBar = (SearchTopBar) findViewById(R.id.search_attention_search_bar);

        nullView = findViewById(R.id.search_attention_result_null_view);
        nullText = (TextView) findViewById(R.id.search_attention_result_null_txt);
        nullPage = (TextView) findViewById(R.id.search_attention_result_null_page);
        historyList = (RecyclerView) findViewById(R.id.search_attention_history_list);
        suggestList = (RecyclerView) findViewById(R.id.search_attention_sug_list);
        resultList = (PullToRefreshRecyclerView) findViewById(R.id.search_attention_result_list);
        // Results refresh only by pulling from the start. Pulling up does nothing, since
        // onPullUpToRefresh is empty.
        resultList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        resultList.setOnRefreshListener(this);
        resultView = resultList.getRefreshableView();
        resultFooter = new ListFooterView(this);
        resultFooter.setOnLoadMoreRefreshClick(new ScrollToTopClickListener(this));
        // The footer starts at status 1, the same value setHasMore uses when more pages exist.
        resultFooter.setStatus(1);
        loadDataLayout = (LoadDataLayout) findViewById(R.id.search_attention_load_data_layout);
        // 点击搜索页面其他区域隐藏键盘
        rootView.setOnTouchListener(new HideKeyboardTouchListener(this));

        searchBar.setHint(getResources().getString(R.string.local_search_tip_hint));
        searchBar.setOnSearchTopBarClickListener(this);
        searchBar.addTextWatcher(this);
        searchBar.setOnEditorActionListener(this);

        historyHeader = new SearchHistoryHeaderView(this);
        historyFooter = new SearchHistoryFooterView(this);
        historyFooter.setFooterTextClick(new BackClickListener(this));
        historyAdapter = new BaseAttentionAdapter<String>(this, 101,
                historyKeywords);
        historyAdapter.addHeaderView(historyHeader);
        historyAdapter.addFooterView(historyFooter);
        historyAdapter.setItemListener(new HistoryItemClickListener(this));
        historyAdapter.setHistoryRemoveListener(new HistoryRemoveCallback(this));
        historyList.setAdapter(historyAdapter);
        historyList.setLayoutManager(new WrapContentLinearLayoutManager(this,
                WrapContentLinearLayoutManager.VERTICAL, false));
        historyList.setItemAnimator(new DefaultItemAnimator());

        suggestAdapter = new BaseAttentionAdapter<String>(this, 103,
                suggestKeywords);
        suggestAdapter.setItemListener(new SuggestItemClickListener(this));
        suggestList.setAdapter(suggestAdapter);
        suggestList.setLayoutManager(new WrapContentLinearLayoutManager(this,
                WrapContentLinearLayoutManager.VERTICAL, false));
        suggestList.setItemAnimator(new DefaultItemAnimator());

        // 监听Recyclerview列表的滚动
        resultView.addOnScrollListener(new LoadMoreScrollListener(this));

        resultAdapter = new SearchHighlightAdapter(this, this,
                104, searchResults);
        resultAdapter.setItemListener(new SearchResultItemListener(this));
        // 设置搜索无结果点击跳转搜索文案
        nullPage.setOnClickListener(new SearchSubmitClickListener(this));
        // The footer is added once here. After that, setHasMore and setLoadingStatus change only
        // its status.
        resultAdapter.addFooterView(resultFooter);
        resultView.setAdapter(resultAdapter);
        resultView.setLayoutManager(new WrapContentLinearLayoutManager(this,
                WrapContentLinearLayoutManager.VERTICAL, false));
        resultView.setItemAnimator(new DefaultItemAnimator());

        // 弹出键盘，获取焦点
        searchBar.focusInput();
    }

    /**
     * 弹出清空搜索历史确认框
     */
    final void showClearHistoryDialog() {
        MessageDialog.DialogParams params = new MessageDialog.DialogParams();
        params.buttonMode = 2;
        params.negativeListener = new ClearHistoryClickListener(this);
        params.content = getResources().getString(R.string.dialog_content_clear_search_history);
        params.negativeText = getResources()
                .getString(R.string.dialog_operate_clear_cache_do);
        new MessageDialog.MessageDialogBuilder(this).create(params).show();
    }

    /**
     * Called from onCreate after initViews and again for each ThemeEvent, so every view it touches
     * must already exist. Light mode picks the day colours and arrow, and any other mode the night
     * ones.
     */
    @Override
    public void getContentView() {
        viewMode = ReaderSettingsProvider.getInstance().getViewMode();
        super.getContentView();

        searchBar.setupViewMode(viewMode);
        historyHeader.setViewMode(viewMode);
        historyFooter.setViewMode(viewMode);
        historyAdapter.setTheme(viewMode);
        suggestAdapter.setTheme(viewMode);
        resultList.setViewMode(viewMode);
        resultAdapter.refreshTheme();
        resultFooter.setupViewMode(viewMode);
        if (viewMode == com.baidu.common.ui.ThemeMode.LIGHT) {
            rootView.setBackgroundColor(getResources().getColor(R.color.list_bg_color));
            nullText.setTextColor(getResources().getColor(R.color.color_ff313138));
            nullPage.setTextColor(getResources().getColor(R.color.color_ff999999));
            nullPage.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.day_search_attention_page_arrow, 0);
        } else {
            rootView.setBackgroundColor(getResources().getColor(R.color.list_bg_color_night));
            nullText.setTextColor(getResources().getColor(R.color.color_ff727272));
            nullPage.setTextColor(getResources().getColor(R.color.color_ff444444));
            nullPage.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.night_search_attention_page_arrow, 0);
        }
        loadDataLayout.setViewMode(viewMode);

    }

    // 底View
    protected void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (hasMore) {
            resultFooter.setStatus(1);
        } else {
            resultFooter.setStatus(2);
        }
    }

    /**
     * 设置底view是否loading
     */
    protected void setLoadingStatus(boolean isLoading) {
        if (isLoading) {
            resultFooter.setStatus(3);
        } else {
            resultFooter.setStatus(1);
        }
    }

    // 同步状态广播注册
    private void registerSyncReceiver() {
        IntentFilter intentFilter = new IntentFilter("action_sync_user_info");
        syncReceiver = new AttentionSyncReceiver(this);
        registerReceiver(syncReceiver, intentFilter);
    }

    // 同步状态广播注销
    private void unregisterSyncReceiver() {
        if (syncReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered. That case is only logged, so onDestroy can finish.
                unregisterReceiver(syncReceiver);
            } catch (IllegalArgumentException e) {
                LogUtil.logNews("unRegistEvents=e=" + e);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent themeEvent) {
        // 切换模式
        getContentView();
        // getContentView only sets the theme on these two adapters, so they are refreshed here as
        // well.
        historyAdapter.refreshTheme();
        suggestAdapter.refreshTheme();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final StatusEvent status) {
        if (status != null) {
            if (status.status == 9) {// 置顶页面并刷新
                resultView.getLayoutManager().scrollToPosition(0);
                resultList.setRefreshing(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final TextEvent event) {

        String text = event.text;
        if (AppUtils.isEmpty(text)) {
            return;
        }

        // Updates the first result whose newsId equals the event text and redraws the list. If no
        // id matches, nothing is redrawn.
        if (searchResults != null && !searchResults.isEmpty()) {
            int size = searchResults.size();
            for (int i = 0; i < size; i++) {
                Object obj = searchResults.get(i);
                if (obj instanceof News) {
                    News news = (News) obj;
                    if (text.equals(news.newsId)) {
                        AppUtils.fillNewsExtras(news);
                        resultAdapter.refreshTheme();
                        break;
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsEmojiWrapper emojiWrapper) {
        // Redraws only when NewsFinder finds a matching item in searchResults; otherwise the event
        // is ignored.
        News news = NewsFinder.findNewsByEmojiWrapper(searchResults, emojiWrapper);
        if (news != null) {
            resultAdapter.refreshTheme();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsPositionEvent event) {
        // Same rule as the emoji event: the list is redrawn only when a matching item is found.
        News news = NewsFinder.findNewsWithRankInfo(searchResults, event);
        if (news != null) {
            resultAdapter.refreshTheme();
        }
    }

    @Override
    public void onClearClick() {
        AppUtils.showSoftInput(this);
    }

    @Override
    public void onCancelClick(boolean isEmpty) {
        // With an empty bar, the cancel button leaves the page through showVolumeTips. With text
        // in the bar, it runs a search for that text.
        if (isEmpty) {
            setPageState(1);
            AppUtils.hideSoftInput(this);
            showVolumeTips();
        } else {
            AppUtils.hideSoftInput(this);
            performSearch(searchBar.getText());
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (presenter == null) {
            return;
        }
        // Ignored while a request is running. Otherwise it searches again for the last submitted
        // keyword.
        if (!presenter.isSearching()) {
            presenter.requestSearch(keyword);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    /**
     * 加载更多搜索结果
     */
    final void loadMoreResults() {
        if (presenter == null) {
            return;
        }
        // The number of results already shown is the offset. For example, with 20 items the next
        // request asks from 20. The call is skipped while a request is running.
        if (!presenter.isSearching()) {
            presenter.requestSearchPage(keyword, searchResults.size());
        }
    }

    @Override
    public void onEditClick() {
        AppUtils.showSoftInput(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        String tag = (String) searchBar.getTag();
        // performSearch tags the bar no_user_input before writing the term into it. That one
        // programmatic change is skipped here and the tag is cleared.
        if (!TextUtils2.isNullOrEmpty(tag)) {
            if ("no_user_input".equals(tag)) {
                searchBar.setTag("");
                return;
            }
        }

        if (handler != null) {
            // Removing pending code-3 messages debounces suggestions: only text left unchanged for
            // 100 ms reaches requestSug.
            handler.removeMessages(3);
        }

        String key = s.toString();
        suggestAdapter.setKeyword(key);

        // 中英文字符串搜索
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(key.trim())) {
            // 清空过滤内容后，显示历史搜索记录
            loadHistory();
            setPageState(1);
        } else {
            // Non-blank text such as " ab " switches to suggestions and schedules a request for
            // the trimmed "ab". Text of only spaces shows the history instead.
            setPageState(2);
            if (handler != null) {
                Message msg2 = handler.obtainMessage(3, key.trim());
                handler.sendMessageDelayed(msg2, 100);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            AppUtils.hideSoftInput(this);
            performSearch(view.getText().toString());
        }
        // Returns true for every action, so the editor's own handling never runs. Only the search
        // action starts a search.
        return true;
    }

    /**
     * 搜索关键词操作
     */
    void performSearch(String key) {
        keyword = key;
        // Empty input only shows a message. Otherwise the term is logged, added to history and
        // written back to the bar without triggering suggestions, and the old results are cleared
        // before the loading state appears.
        if (TextUtils.isEmpty(keyword)) {
            AppUtils.showMessage(Integer.valueOf(R.string.search_key_empty));
        } else {
            presenter.logSearchInput(key);
            presenter.addHistory(key);
            searchBar.setTag("no_user_input");
            searchBar.setSearchText(keyword);
            searchBar.setActive(false);

            presenter.requestSearch(keyword);
            if (searchResults.isEmpty() == false) {
                searchResults.clear();
            }
            resultAdapter.setKeyword(keyword);
            resultAdapter.refreshTheme();
            // State 3 is one of the two states in which showSearchResults accepts the first page.
            setPageState(3);

            StatHelper2.onEvent(NewsApplication.getContext(), "SEARCH_CLICK", "新闻搜索",
                    "搜新闻");
        }
    }

    // 打开web搜索
    public void openWebSearch(String keyword) {
        StatHelper2.onEvent(NewsApplication.getContext(), "search_web",
                "搜索结果页-去搜网页点击量");
        presenter.logSearchWeb();
        String url;
        // Uri.encode escapes the keyword, so "a b" is sent as word=a%20b. An empty keyword opens
        // the home URL alone.
        if (!TextUtils.isEmpty(keyword)) {
            url = UrlConstants.getHomeUrl() + "/s?word=" + Uri.encode(keyword);
        } else {
            url = UrlConstants.getHomeUrl();
        }

        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("open_from", 27);
        startActivity(intent);
    }

    /**
     * 搜索结果点击操作
     */
    final void openNewsItem(String keyword, int position, News news) {
        if (news == null) {
            return;
        }

        // Special ads open in the browser at their display URL. Any other item opens the detail
        // screen with a list holding only this item, at index 0.
        if (news.isSpecialAd()) {
            Intent intent = new Intent(this, BrowserActivity.class);
            intent.putExtra("column_id", 5);
            intent.putExtra("topic_name", keyword);
            intent.putExtra("url", news.displayUrl);
            intent.putExtra("news", news);
            intent.putExtra("share_data", new UrlShareData(news.title,
                    news.displayUrl, news.displayUrl, ""));

            AppUtils.startActivitySafely(this, intent);
            AppUtils.loadNewsDetail(news);

        } else {
            Intent intent = new Intent(this, NewsDetailActivity.class);
            intent.putExtra("news_open_from", 7);
            // 新闻搜索新闻结果来源该值
            intent.putExtra("key_list_from_search", true);
            intent.putExtra("news_from", 4);
            intent.putExtra("news_type", news.newsType);
            intent.putExtra("topic_name", keyword);

            ArrayList<News> list = new ArrayList<News>();
            list.add(news);
            intent.putExtra("news_list", list);
            intent.putExtra("index_in_list", 0);
            AppUtils.startActivitySafely(this, intent);
        }
        overridePendingTransition(R.anim.in_from_right, R.anim.stay);
    }

    // 退出搜索页
    public void showVolumeTips() {
        // The exit path: logs the cancel, finishes, and plays the slide-out animation.
        // onCancelClick calls it when the bar is empty.
        presenter.logSearchCancel();
        finish();
        overridePendingTransition(R.anim.out_staying, R.anim.out_to_right);
    }
}
