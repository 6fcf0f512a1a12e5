/*
 * Drives a search screen made of a search bar, a hot-news list, recent search history, a
 * suggestion dropdown, and a choice between web and news search. SearchDataManager fetches the
 * data and posts results to the fragment's Handler. The handler's message codes then refill the
 * shared lists and refresh the adapters on the main thread. Typing goes through afterTextChanged,
 * which waits 100 ms before asking for suggestions. A query from the keyboard, a suggestion, a
 * history row or the cancel button goes to submitQuery, which opens a browser page or shows a
 * child SearchResultFragment, then records the query. onCreate must build the data manager before
 * setupViews reads history from it.
 */
package com.baidu.news.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.Logger;
import com.baidu.common.TextUtils2;
import com.baidu.common.ViewUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.loading.LoadDataLayout;
import com.baidu.news.R;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.base.ui.component.SearchTopBar;
import com.baidu.news.detail.ui.component.DetailBottomBar;
import com.baidu.news.events.SearchHistoryRemovedEvent;
import com.baidu.news.events.SearchVisibilityEvent;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.exception.JsonDataErrorException;
import com.baidu.news.exception.ServerException;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.model.News;
import com.baidu.news.model.SuggestResult;
import com.baidu.news.search.SearchHistoryAdapter;
import com.baidu.news.search.SearchResultFragment;
import com.baidu.news.search.SearchSuggestAdapter;
import com.baidu.news.statistic.NewsStatistics;
import com.baidu.news.ui.widget.CommonListHeaderView;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.UrlConstants;
import com.baidu.ubc.Flow;
import com.baidu.ubc.UbcStatistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The search page: hot news, search history and suggestions.
 */
