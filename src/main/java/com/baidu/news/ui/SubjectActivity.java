/*
 * Shows one news subject as a titled page: an optional header story above an expandable list of
 * columns, with a refresh button, a bottom bar and a swipe gesture back to the home screen.
 * onCreate reads the subject id from the Intent and asks SubjectManager for data, handing it a
 * Handler. That Handler gets what 1 (nothing usable) or what 2 (a SubjectData in obj).
 * bindSubjectData then rebuilds the groups and childItems lists, which SubjectAdapter shares, and
 * bindHeader rebuilds the header. The refresh spinner doubles as a lock, so that only one refresh
 * request runs at a time.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.loading.LoadDataLayout;
import com.baidu.news.R;
import com.baidu.news.detail.ui.component.DetailBottomBar;
import com.baidu.news.events.DataChangedEvent2;
import com.baidu.news.events.RefreshRequestEvent;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.home.BaseActivity;
import com.baidu.news.model.JournalColumn;
import com.baidu.news.model.News;
import com.baidu.news.model.SubjectData;
import com.baidu.news.model.SubjectGroup;
import com.baidu.news.statistic.NewsStatistics;
import com.baidu.news.ui.widget.FlippingLinearLayout;
import com.baidu.news.util.AppUtils;
import com.baidu.ubc.Flow;
import com.baidu.ubc.UbcStatistics;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubjectActivity extends BaseActivity implements View.OnClickListener {
    private DetailBottomBar bottomBar;
    /**
     * Intent extra key for the News that opened this page; parseNewsObject reads it, and that News
     * is marked read once subject data arrives.
     */
    public static final String KEY_NEWS_OBJECT = "news_object";
    private SubjectManager subjectManager = null;
    private Handler handler = null;
    private Flow flow;

    private String subjectId = null;
    private String subjectTitle = null;
    /**
     * Stays null until the cache or a what 2 message supplies data; loadSubject branches on this
     * field.
     */
    private SubjectData subjectData = null;

    private View titleBar = null;
    private ImageButton navigationButton = null;
    private TextView titleText = null;
    private ImageButton refreshButton = null;
    private ImageView refreshProgress = null;
    private View headerDivider = null;
    private LoadDataLayout loadDataLayout;

    private LinearLayout headerView = null;
    private View headerLayout = null;
    private ImageView headerBackground = null;
    private SimpleDraweeView  headerImage = null;
    private TextView headerTitle = null;
    private TextView headerSummary = null;
    private FlippingLinearLayout flippingLayout = null;

    private SubjectAdapter subjectAdapter = null;
    private SubjectAdapter placeholderAdapter = null;
    private ExpandableListView listView = null;
    private PullToRefreshExpandableListView pullRefreshList = null;
    /**
     * groups and childItems are parallel lists: entry i of childItems holds the rows under
     * groups[i]. SubjectAdapter gets these list objects in its constructor, so bindSubjectData
     * clears and refills them in place instead of replacing them.
     */
    private List<SubjectGroup> groups = new ArrayList<SubjectGroup>();
    private List<List<Object>> childItems = new ArrayList<List<Object>>();

    private News newsObject = null; // 入口新闻信息
    /**
     * Becomes true after the first network result arrives and is saved in onSaveInstanceState. A
     * recreated activity that shows cached data therefore does not start another automatic
     * refresh.
     */
    private boolean hasAutoRefresh = false;

    /**
     * Shows the placeholder image behind the header while the header image is missing or has
     * failed, and hides it once the final image is set.
     */
    private BaseControllerListener imageLoadListener = new BaseControllerListener() {
        @Override
        public void onFailure(String id, Throwable throwable) {
            if (headerBackground != null) {
                headerBackground.setVisibility(View.VISIBLE);
            }
            super.onFailure(id, throwable);
        }

        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            if (headerBackground != null) {
                headerBackground.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.subject_layout);

        // Must run before parseIntent, which writes to titleText, and before the adapter wiring
        // below, which uses listView and flippingLayout.
        initViews();

        if (savedInstanceState != null
                && savedInstanceState.containsKey("has_auto_refresh")) {
            hasAutoRefresh = savedInstanceState.getBoolean("has_auto_refresh");
        }

        // On failure the activity finishes, but the rest of onCreate still runs with subjectId
        // null. onDestroy later unregisters from EventBus and releases the manager.
        boolean result = parseIntent();
        if (!result) {
            AppUtils.showMessage(R.string.subject_id_not_exits);
            finish();
        }

        Logger.debug("Suject", "mSubjectId:" + subjectId);

        initHandler();
        // The manager reports results through this handler, so initHandler must run first.
        subjectManager = new SubjectManager(getApplicationContext(), handler);
        pullRefreshList.setLastUpdatedLabel(subjectManager.getLastUpdatedLabel());
        subjectAdapter = new SubjectAdapter(getApplicationContext(), subjectId, subjectTitle, groups,
                childItems);
        flippingLayout.setViewPagerList(subjectAdapter.getViewPagerList());
        subjectAdapter.setActivity(this);
        listView.setAdapter(subjectAdapter);

        // First load: uses cached data if there is any, otherwise shows the loading status and
        // requests the subject from the network.
        loadSubject(true);

        // 新闻入口数据
        parseNewsObject();

        // Unregistered in onDestroy. That also runs when onCreate called finish(), so the calls
        // stay balanced.
        // home.BaseActivity has registered it already
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void parseNewsObject() {

        if (getIntent() != null) {
            Parcelable parcel = getIntent().getParcelableExtra(KEY_NEWS_OBJECT);
            if (parcel != null && parcel instanceof News) {
                newsObject = (News)parcel;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        applyTheme();
        // Each visible period is timed as one UBC flow, begun here and ended in onPause.
        flow = UbcStatistics.beginFlow("364", 4);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The null check and reset keep the flow ended once per begin, even if onPause runs
        // without a matching onResume.
        if (flow != null) {
            String sidString = NewsStatistics.getInstance().buildSourceInfo("common",
                    null, "special", null, null);

            flow.setValue(sidString);
            flow.end();
            flow = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("has_auto_refresh", hasAutoRefresh);
    }

    /**
     * Returns true only when the Intent has a non-empty subject_id. The title text is set either
     * way, and subjectTitle is filled from the extra under the key "suject_title".
     */
    private boolean parseIntent() {
        boolean result = false;
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("subject_id")) {
                subjectId = intent.getStringExtra("subject_id");
                if (!TextUtils.isEmpty(subjectId)) {
                    result = true;
                }
            }
            if (intent.hasExtra("suject_title")) {
                subjectTitle = intent.getStringExtra("suject_title");
                titleText.setText(getString(R.string.subject_title));
            } else {
                titleText.setText(getString(R.string.subject_title));
            }
        }
        return result;
    }

    private void initHandler() {
        // Created on the main thread in onCreate, so its messages, and the view updates they
        // trigger, run on the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // what 1: if nothing has been bound yet, the layout switches to status 14 with
                    // a retry button that restores status 10 and asks for a refresh. The pull list
                    // and spinner are reset either way.
                    case 1:
                        if (groups == null || groups.size() <= 0 || childItems == null
                                || childItems.size() <= 0) {
                            loadDataLayout.setStatus(14);
                            loadDataLayout.setBtnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadDataLayout.setStatus(10);
                                    loadDataLayout.setBtnClickListener(null);
                                    subjectManager.refreshSubject(subjectId);
                                }
                            });
                        }
                        pullRefreshList.onRefreshComplete();
                        setRefreshing(false);
                        break;
                    // what 2 carries the fresh SubjectData. Because subjectData is now set,
                    // loadSubject(false) goes straight to binding, unless obj is null, in which
                    // case it falls back to the cache or to the retry state.
                    case 2:
                        subjectData = (SubjectData)msg.obj;
                        loadSubject(false);
                        pullRefreshList.onRefreshComplete();
                        setRefreshing(false);
                        // From here on a later cached load will not trigger another automatic
                        // refresh.
                        hasAutoRefresh = true;

                        updateTitle();

                        // 阅读专题
                        AppUtils.markRead(newsObject);

                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initViews() {
        flippingLayout = (FlippingLinearLayout)findViewById(R.id.layoutSubjectRoot);
        // A fling on the root layout leaves the page just like the back button, but the exit is
        // logged as "slide".
        flippingLayout.setFlingListener(new FlippingLinearLayout.FlingListener() {

            @Override
            public void onFling() {
                navigateToHome();
                NewsStatistics.getInstance().logExit("slide");
            }
        });
        pullRefreshList = (PullToRefreshExpandableListView)findViewById(R.id.pull_refresh_expandable_list);
        // The pull gesture is off, so refreshes come from the refresh button and from
        // RefreshRequestEvent.
        pullRefreshList.setPullToRefreshEnabled(false);

        bottomBar = (DetailBottomBar) findViewById(R.id.tool_bar);
        bottomBar.setUseToPage(2);
        bottomBar.hideCommentLayout();
        bottomBar.hideCollectButton();
        bottomBar.hideShareButton();
        bottomBar.updateTheme();
        bottomBar.setBottomBarClickListener(bottomBarClientListener);

        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                pullRefreshList.setLastUpdatedLabel(subjectManager.getLastUpdatedLabel());
                subjectManager.refreshSubject(subjectId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

            }

        });
        listView = pullRefreshList.getRefreshableView();
        listView.setGroupIndicator(null);
        // Returning true consumes group clicks, so groups never collapse; bindSubjectData expands
        // every group.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                    long id) {
                return true;
            }
        });

        listView.setItemsCanFocus(false);
        listView.setFocusable(false);

        titleBar = findViewById(R.id.title_bar_layout);
        navigationButton = (ImageButton)findViewById(R.id.navigation_image_button);
        navigationButton.setOnClickListener(this);
        titleText = (TextView)findViewById(R.id.title_text_view);
        refreshButton = (ImageButton)findViewById(R.id.refresh_image_button);
        refreshButton.setOnClickListener(this);
        refreshProgress = (ImageView)findViewById(R.id.refresh_progress_bar);
        headerDivider = findViewById(R.id.viewHeaderDivider);

        loadDataLayout = (LoadDataLayout)findViewById(R.id.loadDataView);
        loadDataLayout.setStatus(10);

        // Inflated with no parent and kept detached; bindHeader adds it to the list only when the
        // subject has a header news item. Its clicks go to onClick.
        headerView = (LinearLayout)getLayoutInflater().inflate(R.layout.subject_layout_header, null);
        headerView.setPadding((int)getResources().getDimension(R.dimen.subject_list_padding), 0,
                (int)getResources().getDimension(R.dimen.subject_list_padding), 0);
        headerView.setOnClickListener(this);
        headerLayout = headerView.findViewById(R.id.layoutHeader);
        headerBackground = (ImageView)headerView.findViewById(R.id.imgViewBgIcon);
        headerImage = (SimpleDraweeView )headerView.findViewById(R.id.imgViewHeader);
        headerTitle = (TextView)headerView.findViewById(R.id.txtHeaderTitle);
        headerSummary = (TextView)headerView.findViewById(R.id.txtHeaderSummary);
    }

    /**
     * Decides between binding, requesting or showing retry. Example: on the first call with a
     * cached subject and hasAutoRefresh false, it binds the cached data, sets status 11 and starts
     * refresh(). On the first call with no cache, it sets status 10 and calls requestSubject. On a
     * later call with no data, it sets status 14 with a retry button.
     */
    private void loadSubject(boolean isFirstLoad) {

        if (subjectData == null) {
            subjectData = subjectManager.getCachedSubject(subjectId);
            Logger.debug("Subject", "mSubjectData==null:" + (subjectData == null));

            if (subjectData == null) {
                if (isFirstLoad) {
                    loadDataLayout.setStatus(10);
                    subjectManager.requestSubject(subjectId);
                } else {
                    loadDataLayout.setStatus(14);
                    loadDataLayout.setBtnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadDataLayout.setStatus(10);
                            loadDataLayout.setBtnClickListener(null);
                            subjectManager.refreshSubject(subjectId);
                        }
                    });
                }
            } else {
                bindSubjectData();
                loadDataLayout.setStatus(11);
                // Refreshes the cached data once per activity instance. The refresh result arrives
                // as what 2.
                if (!hasAutoRefresh) {
                    refresh();
                }
            }
        } else {
            bindSubjectData();
            loadDataLayout.setStatus(11);
        }
    }

    /**
     * Takes the server title only when it is non-empty, so the title from the Intent or the string
     * resource stays otherwise. The adapter gets the same value.
     */
    private void updateTitle() {
        // update title
        if (null != subjectData && !TextUtils.isEmpty(subjectData.title)) {
            subjectTitle = subjectData.title;
            if (titleText != null) {
                titleText.setText(subjectTitle);
            }
            if (subjectAdapter != null) {
                subjectAdapter.setSubjectTitle(subjectTitle);
            }
        }
    }

    /**
     * Needs subjectData to be non-null. If columns is null or empty, the old groups and rows are
     * kept, but the title, header and adapter are still refreshed.
     */
    private void bindSubjectData() {
        bindHeader();

        ArrayList<JournalColumn> columnList = subjectData.columns;

        if (columnList != null && columnList.size() > 0) {
            groups.clear();
            childItems.clear();

            for (JournalColumn column : columnList) {
                if (column != null) {
                    SubjectGroup group = new SubjectGroup();
                    // Every group carries the subject's image, id and summary, along with its own
                    // column name and type, for the adapter to use.
                    group.subjectImageUrl = subjectData.imageUrl;
                    group.subjectId = subjectData.id;
                    group.subjectSummary = subjectData.summary;
                    group.columnName = column.name;
                    group.columnType = column.type;
                    List<Object> childList = new ArrayList<Object>();
                    // "z_pic" and "z_video" columns become a single row holding the whole column;
                    // "z_text" and "z_textpic" columns get one row per news item. Other types
                    // produce no rows, so the size check below drops them.
                    if ("z_pic".equals(column.type)
                            || "z_video".equals(column.type)) {
                        childList.add(column);
                    } else if ("z_text".equals(column.type)
                            || "z_textpic".equals(column.type)) {
                        for (Object o : column.newsList) {
                            childList.add(o);
                        }
                    }

                    // A group is added only when its column has news and produced rows, which
                    // keeps groups and childItems the same length.
                    if (column.newsList.size() > 0 && childList.size() > 0) {
                        groups.add(group);
                        if (childList.size() > 0) {
                            childItems.add(childList);
                        }
                    }
                }
            }
        }

        updateTitle();

        if (subjectAdapter != null) {
            subjectAdapter.notifyDataSetChanged();
        }

        // Groups are expanded after notifyDataSetChanged so that the indices match the new data.
        for (int i = 0; i < groups.size(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * The header view is removed and the adapter swapped out first, then the real adapter is set
     * again only after the header has been added, so the list rebuilds with the header in its
     * final state. setHasHeader tells the adapter whether position 0 is taken by the header.
     */
    private void bindHeader() {

        if (subjectData != null) {
            listView.removeHeaderView(headerView);
            listView.setAdapter(placeholderAdapter);
            if (subjectData.header != null && subjectData.header.news != null) {
                News news = subjectData.header.news;
                subjectManager.displayHeaderImage(news, headerImage, imageLoadListener);
                // Read stories use the dimmer read colour for both title and summary.
                if (news.hasRead) {
                    headerTitle.setTextColor(getResources().getColor(
                            R.color.subject_header_readed_color));
                    headerSummary.setTextColor(getResources().getColor(
                            R.color.subject_header_readed_color));
                } else {
                    headerTitle.setTextColor(getResources().getColor(
                            R.color.subject_header_title_color));
                    headerSummary.setTextColor(getResources().getColor(
                            R.color.subject_header_summary_color));
                }
                headerTitle.setText(news.title);
                headerSummary.setText(news.abstractText);
                listView.addHeaderView(headerView);
                subjectAdapter.setHasHeader(true);
            } else {
                subjectAdapter.setHasHeader(false);
            }
            listView.setAdapter(subjectAdapter);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent event) {
        applyTheme();
    }

    /**
     * Subscribed but does nothing with the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataChangedEvent2 event) {

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshRequestEvent event) {
        switch (event.type) {
            // Only RefreshRequestEvent type 9 starts a refresh; other types are ignored.
            case 9:
                refresh();
                break;
            default:
                break;
        }
    }

    /**
     * Applies day or night colours and icons from the manager's view mode; any mode other than
     * LIGHT gets the night set. The adapter is notified so its rows redraw in the new mode.
     */
    private void applyTheme() {
        ThemeMode mode = subjectManager.getViewMode();
        if (mode == ThemeMode.LIGHT) {
            titleBar.setBackgroundColor(getResources().getColor(R.color.title_bar_bg_day));
            navigationButton.setImageResource(R.drawable.day_top_bar_back_img);
            titleText.setTextColor(getResources().getColor(R.color.top_bar_text_day));
            refreshButton.setImageResource(R.drawable.day_moremenu_refresh_img);
            refreshProgress.setImageResource(R.drawable.refresh_loading);
            headerDivider.setBackgroundColor(getResources().getColor(
                    R.color.title_bar_bottom_divider_color));
            pullRefreshList.setBackgroundColor(getResources().getColor(R.color.list_bg_color));
            headerLayout.setBackgroundColor(getResources().getColor(R.color.list_bg_color));
            headerBackground.setImageResource(R.drawable.news_tpoic_default_pic);
            headerImage.setAlpha(255);
            listView.setBackgroundColor(getResources().getColor(R.color.list_bg_color));
            bottomBar.setDayTheme();
        } else {
            titleBar.setBackgroundColor(getResources().getColor(R.color.title_bar_bg_night));
            navigationButton.setImageResource(R.drawable.night_top_bar_back_img);
            titleText.setTextColor(getResources().getColor(R.color.top_bar_text_night));
            refreshButton.setImageResource(R.drawable.night_moremenu_refresh_img);
            refreshProgress.setImageResource(R.drawable.refresh_loading_night);
            headerDivider.setBackgroundColor(getResources().getColor(
                    R.color.title_bar_bottom_divider_night_color));
            pullRefreshList.setBackgroundColor(getResources().getColor(
                    R.color.list_bg_color_night));
            headerLayout
                    .setBackgroundColor(getResources().getColor(R.color.list_bg_color_night));
            headerBackground.setImageResource(R.drawable.night_mode_news_tpoic_default_pic);
            // In night mode the header image is drawn at alpha 153 out of 255, so it looks dimmer.
            headerImage.setAlpha(153);
            listView.setBackgroundColor(getResources().getColor(R.color.list_bg_color_night));
            bottomBar.setNightTheme();
        }

        loadDataLayout.setViewMode(mode);
        pullRefreshList.setViewMode(mode);
        if (subjectAdapter != null) {
            subjectAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.navigation_image_button:
                navigateToHome();
                NewsStatistics.getInstance().logExit("click");
                break;
            case R.id.refresh_image_button:
                refresh();
                break;
            // A tap on the header opens the header news: web news opens in BrowserActivity and is
            // marked read here, and other news opens in NewsDetailActivity with this subject's id
            // as "sid".
            case R.id.layoutHeaderRoot:
                if (subjectData != null && subjectData.header != null
                        && subjectData.header.news != null) {
                    News news = subjectData.header.news;
                    if (news.isWebNews()) {
                        Intent intent = new Intent(getApplicationContext(),
                                BrowserActivity.class);
                        intent.putExtra("column_id", 2);
                        intent.putExtra("topic_name", subjectTitle);
                        intent.putExtra("url", news.url);
                        intent.putExtra("news", news);
                        AppUtils.startActivitySafely(this, intent);
                        AppUtils.markRead(news);
                    } else {
                        Intent intent = new Intent(getApplicationContext(),
                                NewsDetailActivity.class);
                        intent.putExtra("news", news);
                        intent.putExtra("sid", subjectId);
                        intent.putExtra("news_from", 10);
                        intent.putExtra("news_type", news.newsType);
                        intent.putExtra("topic_name", subjectTitle);
                        startActivity(intent);
                    }
                    overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The request is sent only when setRefreshing(true) actually switched on the spinner. A second
     * tap while a refresh is running therefore sends nothing, and the spinner is switched off by
     * the handler.
     */
    private void refresh() {
        if (setRefreshing(true)) {
            subjectManager.refreshSubject(subjectId);
        }
    }

    /**
     * Returns true only when turning on a spinner that was hidden. Turning it off always hides the
     * spinner, shows the button and returns false. The background is cast to AnimationDrawable to
     * start or stop its animation.
     */
    private boolean setRefreshing(boolean refreshing) {
        boolean refreshStatusChanged = false;
        if (refreshing) {
            if (refreshProgress.getVisibility() != View.VISIBLE) {
                refreshProgress.setVisibility(View.VISIBLE);
                Drawable animation = refreshProgress.getBackground();
                if (null != animation) {
                    ((AnimationDrawable)animation).start();
                }
                refreshButton.setVisibility(View.GONE);
                refreshStatusChanged = true;
            }
        } else {
            refreshProgress.setVisibility(View.GONE);
            Drawable animation = refreshProgress.getBackground();
            if (null != animation) {
                ((AnimationDrawable)animation).stop();
            }
            refreshButton.setVisibility(View.VISIBLE);
        }

        return refreshStatusChanged;
    }

    @Override
    public void onBackPressed() {
        // 是否点击了更多
        if (bottomBar != null && bottomBar.handleBackPress()){
            return;
        }
        navigateToHome();
        NewsStatistics.getInstance().logExit("click");
    }

    private void navigateToHome() {
        // CLEAR_TOP returns to an existing SmartNewsActivity in the task and removes activities
        // above it. This activity then finishes and slides out to the right.
        Intent intent = new Intent(this, SmartNewsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending HTTP requests tagged "getzinfo" so that no result arrives after the
        // activity is gone. The manager is released afterwards.
        NewsHttpUtils.cancel("getzinfo");
        if (subjectManager != null) {
            subjectManager.release();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Routes the bottom bar's back button through onBackPressed so it behaves like the system back
     * key; the more button opens the default panel.
     */
    public DetailBottomBar.BottomBarClickListener bottomBarClientListener = new DetailBottomBar.BottomBarClickListener() {
        @Override
        protected void onBack() {
            SubjectActivity.this.onBackPressed();
        }

        @Override
        protected void onMore() {
            bottomBar.showDefaultMorePanel();
        }
    };
}
