/*
 * Draws a pull-to-refresh header that fills a circle sector while the user pulls. During a refresh
 * it shows a frame-animated loading image and a timed upward offset. Afterwards it fades in a
 * toast that reports the number of refreshed items, or that there are none. The state methods
 * (pullToRefresh, releaseToRefresh, refreshing, showingToast, reset) record mPullState and start
 * wall-clock timers. dispatchDraw then reads the state and timer fractions on every frame, calling
 * invalidate or requestLayout to keep frames coming until the timers expire. An optional search
 * bar, enabled by a styleable flag, adds its height to the release and refreshing heights, and
 * showToastFinish ends the cycle by notifying the ShowingToastListener.
 */
package com.handmark.pulltorefresh.library.internal;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.DoubleUtils;
import com.baidu.common.ResourceUtil;
import com.baidu.common.ViewUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.events.ShareEvent;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;

import org.greenrobot.eventbus.EventBus;

/**
 * 圆圈刷新动画效果
 */
public class CircleLoadingLayout extends LoadingLayout implements View.OnClickListener {

    protected static final float FRICTION_MAX = 3.0f;

    /** header表现形式：light，dark */
    protected ThemeMode mViewMode = ThemeMode.LIGHT;

    /** 控件自己先下拉到某个位置，自动请求进入刷新界面，false表示不是请求的 */
    protected boolean mAutoRefresh = false;

    /** 是否触发选择栏刷新事件，false表示没有触发 */
    protected boolean mChosenFlag = false;

    /**
     * Pull mode given to the constructor; it decides whether the inner layout is anchored to the
     * top/left or the bottom/right.
     */
    protected final Mode mMode;

    /**
     * Pull distance stored as the negation of the value passed to setScrollOffset; the geometry
     * helpers treat a larger value as a deeper pull.
     */
    private float mScrollOffset;

    protected final Orientation mScrollDirection;

    /**
     * Last state set by one of the state methods and read by drawCustomView; it stays null until
     * the first state call, so nothing custom is drawn before that.
     */
    private State mPullState;

    /**
     * Width and height cached in onLayout when the bounds change; they give the circle's
     * horizontal centre and the top of the revealed area.
     */
    private int mWidth;

    private int mHeight;

    /**
     * Dimension resources read in init; getReleaseHeight and getRefreshingHeight add the search
     * bar size on top of these base values.
     */
    private int mReleaseHeight;

    private int mRefreshingHeight;

    private int mToastHeight;

    /**
     * Height of the loading image, used by refreshing to centre the image vertically inside
     * mRefreshingHeight.
     */
    private int mHeaderImageHeight;

    /**
     * Pull heights that drive the circle: start is where it first appears, middle is where its
     * alpha and centre offset reach their maximum, end is where the sector becomes a full circle.
     */
    private int mCircleStartHeight;

    private int mCircleMiddleHeight;

    private int mCircleEndHeight;

    private Paint mCirclePaint;

    /**
     * Stroke width of the paint; the drawn arc's radius is also shrunk by half of this value.
     */
    private int mCircleWidth;

    private int mCircleRadius;

    /**
     * Circle centre, recomputed on every pull frame in drawCircleWithColorRatio.
     */
    private float mCircleCenterY;

    private float mCircleCenterX;

    /**
     * Range of the circle centre's offset below the top of the revealed area, interpolated between
     * the start and middle heights.
     */
    private int mCircleCenterYMinDelta;

    private int mCircleCenterYMaxDelta;

    /** 刷新动画的颜色 */
    private int mPullCircleColor;

    /**
     * Content container inflated from the layout; its height or width is reported as the content
     * size, and its gravity is set from the pull mode.
     */
    private LinearLayout mInnerLayout;

    /** 提示刷新新闻条数的容器 */
    private View mToastRoot;

    /**
     * The toast views are looked up only for vertical scrolling, so in horizontal mode they stay
     * null and the toast code skips them.
     */
    private TextView mToastText;

    private ImageView mToastImage;

    // 没有新闻刷新时提示图标
    private ImageView mNoNewsToastImage;

    /** 提示loading图片 */
    private ImageView mHeaderImage;

    /**
     * NONE before any toast, TOAST_ANI while the toast fades in, DONE after showToastFinish;
     * setScrollOffset resets the toast only when the status is not TOAST_ANI.
     */
    enum AnimatorStatus {
        NONE, TOAST_ANI, DONE
    }

    private AnimatorStatus mAniStatus = AnimatorStatus.NONE;

    /** 圆圈动画的Animator对象 */
    private ValueAnimator mCircleAnimator;

    /**
     * Created once in initCircleAni and reused; it only invalidates the view on each animator
     * frame.
     */
    private ValueAnimator.AnimatorUpdateListener mCircleAnimatorUpdateListener;

    private static final int CIRCLE_ANGLE_UNIT = 360;

