/*
 * A floating text-to-speech control bar lives inside this view's bounds. The user can drag it,
 * dock it against the left or right edge as a narrow tab, and pull it back with an arrow tap.
 * Drags go through a ViewDragHelper whose callback records the bar's position in viewLeft and
 * viewTop, and onLayout then places the child at that stored position. Docking and restoring move
 * the whole view with translationX animations instead. Taps reach onClick, which reports to a
 * TtsControlListener; the listener also decides whether tips appear and whether playback counts as
 * active. setPlaying, setPaused, setListIconEnabled and setPlayingTitle change no icon or text
 * until setupViewMode has set a LIGHT or NIGHT theme.
 */
package com.baidu.common.ui.tts;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.common.ui.util.DimenUtil;
import com.baidu.news.account.ResourceIds;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.util.DeviceUtil;
import com.baidu.common.ui.util.TextViewUtil;
import com.baidu.news.home.component.StatusBarUtils;

/**
 * Every clickable child gets a ThrottledClickListener built around this view, and onClick tells
 * the taps apart by view id.
 */
public class TtsControlView extends LinearLayout implements View.OnClickListener {
    private View barView;
    private ViewDragHelper dragHelper;
    private LinearLayout rootLayout;
    private View voiceControlView;
    private ImageView playPauseButton;
    private ImageView closeButton;
    private ImageView arrowLeft;
    private ImageView arrowRight;
    private MarqueeTextView playingContent;
    private ImageView listButton;
    /**
     * Stored left edge of the bar in this view's coordinates. A value of 0 also means "not yet
     * positioned", so several methods replace 0 with a default taken from the current width.
     */
    private int viewLeft = 0;
    /**
     * Stored top of the bar. 0 means unset, and each method that fills it uses its own bottom
     * offset (50, 53, 56 or 60 dp).
     */
    private int viewTop;
    /**
     * Last child visited in onLayout, which assigns it even on the early-return pass. The dock and
     * restore animations scale this view, so it must be set before they run.
     */
    private View childView;
    /**
     * CENTER shows the full bar. LEFT or RIGHT means it has slid to that edge with an arrow
     * showing, and while docked the drag helper refuses to capture it.
     */
    private DockSide dockSide;
    /**
     * Set on every intercepted touch and cleared whenever the drag helper asks to capture the bar.
     * If it is still true in onTouchEvent, the touch did not become a drag.
     */
    private boolean interceptActive;
    /**
     * Most recent translationX animator; each dock, snap or restore replaces it.
     */
    private ObjectAnimator slideAnimator;
    private TTSTipsView tipsAbove;
    private TTSTipsView tipsBelow;
    public enum PlayStatus {
        PLAY,
        STOP
    }
    public enum DockSide {
        LEFT,
        RIGHT,
        CENTER
    }
    private ThemeMode themeMode;

    /**
     * Set by either clamp callback during a gesture. onViewReleased docks to an edge only when it
     * is set, then clears it.
     */
    private boolean dragged;

    private String title;

    /**
     * Shown on the title view at start-up and by resetContentText, and returned by getTitle while
     * no title is stored.
     */
    private static String defaultTitle = "为您顺序播放列表内容";

    private PlayStatus playStatus = PlayStatus.STOP;

    /**
     * True between a successful showTips and the next hideTipsAndNotify.
     */
    private boolean tipsShowing = false;

    /**
     * Set once the bar has been restored from the left edge. After that, snapToEdge treats a
     * viewLeft of 0 as a real position instead of resetting it to the right.
     */
    private boolean arrowLeftTapped = false;

    /**
     * Codes returned by getLastLocation: index 0 is top-right, 1 top-left, 2 bottom-left, 3
     * bottom-right.
     */
    private String[] lastLocations = {"1", "2", "3" ,"4"};


    private TtsControlListener listener;

