/*
 * Shows an empty-state panel with an image, a message and a button, built from a layout inflated
 * into this frame, and repaints them from fixed palettes. setType chooses which pair of palettes
 * setViewMode picks from, so it has to be called first. Changing the type later repaints nothing
 * until setViewMode runs again. Button taps go through EmptyClickListener, which reads the current
 * CommentClickListener on each tap, so the listener can be set at any time.
 */
package com.baidu.common.ui.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.news.account.ResourceIds;
import com.baidu.common.ui.ThemeMode;

public class CommentEmptyView extends FrameLayout {
    ImageView imageView;
    TextView descView;
    TextView buttonView;

    /**
     * 0 selects the day and night palettes and 1 selects feed and fallback. For any other value,
     * setViewMode paints nothing.
     */
    protected int viewType = 0;
    /**
     * Package-visible so EmptyClickListener can read it on each tap. While it is null, taps are
     * ignored.
     */
    CommentClickListener clickListener;

    public interface CommentClickListener {
        public void onButtonClick(String url);
    }

    public CommentEmptyView(Context context) {
        super(context);
        initView();
    }

    public CommentEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void initView() {
        // Clears earlier children, so a repeated call replaces the panel instead of stacking a
        // second one.
        removeAllViews();
        // The layout is inflated without a parent and then added, so its root gets this frame's
        // default layout params and its own layout attributes are dropped.
        View root = View.inflate(getContext(), ResourceIds.LayoutRes.comment_empty_layout, null);
        imageView = (ImageView) root.findViewById(ResourceIds.IdRes.empty_img);
        descView = (TextView) root.findViewById(ResourceIds.IdRes.empty_desc);
        buttonView = (TextView) root.findViewById(ResourceIds.IdRes.empty_btn);
        buttonView.setOnClickListener(new EmptyClickListener(this));
        addView(root);
    }

    public void setType(int type){
        this.viewType = type;
    }
    /**
     * Example: type 1 with a non-light mode goes to applyFallbackTheme, which paints the night
     * palette.
     */
    public void setViewMode(ThemeMode mode) {
        switch (viewType) {
            case 0:
                if (mode == ThemeMode.LIGHT) {
                    applyDayTheme();
                } else {
                    applyNightTheme();
                }
                break;
            case 1:
                if(mode == ThemeMode.LIGHT) {
                    applyFeedTheme();
                } else {
                    applyFallbackTheme();
                }
                break;
        }
    }

    /**
     * Both sizes are raw pixels, so any dp or sp scaling is the caller's job.
     */
    public void setTextSizes(int desSize, int buttonSize) {
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, desSize);
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize);
    }
    /**
     * Every palette method sets the same five properties, so switching palettes fully overwrites
     * the previous one.
     */
    public void applyDayTheme() {
        setBackgroundColor(getResources().getColor(ResourceIds.ColorRes.color_000000));
        imageView.setImageResource(ResourceIds.DrawableRes.comment_empty);
        descView.setTextColor(getResources().getColor(ResourceIds.ColorRes.comment_pic_c10));
        buttonView.setBackgroundResource(ResourceIds.DrawableRes.comment_empty_btn_day_selector);
        buttonView.setTextColor(getResources().getColor(ResourceIds.ColorRes.comment_pic_c10));
    }

    public void applyFeedTheme() {
        setBackgroundColor(getResources().getColor(ResourceIds.ColorRes.color_f8f9fb));
        imageView.setImageResource(ResourceIds.DrawableRes.comment_empty_feed);
        descView.setTextColor(getResources().getColor(ResourceIds.ColorRes.color_666666));
        buttonView.setBackgroundResource(ResourceIds.DrawableRes.comment_empty_btn_feed_day_selector);
        buttonView.setTextColor(getResources().getColor(ResourceIds.ColorRes.color_333333));
    }

    public void applyNightTheme() {
        setBackgroundColor(getResources().getColor(ResourceIds.ColorRes.common_bg_night));
        imageView.setImageResource(ResourceIds.DrawableRes.comment_empty_night);
        descView.setTextColor(getResources().getColor(ResourceIds.ColorRes.color_494949));
        buttonView.setBackgroundResource(ResourceIds.DrawableRes.comment_empty_btn_night_selector);
        buttonView.setTextColor(getResources().getColor(ResourceIds.ColorRes.comment_pic_c10_night));
    }

    /**
     * Type 1 has no night palette of its own and reuses the type 0 night one.
     */
    public void applyFallbackTheme() {
        applyNightTheme();
    }

    /**
     * Replaces any earlier listener. Passing null stops taps from being forwarded.
     */
    public void setCommentClickListener(CommentClickListener listener) {
        this.clickListener = listener;
    }
}