@SuppressLint("ResourceAsColor")
public class SearchChannel extends AbstractFragment implements
        ViewPager.OnPageChangeListener, TextWatcher, GestureDetector.OnGestureListener, View.OnClickListener,
        View.OnFocusChangeListener, View.OnTouchListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    private static final String TAG = SearchChannel.class.getSimpleName();

    public static final String KEY_ADD_SEARCHNEWS_NAVITEM_FALG = "key_addsearch_navitem";
    /**
     * Tag placed on the search bar just before the code sets its text, so afterTextChanged skips
     * suggestion handling for that one change and then clears the tag.
     */
    public static final String NO_USER_INPUT = "no_user_input";
    /**
     * Tag under which the child result fragment is added and looked up, so a later news query
     * reuses the existing fragment through doSearch instead of adding a second one.
     */
    public static final String TAG_SEARCH_RESULT = "TAG_SEARCH_RESULT";
    /**
     * Two alternative card layouts of ten cards each, indexed as [layout][card].
     */
    private static final SearchCard[][] cardSpecs = new SearchCard[2][10];

    static {
        // Arguments are column, row, column span, row span, color and text size. The spans tile a
        // grid three columns wide and 24 rows tall: this card covers columns 0–2, rows 0–5, and
        // the last three cards of this layout fill rows 20–23.
        cardSpecs[0][0] = new SearchCard(0, 0, 3, 6, "#f47934", 28);
        cardSpecs[0][1] = new SearchCard(0, 6, 2, 6, "#f2891b", 27);
        cardSpecs[0][2] = new SearchCard(2, 6, 1, 7, "#f1ad24", 20);
        cardSpecs[0][3] = new SearchCard(0, 12, 2, 4, "#e3bf2d", 20);
        cardSpecs[0][4] = new SearchCard(2, 13, 1, 3, "#e3bf2d", 12);
        cardSpecs[0][5] = new SearchCard(0, 16, 2, 4, "#7ebd8e", 20);
        cardSpecs[0][6] = new SearchCard(2, 16, 1, 4, "#7ebd8e", 15);
        cardSpecs[0][7] = new SearchCard(0, 20, 1, 4, "#28afe3", 15);
        cardSpecs[0][8] = new SearchCard(1, 20, 1, 4, "#28afe3", 15);
        cardSpecs[0][9] = new SearchCard(2, 20, 1, 4, "#28afe3", 15);

        // Second layout over the same grid: here the first two cards split rows 0–5 across columns
        // 0–1 and column 2, and the last two cards fill rows 21–23.
        cardSpecs[1][0] = new SearchCard(0, 0, 2, 6, "#f47934", 26);
        cardSpecs[1][1] = new SearchCard(2, 0, 1, 8, "#f2891b", 21);
        cardSpecs[1][2] = new SearchCard(0, 6, 2, 6, "#f1ad24", 26);
        cardSpecs[1][3] = new SearchCard(2, 8, 1, 8, "#e3bf2d", 20);
        cardSpecs[1][4] = new SearchCard(0, 12, 2, 4, "#e3bf2d", 20);
        cardSpecs[1][5] = new SearchCard(0, 16, 1, 5, "#7ebd8e", 17);
        cardSpecs[1][6] = new SearchCard(1, 16, 1, 5, "#7ebd8e", 17);
        cardSpecs[1][7] = new SearchCard(2, 16, 1, 5, "#7ebd8e", 17);
        cardSpecs[1][8] = new SearchCard(0, 21, 2, 3, "#28afe3", 16);
        cardSpecs[1][9] = new SearchCard(2, 21, 1, 3, "#28afe3", 12);
    }

    /**
     * 控制当前选中的是搜网页还是搜新闻的checkbox，以及选中的checkbox的tab布局。
     */
    private View checkboxDivider;// 搜索模式选择checkbox的切换线
    /**
     * Looked up by the same id as buttonRootLayout; this reference only gets theme backgrounds in
     * updateViewMode, while the other one gets visibility changes.
     */
    private ViewGroup buttonRoot;
    /**
     * Clickable tab rows; onClick compares the clicked view against these two to pick web or news
     * search.
     */
    private LinearLayout newsLayer, webLayer;
    /**
     * Tab icons whose backgrounds updateSearchTabs sets from searchWeb and searchNews.
     */
    private ImageView baiduIcon, newsIcon;
    /**
     * Label of the web tab; updateSearchTabs colors it by searchWeb.
     */
    private TextView searchBaiduText;

    /**
     * 在搜热词列表页面上选择显示搜索组件按钮
     */
    private RelativeLayout buttonRootLayout;

    /**
     * Title bar container that hideSearchView and showSearchView toggle together with the root
     * view.
     */
    protected ViewGroup mSearchTitleBar;

    /**
     * Search input. The handler reads its text to drop stale suggestion results, and its tag
     * carries the NO_USER_INPUT marker.
     */
    private SearchTopBar searchBar;
    /**
     * Label of the news tab; updateSearchTabs colors it by searchNews.
     */
    private TextView searchButton;

    /**
     * The search data manager
     */
    private SearchDataManager searchDataManager = null;

    private View titleBarDivider;
    /**
     * Container of the history and suggestion panels that showHistory shows or hides as a whole.
     */
    private View historyAndSuggest;

    /**
     * Load Data Layout
     */
    private LoadDataLayout loadDataLayout;

    /**
     * The suggestions list.
     */
    private ListView suggestList;

    /**
     * The suggestions data set.
     */
    private ArrayList<String> suggestions = new ArrayList<String>();

    /**
     * the suggestions adapter.
     */
    private SearchSuggestAdapter suggestAdapter;

    /**
     * History list with historyHeader as its first row, so onItemClick subtracts the header count
     * from tapped positions.
     */
    private ListView historyList;
    private SearchHistoryAdapter historyAdapter;

    /**
     * the item of current showing card.
     */
    private ViewGroup cardLayout = null;

    /**
     * the hot news items.
     */
    private ArrayList<News> newsResults = new ArrayList<News>();

    /**
     * the hot news list.
     */
    private ListView resultList;

    /**
     * resultListLayout.
     */
    private View resultListLayout;

    /**
     * hot news adapter.
     */
    private HotNewsAdapter hotAdapter;

    /**
     * the gesture detector.
     */
    private GestureDetector gestureDetector = null;

    /**
     * the search history items.
     */
    ArrayList<String> historyItems;

    /**
     * search was edited
     */
    public boolean mEdited = false;

    /**
     * the current item of showing card.
     */
    private int currentIndex = 0;

    /**
     * width of a card.
     */
    private int cardWidth;

    /**
     * height of a card.
     */
    private int cardHeight;

    /**
     * padding of a card.
     */
    private int cardPadding;

    /**
     * margin of a card.
     */
    private int cardMargin;

    /**
     * text color for day mode.
     */
    private int cardTextColor;

    /**
     * text color for night mode.
     */
    private int cardTextColorNight;

    /**
     * text margin of a card.
     */
    private int cardTextMargin;

    private HashMap<String, String> extraParams = new HashMap<String, String>();

    /**
     * Header rows added in setupViews. Each shifts list positions by one, so position 1 in the
     * history list is the first history entry.
     */
    private CommonListHeaderView hotHeader;
    private CommonListHeaderView historyHeader;
    /**
     * Backgrounds whose visibility stands for whether each panel is shown; onBackPressed checks
     * suggestListBg to decide whether Back only closes suggestions.
     */
    private View historyListBg;
    private View suggestListBg;

    /**
     * Flow对象
     */
    private Flow statisticFlow;

    /**
     * Bottom bar with back and more actions, made visible once news results are shown.
     */
    private DetailBottomBar bottomBar;

    /**
     * 统计相关
     */
    private StatsReporter eventLogger;

    /**
     * 当前view mode
     */
    private ThemeMode viewMode = null;

    /**
     * 是否搜索网页
     */
    boolean searchWeb = false;

    /**
     * 是否搜索新闻
     */
    boolean searchNews = true;

    /**
     * Main-thread handler that SearchDataManager posts results to and afterTextChanged posts the
     * delayed suggestion request to (code -1). Cases 1, 5 and 2 refill or clear the shared lists
     * before notifying adapters; case 6 handles request errors.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment is detached are dropped, so no view or
            // adapter is touched without an attached fragment.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // suggestion result
                    loadDataLayout.setStatus(11);
                    SuggestResult suggestResult = (SuggestResult) msg.obj;
                    String inputString = searchBar.getText();
                    // Results apply only when their query equals the current text. A late answer
                    // for "ne" that arrives after "new" was typed is ignored, and the list on
                    // screen stays as it was.
                    if (suggestResult != null && inputString != null
                            && inputString.equals(suggestResult.query)) {
                        ArrayList<String> datas = suggestResult.words;
                        // The list is emptied before refilling, so a null or empty word list
                        // leaves no suggestions and hides the panel below.
                        suggestions.clear();
                        if (datas != null && datas.size() > 0) {
                            for (int i = 0; i < datas.size(); i++) {
                                String data = datas.get(i);
                                suggestions.add(data);
                            }
                        }

                        // The keyword goes to the adapter before the panel is shown;
                        // updateSuggestVisibility would also refuse to show an empty list.
                        if (suggestions.size() > 0) {
                            suggestAdapter.setKeyword(inputString);

                            updateSuggestVisibility(true);
                            suggestAdapter.notifyDataSetChanged();
                        } else {
                            suggestAdapter.notifyDataSetChanged();
                            updateSuggestVisibility(false);
                        }
                    }
                    break;

                case 5:
                    // hot search result
                    loadDataLayout.setStatus(11);
                    // The new hot list replaces the old one whole; unlike the cached path in
                    // onActivityCreated, it is not cut to three items.
                    ArrayList<News> datas = (ArrayList<News>) msg.obj;
                    newsResults.clear();
                    newsResults.addAll(datas);

                    refreshAdapters();
                    // A fresh hot list returns the screen to the history view and closes
                    // suggestions, which also removes any result fragment.
                    showHistory(true);
                    updateSuggestVisibility(false);
                    break;

                case -1:
                    // 延迟获取联想，避免频繁获取联想
                    String searchString = searchBar.getText();
                    // The text is read when the delayed message fires, not when it was queued, so
                    // only the latest input is requested; blank text sends no request.
                    if (isNotBlank(searchString)) {
                        searchDataManager.requestSuggestions(searchString);

                    }
                    break;

                case 2:
                    // clear suggestions
                    suggestions.clear();
                    suggestAdapter.notifyDataSetChanged();
                    updateSuggestVisibility(false);
                    break;
                case 6:
                    // http error
                    if (msg.obj instanceof ServerException) {
                        loadDataLayout.setStatus(13);
                    } else if (msg.obj instanceof JsonDataErrorException) {
                        AppUtils.showMessage(R.string.json_data_error);
                    } else {
                        AppUtils.showMessage(R.string.network_exception);
                        loadDataLayout
                                .setStatus(11);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示历史
     *
     * @param status
     */
    private void showHistory(boolean status) {
        // With true, the panel is shown and the hot list is shown only when non-empty. History is
        // reloaded and cut to two entries, the tabs are shown, and any result fragment is removed.
        // With false, only the panel is hidden.
        if (status) {
            historyAndSuggest.setVisibility(View.VISIBLE);
            resultListLayout.setVisibility(newsResults.size() > 0 ? View.VISIBLE
                    : View.GONE);
            historyItems = searchDataManager.getHistory();
            if (historyItems.size() > 0) {
                // Reversing puts the last stored entries first before the cut to two: stored
                // history [a, b, c, d] reaches the adapter as [d, c].
                Collections.reverse(historyItems);
                if (historyItems.size() > 2) {
                    // Copied into a new ArrayList so the field holds its own list rather than a
                    // subList view of the reversed one.
                    historyItems = new ArrayList<String>(historyItems.subList(
                            0, 2));
                }
                historyAdapter.setData(historyItems);
                historyAdapter.setViewMode(viewMode);
                historyAdapter.notifyDataSetChanged();
                historyListBg.setVisibility(View.VISIBLE);
            } else {
                historyListBg.setVisibility(View.GONE);
            }
            buttonRootLayout.setVisibility(View.VISIBLE);
            // Going back to the history view discards the previous news results, so the next news
            // query adds a fresh fragment.
            removeSearchResult();
        } else {
            historyAndSuggest.setVisibility(View.GONE);
        }
    }

    private void removeSearchResult() {
        SearchResultFragment fragment = getSearchResultFragment();
        // commitAllowingStateLoss lets the removal run even after the activity has saved its
        // state.
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the card index stored by onSaveInstanceState under the same key.
        if (savedInstanceState != null
                && savedInstanceState.containsKey("current_index")) {
            currentIndex = savedInstanceState.getInt("current_index");
        }
        registerEventBus();
        registerCoverReceiver();

        // The manager gets this fragment's handler, which is how every fetched result reaches
        // handleMessage; setupViews reads history from it, so it must exist before onCreateView.
        searchDataManager = new SearchDataManager(mContext, handler);
        eventLogger = StatsManager.getInstance();
        NewsStatistics.getInstance().logEvent("search",
                "show", null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ArrayList<News> datas = searchDataManager.getCachedHotNews();
        // An empty cache triggers a network load. Otherwise at most three cached items are shown
        // without a request: a cache of five shows its first three.
        if (datas.size() == 0) {
            loadHotSearch();
        } else {
            loadDataLayout.setStatus(11);
            if (datas.size() > 3) {
                datas = new ArrayList<News>(datas.subList(0, 3));
            }
            newsResults.addAll(datas);
            refreshAdapters();
            showHistory(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated once and kept across view recreation, while setupViews runs again
        // each time and re-finds every view.
        if (mViewGroup == null) {
            mViewGroup = (ViewGroup) inflater.inflate(R.layout.search_main,
                    null);
        }

        // 收回键盘
        mViewGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (AppUtils.isInputMethodActive(getActivity())) {
                    AppUtils.hideSoftInput(getActivity());
                }
                // Returning false leaves the touch unconsumed, so child views still receive it
                // after the keyboard is hidden.
                return false;
            }
        });

        setupViews();
        return mViewGroup;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a statistics flow that onPause completes and clears, so each resume-to-pause span
        // gets its own flow.
        statisticFlow = UbcStatistics.beginFlow("366",
                4);
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Called from onDestroy to undo the EventBus and receiver registrations made in onCreate.
     */
    private void unregisterAll() {
        EventBus.getDefault().unregister(this);
        if (coverReceiver != null) {
            mContext.unregisterReceiver(coverReceiver);
        }
    }

    private void hideSearchView() {
        // Hides the title bar and the whole view but leaves the activity running, unlike
        // cancelSearch.
        mSearchTitleBar.setVisibility(View.GONE);
        getView().setVisibility(View.GONE);
    }

    private void cancelSearch() {
        // Closes the screen through exitSearch, which hides suggestions and the keyboard before
        // finishing the activity.
        exitSearch();
    }

    private void showSearchView() {
        getView().setVisibility(View.VISIBLE);
        mSearchTitleBar.setVisibility(View.VISIBLE);

        // The Handler is created on the main thread, since EventBus delivers the visibility event
        // there, so the hot-news reload runs 250 ms later on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        }, 250);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent event) {
        // updateViewMode does nothing when the stored mode already matches, so repeated events are
        // cheap.
        updateViewMode();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SearchHistoryRemovedEvent event) {
        // Only the stored history changes here; the visible list is rebuilt the next time
        // showHistory runs.
        searchDataManager.removeHistory(event.keyword);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SearchVisibilityEvent event) {
        // 1: show, 2: cancel, 3: hide
        switch (event.action) {
            case 1: {
                showSearchView();
                break;
            }

            case 2: {
                cancelSearch();
                break;
            }

            case 3:
                hideSearchView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The flow gets its source info just before it ends. It is then set to null, so a second
        // pause without a resume does not end it again.
        if (statisticFlow != null) {
            statisticFlow.setValue(NewsStatistics.getInstance().buildSourceInfo("search",
                    null, "search", null, null));
            statisticFlow.end();
            statisticFlow = null;
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        // Hides the suggestion panel whenever the fragment stops, and shows the tabs again if no
        // result fragment exists.
        updateSuggestVisibility(false);
    }

    private void loadHotSearch() {
        // Status 10 is set only when nothing is on screen, with cardLayout gone and no hot news,
        // so a reload keeps current content visible. The answer comes back as handler message 5 or
        // 6.
        if ((cardLayout.getVisibility() == View.GONE)
                && newsResults.size() <= 0) {
            loadDataLayout.setStatus(10);
        }
        searchDataManager.requestHotSearch();
    }

    /**
     * update all views according to view mode.
     */
    private void updateViewMode() {
        ThemeMode newViewMode = searchDataManager.getViewMode();
        // viewMode starts as null, so the first call from setupViews always applies a theme; after
        // that a call with the same mode changes nothing.
        if (newViewMode != viewMode) {
            viewMode = newViewMode;

            searchBar.setupViewMode(newViewMode);

            // Every mode other than LIGHT gets the night resources.
            if (newViewMode == ThemeMode.LIGHT) {
                mViewGroup.setBackgroundResource(R.color.common_bg);
                buttonRoot.setBackgroundResource(R.color.title_bar_bg_day);
                titleBarDivider
                        .setBackgroundResource(R.drawable.title_bar_divider_day);
                checkboxDivider.setBackgroundResource(R.color.day_local_search_c2);
                suggestListBg.setBackgroundColor(mContext.getResources().getColor(
                        R.color.setting_list_bg_day));
                historyHeader.setViewMode(newViewMode);
                historyListBg.setBackgroundColor(mContext.getResources().getColor(
                        R.color.setting_list_bg_day));
                hotHeader.setViewMode(newViewMode);
                resultListLayout.setBackgroundColor(mContext.getResources().getColor(
                        R.color.setting_list_bg_day));
                historyList.setBackgroundResource(R.color.transparent);
                bottomBar.setDayTheme();
            } else {
                mViewGroup.setBackgroundResource(R.color.common_bg_night);
                buttonRoot.setBackgroundResource(R.color.title_bar_bg_night);
                titleBarDivider
                        .setBackgroundResource(R.drawable.title_bar_divider_night);
                checkboxDivider.setBackgroundResource(R.color.night_local_search_c2);
                hotHeader.setViewMode(newViewMode);
                resultListLayout
                        .setBackgroundColor(
                                mContext.getResources().getColor(
                                        R.color.setting_list_bg_night));
                suggestListBg.setBackgroundColor(mContext.getResources().getColor(
                        R.color.setting_list_bg_night));
                historyHeader.setViewMode(newViewMode);
                historyListBg.setBackgroundColor(mContext.getResources().getColor(
                        R.color.setting_list_bg_night));
                bottomBar.setNightTheme();
            }
            // Shared tail for both themes: the tabs and all three adapters get the new mode, then
            // they are notified so visible rows redraw.
            updateSearchTabs();
            suggestAdapter.setViewMode(viewMode);
            historyAdapter.setViewMode(viewMode);
            hotAdapter.setViewMode(viewMode);

            historyAdapter.notifyDataSetChanged();
            suggestAdapter.notifyDataSetChanged();
            loadDataLayout.setViewMode(newViewMode);
            hotAdapter.notifyDataSetChanged();
            refreshAdapters();

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        String inputNoUser = (String) searchBar.getTag();
        // Any tag other than NO_USER_INPUT, including null or empty, counts as user input.
        if (TextUtils2.isNullOrEmpty(inputNoUser) || !NO_USER_INPUT.equals(inputNoUser)) {
            String inputString = s.toString();
            // Clearing the text, or leaving only spaces, brings the history view back.
            if (inputString.trim().length() <= 0) {
                showHistory(true);
            }
            // enable suggestion after user input changes.
            if (handler != null) {
                // Removing the pending request first makes this a debounce: typing "a" then "ab"
                // within 100 ms requests suggestions only for "ab". The null check covers the
                // handler being cleared in onDestroy.
                handler.removeMessages(-1);
            }

            suggestAdapter.setKeyword(inputString);

            // Blank text empties the suggestions at once instead of waiting for a request.
            if (isNotBlank(inputString) && handler != null) {
                handler.sendMessageDelayed(handler
                        .obtainMessage(-1), 100);
            } else {
                suggestions.clear();
                updateSuggestVisibility(false);
                suggestAdapter.notifyDataSetChanged();
            }
        } else {
            // Clearing the tag means only the first text change after openNewsResults is skipped.
            searchBar.setTag("");
        }
    }

    /**
     * 为网页和新闻添加选中与未选中的背景和文字
     */
    private void updateSearchTabs() {
        // Each tab gets the selected drawable and color when its flag is set and the unselected
        // ones otherwise, from the day or night set.
        if (viewMode == ThemeMode.LIGHT) {
            baiduIcon.setBackgroundResource(searchWeb
                    ? R.drawable.search_tab_yes : R.drawable.search_tab_no_selector);
            newsIcon.setBackgroundResource(searchNews
                    ? R.drawable.search_tab_yes : R.drawable.search_tab_no_selector);
            searchBaiduText.setTextColor(
                    mContext.getResources().getColor(searchWeb
                    ? R.color.day_local_search_c7 : R.color.day_local_search_c6));
            searchButton.setTextColor(
                    mContext.getResources().getColor(searchNews
                    ? R.color.day_local_search_c7 : R.color.day_local_search_c6));
        } else {
            baiduIcon.setBackgroundResource(searchWeb
                    ? R.drawable.search_tab_yes_night
                    : R.drawable.search_tab_no_night_selector);
            newsIcon.setBackgroundResource(searchNews
                    ? R.drawable.search_tab_yes_night
                    : R.drawable.search_tab_no_night_selector);
            searchBaiduText.setTextColor(
                    mContext.getResources().getColor(searchWeb
                            ? R.color.night_local_search_c7 : R.color.night_local_search_c6));
            searchButton.setTextColor(
                    mContext.getResources().getColor(searchNews
                            ? R.color.night_local_search_c7 : R.color.night_local_search_c6));
        }
    }

    @Override
    public void onClick(View v) {
        // After any tab click exactly one of searchWeb and searchNews is true; news search is the
        // starting choice.
        if (v == webLayer) {
            searchWeb = true;
            searchNews = false;
            updateSearchTabs();
        } else if (v == newsLayer) {
            searchNews = true;
            searchWeb = false;
            updateSearchTabs();
        }
    }

    private void exitSearch() {
        updateSuggestVisibility(false);
        // Suggestions and the keyboard go away before close finishes the activity.
        AppUtils.hideSoftInput(getActivity());
        close();
    }

    public void close() {
        // Reports the cancel event, then finishes with a slide-out animation.
        // overridePendingTransition right after finish sets the exit animation.
        eventLogger.report("searchcancel");
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.out_staying, R.anim.out_to_right);
    }

    /**
     * To filter the the items which has images.
     *
     * @param SearchNewsItems
     * @return All of the News contain image
     */
    protected ArrayList<News> getHasImageItmes(
            ArrayList<News> SearchNewsItems) {
        // Keeps the items with at least one image, in their original order.
        ArrayList<News> news = new ArrayList<News>();
        for (News n : SearchNewsItems) {
            if (n.images.size() > 0) {
                news.add(n);
            }
        }
        return news;
    }

    private static boolean isNotBlank(String str) {
        // False for text that AppUtils.isEmpty rejects and for whitespace-only text such as "  ".
        return !AppUtils.isEmpty(str) && !AppUtils.isEmpty(str.trim());
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {

        // The keyboard is hidden for a tap in any of the three lists before the tap is handled.
        AppUtils.hideSoftInput(getActivity());
        // 点击搜索联想词
        if (l == suggestList) {
            // Suggestions respond only while the list is on screen, and the position is shifted by
            // any header rows.
            if ((l instanceof ListView) && suggestList.isShown()) {
                position = position - suggestList.getHeaderViewsCount();

                if (position >= 0 && position <= suggestions.size()) {
                    String strHint = suggestions.get(position);

                    submitQuery(strHint);
                }
            }
        } else if (l == historyList) {// 点击搜索历史
            // With the history header as row 0, tapping the first entry gives position 1, which
            // becomes index 0, the newest shown entry.
            position = position - historyList.getHeaderViewsCount();
            if (position >= 0 && position >= 0
                    && position < historyItems.size()) {
                String keyWord = historyItems.get(position);
                submitQuery(keyWord);
            }
        } else if (l == resultList) {// 点击热搜词
            // Tapping the hot header gives position -1 after the shift, which returns without
            // doing anything.
            position = position - resultList.getHeaderViewsCount();
            boolean validPosition = position >= 0
                    && position < newsResults.size();
            if (!validPosition) {
                return;
            }
            News news = newsResults.get(position);
            // The click is logged with the item's position and fields before the detail page
            // opens.
            searchDataManager.logHotNewsClick(position, news.newsId,
                    news.newsType, news.url, news.site,
                    news.ext);
            openNewsDetail(news, position);
        }
    }

    private void submitQuery(String query) {
        // An empty query only shows a message and is not recorded.
        if (TextUtils.isEmpty(query)) {
            AppUtils.showMessage(R.string.search_key_empty);
            return;
        }

        // Web mode keeps the tabs and any suggestions visible and opens a browser page. News mode
        // hides both, shows results in this screen and switches the bar to its cancel button.
        if (searchWeb) {
            updateSuggestVisibility(true);
            buttonRootLayout.setVisibility(View.VISIBLE);
            searchBaidu(query);
            StatHelper2.onEvent(mContext, "SEARCH_CLICK", "新闻搜索", "搜网页");
        } else if (searchNews) {
            updateSuggestVisibility(false);
            buttonRootLayout.setVisibility(View.GONE);
            openNewsResults(query);
            searchBar.showCancelButton();
            StatHelper2.onEvent(mContext, "SEARCH_CLICK", "新闻搜索", "搜新闻");
        }

        // The query is recorded for either mode; the history panel shows it the next time
        // showHistory runs.
        searchDataManager.addHistory(query);
    }

    public void searchBaidu(String strHint) {
        searchDataManager.recordWebSearch(strHint);
        // An empty query opens the home URL. Otherwise the query is appended after the home URL
        // and "/s?word=", so "news" becomes the home URL followed by /s?word=news.
        String url = (!TextUtils.isEmpty(strHint)) ? (UrlConstants.getHomeUrl() + "/s?word=" + strHint)
                : UrlConstants.getHomeUrl();
        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("open_from",
                27);
        getActivity().startActivity(intent);
        NewsStatistics.getInstance().logEvent("search",
                "web", strHint);
    }

    /**
     * Open the detail page of news.
     *
     * @param news the news which user clicked.
     */
    private void openNewsDetail(News news, int index) {
        // The detail page gets the tapped item and all items after it, starting at index 0.
        // Tapping item 1 of three hot items passes [item1, item2].
        if (news == null) {
            return;
        }
        Intent intent = new Intent(mContext, NewsDetailActivity.class);
        intent.putExtra("news_from",
                4);
        intent.putExtra("news_type", news.newsType);
        intent.putExtra("topic_name",
                news.title);

        // add the detail news and all of the news after
        // the detail news to intent
        ArrayList<News> hotNewsList = new ArrayList<News>(
                newsResults.size());
        for (News hotNews : newsResults.subList(index, newsResults.size())) {
            hotNewsList.add(hotNews);
        }
        intent.putExtra("news_list", hotNewsList);
        intent.putExtra("index_in_list", 0);
        intent.putExtra("from_hotword", true);
        // The slide-in animation is applied right after the start request so the new page enters
        // from the right.
        AppUtils.startActivitySafely(getActivity(), intent);
        getActivity().overridePendingTransition(R.anim.in_from_right,
                R.anim.stay);
        NewsStatistics.getInstance().logEvent("search",
                "click", news.title);
    }

    private void openNewsResults(String query) {
        eventLogger.report("searchnews");
        SearchResultFragment fragment = (SearchResultFragment) getChildFragmentManager()
                .findFragmentByTag(TAG_SEARCH_RESULT);

        // The tag must be set before the text, so the text change this causes does not start a
        // suggestion request.
        searchBar.setTag(NO_USER_INPUT);
        searchBar.setSearchText(query);
        // The first news query adds the result fragment into the content container; later ones
        // reuse it through doSearch until showHistory removes it.
        if (fragment == null) {
            fragment = SearchResultFragment.newInstance(query,
                    4);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.rl_search_content, fragment, TAG_SEARCH_RESULT)
                    .commitAllowingStateLoss();
        } else {
            fragment.doSearch(query);
        }
        // Results replace the history panel, the tabs are hidden, and the bottom bar appears for
        // back and more actions.
        showHistory(false);
        buttonRootLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        NewsStatistics.getInstance().logEvent("search",
                "news", query);
    }

    private SearchResultFragment getSearchResultFragment() {
        return (SearchResultFragment) getChildFragmentManager().findFragmentByTag(TAG_SEARCH_RESULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;

            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key that onCreate reads back.
        outState.putInt("current_index", currentIndex);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding network requests tagged "tag_search" before the lists are cleared.
        NewsHttpUtils.cancel("tag_search");
        unregisterAll();

        suggestions.clear();
        newsResults.clear();

        // With the handler cleared, afterTextChanged's null checks stop any further delayed
        // suggestion requests.
        handler = null;
    }

    private void refreshAdapters() {
        // Called after any of the shared lists changes, so all three lists redraw from the current
        // data.
        refreshLayout();

        historyAdapter.notifyDataSetChanged();
        suggestAdapter.notifyDataSetChanged();
        hotAdapter.notifyDataSetChanged();
    }


    /**
     * refresh the layout when current item of card changes
     */
    private void refreshLayout() {
    }

    /**
     * setup all of the views.
     */
    protected void setupViews() {
        // Runs on every onCreateView. It finds views, wires listeners, builds adapters, measures
        // card sizes, then applies the theme and focuses input, and relies on searchDataManager
        // from onCreate.
        buttonRoot = (ViewGroup) mViewGroup.findViewById(R.id.button_root);
        historyAndSuggest = mViewGroup.findViewById(R.id.search_history_and_suggest);

        newsLayer = (LinearLayout) mViewGroup.findViewById(R.id.search_news_layer);
        webLayer = (LinearLayout) mViewGroup.findViewById(R.id.search_web_layer);
        newsLayer.setOnClickListener(this);
        webLayer.setOnClickListener(this);
        searchBaiduText = (TextView) mViewGroup.findViewById(R.id.search_baidu);
        searchButton = (TextView) mViewGroup.findViewById(R.id.search_button);
        baiduIcon = (ImageView) mViewGroup.findViewById(R.id.img_baidu);
        newsIcon = (ImageView) mViewGroup.findViewById(R.id.img_news);
        checkboxDivider = mViewGroup.findViewById(R.id.search_checkbox_divider);
        searchBar = (SearchTopBar) mViewGroup.findViewById(R.id.search_bar_search_main);
        // Same id as buttonRoot; this reference is the one whose visibility the search flow
        // toggles.
        buttonRootLayout = (RelativeLayout) ViewUtils.findView(mViewGroup, R.id.button_root);
        searchBar.setSearchTopBarType(2);
        searchBar.setHint(ResourceUtil.getString(R.string.local_search_tip_hint));
        searchBar.setOnSearchTopBarClickListener(new SearchTopBar.SearchTopBarListener() {
            @Override
            public void onClearClick() {
                showHistory(true);
                AppUtils.showSoftInput(getActivity());
            }

            @Override
            public void onCancelClick(boolean isEdited) {
                // When the bar reports it was edited, the button closes the screen; otherwise it
                // submits the current text as a query.
                if (isEdited) {
                    cancelSearch();
                } else {
                    AppUtils.hideSoftInput(getActivity());
                    String search = searchBar.getText();
                    submitQuery(search);
                }
            }

            @Override
            public void onEditClick() {
                // The debug line runs only when the bar is empty; the keyboard opens either way.
                if (TextUtils.isEmpty(searchBar.getText()))
                    Logger.debug(TAG, "onClick");
                AppUtils.showSoftInput(getActivity());
            }
        });
        // This fragment is both the text watcher and the editor-action listener, so typing and the
        // keyboard's search key come back here.
        searchBar.addTextWatcher(this);
        searchBar.setOnEditorActionListener(this);

        cardLayout = (ViewGroup) mViewGroup.findViewById(R.id.card_layout);

        hotAdapter = new HotNewsAdapter(mContext, newsResults);

        mSearchTitleBar = (ViewGroup) mViewGroup.findViewById(R.id.title_search_bar_layout);
        titleBarDivider = mViewGroup.findViewById(R.id.title_bar_divider);

        resultListLayout = mViewGroup.findViewById(R.id.search_result_list_layout);

        resultList = (ListView) mViewGroup.findViewById(R.id.search_result_list);
        hotHeader = (CommonListHeaderView) getLayoutInflater().inflate(
                R.layout.common_list_header_view, null);
        hotHeader.setHeaderText(getString(R.string.search_search_news_hot));
        // The header is added before setAdapter, which older Android versions of ListView require.
        resultList.addHeaderView(hotHeader);
        resultList.setAdapter(hotAdapter);
        resultList.setOnItemClickListener(this);
        resultList.setBackgroundResource(R.color.transparent);
        refreshLayout();

        cardPadding = mContext.getResources().getDimensionPixelSize(
                R.dimen.search_card_padding);
        cardMargin = mContext.getResources().getDimensionPixelSize(
                R.dimen.search_card_margin);
        // Three card columns share the width left after two margins and two paddings. For example,
        // 1080 px wide with margin 20 and padding 10 gives (1080 - 40 - 20) / 3 = 340 px.
        cardWidth = (AppUtils.getScreenWidth(mContext) - cardMargin * 2 - cardPadding * 2) / 3;

        // The height left after the status offset, search box, bottom margin, title bar and 23
        // paddings (one per gap between 24 rows) is split into 24 rows. With 1920 px, 75, 150, 30,
        // 150 and padding 10, that gives 1285 / 24 = 53 px after integer division.
        cardHeight = (AppUtils.getScreenHeight(mContext)
                - AppUtils.dpToPx(mContext, 25)
                - mContext.getResources().getDimensionPixelSize(R.dimen.search_box_layout_height)
                - mContext.getResources().getDimensionPixelSize(R.dimen.search_card_margin_bottom)
                - mContext.getResources().getDimensionPixelSize(R.dimen.title_bar_layout_height) - cardPadding * 23) / 24;

        cardTextColor = mContext.getResources().getColor(
                R.color.search_card_text_color);
        cardTextColorNight = mContext.getResources().getColor(
                R.color.search_card_text_color_night);
        cardTextMargin = mContext.getResources().getDimensionPixelSize(
                R.dimen.search_card_text_margin);

        loadDataLayout = (LoadDataLayout) mViewGroup
                .findViewById(R.id.loadDataView);
        loadDataLayout.setBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button on the loading layout requests hot news again.
                loadHotSearch();
            }
        });

        // initialize suggestions list adapter.
        suggestListBg = mViewGroup.findViewById(R.id.search_suggest_list_bg);
        suggestList = (ListView) mViewGroup.findViewById(R.id.search_suggest_list);
        suggestList.setOnItemClickListener(this);

        suggestAdapter = new SearchSuggestAdapter(mContext,
                suggestions);
        suggestList.setAdapter(suggestAdapter);
        suggestList.setBackgroundResource(R.color.transparent);

        historyList = (ListView) mViewGroup.findViewById(R.id.search_history_list);

        historyListBg = mViewGroup.findViewById(R.id.search_history_list_bg);

        // The adapter starts with the full stored history; showHistory a few lines below replaces
        // it with the newest two entries.
        ArrayList<String> datas = searchDataManager.getHistory();

        historyAdapter = new SearchHistoryAdapter(mContext,
                datas);

        historyHeader = (CommonListHeaderView) getLayoutInflater().inflate(
                R.layout.common_list_header_view, null);
        historyHeader.setHeaderText(getString(R.string.search_search_history));
        historyHeader.setHeaderRightText(getString(R.string.clear_search_history_all));
        historyHeader.getHeaderRightText().setTypeface(null, Typeface.NORMAL);
        historyHeader.getHeaderRightText().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clears stored history and gives the adapter the now-empty list;
                        // showHistory then hides the history background because no entries remain.
                        searchDataManager.clearHistory();
                        historyAdapter.setData(searchDataManager.getHistory());

                        showHistory(true);
                    }
                });

        historyList.addHeaderView(historyHeader);
        historyList.setAdapter(historyAdapter);
        showHistory(true);
        // 键盘自动弹出
        historyList.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.showSoftInput(getActivity());
            }
        }, 400);
        historyList.setOnItemClickListener(this);

        // initialize the gesture listener
        gestureDetector = new GestureDetector(this);

        // Comment, collect and share are hidden, leaving the back and more actions that
        // bottomBarClientListener handles.
        bottomBar = (DetailBottomBar) ViewUtils.findView(mViewGroup,
                R.id.bottom_bar);
        bottomBar.setUseToPage(2);
        bottomBar.hideCommentLayout();
        bottomBar.hideCollectButton();
        bottomBar.hideShareButton();
        bottomBar.updateTheme();
        bottomBar.setBottomBarClickListener(bottomBarClientListener);

        // Runs after every view it restyles is assigned. Because viewMode survives view
        // recreation, a rerun with an unchanged mode does nothing.
        updateViewMode();
        searchBar.focusInput();
    }

    protected void startRefresh() {
        // Reloads hot news; showSearchView calls this after its 250 ms delay.
        loadHotSearch();

    }

    public DetailBottomBar.BottomBarClickListener bottomBarClientListener = new DetailBottomBar.BottomBarClickListener() {
        @Override
        protected void onBack() {

            // Finishes the activity directly, without the cancel report and slide animation that
            // close adds.
            getActivity().finish();
        }

        @Override
        protected void onMore() {
            bottomBar.showDefaultMorePanel();
        }
    };

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // The index is saved in onSaveInstanceState and restored in onCreate.
        currentIndex = index;
        refreshLayout();
    }

    /**
     * Returns true when Back was consumed. An open suggestion panel closes first; otherwise the
     * bottom bar may handle it; failing both, the screen closes and false is returned.
     */
    public boolean onBackPressed() {
        if (suggestListBg.getVisibility() == View.VISIBLE) {
            updateSuggestVisibility(false);
        } else if (bottomBar == null
                || !bottomBar.handleBackPress()) {
            close();
            return false;
        }

        return true;
    }

    private void updateSuggestVisibility(boolean show) {
        // The panel shows only when asked and non-empty; a show request with no suggestions hides
        // it.
        if (show && suggestions.size() > 0) {
            suggestListBg.setVisibility(View.VISIBLE);
        } else {
            suggestListBg.setVisibility(View.GONE);
        }

        // With no result fragment present, the tabs are shown again on every call.
        if (getSearchResultFragment() == null) {
            buttonRootLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On gaining focus, non-empty text reopens suggestions if any exist, and empty text shows
        // history; losing focus changes nothing.
        if (hasFocus && searchBar != null) {
            if (!TextUtils.isEmpty(searchBar.getText())) {
                updateSuggestVisibility(true);
            } else {
                showHistory(true);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action submits. True is returned for every action, so other
        // actions are consumed too.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            AppUtils.hideSoftInput(getActivity());
            String query = v.getText().toString();
            submitQuery(query);
        }

        return true;
    }

    /**
     * Placement of one card in the grid: column and row of its top-left cell, how many cells it
     * spans each way, its color string and its text size.
     */
    private static final class SearchCard {
        public int column;
        public int row;
        public int columnSpan;
        public int rowSpan;
        public String color;
        public int textSize;

        SearchCard(int column, int row, int columnSpan, int rowSpan,
                   String color, int textSize) {
            this.column = column;
            this.row = row;
            this.columnSpan = columnSpan;
            this.rowSpan = rowSpan;
            this.color = color;
            this.textSize = textSize;
        }
    }

    private BroadcastReceiver coverReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private void registerCoverReceiver() {
        // Any exception during registration is caught and ignored, so onCreate continues without
        // the receiver.
        try {
            IntentFilter filter = new IntentFilter("com.baidu.news.action.cover_updated");
            mContext.registerReceiver(coverReceiver, filter);
        } catch (Exception e) {
            return;
        }
    }

    public void hideLeftKeymethod() {
        // Finishes the screen through exitSearch, then asks for the keyboard to be hidden once
        // more.
        exitSearch();
        AppUtils.hideSoftInput(getActivity());
    }

}
