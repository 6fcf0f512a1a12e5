/*
 * Shows a full-area empty-state message, with its text chosen from a small table of status codes.
 * Its colours come from a light or night palette, each in a picture-background or plain variant.
 * LoadDataLayout drives it: applyTheme sets the colours, and showStatus or showWithTheme set the
 * message and the visibility in one step. A tap on the inner root goes to whichever click listener
 * was set last.
 */
package com.baidu.common.ui.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.news.account.ResourceIds;
import com.baidu.common.ui.ThemeMode;

public class CommonEmptyView extends RelativeLayout {
    private ViewGroup rootView;
    /**
     * Public so callers can reach the inner root directly. It is the view that receives the click
     * listeners and background colours.
     */
    public RelativeLayout rootLayout;
    private TextView messageView = null;
    private boolean pictureBackground;
    private int status; //当前页面状态

    public CommonEmptyView(Context context) {
        super(context);
        initViews();
    }

    public CommonEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommonEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        Context context = getContext();
        LayoutInflater factory = (LayoutInflater) (context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // With attachToRoot true, the inflater returns this view itself, so rootView is this
        // layout and the inflated content becomes its child.
        rootView = (ViewGroup) factory.inflate(
                ResourceIds.LayoutRes.common_empty, this, true);
        rootLayout = (RelativeLayout) rootView
                .findViewById(ResourceIds.IdRes.common_empty_root);
        messageView = (TextView) rootView
                .findViewById(ResourceIds.IdRes.empty_text_view);
        // Default message until a recognised status replaces it.
        messageView.setText(ResourceIds.StringRes.page_no_content);
    }

    public void setScreenClickListener(OnClickListener listener) {
        rootLayout.setOnClickListener(listener);
    }

    /**
     * Four colour pairs: light or night, each with a picture or plain variant. Example: LIGHT with
     * pictureBackground false uses common_bg behind and color_ffbbbbbb for the text.
     */
    public void applyTheme(ThemeMode mode, boolean pictureBackground) {
        this.pictureBackground = pictureBackground;
        if (mode == ThemeMode.LIGHT) {
            rootLayout
                    .setBackgroundColor(pictureBackground ? getResources()
                            .getColor(ResourceIds.ColorRes.common_pic_bg)
                            : getResources().getColor(ResourceIds.ColorRes.common_bg));
            messageView.setTextColor(pictureBackground ? getResources()
                    .getColor(ResourceIds.ColorRes.common_pic_txt_color)
                    : getResources().getColor(ResourceIds.ColorRes.color_ffbbbbbb));

        } else { // night mode
            rootLayout
                    .setBackgroundColor(pictureBackground ? getResources()
                            .getColor(ResourceIds.ColorRes.common_pic_bg_night)
                            : getResources().getColor(
                            ResourceIds.ColorRes.common_bg_night));
            messageView
                    .setTextColor(pictureBackground ? getResources()
                            .getColor(ResourceIds.ColorRes.common_pic_txt_color_night)
                            : getResources().getColor(
                            ResourceIds.ColorRes.common_txt_color_night));
        }
    }

    public void setViewMode(ThemeMode mode) {
        applyTheme(mode, false);
    }

    /**
     * Passes no theme mode, since the message lookup does not use it.
     */
    public void showStatus(int visibility, int status) {
        showWithTheme(visibility, null, status);
    }

    /**
     * The message is set before the visibility changes, so the text is already current when the
     * view appears.
     */
    public void showWithTheme(int visibility, ThemeMode mode, int status) {
        this.status = status;
        setMessageForStatus(mode, status);
        this.setVisibility(visibility);
    }

    /**
     * Only codes 12, 15, 16 and 18 have a message. Any other code leaves the previous text in
     * place.
     */
    private void setMessageForStatus(ThemeMode mode, int status) {
        switch (status) {
            case 12:
                messageView.setText(ResourceIds.StringRes.page_no_content);
                break;
            case 18:
                messageView.setText(ResourceIds.StringRes.common_view_no_city);
                break;
            case 15:
                messageView.setText(ResourceIds.StringRes.page_not_exist);
                break;
            case 16:
                messageView.setText(ResourceIds.StringRes.common_view_no_search_result);
                break;
        }
    }

    public void setBtnVisible(boolean visible) {
    }

    /** The empty view has no button of its own: a tap on it does the button's work. */
    public void setEmptyBtnClickListener(OnClickListener listener) {
        // Shares rootLayout with setScreenClickListener, so whichever of the two runs last decides
        // what a tap does.
        rootLayout.setOnClickListener(listener);
    }
}
