/*
 * Lets the user edit a channel list in two grids: the top grid holds the user's channels, and the
 * lower grid holds saved channels not in that list. onCreate loads both lists from NavigateStore.
 * The grids and adapters get listener objects built around this activity. Each move between the
 * grids changes both lists, writes the user's list back to the store and refreshes both adapters
 * 300 ms later. Snapshots of tapped cells fly across a transparent overlay on the decor view. On
 * exit, any edit leads to a user-data sync, a ChannelChangeEvent, a push-item update and a stats
 * report, all before the exit animation.
 */
package com.baidu.news.ui;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.common.LogUtil;
import com.baidu.common.ViewUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.events.ChannelChangeEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.home.SwipeBackActivity;
import com.baidu.news.home.component.StatusBarUtils;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.NavigateSentiTopicItem;
import com.baidu.news.model.PushBeanUtils;
import com.baidu.news.navigate.NavigateManager;
import com.baidu.news.navigate.NavigateStore;
import com.baidu.news.navigate.NavigationChangedEvent;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.tagtopic.TagTopicManager;
import com.baidu.news.tagtopic.TagTopicManagerProvider;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerHolder;
import com.baidu.news.usersync.UserDataSync;
import com.baidu.news.usersync.UserDataSyncManager;
import com.baidu.news.util.PushUtil;
import com.baidu.news.util.TransitionAnimator;
import com.baidu.news.ui.widget.DragGridView;

import java.util.ArrayList;

import org.askerov.dynamicgrid.DynamicGridView;
import org.askerov.dynamicgrid.c;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 内容定制 Activity
 *
 */
public class ContentCustomActivity extends SwipeBackActivity {
    static final String TAG = ContentCustomActivity.class.getSimpleName();

    private View contentView;
    private View topDivider;
    private View maskView;
    private TransitionAnimator transitionAnimator;

    private ReaderSettings readerSettings = null;
    private ThemeMode themeMode;

    private CommonTopBar topBar;

    private TextView gridTitleView;
    private RelativeLayout gridTitleLayout;
    private TextView gridDescriptionView;

    private DynamicGridView topicGridView;
    private DragGridView channelGridView;

    private TextView suggestTitleView;
    private TextView suggestTitle2View;

    private ScrollView scrollRoot;
    c topicAdapter;
    ChannelGridAdapter channelGridAdapter;
    StatsReporter statsReporter = null;

    private TopicManager topicManager;
    private TagTopicManager tagTopicManager;
    private UserDataSync userDataSync = null;

    /**
     * Copy of the user's channels taken in onCreate; exitPage compares the current list against it
     * to find the first channel added during this visit.
     */
    private ArrayList<NavigateItem> initialChannels = new ArrayList<NavigateItem>();
    /**
     * The user's current channels, also handed to topicAdapter; refreshChannels and
     * subtractChannels replace it with a fresh list from navigateStore.
     */
    ArrayList<NavigateItem> myChannels = new ArrayList<NavigateItem>();
    /**
     * Saved channels that are not in myChannels, kept in saved order; this list is given to
     * channelGridAdapter and is changed in place by the add and remove helpers.
     */
    ArrayList<NavigateItem> suggestChannels = new ArrayList<NavigateItem>();
    /**
     * Loaded once in onCreate and never reloaded; a channel removed from the top grid only returns
     * to the suggestions if it is in this list.
     */
    private ArrayList<NavigateItem> savedNavigates = new ArrayList<NavigateItem>();

    /**
     * Set by any add or remove, or when topicAdapter.d() returns true at exit; when true, onResume
     * reloads both lists and exitPage syncs and reports.
     */
    boolean channelEdited = false;
    /**
     * Sent with channelEdited in the result intent and in ChannelChangeEvent.
     */
    boolean channelClicked = false;
    /**
     * Changed only by toggleEditMode; onBackPressed reads it together with channelEdited.
     */
    boolean editMode = false;
    boolean resumed = false;
    boolean animating = false;