    /**
     * Five full turns (1800 degrees) over CIRCLE_ANI_TIME; the animated value itself is not read,
     * and the animator is used only as a frame clock.
     */
    private static final int ANI_ANGLE_COUNT = CIRCLE_ANGLE_UNIT * 5; // 旋转5圈

    // 画圆环动画总时长，ms
    private static final int CIRCLE_ANI_TIME = 2500;

    /**
     * Negated offset from onPullingOffset; every setScrollOffset call sets it back to zero.
     */
    private float mPullingOffset = 0;

    // 内容模块往上移动动画的时长
    private static long DURATION_BEZIER_UP = 300;

    /**
     * A value of -1 means the timer is not running; bezierUp sets both ends, and resetParameter
     * sets them back to -1.
     */
    private long mTimeBezierUpStart = -1;

    private long mTimeBezierUpStop = -1;

    // 圆环消失动画的时长
    private static long DURATION_ANI_CIRCLE_ALPHA = 80;

    /**
     * aniCircleAlpha starts this timer only while both ends are -1, so repeated calls during one
     * toast keep the first start time.
     */
    private long mTimeAniCircleAlphaStart = -1;

    private long mTimeAniCircleAlphaStop = -1;

    // 提示渐显动画的时长
    private static long DURATION_TOAST_ALPHA = 160;

    /**
     * The toast fade timer follows the same -1 convention as the circle fade timer.
     */
    private long mTimeToastAlphaStart = -1;

    private long mTimeToastAlphaStop = -1;

    // 提示有新闻更新，如“更新3条新闻”，toast消失的延迟时间
    public static long DURATION_TOAST_SHOWING = 1000;

    // 提示没有新闻更新，如“暂无更多新闻”，toast消失的延迟时间
    private static long DURATION_NO_NEWS_TOAST_SHOWING = 3000;

    /**
     * True when a custom tip was shown; it selects DURATION_NO_NEWS_TOAST_SHOWING (3000 ms)
     * instead of DURATION_TOAST_SHOWING (1000 ms) before the toast finishes.
     */
    private boolean mToastFlag = false;

    // 监听动画显示完成
    private ShowingToastListener mShowingToastListener;