    /**
     * Static, so it is shared by all instances. onDetachedFromWindow removes everything posted
     * through it, whichever instance posted it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public TtsControlView(Context context) {
        this(context, null);
    }

    public TtsControlView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * initLayout runs before the two final size fields are assigned, so anything it calls reads
     * controlWidth and controlHeight as 0.
     */
    public TtsControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
        // The bar size is fixed at 309 x 54 dp. The position maths below uses these values, not
        // the measured child size.
        controlWidth = DimenUtil.dpToPx(context, 309);
        controlHeight = DimenUtil.dpToPx(context, 54);
    }

    /**
     * Lazily fills an unset left with the right-aligned position. At 3x density, 1080 - 927 = 153.
     * Before the first layout getWidth is 0, so the stored value becomes negative.
     */
    public int getViewLeft() {
        if(viewLeft == 0){
            viewLeft = getWidth() - controlWidth;
        }
        return viewLeft;
    }

    /**
     * The default top sits 50 dp above the bottom. At 3x density and a height of 1920 px, that
     * gives 1920 - 162 - 150 = 1608.
     */
    public int getViewTop() {
        if(viewTop == 0){
            viewTop = getHeight() - controlHeight - DimenUtil.dpToPx(getContext(), 50);
        }
        return viewTop;
    }

    public DockSide getDockSide() {
        return dockSide;
    }

    public String getTitle() {
        if (TextUtils.isEmpty(title)) {
            return defaultTitle;
        }
        return title;
    }

    public PlayStatus getTtsPlayStatus() {
        return playStatus;
    }

    private final int controlWidth;
    private final int controlHeight;

    /**
     * Slides the bar in from one bar-width to the right, overshoots 20 dp left in 280 ms, then
     * settles back to 0 in 50 ms. Passing false does nothing.
     */
    public void animateEntrance(boolean forward){
        if(forward){
            ObjectAnimator outerAnimator = ObjectAnimator.ofFloat(this, "translationX", controlWidth, -DimenUtil.dpToPx(getContext(), 20));
            ObjectAnimator innerAnimator = ObjectAnimator.ofFloat(this, "translationX", -DimenUtil.dpToPx(getContext(), 20), 0f);
            outerAnimator.setInterpolator(new DecelerateInterpolator());
            innerAnimator.setInterpolator(new AccelerateInterpolator());
            outerAnimator.setDuration(280);
            innerAnimator.setDuration(50);
            AnimatorSet animatorSet = new AnimatorSet();
            // after() makes the short settle start only once the overshoot has finished.
            animatorSet.play(innerAnimator).after(outerAnimator);
            animatorSet.start();
        }
    }


    /**
     * Overrides LinearLayout's placement and puts every child at the stored viewLeft and viewTop.
     * A visible lower tip adds 48 dp below the bar; a visible upper tip extends the box 55 dp
     * above it.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            childView = getChildAt(i);
            // While both coordinates are still 0, the placement from super.onLayout stands.
            if(viewLeft == 0 && viewTop == 0){
                return;
            }
           if (tipsBelow.getVisibility() == View.VISIBLE) {
                childView.layout(viewLeft, viewTop, viewLeft + controlWidth, viewTop +  controlHeight + DimenUtil.dpToPx(getContext(), 48));
            } else if (tipsAbove.getVisibility() == View.VISIBLE) {
               childView.layout(viewLeft, viewTop - DimenUtil.dpToPx(getContext(), 55), viewLeft + controlWidth, viewTop +  controlHeight);
            } else {
                childView.layout(viewLeft, viewTop, viewLeft + controlWidth, viewTop + controlHeight);
            }
            // Shows the arrow for the docked side again after each layout pass.
            if (dockSide != null) {
                if (dockSide == DockSide.LEFT) {
                    arrowLeft.setVisibility(VISIBLE);
                } else if (dockSide == DockSide.RIGHT) {
                    arrowRight.setVisibility(VISIBLE);
                }
            }
        }
    }

    private void initLayout() {
        // Inflating with this view as root adds the layout's views as this view's children. Those
        // children are what onLayout positions and the drag helper captures.
        barView = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes.tts_control_bottom_bar_new, this);
        rootLayout = (LinearLayout) findViewById(ResourceIds.IdRes.id_ll_root);
        // On one device model the root layout gets a 98 dp bottom margin.
        if (DeviceUtil.isMx3M351()) {
            LinearLayout.LayoutParams params = (LayoutParams) rootLayout.getLayoutParams();
            params.bottomMargin = DimenUtil.dpToPx(getContext(), 98);
            rootLayout.setLayoutParams(params);
        }
        bindChildViews();
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        dockSide = DockSide.CENTER;
    }

    /**
     * Every looked-up id must exist in the inflated layout. The theme, click and tip code all use
     * these fields without null checks.
     */
    private void bindChildViews() {
        voiceControlView = findViewById(ResourceIds.IdRes.tts_voice_control_view);
        playPauseButton = (ImageView) findViewById(ResourceIds.IdRes.tts_play_pause_btn);
        closeButton = (ImageView) findViewById(ResourceIds.IdRes.tts_close_btn);
        arrowLeft = (ImageView) findViewById(ResourceIds.IdRes.tts_control_arrow_left);
        arrowRight = (ImageView) findViewById(ResourceIds.IdRes.tts_control_arrow_right);
        listButton = (ImageView) findViewById(ResourceIds.IdRes.tts_control_list);
        playingContent = (MarqueeTextView) findViewById(ResourceIds.IdRes.tts_playing_content);
        tipsAbove = (TTSTipsView) findViewById(ResourceIds.IdRes.tts_tips_view_top);
        tipsBelow = (TTSTipsView) findViewById(ResourceIds.IdRes.tts_tips_view_bottom);
        playingContent.setText(defaultTitle);
        TextViewUtil.applyFont(getContext(), playingContent);
        setTTSPlayingContentGravityMode(Gravity.CENTER_HORIZONTAL);
        playPauseButton.setOnClickListener(new ThrottledClickListener(this));
        closeButton.setOnClickListener(new ThrottledClickListener(this));
        arrowLeft.setOnClickListener(new ThrottledClickListener(this));
        arrowRight.setOnClickListener(new ThrottledClickListener(this));
        barView.setOnClickListener(new ThrottledClickListener(this));
        listButton.setOnClickListener(new ThrottledClickListener(this));
        // The bar starts centred, showing play and close with both arrows hidden.
        dockSide = DockSide.CENTER;
        playPauseButton.setVisibility(VISIBLE);
        arrowLeft.setVisibility(GONE);
        arrowRight.setVisibility(GONE);
        closeButton.setVisibility(VISIBLE);
        playingContent.setOnClickListener(new ThrottledClickListener(this));
    }

    /**
     * Only LIGHT and NIGHT change resources. Any other value, including null, just records the
     * mode and resyncs the list icon.
     */
    public void setupViewMode(ThemeMode mode) {
        this.themeMode = mode;
        if (mode == ThemeMode.LIGHT) {
            voiceControlView.setBackgroundResource(ResourceIds.DrawableRes.tts_background_gradient);
            if (playStatus == PlayStatus.STOP) {
                playPauseButton.setImageResource(ResourceIds.DrawableRes.tts_control_play);
            } else if (playStatus == PlayStatus.PLAY) {
                playPauseButton.setImageResource(ResourceIds.DrawableRes.tts_control_stop);
            }
            closeButton.setImageResource(ResourceIds.DrawableRes.tts_control_close);
            // arrowRight is shown when the bar is docked at the right edge, and gets the
            // left-pointing drawable; arrowLeft gets the right-pointing one.
            arrowRight.setImageResource(ResourceIds.DrawableRes.tts_control_arrow_left);
            arrowLeft.setImageResource(ResourceIds.DrawableRes.tts_control_arrow_right);
            // The list icon is first set to disabled; the syncPlayState call below enables it if
            // the listener reports playback.
            listButton.setImageResource(ResourceIds.DrawableRes.tts_control_list_disable);
            playingContent.setTextColor(getResources().getColor(ResourceIds.ColorRes.color_white));
        } else if (mode == ThemeMode.NIGHT) {
            voiceControlView.setBackgroundResource(ResourceIds.DrawableRes.tts_background_gradient_night);
            if (playStatus == PlayStatus.STOP) {
                playPauseButton.setImageResource(ResourceIds.DrawableRes.tts_control_play_night);
            } else if (playStatus == PlayStatus.PLAY) {
                playPauseButton.setImageResource(ResourceIds.DrawableRes.tts_control_stop_night);
            }
            closeButton.setImageResource(ResourceIds.DrawableRes.tts_control_close_night);
            arrowRight.setImageResource(ResourceIds.DrawableRes.tts_control_arrow_left_night);
            arrowLeft.setImageResource(ResourceIds.DrawableRes.tts_control_arrow_right_night);
            listButton.setImageResource(ResourceIds.DrawableRes.tts_control_list_disable_night);
            playingContent.setTextColor(getResources().getColor(ResourceIds.ColorRes.tts_control_text_color_night));
        }
        syncPlayState();
    }

    /**
     * Leaves the icon as it is while themeMode is neither LIGHT nor NIGHT.
     */
    public void setListIconEnabled(boolean enabled) {
        if (enabled) {
            if (themeMode == ThemeMode.LIGHT) {
                listButton.setImageResource(ResourceIds.DrawableRes.tts_control_list);
            } else if (themeMode == ThemeMode.NIGHT) {
                listButton.setImageResource(ResourceIds.DrawableRes.tts_control_list_night);
            }
        } else{
         if (themeMode == ThemeMode.LIGHT) {
             listButton.setImageResource(ResourceIds.DrawableRes.tts_control_list_disable);
         } else if (themeMode == ThemeMode.NIGHT) {
             listButton.setImageResource(ResourceIds.DrawableRes.tts_control_list_disable_night);
         }
     }
    }

    // 处理拖动事件的核心方法，通过重写这个方法我们就可以将拖动事件拦截住然后交由ViewDragHelper进行处理
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every action goes to the drag helper. interceptActive is set first so that a capture can
        // clear it during the same call.
        int action = ev.getAction();
        interceptActive = true;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
            default:
                return dragHelper.shouldInterceptTouchEvent(ev);
        }

    }

    /**
     * 处理滑动结束之后的操作，大部分情况是伴有动画进行的
     */
    public void snapToEdge() {
        if (dockSide == DockSide.CENTER && interceptActive) {
            // An unset left counts as right-aligned, unless the bar was restored from the left,
            // where 0 is a real position.
            if (!(viewLeft != 0 || arrowLeftTapped)) {
                viewLeft = getWidth() - controlWidth;
            }
            if(viewLeft + controlWidth /2 > getWidth() / 2){//越过中线，往右贴边
                dockRight();
            }else{//左贴边
                dockLeft();
            }
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
        }
        if (interceptActive) {
            hideTipsAndNotify(0);
            return false;
        }
        return true;
    }

    /**
     * 当前控件吸到右侧
     */
    private void dockRight() {
        if (viewLeft == 0) {
            viewLeft = getWidth() - controlWidth;
        }
        if(viewTop == 0){
            viewTop = getHeight() - controlHeight -  DimenUtil.dpToPx(getContext(), 56);
            // One device model raises the default top by a further 45 dp.
            if (DeviceUtil.isMx3M351()) {
                viewTop = viewTop - DimenUtil.dpToPx(getContext(), 45);
            }
        }
        // A right-aligned bar animates from no offset; any other bar starts from the offset that
        // would right-align it.
        if (viewLeft == getWidth() - controlWidth) {
            slideAnimator = ObjectAnimator.ofFloat(this, "translationX", 0, getWidth() - viewLeft - DimenUtil.dpToPx(getContext(), 42));
        } else {
            slideAnimator = ObjectAnimator.ofFloat(this, "translationX", getWidth() - viewLeft - controlWidth, getWidth() - viewLeft - DimenUtil.dpToPx(getContext(), 42));
        }
        // This clamp is applied after the animator is built, so it only affects the next layout.
        if(viewTop > getHeight() - controlHeight - DimenUtil.dpToPx(getContext(), 56)){
            viewTop = getHeight() - controlHeight - DimenUtil.dpToPx(getContext(), 56);
        }
        ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(childView, "scaleY", 1f, 0.8f);
        AnimatorSet animatorSet = new AnimatorSet();
        arrowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(arrowAnimator, slideAnimator);
        animatorSet.setDuration(150);
        animatorSet.start();

        dockSide = DockSide.RIGHT;
        closeButton.setVisibility(GONE);
        arrowRight.setVisibility(VISIBLE);
        playingContent.setVisibility(GONE);
    }

    /**
     * 右侧滑出恢复中心位置
     */
    private void snapCenterFromRight() {
        if (viewLeft == 0) {
            viewLeft = getWidth() - controlWidth;
        }
        if(viewTop == 0){
            viewTop = getHeight() - controlHeight -  DimenUtil.dpToPx(getContext(), 60);
        }
        slideAnimator = ObjectAnimator.ofFloat(this, "translationX", 0, getWidth() - viewLeft - controlWidth - DimenUtil.dpToPx(getContext(), 5));
        ObjectAnimator scaleBackAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(slideAnimator, scaleBackAnimator);
        animatorSet.setDuration(100);
        animatorSet.start();
        dockSide = DockSide.CENTER;
    }

    /**
     * 左侧滑出恢复中心位置
     */
    private void snapCenterFromLeft() {
        slideAnimator = ObjectAnimator.ofFloat(this, "translationX", 0, -(viewLeft - DimenUtil.dpToPx(getContext(), 5)));
        ObjectAnimator scaleBackAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(slideAnimator, scaleBackAnimator);
        animatorSet.setDuration(100);
        animatorSet.start();
        dockSide = DockSide.CENTER;
    }

    /**
     * 当前控件吸到左侧
     */
    private void dockLeft() {
        if(viewLeft == 0){
            slideAnimator = ObjectAnimator.ofFloat(this, "translationX",  0,-(viewLeft + DimenUtil.dpToPx(getContext(), 267)));
        }else{
            slideAnimator = ObjectAnimator.ofFloat(this, "translationX", -viewLeft,-(DimenUtil.dpToPx(getContext(), 267) + viewLeft));
        }
        if(viewTop > getHeight() - controlHeight - DimenUtil.dpToPx(getContext(), 56)){
            viewTop = getHeight() - controlHeight -  DimenUtil.dpToPx(getContext(), 56);
        }
        ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(childView, "scaleY", 1f, 0.8f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(arrowAnimator, slideAnimator);
        animatorSet.setDuration(150);
        animatorSet.start();
        dockSide = DockSide.LEFT;
        playPauseButton.setVisibility(GONE);
        arrowLeft.setVisibility(VISIBLE);
        closeButton.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.IdRes.tts_close_btn) {
            notifyClose();
            hideTipsAndNotify(0);
        } else if (id == ResourceIds.IdRes.tts_play_pause_btn) {
            // The list icon is synced before the listener hears about the tap, so it reflects the
            // playback state from before this tap.
            syncPlayState();
            notifyPlayPause();
            // Any open tip is hidden first. The tip is then offered again with source 0, and
            // shouldShowTips decides whether it appears.
            if (tipsShowing) {
                hideTipsAndNotify(0);
            }
            showTips(0);
        } else if (id == ResourceIds.IdRes.tts_control_arrow_left) {
            restoreFromLeft();
            hideTipsAndNotify(0);
        } else if (id == ResourceIds.IdRes.tts_control_arrow_right) {
            restoreFromRight();
            hideTipsAndNotify(0);
        } else if (id == ResourceIds.IdRes.tts_playing_content) {
            notifyContentClick();
            syncPlayState();
            hideTipsAndNotify(0);
        } else if (id == ResourceIds.IdRes.tts_control_list) {
            notifyListClick();
            hideTipsAndNotify(0);
        }
    }

    /**
     * 右侧滑出恢复主体
     */
    private void restoreFromRight() {
        if(viewTop > getHeight() - controlHeight - DimenUtil.dpToPx(getContext(), 56)){
            viewTop = getHeight() - controlHeight -  DimenUtil.dpToPx(getContext(), 56);
        }
        slideAnimator = ObjectAnimator.ofFloat(this, "translationX", getWidth() - viewLeft - DimenUtil.dpToPx(getContext(), 42), getWidth() - controlWidth - viewLeft - DimenUtil.dpToPx(getContext(), 5));
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator scaleBackAnimator = ObjectAnimator.ofFloat(childView, "scaleY", 0.8f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(slideAnimator, scaleBackAnimator);
        animatorSet.setDuration(150);
        animatorSet.start();
        closeButton.setVisibility(VISIBLE);
        arrowRight.setVisibility(GONE);
        arrowLeft.setVisibility(GONE);
        playPauseButton.setVisibility(VISIBLE);
        dockSide = DockSide.CENTER;
        playingContent.setVisibility(VISIBLE);
    }

    /**
     * 左侧滑出恢复主体
     */
    private void restoreFromLeft() {
        if(viewTop > getHeight() - controlHeight - DimenUtil.dpToPx(getContext(), 56)){
            viewTop = getHeight() - controlHeight -  DimenUtil.dpToPx(getContext(), 56);
        }
        slideAnimator = ObjectAnimator.ofFloat(this, "translationX", -viewLeft - (controlWidth - DimenUtil.dpToPx(getContext(), 42)), -(viewLeft - DimenUtil.dpToPx(getContext(), 5)));
        slideAnimator.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator scaleBackAnimator = ObjectAnimator.ofFloat(childView, "scaleY", 1f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(slideAnimator, scaleBackAnimator);
        animatorSet.setDuration(150);
        animatorSet.start();
        dockSide = DockSide.CENTER;
        playPauseButton.setVisibility(VISIBLE);
        arrowLeft.setVisibility(GONE);
        arrowRight.setVisibility(GONE);
        closeButton.setVisibility(VISIBLE);
        // Lets snapToEdge keep a viewLeft of 0 from now on.
        arrowLeftTapped = true;
        playingContent.setVisibility(VISIBLE);
    }

    /**
     * 重置控制条中间内容
     */
    public void resetPlayState() {
        playingContent.setText(getResources().getString(ResourceIds.StringRes.tts_control_new_title_default));
        playPauseButton.setImageResource(ResourceIds.DrawableRes.tts_control_play);
        closeButton.setVisibility(VISIBLE);
        arrowLeft.setVisibility(GONE);
        arrowRight.setVisibility(GONE);
        playStatus = PlayStatus.STOP;
        setupViewMode(themeMode);
    }

    /**
     * Callbacks to the owner. The click methods only notify, shouldShowTips gates showTips for
     * each source, onTipsDismissed hears every hide, and isPlaying drives the list icon.
     */
    public interface TtsControlListener {
        void onPlayClicked();

        boolean shouldShowTips(int source);

        void onTipsDismissed(int source);

        void onCloseClicked();

        boolean isPlaying();

        void onListClicked();

        void onContentClicked();
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View view, int i) {
            interceptActive = false;
            return !(dockSide == DockSide.RIGHT || dockSide == DockSide.LEFT);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            viewLeft = left;
            dragged = true;
            if(viewLeft < 0){
                viewLeft = 0;
                left = 0;
            }
            final int old = getPaddingLeft();
            final int max = getWidth() - child.getWidth() - old;
            final int min = old;
            return Math.min(Math.max(left, min), max);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            if (viewLeft <= 2) {
                if (dragged) {
                    dockLeft();
                }
            }else if((viewLeft + controlWidth - getWidth()) >= 0 ){//向右已越过边线
                viewLeft = getWidth() - controlWidth;
                if (dragged) {
                    dockRight();
                }
            } else {//中心位置
                if ((dockSide == DockSide.LEFT || dockSide == DockSide.RIGHT)) {
                } else {
                    if ((viewLeft + controlWidth / 2 > getWidth() / 2)) {//越过中线，往右贴边
                        snapCenterFromRight();
                    } else {//左贴边
                        snapCenterFromLeft();
                    }
                }
            }
            dragged = false;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            invalidate();
            // viewTop records the clamped top that is returned, so the next layout keeps it.
            dragged = true;
            // Keeps the top between 51 dp below the status bar and 56 dp above the bottom, or 101
            // dp on one device model. Example at 3x: height 1920, status bar 72. The allowed range
            // is 225 to 1590.
            final int old = getPaddingTop();
            final int max = getHeight() - child.getHeight() - old;
            final int min = old;
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
            int place = Math.min(Math.max(top, min), max);
            if(place < DimenUtil.dpToPx(getContext(), 51) + statusBarHeight){
                return viewTop = statusBarHeight + DimenUtil.dpToPx(getContext(), 51);
            }
            if (place > TtsControlView.this.getHeight() - controlHeight - DimenUtil.dpToPx(getContext(), 101)) {
                if (DeviceUtil.isMx3M351()) {
                    return viewTop = TtsControlView.this.getHeight() - controlHeight - DimenUtil.dpToPx(getContext(), 101);
                }
                if (place > TtsControlView.this.getHeight() - controlHeight - DimenUtil.dpToPx(getContext(), 56)) {
                    return viewTop = TtsControlView.this.getHeight() - controlHeight - DimenUtil.dpToPx(getContext(), 56);
                }
            }
            return viewTop = place;
        }


        @Override
        public int getViewHorizontalDragRange(View child) {
            return getMeasuredWidth() - child.getMeasuredWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getMeasuredHeight() - child.getMeasuredHeight();
        }
    }

    private void notifyPlayPause() {
        if (listener != null)
            listener.onPlayClicked();
    }

    /**
     * Tells the listener first, then restores and hides the bar.
     */
    private void notifyClose() {
        if (listener != null)
            listener.onCloseClicked();
        hideControl();
    }

    private void notifyListClick() {
        if (listener != null)
            listener.onListClicked();
    }

    public void setTTSControlListener(TtsControlListener listener) {
        this.listener = listener;
    }

    public void notifyContentClick() {
        if (listener != null)
            listener.onContentClicked();
    }

    /**
     * Shows the tip on the side with more room: below when viewTop is in the upper half, above
     * otherwise. Unset coordinates get defaults first. Example: height 1920, viewTop 1608 > 960,
     * so the upper tip is shown.
     */
    public void showTips(int mode) {
        if (listener == null || !listener.shouldShowTips(mode)) {
            return;
        }
        tipsShowing = true;
        if (viewTop == 0) {
            viewTop = getHeight() - controlHeight - DimenUtil.dpToPx(getContext(), 53);
        }

        if (viewLeft == 0) {
            viewLeft = getWidth() - controlWidth - DimenUtil.dpToPx(getContext(), 5);
        }

        if (!(viewTop <= getHeight() / 2)) {
            tipsAbove.setVisibility(VISIBLE);
            tipsBelow.setVisibility(GONE);
            tipsAbove.setIsSingleLine(false);
            tipsAbove.setupViewMode(themeMode);
            tipsAbove.setDirectionAndAlignment(TTSTipsView.TipsDirection.BOTTOM, TTSTipsView.TipsAlignment.RIGHT, 30);
        } else {
            tipsBelow.setVisibility(VISIBLE);
            tipsAbove.setVisibility(GONE);
            tipsBelow.setIsSingleLine(false);
            tipsBelow.setupViewMode(themeMode);
            tipsBelow.setDirectionAndAlignment(TTSTipsView.TipsDirection.TOP, TTSTipsView.TipsAlignment.RIGHT, 30);
        }
        // Source 0 is a manual tap; its text is set on the upper tip view.
        if (mode == 0) {//手动点击触发
            tipsAbove.setTipsText(this.getResources().getString(ResourceIds.StringRes.tts_voice_control_pause_play_stop_new));
        }
    }

    /**
     * Does nothing without a listener.
     */
    public void syncPlayState() {
        if (listener != null) {
            if (listener.isPlaying()) {
                setListIconEnabled(true);
            } else {
                setListIconEnabled(false);
            }
        }
    }

    /**
     * The listener is notified even when no tip was showing.
     */
    public void hideTipsAndNotify(int mode) {
        if (listener != null) {
            listener.onTipsDismissed(mode);
        }
        tipsAbove.setVisibility(GONE);
        tipsBelow.setVisibility(GONE);
        tipsShowing = false;
    }

    public void setPlaying() {
        if (themeMode == ThemeMode.LIGHT) {
            playPauseButton.setImageResource(ResourceIds.DrawableRes.tts_control_stop);
        } else if (themeMode == ThemeMode.NIGHT) {
            playPauseButton.setImageResource(ResourceIds.DrawableRes.tts_control_stop_night);
        }
        playStatus = PlayStatus.PLAY;
        syncPlayState();
    }

    public void setPaused() {
        if (themeMode == ThemeMode.LIGHT) {
            playPauseButton.setImageResource(ResourceIds.DrawableRes.tts_control_play);
        } else if (themeMode == ThemeMode.NIGHT) {
            playPauseButton.setImageResource(ResourceIds.DrawableRes.tts_control_play_night);
        }
        playStatus = PlayStatus.STOP;
    }

    /**
     * Null or empty titles are ignored. A title is stored whatever the theme, but shown only under
     * LIGHT or NIGHT.
     */
    public void setPlayingTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            if(themeMode == ThemeMode.NIGHT){
                playingContent.setTextColor(getResources().getColor(ResourceIds.ColorRes.tts_control_text_color_night));
                playingContent.setText(title);
            }
            else if (themeMode == ThemeMode.LIGHT) {
                playingContent.setTextColor(getResources().getColor(ResourceIds.ColorRes.color_white));
                playingContent.setText(title);
            }
            this.title = title;
        }
    }

    /**
     * Returns one of four quadrant codes. A docked bar uses its dock side; a centred bar uses the
     * side its centre is on. Unset coordinates default first, the top to 60 dp above the bottom.
     * Example: viewTop 1608 of 1920, docked RIGHT, returns lastLocations[3].
     */
    public String getLastLocation() {
        if(viewLeft == 0){
            viewLeft = getWidth() - controlWidth;
        }
        if(viewTop == 0){
            viewTop = getHeight() - controlHeight - DimenUtil.dpToPx(getContext(), 60);
        }
        if(viewTop < getHeight() / 2){
            if(dockSide == DockSide.RIGHT){
                return lastLocations[0];
            }else if(dockSide == DockSide.LEFT){
                return lastLocations[1];
            }else{
                if(viewLeft + controlWidth / 2 > getWidth()/2){
                    return lastLocations[0];
                }else{
                    return lastLocations[1];
                }
            }
        } else{
            if(dockSide == DockSide.RIGHT){
                return lastLocations[3];
            }else if(dockSide == DockSide.LEFT){
                return lastLocations[2];
            }else{
                if(viewLeft + controlWidth / 2 > getWidth()/2){
                    return lastLocations[3];
                }else{
                    return lastLocations[2];
                }
            }
        }
    }

    /**
     * Restores the default title, then restores and hides the bar.
     */
    public void resetAndHide() {
        resetContentText();
        hideControl();
    }

    public void resetContentText() {
        setTTSPlayingContentGravityMode(Gravity.CENTER);
        playingContent.setText(defaultTitle);
    }

    /**
     * Restores the full-bar CENTER state before hiding, so the next show starts expanded; the
     * stored position is kept. A docked bar slides out as its arrow would slide it.
     */
    private void hideControl() {
        if (dockSide == DockSide.RIGHT) {
            restoreFromRight();
        } else if (dockSide == DockSide.LEFT) {
            restoreFromLeft();
        }
        dockSide = DockSide.CENTER;
        arrowLeft.setVisibility(GONE);
        arrowRight.setVisibility(GONE);
        closeButton.setVisibility(VISIBLE);
        playPauseButton.setVisibility(VISIBLE);
        setVisibility(GONE);
    }

    private void setTTSPlayingContentGravityMode(int gravityMode) {
            playingContent.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

}
