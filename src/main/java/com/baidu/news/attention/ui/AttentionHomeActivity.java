/*
 * Shows the home page of one followed source: a collapsing header with portrait, name,
 * description, follower count and follow buttons, a top bar that replaces it when collapsed, and a
 * paged news list below. onCreate takes an AttentionBean from the intent, closes the page if it is
 * missing or invalid, binds the header at once and asks AttentionManager for the first page.
 * Results come back as messages to HomeHandler, which calls the load handlers; these update
 * newsList and the paging fields that homeDelegate reads back through hasMore() and isLoading().
 * Follow changes from either button go through onFollowStatusChanged and are broadcast as
 * AttentionChangeEvent, and the EventBus subscribers keep the list and header in step with changes
 * made elsewhere.
 */
package com.baidu.news.attention.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.TimeFormatter;
import com.baidu.news.R;
import com.baidu.news.attention.api.AttentionApi;
import com.baidu.news.attention.api.AttentionManager;
import com.baidu.news.attention.event.AttentionChangeEvent;
import com.baidu.news.attention.component.AttentionHomeDelegate;
import com.baidu.news.attention.component.AttentionHomeListHeader;
import com.baidu.news.attention.component.AttentionPopupMenu;
import com.baidu.news.attention.component.CompoundAttentionBtn;
import com.baidu.news.attention.component.RoundBorderDraweeView;
import com.baidu.news.attention.component.TextAttentionButton;
import com.baidu.news.attention.model.AttentionBean;
import com.baidu.news.attention.model.AttentionHomeBean;
import com.baidu.news.detail.ui.component.DetailBottomBar;
import com.baidu.news.NewsApplication;
import com.baidu.news.home.BaseSlidingBackTTSActivity;
import com.baidu.news.model.News;
import com.baidu.news.model.UrlShareData;
import com.baidu.news.events.NewsDeleteEvent;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.events.RefreshEvent;
import com.baidu.news.events.NewsUpdateEvent;
import com.baidu.news.events.DataChangedEvent;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.tts.TtsHelper;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.tts.TTSPlaybackState;
import android.support.v7.widget.RecyclerView;
import com.baidu.news.ui.BrowserActivity;
import com.baidu.news.ui.NewsDetailActivity;
import com.baidu.news.ui.NewsListAdapter2;
import com.baidu.news.ui.PictureDetailActivity;
import com.baidu.news.ui.mutevideo.MuteVideoManager;
import com.baidu.news.ui.widget.FakeStatusBar;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;
import com.baidu.news.ui.anim.AnimationPresets;
import com.baidu.news.util.AnimationHelper;
import com.baidu.news.util.AppUtils;
import com.baidu.news.video.ShortVideoDetailActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订阅号主页
 */

