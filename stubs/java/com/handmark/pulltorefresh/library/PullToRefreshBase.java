package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.handmark.pulltorefresh.library.internal.BezierLoadingLayout;
import com.handmark.pulltorefresh.library.internal.CircleLoadingLayout;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Stand-in for the pull-to-refresh library's PullToRefreshBase (not on Maven Central), with only
 * the members this app calls. A vertical layout of a pull header (the app's CircleLoadingLayout, or
 * BezierLoadingLayout where the ptrBezier attribute is set) over the refreshable view: a drag down
 * while the view is at its top opens the header; released past its release height, it starts the
 * refresh (onRefresh / onPullDownToRefresh), else it closes. setRefreshing opens it and starts the
 * refresh the same way. onRefreshComplete(count) has the header show the count of new news, then
 * closes it once the header reports the tip shown; onRefreshComplete() closes it at once.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING, SHOWING_TOAST
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean disableScrollingWhileRefreshing;
    private boolean needTTS;
    private CharSequence lastUpdatedLabel;
    private ThemeMode viewMode = ThemeMode.LIGHT;
    private float downY;
    private boolean dragging;
    private final int touchSlop;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (a.getBoolean(R.styleable.PullToRefresh_ptrBezier, false)) {
            headerLayout = new BezierLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, a);
        } else {
            headerLayout = new CircleLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, a);
        }
        a.recycle();
        headerLayout.setShowingToastListener(new LoadingLayout.ShowingToastListener() {
            @Override
            public void onToastShowing() {
                if (state == State.SHOWING_TOAST) {
                    setState(State.RESET);
                }
            }
        });
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its first row at the top. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final State getState() {
        return state;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * A refresh started by the code: shows the refreshing header and then, on the next turn of the
     * main loop (so that a caller that goes on to load by itself is loading by then), calls the
     * listener as a pull does.
     */
    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            setState(State.MANUAL_REFRESHING);
            post(new Runnable() {
                @Override
                public void run() {
                    if (state == State.MANUAL_REFRESHING) {
                        callRefreshListener();
                    }
                }
            });
        }
    }

    public final void onRefreshComplete() {
        if (state != State.RESET) {
            setState(State.RESET);
        }
    }

    /**
     * The refresh brought newCount news: a refreshing header shows that count (none: it closes at
     * once) and closes when it reports the tip shown.
     */
    public final void onRefreshComplete(int newCount) {
        if (isRefreshing()) {
            setState(State.SHOWING_TOAST);
            headerLayout.showingToast(newCount);
        } else {
            onRefreshComplete();
        }
    }

    public final void setDisableScrollingWhileRefreshing(boolean disable) {
        disableScrollingWhileRefreshing = disable;
    }

    public void setBezierEnable(boolean enable) {
        headerLayout.setBezierEnable(enable);
    }

    public void setNeedTTS(boolean needTTS) {
        this.needTTS = needTTS;
    }

    /** The header's label holder: this view (setLastUpdatedLabel). */
    public final PullToRefreshBase<T> getLoadingLayoutProxy() {
        return this;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedLabel = label;
    }

    public void setOnSearchClickListener(OnClickListener listener) {
        headerLayout.setOnSearchClickListener(listener);
    }

    public void setViewMode(ThemeMode mode) {
        viewMode = mode;
        headerLayout.setViewMode(mode);
    }

    public ThemeMode getViewMode() {
        return viewMode;
    }

    private void setState(State newState) {
        state = newState;
        switch (newState) {
            case RESET:
                headerLayout.reset();
                headerLayout.setHeight(0);
                break;
            case PULL_TO_REFRESH:
                headerLayout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                headerLayout.releaseToRefresh();
                break;
            case SHOWING_TOAST:
                break;
            default:
                headerLayout.setHeight(headerLayout.getRefreshingHeight());
                headerLayout.refreshing(newState == State.MANUAL_REFRESHING);
                break;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return trackPull(event);
    }

    /**
     * Watches a gesture from its down event: once it moves down past the touch slop while the
     * refreshable view is at its top, the pull begins. Returns whether the pull is under way.
     */
    private boolean trackPull(MotionEvent event) {
        if (mode != Mode.PULL_FROM_START && mode != Mode.BOTH) {
            return false;
        }
        if (isRefreshing()) {
            return disableScrollingWhileRefreshing;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && event.getY() - downY > touchSlop && isReadyForPullStart()) {
                    dragging = true;
                    setState(State.PULL_TO_REFRESH);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            // Nothing below took the gesture: follow it here.
            trackPull(event);
            return event.getActionMasked() == MotionEvent.ACTION_DOWN || dragging || super.onTouchEvent(event);
        }
        int pulled = (int) Math.max(0, event.getY() - downY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                headerLayout.setHeight(pulled);
                headerLayout.onPull(pulled, -pulled);
                State next = pulled >= headerLayout.getReleaseHeight() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                if (next != state) {
                    setState(next);
                }
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (pulled >= headerLayout.getReleaseHeight()) {
                    startRefresh();
                } else {
                    setState(State.RESET);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setState(State.RESET);
                return true;
            default:
                return true;
        }
    }

    private void startRefresh() {
        setState(State.REFRESHING);
        callRefreshListener();
    }

    private void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            onRefreshListener2.onPullDownToRefresh(this);
        }
    }

    /** The library's older switch: false turns pulling off (Mode.DISABLED), true brings the start pull back. */
    public final void setPullToRefreshEnabled(boolean enabled) {
        setMode(enabled ? Mode.PULL_FROM_START : Mode.DISABLED);
    }
}
