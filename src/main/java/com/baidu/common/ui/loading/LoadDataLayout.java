/*
 * Hosts a loading view, an error view and an empty view from one inflated layout and switches
 * between them by an integer status. For each listed status, applyStatus stops or starts the
 * loading view, hides the views that do not apply and shows the matching one. It then makes this
 * layout visible, except for status 11, which hides it. applyTheme themes all three children and
 * caches the mode that later error and empty states receive, so it should run before those states
 * are shown. Optional XML attributes set the error text and its bottom margin at construction.
 */
package com.baidu.common.ui.loading;

import com.baidu.news.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.news.account.ResourceIds;
import com.baidu.common.ui.ThemeMode;

public class LoadDataLayout extends RelativeLayout {

    private ViewGroup inflatedView;
    private RelativeLayout loadRoot;
    private CommonErrorView errorView;
    private CommonLoadingView loadingView;
    private CommonEmptyView emptyView;
    /**
     * Null until applyTheme or setViewMode runs. Error views shown before then get the night
     * image.
     */
    private ThemeMode mode;

    /**
     * Both shorter constructors chain to the three-argument one, so initView runs once per
     * instance.
     */
    public LoadDataLayout(Context context) {
        this(context, null);
    }

    public LoadDataLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadDataLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) (this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        inflatedView = (ViewGroup) inflater.inflate(ResourceIds.LayoutRes.common_loading_layout, this, true);
        loadRoot = (RelativeLayout) inflatedView
                .findViewById(ResourceIds.IdRes.common_loading_root);
        errorView = (CommonErrorView) inflatedView.findViewById(ResourceIds.IdRes.common_error_view);
        loadingView = (CommonLoadingView) inflatedView.findViewById(ResourceIds.IdRes.common_loading_view);
        emptyView = (CommonEmptyView) inflatedView.findViewById(ResourceIds.IdRes.common_empty_view);
        // Attributes exist only when the view is inflated from XML. Instances created in code skip
        // this block.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonLoadData);
            if (a.hasValue(R.styleable.CommonLoadData_error_text_margin_bottom)) {
                int margin = a.getDimensionPixelSize(R.styleable.CommonLoadData_error_text_margin_bottom, 0);
                // A margin of 0 is treated as unset and keeps the layout's own margin.
                if (margin != 0) {
                    errorView.setErrorMargin(margin);
                }
            }
            if (a.hasValue(R.styleable.CommonLoadData_error_text_value)) {
                String text = a.getString(R.styleable.CommonLoadData_error_text_value);
                // Missing or empty text keeps the layout's default error text.
                if (!TextUtils.isEmpty(text)) {
                    errorView.setErrorText(text);
                }
            }
            // Returns the TypedArray for reuse, so it must not be read after this call.
            a.recycle();
        }
    }

    public void setStatus(int status) {
        applyStatus(status, 0);
    }

    /**
     * Reads the loading view's visibility, which startLoading and stopLoading keep in step with
     * its RotaryLine.
     */
    public boolean isLoading() {
        return loadingView != null && loadingView.getVisibility() == View.VISIBLE;
    }

    /**
     * Statuses outside the listed cases change nothing. Example: status 14 stops loading, hides
     * the empty view, shows the error view with the cached mode and makes this layout visible.
     */
    public void applyStatus(int status, int errorCode) {
        switch (status) {
            // empty states without button
            case 15:
            case 16:
            case 18:
                loadingView.stopLoading();
                errorView.setVisibility(View.GONE);
                emptyView.setBtnVisible(false);
                emptyView.showWithTheme(View.VISIBLE, mode, status);
                setVisibility(View.VISIBLE);
                break;
            // loading
            case 10:
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                loadingView.startLoading();
                setVisibility(View.VISIBLE);
                break;
            // loaded, hide this layout
            case 11:
                loadingView.stopLoading();
                // The empty and error children keep their visibility. The next status that shows
                // this layout resets them.
                setVisibility(View.GONE);
                break;
            // empty state with button
            case 12:
                loadingView.stopLoading();
                errorView.setVisibility(View.GONE);
                emptyView.setBtnVisible(true);
                emptyView.showStatus(View.VISIBLE, status);
                setVisibility(View.VISIBLE);
                break;
            // error states
            case 13:
            case 14:
            case 17:
                loadingView.stopLoading();
                emptyView.setVisibility(View.GONE);
                errorView.showWithStatus(View.VISIBLE, mode, status);
                setVisibility(View.VISIBLE);
                break;
        }

    }

    public void setViewMode(ThemeMode mode) {
        applyTheme(mode, false);
    }

    /**
     * The mode is cached before the children are themed, so later applyStatus calls reuse it.
     */
    public void applyTheme(ThemeMode mode, boolean pictureBackground) {
        this.mode = mode;
        loadingView.applyTheme(mode, pictureBackground);
        emptyView.applyTheme(mode, pictureBackground);
        errorView.applyTheme(mode, pictureBackground);
    }

    public void setLoadingRootViewMode(ThemeMode mode) {
        if (loadingView != null) {
            loadingView.setRootViewMode(mode);
        }
    }

    /**
     * Reaches the error view only. The error view's two click setters target the same views, so
     * whichever of this method and setScreenClickListener runs last wins there.
     */
    public void setBtnClickListener(OnClickListener listener) {
        errorView.setBtnClickListener(listener);
    }

    /**
     * Also reaches the empty view, which setBtnClickListener does not.
     */
    public void setScreenClickListener(OnClickListener listener) {
        emptyView.setScreenClickListener(listener);
        errorView.setScreenClickListener(listener);
    }

    public CommonLoadingView getLoadingView() {
        return loadingView;
    }

    public CommonErrorView getErrorView() {
        return errorView;
    }
}