public class AttentionHomeActivity extends BaseSlidingBackTTSActivity implements
        AppBarLayout.OnOffsetChangedListener,
        View.OnClickListener, AttentionHomeDelegate.DelegateCallback,
        NewsListAdapter2.OnItemActionListener {
    /**
     * Intent extra key for the Parcelable AttentionBean describing the source to show; onCreate
     * finishes the activity when it is absent or fails isValid().
     */
    public static final String KEY_FORUM_BEAN = "key_forum_bean";

    private DetailBottomBar bottomBar;
    private AttentionHomeListHeader listHeader;
    private AttentionBean attentionBean;
    private FakeStatusBar fakeStatusBar;
    private NewsListAdapter2<News> adapter;
    private ReaderSettings settingConfig;
    private AttentionManager attentionManager;
    private HomeHandler handler;
    private AttentionPopupMenu followMenu;
    private BroadcastReceiver syncReceiver;
    private AnimationHelper animHelper;

    private View rootView;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private View headerView;
    private ImageView gaussianImage;
    private ImageView gaussianShadow;
    private RoundBorderDraweeView portraitView;
    private ImageView portraitShadow;
    private CompoundAttentionBtn followButton;
    private ImageView followMoreButton;
    private TextView nameText;
    private TextView sourceText;
    private TextView descText;
    private ImageView descArrow;
    private TextView certiText;
    private View fansParent;
    private TextView fansCountText;
    private TextView fansText;
    private View divider;
    private View topBar;
    private RoundBorderDraweeView topPortraitView;
    private ImageView topPortraitShadow;
    private TextAttentionButton topFollowButton;
    private ImageView topFollowMoreButton;
    private TextView topNameText;
    private View topDivider;

    /**
     * Backing list for the adapter and for TTS playback. The anonymous adapter's onBindViewHolder
     * reads it by position, so results are cleared and refilled in place rather than assigning a
     * new list.
     */
    private ArrayList<News> newsList = new ArrayList<News>();
    private boolean fromShare = false;
    /**
     * Set from the server's has-more flag and returned to homeDelegate through hasMore().
     */
    private boolean hasMore = false;
    /**
     * Page number to send on the next load-more request; each successful load overwrites it with
     * the next page the server reports.
     */
    private int pageIndex = 1;
    /**
     * Number of lines the description needs at full width, computed by getDescLineCount; 1 means
     * the text already fits and the arrow stays invisible.
     */
    private int descMaxLines = 1;
    /**
     * True from the moment onLoadMore starts a request until any success or failure handler resets
     * it; homeDelegate reads it through isLoading().
     */
    private boolean loading = false;

    /**
     * Hands the delegate this activity's inflater, resources and paging state, and turns its
     * pull-to-refresh and load-more requests into loadForumData calls. Screen taps are reported
     * back through the activity's DelegateCallback methods; no empty-view click listener is
     * supplied.
     */
    private AttentionHomeDelegate homeDelegate = new AttentionHomeDelegate() {
        @Override
        protected LayoutInflater getLayoutInflater() {
            return AttentionHomeActivity.this.getLayoutInflater();
        }

        @Override
        protected Resources getResources() {
            return AttentionHomeActivity.this.getResources();
        }

        @Override
        protected View.OnClickListener getEmptyClickListener() {
            return null;
        }

        @Override
        protected boolean hasMore() {
            return hasMore;
        }

        @Override
        protected boolean isLoading() {
            return loading;
        }

        @Override
        protected void onPullRefresh(boolean isClear) {
            // isClear is ignored: every pull refresh reloads the first page and replaces the whole
            // list.
            loadForumData(true);
        }

        @Override
        protected void onLoadMore() {
            // Set before the request so the delegate sees a load in progress and does not start
            // another one before a result arrives.
            loading = true;
            loadForumData(false);
        }

        @Override
        protected DelegateCallback getCallback() {
            return AttentionHomeActivity.this;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Both extras are optional; a missing key leaves attentionBean null and fromShare
            // false.
            if (bundle.containsKey(KEY_FORUM_BEAN)) {
                attentionBean = bundle
                        .getParcelable(KEY_FORUM_BEAN);
            }
            if (bundle.containsKey("key_from_share")) {
                fromShare = bundle.getBoolean("key_from_share");
            }
        }
        // This runs before setContentView, so on failure no views, handler or receiver exist.
        // onDestroy still copes because syncReceiver and followMenu both stay null.
        if (attentionBean == null || !attentionBean.isValid()) {
            AppUtils.showMessage(R.string.server_exception);
            finish();
            return;
        }
        setContentView(R.layout.attention_home_layout);
        // Order matters: views must exist before setupViewMode and bindForumInfo touch them, the
        // handler must exist before AttentionManager receives it, and settingConfig must be set
        // before setupViewMode and createFollowMenu read its view mode.
        initViews();
        handler = new HomeHandler(this);
        attentionManager = new AttentionManager(AttentionHomeActivity.this, handler);
        settingConfig = ReaderSettingsProvider.getInstance();
        registerSyncReceiver();
        setupViewMode();
        // Shows the intent's data straight away; the fresh copy from loadForumData later replaces
        // attentionBean and rebinds the header in onLoadSuccess.
        bindForumInfo(attentionBean);
        loadForumData(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterSyncReceiver();
        // Dismisses only the most recent popup, since showFollowMenu builds a new one on every
        // call and keeps only the latest in followMenu.
        if (followMenu != null) {
            followMenu.dismiss();
        }
    }

    /**
     * Looks up the header and top-bar views, wires both follow buttons to their own callbacks,
     * builds the list adapter and app-bar listener, and prepares the TTS insert animation helper.
     */
    private void initViews() {
        fakeStatusBar = (FakeStatusBar) findViewById(R.id.fake_status_bar);
        rootView = findViewById(R.id.attention_home_root);
        appBarLayout = (AppBarLayout) findViewById(R.id.attention_home_appbar);
        collapsingToolbar = (CollapsingToolbarLayout)
                findViewById(R.id.attention_home_collapse_toolbar);
        headerView = findViewById(R.id.attention_home_header);
        gaussianImage = (ImageView) findViewById(R.id.attention_home_gaussian);
        gaussianShadow = (ImageView) findViewById(R.id.attention_home_gaussian_shadow);
        portraitShadow = (ImageView) findViewById(R.id.attention_home_portrait_shadow);
        portraitView = (RoundBorderDraweeView) findViewById(R.id.attention_home_portrait);
        followButton = (CompoundAttentionBtn) findViewById(R.id.attention_home_follow);
        followMoreButton = (ImageView) findViewById(R.id.attention_home_follow_more);
        nameText = (TextView) findViewById(R.id.attention_home_name);
        sourceText = (TextView) findViewById(R.id.attention_home_source);
        descText = (TextView) findViewById(R.id.attention_home_desc);
        certiText = (TextView) findViewById(R.id.attention_home_certi);
        descArrow = (ImageView) findViewById(R.id.attention_home_desc_arrow);
        fansParent = findViewById(R.id.attention_home_fans_parent);
        fansCountText = (TextView) findViewById(R.id.attention_home_fans_count);
        fansText = (TextView) findViewById(R.id.attention_home_fans);
        divider = findViewById(R.id.attention_home_div);
        topBar = findViewById(R.id.attention_home_top);
        topPortraitView = (RoundBorderDraweeView) findViewById(R.id.attention_home_top_portrait);
        topPortraitShadow = (ImageView) findViewById(R.id.attention_home_top_portrait_shadow);
        topFollowButton = (TextAttentionButton) findViewById(R.id.attention_home_top_follow);
        topFollowMoreButton = (ImageView) findViewById(R.id.attention_home_top_follow_more);
        topNameText = (TextView) findViewById(R.id.attention_home_top_name);
        topDivider = findViewById(R.id.attention_home_top_div);

        homeDelegate.attachRoot(rootView, false);
        bottomBar = (DetailBottomBar) findViewById(R.id.attention_home_detail_bottom_bar);
        listHeader = new AttentionHomeListHeader(this);
        // The large and top buttons get separate callbacks so the follow menu can be anchored to
        // whichever button was tapped.
        followButton.setAttentionStatusCallback(followCallback);
        followButton.setFrom(1);
        followMoreButton.setOnClickListener(this);

        topFollowButton.setAttentionStatusCallback(topFollowCallback);
        topFollowButton.setFrom(1);
        topFollowMoreButton.setOnClickListener(this);

        collapsingToolbar.setTitleEnabled(false);
        // Adapter subclass that hides each item's site label and shows a short publish time
        // instead.
        adapter = new NewsListAdapter2<News>(AttentionHomeActivity.this, newsList, 1, 3) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                TextView site = (TextView) holder.itemView.
                        findViewById(R.id.feed_operate_bar_site_id);
                if (null != site) {
                    site.setVisibility(View.GONE);
                }

                TextView time = (TextView) holder.itemView.
                        findViewById(R.id.feed_operate_bar_time_id);
                if (null != time) {
                    time.setVisibility(View.VISIBLE);
                    News news = newsList.get(position);
                    if (null != news) {
                        // The time comes from sourceTimestamp parsed as a long. If that throws,
                        // for example a non-numeric string such as "abc", createTime is formatted
                        // instead; if that also throws, the text is blank. finally sets the label
                        // on every path.
                        String publishTime = "";
                        try {
                            publishTime = TimeFormatter.formatShortTime(
                                    Long.parseLong(news.sourceTimestamp));
                        } catch (Exception e) {
                            try {
                                publishTime = TimeFormatter.formatShortTime(
                                        news.createTime);
                            } catch (Exception ex) {
                                publishTime = "";
                            }
                        } finally {
                            time.setText(publishTime);
                        }
                    }
                }
            }
        };
        // The header is the list header row; onItemClick checks positions against getContentCount.
        adapter.addHeaderView(listHeader);
        adapter.setOnItemActionListener(AttentionHomeActivity.this);
        homeDelegate.setAdapter(adapter);

        homeDelegate.getRecyclerView().setLayoutManager(
                new WrapContentLinearLayoutManager(AttentionHomeActivity.this,
                        1, false));
        homeDelegate.getRecyclerView().setItemAnimator(new DefaultItemAnimator());

        // Collapse offsets drive the cross-fade between the large header and the top bar; the
        // description arrow expands and collapses the text.
        appBarLayout.addOnOffsetChangedListener(this);
        descArrow.setOnClickListener(this);

        bottomBar.setUseToPage(11);
        bottomBar.updateTheme();
        bottomBar.setBottomBarClickListener(mBottomBarClientListener);

        // Used only by onTTSStatusChanged, which tells it when TTS playback turns on or off.
        animHelper = AnimationHelper.create(homeDelegate.getRecyclerView(),
                R.id.ll_anim_container, R.id.iv_insert);
        animHelper.setConfig(AnimationPresets.DEFAULT_INTERPOLATOR);
    }

    /**
     * Shared by both direct follow buttons; view is the button that was tapped and anchors the
     * popup. It stores the new status, broadcasts it, refreshes both buttons, then opens the
     * follow menu after a follow or shows a toast after an unfollow. The follower count is redrawn
     * from mFollowCount, which this method does not change.
     */
    private void onFollowStatusChanged(int status, View view) {
        attentionBean.mFollowStatus = status;
        EventBus.getDefault().post(new AttentionChangeEvent(attentionBean));
        updateFollowState(attentionBean);
        if (attentionBean.isFollow()) {
            showFollowMenu(view);
        } else {
            showToastRes(R.string.un_attention_success);
        }
        fansCountText.setText("" + AppUtils.formatCount(attentionBean.mFollowCount));
    }

    private void showToastRes(int strRes) {
        AppUtils.showMessage(strRes);
    }

    /**
     * A new menu is built on each call so it reflects the bean's current special-follow and push
     * flags.
     */
    private void showFollowMenu(View view) {
        createFollowMenu();
        followMenu.show(view);
    }

    private void createFollowMenu() {
        // The menu reports its own follow actions to menuFollowCallback and push toggles to
        // pushCallback.
        followMenu = new AttentionPopupMenu(AttentionHomeActivity.this,
                menuFollowCallback, settingConfig.getViewMode(),
                attentionBean.isSpecialFollow(), attentionBean.isPushOpened());
        followMenu.setPushParams(pushCallback, attentionBean, -1);
        followMenu.setFrom(1);
    }

    private void loadForumData(boolean isFromPullRefresh) {
        // A pull refresh always reloads the first page. Load-more asks for pageIndex; for
        // example, if the last result reported next page 2, this requests page 2.
        if (isFromPullRefresh) {
            homeDelegate.showLoading();
            attentionManager.loadHomeData(attentionBean.mForumType, attentionBean.mForumId);
        } else {
            attentionManager.loadMoreData(attentionBean.mForumType,
                    attentionBean.mForumId, pageIndex);
        }
    }

    /**
     * Result of a first-page load. A null bean only resets the delegate state and leaves the list,
     * paging fields and loading flag as they were. Otherwise hasMore is true only for 1, so 0 or 2
     * both give false; with hasMoreInt 1 and nextPage 2, the next onLoadMore asks for page 2. The
     * server's bean then replaces attentionBean and the header, and its news replaces the whole
     * list.
     */
    private void onLoadSuccess(AttentionHomeBean bean, int hasMoreInt, int nextPage) {
        if (bean == null) {
            homeDelegate.setState(12);
            return;
        }
        hasMore = hasMoreInt == 1;
        pageIndex = nextPage;

        attentionBean = bean.mAttentionBean;
        bindForumInfo(bean.mAttentionBean);
        if (!newsList.isEmpty()) {
            newsList.clear();
        }
        newsList.addAll(bean.mNewsList);
        adapter.notifyDataSetChanged();
        homeDelegate.setState(12);
        loading = false;
    }

    /**
     * The same delegate state is set as on success before the error is shown, and loading is reset
     * so a new request can start.
     */
    private void onLoadFailed(Throwable throwable) {
        homeDelegate.setState(12);
        homeDelegate.onError(throwable);
        loading = false;
    }

    /**
     * Result of a load-more: appends to the list and updates paging, but leaves attentionBean and
     * the header as they are.
     */
    private void onLoadMoreSuccess(AttentionHomeBean bean, int hasMoreInt, int nextPage) {
        if (bean == null) {
            homeDelegate.setState(11);
            return;
        }
        hasMore = hasMoreInt == 1;
        pageIndex = nextPage;
        newsList.addAll(bean.mNewsList);
        adapter.notifyDataSetChanged();
        homeDelegate.setState(11);
        loading = false;
    }

    /**
     * pageIndex and hasMore are left unchanged, so a retry asks for the same page again.
     */
    private void onLoadMoreFailed(Throwable throwable) {
        homeDelegate.setState(13);
        homeDelegate.onError(throwable);
        loading = false;
    }

    /**
     * Counts how many lines the description takes without a line limit. It lays out descText's
     * current text with descText's paint at a width taken from the screen rather than the view's
     * measured size: screen width minus 17dp, 5dp and 17dp. For example, a 1080px screen at
     * density 3 gives 1080 - 51 - 15 - 51 = 963px. The text must already be set, as bindForumInfo
     * does before calling it.
     */
    private int getDescLineCount() {
        int lines = 0;
        int screenWidth = AppUtils.getScreenWidth(NewsApplication.getContext());
        int content = getResources().getDimensionPixelOffset(R.dimen.dimens_17dp);
        int space = getResources().getDimensionPixelOffset(R.dimen.dimens_5dp);
        int arrow = getResources().getDimensionPixelOffset(R.dimen.dimens_17dp);
        int maxWidth = screenWidth - content - space - arrow;
        CharSequence desc = descText.getText();
        StaticLayout layout = new StaticLayout(desc, descText.getPaint(), maxWidth,
                Layout.Alignment.ALIGN_NORMAL, 0, 0, true);
        lines = layout.getLineCount();
        Log.d("hhl", "getForumAbsLines()=" + "lines=" + lines);
        return lines;
    }

    /**
     * A null or invalid bean changes nothing, so the header keeps whatever it showed before.
     */
    private void bindForumInfo(AttentionBean bean) {
        if (bean != null && bean.isValid()) {
            headerView.setVisibility(View.VISIBLE);
            nameText.setText(bean.mForumName);
            sourceText.setText(bean.getTypeName());
            descText.setText(bean.mForumAbstract);
            if (TextUtils.isEmpty(bean.mForumAbstract)) {
                descText.setVisibility(View.GONE);
                descArrow.setVisibility(View.GONE);
            } else {
                descText.setVisibility(View.VISIBLE);
                descMaxLines = getDescLineCount();
                // INVISIBLE rather than GONE keeps the arrow's space reserved when one line is
                // enough.
                descArrow.setVisibility(descMaxLines > 1 ? View.VISIBLE : View.INVISIBLE);
            }
            certiText.setText(bean.mForumHrPostion);
            certiText.setVisibility(TextUtils.isEmpty(bean.mForumHrPostion) ?
                    View.GONE : View.VISIBLE);
            fansCountText.setText("" + AppUtils.formatCount(bean.mFollowCount));

            Drawable placeHolder, topHolder;
            // Sources of type "topic" use the topic placeholders; every other type falls back to
            // the generic photo placeholder for both portraits.
            if (bean.mForumType.equals("topic")) {
                placeHolder = getResources().getDrawable(
                        R.drawable.day_attention_home_big_topic_placeholder);
                topHolder = getResources().getDrawable(
                        R.drawable.day_attention_home_topic_placeholder);
            } else {
                placeHolder = getResources().getDrawable(R.drawable.comment_photo);
                topHolder = getResources().getDrawable(R.drawable.comment_photo);
            }

            // Both portraits load the same icon URL, each with its own placeholder.
            FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImage(bean.mForumIcon, portraitView, placeHolder);
            FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImage(bean.mForumIcon, topPortraitView, topHolder);
            topNameText.setText(bean.mForumName);
            updateFollowState(bean);
        }
    }

    /**
     * Keeps the selected state of both follow buttons equal to isFollow(), then refreshes what the
     * buttons will post on their next tap.
     */
    private void updateFollowState(AttentionBean bean) {
        if (bean != null) {
            if (bean.isFollow()) {
                followButton.setSelected(true);
                topFollowButton.setSelected(true);
            } else {
                followButton.setSelected(false);
                topFollowButton.setSelected(false);
            }
            updatePostParams(bean);
        }
    }

    /**
     * Gives both buttons the current bean so a tap acts on the current follow status. The menu
     * buttons are shown only while the source is followed, since the menu is about an existing
     * follow.
     */
    private void updatePostParams(AttentionBean bean) {
        if (bean != null) {
            followButton.setPostParams(bean, this);
            topFollowButton.setPostParams(bean, this);
            if (bean.isFollow()) {
                followMoreButton.setVisibility(View.VISIBLE);
                topFollowMoreButton.setVisibility(View.VISIBLE);
            } else {
                followMoreButton.setVisibility(View.GONE);
                topFollowMoreButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs once from onCreate after initViews and again on each ViewModeChangedEvent. LIGHT uses
     * the day colours and drawables; any other mode uses the night set for the same views.
     */
    @Override
    public void setupViewMode() {
        super.setupViewMode();
        ThemeMode mode = settingConfig.getViewMode();
        listHeader.setupViewMode(mode);
        homeDelegate.setViewMode(mode);
        // The arrow icon depends on both the mode and the expand state, so it is chosen
        // separately.
        updateDescArrow();
        if (mode == ThemeMode.LIGHT) {
            bottomBar.setDayTheme();
            gaussianShadow.setVisibility(View.GONE);
            gaussianImage.setBackgroundResource(R.drawable.day_attention_home_gaussian_placeholder);
            fakeStatusBar.setBackgroundColor(Color.parseColor("#e5e9f5"));
            portraitView.setViewMode(R.color.day_attention_home_c9, R.color.day_attention_home_c9);
            portraitShadow.setVisibility(View.GONE);
            followButton.setCompoundProperty();
            followMoreButton.setImageResource(R.drawable.day_attention_home_menu_selector);
            nameText.setTextColor(getResources().getColor(R.color.day_attention_home_c1));
            sourceText.setTextColor(getResources().getColor(R.color.day_attention_home_c10));
            sourceText.setBackgroundResource(R.drawable.day_attention_home_source_bg);
            descText.setTextColor(getResources().getColor(R.color.day_attention_home_c2));
            certiText.setTextColor(getResources().getColor(R.color.day_attention_home_c2));
            fansCountText.setTextColor(getResources().getColor(R.color.day_attention_home_c1));
            fansText.setTextColor(getResources().getColor(R.color.day_attention_home_c2));
            divider.setBackgroundColor(getResources().getColor(R.color.day_attention_home_c15));
            topPortraitView.setViewMode(R.color.day_attention_home_c9,
                    R.color.day_attention_home_c9);
            topPortraitShadow.setVisibility(View.GONE);
            topFollowButton.setTextProperty();
            topFollowMoreButton.setImageResource(R.drawable.day_attention_home_top_menu_selector);
            topNameText.setTextColor(getResources().getColor(R.color.day_attention_home_c11));
            topDivider.setBackgroundColor(getResources().getColor(R.color.day_attention_home_c9));
            collapsingToolbar.setBackgroundColor(getResources().getColor(R.color.title_bar_bg_day));
            homeDelegate.getRecyclerView().setBackgroundColor(getResources().getColor(R.color.title_bar_bg_day));
        } else {
            bottomBar.setNightTheme();
            gaussianImage.setBackgroundResource(R.drawable.day_attention_home_gaussian_placeholder_night);
            fakeStatusBar.setBackgroundColor(Color.parseColor("#070707"));
            gaussianShadow.setVisibility(View.GONE);
            gaussianShadow.setBackgroundColor(getResources().
                    getColor(R.color.color_b3000000));
            portraitView.setViewMode(R.color.night_attention_home_c9,
                    R.color.night_attention_home_c9);
            portraitShadow.setVisibility(View.VISIBLE);
            followButton.setCompoundPropertyNight();
            followMoreButton.setImageResource(R.drawable.night_attention_home_menu_selector);
            nameText.setTextColor(getResources().getColor(R.color.night_attention_home_c1));
            sourceText.setTextColor(getResources().getColor(R.color.night_attention_home_c10));
            sourceText.setBackgroundResource(R.drawable.night_attention_home_source_bg);
            descText.setTextColor(getResources().getColor(R.color.night_attention_home_c2));
            certiText.setTextColor(getResources().getColor(R.color.night_attention_home_c2));
            fansCountText.setTextColor(getResources().getColor(R.color.night_attention_home_c1));
            fansText.setTextColor(getResources().getColor(R.color.night_attention_home_c2));
            divider.setBackgroundColor(getResources().getColor(R.color.night_attention_home_c15));
            topPortraitView.setViewMode(R.color.night_attention_home_c9,
                    R.color.night_attention_home_c9);
            topPortraitShadow.setVisibility(View.VISIBLE);
            topFollowButton.setTextPropertyNight();
            topFollowMoreButton.setImageResource(R.drawable.night_attention_home_top_menu_selector);
            topNameText.setTextColor(getResources().getColor(R.color.night_attention_home_c11));
            topDivider.setBackgroundColor(getResources().getColor(R.color.night_attention_home_c9));
            collapsingToolbar.setBackgroundColor(getResources().
                    getColor(R.color.title_bar_bg_night));
            homeDelegate.getRecyclerView().setBackgroundColor(getResources().
                    getColor(R.color.title_bar_bg_night));
        }
    }

    /**
     * Expand state is stored as a Boolean tag keyed by the arrow's own id; a missing or
     * non-Boolean tag counts as collapsed and shows the down arrow.
     */
    private void updateDescArrow() {
        ThemeMode mode = ReaderSettingsProvider.getInstance().getViewMode();
        Object tag = descArrow.getTag(R.id.attention_home_desc_arrow);
        boolean isExpand = tag != null && tag instanceof Boolean && (Boolean) tag;
        if (mode == ThemeMode.LIGHT) {
            descArrow.setImageResource(isExpand ?
                    R.drawable.day_attention_home_arrow_up : R.drawable.day_attention_home_arrow_down);
        } else {
            descArrow.setImageResource(isExpand ?
                    R.drawable.night_attention_home_arrow_up : R.drawable.night_attention_home_arrow_down);
        }
    }

    /**
     * AppBarLayout reports offset 0 when fully expanded and more negative values as it collapses.
     * The header fades out first and the top bar fades in after it, both measured against the same
     * threshold.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        int range = appBarLayout.getHeight();
        int toolbarHeight = collapsingToolbar.getMinimumHeight();
        updateHeaderAlpha(range, toolbarHeight, offset);
        updateTopBarAlpha(range, toolbarHeight, offset);
    }

    /**
     * Alpha falls linearly from 1 at offset 0 to 0 when the offset reaches -(range - 1.5 *
     * toolbarHeight). For range 600 and toolbarHeight 100 the threshold is 450, so offset -225
     * gives 1 - 225/450 = 0.5, and -450 or lower gives 0. The fake status bar fades with the
     * header.
     */
    private void updateHeaderAlpha(int range, int toolbarHeight, int offset) {
        float alpha = 0;
        if ((int) (range - 1.5 * toolbarHeight) + offset <= 0) {
            alpha = 0;
        } else {
            alpha = 1 - Math.abs(offset) * 1.0f / (range - 1.5f * toolbarHeight);

        }
        if (headerView != null) {
            headerView.setAlpha(alpha);
            fakeStatusBar.setAlpha(alpha);
        }
    }

    /**
     * Stays at alpha 0 until the same threshold, then fades in over the next half toolbar height.
     * For range 600 and toolbarHeight 100, firStageHeight is 450 + offset: offset -450 gives 0 and
     * alpha 0, while offset -500 gives -50 and alpha 50/50 = 1. The bar is set VISIBLE each time
     * so alpha alone controls how much of it shows.
     */
    private void updateTopBarAlpha(int range, int toolbarHeight, int offset) {
        float alpha = 0;
        int firStageHeight = (int) (range - 1.5f * toolbarHeight) + offset;
        if (firStageHeight >= 0) {
            alpha = 0;
        } else {
            alpha = Math.abs(firStageHeight) * 1.0f / (0.5f * toolbarHeight);
        }
        if (topBar != null) {
            topBar.setVisibility(View.VISIBLE);
            topBar.setAlpha(alpha);
        }
    }

    /**
     * A tap the delegate reports on its screen reloads the first page through the same path as
     * pull-to-refresh.
     */
    @Override
    public void onScreenClick() {
        loadForumData(true);
    }

    @Override
    public void onBtnClick() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The arrow toggles between one line and descMaxLines. If the rendered line count equals
        // descMaxLines, the text is expanded and collapses back to one line. For example, with
        // descMaxLines 3 and one line showing, 1 ≠ 3, so it expands to 3 lines and the tag becomes
        // true.
        if (id == R.id.attention_home_desc_arrow) {
            if (descText.getLineCount() == descMaxLines) {
                descArrow.setTag(R.id.attention_home_desc_arrow, false);
                descText.setMaxLines(1);
            } else {
                descArrow.setTag(R.id.attention_home_desc_arrow, true);
                descText.setMaxLines(descMaxLines);
            }
            updateDescArrow();

        } else if (id == R.id.attention_home_follow_more ||
                id == R.id.attention_home_top_follow_more) {
            // The menu is anchored at whichever menu button was tapped, and the tap is recorded as
            // a stat event.
            showFollowMenu(v);
            StatHelper2.onEvent(NewsApplication.getContext(),
                    "Feed_menu_Click",
                    "\u8ba2\u9605\u4e3b\u9875-\u83dc\u5355\u70b9\u51fb\u91cf");
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions outside the news items, including -1, are ignored.
        if (position < 0 || adapter == null || position >= adapter.getContentCount()) {
            return;
        }
        News news = (News) adapter.getItem(position);
        if (news == null) {
            return;
        }
        // Topic name sent to the next page: type followed by id, so type "topic" with id "123"
        // gives "topic123".
        String topicName = attentionBean.mForumType + attentionBean.mForumId;
        boolean isTrace = false;
        // The item is routed by kind: web news to the browser, picture news to the gallery, short
        // video to the video page, and anything else to the article page.
        if (news.isWebNews()) {
            // 打开网页
            Intent intent = new Intent(NewsApplication.getContext(), BrowserActivity.class);
            intent.putExtra("column_id", 1);
            intent.putExtra("topic_name", topicName);
            intent.putExtra("url", news.url);
            intent.putExtra("news", news);
            AppUtils.startActivitySafely(AttentionHomeActivity.this, intent);
            AppUtils.markRead(news);
        } else if (news.isPictureDisplay()) {
            Intent intent = new Intent(NewsApplication.getContext(), PictureDetailActivity.class);
            intent.putExtra("key_from", 0);
            intent.putExtra("topic_name_picture",
                    topicName);
            intent.putExtra("key_news_type", news.newsType);
            intent.putExtra("key_news_from", "image");
            intent.putExtra("sub_type_picture",
                    "1");
            intent.putExtra("key_news", news);
            AppUtils.startActivitySafely(AttentionHomeActivity.this, intent);
            AppUtils.markRead(news);
            overridePendingTransition(R.anim.in_from_right, R.anim.stay);
            isTrace = true;
        } else if (news.isShortVideo()) {
            // 打开短视频详情页
            Intent intent = new Intent(NewsApplication.getContext(), ShortVideoDetailActivity.class);
            intent.putExtra("page_url", news.url);
            // Passes the mute player's current position along with the video.
            intent.putExtra("video_pos",
                    MuteVideoManager.getInstance().getPlayingPosition());
            intent.putExtra("news_from", 0);
            intent.putExtra("topic_name", topicName);
            intent.putExtra("news", news);
            AppUtils.startActivitySafely(AttentionHomeActivity.this, intent);
            AppUtils.markRead(news);
            isTrace = true;
        } else {
            // 打开新闻详情页
            Intent intent = new Intent(NewsApplication.getContext(), NewsDetailActivity.class);
            intent.putExtra("news_from",
                    34);
            intent.putExtra("news_type", news.newsType);
            intent.putExtra("topic_name", topicName);
            // The article page gets a one-item list with this news at index 0.
            ArrayList<News> list = new ArrayList<News>();
            list.add(news);
            intent.putExtra("news_list", list);
            intent.putExtra("index_in_list", 0);
            AppUtils.startActivitySafely(AttentionHomeActivity.this, intent);
            isTrace = true;
        }
        // Every branch except the web branch sets isTrace, so only those clicks are reported, with
        // their list position.
        if (isTrace && attentionManager != null) {
            attentionManager.reportClick(news, position);
        }
        overridePendingTransition(R.anim.in_from_right, R.anim.stay);
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }


    /**
     * 注册同步用户信息的广播
     */
    private void registerSyncReceiver() {
        // Registered from onCreate only after the bean passed validation, and removed in
        // onDestroy. A matching broadcast reloads the first page.
        IntentFilter intentFilter = null;
        intentFilter = new IntentFilter("action_sync_user_info");
        syncReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (null != intent) {
                    String action = intent.getAction();
                    if ("action_sync_user_info".equals(action)) {
                        loadForumData(true);
                    }
                }
            }
        };
        registerReceiver(syncReceiver, intentFilter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * that case is only logged.
     */
    private void unregisterSyncReceiver() {
        if (syncReceiver != null) {
            try {
                unregisterReceiver(syncReceiver);
            } catch (IllegalArgumentException e) {
                Logger.log("unRegistEvents=" + "e=" + e);
            }
        }
    }

    /**
     * Re-themes the header and list when the day/night mode changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent event) {
        setupViewMode();
        adapter.refreshViewMode();
    }

    /**
     * Marks the first item with the deleted id as deleted and redraws the list; the item stays in
     * newsList. An empty id is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsDeleteEvent event) {
        final String newsId = event.newsId;
        if (AppUtils.isEmpty(newsId)) {
            return;
        }

        for (News news : newsList) {
            if (newsId.equals(news.newsId)) {
                AppUtils.markDeleted(news);
                adapter.refreshViewMode();
                return;
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent refreshEvent) {
        // Only refresh type 9 reloads the page; other types are ignored.
        if (refreshEvent != null && refreshEvent.type == 9) {
            loadForumData(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataChangedEvent mDataChangedEvent) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies a follow change to every news item, and to the header when the event is about this
     * source.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AttentionChangeEvent event) {
        if (event == null || event.attention == null) {
            return;
        }
        boolean isChanged = false;
        if (newsList != null && !newsList.isEmpty()) {
            for (News news : newsList) {
                // updateAttention is called before the ||, so every item is updated; written the
                // other way round, short-circuiting would skip the remaining items after the first
                // change.
                isChanged = news.updateAttention(event.attention) || isChanged;
            }
        }
        if (isChanged && adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Sources are matched by forum id, so a change made on another page for this source
        // updates the buttons and follower count here too.
        if (attentionBean != null && TextUtils.equals(event.attention.mForumId, attentionBean.mForumId)) {
            attentionBean.mFollowStatus = event.attention.mFollowStatus;
            attentionBean.mFollowCount = event.attention.mFollowCount;
            updateFollowState(attentionBean);
            if (fansCountText != null) {
                fansCountText.setText("" + AppUtils.formatCount(attentionBean.mFollowCount));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsUpdateEvent event) {
        // Replaces the first item whose id matches the event's news, at the same position; null
        // entries are skipped, and nothing happens without a match.
        if (newsList == null || newsList.isEmpty() || event.news == null) {
            return;
        }
        int total = newsList.size();
        int pos = -1;

        for (int i = 0; i < total; i++) {
            News news = newsList.get(i);
            if (news == null) {
                continue;
            }
            if (TextUtils.equals(event.news.newsId, news.newsId)) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            newsList.remove(pos);
            newsList.add(pos, event.news);
            if (adapter != null) {
                adapter.refreshViewMode();
            }
        }
    }

    /**
     * Back goes through onBackPressed so the from-share handling applies. Share opens only when a
     * share URL exists, using the source name as title and the URL for both link fields. More
     * opens the default panel.
     */
    public DetailBottomBar.BottomBarClickListener mBottomBarClientListener =
            new DetailBottomBar.BottomBarClickListener() {
                @Override
                protected void onBack() {
                    AttentionHomeActivity.this.onBackPressed();
                }

                @Override
                protected void onShare() {
                    if (attentionBean != null
                            && !TextUtils.isEmpty(attentionBean.mShareUrl)) {
                        UrlShareData data = new UrlShareData(attentionBean.mForumName,
                                attentionBean.mShareUrl, attentionBean.mShareUrl, "");
                        bottomBar.showShareMenu(AttentionHomeActivity.this, null, -1, null, data, 1);
                    }
                }

                @Override
                protected void onMore() {
                    bottomBar.showDefaultMorePanel();
                }
            };

    /**
     * Result callback for the large header follow button. Success goes to onFollowStatusChanged
     * anchored at this button; a rejected request and a network error show different toasts.
     */
    private AttentionApi.AttentionCallback followCallback = new AttentionApi.
            AttentionCallback() {

        @Override
        public void onAttentionSuccess(AttentionBean attentionBean, int position,
                                       int followStatus) {
            onFollowStatusChanged(followStatus, followButton);
        }

        @Override
        public void onAttentionFail() {
            showToastRes(R.string.attention_failed);
        }

        @Override
        public void onAttentionError(String json, Throwable error) {
            showToastRes(R.string.network_exception);
        }
    };

    /**
     * Same as followCallback, but the follow menu is anchored at the top-bar button.
     */
    private AttentionApi.AttentionCallback topFollowCallback = new AttentionApi.
            AttentionCallback() {

        @Override
        public void onAttentionSuccess(AttentionBean attentionBean, int position,
                                       int followStatus) {
            onFollowStatusChanged(followStatus, topFollowButton);
        }

        @Override
        public void onAttentionFail() {
            showToastRes(R.string.attention_failed);
        }

        @Override
        public void onAttentionError(String json, Throwable error) {
            showToastRes(R.string.network_exception);
        }
    };


    /**
     * Result callback for follows made from the popup menu. Each outcome is posted to the handler;
     * on success the status is also written to the bean the callback receives and broadcast, so
     * the AttentionChangeEvent subscriber can refresh the header.
     */
    private AttentionApi.AttentionCallback menuFollowCallback = new AttentionApi.
            AttentionCallback() {

        @Override
        public void onAttentionSuccess(AttentionBean attentionBean, int position,
                                       int followStatus) {
            if (handler != null) {
                handler.sendMessage(
                        handler.obtainMessage(AttentionHomeActivity.MSG_FOLLOW_SUC,
                                followStatus, 0));
            }

            if (attentionBean != null) {
                attentionBean.mFollowStatus = followStatus;
                EventBus.getDefault().post(new AttentionChangeEvent(attentionBean));
            }

        }

        @Override
        public void onAttentionFail() {
            if (handler != null) {
                handler.sendMessage(
                        handler.obtainMessage(AttentionHomeActivity.MSG_FOLLOW_FAIL));
            }
        }

        @Override
        public void onAttentionError(String json, Throwable error) {
            if (handler != null) {
                handler.sendMessage(
                        handler.obtainMessage(AttentionHomeActivity.MSG_FOLLOW_ERROR, json));
            }
        }
    };


    /**
     * Only push toggles act: the new state is stored on the bean the menu passes back, and
     * createFollowMenu reads it the next time a menu is built.
     */
    private AttentionApi.PushCallback pushCallback = new AttentionApi.PushCallback() {
        @Override
        public void onPushSuccess() {
        }

        @Override
        public void onPushError(int status, Throwable error) {
        }

        @Override
        public void onPushChanged(AttentionBean attentionBean, int position, boolean isOpen) {
            attentionBean.setPushOpened(isOpen);
        }
    };

    /**
     * Codes 1 to 4 are load results that carry the AttentionHomeBean or Throwable in obj and
     * hasMore and nextPage in arg1 and arg2; codes 101 to 103 are follow results from the menu.
     */
    private static final int MSG_LOAD_MORE_FAIL = 4;
    private static final int MSG_LOAD_SUCCESS = 1;
    private static final int MSG_LOAD_ERROR = 2;
    private static final int MSG_LOAD_MORE_SUCCESS = 3;
    private static final int MSG_FOLLOW_SUC = 101;
    private static final int MSG_FOLLOW_ERROR = 102;
    private static final int MSG_FOLLOW_FAIL = 103;

    /**
     * Created in onCreate on the main thread, so messages are handled there. It holds the activity
     * weakly and drops messages once the activity is gone or finishing.
     */
    class HomeHandler extends Handler {
        WeakReference<AttentionHomeActivity> activityRef;

        HomeHandler(AttentionHomeActivity attentionHomeActivity) {
            activityRef = new WeakReference<AttentionHomeActivity>(
                    attentionHomeActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null || activityRef == null
                    || activityRef.get() == null
                    || activityRef.get().isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_LOAD_SUCCESS:
                    // arg1 is the has-more flag and arg2 the next page, matching the load-handler
                    // parameters.
                    activityRef.get().onLoadSuccess((AttentionHomeBean) msg.obj, msg.arg1, msg.arg2);
                    break;
                case MSG_LOAD_ERROR:
                    activityRef.get().onLoadFailed((Throwable) msg.obj);
                    break;
                case MSG_LOAD_MORE_SUCCESS:
                    activityRef.get().onLoadMoreSuccess((AttentionHomeBean) msg.obj, msg.arg1, msg.arg2);
                    break;
                case MSG_LOAD_MORE_FAIL:
                    activityRef.get().onLoadMoreFailed((Throwable) msg.obj);
                    break;
                case MSG_FOLLOW_SUC:
                    // Only stores the new status on the bean; the UI is refreshed by the
                    // AttentionChangeEvent broadcast from menuFollowCallback.
                    attentionBean.mFollowStatus = msg.arg1;
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // When opened with key_from_share, back goes to the home screen through
        // AppUtils.backToHome instead of the default back behaviour.
        if (fromShare) {
            AppUtils.backToHome(this);
            finish();
            overridePendingTransition(R.anim.stay, R.anim.out_to_right);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Container the TTS base class uses as this page's root.
     */
    protected ViewGroup getRootView() {
        return (ViewGroup) findViewById(R.id.id_tts_container);
    }

    /**
     * TTS reads the live newsList, so loaded pages become part of playback.
     */
    @Override
    protected TTSPlaybackState getPlaybackState() {
        TTSPlaybackState ttsPageInfo = new TTSPlaybackState();
        ttsPageInfo.newsList = newsList;
        return ttsPageInfo;
    }

    @Override
    protected void loadMoreNews() {

    }

    /**
     * Collapses the app bar at once, without animation, then asks TtsHelper to trace the item now
     * being read in the list.
     */
    @Override
    protected void onPlayingItemChanged() {
        if (null != appBarLayout) {
            appBarLayout.setExpanded(false, false);
        }
        TtsHelper.traceReading(homeDelegate.getListView(), adapter, newsList, 200);
    }

    /**
     * With the intro animation, forwards whether TTS is active to animHelper; without it, the list
     * is only redrawn.
     */
    @Override
    protected void updateTTSState(boolean isNeedIntoAni) {
        if (isNeedIntoAni) {
            onTTSStatusChanged(
                    TTSAudioHelper.getInstance().isActive());
        } else {
            if (null != adapter) {
                adapter.refreshViewMode();
            }
        }
    }

    /**
     * animHelper is null only before initViews has run.
     */
    public void onTTSStatusChanged(boolean isOpenTTS) {
        if (animHelper != null) {
            animHelper.onTtsStateChanged(isOpenTTS);
        }
    }
}
