/*
 * Shows one subscription source's journal as a pull-to-refresh expandable list with a logo header,
 * an optional headline header and a subscribe button. onCreate reads the intent extras, builds
 * SubsInfoHelper around a handler and asks it for data. onDataLoaded and onDataLoadFailed then
 * turn subjectInfo into the groups and children lists shared with SubsInfoAdapter, rebuild the
 * header views and switch between the loading and empty views. The first onDataLoaded call also
 * starts one follow-up refresh, and hasAutoRefreshed is saved with the instance state so a
 * recreated activity does not start another. Theme colors are applied again on every onResume.
 */
package com.baidu.news.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.loading.CommonEmptyView;
import com.baidu.common.ui.loading.CommonLoadingView;
import com.baidu.news.R;
import com.baidu.news.home.BaseGestureActivity;
import com.baidu.news.model.HistoryItem;
import com.baidu.news.model.News;
import com.baidu.news.model.SubjectInfo;
import com.baidu.news.model.SubsGroup;
import com.baidu.news.model.SubsSection;
import com.baidu.news.preference.PreferenceStoreProvider;
import com.baidu.common.Logger;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class SubsInfoListActivity extends BaseGestureActivity implements View.OnClickListener,
        AbsListView.OnScrollListener {

    /**
     * Helper the activity hands loading, refreshing, subscription, image display and date
     * formatting to; it is null until onCreate creates it after the handler.
     */
    SubsInfoHelper subsHelper = null;

    private Handler handler = null;
    /**
     * Required: loadIntentExtras reports failure when the source_id extra is missing or empty.
     */
    private String sourceId = null;
    private String sourceName = null;
    /**
     * Starts as the optional journal_id extra and may be null; bindData replaces it with the
     * loaded journal id, so later refreshes and header clicks use that value.
     */
    private String journalId = null;
    /**
     * When true, bindData leaves the history group out of the list.
     */
    private boolean fromHistory = false;

    /**
     * Read by isDataEmpty, bindData, bindHeader and the header click; it must be filled before
     * onDataLoaded or onDataLoadFailed is called.
     */
    SubjectInfo subjectInfo = null;

    /**
     * View of navigation bar
     */
    private View titleBar = null;
    private ImageButton navigationButton = null;
    private TextView titleText = null;
    Button subscribeButton = null;

    private LinearLayout logoLayout = null;
    private SimpleDraweeView journalLogoImage = null;
    private TextView journalLogoText = null;
    private TextView journalDateText = null;
    private View logoDivider = null;

    CommonLoadingView loadingView = null;
    CommonEmptyView emptyView = null;

    /**
     * View of header
     */
    private LinearLayout headerLayout = null;
    private ImageView headerBgIcon = null;
    private SimpleDraweeView headerImage = null;
    private TextView headerTitle = null;
    private TextView headerSummary = null;

    /**
     * Content list view
     */
    private View rootLayout = null;
    private SubsInfoAdapter subsAdapter = null;
    /**
     * Never given a value in this class; it is set on the list only for the moment bindHeader
     * swaps the header views.
     */
    private SubsInfoAdapter placeholderAdapter = null;
    private ExpandableListView listView = null;
    PullToRefreshExpandableListView pullRefreshView = null;

    /**
     * groups and children are parallel lists in which child list i holds the rows of group i, so
     * each add to one is paired with an add to the other. The adapter receives these same list
     * objects, so changing them in place needs notifyDataSetChanged afterwards.
     */
    List<SubsGroup> groups = new ArrayList<SubsGroup>();
    List<List<Object>> children = new ArrayList<List<Object>>();

    /**
     * Set once the single follow-up refresh has started; saved under "has_auto_refresh" so that
     * refresh is not repeated after recreation.
     */
    boolean hasAutoRefreshed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, because every findViewById there searches it.
        setContentView(R.layout.subs_info_list_layout);
        initViews();

        // Restores the flag so a recreated activity does not start the follow-up refresh a second
        // time.
        if (savedInstanceState != null && savedInstanceState.containsKey("has_auto_refresh")) {
            hasAutoRefreshed = savedInstanceState.getBoolean("has_auto_refresh");
        }

        // Returns false when source_id is absent or empty, which shows a message and finishes the
        // activity.
        if (!loadIntentExtras()) {
            AppUtils.showMessage(R.string.sub_journal_id_not_exits);
            finish();
        }
        Logger.debug("Subscribe", "mSubjectId:" + sourceId);

        // The handler has to exist first, because the helper receives it in its constructor.
        initHandler();
        subsHelper = new SubsInfoHelper(getApplicationContext(), handler, sourceName);

        // A null or empty source name falls back to the generic journal title, which is used for
        // both the title bar and the text logo.
        String name = TextUtils.isEmpty(sourceName) ? getString(R.string.journalTitle) : sourceName;
        titleText.setText(name);
        journalLogoText.setText(name);
        pullRefreshView.setLastUpdatedLabel(subsHelper.getLastUpdatedLabel());

        // The adapter is created here but only attached to the list in bindHeader.
        subsAdapter = new SubsInfoAdapter(getApplicationContext(), sourceId, sourceName, groups, children);
        subsAdapter.setActivity(this);

        requestSubsInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running this on every resume shows a theme change made while another screen was in
        // front.
        applyTheme();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putBoolean("has_auto_refresh", hasAutoRefreshed);
    }

    /**
     * Reads source_id, source_name, journal_id and from_history, leaving each field at null or
     * false when its extra is absent. Returns true only when source_id holds a non-empty string; a
     * null intent gives false.
     */
    private boolean loadIntentExtras() {

        Intent intent = getIntent();

        boolean hasSourceId = false;

        if (intent != null) {
            if (intent.hasExtra("source_id")) {
                sourceId = intent.getStringExtra("source_id");
                if (!TextUtils.isEmpty(sourceId)) {
                    hasSourceId = true;
                }
            }

            if (intent.hasExtra("source_name")) {
                sourceName = intent.getStringExtra("source_name");
            }

            if (intent.hasExtra("journal_id")) {
                journalId = intent.getStringExtra("journal_id");
            }

            if (intent.hasExtra("from_history")) {
                fromHistory = intent.getBooleanExtra("from_history", false);
            }
        }

        return hasSourceId;
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        handler = new SubsInfoHandler(this);
    }

    /**
     * Replaces the text logo with the image logo; nothing here switches back.
     */
    final void showJournalLogo() {

        journalLogoText.setVisibility(View.GONE);
        journalLogoImage.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the views and wires the listeners. The logo and header layouts are only inflated
     * here; bindHeader adds them to the list. The loading view starts at once, so the spinner
     * shows until the first callback.
     */
    private void initViews() {

        rootLayout = findViewById(R.id.layoutSubscribeRoot);

        pullRefreshView = (PullToRefreshExpandableListView) findViewById(R.id.pull_refresh_expandable_list);
        pullRefreshView.setPullToRefreshEnabled(true);
        pullRefreshView.setOnRefreshListener(new SubsRefreshListener(this));

        listView = pullRefreshView.getRefreshableView();
        // Hides the default expand arrow; bindData expands every group in any case.
        listView.setGroupIndicator(null);
        listView.setOnGroupClickListener(new SubsGroupClickListener(this));
        listView.setItemsCanFocus(false);
        listView.setFocusable(false);

        // View of navigation bar
        titleBar = findViewById(R.id.title_bar_layout);

        navigationButton = (ImageButton) findViewById(R.id.navigation_image_button);
        navigationButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_text_view);

        subscribeButton = (Button) findViewById(R.id.btnSubscribe);
        subscribeButton.setOnClickListener(this);

        loadingView = (CommonLoadingView) findViewById(R.id.loading_view);
        emptyView = (CommonEmptyView) findViewById(R.id.empty_view);
        loadingView.startLoading();

        // Header View of list
        headerLayout = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.subject_layout_header, null);
        Resources r = getResources();
        headerLayout.setPadding((int) r.getDimension(R.dimen.subject_list_padding), 0,
                (int) r.getDimension(R.dimen.subject_list_padding), 0);
        // Taps on the header go to onClick, which chooses its action by the view id.
        headerLayout.setOnClickListener(this);
        headerBgIcon = (ImageView) headerLayout.findViewById(R.id.imgViewBgIcon);
        headerImage = (SimpleDraweeView) headerLayout.findViewById(R.id.imgViewHeader);
        headerTitle = (TextView) headerLayout.findViewById(R.id.txtHeaderTitle);
        headerSummary = (TextView) headerLayout.findViewById(R.id.txtHeaderSummary);

        logoLayout = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.journal_logo_layout, null);

        journalLogoImage = (SimpleDraweeView) logoLayout.findViewById(R.id.imgJournalLogo);
        journalLogoText = (TextView) logoLayout.findViewById(R.id.txtJournalLogo);
        journalDateText = (TextView) logoLayout.findViewById(R.id.txtJournalDate);
        logoDivider = logoLayout.findViewById(R.id.viewJournalLogoDivider);
    }

    /**
     * True for a null info object, null sections or zero sections. The histories and the header
     * news are ignored, so a response with only histories still counts as empty.
     */
    private boolean isDataEmpty() {
        if (subjectInfo == null || subjectInfo.sections == null
                || subjectInfo.sections.size() == 0) {
            return true;
        }

        return false;
    }

    private void requestSubsInfo() {
        subsHelper.requestSubsInfo(sourceId, journalId);
    }

    /**
     * With no sections, the loading view stays up and the empty view stays hidden. In both
     * branches a refresh is then requested once, with refreshOnFinish set to true.
     */
    final void onDataLoaded() {

        if (isDataEmpty()) {
            // Set loading view to visible
            loadingView.startLoading();
            emptyView.setVisibility(View.GONE);
            emptyView.setEmptyBtnClickListener(null);
        } else {
            bindData();

            loadingView.stopLoading();
            emptyView.setVisibility(View.GONE);
            emptyView.setEmptyBtnClickListener(null);

            // The button is only ever made visible here, never hidden, so an already-subscribed
            // source keeps the layout's initial visibility.
            if (!subsHelper.isSubscribed(sourceId)) {
                subscribeButton.setVisibility(View.VISIBLE);
            }

            pullRefreshView.setRefreshing(false);
        }

        // Runs in the empty and non-empty cases alike, but once per activity. For example, on the
        // first call the flag is false, so it is set and loadSubsInfo(true) runs; every later call
        // skips this step.
        if (!hasAutoRefreshed) {
            hasAutoRefreshed = true;
            loadSubsInfo(true);
        }
    }

    /**
     * Does not start the follow-up refresh. With no sections it stops the spinner and shows the
     * empty view, whose button retries. With sections already loaded it binds and shows them
     * again.
     */
    final void onDataLoadFailed() {

        if (isDataEmpty()) {
            loadingView.stopLoading();
            emptyView.showStatus(View.VISIBLE, 12);
            emptyView.setEmptyBtnClickListener(new EmptyButtonClickListener(this));
        } else {
            bindData();

            loadingView.stopLoading();
            emptyView.setVisibility(View.GONE);

            if (!subsHelper.isSubscribed(sourceId)) {
                subscribeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Needs a non-null subjectInfo. It rebuilds the headers and then the groups from the sections,
     * keeping only valid News rows and only groups that keep at least one row. For example,
     * section A with 3 news items of which 1 is invalid, section B with none valid, and 2
     * histories with fromHistory false give groups [A, history] and children [[2 news], [2
     * items]].
     */
    private void bindData() {

        journalId = subjectInfo.journalId;

        bindJournalDate();
        bindHeader();

        ArrayList<SubsSection> contentList = subjectInfo.sections;
        if (contentList != null && contentList.size() > 0) {
            // Both lists are cleared only when there are sections, so an empty section list leaves
            // the earlier groups in place.
            groups.clear();
            children.clear();

            for (SubsSection section : contentList) {
                if (section != null) {
                    SubsGroup group = new SubsGroup();
                    group.title = section.title;
                    group.subtitle = section.subtitle;
                    List<Object> items = new ArrayList<Object>();

                    // Entries that are not News instances are dropped as well as invalid news.
                    for (Object newsObj : section.items) {
                        if (newsObj instanceof News) {
                            News news = (News) newsObj;
                            // A news item won't be added here if it contains
                            // insufficient data.
                            if (news.isValid()) {
                                items.add(news);
                            }
                        }
                    }

                    // A news group won't be added here if it contains no data.
                    if (items.size() > 0) {
                        groups.add(group);
                        if (items.size() > 0) {
                            children.add(items);
                        }
                    }
                }
            }
        }

        // The history group always comes last and has a title but no subtitle; null history
        // entries are skipped.
        if (!fromHistory) {
            ArrayList<HistoryItem> historyList = subjectInfo.histories;
            if (historyList != null && historyList.size() > 0) {
                List<Object> items = new ArrayList<Object>();
                for (HistoryItem item : historyList) {
                    if (item != null) {
                        items.add(item);
                    }
                }

                children.add(items);

                SubsGroup group = new SubsGroup();
                group.title = getString(R.string.journal_history);
                groups.add(group);
            }
        }

        if (subsAdapter != null) {
            // The adapter gets the journal id before it redraws.
            subsAdapter.setJournalId(subjectInfo.journalId);
            subsAdapter.notifyDataSetChanged();
        }

        // Expands every group so that all rows show without tapping.
        for (int i = 0; i < groups.size(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Removes both header views before adding them again, so repeated binds do not stack
     * duplicates. The real adapter is detached first and set again last, which keeps the header
     * additions before setAdapter, as older ListView versions require. The logo header is always
     * added; the headline header is added only when header news exists.
     */
    private void bindHeader() {

        if (subjectInfo != null) {
            listView.removeHeaderView(logoLayout);
            listView.removeHeaderView(headerLayout);

            listView.setAdapter(placeholderAdapter);

            if (subsHelper.hasJournalLogo(subjectInfo.logoUrl)) {
                showJournalLogo();
            }

            subsHelper.displayJournalLogo(subjectInfo.logoUrl, journalLogoImage);

            // Added with null data and isSelectable false, so list clicks ignore the logo row.
            listView.addHeaderView(logoLayout, null, false);

            News headerNews = null;
            if (subjectInfo.header != null && subjectInfo.header.news != null) {
                headerNews = subjectInfo.header.news;
                subsHelper.displayNewsImage(headerNews, headerImage);
                headerTitle.setText(headerNews.title);
                headerSummary.setText(headerNews.abstractText);

                listView.addHeaderView(headerLayout);

                Resources r = getResources();
                logoLayout.setPadding((int) r.getDimension(R.dimen.subject_list_padding), 0,
                        (int) r.getDimension(R.dimen.subject_list_padding), 0);
            } else {
                Resources r = getResources();
                logoLayout.setPadding((int) r.getDimension(R.dimen.subject_list_padding), 0,
                        (int) r.getDimension(R.dimen.subject_list_padding),
                        (int) r.getDimension(R.dimen.info_list_item_paddingbottom));
            }

            listView.setAdapter(subsAdapter);
        }
    }

    /**
     * A null or empty date clears the label, and a null result from the formatter is shown as
     * empty text.
     */
    private void bindJournalDate() {
        if (subjectInfo != null) {
            String journalDate = subjectInfo.publishDate;
            if (TextUtils.isEmpty(journalDate)) {
                journalDateText.setText("");
            } else {
                String timeStr = subsHelper.formatJournalDate(journalDate);
                timeStr = (timeStr == null) ? "" : timeStr;
                journalDateText.setText(timeStr);
            }
        }
    }

    /**
     * Any mode other than LIGHT takes the night resources. Image alpha 153 of 255, about 60%
     * opacity, dims the logo and header image at night, while 255 makes them fully opaque.
     */
    private void applyTheme() {

        ThemeMode currentMode = subsHelper.getThemeMode();
        if (currentMode == ThemeMode.LIGHT) {

            rootLayout.setBackgroundColor(getResources().getColor(R.color.list_bg_color));

            titleBar.setBackgroundColor(getResources().getColor(R.color.title_bar_backgroud_color));
            navigationButton.setImageResource(R.drawable.title_navigation_btn_selector);
            titleText.setTextColor(getResources().getColor(R.color.title_bar_title_color));

            subscribeButton.setTextColor(getResources().getColor(R.color.title_bar_title_color));
            subscribeButton.setBackgroundResource(R.drawable.add_page_top_bar_over_btn_selector);

            journalLogoImage.setAlpha(255);
            journalLogoText.setTextColor(getResources().getColor(R.color.sub_source_title_color));
            journalDateText.setTextColor(getResources().getColor(R.color.journal_date_color));
            logoDivider.setBackgroundColor(getResources().getColor(
                    R.color.journal_logo_divider_color));

            pullRefreshView.setBackgroundColor(getResources().getColor(R.color.list_bg_color));
            headerLayout.setBackgroundColor(getResources().getColor(R.color.list_bg_color));
            headerBgIcon.setImageResource(R.drawable.news_tpoic_default_pic);
            headerImage.setAlpha(255);
            headerTitle
                    .setTextColor(getResources().getColor(R.color.info_list_title_normal_color));
            headerSummary.setTextColor(getResources().getColor(R.color.info_list_abs_normal_color));
            listView.setBackgroundColor(getResources().getColor(R.color.list_bg_color));
        } else {
            rootLayout.setBackgroundColor(getResources().getColor(R.color.list_bg_color_night));

            titleBar.setBackgroundColor(getResources().getColor(
                    R.color.title_bar_backgroud_night_color));
            navigationButton
                    .setImageResource(R.drawable.title_navigation_btn_selector_night);
            titleText.setTextColor(getResources().getColor(R.color.title_bar_title_night_color));

            subscribeButton
                    .setTextColor(getResources().getColor(R.color.title_bar_title_night_color));
            subscribeButton.setBackgroundResource(
                    R.drawable.add_page_top_bar_over_btn_night_selector);

            journalLogoImage.setAlpha(153);
            journalLogoText
                    .setTextColor(getResources().getColor(R.color.sub_source_title_color_night));
            journalDateText.setTextColor(getResources().getColor(R.color.journal_date_color_night));
            logoDivider.setBackgroundColor(getResources().getColor(
                    R.color.journal_logo_divider_color_night));

            pullRefreshView.setBackgroundColor(getResources().getColor(
                    R.color.list_bg_color_night));
            headerLayout
                    .setBackgroundColor(getResources().getColor(R.color.list_bg_color_night));
            headerBgIcon
                    .setImageResource(R.drawable.night_mode_news_tpoic_default_pic);
            headerImage.setAlpha(153);
            headerTitle.setTextColor(getResources().getColor(
                    R.color.info_list_title_normal_color_night));
            headerSummary.setTextColor(getResources().getColor(
                    R.color.info_list_abs_normal_color_night));
            listView.setBackgroundColor(getResources().getColor(R.color.list_bg_color_night));
        }

        // The loading, empty and pull-to-refresh views get the mode directly, and the adapter is
        // told to redraw its rows.
        loadingView.setViewMode(currentMode);
        emptyView.setViewMode(currentMode);

        pullRefreshView.setViewMode(currentMode);

        if (subsAdapter != null) {
            subsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_image_button: {
                closeActivity();
                break;
            }
            case R.id.refresh_image_button: {
                // A manual refresh passes refreshOnFinish as false, unlike the automatic one in
                // onDataLoaded.
                loadSubsInfo(false);
                break;
            }
            case R.id.layoutHeaderRoot: {
                // Does nothing unless the loaded info has header news to open.
                if (subjectInfo != null && subjectInfo.header != null && subjectInfo.header.news != null) {
                    News news = subjectInfo.header.news;
                    Intent intent = new Intent(getApplicationContext(), NewsDetailActivity.class);

                    intent.putExtra("sid", sourceId);
                    intent.putExtra("jid", journalId);

                    // The detail screen receives a single-item list with index 0, so it can show
                    // only this headline.
                    ArrayList<News> newsList = new ArrayList<News>();
                    newsList.add(news);

                    intent.putExtra("news_list", newsList);
                    intent.putExtra("index_in_list", 0);
                    intent.putExtra("news_from", 16);
                    intent.putExtra("news_type", news.newsType);
                    startActivity(intent);
                }
                break;
            }
            case R.id.btnSubscribe: {
                // Subscribes through the helper and records the subscription with the source name,
                // then clears the subs-changed preference flag.
                subsHelper.subscribe(sourceId);

                final boolean isSubscribe = true;
                subsHelper.updateSubscription(sourceId, sourceName, isSubscribe);

                PreferenceStoreProvider.getInstance().setSubsChanged(false);

                break;
            }
        }
    }

    /**
     * Uses the current journalId, which after bindData is the id of the loaded journal.
     */
    private void loadSubsInfo(boolean refreshOnFinish) {

        subsHelper.refreshSubsInfo(sourceId, journalId, refreshOnFinish);
    }

    final boolean isRefreshable(boolean autoRefresh) {
        return true;
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * overridePendingTransition has to follow finish for the slide-out animation to apply to this
     * closing activity.
     */
    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

}
