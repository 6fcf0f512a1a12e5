/*
 * Draws a pull-to-refresh header whose look follows the pull: a filled quadratic curve that
 * deepens with the pull distance, an arc that grows and fades in with a pull or release label, and
 * after release a curve that flattens, a spinning arc, two sideways curves and a fading count
 * toast. Two fields steer drawing: mPullState is set by the state callbacks (pullToRefresh,
 * releaseToRefresh, refreshing, showingToast), while mAniStatus is advanced partly by those
 * callbacks and partly by the draw routines themselves. dispatchDraw routes each frame to one draw
 * routine chosen by that pair. Timed phases are wall-clock start/stop pairs that stay -1 until
 * started, and ratio getters turn the current time into 0..1 progress. Draw code requests the next
 * frame itself through invalidate, requestLayout or the spinner animator's update listener, and
 * reset or showingSearch clear the timers.
 */
package com.handmark.pulltorefresh.library.internal;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.DoubleUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;

public class BezierLoadingLayout extends LoadingLayout {

    protected final Orientation mScrollDirection;
    protected final Mode mMode;
    protected ThemeMode mViewMode = ThemeMode.LIGHT;
    /**
     * When false, no curves are drawn, the second set of pull colors is used and the pull circle
     * keeps following the finger past its usual resting place.
     */
    protected boolean mBezierFlag = true;
    /**
     * Set by refreshing(); while true every curve routine returns early. Cleared by resetParameter
     * and showToastFinish.
     */
    protected boolean mAutoRefresh = false;
    protected boolean mChosenFlag = false;
    /**
     * Pull distance beyond the release height is divided by this. Example: release height 100,
     * pull 160 gives 100 + 60 / 3 = 120.
     */
    protected static final float FRICTION_MAX = 3.0f;

    /**
     * Notified from showToastFinish, once the toast phase is over or there was nothing to show.
     */
    private LoadingLayout.ShowingToastListener mShowingToastListener;
    /**
     * Looked up only for the vertical layout, so it is null for horizontal headers and every use
     * checks for null.
     */
    private TextView mToastText;
    private FrameLayout mInnerLayout;
    private String mPullStr;
    private String mReleaseStr;
    /**
     * Label drawn under the circle; switched between mPullStr and mReleaseStr by pullToRefresh and
     * releaseToRefresh.
     */
    private String mDrawText;
    private PullToRefreshBase.State mPullState;

    private Paint mBezierPaint;
    private Paint mCirclePaint;

    /**
     * mPath holds the single downward curve; mLRPath holds the two sideways curves drawn after the
     * rise.
     */
    private Path mPath;
    private Path mLRPath;
    /**
     * Created lazily in initCircleAni and reused for every later refresh.
     */
    private ValueAnimator mCircleAnimator;

    /**
     * Recomputed by every circle and text routine before drawing, so no value carries over between
     * routines.
     */
    private float mCircleCenterX;
    private float mCircleCenterY;

    private int mPullTextSize;
    /**
     * Measured whenever a label is drawn and read by drawStateRefreshingUp to size its top band;
     * it is 0 until a label has been drawn once.
     */
    private int mDrawTextHeight;
    private int mPullTextPaddingTop;
    private int mPullCircleColor;
    private int mPullTextColor;

    private ValueAnimator.AnimatorUpdateListener mCircleAnimatorUpdateListener;

    /**
     * Captured in onLayout only when the bounds change; both stay 0 before the first layout, which
     * leaves every curve with zero width.
     */
    private int mHeight;
    private int mWidth;

    /**
     * Drawing phases in the order they run: pullToRefresh sets BEZIER_DOWN, bezierUp sets
     * BEZIER_UP, initCircleAni sets CIRCLE_ANI, showingToast sets TOAST_ANI and showToastFinish
     * sets DONE. NONE is only the initial value, and releaseToRefresh leaves the phase unchanged.
     */
    enum AnimatorStatus{
        NONE,
        BEZIER_DOWN,
        BEZIER_UP,
        CIRCLE_ANI,
        TOAST_ANI,
        DONE,
    }
    private int mReleaseHeight;
    private int mRefreshingHeight;
    private int mToastHeight;
    private int mSearchMarginTop;
    private int mSearchMarginBottom;
    private AnimatorStatus mAniStatus = AnimatorStatus.NONE;
    /**
     * One animator cycle lasts 2500 ms and runs the angle from 0 to 1800, which is four 450-wide
     * segments; each segment moves the arc's start by 90, so a cycle turns it a full 360.
     */
    private static final int CIRCLE_ANI_TIME = 2500;
    private static final int ANI_ANGLE_COUNT = 450 * 4;
    private static final int ANI_SLOW_ANGLE = 90;
    private static final int ANI_FAST_ANGLE = 450;
    private float mSweepAngle;
    private float mStartAngle = 0;
    private float mStartAngleOffset;


    private int mBezierColor;
    private static final int CIRCLE_ANGLE_UNIT = 360;
    /**
     * Canvas arcs measure 0 degrees at three o'clock and run clockwise, so -90 makes every arc
     * start at twelve o'clock.
     */
    private static final int ARC_INIT_OFFSET_ANGLE = - CIRCLE_ANGLE_UNIT / 4;

    /**
     * Stored negated, and curves, circles and labels are drawn only where this negated value
     * exceeds the search box height.
     */
    private float mScrollOffset;
    /**
     * Puts each curve's control point halfway across its span, so the curve's deepest point sits
     * at the horizontal middle.
     */
    private float mWidthOffset = 0.5f;

    /**
     * Negated copy of the last onPullingOffset value; zeroed by each setScrollOffset, and read
     * only to choose the sideways curves' baseline.
     */
    private float mPullingOffset = 0;

    private int mBezierLRHeight;
    /**
     * Once the remaining curve depth during the spin phase falls to this, the sideways curves
     * start.
     */
    private int mBezierLRStartHeight;

    /**
     * Pull distances past the search box: the circle appears at the start height, reaches full
     * alpha and its resting offset at the middle height, and closes into a full ring at the end
     * height.
     */
    private int mCircleStartHeight;
    private int mCircleMiddleHeight;
    private int mCircleEndHeight;
    private int mCircleRadius;
    private int mCircleWidth;
    private int mCircleCenterYMinDelta;
    private int mCircleCenterYMaxDelta;
    private int mRefreshCircleColor;

    // 动画持续时间
    private static long DURATION_BEZIER_UP = 300;
    private static long DURATION_BEZIER_LEFT_RIGHT = 360;
    private static long DURATION_CIRCLE_ALPHA_CHANGE = 100;
    private static long DURATION_TEXT_ALPHA_CHANGE = 100;
    private static long DURATION_ANI_CIRCLE_ALPHA = 80;
    private static long DURATION_TOAST_ALPHA = 160;
    /**
     * Time the toast stays fully shown after fading in, before showToastFinish runs.
     */
    private static long DURATION_TOAST_SHOWING = 1000;

