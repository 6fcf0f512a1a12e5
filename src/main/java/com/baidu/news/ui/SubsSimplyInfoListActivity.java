/*
 * Shows one channel's journal as a pull-to-refresh news list. A logo and date row and an optional
 * lead story sit above the items, and a load-more footer sits below them. onCreate reads the
 * navigate item from the intent and builds a JournalController around a main-thread Handler; the
 * numbered messages on that handler fill newsList, switch the LoadDataLayout status and update the
 * footer. Pulling down reloads the journal, and reaching the end of the list asks the controller
 * for the next page, with the footer's progress image serving as the in-flight flag. Taps open a
 * browser or detail screen, and onResume and view-mode events reapply the day or night theme.
 */
package com.baidu.news.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.loading.LoadDataLayout;
import com.baidu.fresco.PauseOnScrollListener;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.SubscribeBar;
import com.baidu.news.detail.ui.component.DetailBottomBar;
import com.baidu.news.events.DataChangedEvent2;
import com.baidu.news.events.RefreshRequestEvent;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.home.BaseGestureActivity;
import com.baidu.news.home.component.StatusBarUtils;
import com.baidu.news.model.Journal;
import com.baidu.news.model.JournalColumn;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.showstate.ShowStateManager;
import com.baidu.news.manager.AppManager;
import com.baidu.news.manager.SubscribeManager;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.events.SubscribeChangedEvent;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity for subscribe's news list
 */