    NavigateStore navigateStore;

    /**
     * Window position of the tapped cell, stored with its snapshot by captureStartView or
     * captureEndView; the animate methods set it back to null so each capture drives at most one
     * flight.
     */
    private int[] startLocation;
    ImageView startImageView;
    private int[] endLocation;
    ImageView endImageView;

    /**
     * Full-window transparent layer on the decor view, created in initViews; placeView keeps at
     * most one flying snapshot in it.
     */
    private ViewGroup animationContainer;

    /**
     * Start this ContentCustomActivity
     */
    public static void start(Activity context, int requestCode) {
        // The extra makes onCreate bind the enter transition; without it nothing animates the page
        // in, because the window animation is also turned off below.
        Intent intent = new Intent(context, ContentCustomActivity.class);
        intent.putExtra("TAG_SHOULD_TRANSITION", true);
        context.startActivityForResult(intent, requestCode);
        /** 不使用activity启动动画 **/
        context.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_channel_lay);

        readerSettings = ReaderSettingsProvider.getInstance();
        statsReporter = StatsManager.getInstance();
        userDataSync = UserDataSyncManager.getInstance();
        navigateStore = (NavigateStore) NavigateManager.getInstance();
        topicManager = TopicManagerHolder.getInstance();
        tagTopicManager = TagTopicManagerProvider.getInstance();

        // markRead runs before the copy, so the items in initialChannels already carry readed
        // true; the copy shares the item objects and does not clone them.
        myChannels = navigateStore.getNavigates();
        markRead(myChannels);
        initialChannels = new ArrayList<NavigateItem>(myChannels);
        savedNavigates = navigateStore.getSavedNavigates();
        suggestChannels = subtractChannels(savedNavigates);

        // initViews must run before applyTheme, which uses the views and both adapters that
        // initViews creates.
        initViews();
        applyTheme();

