/*
 * Shows a loading panel with a themed image and a RotaryLine that is started and stopped together
 * with this view's visibility. startLoading shows the view before starting the RotaryLine, and
 * stopLoading stops it before hiding, so the two stay in step. The theme calls swap the image
 * between its day and night drawables and pass the mode on to the RotaryLine.
 */
package com.baidu.common.ui.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.news.account.ResourceIds;
import com.baidu.common.ui.ThemeMode;

public class CommonLoadingView extends RelativeLayout {

    private View rootView;
    private ImageView imageView = null;
    private RotaryLine spinner = null;

    public CommonLoadingView(Context context) {
        super(context);
        initViews();
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommonLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        Context context = this.getContext();
        LayoutInflater factory = (LayoutInflater) (context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        ViewGroup groupView = (ViewGroup) factory
                .inflate(ResourceIds.LayoutRes.common_loading, this, true);
        // Looked up on this view. It is null if the layout lacks this id, which setRootViewMode
        // checks for.
        rootView = findViewById(ResourceIds.IdRes.common_loading_root_id);
        imageView = (ImageView) groupView.findViewById(ResourceIds.IdRes.iv_loading);
        // The day image is used until a theme call changes it.
        imageView.setImageResource(ResourceIds.DrawableRes.loading_img_day);
        spinner = (RotaryLine) groupView.findViewById(ResourceIds.IdRes.loading);
    }

    public void startLoading() {
        this.setVisibility(View.VISIBLE);
        spinner.start();
    }

    public void stopLoading() {
        spinner.stop();
        this.setVisibility(View.GONE);
    }

    public void applyTheme(ThemeMode mode, boolean pictureBackground) {
        if (mode == ThemeMode.LIGHT) {
            imageView.setImageResource(ResourceIds.DrawableRes.loading_img_day);
        } else {
            imageView.setImageResource(ResourceIds.DrawableRes.loading_img_night);
        }
        spinner.setViewMode(mode);
    }

    /**
     * Separate from applyTheme: only this method colours the root background. Light mode uses
     * common_bg, and any other mode uses common_bg_night.
     */
    public void setRootViewMode(ThemeMode mode) {
        if (rootView != null) {
            rootView.setBackgroundColor(mode == ThemeMode.LIGHT ? getResources().getColor(ResourceIds.ColorRes.common_bg)
                    : getResources().getColor(ResourceIds.ColorRes.common_bg_night));
        }
    }

    public void setViewMode(ThemeMode mode) {
        applyTheme(mode, false);
    }

    /**
     * Overrides the image with a drawable resource id until the next applyTheme.
     */
    public void setCommentLoadingView(int res) {
        imageView.setImageResource(res);
    }

}