public class SubsSimplyInfoListActivity extends BaseGestureActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * jid
     */
    public static final String KEY_JOURNAL_ID = "journal_id";

    public static final String KEY_SOURCE_ID = "source_id";

    /**
     * name
     */
    public static final String KEY_NAME = "source_name";

    /**
     * 百家
     */
    public static final String KEY_FROM_BAIJIA = "from_baijia";

    public static final String KEY_FROM_HISTORY = "from_history";

    /**
     * 新闻人
     */
    public static final String KEY_FROM = "from_newsman";

    /**
     * When this extra is present, its value and the KEY_NEWSMAN_CATEGRAY extra are read together
     * in readIntentExtras.
     */
    public static final String KEY_NEWSMAN_ID = "newsman_id";

    public static final String KEY_NEWSMAN_CATEGRAY = "category";

    /**
     * 从新闻人来的，包括榜单和新闻人
     */
    public static final String FROM_MEDIA_RANK = "a";
    /**
     * FROM_MEDIA_RANK and FROM_NEWSMAN are compared with the KEY_FROM extra to choose sourceId;
     * any other value leaves sourceId as the empty string.
     */
    public static final String FROM_NEWSMAN = "b";

    /**
     * isCreate is passed as the third NewsListAdapter constructor argument in onCreate; notCreate
     * is its counterpart value.
     */
    public static final int isCreate = 1;
    public static final int notCreate = 0;

    // title
    private SubscribeBar subscribeBar = null;

    // 导航栏
    private DetailBottomBar bottomBar;

    /**
     * These views live inside journalLogoLayout, the first, non-selectable list header. logoTitle
     * and logoImage share the slot, and showLogoImage hides the title once an image logo is known.
     */
    private LinearLayout journalLogoLayout = null;
    private SimpleDraweeView logoImage = null;
    private TextView logoTitle = null;
    private TextView logoDate = null;
    private View logoDivider = null;

    /**
     * Lead-story header views. updateHeader hides headerLayout first and shows it only when the
     * journal carries header news; a click on it opens that story through onClick.
     */
    private View headerView = null;
    private LinearLayout headerLayout = null;
    private ImageView headerBgIcon = null;
    private SimpleDraweeView headerImage = null;
    private TextView headerTitle = null;
    private TextView headerSummary = null;

    /**
     * A visible footerProgress marks a load-more request in flight, and loadMore checks it before
     * sending another request.
     */
    private TextView footerText = null;
    private View footerView = null;
    private ImageView footerProgress = null;

    /**
     * initViews sets status 10 and content-filled paths set 11. The empty-data paths set 14
     * together with a button listener that returns to 10 and reloads.
     */
    private LoadDataLayout loadDataLayout;
    /**
     * Set from the KEY_FROM_BAIJIA extra and read only by setupSubscribeBar.
     */
    private boolean fromBaijia = false;
    /**
     * 来源频道标识
     */
    private String sourceId = "";

    /**
     * Used for the subscription check in onCreate and for the subscribe action in the bar
     * listener.
     */
    private SubscribeManager subscribeManager;

    /**
     * 数据控制类
     */
    private JournalController journalController = null;

    /**
     * 列表视图容器
     */
    private PullToRefreshListView pullRefreshList = null;

    /**
     * 列表视图
     */
    private ListView listView = null;

    /**
     * 列表加载滚动控制
     */
    private PauseOnScrollListener scrollListener = null;

    /**
     * UI更新Handler
     */
    private Handler handler = null;

    /**
     * 列表数据适配器
     */
    private NewsListAdapter<News> adapter = null;

    /**
     * 数据源
     */
    private ArrayList<News> newsList = new ArrayList<News>();

    /**
     * 杂志数据
     */
    private Journal journalData = null;

    /**
     * 选中的NewsId
     */
    private String selectedNewsId = null;

    /**
     * Channel id taken from the navigate item. readIntentExtras succeeds only when it is
     * non-empty, and it is sent with every journal, load-more and subscribe-status request.
     */
    private String navSid = null;
    /**
     * Channel name, used for the bar and logo titles, the browser intent and click logging, and
     * given to the controller. An empty name falls back to a string resource for the titles.
     */
    private String topicName = null;

    private String newsmanId = null;
    private String category = null;

    /**
     * Root body view, recolored in applyViewMode along with the list.
     */
    private View subsBody = null;

    /**
     * 该页面订阅的导航项
     */
    private NavigateItem navigateItem;

    /**
     * Both are written by onScroll and compared in onScrollStateChanged; the end of the list is
     * reached when lastVisibleEnd equals totalItemCount.
     */
    private int totalItemCount = 0;
    private int lastVisibleEnd = 0;

    private boolean isInitialized = false;

    /**
     * Starts true. updateLoadStatus_helper sets it from the size of the first column (more than 20
     * entries means true), and each load-more reply sets it from arg1, where 1 means more pages.
     */
    private boolean hasMore = true;

    /**
     * False during a touch scroll or a fling and true once the list is idle; only
     * onScrollStateChanged writes and reads it.
     */
    private volatile boolean isScrollIdle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.subs_simply_info_list_layout);

        // st and st1 time the two halves of onCreate for the debug log only.
        long st = System.currentTimeMillis();
        // 初始化UI资源
        initViews();
        // The handler must exist before the JournalController is constructed, because the
        // controller receives it and its replies come back through handleMessage.
        initHandler();

        // Register Activity Class to EventBus
        EventBus.getDefault().register(this);

        // 接收传递数据
        if (!readIntentExtras()) {
            // 显示提示信息
            AppUtils.showMessage(Integer.valueOf(R.string.sub_journal_id_not_exits));
            // 返回上级窗体
            finish();
        }

        // Runs after readIntentExtras, so fromBaijia is already set.
        setupSubscribeBar();
        subscribeManager = (SubscribeManager) AppManager.getInstance();

        // 控制数据
        journalController = new JournalController(getApplicationContext(), handler, topicName);

        // 初始化适配器
        adapter = new NewsListAdapter<News>(this, newsList, isCreate);
        // Starts the adapter out of edit mode.
        adapter.onEditModeChanged(false);

        // The header is added before setAdapter. The footer is added as not selectable, so taps on
        // it are not reported as item clicks.
        // The journal's logo, title and date head the list, above its header news.
        listView.addHeaderView(journalLogoLayout, null, false);
        // This header is selectable, but onItemClick discards any position before the first news
        // item; taps on its content go to headerLayout's own click listener and onClick.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView, null, false);
        // onItemClick subtracts getHeaderViewsCount (two here) to map a list position back to a
        // newsList index.
        listView.setAdapter(adapter);
        // A transparent selector removes the default press highlight on rows.
        listView.setSelector(R.drawable.transparent);

        // 初始化UI数据
        String title = TextUtils.isEmpty(topicName) ? getString(R.string.journalTitle)
                : topicName;
        // The same title shows in the bar and in the logo row until an image logo replaces the
        // latter.
        subscribeBar.setTitle(title);
        logoTitle.setText(title);
        // The label under the pull-down header comes from the controller, and onPullDownToRefresh
        // refreshes it on every pull.
        pullRefreshList.setLastUpdatedLabel(journalController.getLastUpdateLabel());
        Logger.debug("Subscribe", "oncreate time0:" + (System.currentTimeMillis() - st));
        long st1 = System.currentTimeMillis();

        // Set from the local subscription check. Because it runs after setupSubscribeBar, this is
        // the value shown for Baijia entries as well.
        subscribeBar.setOperate(!subscribeManager.isSubscribed(navigateItem));
        // Asks the controller about the subscription status of navSid; any outcome is delivered
        // through the handler.
        requestSubscribeStatus();
        Logger.debug("Subscribe", "oncreate time1:" + (System.currentTimeMillis() - st1));
    }

    @Override
    public void onResume() {
        // Reapplying the theme on each resume picks up a day/night or font-size change made while
        // another screen was in front.
        super.onResume();
        applyViewMode();
    }

    private void setupSubscribeBar() {
        // For Baijia entries the operate button starts off; onCreate sets it again shortly after
        // from the subscription check.
        if (fromBaijia) {
            subscribeBar.setOperate(false);
        }
    }

    /**
     * 初始化Handler
     */
    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // A no-argument Handler binds to the thread that creates it, which here is the UI thread
        // in onCreate. Code 1 handles a load failure, 2 a refreshed journal, 3 and 4 subscribe
        // outcomes, 5 and 6 show data and then reload, 7 an image logo, 8 a next page, and 9 a
        // next-page failure. Every code, including unknown ones, then closes the pull-down header.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // 加载失败
                        if (isDataEmpty()) {
                            // With nothing on screen, a retry is offered: the button returns the
                            // layout to status 10, removes itself and reloads with initial=false.
                            // If content is already shown, the page stays as it is.
                            loadDataLayout.setStatus(14);
                            loadDataLayout.setBtnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadDataLayout.setStatus(10);
                                    loadDataLayout.setBtnClickListener(null);
                                    requestData(false);
                                }
                            });
                        }
                        // arg1 0 always shows the network toast, arg1 1 shows it only when the
                        // device is offline, and any other value stays silent.
                        if (msg.arg1 == 0 || (msg.arg1 == 1
                                && !AppUtils.isNetworkAvailable(getApplicationContext()))) {
                            AppUtils.showMessage(Integer.valueOf(R.string.network_exception));
                        }
                        break;

                    case 2:
                        // 更新杂志
                        journalData = (Journal) msg.obj;
                        // Rebuilds the list from the new journal, or offers the retry button when
                        // the journal is empty.
                        updateLoadStatus();
                        // The footer is refreshed here even when updateLoadStatus_helper returned
                        // early at 20 items, because that path skips its own updateFooter.
                        updateFooter(hasMore);
                        break;

                    case 3:
                        // Leaves the button in the same state that the bar's own subscribe tap
                        // does.
                        subscribeBar.setOperate(false);
                        AppUtils.showMessage(Integer.valueOf(R.string.subscribeSuccessed));
                        break;

                    case 4:
                        AppUtils.showMessage(Integer.valueOf(R.string.subscribeFailed));
                        break;

                    case 5:
                        journalData = (Journal) msg.obj;
                        // Shows what this message delivered, then starts a fresh journal request.
                        showLoadResult();
                        break;

                    case 6:
                        // Same as code 5, but keeps the current journalData.
                        showLoadResult();
                        break;

                    case 7:
                        showLogoImage();
                        break;

                    case 8:
                        // 加载更多完成
                        hasMore = (msg.arg1 == 1);

                        // The payload is cast to ArrayList<News>. An empty page still updates
                        // hasMore, the footer and the adapter.
                        ArrayList<News> newsArrayList = (ArrayList<News>) msg.obj;
                        if (newsArrayList.size() > 0) {
                            newsList.addAll(newsArrayList);

                            // While speech playback is active, the new page is appended to its
                            // queue so reading continues past the old end of the list.
                            TTSAudioHelper tts = TTSAudioHelper.getInstance();
                            if (tts.isPlaying()) {
                                tts.appendNewsList(newsArrayList);
                            }
                        }

                        updateFooter(hasMore);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        break;

                    case 9:
                        // 加载更多失败
                        AppUtils.showMessage(Integer.valueOf(R.string.network_exception));

                        // hasMore is left unchanged, so the footer again invites a pull-up for the
                        // same page.
                        updateFooter(hasMore);
                        break;

                    default:
                        break;
                }
                // Runs for every code, so a pull-down spinner never stays open after a reply.
                pullRefreshList.onRefreshComplete();
            }
        };
    }

    /**
     * Image and title share the logo slot; nothing in this class makes logoTitle visible again
     * afterwards.
     */
    private void showLogoImage() {
        logoTitle.setVisibility(View.GONE);
        logoImage.setVisibility(View.VISIBLE);
    }

    /**
     * 页面内容是否为空
     */
    private boolean isDataEmpty() {
        // Empty means no journal, null columns or zero columns. A journal whose first column has
        // no news still counts as non-empty.
        return journalData == null || journalData.columns == null || journalData.columns.size() == 0;
    }

    /**
     * 判断该专栏是否已经被订阅
     */
    private void requestSubscribeStatus() {
        journalController.requestSubscribeStatus(navSid);
    }

    /**
     * 初始化列表,刷新状态
     */
    private void showLoadResult() {
        // Used by messages 5 and 6. With content, the list is filled, the status set to 11 and the
        // pull-down spinner stopped; with none, the layout stays at status 10. Either way,
        // requestData(true) follows.
        if (isDataEmpty()) {
            loadDataLayout.setStatus(10);
            loadDataLayout.setBtnClickListener(null);
        } else {
            updateLoadStatus_helper();
            loadDataLayout.setStatus(11);
            loadDataLayout.setBtnClickListener(null);
            pullRefreshList.setRefreshing(false);
        }
        requestData(true);
    }

    /**
     * 修改加载的状态
     */
    private void updateLoadStatus() {
        // Used by message 2. Unlike showLoadResult, it starts no further request and offers the
        // retry button when the journal is empty.
        if (isDataEmpty()) {
            loadDataLayout.setStatus(14);
            loadDataLayout.setBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadDataLayout.setStatus(10);
                    loadDataLayout.setBtnClickListener(null);
                    requestData(false);
                }
            });
        } else {
            updateLoadStatus_helper();
            loadDataLayout.setStatus(11);
            loadDataLayout.setBtnClickListener(null);
        }
    }

    /**
     * 将杂志第一栏的新闻转换为列表数据
     */
    private void updateLoadStatus_helper() {
        // journalData is non-null here because both callers reach this path only after isDataEmpty
        // returned false.
        updateDateText();
        updateHeader();
        ArrayList<JournalColumn> journalColumns = journalData.columns;
        long st = System.currentTimeMillis();
        // i counts every entry visited, valid or not, so the cap covers raw entries. With 25
        // entries of which 3 in the first 20 are invalid, 20 are visited and 17 kept.
        int i = 0;
        if (journalColumns.size() > 0) {
            // Cleared in place rather than replaced. Only the first column feeds the list; later
            // columns are not read.
            if (newsList == null) {
                newsList = new ArrayList<News>();
            } else {
                newsList.clear();
            }
            ArrayList<News> jnews = journalColumns.get(0).newsList;
            if (jnews != null && jnews.size() > 0) {
                // More than 20 entries leaves the rest for load-more, while 20 or fewer marks the
                // list complete.
                if (jnews.size() <= 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                for (Object news : jnews) {
                    // At the 21st entry the adapter is notified and the method returns, skipping
                    // the footer update and the timing logs below.
                    if (i == 20) {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        return;
                    }
                    // Each element is checked as a News and kept only when isValid() holds.
                    if (news instanceof News && ((News) news).isValid()) {
                        newsList.add((News) news);
                    }
                    i++;
                }
            }
        }
        Logger.debug("Subscribe", "covertComlumnsToList time0:" + (System.currentTimeMillis() - st));
        long st1 = System.currentTimeMillis();
        updateFooter(hasMore);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        Logger.debug("Subscribe", "covertComlumnsToList time1:" + (System.currentTimeMillis() - st1));
        Logger.debug("Subscribe", "covertComlumnsToList_mShowItems.size():" + newsList.size());
    }

    /**
     * 加载下一页数据
     */
    private void loadMore() {
        // A visible progress image means a request is in flight. showFooterLoading makes it
        // visible and every updateFooter call hides it, so repeated scroll callbacks send only one
        // request.
        if (footerProgress.getVisibility() != View.GONE) {
            return;
        }

        if (hasMore) {
            showFooterLoading();
            // Reads journalData.id, so this path relies on a journal having been loaded. Handler
            // codes 8 and 9 are the load-more outcomes.
            journalController.loadMore(navSid, journalData.id, sourceId);
        } else {
            // With no more pages, only the no-more footer text is shown again.
            updateFooter(false);
        }
    }

    /**
     * 更新日期文本
     */
    private void updateDateText() {
        // An empty date clears the text, and so does a null result from formatDate, instead of
        // showing the raw value.
        if (journalData != null) {
            String jDate = journalData.date;
            if (TextUtils.isEmpty(jDate)) {
                logoDate.setText("");
            } else {
                String displayDate = journalController.formatDate(jDate);
                logoDate.setText(displayDate == null ? "" : displayDate);
            }
        }
    }

    /**
     * 更新头部
     */
    private void updateHeader() {
        if (isDataEmpty()) {
            return;
        }
        // A logo the controller classifies as an image swaps the title out; loadLogo runs in both
        // cases.
        if (journalController.isImageLogo(journalData.logo)) {
            showLogoImage();
        }
        journalController.loadLogo(journalData.logo, logoImage);
        // Hidden first, so a journal without header news does not keep showing the previous lead
        // story.
        headerLayout.setVisibility(View.GONE);

        if (journalData.header != null && journalData.header.news != null) {
            News headNews = journalData.header.news;
            journalController.loadHeaderImage(headNews, headerImage);
            headerTitle.setText(headNews.title);
            headerSummary.setText(headNews.abstractText);
            headerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when key_navi_item is present with a non-empty id; every other extra is
     * optional.
     */
    private boolean readIntentExtras() {
        Intent intent = getIntent();
        boolean isSuccess = false;

        if (intent != null) {
            if (intent.hasExtra("key_navi_item")) {
                NavigateItem item = (NavigateItem) intent.getParcelableExtra("key_navi_item");
                if (item != null) {
                    navSid = item.id;
                    topicName = item.name;
                }
                isSuccess = !TextUtils.isEmpty(navSid);
            }
            // 百家
            if (intent.hasExtra(KEY_FROM_BAIJIA)) {
                fromBaijia = intent.getBooleanExtra(KEY_FROM_BAIJIA, false);
            }
            // 新闻人
            if (intent.hasExtra(KEY_NEWSMAN_ID)) {
                newsmanId = intent.getStringExtra(KEY_NEWSMAN_ID);
                category = intent.getStringExtra(KEY_NEWSMAN_CATEGRAY);
            }
            //来自于新闻人的入口
            if (intent.hasExtra(KEY_FROM)) {
                // A KEY_FROM extra picks sourceId through resolveSerType (31 for FROM_NEWSMAN,
                // -1000 for FROM_MEDIA_RANK). Without the extra, 24 is used, and an unmatched
                // value leaves the empty string.
                String from = intent.getStringExtra(KEY_FROM);
                if (FROM_NEWSMAN.equals(from)) {
                    sourceId = NavigateItem.resolveSerType(31, null, null);
                } else if (FROM_MEDIA_RANK.equals(from)) {
                    sourceId = NavigateItem.resolveSerType(-1000, null, null);
                }
            } else {
                sourceId = NavigateItem.resolveSerType(24, null, null);
            }
            // Read again to keep the whole NavigateItem for subscribing, the status check and
            // stats; it is null when the extra is absent.
            navigateItem = (NavigateItem) intent.getParcelableExtra("key_navi_item");
        }
        return isSuccess;
    }

    private void initViews() {
        // Only the pull-down gesture is enabled on the widget; paging comes from the scroll
        // callbacks reaching the end of the list.
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        pullRefreshList.setOnRefreshListener(this);
        pullRefreshList.setPullToRefreshEnabled(true);
        // Blocks scrolling while a refresh is running.
        pullRefreshList.setDisableScrollingWhileRefreshing(true);
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        scrollListener = new PauseOnScrollListener(true, true, this);

        listView = pullRefreshList.getRefreshableView();
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
        // The list's scroll listener is the PauseOnScrollListener built with this activity, not the
        // activity itself.
        listView.setOnScrollListener(scrollListener);

        subsBody = findViewById(R.id.subs_body);

        // 标题
        subscribeBar = (SubscribeBar) findViewById(R.id.subscribe_bar_sub_simply);
        subscribeBar.setOnSubscribeBarClickListener(new SubscribeBar.SubscribeBarListener() {
            @Override
            public void onOperateClick(View v, boolean followListentChange) {
                // Acts only when the bar reports a change to following; nothing happens when the
                // flag is false.
                if (followListentChange) {
                    // subscribe saves the channel and syncs it for a signed-in user
                    subscribeManager.subscribe(navigateItem);
                    subscribeBar.setOperate(false);
                    AppUtils.showMessage(Integer.valueOf(R.string.info_add_notice));
                    // 发送EventBus消息
                    EventBus.getDefault().post(new SubscribeChangedEvent());
                    ShowStateManager.getInstance().setDotState(false);
                    // Records the subscription, with the channel's id and name, in stats.
                    StatsManager.getInstance().logSubscribe(11, navigateItem.id, navigateItem.name, true);
                }
            }

            @Override
            public void onTitleClick(View v) {
            }
        });
        Resources rs = getResources();

        //包含logo，日期，下划线的整体
        journalLogoLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.journal_logo_layout, null);
        // Pads the logo row with the list-item left and right dimensions, the same values used for
        // headerLayout below.
        journalLogoLayout.setPadding(
                (int) rs.getDimension(R.dimen.info_list_item_paddingleft),
                0,
                (int) rs.getDimension(R.dimen.info_list_item_paddingright),
                0);
        //logo
        logoImage = (SimpleDraweeView) journalLogoLayout.findViewById(R.id.imgJournalLogo);
        //logo上面的标题
        logoTitle = (TextView) journalLogoLayout.findViewById(R.id.txtJournalLogo);
        //时间
        logoDate = (TextView) journalLogoLayout.findViewById(R.id.txtJournalDate);
        //下滑线
        logoDivider = journalLogoLayout.findViewById(R.id.viewJournalLogoDivider);
        // 头部
        headerView = getLayoutInflater().inflate(R.layout.subject_layout_header, null);
        headerLayout = (LinearLayout) headerView.findViewById(R.id.layoutHeader);
        headerLayout.setPadding(
                (int) rs.getDimension(R.dimen.info_list_item_paddingleft),
                0,
                (int) rs.getDimension(R.dimen.info_list_item_paddingright),
                0);
        // Clicks on the header reach onClick under case layoutHeader, not onItemClick.
        headerLayout.setOnClickListener(this);

        headerBgIcon = (ImageView) headerLayout.findViewById(R.id.imgViewBgIcon);

        headerImage = (SimpleDraweeView) headerLayout.findViewById(R.id.imgViewHeader);
        headerTitle = (TextView) headerLayout.findViewById(R.id.txtHeaderTitle);
        headerSummary = (TextView) headerLayout.findViewById(R.id.txtHeaderSummary);

        loadDataLayout = (LoadDataLayout) findViewById(R.id.loadDataView);
        // The layout starts at status 10; handler replies later move it to 11 or 14.
        loadDataLayout.setStatus(10);

        footerView = getLayoutInflater().inflate(R.layout.news_list_footer, null);
        footerText = (TextView) footerView.findViewById(R.id.footer_text);
        footerProgress = (ImageView) footerView.findViewById(R.id.footer_progress_bar);

        bottomBar = (DetailBottomBar) findViewById(R.id.tool_bar);
        // The bottom bar keeps back and more, while comment, collect and share are hidden.
        bottomBar.setUseToPage(2);
        bottomBar.hideCommentLayout();
        bottomBar.hideCollectButton();
        bottomBar.hideShareButton();
        bottomBar.updateTheme();
        bottomBar.setBottomBarClickListener(bottomBarClientListener);
    }

    /**
     * 更改模式
     */
    private void applyViewMode() {

        // The controller supplies the theme, and the font-size index picks between two background
        // palettes.
        ThemeMode viewMode = journalController.getViewMode();
        if (subscribeBar != null) {
            subscribeBar.setupViewMode(viewMode);
        }

        int textSize = ReaderSettingsProvider.getInstance().getFontSizeIndex();
        if (viewMode == ThemeMode.LIGHT) {
            //白天模式的状态栏加浅灰色底
            StatusBarUtils.applyStatusBar(this, getResources().getColor(R.color.status_bar_bg_white_day), true);

            // Indexes 0 and 2 use the list_bg colors and any other index uses the fun_list colors,
            // in both the day and the night branch.
            if (textSize != 0 && textSize != 2) {
                pullRefreshList.setBackgroundColor(getResources().getColor(
                        R.color.fun_list_bg_color));
                listView.setBackgroundColor(getResources().getColor(
                        R.color.fun_list_bg_color));
                subsBody.setBackgroundColor(getResources().getColor(
                        R.color.fun_list_bg_color));
                journalLogoLayout.setBackgroundColor(getResources().getColor(
                        R.color.subs_journal_title_bg_color));
                headerLayout.setBackgroundColor(getResources().getColor(
                        R.color.fun_list_bg_color));
                loadDataLayout.applyTheme(viewMode, true);

            } else {
                pullRefreshList.setBackgroundColor(getResources().getColor(R.color.list_bg_color));
                listView.setBackgroundColor(getResources().getColor(R.color.list_bg_color));
                subsBody.setBackgroundColor(getResources().getColor(R.color.list_bg_color));
                journalLogoLayout.setBackgroundColor(getResources().getColor(
                        R.color.subs_journal_title_bg_color));
                headerLayout.setBackgroundColor(getResources().getColor(R.color.list_bg_color));
                loadDataLayout.applyTheme(viewMode, false);
            }

            // This setAlpha takes 0 to 255. Day uses full opacity, and night uses 153 (about 60%)
            // to dim the images.
            logoImage.setAlpha(255);
            logoTitle.setTextColor(getResources().getColor(R.color.sub_source_title_color));
            logoDate.setTextColor(getResources().getColor(R.color.journal_date_color));
            logoDivider.setBackgroundColor(getResources()
                    .getColor(R.color.journal_logo_divider_color));

            headerBgIcon.setImageResource(R.drawable.news_tpoic_default_pic);
            headerImage.setAlpha(255);
            headerTitle.setTextColor(getResources().getColor(R.color.info_list_title_normal_color));
            headerSummary.setTextColor(getResources()
                    .getColor(R.color.info_list_abs_normal_color));

            footerView.setBackgroundResource(R.drawable.info_news_list_selector);
            // The background is replaced on every theme change, so the animation must be started
            // again on the new drawable.
            footerProgress.setBackgroundResource(R.drawable.refresh_loading);

            // Posted rather than started inline, so start runs on a later main-loop pass after
            // this method returns. The cast relies on the loading drawable being an
            // AnimationDrawable.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (footerProgress != null) {
                        AnimationDrawable drawable = (AnimationDrawable) footerProgress.getBackground();
                        drawable.start();
                    }
                }
            });

        } else {
            //夜间模式的状态栏加浅黑色底

            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_bg_white_night));
            if (textSize != 0 && textSize != 2) {
                pullRefreshList.setBackgroundColor(getResources().getColor(
                        R.color.fun_list_bg_color_night));
                listView.setBackgroundColor(getResources().getColor(
                        R.color.fun_list_bg_color_night));
                subsBody.setBackgroundColor(getResources().getColor(
                        R.color.fun_list_bg_color_night));
                journalLogoLayout.setBackgroundColor(getResources().getColor(
                        R.color.subs_journal_title_bg_night_color));

                headerLayout.setBackgroundColor(getResources().getColor(
                        R.color.fun_list_bg_color_night));
                loadDataLayout.applyTheme(viewMode, true);
            } else {
                pullRefreshList.setBackgroundColor(getResources().getColor(
                        R.color.list_bg_color_night));
                listView.setBackgroundColor(getResources().getColor(R.color.list_bg_color_night));
                subsBody.setBackgroundColor(getResources()
                        .getColor(R.color.list_bg_color_night));
                journalLogoLayout.setBackgroundColor(getResources().getColor(
                        R.color.subs_journal_title_bg_night_color));
                headerLayout.setBackgroundColor(getResources()
                        .getColor(R.color.list_bg_color_night));
                loadDataLayout.applyTheme(viewMode, false);
            }
            logoImage.setAlpha(153);
            logoTitle.setTextColor(getResources().getColor(R.color.sub_source_title_color_night));
            logoDate.setTextColor(getResources().getColor(R.color.journal_date_color_night));
            logoDivider.setBackgroundColor(getResources().getColor(
                    R.color.journal_logo_divider_color_night));

            headerBgIcon.setImageResource(R.drawable.night_mode_news_tpoic_default_pic);
            headerImage.setAlpha(153);
            headerTitle.setTextColor(getResources().getColor(
                    R.color.info_list_title_normal_color_night));
            headerSummary.setTextColor(getResources().getColor(
                    R.color.info_list_abs_normal_color_night));

            footerView.setBackgroundResource(R.drawable.info_news_list_selector_night);
            footerProgress.setBackgroundResource(R.drawable.refresh_loading_night);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (footerProgress != null) {
                        AnimationDrawable drawable = (AnimationDrawable) footerProgress.getBackground();
                        drawable.start();
                    }
                }
            });
        }

        pullRefreshList.setViewMode(viewMode);

        if (viewMode == ThemeMode.LIGHT) {
            bottomBar.setDayTheme();
        } else {
            bottomBar.setNightTheme();
        }

        // Redrawn rows pick up the new theme.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    public ThemeMode getViewMode() {
        // Falls back to LIGHT while no controller exists.
        return journalController == null ? ThemeMode.LIGHT : journalController.getViewMode();
    }

    // 页脚： 底部导航
    public DetailBottomBar.BottomBarClickListener bottomBarClientListener = new DetailBottomBar.BottomBarClickListener() {
        @Override
        protected void onBack() {
            // Goes through onBackPressed so the bottom bar gets the first chance to handle back.
            SubsSimplyInfoListActivity.this.onBackPressed();
        }

        @Override
        protected void onMore() {
            bottomBar.showDefaultMorePanel();
        }
    };

    @Override
    public void onClick(View v) {
        // Shared click handler for headerLayout and the navigation button id.
        switch (v.getId()) {
            case R.id.navigation_image_button:
                // 关闭窗体
                finish();
                // 关闭动画
                overridePendingTransition(R.anim.stay, R.anim.out_to_right);
                break;
            case R.id.layoutHeader:
                // Opens the lead story as a one-item list at index 0 with news_from 16, the same
                // value used for list rows.
                if (journalData != null && journalData.header != null && journalData.header.news != null) {
                    News headNews = journalData.header.news;
                    Intent intent = new Intent(getApplicationContext(), NewsDetailActivity.class);
                    intent.putExtra("jid", journalData.id);
                    intent.putExtra("sid", navSid);
                    ArrayList<News> news_list = new ArrayList<News>();
                    news_list.add(headNews);
                    intent.putExtra("news_list", news_list);
                    intent.putExtra("index_in_list", 0);
                    intent.putExtra("news_from", 16);
                    intent.putExtra("news_type", headNews.newsType);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 请求后台获取数据
     */
    private void requestData(boolean initial) {
        // Guards against calls made before the controller exists. initial is true after
        // showLoadResult and false for pull-down and retry.
        if (journalController == null) {
            return;
        }
        journalController.loadJournal(navSid, initial, sourceId);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The label is refreshed before the request, so the pull header shows the time of the
        // previous update.
        pullRefreshList.setLastUpdatedLabel(journalController.getLastUpdateLabel());
        requestData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Uses the same guarded loadMore as the scroll-to-end path.
        loadMore();
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the register call in onCreate; without it, the event bus would
        // keep delivering to this finished activity and keep it referenced.
        super.onDestroy();

        // Unregister Activity Class to EventBus
        EventBus.getDefault().unregister(this);

        if (journalController != null) {
            journalController.destroy();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include both headers, so position 2 is newsList index 0. Header, footer and
        // out-of-range taps return early.
        int newsIndex = position - listView.getHeaderViewsCount();
        if (newsList == null || newsList.size() <= 0 || newsIndex < 0 || newsIndex >= newsList.size()) {
            return;
        }

        hideItemMenu();
        News news = newsList.get(newsIndex);
        // Web items open in the browser and are marked read at once; all other items open the
        // detail screen.
        if (news.isWebNews()) {
            Intent webintent = new Intent(getApplicationContext(), BrowserActivity.class);
            webintent.putExtra("column_id", 11);
            webintent.putExtra("topic_name", topicName);
            webintent.putExtra("url", news.url);
            webintent.putExtra("news", news);
            AppUtils.startActivitySafely(this, webintent);
            AppUtils.markRead(news);
        } else {
            // 进入新闻详情页
            Intent intent = new Intent(this, NewsDetailActivity.class);
            selectedNewsId = news.newsId;

            // Only the tapped story is passed in full, while nids holds its id and every id after
            // it. For example, tapping index 3 of 5 sends the ids of items 3 and 4.
            ArrayList<News> news_list = new ArrayList<News>(newsList.size());
            news_list.add(news);
            ArrayList<String> nids = new ArrayList<String>();

            int len = newsList.size();
            for (int i = newsIndex; i < len; i++) {
                nids.add(newsList.get(i).newsId);
            }
            intent.putStringArrayListExtra("nids_list", nids);

            intent.putExtra("news_list", news_list);
            intent.putExtra("index_in_list", 0);
            intent.putExtra("sid", navSid);
            intent.putExtra("jid", journalData.id);
            intent.putExtra("news_from", 16);
            intent.putExtra("news_type", news.newsType);
            // onActivityResult matches request code 1001 to decide whether to reload.
            startActivityForResult(intent, 1001);
        }
        overridePendingTransition(R.anim.in_from_right, R.anim.stay);
        journalController.logNewsClick(newsIndex, navSid, selectedNewsId, topicName,
                news.newsType, news.site, news.ext, news.contentTypeJson());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Reloads only for RESULT_OK, request code 1001 and a true reload_data extra; anything
        // else is ignored.
        if (RESULT_OK == resultCode) {
            if (1001 == requestCode) {
                if (result != null && result.getExtras() != null) {
                    if (result.getExtras().containsKey("reload_data")) {
                        if (result.getExtras().getBoolean("reload_data")) {
                            reloadData();
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the list with the controller's cached news for the pair of navSid and journal id,
     * and an empty result leaves the current list untouched. The extras are filled on temp after
     * addAll, but addAll copies references, so the items in newsList receive them as well.
     */
    public void reloadData() {
        ArrayList<News> temp = new ArrayList<News>();
        if (journalController != null) {
            temp = journalController.getCachedNews(new Pair<String, String>(navSid, journalData.id));
        }
        if (temp.size() > 0) {
            newsList.clear();
            newsList.addAll(temp);
        } else {
            return;
        }

        AppUtils.fillNewsListExtras(temp);
        adapter.notifyDataSetChanged();
    }

    private void hideItemMenu() {
        if (adapter != null && adapter.isMenuShowing()) {
            adapter.hideMenu();
        }
    }

    @Override
    public void onBackPressed() {
        // When the bottom bar reports that it handled back, the screen stays open.
        if (bottomBar != null && bottomBar.handleBackPress()) {
            return;
        }
        // 关闭窗体
        finish();
        // 关闭动画
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }

    /**
     * Shows the loading text and the progress image; that visible image is the in-flight marker
     * loadMore checks.
     */
    private void showFooterLoading() {
        footerText.setText(R.string.pull_up_loading);
        footerText.setVisibility(View.VISIBLE);
        footerProgress.setVisibility(View.VISIBLE);
    }


    /**
     * Both branches hide the progress image, which ends the in-flight state; only the text
     * differs.
     */
    private void updateFooter(boolean hasMore) {
        if (hasMore) {
            footerText.setVisibility(View.VISIBLE);
            footerText.setText(getString(R.string.pull_up_load_more));
            footerProgress.setVisibility(View.GONE);
        } else {
            footerText.setVisibility(View.VISIBLE);
            footerText.setText(getString(R.string.pull_up_no_more));
            footerProgress.setVisibility(View.GONE);
        }
    }


    /**
     * 处理滑动时，加载数据
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Reaching the end while idle loads the next page, and starting a touch scroll closes any
        // open item menu.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                isScrollIdle = true;
                // totalItemCount includes the headers and footer, so the two values match when the
                // footer row is on screen: 10 first plus 6 visible gives 16 of 16. A
                // totalItemCount of 0 means onScroll has not reported yet.
                if (lastVisibleEnd == totalItemCount && totalItemCount != 0) {
                    loadMore();
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isScrollIdle = false;
                if (adapter instanceof NewsListAdapter) {
                    adapter.hideMenu();
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                isScrollIdle = false;
                break;
            default:
                break;
        }
        // Also loads while touching or flinging at the end, so the list need not settle first;
        // loadMore's in-flight check stops these extra calls from sending duplicate requests.
        if (!isScrollIdle && lastVisibleEnd == totalItemCount && totalItemCount != 0) {
            loadMore();
        }
    }

    /**
     * 当列表为空，或者最后一页只有一部分数据时，footer已经整个被展示出来，直接调用onScrollStateChanged中loadMore()；
     * 否者，需要根据firstVisibleItem和visibleItemCount值，拖动到一定程度，才加载下一页。
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Index one past the last visible row, including header and footer rows.
        lastVisibleEnd = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    // /////////////////////// EventBus Methods ////////////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataChangedEvent2 event) {
        // Redraws the rows when list data changes elsewhere.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(
            RefreshRequestEvent event) {
        // Only type 9 is handled here; it shows the pull-down refreshing indicator.
        switch (event.type) {
            case 9:
                // 显示正在刷新列表
                if (pullRefreshList != null) {
                    pullRefreshList.setRefreshing(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 本页模式切换事件处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent event) {
        // Applies the new theme at once instead of waiting for the next onResume.
        applyViewMode();
    }
}