        initListeners();
        transitionAnimator = TransitionAnimator.create();
        if (getIntent().getBooleanExtra("TAG_SHOULD_TRANSITION", false)) {
            transitionAnimator.bind(contentView, maskView, true,
                    readerSettings.getViewMode());
        }
    }

    /**
     * 将所有的频道标记为已读
     * @param navigates
     */
    private void markRead(ArrayList<NavigateItem> navigates){
        // A null list is ignored; otherwise every item is marked read by changing the item objects
        // in place.
        if(navigates == null){
            return;
        }

        for (final NavigateItem nav : navigates) {
            nav.readed = true;
        }
    }

    /**
     * Re-reads myChannels from navigateStore as a side effect, then keeps each saved item that is
     * not in it, in saved order; contains compares with equals. Example: saved [A, B, C, D] and
     * mine [B, D] give [A, C].
     */
    private ArrayList<NavigateItem> subtractChannels(ArrayList<NavigateItem> savedNavigates) {
        myChannels = navigateStore.getNavigates();
        ArrayList<NavigateItem> channels = new ArrayList<NavigateItem>();
        for (NavigateItem navigateItem : savedNavigates) {
            if (!myChannels.contains(navigateItem)) {
                channels.add(navigateItem);
            }
        }
        return channels;
    }

    private void initViews() {
        animationContainer = createOverlayLayout();
        LinearLayout containerRoot = (LinearLayout) findViewById(R.id.channel_center_root);
        // Add LayoutTransition
        LayoutTransition transition = new LayoutTransition();
        // enableTransitionType exists only from API 16, so older devices keep the default types,
        // and those leave CHANGING off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            transition.enableTransitionType(LayoutTransition.CHANGING);
        }
        // 300 ms is the same as the snapshot flights and the delay in notifyAdaptersDelayed.
        transition.setDuration(300);
        containerRoot.setLayoutTransition(transition);

        contentView = ViewUtils.findView(this, R.id.content);
        topDivider = ViewUtils.findView(this, R.id.id_top_divider);
        maskView = ViewUtils.findView(this, R.id.view_mask);

        scrollRoot = (ScrollView) findViewById(R.id.scrollroot_view);

        topBar = (CommonTopBar) findViewById(R.id.top_bar_content_custom);
        topBar.setTitle(getResources().getString(R.string.setting_channel_title));
        topBar.setOnTopBarClickListener(new TopBarClickListener(this));
        gridTitleLayout = (RelativeLayout) findViewById(R.id.channel_center_grid_title_lay);
        gridTitleView = (TextView) findViewById(R.id.channel_grid_title_textview);
        gridDescriptionView = (TextView) findViewById(R.id.channel_grid_title_description);

        suggestTitleView = (TextView) findViewById(R.id.suggest_title_textview);
        suggestTitle2View = (TextView) findViewById(R.id.suggest_title2_textview);
        // Reads suggestChannels, which onCreate has already computed before it calls initViews.
        updateSuggestTitle();

        topicGridView = (DynamicGridView) findViewById(R.id.topicgridview);
        topicGridView.setWobbleInEditMode(false);
        topicGridView.a();
        topicGridView.setEditModeEnabled(false);
        channelGridView = (DragGridView) findViewById(R.id.channelgridview);
        channelGridView.setCanDragOP(false);
        channelGridView.setParentScrollView(scrollRoot);

        topicAdapter = new c(this, myChannels, 3);
        topicAdapter.a(new ChannelItemViewListener(this));
        topicAdapter.a(new ChannelPositionClickListener(this));
        topicGridView.setDragScale(1.2f);
        topicGridView.setAdapter(topicAdapter);


        topicGridView.setOnItemClickListener(new ChannelGridClickListener(this));
        topicGridView.setOnItemLongClickListener(new ChannelLongClickListener(this));
        topicGridView.setOnDragListener(new ChannelDragListener(this));


        channelGridAdapter = new ChannelGridAdapter(this, suggestChannels);
        channelGridAdapter.setOnLastItemBoundListener(new ItemViewClickListener(this));
        channelGridView.setAdapter(channelGridAdapter);
        channelGridView.setChangeAble(false);
        channelGridView.setOnItemClickListener(new NewsItemClickListener2(this));

        scrollRoot.smoothScrollTo(0, 0);
    }

    private void initListeners() {

    }

    private void releaseResources() {

    }

    /**
     * 皮肤切换
     */
    private void applyTheme() {
        ThemeMode listener = readerSettings.getViewMode();
        // The base class gets the mode on every call, before the early return below, so only this
        // page's own restyling is skipped when the mode is unchanged.
        super.onThemeChanged(listener);
        // themeMode starts null, so the call from onCreate always goes through; later calls with
        // the same mode stop here.
        if (listener == themeMode) {
            return;
        }

        themeMode = listener;
        if (topBar != null) {
            topBar.setupViewMode(listener);
        }

        // Any mode other than LIGHT takes the night colours.
        if (listener == ThemeMode.LIGHT) {
            StatusBarUtils.applyStatusBar(this, getResources().getColor(R.color.status_bar_bg_white_day), true);
            scrollRoot.setBackgroundColor(getResources().getColor(R.color.day_content_custom_lay_bg));
            gridTitleLayout.setBackgroundColor(getResources().getColor(R.color.day_content_custom_lay_bg));
            gridTitleView.setTextColor(getResources().getColor(R.color.common_list_day_c1));
            gridDescriptionView.setTextColor(getResources().getColor(R.color.day_content_custom_suggest_description));

            topDivider.setBackgroundColor(getResources().getColor(R.color.day_subscribe_divider));
            topicGridView.setBackgroundColor(getResources().getColor(R.color.day_content_custom_lay_bg));

            channelGridView.setBackgroundColor(getResources().getColor(R.color.day_content_custom_lay_bg));

            suggestTitleView.setTextColor(getResources().getColor(R.color.common_list_day_c1));
            suggestTitle2View.setTextColor(getResources().getColor(R.color.day_content_custom_suggest_description));
        } else {
            scrollRoot.setBackgroundColor(getResources().getColor(R.color.night_content_custom_lay_bg));
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_bg_white_night));
            gridTitleLayout.setBackgroundColor(getResources().getColor(R.color.night_content_custom_lay_bg));
            gridTitleView.setTextColor(getResources().getColor(R.color.common_list_night_c1));
            gridDescriptionView.setTextColor(getResources().getColor(R.color.night_content_custom_suggest_description));

            topDivider.setBackgroundColor(getResources().getColor(R.color.night_subscribe_divider));

            topicGridView.setBackgroundColor(getResources().getColor(R.color.night_content_custom_lay_bg));

            channelGridView.setBackgroundColor(getResources().getColor(R.color.night_content_custom_lay_bg));

            suggestTitleView.setTextColor(getResources().getColor(R.color.common_list_night_c1));
            suggestTitle2View.setTextColor(getResources().getColor(R.color.night_content_custom_suggest_description));
        }

        // The adapters are restyled and redrawn after the views, so the grid cells follow the same
        // mode.
        topicAdapter.a(listener);

        topicAdapter.notifyDataSetChanged();
        channelGridAdapter.setTheme(listener);
        channelGridAdapter.notifyDataSetChanged();
    }

    private void updateSuggestTitle() {
        // A null or empty suggestion list selects the second text; any remaining suggestion
        // selects the first.
        if (suggestChannels != null && !suggestChannels.isEmpty()) {
            suggestTitle2View.setText(getResources().getString(R.string.content_custom_suggest1));
        } else {
            suggestTitle2View.setText(getResources().getString(R.string.content_custom_suggest2));
        }
    }

    /**
     * Flips editMode and passes the new value to topicAdapter; the title text is the same in both
     * cases, and only the description and the logged button event differ.
     */
    final void toggleEditMode() {
        if (editMode) {
            editMode = false;
        } else {
            editMode = true;
        }
        topicAdapter.a(editMode);
        topicAdapter.notifyDataSetChanged();

        if (editMode) {
            gridTitleView.setText(getResources().getString(R.string.content_custom_my_channel));
            gridDescriptionView.setText(getResources().getString(R.string.content_custom_title_toast));
            statsReporter.logButtonClick("sort_entry");
        } else {
            gridTitleView.setText(getResources().getString(R.string.content_custom_my_channel));
            gridDescriptionView.setText(getResources().getString(R.string.content_custom_title_click_in));
            statsReporter.logButtonClick("sort_exit");
        }
    }

    private void setEditMode(boolean editMode, int position) {
        if (editMode) {
            // enter edit mode
            topicGridView.setEditModeEnabled(true);
            topicGridView.a(position);
        } else {
            topicGridView.a();
            topicGridView.setEditModeEnabled(false);
        }
    }

    /**
     * Reloads the user's list from the store, then recomputes the suggestions against the
     * savedNavigates read in onCreate; while either adapter is still null, only the lists are
     * updated.
     */
    void refreshChannels() {
        myChannels = navigateStore.getNavigates();
        if (topicAdapter != null) {
            topicAdapter.a(myChannels);
            topicAdapter.notifyDataSetChanged();
        }

        suggestChannels = subtractChannels(savedNavigates);
        updateSuggestTitle();
        if (channelGridAdapter != null) {
            channelGridAdapter.setChannels(suggestChannels);
            channelGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = false;

        // The lists are reloaded only after an edit, so an untouched page does not redraw on each
        // resume; the PV event below is logged on every resume.
        if (channelEdited) {
            refreshChannels();
        }
        StatHelper2.onEvent(getApplicationContext(), "SUBSCRIBE_PV","订阅中心PV");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        releaseResources();
        LogUtil.logLong(TAG, "test_log ContentCustomActivity onDestroy!!");
    }

    @Override
    public void onBackPressed() {
        // Back finishes the page unless edit mode is on and something was edited; in that case it
        // only leaves edit mode, so a second back press finishes.
        if (!editMode || !channelEdited) {
            finishPage();
        } else {
            toggleEditMode();
        }
    }

    @Override
    public void onFinish() {
        // Does the sync and reporting but skips the exit animation started by playExitAnimation.
        exitPage(false);
        super.onFinish();
    }

    final void finishPage() {
        exitPage(true);
    }

    private void exitPage(boolean isNormalFinish) {
        // channelEdited is also forced true when topicAdapter.d() returns true, so that case gets
        // the same sync and report as an add or remove.
        if (topicAdapter != null && topicAdapter.d()) {
            channelEdited = true;
        }

        if (channelEdited) {
            userDataSync.syncUserData(false);

            Intent data = new Intent();
            data.putExtra("channel_edit_falg", channelEdited);
            data.putExtra("channel_click_item_flag", channelClicked);

            NavigateItem addedChannel = null; //刚刚选中的频道
            // Picks the first item in myChannels that initialChannels lacks, and stays null when
            // nothing was added. Example: initial [A, B, C] and now [A, C, D] give D.
            for (NavigateItem item : myChannels) {
                if (!initialChannels.contains(item)) {
                    addedChannel = item;
                    break;
                }
            }
            navigateStore.updateNavigate(addedChannel);

            EventBus.getDefault().post(new ChannelChangeEvent(channelEdited, channelClicked));
            // just excute when channel edited
            PushUtil.updatePushItems(PushBeanUtils.toPushBeans(myChannels), this);

            if (statsReporter != null) {
                statsReporter.report(myChannels);
            }

        }
        // Logged on every exit, whether anything was edited or not.
        statsReporter.logButtonClick("focus_exit");

        // Only the finishPage path animates out; the listener passed in playExitAnimation receives
        // this activity for when the animation ends.
        if (isNormalFinish) {
            playExitAnimation();
        }
    }

    public void playExitAnimation() {
        if (transitionAnimator != null) {
            transitionAnimator.animateOut(new FinishOnAnimationEndListener(this));
        }
    }

    /**
     * Snapshot the view and remember its location in the window
     *
     * @param item
     */
    private void captureStartView(View item) {
        startImageView = createViewSnapshot(item);
        // The position is read from the live cell and not from the snapshot, because the new
        // ImageView is not attached to any parent yet.
        startLocation = new int[2];
        item.getLocationInWindow(startLocation);
    }

    /**
     * Snapshot the view and remember its location in the window
     *
     * @param item
     */
    private void captureEndView(View item) {
        endImageView = createViewSnapshot(item);
        endLocation = new int[2];
        item.getLocationInWindow(endLocation);
    }

    /**
     * run clone-view animation
     *
     * @param item
     * @param position
     */
    private void animateToTopGrid(final View item, final int position) {
        if (animationContainer == null || startLocation == null || startImageView == null || item == null) {
            return;
        }

        ViewGroup lastItem = (ViewGroup) topicGridView.getChildAt(topicGridView.getLastVisiblePosition());
        if (lastItem == null) {
            return;
        }
        int itemHeight = lastItem.getHeight();
        int itemWidth = lastItem.getWidth();

        int[] targetLocation = new int[2];
        int[] lastItemLocation = new int[2];
        lastItem.getLocationInWindow(lastItemLocation);

        if ((position + 1) % 3 == 1) {
            targetLocation[0] = lastItemLocation[0] - itemWidth * 2
                    - (int) getResources().getDimension(R.dimen.topicgridview_horizontalSpacing) * 2;
            targetLocation[1] = lastItemLocation[1] + itemHeight
                    + (int) getResources().getDimension(R.dimen.topicgridview_verticalSpacingSpacing);
        } else {
            targetLocation[0] = lastItemLocation[0] + itemWidth
                    + (int) getResources().getDimension(R.dimen.topicgridview_horizontalSpacing);
            targetLocation[1] = lastItemLocation[1];
        }

        int[] viewLocation = new int[2];
        startImageView.getLocationInWindow(viewLocation);
        final View popupView = placeView(animationContainer, startImageView, viewLocation);

        Animation animation = new TranslateAnimation(startLocation[0], targetLocation[0],
                startLocation[1], targetLocation[1]);
        animation.setDuration(300);
        AnimationSet animationset = new AnimationSet(true);
        animationset.setFillAfter(false);
        animationset.addAnimation(animation);
        popupView.startAnimation(animationset);

        animationset.setAnimationListener(new TopViewAnimationListener (this, item));

        startLocation = null;
    }


    /**
     * run clone-view animation
     *
     * @param item
     * @param position
     */
    void animateToChannelGrid(final View item, final int position) {
        // Needs the overlay, an end capture from onTopicItemClick and a view; if any of them is
        // missing, the call does nothing.
        if (animationContainer == null || endLocation == null || endImageView == null || item == null) {
            return;
        }

        // The target comes from the last visible cell of the suggestion grid, so if no cell is
        // laid out there is no target and the call returns.
        ViewGroup lastItem = (ViewGroup) channelGridView.getChildAt(channelGridView.getLastVisiblePosition());
        if (lastItem == null) {
            return;
        }
        int itemHeight = lastItem.getHeight();
        int itemWidth = lastItem.getWidth();

        int[] targetLocation = new int[2];
        int[] lastItemLocation = new int[2];
        lastItem.getLocationInWindow(lastItemLocation);

        // The % 3 test treats rows as three cells wide, so positions 0, 3, 6 and so on start a new
        // row: the target is two cells and two gaps left of the last cell, and one row plus one
        // gap below it. Any other position targets the next cell to the right on the same row.
        // Example: last cell at (500, 200), 150 by 60 px, 10 px gaps; position 3 gives (180, 270)
        // and position 4 gives (660, 200).
        if ((position + 1) % 3 == 1) {
            targetLocation[0] = lastItemLocation[0] - itemWidth * 2
                    - (int) getResources().getDimension(R.dimen.topicgridview_horizontalSpacing) * 2;
            targetLocation[1] = lastItemLocation[1] + itemHeight
                    + (int) getResources().getDimension(R.dimen.topicgridview_verticalSpacingSpacing);
        } else {
            targetLocation[0] = lastItemLocation[0] + itemWidth
                    + (int) getResources().getDimension(R.dimen.topicgridview_horizontalSpacing);
            targetLocation[1] = lastItemLocation[1];
        }

        int[] viewLocation = new int[2];
        endImageView.getLocationInWindow(viewLocation);
        final View popupView = placeView(animationContainer, endImageView, viewLocation);

        // TranslateAnimation offsets are relative to where placeView laid out the snapshot; here
        // they run from the tapped cell's window position to the target over 300 ms.
        Animation animation = new TranslateAnimation(endLocation[0], targetLocation[0],
                endLocation[1], targetLocation[1]);
        animation.setDuration(300);
        AnimationSet animationset = new AnimationSet(true);
        // With fillAfter false the snapshot does not keep its end position;
        // BottomViewAnimationListener holds the activity and the tapped view for when the
        // animation ends.
        animationset.setFillAfter(false);
        animationset.addAnimation(animation);
        popupView.startAnimation(animationset);

        animationset.setAnimationListener(new BottomViewAnimationListener (this, item));

        // Set to null so that a later call without a new captureEndView stops at the guard above.
        endLocation = null;
    }

    private void onTopicItemClick(int position) {
        NavigateItem navigateItem = (NavigateItem) topicAdapter.getItem(position);
        LogUtil.logLong(TAG, "====onChannelItemClick position="+position+"=item="+navigateItem);

        if (navigateItem == null) {
            return;
        }

        channelEdited = true;
        // The snapshot is taken before the removal below changes the grid; getChildAt treats
        // position as a child index.
        captureEndView(topicGridView.getChildAt(position));

        // Must run before addToSuggestions. Both test whether the item is already a suggestion, so
        // adding it first would always send removeFromMyChannels down its else branch.
        removeFromMyChannels(navigateItem, position);
        // 删除该频道对应的专题数据
        deleteTopicData(navigateItem);

        addToSuggestions(navigateItem);

        // Refreshes both adapters again once the 300 ms item animations have run.
        notifyAdaptersDelayed();

        if (navigateItem != null && navigateItem instanceof NavigateSentiTopicItem ) {
            statsReporter.report((NavigateSentiTopicItem)navigateItem);
        }

        // When one channel or none is left, the hint switches to the only-one text.
        if (topicAdapter.getCount()<=1) {
            gridDescriptionView.setText(R.string.content_custom_title_only_one);
        } else {
            gridDescriptionView.setText(R.string.content_custom_title_click_in);
        }
    }

    /**
     * position indexes suggestChannels directly, so it must lie within that list or get throws.
     * The tapped cell is captured before removeFromSuggestions shifts the cells.
     */
    final void onSuggestItemClick(View item, int position) {
        NavigateItem navigateItem = suggestChannels.get(position);
        if (navigateItem == null) {
            return;
        }

        captureStartView(item); // start to capture View

        removeFromSuggestions(navigateItem, position);
        addToMyChannels(navigateItem);

        notifyAdaptersDelayed();

        // NavigateSentiTopicItem instances are reported as objects with a fixed code; other items
        // are reported by name and by the push type derived from name and newsType.
        if (navigateItem instanceof NavigateSentiTopicItem) {
            NavigateSentiTopicItem sentiItem = (NavigateSentiTopicItem) navigateItem;
            statsReporter.report(sentiItem, "6", "", "", "sub_center");
        } else {
            statsReporter.report(navigateItem.name, PushBeanUtils.getPushType(navigateItem.name, navigateItem.newsType), "", "", "sub_center");
        }
    }

    /**
     * Uses the same test as addToSuggestions. A saved channel that is not yet suggested goes
     * through topicGridView.b and is removed from the list and the adapter at once. Any other
     * channel goes to topicGridView.a with a RemoveItemAnimatorListener holding the item, and the
     * list is left unchanged here.
     */
    private void removeFromMyChannels(NavigateItem navigateItem, int position) {
        if (!suggestChannels.contains(navigateItem) && savedNavigates.contains(navigateItem)) {
            topicGridView.b(position, myChannels.size());
            myChannels.remove(navigateItem);
            if (topicAdapter != null) {
                topicAdapter.d(navigateItem);
                topicAdapter.notifyDataSetChanged();
            }
        } else {
            RemoveItemAnimatorListener listener = new RemoveItemAnimatorListener(this, navigateItem);
            topicGridView.a(position, myChannels.size(), listener);
        }

        // Writes myChannels to the store on both paths; on the second path the item is still in
        // the list at this point.
        navigateStore.setNavigates(myChannels);
    }

    private void removeFromSuggestions(NavigateItem navigateItem, int position) {
        if (suggestChannels != null) {
            // animateItemsShift gets the size before removal, so it is called before the item
            // leaves the list.
            channelGridView.animateItemsShift(position, suggestChannels.size());
            suggestChannels.remove(navigateItem);

            updateSuggestTitle();
            if (channelGridAdapter != null) {
                channelGridAdapter.notifyDataSetChanged();
            }
        }
    }

    private void notifyAdaptersDelayed() {
        channelGridView.postDelayed(new NotifyAdaptersRunnable(this), 300L);
    }

    private void deleteTopicData(NavigateItem navigateItem) {
        // newsType decides where the channel's topic data is removed. Types 1, 7, 9, 21 and 24 are
        // skipped. Types 0, 32 and 33 are looked up by name in topicManager. Every other type, 22,
        // 31 and 34 included, is removed from tagTopicManager.
        switch (navigateItem.newsType) {
            case 1:
            case 7:
            case 9:
            case 21:
            case 24:
                break;
            case 0:
            case 32:
            case 33:
                InfoTopic topic = topicManager.findTopic(navigateItem.name);
                topicManager.removeTopic(topic);
                break;
            case 22:
            case 31:
            case 34:
            default:
                tagTopicManager.deleteTagTopic( tagTopicManager.getTagTopic(navigateItem.name));
                break;
        }
    }

    private void addToSuggestions(NavigateItem navigateItem) {
        // Only saved channels return to the suggestions, each at most once, and they are appended
        // at the end.
        if (!suggestChannels.contains(navigateItem) && savedNavigates.contains(navigateItem)) {
            suggestChannels.add(navigateItem);

            updateSuggestTitle();
            channelGridAdapter.notifyDataSetChanged();
        }
    }

    private void addToMyChannels(NavigateItem navigateItem) {
        // A duplicate is skipped and does not set channelEdited, but the list is written to the
        // store in both cases.
        if (!myChannels.contains(navigateItem)) {

            // reset read-status when add to my-channels
            navigateItem.readed = false;

            myChannels.add(navigateItem);
            if (topicAdapter != null) {
                topicAdapter.c(navigateItem);
                topicAdapter.notifyDataSetChanged();
            }
            channelEdited = true;
        }
        navigateStore.setNavigates(myChannels);
    }

    private ImageView createViewSnapshot(View item) {
        if (item == null) {
            return null;
        }
        // Destroying the old cache first makes getDrawingCache render the view as it looks now;
        // the bitmap is created from that cache before the cache is switched off.
        item.destroyDrawingCache();
        item.setDrawingCacheEnabled(true);
        Bitmap cachedBitmap = Bitmap.createBitmap(item.getDrawingCache());
        item.setDrawingCacheEnabled(false);

        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cachedBitmap);

        return iv;
    }

    private ViewGroup createOverlayLayout() {
        // The layer is added to the decor view, after the page content, so snapshots can sit
        // anywhere in the window, drawn over the scroll view.
        ViewGroup rootContainer = (ViewGroup) this.getWindow().getDecorView();

        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lprams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lprams);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootContainer.addView(animLayout);

        return animLayout;
    }

    /**
     * Move the view to the given location
     *
     * @param container
     * @param view
     * @param location
     */
    private View placeView(ViewGroup container, View view, int[] location) {
        int x = location[0];
        int y = location[1];

        // Clears the overlay so only one snapshot is shown at a time; the window coordinates
        // become left and top margins inside the full-window LinearLayout.
        container.removeAllViews();

        container.addView(view);

        LinearLayout.LayoutParams lprams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lprams.leftMargin = x;
        lprams.topMargin = y;
        view.setLayoutParams(lprams);

        return view;
    }

    /**
     * MAIN delivery keeps the view updates in this handler and the one below on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        // apply theme
        applyTheme();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NavigationChangedEvent event) {
        // 刷新频道
        refreshChannels();
    }


    /**
     * A long press on a channel picks it up for dragging (editMode true); a drop or -1 ends it.
     */
    final void exitEditModeByLongClickGrid(boolean editMode, int position) {
        setEditMode(editMode, position);
    }

    /**
     * A tap on a channel in edit mode leaves edit mode.
     */
    final void enterOrOutEditModeByClickItem(int position) {
        // position is ignored; each call flips edit mode, so it enters edit mode when edit mode is
        // off.
        toggleEditMode();
    }

    /**
     * The delete tap on a channel of mine moves it to the suggestions; the suggestion grid starts
     * the flight when it binds its new last cell.
     */
    final void onChannelItemViewClick(View view, int position) {
        // Only the position is passed on; the view is not used.
        onTopicItemClick(position);
    }
}