    /**
     * reset, refreshing and showingToast cast the header image's drawable to AnimationDrawable, so
     * the drawable set here, whether from the attribute or the default resource, must be one.
     */
    public CircleLoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs){

        super(context, mode, scrollDirection, attrs);
        mMode = mode;
        mScrollDirection = scrollDirection;

        // Only the vertical branch looks up the toast views; both branches look up the loading image.
        switch (scrollDirection) {
            case HORIZONTAL:
                LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_circle_header_horizontal, this);
                mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
                break;
            case VERTICAL:
            default:
                LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_circle_header_vertical, this);
                mToastRoot = findViewById(R.id.pull_to_refresh_toast_root);
                mToastText = (TextView) findViewById(R.id.pull_to_refresh_toast_txt);
                mToastImage = (ImageView) findViewById(R.id.pull_to_refresh_toast_txt_img);
                mNoNewsToastImage = (ImageView) findViewById(R.id.pull_to_refresh_no_news_toast_img);
                mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
                break;
        }

        // 索引为PullToRefresh styleable中的属性位置
        Drawable background = null;
        // When the styleable has no usable drawable at this index, the resource from
        // getDefaultDrawableResId is used instead.
        if (attrs.hasValue(4)) {
            background = attrs.getDrawable(4);
        }
        setLoadingDrawable(background == null
                ? context.getResources().getDrawable(getDefaultDrawableResId()) : background);

        // Looked up after inflation; the search bar, gravity and content-size code below all
        // depend on this container.
        mInnerLayout = (LinearLayout) findViewById(R.id.fl_inner);

        // The search header exists only in vertical mode. Inflating it sets mSearchRootView, which
        // makes getSearchSize non-zero and shifts every height and circle position by the search
        // bar's size.
        if (attrs.hasValue(22)
            && (scrollDirection == Orientation.VERTICAL)) {
            boolean isHeaderSearch = attrs.getBoolean(22, false);
            if (isHeaderSearch) {
                LinearLayout progressRootLayout = (LinearLayout) mInnerLayout
                        .findViewById(R.id.pull_to_refresh_progress_root);
                View headerSearchLayout = LayoutInflater.from(context).inflate(
                        R.layout.pull_to_refresh_header_search, progressRootLayout);
                mSearchRootView = headerSearchLayout.findViewById(R.id.search_bar_root_id);
                mSearchBarView = headerSearchLayout.findViewById(R.id.search_bar_id);
                mSearchIcon = (ImageView) headerSearchLayout.findViewById(R.id.search_bar_icon_id);
                mTvSearchTip = (TextView) ViewUtils.findView(headerSearchLayout, R.id.search_bar_tips);
                mSearchMarginTop = 0; // 搜索框的上边距
                mSearchMarginBottom = context.getResources().getDimensionPixelOffset(
                        R.dimen.header_search_box_margin_bottom);
            }
        }

        // The cast requires fl_inner's parent to be a FrameLayout; the gravity is written into
        // these params in place.
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInnerLayout.getLayoutParams();

        // For example, PULL_FROM_START with vertical scrolling gives Gravity.BOTTOM, so the
        // content sits at the bottom edge while the header is only partly revealed.
        switch (mode) {
            case PULL_FROM_END:
                lp.gravity = scrollDirection == Orientation.VERTICAL ? Gravity.TOP : Gravity.LEFT;

                break;
            case PULL_FROM_START:
            default:
                lp.gravity = scrollDirection == Orientation.VERTICAL ? Gravity.BOTTOM : Gravity.RIGHT;
                break;
        }
        if (attrs.hasValue(9)) {
            Drawable contentBackground = attrs.getDrawable(9);
            if (null != contentBackground) {
                ViewCompat.setBackground(this, contentBackground);
            }
        }

        // The boolean at this index is stored in mChosenFlag, which keeps its default of false
        // when the attribute is missing.
        if (attrs.hasValue(3)) {
            mChosenFlag = attrs.getBoolean(3, false);
        }

        // init must run before any drawing, because it reads the dimensions and builds the paint;
        // reset runs last so the loading image starts hidden and every timer starts at -1.
        init(context);
        reset();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private int mSearchMarginTop;

    private int mSearchMarginBottom;

    private TextView mTvSearchTip;

    private View mSearchRootView;

    private ImageView mSearchIcon;

    /** 模拟搜索框的View */
    private View mSearchBarView;

    /**
     * Converts all dimension resources to pixels and builds the anti-aliased paint; the STROKE
     * style set here is replaced by FILL before each pull frame is drawn.
     */
    private void init(Context context) {
        Resources resources = context.getResources();
        mReleaseHeight = resources.getDimensionPixelOffset(R.dimen.refresh_release_height2);
        mRefreshingHeight = resources.getDimensionPixelOffset(R.dimen.refreshing_height2);

        mToastHeight = resources.getDimensionPixelOffset(R.dimen.refresh_toast_height2);
        mHeaderImageHeight = resources.getDimensionPixelOffset(R.dimen.refresh_header_image_size);

        mCircleStartHeight = resources.getDimensionPixelOffset(R.dimen.refresh_circle_start_height2);
        mCircleMiddleHeight = resources.getDimensionPixelOffset(R.dimen.refresh_circle_middle_height2);
        mCircleEndHeight = resources.getDimensionPixelOffset(R.dimen.refresh_circle_end_height2);
        mCircleRadius = resources.getDimensionPixelOffset(R.dimen.refresh_circle_radius2);
        mCircleWidth = resources.getDimensionPixelOffset(R.dimen.refresh_circle_paint_width2);
        mCircleCenterYMinDelta = resources.getDimensionPixelOffset(R.dimen.refresh_circle_center_y_min_delta2);
        mCircleCenterYMaxDelta = resources.getDimensionPixelOffset(R.dimen.refresh_circle_center_y_max_delta2);

        mPullCircleColor = getResources().getColor(R.color.refresh_circle_ani_color2);
        mCirclePaint = new Paint();
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(mCircleWidth);
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setDither(true);
    }

    /**
     * Width and height are refreshed only when the bounds actually change, which avoids extra work
     * on plain re-layouts.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            mWidth = getWidth();
            mHeight = getHeight();
        }

    }

    /**
     * Changes the existing layout params in place and requests a layout, so this view must already
     * have layout params.
     */
    @Override
    public final void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        requestLayout();
    }

    @Override
    public final void setWidth(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        requestLayout();
    }

    /**
     * Content size is measured along the scroll axis: width when horizontal, height otherwise.
     */
    @Override
    public final int getContentSize() {
        switch (mScrollDirection) {
            case HORIZONTAL:
                return mInnerLayout.getWidth();
            case VERTICAL:
            default:
                return mInnerLayout.getHeight();
        }
    }

    @Override
    public final void setLoadingDrawable(Drawable loadingDrawable) {
        // Shows the drawable on the loading image, then calls the onLoadingDrawableSet hook, which
        // is empty here.
        mHeaderImage.setImageDrawable(loadingDrawable);
        onLoadingDrawableSet(loadingDrawable);
    }

    @Override
    public int getHeadDisplayTextHeight() {
        return 0;
    }

    /**
     * Measured search bar height plus its margins, or 0 without a search bar; for example, 120
     * measured + 0 top + 20 bottom = 140.
     */
    @Override
    public final int getSearchSize() {
        return mSearchRootView != null ? mSearchRootView.getMeasuredHeight() + mSearchMarginTop + mSearchMarginBottom
                : 0;
    }

    /**
     * With a release height of 200 and a search size of 140, the release threshold becomes 340;
     * without a search bar it stays 200.
     */
    @Override
    public final int getReleaseHeight() {
        int delta = mReleaseHeight;
        int searchSize = getSearchSize();
        return searchSize > 0 ? (delta + searchSize) : delta;
    }

    /**
     * Like getReleaseHeight, but the top margin is taken off again; since the constructor sets
     * that margin to 0, 150 + 140 gives 290.
     */
    @Override
    public final int getRefreshingHeight() {
        int heightDelta = mRefreshingHeight;
        int searchSize = getSearchSize();
        return searchSize > 0 ? (heightDelta + searchSize - mSearchMarginTop) : heightDelta;
    }

    /**
     * Only INVISIBLE views are shown again; a view that is GONE, as the loading image is after
     * onPull or reset, stays GONE.
     */
    @Override
    public final void showInvisibleViews() {
        if (mSearchRootView != null && View.INVISIBLE == mSearchRootView.getVisibility()) {
            mSearchRootView.setVisibility(View.VISIBLE);
        }

        if (mHeaderImage != null && View.INVISIBLE == mHeaderImage.getVisibility()) {
            mHeaderImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only VISIBLE views are switched to INVISIBLE, so they keep their space in the layout.
     */
    @Override
    public final void hideAllViews() {
        if (mSearchRootView != null && mSearchRootView.getVisibility() == View.VISIBLE) {
            mSearchRootView.setVisibility(View.INVISIBLE);
        }

        if (mHeaderImage != null && mHeaderImage.getVisibility() == View.VISIBLE) {
            mHeaderImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null listener is ignored, so an existing click listener on the search bar is never cleared
     * through this method.
     */
    @Override
    public void setOnSearchClickListener(OnClickListener listener) {
        if (mSearchRootView != null && listener != null) {
            mSearchRootView.setOnClickListener(listener);
        }
    }

    @Override
    public void setShowingToastListener(ShowingToastListener listener) {
        this.mShowingToastListener = listener;
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {

    }

    /**
     * Stores the negated offset and clears mPullingOffset. An immediate update past the search
     * area requests a layout. Any other call, including an immediate one that stays within the
     * search area, may hide a leftover toast, but only when no toast fade is running.
     */
    @Override
    public void setScrollOffset(float scrollOffset, boolean immediate) {
        mScrollOffset = -scrollOffset;
        mPullingOffset = 0;

        if (immediate && Math.abs(mScrollOffset) > getSearchSize()) {
            requestLayout();
        } else if ((mAniStatus == AnimatorStatus.DONE || mAniStatus == AnimatorStatus.NONE)
                && mToastRoot != null
                && mToastRoot.getVisibility() == View.VISIBLE) {
            // 重置提示toast的位置，重置透明度并隐藏
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mToastRoot.getLayoutParams();
            lp.bottomMargin = 0;
            mToastRoot.setLayoutParams(lp);
            drawToastAlpha(0f);
            mToastRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws only once the pull exceeds the search bar height, because the circle is not drawn
     * inside the search area. The loading image is hidden for the whole pull.
     */
    @Override
    public final void onPull(float scrollDistance, float scrollOffset) {
        setScrollOffset(scrollOffset, false);
        final int searchViewSize = getSearchSize();
        if (Math.abs(mScrollOffset) > searchViewSize) {
            invalidate();
        }

        mHeaderImage.setVisibility(View.GONE);

        onPullImpl(scrollDistance);
    }

    @Override
    protected void onPullImpl(float scrollDistance) {

    }

    @Override
    public void onPullingOffset(float pullingOffset) {
        // 上拉的过程是 负值
        mPullingOffset = -pullingOffset;
    }

    /**
     * Records the state that makes drawCustomView draw the growing circle, then calls the empty
     * subclass hook.
     */
    @Override
    public final void pullToRefresh() {
        mPullState = State.PULL_TO_REFRESH;
        pullToRefreshImpl();
    }

    @Override
    protected void pullToRefreshImpl() {

    }

    /**
     * Starts the 300 ms rise timer and centres the loading image, then starts its frame animation.
     * For example, a refreshing height of 150 and an image height of 60 give margins of 45. The
     * margins are not changed when a search bar is present.
     */
    @Override
    public final void refreshing(boolean autoRefresh) {
        mAutoRefresh = autoRefresh;
        mPullState = State.REFRESHING;
        bezierUp();

        int imageMargin = (mRefreshingHeight - mHeaderImageHeight) / 2;
        if (getSearchSize() <= 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderImage.getLayoutParams();
            lp.topMargin = imageMargin;
            lp.bottomMargin = imageMargin;
            mHeaderImage.setLayoutParams(lp);
        }
        mHeaderImage.setVisibility(View.VISIBLE);
        AnimationDrawable loadingAnimation = (AnimationDrawable) mHeaderImage.getDrawable();
        loadingAnimation.start();
        refreshingImpl();
    }

    @Override
    protected void refreshingImpl() {

    }

    /**
     * resetParameter clears the timers and ends the circle animator, but mPullState is left as it
     * was.
     */
    @Override
    public final void showingSearch() {
        resetParameter();
        showingSearchImp();
    }

    @Override
    protected void showingSearchImp() {

    }

    /**
     * Posts a new ShareEvent on EventBus's default bus, so any subscribers registered there
     * receive it.
     */
    public void sendChangeToChosenEvent() {
        ShareEvent event = new ShareEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * A null tip means the count decides: zero or less finishes immediately without a toast.
     */
    @Override
    public final void showingToast(int refreshNews) {
        showingToast(null, refreshNews);
    }

    /**
     * Stops the loading animation. With no tip and no count, it ends the spinner and calls
     * showToastFinish synchronously, so the listener fires before this method returns. Otherwise
     * it starts both fade timers and fills and positions the toast.
     */
    public void showingToast(String toastTip, int refreshNews) {
        mPullState = State.SHOWING_TOAST;
        mAniStatus = AnimatorStatus.TOAST_ANI;
        AnimationDrawable loadingAnimation = (AnimationDrawable) mHeaderImage.getDrawable();
        loadingAnimation.stop();
        mHeaderImage.setVisibility(View.GONE);
        if (refreshNews <= 0 && toastTip == null) {
            endCircleAni();
            showToastFinish();
        } else {
            aniCircleAlpha();
            toastAlpha();
            if (mToastRoot != null) {
                // The toast is lifted above the bottom edge by the refreshing height minus the
                // toast height; for example, 150 - 40 = 110 without a search bar.
                int bottomMargin = getSearchSize() > 0 ? (mRefreshingHeight - mToastHeight - mSearchMarginTop)
                        : (mRefreshingHeight - mToastHeight);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mToastRoot.getLayoutParams();
                lp.bottomMargin = bottomMargin;
                mToastRoot.setLayoutParams(lp);
                // Types 1 and 2 are the day and night colours for a count message; types 3 and 4
                // are the day and night colours for the no-news message.
                int type = 1; // 用于表示toast文字的颜色
                // 显示提示功能
                if (toastTip != null) {
                    mToastFlag = true;
                    mToastImage.setVisibility(View.GONE);
                    mNoNewsToastImage.setVisibility(View.VISIBLE);
                    // Only the presence of toastTip matters here; the text always comes from the
                    // fixed no-more string resource, not from toastTip itself.
                    mToastText.setText(getResources().getString(R.string.pull_down_refresh_no_more));
                    type = mViewMode == ThemeMode.LIGHT ? 3 : 4;
                } else {
                    mNoNewsToastImage.setVisibility(View.GONE);
                    mToastImage.setVisibility(View.VISIBLE);
                    mToastFlag = false;
                    mToastText.setText(getResources().getString(R.string.pull_down_refresh_count,
                            Integer.valueOf(refreshNews)));
                    type = mViewMode == ThemeMode.LIGHT ? 1 : 2;
                }
                setToastTextColor(type);
                mToastRoot.setVisibility(View.VISIBLE);
                // The toast starts fully transparent; drawStateShowingToast raises its alpha on
                // later frames.
                drawToastAlpha(0f);
            }
        }
        // The invalidate makes dispatchDraw enter drawStateShowingToast, which drives both fades.
        invalidate();

        showingToastImp();
    }

    @Override
    protected void showingToastImp() {

    }

    @Override
    public final void releaseToRefresh() {
        mPullState = State.RELEASE_TO_REFRESH;
        releaseToRefreshImpl();
    }

    @Override
    protected void releaseToRefreshImpl() {

    }

    /**
     * Clears the timers, ends the spinner and hides the loading image; mPullState and mAniStatus
     * are left unchanged.
     */
    @Override
    public final void reset() {
        resetParameter();

        AnimationDrawable loadingAnimation = (AnimationDrawable) mHeaderImage.getDrawable();
        loadingAnimation.stop();
        mHeaderImage.setVisibility(View.GONE);

        resetImpl();
    }

    @Override
    protected void resetImpl() {

    }

    /**
     * Setting every timer back to -1 lets aniCircleAlpha and toastAlpha start fresh on the next
     * toast.
     */
    private void resetParameter() {
        mTimeBezierUpStart = -1;
        mTimeBezierUpStop = -1;
        mTimeAniCircleAlphaStart = -1;
        mTimeAniCircleAlphaStop = -1;
        mTimeToastAlphaStart = -1;
        mTimeToastAlphaStop = -1;

        if (mCircleAnimator != null && mCircleAnimator.isRunning()) {
            mCircleAnimator.end();
        }

        mAutoRefresh = false;
    }

    /**
     * Top of the revealed area: a height of 500 pulled by 120 gives 380.
     */
    private float getOffsetStartY() {
        return mHeight - mScrollOffset;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 绘制数据刷新状态view
        drawCustomView(canvas);
    }

    /**
     * The custom state is drawn after the children, so it appears above them; a null state or the
     * DONE status draws nothing extra.
     */
    private void drawCustomView(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        if (mPullState == State.PULL_TO_REFRESH || mPullState == State.RELEASE_TO_REFRESH) {
            drawCircleWithColorRatio(canvas);
        } else if (mPullState == State.REFRESHING) {
            drawStateRefreshingUp(canvas);
        } else if (mPullState == State.SHOWING_TOAST) {
            if (mAniStatus == AnimatorStatus.TOAST_ANI) {
                drawStateShowingToast(canvas);
            } else if (mAniStatus == AnimatorStatus.DONE) {
            }
        }
    }

    /**
     * delta equals the pull centre offset times (1 - ratio). For example, with an offset of 300
     * and a release height of 200, the centre offset is 233 and the rise at ratio 0.5 is 116, so
     * delta is 117. While delta exceeds twice the radius plus the maximum centre offset, a layout
     * is requested; after that the spinner starts.
     */
    private void drawStateRefreshingUp(Canvas canvas) {
        /** bezier上升的距离 */
        int bezierUpDelta = getBezierUpDelta(getBezierUpRatio());

        int delta = (int) getBezierCenterYOffset(getSearchSize()) - bezierUpDelta;
        int maxHeight = mCircleCenterYMaxDelta + mCircleRadius * 2;
        int minHeight = mCircleCenterYMaxDelta + mCircleRadius * 2;
        if (delta > maxHeight) {
            requestLayout();
        } else if (delta > minHeight) {
            invalidate();
        } else {
            initCircleAni();
        }

    }

    /**
     * The circle fades out over 80 ms and the toast fades in over 160 ms. This method keeps
     * invalidating only after the circle is fully transparent and until the toast becomes opaque.
     */
    private void drawStateShowingToast(Canvas canvas) {
        float aniAlpha = getAniCircleAlphaRatio();
        long duration = mToastFlag ? DURATION_NO_NEWS_TOAST_SHOWING : DURATION_TOAST_SHOWING;
        float toastAlpha = getToastAlphaRatio(duration);

        drawToastAlpha(toastAlpha);

        if (aniAlpha == 0f && toastAlpha < 1f) {
            invalidate();
        }

    }

    /**
     * Pull beyond the release height counts one third: with a release height of 200, pulling 300
     * gives 200 + 100/3 = 233.3, minus the search size.
     */
    private float getBezierCenterYOffset(int searchSize) {
        float releaseHeight = getReleaseHeight();
        return (mScrollOffset > releaseHeight) ? (releaseHeight + (mScrollOffset - releaseHeight) / 3 - searchSize)
                : (mScrollOffset - searchSize);
    }

    /** 从releaseHeight上升到0的动画 */
    public void bezierUp() {
        // The rise runs for DURATION_BEZIER_UP (300 ms) from the moment of this call.
        mTimeBezierUpStart = System.currentTimeMillis();
        mTimeBezierUpStop = mTimeBezierUpStart + DURATION_BEZIER_UP;
    }

    /**
     * Elapsed time divided by 300 ms, capped at 1; for example, 150 ms gives 0.5. With the timer
     * unset, the stop time is -1, so the result is 1.
     */
    private float getBezierUpRatio() {
        if (System.currentTimeMillis() >= mTimeBezierUpStop) {
            return 1f;
        } else {
            return Math.min(1f, ((float) (System.currentTimeMillis() - mTimeBezierUpStart) / DURATION_BEZIER_UP));
        }
    }

    private int getBezierUpDelta(float ratio) {
        // The result is truncated to an int, so delta in drawStateRefreshingUp moves in whole
        // pixels.
        return (int) (getBezierCenterYOffset(getSearchSize()) * ratio);
    }

    /**
     * 绘制下拉过程中的圆形刷新动画
     */
    private void drawCircleWithColorRatio(Canvas canvas) {
        // 圆弧开始出现的高度
        float h1 = mCircleStartHeight;

        // 画布的高度
        float h = mScrollOffset;
        float searchHeight = getSearchSize();
        // The circle appears only after the pull passes the start height plus the search bar;
        // after that, h is measured from the bottom of the search bar.
        if (h > h1 + searchHeight) {
            mCircleCenterX = mWidth / 2f;

            h = h - searchHeight;
            // 圆弧的透明度
            float circleAlphaRatio = getCircleAlpha(h);
            // 圆弧的角度
            float sweepAngleRatio = getSweepAngleRatio(h);
            // 圆弧的圆心
            mCircleCenterY = getOffsetStartY() + mCircleRadius + getCircleCenterYDelta(h);

            // Colour, width and style are set on every frame because the theme can change
            // mPullCircleColor; FILL together with useCenter gives a pie-shaped sector.
            mCirclePaint.setColor(mPullCircleColor);
            mCirclePaint.setStrokeWidth(mCircleWidth);
            mCirclePaint.setStyle(Paint.Style.FILL);
            // The sector starts at the top (-90 degrees), and a negative sweep grows it
            // counter-clockwise. For example, a ratio of 0.5 draws a half disc.
            canvas.drawArc(getRectF(mCircleCenterX, mCircleCenterY, mCircleRadius - mCircleWidth / 2f), -90,
                    -sweepAngleRatio * CIRCLE_ANGLE_UNIT, true, mCirclePaint);
        }
    }

    /**
     * Builds the square bounds for a circle of radius deltaR centred on the given point.
     */
    private RectF getRectF(float centerX, float centerY, float deltaR) {
        return new RectF(centerX - deltaR, centerY - deltaR, centerX + deltaR, centerY + deltaR);
    }

    /**
     * Interpolates linearly from the minimum to the maximum offset between the start and middle
     * heights; past the maximum, the extra pull is added so the circle follows the finger. For
     * example, min 10, max 30, h1 40, h4 100: h2 70 gives 20, and h2 130 gives 30 + 30 = 60.
     */
    private float getCircleCenterYDelta(float scrollY) {
        float h2 = scrollY;
        float h1 = mCircleStartHeight;
        float h4 = mCircleMiddleHeight;

        float delta = mCircleCenterYMinDelta
                + (mCircleCenterYMaxDelta - mCircleCenterYMinDelta)
                * Math.min(1, (h2 - h1) / (h4 - h1));

        if (DoubleUtils.isNearlyEqual(delta, mCircleCenterYMaxDelta)) {
            // 到达最大偏移后，圆心随下拉距离继续下移
            delta = delta + (h2 - h4);
        }

        return delta;
    }

    /**
     * Fraction of a full circle, capped at 1; for example, h1 40, h3 160, h2 100 gives 0.5, which
     * is 180 degrees.
     */
    private float getSweepAngleRatio(float scrollY) {
        float h2 = scrollY;
        float h1 = mCircleStartHeight;
        float h3 = mCircleEndHeight;

        return Math.min(1, (h2 - h1) / (h3 - h1));
    }

    /**
     * Goes from 0.2 at the start height up to 1.0 at the middle height; for example, h1 40, h4
     * 100, h2 70 gives 0.2 + 0.8 * 0.5 = 0.6.
     */
    private float getCircleAlpha(float scrollY) {
        float h2 = scrollY;
        float h1 = mCircleStartHeight;
        float h4 = mCircleMiddleHeight;

        float ratio = Math.min(1, (h2 - h1) / (h4 - h1));

        return 0.2f + 0.8f * ratio;
    }

    /**
     * Builds the repeating linear animator once and starts it only if it has not started yet, so
     * the repeated calls from drawStateRefreshingUp do not restart it.
     */
    private void initCircleAni() {
        if (mCircleAnimator == null) {
            if (mCircleAnimatorUpdateListener == null) {
                mCircleAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        invalidate();
                    }
                };
            }

            mCircleAnimator = ValueAnimator.ofFloat(0, ANI_ANGLE_COUNT);
            mCircleAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mCircleAnimator.setRepeatMode(ValueAnimator.RESTART);
            mCircleAnimator.setInterpolator(new LinearInterpolator());
            mCircleAnimator.addUpdateListener(mCircleAnimatorUpdateListener);
            mCircleAnimator.setDuration(CIRCLE_ANI_TIME);
        }

        if (mCircleAnimator != null && !mCircleAnimator.isStarted()) {
            mCircleAnimator.start();
        }
    }

    /**
     * Cancelling on detach stops the animator's update listener from invalidating a view that is
     * no longer attached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 页面销毁，取消动画
        if (mCircleAnimator != null) {
            mCircleAnimator.cancel();
        }
    }

    /**
     * end() jumps to the final value and stops the repeats; it does nothing if the animator was
     * never built or started.
     */
    private void endCircleAni() {
        if (mCircleAnimator != null && mCircleAnimator.isStarted()) {
            mCircleAnimator.end();
        }
    }

    public void aniCircleAlpha() {
        if (mTimeAniCircleAlphaStart == -1 && mTimeAniCircleAlphaStop == -1) {
            mTimeAniCircleAlphaStart = System.currentTimeMillis();
            mTimeAniCircleAlphaStop = mTimeAniCircleAlphaStart + DURATION_ANI_CIRCLE_ALPHA;
        }
    }

    /**
     * Falls from 1 to 0 over 80 ms; for example, 40 ms gives 0.5. Once the time is up, it ends the
     * spinner and returns 0.
     */
    private float getAniCircleAlphaRatio() {
        if (System.currentTimeMillis() >= mTimeAniCircleAlphaStop) {
            endCircleAni();
            return 0f;
        } else {
            return 1f - Math.min(
                    1f,
                    ((float) (System.currentTimeMillis() - mTimeAniCircleAlphaStart) / DURATION_ANI_CIRCLE_ALPHA));
        }
    }

    public void toastAlpha() {
        if (mTimeToastAlphaStart == -1 && mTimeToastAlphaStop == -1) {
            mTimeToastAlphaStart = System.currentTimeMillis();
            mTimeToastAlphaStop = mTimeToastAlphaStart + DURATION_TOAST_ALPHA;
        }
    }

    /**
     * Rises from 0 to 1 over 160 ms. Once complete, it schedules showToastFinish after the showing
     * duration and returns 1, and the caller then stops invalidating.
     */
    private float getToastAlphaRatio(long showingDuration) {
        if (System.currentTimeMillis() >= mTimeToastAlphaStop) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showToastFinish();
                }
            }, showingDuration);
            return 1f;
        } else {
            return Math.min(1f,
                    ((float) (System.currentTimeMillis() - mTimeToastAlphaStart) / DURATION_TOAST_ALPHA));
        }
    }

    /**
     * Returns early when any toast view is missing, as it is in horizontal mode.
     */
    private void drawToastAlpha(float alpha) {
        if (mToastText == null || mToastImage == null || mNoNewsToastImage == null) {
            return;
        }
        mNoNewsToastImage.setAlpha(alpha);
        mToastImage.setAlpha(alpha);
        mToastText.setAlpha(alpha);
    }

    /**
     * Marks the toast as done so setScrollOffset may reset it, clears the auto-refresh flag and
     * notifies the listener.
     */
    public void showToastFinish() {
        mAniStatus = AnimatorStatus.DONE;
        mAutoRefresh = false;

        if (mShowingToastListener != null) {
            mShowingToastListener.onToastShowing();
        }
    }

    /** 设置文字前面的搜索图标 */
    private void setSearchTextDrawableLeft(int resId) {
        if (mSearchIcon != null) {
            mSearchIcon.setImageResource(resId);
        }
    }

    /** 设置搜索框的背景 */
    private void setSearchBoxBg(int resId) {
        if (mSearchBarView != null) {
            mSearchBarView.setBackgroundResource(resId);
        }
    }

    /**
     * Maps types 1 to 4 to colour resources; any other value leaves the current text colour
     * unchanged.
     */
    private void setToastTextColor(int type) {
        if (mToastText == null) {
            return;
        }
        switch (type) {
            case 1:
                mToastText.setTextColor(getResources().getColor(R.color.refresh_toast_text_color2));
                break;
            case 2:
                mToastText.setTextColor(getResources().getColor(R.color.refresh_toast_text_night_color2));
                break;
            case 3:
                mToastText.setTextColor(getResources().getColor(R.color.refresh_toast_text_color));
                break;
            case 4:
                mToastText.setTextColor(getResources().getColor(R.color.refresh_toast_text_night_color));
                break;
            default:
                break;
        }
    }

    /**
     * The argument is used directly as a background colour int.
     */
    private void setToastBg(int type) {
        if (mToastRoot != null) {
            mToastRoot.setBackgroundColor(type);
        }
    }

    /**
     * Switches the search bar, circle colour, toast icons and loading drawable between day and
     * night resources; the next pull frame picks up the new circle colour.
     */
    @Override
    public void setViewMode(ThemeMode themeMode) {
        super.setViewMode(themeMode);
        this.mViewMode = themeMode;
        if (mViewMode == ThemeMode.LIGHT) {
            setSearchTextDrawableLeft(R.drawable.search_box_icon);
            setSearchBoxBg(R.drawable.day_header_search_box_bg_selector);
            mPullCircleColor = getResources().getColor(R.color.refresh_circle_ani_color2);
            mToastImage.setImageResource(R.drawable.ic_refresh_toast);
            mNoNewsToastImage.setImageResource(R.drawable.ic_refresh_no_news_toast);

            if (mTvSearchTip != null) {
                mTvSearchTip.setTextColor(ResourceUtil.getColor(R.color.day_top_bar_c4));
            }

            setLoadingDrawable(getResources().getDrawable(R.drawable.refresh_loading));
        } else {
            setSearchTextDrawableLeft(R.drawable.search_box_icon_night);
            setSearchBoxBg(R.drawable.night_header_search_box_bg_selector);
            mPullCircleColor = getResources().getColor(R.color.refresh_circle_ani_night_color2);
            mToastImage.setImageResource(R.drawable.ic_refresh_toast_night);
            mNoNewsToastImage.setImageResource(R.drawable.ic_refresh_no_news_toast_night);

            if (mTvSearchTip != null) {
                mTvSearchTip.setTextColor(ResourceUtil.getColor(R.color.night_top_bar_c4));
            }

            setLoadingDrawable(getResources().getDrawable(R.drawable.refresh_loading_night));
        }
    }

    /**
     * Day-theme loading drawable, used when the styleable provides none.
     */
    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.refresh_loading;
    }

}