    // 动画开始和结束时间
    private long mTimeBezierUpStart = -1;
    /**
     * With a stop time of -1 any current time counts as finished, so the up ratio reads 1 and the
     * fade ratios read 0 until their start method has run.
     */
    private long mTimeBezierUpStop = -1;
    private long mTimeBezierLRStart = -1;
    private long mTimeBezierLRStop = -1;
    private long mTimeCircleAlphaStart = -1;
    private long mTimeCircleAlphaStop = -1;
    private long mTimeTextAlphaStart = -1;
    private long mTimeTextAlphaStop = -1;
    private long mTimeAniCircleAlphaStart = -1;
    private long mTimeAniCircleAlphaStop = -1;
    private long mTimeToastAlphaStart = -1;
    private long mTimeToastAlphaStop = -1;
    /**
     * Keeps getToastAlphaRatio from posting more than one delayed finish per toast; cleared by
     * resetParameter.
     */
    private boolean mToastFinishPosted = false;

    /**
     * Both stay null unless the search box header was inflated in the constructor.
     */
    private View mSearchRootView;
    private ImageView mSearchIcon;


    /**
     * Inflates the layout for the scroll axis, optionally adds the search box header, pins the
     * inner content to one edge and reads the styled flags before loading resources.
     */
    public BezierLoadingLayout(Context context, Mode mode, final Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        mMode = mode;
        mScrollDirection = scrollDirection;

        switch (scrollDirection) {
            case HORIZONTAL:
                LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_horizontal, this);
                break;
            case VERTICAL:
            default:
                LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_bezier_header_vertical, this);
                mToastText = (TextView) findViewById(R.id.pull_to_refresh_toast_txt);
                break;
        }


        // Its size along the scroll axis is what getContentSize reports.
        mInnerLayout = (FrameLayout) findViewById(R.id.fl_inner);

        // The search box is added only for vertical headers and only when that styled boolean is
        // present and true.
        if(attrs.hasValue(22)
                && scrollDirection == Orientation.VERTICAL
                && attrs.getBoolean(22, false)) {
            LinearLayout titleLayout = (LinearLayout) mInnerLayout.findViewById(R.id.pull_to_refresh_progress_root);

            View searchBoxHeader =  LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_search,titleLayout);

            mSearchRootView = searchBoxHeader.findViewById(R.id.search_bar_root_id);

            mSearchIcon = (ImageView) searchBoxHeader.findViewById(R.id.search_bar_icon_id);

            // The margins count toward getSearchSize, which every height and drawing threshold
            // subtracts.
            Resources resources = context.getResources();
            mSearchMarginTop = resources.getDimensionPixelOffset(R.dimen.header_search_box_margin_top);
            mSearchMarginBottom = resources.getDimensionPixelOffset(R.dimen.header_search_box_margin_bottom);
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInnerLayout.getLayoutParams();

        // Pins the content to the edge that meets the list: top or left when pulling from the end,
        // bottom or right when pulling from the start.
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
            Drawable background = attrs.getDrawable(9);
            if (null != background) {
                ViewCompat.setBackground(this, background);
            }
        }

        // Read before init because initBezierColor, called from init, picks the pull colors from
        // this flag.
        if (attrs.hasValue(2)) {
            mBezierFlag = attrs.getBoolean(2, true);
        }

        if (attrs.hasValue(3)) {
            mChosenFlag = attrs.getBoolean(3, false);
        }

        // init loads the sizes, colors and paints every draw routine reads; reset then clears all
        // timers and stops any spinner.
        init(context);
        reset();
    }

    private void init(Context context){
        Resources resources = context.getResources();

        // Base heights before the search box is added; getReleaseHeight and getRefreshingHeight
        // add its size.
        mReleaseHeight = resources.getDimensionPixelOffset(R.dimen.refresh_release_height);
        mRefreshingHeight = resources.getDimensionPixelOffset(R.dimen.refreshing_height);
        mToastHeight = resources.getDimensionPixelOffset(R.dimen.refresh_toast_height);


        mBezierLRHeight = context.getResources().getDimensionPixelOffset(R.dimen.refresh_bezier_lr_height);
        mBezierLRStartHeight = context.getResources().getDimensionPixelOffset(R.dimen.refresh_bezier_lr_start_height);

        // The curves are filled shapes; their color is set again before each draw so setViewMode
        // changes apply on the next frame.
        mBezierPaint = new Paint();
        mBezierColor = resources.getColor(R.color.refresh_bezier_color);
        mBezierPaint.setColor(mBezierColor);
        mBezierPaint.setStyle(Style.FILL);
        mBezierPaint.setAntiAlias(true);
        mBezierPaint.setDither(true);
        mPath = new Path();
        mLRPath = new Path();


        mCircleStartHeight = resources.getDimensionPixelOffset(R.dimen.refresh_circle_start_height);
        mCircleMiddleHeight = resources.getDimensionPixelOffset(R.dimen.refresh_circle_middle_height);
        mCircleEndHeight = resources.getDimensionPixelOffset(R.dimen.refresh_circle_end_height);
        mCircleRadius = resources.getDimensionPixelOffset(R.dimen.refresh_circle_radius);
        mCircleWidth = resources.getDimensionPixelOffset(R.dimen.refresh_circle_paint_width);
        mCircleCenterYMinDelta = resources.getDimensionPixelOffset(R.dimen.refresh_circle_center_y_min_delta);
        mCircleCenterYMaxDelta = resources.getDimensionPixelOffset(R.dimen.refresh_circle_center_y_max_delta);

        // Called after mBezierFlag is final so the pull circle and label colors match the chosen
        // style.
        initBezierColor();

        mRefreshCircleColor = resources.getColor(R.color.refresh_circle_ani_color);

        initPullReleaseText();

        mDrawText = mPullStr;
        mPullTextSize = resources.getDimensionPixelSize(R.dimen.refresh_text_paint_size);
        mPullTextPaddingTop = resources.getDimensionPixelOffset(R.dimen.refresh_text_paint_padding_top);

        // Shared by the label and every arc, so each routine sets color, alpha and stroke width
        // again before drawing.
        mCirclePaint = new Paint();
        mCirclePaint.setStyle(Style.STROKE);
        mCirclePaint.setStrokeWidth(mCircleWidth);
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setDither(true);
    }
    private void initPullReleaseText(){
        mPullStr = getResources().getString(R.string.pull_down_refresh_pull);
        mReleaseStr = getResources().getString(R.string.pull_down_refresh_release);
    }

    /**
     * Pull-phase colors for light mode only; setViewMode has its own copy of this choice for both
     * modes.
     */
    private void initBezierColor(){
        if(mBezierFlag){
            mPullCircleColor =  getResources().getColor(R.color.refresh_circle_color);
            mPullTextColor = getResources().getColor(R.color.refresh_pull_text_color);
        }else{
            mPullCircleColor = getResources().getColor(R.color.refresh_circle_ani_color);
            mPullTextColor = getResources().getColor(R.color.refresh_pull_text_color2);
        }
    }

    /**
     * Caches the header size so draw code can read it without asking the view each frame.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            mWidth = getWidth();
            mHeight = getHeight();
        }
    }

    @Override
    public final void setHeight(int height) {
        // Writes the layout params directly; the size changes on the layout pass that
        // requestLayout schedules.
        getLayoutParams().height = height;
        requestLayout();
    }

    @Override
    public final void setWidth(int width) {
        getLayoutParams().width = width;
        requestLayout();
    }

    @Override
    public final int getContentSize() {
        // Reports the inner content size along the scroll axis: width for horizontal headers,
        // height otherwise.
        switch (mScrollDirection) {
            case HORIZONTAL:
                return mInnerLayout.getWidth();
            case VERTICAL:
            default:
                return mInnerLayout.getHeight();
        }
    }

    @Override
    public final int getSearchSize(){
        // Height plus both margins, or 0 without a search box. Example: height 40 with margins 8
        // and 6 gives 54. Before the search view is laid out its height reads 0.
        return mSearchRootView != null ? (mSearchRootView.getHeight()+mSearchMarginTop+mSearchMarginBottom) : 0 ;
    }

    @Override
    public final int getReleaseHeight(){
        // Adds the whole search box size. Example: base 100 with a 54 search box gives 154.
        int height = mReleaseHeight;

        int searchH = getSearchSize();
        if(searchH > 0){
            height += searchH;
        }

        return height;
    }

    @Override
    public final int getRefreshingHeight(){
        // Adds the search box size minus its top margin. Example: base 120, search size 54 and top
        // margin 8 gives 166.
        int height = mRefreshingHeight;

        int searchH = getSearchSize();
        if(searchH > 0){
            height += (searchH - mSearchMarginTop);
        }

        return height;
    }

    @Override
    public final void showInvisibleViews() {
        // Toggles only between VISIBLE and INVISIBLE; a view set to GONE elsewhere is left alone.
        if (null != mSearchRootView && View.INVISIBLE == mSearchRootView.getVisibility()) {
            mSearchRootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void hideAllViews() {
        if (null != mSearchRootView && mSearchRootView.getVisibility() == View.VISIBLE) {
            mSearchRootView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getHeadDisplayTextHeight() {
        return 0;
    }

    @Override
    public void setOnSearchClickListener(OnClickListener listener) {
        // A null listener is ignored, so this cannot clear an existing one.
        if (null != mSearchRootView && null != listener) {
            mSearchRootView.setOnClickListener(listener);
        }
    }

    @Override
    public void setShowingToastListener(LoadingLayout.ShowingToastListener listener) {
        mShowingToastListener = listener;
    }

    @Override
    public void setBezierEnable(boolean isEnable) {
        // Recomputes the pull colors from the light-mode resources.
        mBezierFlag = isEnable;
        initBezierColor();
    }

    @Override
    public void setScrollOffset(float scrollOffset, boolean isScrollDirectionVertical) {
        // Negating makes a pull read as a positive distance for all comparisons, and the pulling
        // offset is cleared so a stale value cannot steer the sideways curves.
        mScrollOffset = -scrollOffset;
        mPullingOffset = 0;

        // Vertical callers past the search box get a layout pass; otherwise, when no animation is
        // running, a toast still showing is hidden with its margin and alpha reset so it cannot
        // reappear mid pull.
        if (isScrollDirectionVertical && Math.abs(mScrollOffset) > getSearchSize()) {
            requestLayout();

        }else if((mAniStatus == AnimatorStatus.DONE || mAniStatus == AnimatorStatus.NONE)
                && mToastText != null
                && mToastText.getVisibility() == View.VISIBLE){
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)mToastText.getLayoutParams();
            param.bottomMargin = 0;
            mToastText.setLayoutParams(param);
            mToastText.setVisibility(View.GONE);
            mToastText.setAlpha(0);
        }

    }

    @Override
    public final void onPull(float x, float y) {
        // Passes false for the axis flag, so this call can only take the toast-hiding branch,
        // never requestLayout.
        setScrollOffset(y,false);
        int searchH = getSearchSize();
        // Redraws only once the pull has passed the search box, the point where curves and circles
        // start to show.
        if(Math.abs(mScrollOffset) > searchH){
            invalidate();
        }
        onPullImpl(x);
    }

    @Override
    public void onPullingOffset(float offset) {
        // Must come after any setScrollOffset in the same frame, since that call zeroes it.
        mPullingOffset = -offset;
    }

    @Override
    public final void pullToRefresh() {
        // Enters the downward phase, in which each redraw follows the finger through
        // drawStatePullDown.
        mPullState  = PullToRefreshBase.State.PULL_TO_REFRESH;
        mAniStatus = AnimatorStatus.BEZIER_DOWN;
        mDrawText = mPullStr;
        pullToRefreshImpl();
    }

    /**
     * Records the auto flag, which hides every curve, then starts the 300 ms rise. bezierUp
     * ignores the call if the rise is already running, so repeats do not restart it.
     */
    @Override
    public final void refreshing(boolean autoRefresh) {
        mAutoRefresh = autoRefresh;
        mPullState  = PullToRefreshBase.State.REFRESHING;
        bezierUp();
        invalidate();
        refreshingImpl();
    }

    @Override
    public final void showingSearch() {
        // Clears timers and stops the spinner but leaves mAniStatus and mPullState as they are.
        resetParameter();
        showingSearchImp();
    }

    @Override
    public final void showingToast(int count) {
        // Positive counts fade the spinner out, fade the toast in and lift it above the refreshing
        // area. Example: refreshing height 120 and toast height 40 give a bottom margin of 80, or
        // 72 with an 8 top margin for the search box.
        mPullState = PullToRefreshBase.State.SHOWING_TOAST;
        mAniStatus = AnimatorStatus.TOAST_ANI;

        if(count > 0){
            aniCircleAlpha();
            toastAlpha();
            if(mToastText != null){
                int searchH = getSearchSize();
                int y = searchH > 0 ? (mRefreshingHeight - mToastHeight  - mSearchMarginTop) : (mRefreshingHeight - mToastHeight);
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)mToastText.getLayoutParams();
                param.bottomMargin = y;
                mToastText.setLayoutParams(param);
                mToastText.setText(getResources().getString(R.string.pull_down_refresh_count,count));
                mToastText.setVisibility(View.VISIBLE);
                // Starts the toast fully transparent; drawStateShowingToast raises its alpha on
                // later frames.
                drawToastText(0);
            }
        }else{
            // With nothing to report the spinner stops and the finish runs at once, which sets
            // DONE and notifies the listener without showing a toast.
            endCircleAni();
            showToastFinish();
        }
        invalidate();

        showingToastImp();
    }

    @Override
    public final void releaseToRefresh() {
        // mAniStatus stays BEZIER_DOWN, so drawing continues through drawStateReleaseDown with the
        // release label.
        mPullState = PullToRefreshBase.State.RELEASE_TO_REFRESH;
        mDrawText = mReleaseStr;
        releaseToRefreshImpl();
    }

    @Override
    public final void reset() {
        resetParameter();
        resetImpl();
    }

    /**
     * Puts every start/stop pair back to -1 so each fade or rise can be started again by its
     * trigger method.
     */
    private void resetParameter(){
        // 动画开始和结束时间
        mTimeBezierUpStart = -1;
        mTimeBezierUpStop = -1;
        mTimeCircleAlphaStart = -1;
        mTimeCircleAlphaStop = -1;
        mTimeTextAlphaStart = -1;
        mTimeTextAlphaStop = -1;
        mTimeBezierLRStart = -1;
        mTimeBezierLRStop = -1;

        mStartAngle = 0;
        mStartAngleOffset = 0;
        mSweepAngle = 0;
        mTimeAniCircleAlphaStart = -1;
        mTimeAniCircleAlphaStop = -1;
        mTimeToastAlphaStart = -1;
        mTimeToastAlphaStop = -1;
        mToastFinishPosted = false;

        // Stops a running spinner so its update listener stops requesting frames.
        if(mCircleAnimator != null && mCircleAnimator.isRunning()){
            mCircleAnimator.end();
        }
        mAutoRefresh = false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the curves, arcs and labels appear on top of the inflated views.
        super.dispatchDraw(canvas);
        drawCustomView(canvas);
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
    }

    @Override
    protected void pullToRefreshImpl() {
    }

    @Override
    protected void refreshingImpl() {
    }

    @Override
    protected void releaseToRefreshImpl() {
    }

    @Override
    protected void resetImpl() {
    }

    @Override
    protected void onPullImpl(float x) {

    }

    @Override
    protected int getDefaultDrawableResId() {
        // Drawable resource handed to the base class.
        return R.drawable.refresh_loading;
    }

    @Override
    protected void showingSearchImp() {

    }

    @Override
    protected void showingToastImp() {

    }

    /**
     * Baseline y for curves and circles: the header height minus the pull distance. Example:
     * height 600 and pull 150 give 450.
     */
    private float getOffsetStartY() {
        return mHeight - mScrollOffset;
    }


    private void drawCustomView(Canvas canvas){
        if(canvas == null){
            return ;
        }

        // Any combination not listed here, such as NONE or DONE, draws nothing.
        if (mPullState == PullToRefreshBase.State.PULL_TO_REFRESH
                && mAniStatus == AnimatorStatus.BEZIER_DOWN) {
            // 绘制下拉状态
            drawStatePullDown(canvas);

        } else if (mPullState == PullToRefreshBase.State.RELEASE_TO_REFRESH
                && mAniStatus == AnimatorStatus.BEZIER_DOWN) {
            // 绘制松开后上拉状态
            drawStateReleaseDown(canvas);

        } else if (mPullState == PullToRefreshBase.State.REFRESHING) {
            if (mAniStatus == AnimatorStatus.BEZIER_UP) {// 绘制松手后上升状态
                drawStateRefreshingUp(canvas);

            } else if (mAniStatus == AnimatorStatus.CIRCLE_ANI) {// 绘制转圈状态
                drawStateRefreshingCircleAni(canvas);

            }
        } else if(mPullState == PullToRefreshBase.State.SHOWING_TOAST){
            if(mAniStatus == AnimatorStatus.TOAST_ANI){// 绘制结果提示
                drawStateShowingToast(canvas);
            }
        }

    }

    /**
     * 绘制下拉状态
     * @param canvas
     */
    private void drawStatePullDown(Canvas canvas) {
        // Same drawing as drawStateReleaseDown; only mDrawText differs between the two states.
        drawBezierDown(canvas);

        drawCircleWithColorRatio(canvas);
    }

    /**
     * 绘制松开后上拉状态
     * @param canvas
     */
    private void drawStateReleaseDown(Canvas canvas) {
        drawBezierDown(canvas);
        // 绘制圆弧和文字
        drawCircleWithColorRatio(canvas);

    }

    /**
     * 绘制松手后上升状态
     * @param canvas
     */
    private void drawStateRefreshingUp(Canvas canvas) {

        float circleAlphaRatio;

        // 计算Y方向的上升距离
        int bezierUpDelta = getBezierUpDelta(getBezierUpRatio());
        // originY is the depth the curve still has after rising. Example: pull 150, release height
        // 100, no search box gives a full depth of about 116; at up ratio 0.5 the rise is 58,
        // leaving 58.
        int originY = (int) getBezierCenterYOffset(getSearchSize()) - bezierUpDelta;

        // Three bands by remaining depth. With resting offset 20, radius 12 and label height 14
        // the bands split at 58 and 44, so a depth of 58 falls in the middle band.
        if (originY > mCircleCenterYMaxDelta + mCircleRadius * 2 + mDrawTextHeight) {// 下拉大距离
            // 计算bezier绘制
            drawBezierUp(canvas, bezierUpDelta);
            // 绘制白色圆
            drawCircleWithAlpha(canvas,1, bezierUpDelta);
            // 绘制下拉文字
            textAlpha();
            // textAlpha starts its 100 ms fade only on the first frame in this band.
            drawTextWithAlpha(canvas,getTextAlphaRatio(), bezierUpDelta);
            // This band asks for another layout pass where the middle band uses invalidate.
            requestLayout();

        } else if (originY > mCircleCenterYMaxDelta + mCircleRadius * 2) {// 下拉中距离
            //--- draw bezier ---
            drawBezierUp(canvas, bezierUpDelta);

            // Starts the 100 ms circle fade once; later frames only read its progress.
            circleAlpha();
            circleAlphaRatio = getCircleAlphaRatio();
            drawCircleWithAlpha(canvas,circleAlphaRatio, bezierUpDelta);

            // 绘制下拉文字
            drawTextWithAlpha(canvas,getTextAlphaRatio(), bezierUpDelta);
            // Schedules the next frame until the curve reaches the lowest band.
            invalidate();

        } else {//下拉小距离

            //--- draw bezier ---
            drawBezierUp(canvas, bezierUpDelta);

            // 开始绘制渐变白色圆
            circleAlphaRatio = getCircleAlphaRatio();
            // Switches mAniStatus to CIRCLE_ANI, so the next frame goes to
            // drawStateRefreshingCircleAni, and starts the spinner. If the circle fade never
            // started its ratio reads 0, so the white circle is skipped and the spinner draws at
            // full alpha.
            initCircleAni();//circleAni 计算旋转角度，开始动画 draw circleAniAlpha
            drawCircleWithAlpha(canvas, circleAlphaRatio, bezierUpDelta);

            // 绘制圆弧动画
            drawAniCircle(canvas, 1 - circleAlphaRatio);

        }

    }

    /**
     * 绘制转圈状态
     * @param canvas
     */
    private void drawStateRefreshingCircleAni(Canvas canvas) {
        float circleAlphaRatio, bezierUpRatio;

        // The fading white circle and the spinner share one ratio, so together they keep a
        // combined alpha of 1.
        circleAlphaRatio = getCircleAlphaRatio();
        bezierUpRatio = getBezierUpRatio();

        int bezierUpDelta = getBezierUpDelta(bezierUpRatio);// 计算Y方向的上升距离
        // 绘制下拉小字
        drawTextWithAlpha(canvas,getTextAlphaRatio(), bezierUpDelta);
        // 绘制渐变白圆
        drawCircleWithAlpha(canvas,circleAlphaRatio, bezierUpDelta);
        // 绘制圆弧动画
        drawAniCircle(canvas, 1 - circleAlphaRatio);

        int originY = (int) getBezierCenterYOffset(getSearchSize()) - bezierUpDelta;
        // The rising curve stops being drawn once its rise is complete.
        if (bezierUpRatio < 1) {
            drawBezierUp(canvas, bezierUpDelta);
        }

        // The sideways curves are started once per reset, when the remaining depth first reaches
        // their start height.
        if (originY <= mBezierLRStartHeight) {
            //START LEFT RIGHT BEZIER
            if (mTimeBezierLRStart == -1 && mTimeBezierLRStop == -1) {
                bezierLeftRight();
            }
        }

        // Frames during this phase come from the spinner's update listener, which invalidates on
        // every tick.
        if (mTimeBezierLRStart != -1 && mTimeBezierLRStop != -1) {
            float lrRatio = getBezierLRRatio();
            if (lrRatio < 1) {
                drawBezierLeftRight(canvas, getBezierLRDelta(lrRatio));
            }
        }


    }

    /**
     * 绘制结果提示
     * @param canvas
     */
    private void drawStateShowingToast(Canvas canvas) {
        // 绘制渐变圆弧动画
        float aniCircleAlphaRatio = getAniCircleAlphaRatio();
        // Reading this ratio also ends the spinner once its 80 ms fade is over.
        drawAniCircle(canvas,aniCircleAlphaRatio);

        // 绘制渐现提示框
        float toastAlphaRatio = getToastAlphaRatio();
        drawToastText(toastAlphaRatio);

        // While the spinner fades its listener supplies frames; after that this invalidate keeps
        // frames coming until the toast is fully shown.
        if(aniCircleAlphaRatio == 0 && toastAlphaRatio < 1){
            invalidate();
        }
    }


    /**---------------------------------------------------------------------------------------------
     * >>>>>>>> Bezier Down >>>>>>>>
     ---------------------------------------------------------------------------------------------*/

    private void drawBezierDown(Canvas canvas){
        // Skipped when curves are turned off or during an automatic refresh.
        if (!mBezierFlag || mAutoRefresh)  return;

        int searchH = getSearchSize();
        if (mScrollOffset > searchH) {

            mPath.reset();
            float offsetY = getOffsetStartY();
            mPath.moveTo(0, offsetY);
            // The control point sits at twice the wanted depth, since a quadratic curve with level
            // endpoints reaches half its control offset at the middle. A depth of 50 uses a
            // control point 100 below the baseline.
            mPath.quadTo(mWidthOffset * mWidth, offsetY + getBezierCenterYOffset(searchH) * 2.0f, mWidth, offsetY);
            mBezierPaint.setColor(mBezierColor);
            canvas.drawPath(mPath, mBezierPaint);
        }
    }


    /**
     * Depth of the curve: the pull up to the release height counts fully, the rest is divided by
     * FRICTION_MAX, and the search box size is then subtracted. Example: release 154, pull 214,
     * search 54 gives 154 + 20 - 54 = 120.
     */
    private float getBezierCenterYOffset(int searchH) {
        // 超过释放高度的部分按阻尼系数衰减
        int releaseHeight = getReleaseHeight();

        final float yDisToRefreshView = (mScrollOffset > releaseHeight) ?
                releaseHeight + (mScrollOffset - releaseHeight) / FRICTION_MAX : mScrollOffset;
        return yDisToRefreshView - searchH;
    }

    /**---------------------------------------------------------------------------------------------
     * <<<<<<<< Bezier Down <<<<<<<<
     ---------------------------------------------------------------------------------------------*/


    /**---------------------------------------------------------------------------------------------
     * >>>>>>>> Bezier Up >>>>>>>>
     ---------------------------------------------------------------------------------------------*/

    public void bezierUp() {
        // Only the first call while outside BEZIER_UP starts the 300 ms timer.
        if (mAniStatus != AnimatorStatus.BEZIER_UP) {
            mTimeBezierUpStart = System.currentTimeMillis();
            mTimeBezierUpStop = mTimeBezierUpStart + DURATION_BEZIER_UP;
            mAniStatus = AnimatorStatus.BEZIER_UP;
        }

    }

    /**
     * 获取循环进度(0-1) 上升阶段-bezier上升
     *
     * @return
     */
    private float getBezierUpRatio() {

        // Progress of the rise. Example: 150 ms after the start gives 0.5, and an unset stop time
        // gives 1.
        final long currentTime = System.currentTimeMillis();
        return (currentTime >= mTimeBezierUpStop) ? 1 :
                Math.min(1, (float) (System.currentTimeMillis() - mTimeBezierUpStart) / DURATION_BEZIER_UP);
    }

    /**
     * bezier控制点Y方向在循环过程中的距离
     *
     * @param ratio
     * @return
     */
    private int getBezierUpDelta(float ratio) {
        // How far the curve has risen: the current depth times the progress, truncated to whole
        // pixels.
        return (int) (getBezierCenterYOffset(getSearchSize()) * ratio);
    }

    /**
     * draw bezier view
     *
     * @param canvas
     * @param bezierUpDelta
     */
    private void drawBezierUp(Canvas canvas, int bezierUpDelta) {
        if (!mBezierFlag || mAutoRefresh) return;

        int searchH = getSearchSize();
        if (mScrollOffset > searchH) {
            mPath.reset();
            float offsetY = getOffsetStartY();
            mPath.moveTo(0, offsetY);
            // The control depth shrinks by twice the rise, so at ratio 1 the curve lies flat on
            // the baseline.
            mPath.quadTo(mWidthOffset * mWidth, offsetY + 2 * (getBezierCenterYOffset(searchH) - bezierUpDelta), mWidth, offsetY);
            mBezierPaint.setColor(mBezierColor);
            canvas.drawPath(mPath, mBezierPaint);

        }
    }

    /**---------------------------------------------------------------------------------------------
     * <<<<<<<< Bezier Up <<<<<<<<
     ---------------------------------------------------------------------------------------------*/



    /**---------------------------------------------------------------------------------------------
     *
     * <<<<<<<< Bezier LEFT RIGHT BEZIER view <<<<<<<<
     ---------------------------------------------------------------------------------------------*/
    /**
     * 横向bezier view 动画开始 - 结束时间计算
     */
    private void bezierLeftRight() {
        // Starts the 360 ms sideways phase; drawStateRefreshingCircleAni calls this only while
        // both times are -1.
        mTimeBezierLRStart = System.currentTimeMillis();
        mTimeBezierLRStop = mTimeBezierLRStart + DURATION_BEZIER_LEFT_RIGHT;
    }

    /**
     * 计算当前动画比例
     *
     * @return
     */
    private float getBezierLRRatio() {
        final long currentTime = System.currentTimeMillis();

        float ratio = (currentTime >= mTimeBezierLRStop) ? 1 :
                Math.min(1, (float) (currentTime - mTimeBezierLRStart) / DURATION_BEZIER_LEFT_RIGHT);

        return ratio;
    }

    /**
     * 计算横向两边bezier view的x方向上的动画距离
     *
     * @param ratio
     * @return 从两边移动到view中间的距离
     */
    private int getBezierLRDelta(float ratio) {
        // At ratio 1 each curve has moved a full width off its side.
        return (int) (mWidth * ratio);
    }

    /**
     * 横向bezier view 绘制
     *
     * @param canvas
     * @param deltaX x方向的动画距离
     */
    private void drawBezierLeftRight(Canvas canvas, int deltaX) {
        // Starts with two copies of one shallow curve across the full width; one slides left by
        // deltaX and the other right, so the pair opens from the middle.
        if (!mBezierFlag || mAutoRefresh) return;

        float x = 0;
        float y = 0;

        mLRPath.reset();
        x = x - deltaX;
        // The pulling offset is used as the baseline only when it was set and differs from the
        // scroll offset.
        y = (mPullingOffset == 0 || mPullingOffset == mScrollOffset)
                ? getOffsetStartY() : (mHeight - mPullingOffset);

        mLRPath.moveTo(x, y);
        mBezierPaint.setColor(mBezierColor);
        // The control x is the curve's own midpoint, x plus half the width, and its control y
        // gives a fixed depth of mBezierLRHeight.
        mLRPath.quadTo(mWidthOffset * (x + x + mWidth), y + 2 * mBezierLRHeight, x + mWidth, y);
        canvas.drawPath(mLRPath, mBezierPaint);

        x = x + deltaX * 2;
        mLRPath.moveTo(x, y);
        mLRPath.quadTo(mWidthOffset * (x + x + mWidth), y + 2 * mBezierLRHeight, x + mWidth, y);
        mBezierPaint.setColor(mBezierColor);
        canvas.drawPath(mLRPath, mBezierPaint);

    }


    /**
     *
     * >>>>>>>>LEFT RIGHT BEZIER view >>>>>>>>
     ---------------------------------------------------------------------------------------------*/


    /**---------------------------------------------------------------------------------------------
     * >>>>>>>> 下拉状态 circle view>>>>>>>
     ---------------------------------------------------------------------------------------------*/

    private void drawCircleWithColorRatio(Canvas canvas) {
        // Nothing is drawn until the pull passes the search box plus the circle start height.
        float deltaY = mScrollOffset;
        float searchH = getSearchSize();
        if( deltaY <= searchH + mCircleStartHeight){
            return ;
        }
        mCircleCenterX = mWidth / 2.0f;  //center circle
        deltaY = mScrollOffset - searchH;
        // Alpha runs from 0.2 to 1 between the start and middle heights. Example: start 40, middle
        // 80, pull 60 gives 0.6.
        float circleRatio = getCircleAlpha(deltaY);// 透明度比率
        // Arc length runs from 0 to a full ring between the start and end heights. Example: start
        // 40, end 120, pull 60 gives 0.25, a 90 degree arc.
        float sweepAngleRatio = getSweepAngleRatio(deltaY);// 圆弧变化比率
        String text = mDrawText;   //文字

        //------------------------------------------ draw text --------------------------------------------------
        mCirclePaint.setColor(mPullTextColor);
        mCirclePaint.setTextSize(mPullTextSize);
        // Alpha is set after the color because setColor also replaces the alpha.
        mCirclePaint.setAlpha((int) (255 * circleRatio));
        // A zero stroke width keeps the label from being drawn with the arc stroke.
        mCirclePaint.setStrokeWidth(0);

        Rect bounds = new Rect();
        mCirclePaint.getTextBounds(text, 0, text.length(), bounds);
        int textWidth = bounds.width();
        mDrawTextHeight = bounds.height();

        // Measured from the same baseline as the curve, so the circle moves down with the pull.
        mCircleCenterY = getOffsetStartY() + ( getCircleCenterYDelta(deltaY) + mCircleRadius);  //center circle

        Paint.FontMetrics metrics = mCirclePaint.getFontMetrics();
        // Places the label's top below the circle by the radius plus the padding; subtracting the
        // descent turns that top into a baseline.
        canvas.drawText(text, mCircleCenterX - textWidth / 2.0f,
                mDrawTextHeight - metrics.descent + mCircleCenterY + mCircleRadius + mPullTextPaddingTop, mCirclePaint);

        //------------------------------------------draw circle --------------------------------------------------
        mCirclePaint.setColor(mPullCircleColor);
        mCirclePaint.setAlpha((int) (255 * circleRatio));
        mCirclePaint.setStrokeWidth(mCircleWidth);
        // The radius is shortened by half the stroke so the outer edge of the stroke stays within
        // mCircleRadius.
        final RectF oval = getRectF(mCircleCenterX, mCircleCenterY, mCircleRadius - mCircleWidth/2.0f);
        canvas.drawArc(oval,  ARC_INIT_OFFSET_ANGLE, CIRCLE_ANGLE_UNIT* sweepAngleRatio, false, mCirclePaint);

    }


    private RectF getRectF(float cX, float cY, float radius) {
        return new RectF(cX - radius, cY - radius, cX + radius, cY + radius);
    }

    private float getCircleCenterYDelta(float deltaY) {

        // Slides the circle from the minimum to the maximum offset while the pull goes from the
        // start to the middle height, then holds.
        float deltaCircleCenter = mCircleCenterYMinDelta + (mCircleCenterYMaxDelta - mCircleCenterYMinDelta) *
                Math.min(1, (deltaY - mCircleStartHeight) / (mCircleMiddleHeight - mCircleStartHeight));

        // Without curves the circle keeps following the pull past the middle height, damped past
        // the release height. Example: pull 150, release 100, middle 80 adds 100 + 50 / 3 - 80,
        // about 36.7.
        if(!mBezierFlag && DoubleUtils.isNearlyEqual(deltaCircleCenter, mCircleCenterYMaxDelta)){
            if(deltaY > mReleaseHeight){
                deltaCircleCenter += ((mReleaseHeight +  (deltaY - mReleaseHeight) / FRICTION_MAX)  - mCircleMiddleHeight);
            }else{
                deltaCircleCenter += (deltaY - mCircleMiddleHeight) ;
            }

        }

        return deltaCircleCenter;
    }


    private float getAlphaCircleCenterYDelta(float deltaY, int bezierDeltaY) {
        float deltaCircleCenter;
        // With curves the circle rests at the maximum offset; without them it follows the damped
        // pull minus the rise, never moving above the maximum offset.
        if(mBezierFlag){
            deltaCircleCenter  = mCircleCenterYMaxDelta;
        }else{
            deltaCircleCenter = deltaY > mReleaseHeight ?
                    (mReleaseHeight +  (deltaY - mReleaseHeight) / FRICTION_MAX)  - mCircleMiddleHeight
                    : (deltaY - mCircleMiddleHeight) ;
            deltaCircleCenter  = Math.max(mCircleCenterYMaxDelta, deltaCircleCenter - bezierDeltaY);
        }
        return deltaCircleCenter;
    }


    private float getSweepAngleRatio(float deltaY) {
        // No lower clamp, so the caller must return first for pulls below the start height.
        return Math.min(1, (deltaY  - mCircleStartHeight) / (mCircleEndHeight - mCircleStartHeight));
    }


    private float getCircleAlpha(float deltaY) {
        return 0.20f + 0.8f * Math.min(1, (deltaY - mCircleStartHeight) / (mCircleMiddleHeight - mCircleStartHeight));
    }

    /**---------------------------------------------------------------------------------------------
     * >>>>>>>> 上升状态 circle view>>>>>>>
     ---------------------------------------------------------------------------------------------*/
    /**
     * 根据bezier view 上升距离 计算circle view 位置和alpha
     *
     * @param canvas
     * @param circleAlphaRatio
     * @param bezierUpDelta
     */
    private void drawCircleWithAlpha(Canvas canvas, float circleAlphaRatio, int bezierUpDelta) {
        if (circleAlphaRatio <= 0) return;

        mCircleCenterX = mWidth / 2.0f;

        // A full ring is drawn, and its position uses the same rule as the label in
        // drawTextWithAlpha so both rise together.
        mCircleCenterY = getOffsetStartY() + (getAlphaCircleCenterYDelta(mScrollOffset - getSearchSize(),bezierUpDelta)+mCircleRadius);

        mCirclePaint.setColor(mPullCircleColor);
        mCirclePaint.setAlpha((int) (255 * circleAlphaRatio));
        mCirclePaint.setStrokeWidth(mCircleWidth);

        final RectF oval = getRectF(mCircleCenterX, mCircleCenterY, mCircleRadius - mCircleWidth/2.0f);
        canvas.drawArc(oval,  ARC_INIT_OFFSET_ANGLE, CIRCLE_ANGLE_UNIT, false, mCirclePaint);



    }

    /**
     * 圆弧渐变
     */
    public void circleAlpha() {
        // Only the first call sets the times, so calling this on every frame is harmless.
        if (mTimeCircleAlphaStart == -1 && mTimeCircleAlphaStop == -1) {
            mTimeCircleAlphaStart = System.currentTimeMillis();
            mTimeCircleAlphaStop = mTimeCircleAlphaStart + DURATION_CIRCLE_ALPHA_CHANGE;
        }
    }

    /**
     * 获取圆弧渐变比率
     *
     * @return
     */
    private float getCircleAlphaRatio() {
        float alphaRatio = 0;
        final long currentTime = System.currentTimeMillis();
        if (currentTime >= mTimeCircleAlphaStop) {
            alphaRatio = 0;
        } else {
            // Alpha falls from 1 to 0 over 100 ms; an unset or finished timer gives 0.
            alphaRatio = (1 - Math.min(1, (float) (currentTime - mTimeCircleAlphaStart) / DURATION_CIRCLE_ALPHA_CHANGE));
        }
        return alphaRatio;
    }

    /**
     * draw text alpha change
     *
     * @param canvas
     * @param textAlphaRatio
     */
    private void drawTextWithAlpha(Canvas canvas, float textAlphaRatio,int bezierUpDelta) {
        if (textAlphaRatio <= 0) return;

        mCircleCenterX = mWidth / 2.0f;
        // Same position and baseline rule as the pull label, so the text does not jump when the
        // state changes.
        mCircleCenterY = getOffsetStartY() + (getAlphaCircleCenterYDelta(mScrollOffset - getSearchSize(),bezierUpDelta) + mCircleRadius);  //center circle
        String text = mDrawText;

        mCirclePaint.setColor(mPullTextColor);
        mCirclePaint.setTextSize(mPullTextSize);
        mCirclePaint.setAlpha((int) (255 * textAlphaRatio));
        mCirclePaint.setStrokeWidth(0);

        Rect bounds = new Rect();
        mCirclePaint.getTextBounds(text, 0, text.length(), bounds);
        int textWidth = bounds.width();
        mDrawTextHeight = bounds.height();

        Paint.FontMetrics metrics = mCirclePaint.getFontMetrics();
        canvas.drawText(text, mCircleCenterX - textWidth / 2.0f,
                mDrawTextHeight - metrics.descent + mCircleCenterY + mCircleRadius + mPullTextPaddingTop, mCirclePaint);

    }


    /**
     * 文字渐变
     */
    public void textAlpha() {
        // Only the first call sets the times; resetParameter re-arms it.
        if (mTimeTextAlphaStart == -1 && mTimeTextAlphaStop == -1) {
            mTimeTextAlphaStart = System.currentTimeMillis();
            mTimeTextAlphaStop = mTimeTextAlphaStart + DURATION_TEXT_ALPHA_CHANGE;
        }
    }

    /**
     * 获取文字渐变比率
     *
     * @return
     */
    private float getTextAlphaRatio() {
        float alphaRatio = 0;
        final long currentTime = System.currentTimeMillis();
        if (currentTime >= mTimeTextAlphaStop) {
            alphaRatio = 0;
        } else {
            // Alpha falls from 1 to 0 over 100 ms and reads 0 before the fade starts.
            alphaRatio = (1 - Math.min(1, (float) (currentTime - mTimeTextAlphaStart) / DURATION_TEXT_ALPHA_CHANGE));
        }
        return alphaRatio;
    }

    /**
     * draw circle and sweep angle
     *
     * @param canvas
     * @param alpha
     */
    private void drawAniCircle(Canvas canvas, float alpha) {
        if (alpha <= 0) return;

        mCirclePaint.setColor(mRefreshCircleColor);
        mCirclePaint.setStrokeWidth(mCircleWidth);
        mCirclePaint.setAlpha((int) (255 * alpha));
        //center circle
        mCircleCenterX = mWidth / 2.0f;
        // The spinner does not follow the pull; it sits at the maximum resting offset below the
        // baseline.
        mCircleCenterY = getOffsetStartY() + (mCircleCenterYMaxDelta + mCircleRadius);

        RectF oval = getRectF(mCircleCenterX, mCircleCenterY, mCircleRadius - mCircleWidth/2.0f);
        canvas.drawArc(oval, ARC_INIT_OFFSET_ANGLE + mStartAngle + mStartAngleOffset, mSweepAngle, false, mCirclePaint);

    }

    /**
     * 根据传入的角度 计算sweep角度
     *
     * @param circleAngle
     */
    final void calculateSweepAngle(float circleAngle) {
        // 此处计算分段为起点 90 180 270  起点处为动起来两个
        mStartAngle = (int) (circleAngle / ANI_FAST_ANGLE) * ANI_SLOW_ANGLE;  //起点角度 每90再开始变化
        float other = circleAngle % ANI_FAST_ANGLE; //calculate sweep offset
        // Segments at 0 and 180 shrink the arc while its head moves by the full remainder;
        // segments at 90 and 270 grow it while the head moves a fifth as fast.
        if (mStartAngle == 0) {
            mStartAngleOffset = other;
            mSweepAngle = 360  - 360 *( other / ANI_FAST_ANGLE);
        } else if (mStartAngle == ANI_SLOW_ANGLE) {
            mStartAngleOffset = mStartAngle * ( other / ANI_FAST_ANGLE );
            mSweepAngle = 360 * ( other /ANI_FAST_ANGLE );
        }else if (mStartAngle == ANI_SLOW_ANGLE*2) {
            mStartAngleOffset = other;
            mSweepAngle = 360  - 360 *( other / ANI_FAST_ANGLE);
        }else if (mStartAngle == ANI_SLOW_ANGLE*3) {
            mStartAngleOffset = ANI_SLOW_ANGLE * ( other / ANI_FAST_ANGLE );
            mSweepAngle = 360 * ( other /ANI_FAST_ANGLE );
        }
    }

    /**---------------------------------------------------------------------------------------------
     * ----------------------------- private 转圈动画 开始和停止 start----------------------------------
     ---------------------------------------------------------------------------------------------*/
    private void initCircleAni(){
        // Sets the phase before anything else, so the next frame is routed to the spin drawing
        // even if the animator is already running.
        mAniStatus = AnimatorStatus.CIRCLE_ANI;
        if (mCircleAnimator == null) {
            if (mCircleAnimatorUpdateListener == null) {
                mCircleAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        calculateSweepAngle((float) animation.getAnimatedValue());
                        invalidate();

                    }
                };
            }

            // Infinite repeat with a linear interpolator gives a steady spin, and each tick
            // recomputes the angles and invalidates.
            mCircleAnimator = ValueAnimator.ofFloat(0,ANI_ANGLE_COUNT);
            mCircleAnimator.setRepeatCount(-1);
            mCircleAnimator.setRepeatMode(ValueAnimator.RESTART);
            mCircleAnimator.setInterpolator(new LinearInterpolator());
            mCircleAnimator.addUpdateListener(mCircleAnimatorUpdateListener);
            mCircleAnimator.setDuration(CIRCLE_ANI_TIME);

        }

        // Starting only when not yet started lets drawStateRefreshingUp call this on every frame.
        if (mCircleAnimator != null && !mCircleAnimator.isStarted()) {
            mCircleAnimator.start();
        }
    }

    private void endCircleAni(){
        if(mCircleAnimator != null && mCircleAnimator.isStarted()){
            mCircleAnimator.end();
        }
    }

    /**
     * 转圈圆弧渐隐
     */
    public void aniCircleAlpha() {
        // Only the first call sets the times; resetParameter re-arms it.
        if (mTimeAniCircleAlphaStart == -1 && mTimeAniCircleAlphaStop == -1) {
            mTimeAniCircleAlphaStart = System.currentTimeMillis();
            mTimeAniCircleAlphaStop = mTimeAniCircleAlphaStart + DURATION_ANI_CIRCLE_ALPHA;
        }
    }

    /**
     * 获取圆弧渐变比率
     *
     * @return
     */
    private float getAniCircleAlphaRatio() {
        float alphaRatio = 0;
        final long currentTime = System.currentTimeMillis();
        // A finished or unset fade ends the spinner and reads 0.
        if (currentTime >= mTimeAniCircleAlphaStop) {
            endCircleAni();
            return 0;
        } else {
            // Alpha falls from 1 to 0 over 80 ms.
            alphaRatio = Math.min(1, (float) (currentTime - mTimeAniCircleAlphaStart) / DURATION_ANI_CIRCLE_ALPHA);
            return 1 - alphaRatio;
        }
    }

    /**
     * 展现结果 - 透明度变化
     */
    public void toastAlpha() {
        // Only the first call sets the times; resetParameter re-arms it.
        if (mTimeToastAlphaStart == -1 && mTimeToastAlphaStop == -1) {
            mTimeToastAlphaStart = System.currentTimeMillis();
            mTimeToastAlphaStop = mTimeToastAlphaStart + DURATION_TOAST_ALPHA;
        }
    }


    /**
     * 获取获取结果渐现比率
     *
     * @return
     */
    private float getToastAlphaRatio() {
        float alphaRatio = 0;
        final long currentTime = System.currentTimeMillis();
        // Once the fade is over, this returns 1 and schedules showToastFinish 1000 ms later. That
        // scheduling happens only once per toast.
        if (currentTime >= mTimeToastAlphaStop) {
            //start delay
            if (!mToastFinishPosted) {
                mToastFinishPosted = true;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showToastFinish();
                    }
                },DURATION_TOAST_SHOWING);
            }
            return 1;
        } else {
            // Alpha rises from 0 to 1 over 160 ms.
            alphaRatio = Math.min(1, (float) (currentTime - mTimeToastAlphaStart) / DURATION_TOAST_ALPHA);
            return alphaRatio;
        }
    }

    /**
     * draw toast text alpha change
     *
     * @param textAlphaRatio
     */
    private void drawToastText(float textAlphaRatio) {
        if (mToastText == null) return;

        // Fades the toast view itself rather than drawing on the canvas.
        mToastText.setAlpha(textAlphaRatio);
    }

    final void showToastFinish(){
        // DONE makes drawCustomView draw nothing and lets setScrollOffset hide the toast on the
        // next pull.
        mAniStatus = AnimatorStatus.DONE;
        mAutoRefresh = false;
        if(mShowingToastListener != null){
            mShowingToastListener.onToastShowing();
        }
    }

    /**---------------------------------------------------------------------------------------------
     * 日间/夜间模式下设置drawable 资源
     ---------------------------------------------------------------------------------------------*/
    private void setSearchTextDrawableLeft(int drawableId) {
        if (null != mSearchIcon) {
            mSearchIcon.setImageResource(drawableId);
        }
    }

    private void setSearchBoxBg(int drawableId) {
        if (null != mSearchRootView) {
            mSearchRootView.setBackgroundResource(drawableId);
        }
    }

    private void setToastTextColor(int color){
        if(mToastText != null) {
            mToastText.setTextColor(color);
        }
    }

    private void setToastTextBg(int color){
        if(mToastText != null) {
            mToastText.setBackgroundColor(color);
        }

    }

    @Override
    public void setViewMode(ThemeMode mode) {
        super.setViewMode(mode);

        mViewMode = mode;

        // Recolors the search box, curve, arcs, labels and toast; in each mode the pull colors are
        // chosen by mBezierFlag.
        if (ThemeMode.LIGHT == mViewMode) {
            setSearchTextDrawableLeft(R.drawable.search_box_icon);
            setSearchBoxBg(R.drawable.day_header_search_box_bg_selector);

            // The curve paint picks this up on its next draw, since each curve routine sets the
            // color before drawing.
            mBezierColor = getResources().getColor(R.color.refresh_bezier_color);

            if(mBezierFlag){
                mPullCircleColor =  getResources().getColor(R.color.refresh_circle_color);
                mPullTextColor = getResources().getColor(R.color.refresh_pull_text_color);
            }else{
                mPullTextColor = getResources().getColor(R.color.refresh_pull_text_color2);
                mPullCircleColor = getResources().getColor(R.color.refresh_circle_ani_color);
            }

            mRefreshCircleColor = getResources().getColor(R.color.refresh_circle_ani_color);

            setToastTextColor( getResources().getColor(R.color.refresh_toast_text_color));
            setToastTextBg(getResources().getColor(R.color.refresh_toast_bg_color));

        } else {
            setSearchTextDrawableLeft(R.drawable.search_box_icon_night);
            setSearchBoxBg(R.drawable.night_header_search_box_bg_selector);

            mBezierColor = getResources().getColor(R.color.refresh_bezier_nighe_color);


            if(mBezierFlag){
                mPullCircleColor = getResources().getColor(R.color.refresh_pull_text_night_color);
                mPullTextColor = getResources().getColor(R.color.refresh_pull_text_night_color);
            }else{
                mPullTextColor = getResources().getColor(R.color.refresh_pull_text_night_color2);
                mPullCircleColor = getResources().getColor(R.color.refresh_circle_ani_night_color);
            }

            mRefreshCircleColor = getResources().getColor(R.color.refresh_circle_ani_night_color);

            setToastTextColor( getResources().getColor(R.color.refresh_toast_text_night_color));
            setToastTextBg(getResources().getColor(R.color.refresh_toast_bg_night_color));
        }
    }
}
