/*
 * Shows a news picture set in a ViewPager, with a caption panel, a count and save label, a header
 * and a comment bottom bar. onCreate reads the news and options from the arguments and builds the
 * PictureGalleryFragment controller. It then either takes image parts from news that already has
 * content or asks the controller to load pictures; onCreateView next builds the pager adapter over
 * that same shared imageParts list. Page changes, theme and position events keep the caption,
 * count and bar visibility in step with currentIndex and barsVisible. Comments go out through
 * CommentService with a CommentCallback, and image save results come back to the handler as
 * messages 5 and 6.
 */
package com.baidu.news.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.fresco.listener.OnLayoutCloseListener;
import com.baidu.fresco.view.PhotoDraweeView;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.base.ui.component.CustomDialog;
import com.baidu.news.collect.CollectManager;
import com.baidu.news.collect.CollectManagerHolder;
import com.baidu.news.comment.CommentService;
import com.baidu.news.comment.CommentServiceProvider;
import com.baidu.news.comment2.CommentCacheManager;
import com.baidu.news.comment2.DraftManager;
import com.baidu.news.detail.ui.component.DetailBottomBar;
import com.baidu.news.errors.CancelException;
import com.baidu.news.events.PositionEvent;
import com.baidu.news.events.ShareInfoEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.general.PictureStore;
import com.baidu.news.home.SlidingBackActivity;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.model.ImagePart;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsComment;
import com.baidu.news.model.Part;
import com.baidu.news.report.PoliceReportHelper;
import com.baidu.news.ui.widget.LongClickMenu;
import com.baidu.news.ui.widget.PictureHeaderActionBar;
import com.baidu.news.ui.widget.ScrollTextView;
import com.baidu.news.ui.widget.tag.TextTag;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureDetailFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnLayoutCloseListener, CommentFragment.CommentCloseListener, ScrollTextView.ScrollListener {

    /**
     * Null until initViews runs, which happens only when news is present, so onDestroy checks it.
     */
    ViewPager viewPager = null;
    protected GestureDetector gestureDetector = null;
    PictureGalleryFragment.PicturePagerAdapter pagerAdapter;
    /**
     * Pages shown by the pager, in order. Index checks below treat any page at or past its size as
     * the trailing end page rather than an image.
     */
    ArrayList<ImagePart> imageParts = new ArrayList<ImagePart>();
    private ViewGroup previewLayout;
    private TextView countView;
    private ImageView emptyImageView;
    private TextView emptyTextView;
    private View emptyView;
    LongClickMenu longClickMenu;
    DetailBottomBar bottomBar;
    private TextView saveView;
    ScrollTextView scrollTextView;
    private View shadowView;
    private PictureHeaderActionBar headerActionBar;
    private CustomDialog loadingDialog;
    private ObjectAnimator yAnimator;
    private Animator.AnimatorListener animatorListener;
    private ValueAnimator.AnimatorUpdateListener updateListener;
    /**
     * True while caption, header and bottom bar are shown; a tap on the image toggles it. The
     * count and save labels take the opposite state.
     */
    private boolean barsVisible = true;

    /**
     * Set when the pager moves past the last image, so the next image page restores the bars once.
     */
    private boolean reachedEnd = false;
    /**
     * Only touches made while the pager is on this page reach the fling gesture detector.
     */
    private int gesturePage = 0;
    /**
     * Index of the page last selected; -1 until initViews sets 0, and resetZoom does nothing while
     * it is negative.
     */
    private int currentIndex = -1;

    private BroadcastReceiver syncUserInfoReceiver;
    private BroadcastReceiver loginCancelReceiver;
    /**
     * When true, the next user-info sync broadcast starts a delayed share and clears it.
     */
    boolean userInfoPending = false;

    /**
     * Start of the current visible span, taken in onResume; -1 means the fragment was never
     * resumed.
     */
    private long resumeTime = -1;
    /**
     * Starts at -1, and onPause adds each visible span. For example, one 5000 ms visit leaves
     * 4999, which saveReadProgress hands to the controller.
     */
    private long totalViewTime = -1;
    private int newsType;
    News news;
    int fromType;
    String topicName;
    String newsFrom;
    String subType;
    private CommentService commentService;
    private CollectManager collectManager;
    private boolean sysBarHeightSet = false;
    PictureGalleryFragment controller;

    /**
     * Receives message 5 (saved file path) and message 6 (exception) from image saving, and runs
     * the comment result runnables.
     */
    Handler handler = new PictureDetailHandler(this);

    public DetailBottomBar.BottomBarClickListener bottomBarListener = new BottomBarActionListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commentService = CommentServiceProvider.getInstance();
        collectManager = CollectManagerHolder.getInstance();
        // Each argument is optional; a missing key leaves its field at the default of 0 or null.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("key_news_type")) {
                newsType = bundle.getInt("key_news_type");
            }

            if (bundle.containsKey("key_news")) {
                news = bundle.getParcelable("key_news");
            }

            if (bundle.containsKey("key_from")) {
                fromType = bundle.getInt("key_from");
            }

            if (bundle.containsKey("topic_name_picture")) {
                topicName = bundle.getString("topic_name_picture");
            }

            if (bundle.containsKey("key_news_from")) {
                newsFrom = bundle.getString("key_news_from");
            }

            if (bundle.containsKey("sub_type_picture")) {
                subType = bundle.getString("sub_type_picture");
            }
        }
        // The controller shares this fragment's handler and reports item clicks, long clicks and
        // layout closing back through the listener interfaces implemented here.
        gestureDetector = new GestureDetector(appContext, createGestureListener(getActivity()));
        controller = new PictureGalleryFragment(appContext, handler, this);
        controller.setTopicName(topicName);
        controller.setItemClickListener(this);
        controller.setLongClickListener(this);
        controller.setCloseListener(this);

        // Without a news item there is nothing to show, so the activity is finished before the
        // receivers are created; they stay null, which onDestroy checks.
        if (news == null) {
            getActivity().finish();
            return;
        }

        // Must run before initViews, because bottomBar.setupCollect reads isFavorite.
        attachRecord(news);
        // News with content already carries its parts, so the pages come from it and only
        // recommendations are requested; otherwise the controller fetches the picture set by news
        // id.
        if (news.hasContent()) {
            complexNews();
            controller.loadNewsDetail(news, topicName);
            controller.requestRecommendPics(newsFrom, subType, news.newsId, true);
            PoliceReportHelper.reportItem(4, news.newsId);
        } else {
            controller.loadPictures(topicName, newsFrom, subType, news.newsId);
        }

        // Delivers ThemeEvent, PositionEvent and ShareInfoEvent on the main thread; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        final IntentFilter filter = new IntentFilter("action_sync_user_info");
        // Each receiver is built once and unregistered and nulled in onDestroy.
        if (syncUserInfoReceiver == null) {
            syncUserInfoReceiver = new SyncUserInfoReceiver2(this);
        }

        getActivity().registerReceiver(syncUserInfoReceiver, filter);

        final IntentFilter filter2 = new IntentFilter("action_login_cancel");
        if (loginCancelReceiver == null) {
            loginCancelReceiver = new LoginCancelReceiver2(this);
        }

        getActivity().registerReceiver(loginCancelReceiver, filter2);
        // Reports a detail-page view with a picture-set type and a source that tells Baijiahao
        // news apart from the rest.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "图集");
        map.put("sourcefrom", news != null && news.isBaijiahao() ? "百家" : "其他");
        StatHelper2.onEvent(getContext(), "DETAIL_PV", "详情页PV", map);
    }

    /**
     * Sets isFavorite from the collect manager. When news, its id or the manager is missing, the
     * flag is left as it arrived.
     */
    private void attachRecord(News news) {
        if (news == null || TextUtils.isEmpty(news.newsId)
                || collectManager == null) {
            return;
        }
        news.isFavorite = collectManager.isCollected(news.newsId);
    }
    
    private GestureDetector.SimpleOnGestureListener createGestureListener(
            final Activity activity) {
        return new FlingGestureListener(this, activity);
    }

    /**
     * Always makes the empty view visible. State 2 shows the image with the network-failure text,
     * state 3 the image with the other-failure text. Any other value, such as the 1 used while
     * loading, hides the image and shows the loading text.
     */
    void showLoadState(int loadState) {
        if (emptyView != null) {
            int resId  = R.string.pic_detail_img_loading;
            int visible = View.GONE;
            emptyView.setVisibility(View.VISIBLE);

            switch (loadState) {
                case 2:
                    emptyImageView.setVisibility(View.VISIBLE);
                    visible = View.VISIBLE;
                    resId = R.string.pic_detail_img_load_fail_network;
                    break;
                case 3:
                    visible = View.VISIBLE;
                    resId = R.string.pic_detail_img_load_fail_other;
                    break;

            }

            if (emptyImageView != null) {
                emptyImageView.setVisibility(visible);
            }

            if (emptyTextView != null) {
                emptyTextView.setText(resId);
            }
        }
    }

    final void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the top of the window's content view to the caption panel as the system bar height,
     * only in immersive mode and only while sysBarHeightSet is false.
     */
    public void applySysBarHeight(Window window, boolean immersiveMode) {
        if (!sysBarHeightSet) {
            if (immersiveMode) {
                final View linerLayout = window
                        .findViewById(android.R.id.content);
                scrollTextView.setSysBarHeight(linerLayout.getTop());
            }
        }
    }

    /**
     * Appends each ImagePart of news.parts in order and skips other part types. The list is not
     * cleared first, so a second call would add the same pages again.
     */
    final void complexNews() {
        for (Part part : news.parts) {
            if (!(part instanceof ImagePart)) {
                continue;
            }

            imageParts.add((ImagePart)part);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When news is null, onCreate has already finished the activity, so only the bare layout
        // is returned.
        this.container = (ViewGroup)inflater.inflate(R.layout.picture_preview, null);
        if (news == null) {
            return this.container;
        }
        initViews();
        // Pictures still have to arrive from loadPictures, so the loading state is shown
        // meanwhile.
        if (!news.hasContent()) {
            showLoadState(1);
        }
        updateHeader(news, topicName, fromType);
        return this.container;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the start of a visible span for view-time accounting in onPause.
        resumeTime = System.currentTimeMillis();
        if (news != null) {
            // Re-read on every resume, since a comment or draft may have changed while the page
            // was away.
            refreshCommentCount(news.newsId);
            bottomBar.setDraft(DraftManager.getDraft(news.newsId));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        long now = System.currentTimeMillis();
        // For example, a resume at 1000 and a pause at 6000 add 5000 to totalViewTime.
        if (resumeTime != -1) {
            totalViewTime += (now - resumeTime);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves read progress with the accumulated view time before the controller is released
        // below.
        saveReadProgress();
        if (syncUserInfoReceiver != null) {
            getActivity().unregisterReceiver(syncUserInfoReceiver);
            syncUserInfoReceiver = null;
        }
        if (loginCancelReceiver != null) {
            getActivity().unregisterReceiver(loginCancelReceiver);
            loginCancelReceiver = null;
        }
        if (viewPager != null) {
            // Detaches the pages and the adapter from the pager before the controller releases.
            viewPager.removeAllViews();
            viewPager.setAdapter(null);
        }
        if (controller != null) {
            controller.release();
        }
        if (loadingDialog != null) {
            loadingDialog.getController().dismissDialog();
        }
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        // The adapter works over the same imageParts list this fragment fills, not a copy of it.
        pagerAdapter = controller.new PicturePagerAdapter(appContext, imageParts);
        viewPager = (ViewPager)container.findViewById(R.id.viewer);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnTouchListener(this);
        currentIndex = 0;
        previewLayout = (ViewGroup)container.findViewById(R.id.layoutPicPreview);
        longClickMenu = (LongClickMenu)container.findViewById(R.id.longclick_menu_id);
        ArrayList<TextTag> tags = new ArrayList<TextTag>();
        tags.add(new TextTag(getString(R.string.pic_detail_save_to_photo), 0));
        // The long-press menu holds a single item, save to photo album, which ItemClickListener2
        // handles.
        longClickMenu.setMenuItems(tags, 1);
        longClickMenu.setOnItemClickListener(new ItemClickListener2(this));
        emptyView = container.findViewById(R.id.empty_view);
        emptyImageView = (ImageView)container.findViewById(R.id.empty_image_view);
        emptyTextView = (TextView)container.findViewById(R.id.empty_text_view);
        emptyView.setOnClickListener(this);
        countView = (TextView)container.findViewById(R.id.pic_detail_count_id);
        saveView = (TextView)container.findViewById(R.id.pic_detail_save_id);
        saveView.setOnClickListener(this);
        scrollTextView = (ScrollTextView)container.findViewById(R.id.scrollTextView);
        shadowView = container.findViewById(R.id.scrollTextView_shadow_id);
        scrollTextView.setScrollListener(this);

        controller.findToolBar(container, controller.getThemeMode(), barsVisible, 0);
        bottomBar = (DetailBottomBar)container.findViewById(R.id.tool_bar);
        bottomBar.setUseToPage(1);
        bottomBar.updateTheme();
        // Starts at 0; onResume fills in the real count through refreshCommentCount.
        bottomBar.setupCommentCount(0);
        bottomBar.setBottomBarClickListener(bottomBarListener);
        bottomBar.setupCollect(news);
        controller.updateBackground(scrollTextView);
        // Shows the first caption only when parts were already present, as with news that has
        // content.
        if (imageParts != null && imageParts.size() > 0) {
            controller.setPictureSummary(imageParts.get(0).caption, scrollTextView, 0,
                    imageParts.size(), news.site);
        }
        headerActionBar = (PictureHeaderActionBar)container.findViewById(R.id.pic_action_bar);
        headerActionBar.setVisibility(View.VISIBLE);
        applyTheme();
        // For example, 12 images show 1/12; before pictures load it shows 1/0.
        updateCountText(currentIndex + 1, imageParts.size());
        DraftManager.showDraft(news.newsId, bottomBar);
    }

    /**
     * Uses day colors for LIGHT and night colors for any other mode, then redraws the caption, the
     * pager pages and both menus in that mode.
     */
    private void applyTheme() {
        final ThemeMode mode = controller.getThemeMode();
        if (mode == ThemeMode.LIGHT) {
            previewLayout.setBackgroundColor(appContext.getResources().getColor(R.color.day_detail_pic_c5));
            bottomBar.setDayTheme();
            emptyImageView.setBackgroundResource(R.drawable.pic_detail_empty_img);
            emptyTextView.setTextColor(appContext.getResources().getColor(R.color.pic_day_c1));
            countView.setTextColor(appContext.getResources().getColor(R.color.day_detail_pic_c2));
            saveView.setTextColor(appContext.getResources().getColor(R.color.day_detail_pic_c2));
            saveView.setBackgroundColor(appContext.getResources().getColor(R.color.day_detail_pic_c7));
            scrollTextView.setDayBackground();
        } else {
            previewLayout.setBackgroundColor(appContext.getResources().getColor(R.color.night_detail_pic_c5));
            bottomBar.setNightTheme();
            emptyImageView.setBackgroundResource(R.drawable.pic_detail_empty_img_night);
            emptyTextView.setTextColor(appContext.getResources().getColor(R.color.pic_night_c1));
            countView.setTextColor(appContext.getResources().getColor(R.color.night_detail_pic_c2));
            saveView.setTextColor(appContext.getResources().getColor(R.color.night_detail_pic_c2));
            saveView.setBackgroundColor(appContext.getResources().getColor(R.color.night_detail_pic_c7));
            scrollTextView.setNightBackground();
        }
        // On the end page currentIndex equals or passes the list size, so no caption is set.
        if (currentIndex < imageParts.size()) {
            controller.setPictureSummary(imageParts.get(currentIndex).caption, scrollTextView, currentIndex,
                    imageParts.size(), news.site);
        }
        pagerAdapter.notifyDataSetChanged();
        longClickMenu.setupViewMode(mode);
        headerActionBar.setupViewMode(mode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareInfoEvent event) {
        // The event's imageUrl field is compared with the news id, and only a match refreshes the
        // count.
        String id = event.imageUrl;
        if (!AppUtils.isEmpty(id) && id.equals(news.newsId)) {
            refreshCommentCount(id);
        }
    }

    /**
     * Adds the server count in news.counts.comment (0 when it is not a number) to the cached local
     * comments for id. For example, "12" plus 1 cached comment shows 13.
     */
    void refreshCommentCount(String id) {
        int num = 0;
        try {
            num = Integer.valueOf(news.counts.comment);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        num += CommentCacheManager.getInstance().countFakeComments(id);
        if (bottomBar != null) {
            bottomBar.setupComment(num);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // On the end page, where the current item is at or past the image count, only next-group,
        // empty-view and back clicks go through.
        if (imageParts == null
                || (imageParts != null && viewPager.getCurrentItem() >= imageParts
                .size())) {
            if (viewId != R.id.txtNextGroup && viewId != R.id.empty_view
                    && viewId != R.id.back) {
                return;
            }
        }

        if (viewId == R.id.pic_detail_save_id) {
            saveImage();
        } else if (viewId == R.id.image) {
            barsVisible = !barsVisible;
            controller.setScrollTextVisible(barsVisible, bottomBar, scrollTextView, shadowView);
            controller.setHeaderBarVisible(barsVisible, headerActionBar);
            // 8 is View.GONE, so the count and save labels show only while the bars are hidden.
            setCountVisibility(barsVisible ? 8 : View.VISIBLE);

        } else if (viewId == R.id.txtNextGroup) {
            // Asks the controller for another batch of recommended picture sets.
            controller.requestRecommendPics(newsFrom, subType, news.newsId, false);
            StatHelper2.onEvent(appContext, "PIC_CHANGE_CLICK", "换一批点击");

        } else if (viewId == R.id.empty_view) {
            // tapping the empty view loads the pictures again
            if (controller != null) {
                // A reload starts only when isLoading() returns false. Otherwise the tap does
                // nothing more.
                if (!controller.isLoading()) {
                    // Shows the loading text before reloading, so the failure message does not
                    // linger.
                    showLoadState(1);
                    controller.loadPictures(topicName, newsFrom, subType, news.newsId);
                }
            }

        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true for every view, so a long press never also counts as a click; only the
        // image opens the menu.
        if (v.getId() == R.id.image) {
            longClickMenu.show();
        }

        return true;
    }

    /**
     * The caption shadow shows while the text can scroll, is scrolling or sits at the top, and
     * hides when scrolling turns off or the bottom is reached.
     */
    @Override
    public void onScrollEnableChanged(boolean enabled) {
        if (enabled) {
            showShadow();
        } else {
            hideShadow();
        }
    }

    @Override
    public void onReachTop() {
        showShadow();
    }

    @Override
    public void onReachBottom() {
        hideShadow();
    }

    @Override
    public void onScrolling() {
        showShadow();
    }

    private void showShadow() {
        // Changes visibility only when it differs, so repeated scroll callbacks cost nothing.
        if (shadowView != null && shadowView.getVisibility() != View.VISIBLE) {
            shadowView.setVisibility(View.VISIBLE);
        }
    }

    private void hideShadow() {
        if (shadowView != null && shadowView.getVisibility() != View.GONE) {
            shadowView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        final FragmentActivity activity = getActivity();
        // The swipe-back gesture of a SlidingBackActivity is enabled only on page 0.
        if (activity != null && (getActivity() instanceof SlidingBackActivity)) {
            ((SlidingBackActivity) getActivity())
                    .setSlideable(index == 0);
        }

        // Runs before currentIndex is updated at the end, so it resets the page being left.
        resetZoom();
        // With 5 images, index 5 is the end page: bars go to their end state and the count and
        // header hide.
        if (index > imageParts.size() - 1) {
            reachedEnd = true;
            controller.updateScrollTextVisibility(barsVisible, bottomBar, scrollTextView, shadowView);
            setCountVisibility(View.GONE);
            setHeaderVisibility(View.GONE);

        } else {
            controller.setPictureSummary(imageParts.get(index).caption, scrollTextView, index,
                    imageParts.size(), news.site);
            // On the last image the caption height is refreshed 50 ms later through
            // ViewRefreshRunnable; other pages refresh at once.
            if (imageParts.size() == index + 1) {
                scrollTextView.postDelayed(new ViewRefreshRunnable(this), 50);
            } else {
                scrollTextView.updateHeight();
            }

            // Coming back from the end page restores the bars to the barsVisible state once.
            if (reachedEnd) {
                controller.setScrollTextVisible(barsVisible, bottomBar, scrollTextView, shadowView);
                controller.setHeaderBarVisible(barsVisible, headerActionBar);
                reachedEnd = false;
            }

            // The count shows when the bars are hidden, and the header shows when they are shown.
            int countViewVisibility = View.VISIBLE;
            int headerVisibility = View.GONE;
            if (barsVisible) {
                countViewVisibility = View.GONE;
                headerVisibility = View.VISIBLE;
            }

            setCountVisibility(countViewVisibility);
            setHeaderVisibility(headerVisibility);
            updateCountText(index + 1, imageParts.size());
        }

        // Stored last so that resetZoom above acts on the previous page.
        currentIndex = index;
    }

    /**
     * Scales the cached page at currentIndex back to 1.0 when its image is a PhotoDraweeView. It
     * does nothing before any page is selected or when the adapter has no view cached for that
     * index.
     */
    private void resetZoom() {
        if (currentIndex >= 0 && pagerAdapter != null) {
            ViewGroup pageView = pagerAdapter.getCachedView(currentIndex);
            if (pageView != null) {
                View photoView = pageView.findViewById(R.id.image);
                if (photoView != null && photoView instanceof PhotoDraweeView) {
                    ((PhotoDraweeView) photoView).setScale(1.0f);
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the pager still handles every touch. The gesture detector sees only
        // touches on page gesturePage.
        if ((v.getId() == R.id.viewer) && (viewPager.getCurrentItem() == gesturePage)) {
            gestureDetector.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked view's tag goes along as a string, or as an empty string when it has no tag.
        controller.openPictureDetail(getActivity(), newsFrom, newsType, subType, position, view.getTag() == null ? "" : String.valueOf(view.getTag()));
        StatHelper2.onEvent(appContext, "PIC_RECOMMEND_CLICK", "精彩推荐点击");
    }

    // ============== EventBus events ==============//

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent themeEvent) {
        applyTheme();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PositionEvent positionEvent) {
        // Same end-page guard as in applyTheme: the caption is reset only for image pages.
        if (currentIndex < imageParts.size()) {
            controller.setPictureSummary(imageParts.get(currentIndex).caption, scrollTextView, currentIndex,
                    imageParts.size(), news.site);
        }
    }

    private void updateCountText(int current, int total) {
        // For example, current 3 and total 10 show 3/10.
        countView.setText(current + "/" + total);
    }

    private void setCountVisibility(int visibility) {
        countView.setVisibility(visibility);
        // The save label always shares the count label's visibility.
        saveView.setVisibility(visibility);
    }

    private void setHeaderVisibility(int visibility) {
        headerActionBar.setVisibility(visibility);
    }

    /**
     * Saves the current page's image. An empty list does nothing; a missing cache file (null) does
     * nothing either.
     */
    final void saveImage() {
        if (imageParts == null || imageParts.size() <= 0) {
            return;
        }
        // Assumes the current item is an image page; onClick already blocks the save click on the
        // end page.
        int index = viewPager.getCurrentItem();
        final String url = ImageUtils.getDisplayImageUrl(imageParts.get(index).firstImage);
        final File cacheFile = FrescoImageLoader.getInstance(NewsApplication.getContext()).getCachedFile(url);
        if (cacheFile == null) {
            return;
        }
        // A cache file that is not on disk goes to message 6 with a CancelException, the same path
        // a download error takes.
        if (!cacheFile.exists()) {
            final Message msg = handler.obtainMessage(6, new CancelException());
            handler.sendMessage(msg);
            return;
        }

        // DownloadCallback reports the result to the handler as message 5 or 6.
        PictureStore.getInstance().fetchImage(new DownloadCallback(), url);
    }

    /**
     * Animates anchorView's y over 300 ms. When visible, it moves off by its own height, up (-h)
     * when derectionDown and down (+h) otherwise; h 800 gives -800 or 800, with progress and end
     * listeners attached. Otherwise y returns to 0, both alphas go back to 1 and the listeners are
     * cleared.
     */
    @Override
    public void onLayoutClose(final View anchorView,
                            boolean visible,
                            final boolean derectionDown) {
        float newY = 0;
        if (visible) {
            if (anchorView != null) {
                final int h = anchorView.getHeight();
                if (derectionDown) {
                    newY = -h;
                } else {
                    newY = h;
                }
                updateListener = new AnimationProgressListener(this, h);
            }
            animatorListener = new PicCloseAnimatorListener(this, derectionDown);

        } else {
            setViewsAlpha(1.0f);
            setBackgroundAlpha(1.0f);
            animatorListener = null;
            updateListener = null;
        }
        // Ends any running animation first, so its end listener finishes before the new animation
        // starts.
        if (yAnimator != null && yAnimator.isStarted()) {
            yAnimator.end();
        }

        yAnimator = ObjectAnimator.ofFloat(anchorView, "y", anchorView.getY(),
                newY);
        yAnimator.setDuration(300);

        if (animatorListener == null) {
            yAnimator.removeAllListeners();
        } else {
            yAnimator.addListener(animatorListener);
        }

        if (updateListener == null) {
            yAnimator.removeAllUpdateListeners();
        } else {
            yAnimator.addUpdateListener(updateListener);
        }

        yAnimator.start();
    }

    @Override
    public void onLayoutScrolling(float viewAlpha, float bgAlpha) {
        // Applies the drag progress live: one alpha for the overlay views and one for the
        // background.
        setViewsAlpha(viewAlpha);
        setBackgroundAlpha(bgAlpha);
    }

    private void setViewsAlpha(float alpha) {
        scrollTextView.setAlpha(alpha);
        shadowView.setAlpha(alpha);
        bottomBar.setAlpha(alpha);
        countView.setAlpha(alpha);
        saveView.setAlpha(alpha);
        headerActionBar.setAlpha(alpha);
    }

    void setBackgroundAlpha(float alpha) {
        // Maps 0..1 onto 0..255 with truncation; for example, 0.5 becomes 127.
        previewLayout.getBackground().setAlpha((int) (alpha * 255));
    }

    @Override
    public void onClosed() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only request 272 with RESULT_OK (-1) and non-null data from the comment editor.
        if (requestCode == 272 && resultCode == -1
                && data != null) {
            String content = data.getStringExtra("key_comment_content");
            int status = data.getIntExtra("key_comment_status", -1);
            // Status 2 keeps the text as a draft, and empty text clears the draft instead.
            if (status == 2) {
                LogUtil.logLong("PictureDetailFragment", "cache draft " + content);
                if (!TextUtils.isEmpty(content)) {
                    DraftManager.saveDraft(news.newsId, content);
                    bottomBar.setDraft(content);
                } else {
                    DraftManager.clearDraft(news.newsId);
                    bottomBar.setDraft("");
                }
            } else {
                // Any other status sends the text: the draft is cleared, the news' pass-through
                // info goes along, and CommentCallback handles the server reply.
                DraftManager.clearDraft(news.newsId);
                bottomBar.setDraft("");
                String info = news.passThrough("info");
                commentService.replyToComment(news.newsId, "", 0, content, info, 4,
                        new CommentCallback(this, content));
            }
        }
    }

    /**
     * Caches the comment as a local comment under news, and refreshCommentCount adds such comments
     * to the server count.
     */
    void saveComment(String newsTitle, NewsComment comment, News news) {
        final CommentCacheManager manager = CommentCacheManager.getInstance();
        manager.insertFakeCommentWithId(newsTitle, comment, news);
    }

    private void updateHeader(News news, String topicName, int fromType) {
        if (headerActionBar != null) {
            headerActionBar.bind(news, topicName, fromType);
        }
    }

    private void saveReadProgress() {
        if (controller != null && news != null) {
            // Hands over the total view time, which is still -1 when the page was never paused.
            controller.onNewsUpdated(news, totalViewTime);
        }
    }

    /**
     * Routes PictureStore results to the handler: message 6 with the exception on error, or
     * message 5 with the local path on success.
     */
    private class DownloadCallback implements PictureStore.ImageLoadListener {
        @Override
        public void onLoadError(String url, Exception e) {
            final Message msg = handler.obtainMessage(6, e);
            handler.sendMessage(msg);
        }

        @Override
        public void onLoadSuccess(String url, String path) {
            final Message msg = handler.obtainMessage(5, path);
            handler.sendMessage(msg);
        }
    }
}
