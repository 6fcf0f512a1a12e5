package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.baidu.common.ui.ThemeMode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;

/**
 * Stand-in for the pull-to-refresh library's LoadingLayout: the base of the pull headers
 * (CircleLoadingLayout, BezierLoadingLayout), with the members they implement and
 * PullToRefreshBase calls.
 */
public abstract class LoadingLayout extends FrameLayout {

    public interface ShowingToastListener {
        void onToastShowing();
    }

    /**
     * The library's constructor inflates the header views and applies the attributes; this stub
     * ignores the mode, direction and attrs.
     */
    public LoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
        super(context);
    }

    public abstract void setHeight(int height);

    public abstract void setWidth(int width);

    public abstract int getContentSize();

    public abstract int getSearchSize();

    public abstract int getReleaseHeight();

    public abstract int getRefreshingHeight();

    public abstract void showInvisibleViews();

    public abstract void hideAllViews();

    public abstract int getHeadDisplayTextHeight();

    public abstract void setOnSearchClickListener(OnClickListener listener);

    public abstract void setShowingToastListener(ShowingToastListener listener);

    public void setBezierEnable(boolean isEnable) {
    }

    public abstract void setScrollOffset(float scrollOffset, boolean isScrollDirectionVertical);

    public abstract void onPull(float scrollDistance, float scrollOffset);

    public abstract void onPullingOffset(float offset);

    public abstract void pullToRefresh();

    public abstract void refreshing(boolean autoRefresh);

    public abstract void showingSearch();

    public abstract void showingToast(int count);

    public abstract void releaseToRefresh();

    public abstract void reset();

    public void setViewMode(ThemeMode mode) {
    }

    /**
     * The library also puts the drawable on its header image; here only the subclass hook runs.
     */
    public void setLoadingDrawable(Drawable loadingDrawable) {
        onLoadingDrawableSet(loadingDrawable);
    }

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();

    protected abstract void onPullImpl(float scrollDistance);

    protected abstract void showingSearchImp();

    protected abstract void showingToastImp();

    protected abstract int getDefaultDrawableResId();
}
