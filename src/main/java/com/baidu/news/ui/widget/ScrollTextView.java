/*
 * Shows a news picture's summary and source site inside a vertical scroll view and sizes itself to
 * the text. init inflates both text views into one content group and derives the text width from
 * the screen width. updateHeight measures the wrapped summary: at maxLines lines or more, the view
 * is capped to that many lines and becomes scrollable; otherwise it fits the whole summary plus
 * the site line. While scrolling is enabled, scroll changes are reported to a ScrollListener as
 * top, middle or bottom. setSysBarHeight runs updateHeight once, on its first call.
 */
package com.baidu.news.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.news.R;

public class ScrollTextView extends ScrollView {
    /**
     * Summary line threshold. At this count or more the view scrolls, and its height shows only
     * this many lines.
     */
    private int maxLines = 5;
    private TextView summaryView;
    private TextView siteView;
    private boolean scrollEnable = false;
    private ViewGroup contentView;
    private ScrollListener scrollListener;
    private int textWidth;
    private int screenWidth;
    /**
     * Set by the first setSysBarHeight call, so that updateHeight runs from there only once.
     */
    private boolean layoutDone = false;

    public interface ScrollListener {
        void onReachTop();

        void onReachBottom();

        void onScrolling();

        void onScrollEnableChanged(boolean enabled);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ScrollTextView(Context context) {
        super(context, null);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        this.contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.scroll_textview_layout, null);
        this.summaryView = (TextView) this.contentView.findViewById(R.id.txtPicSummary);
        this.siteView = (TextView) this.contentView.findViewById(R.id.txtPicSite);
        initScreenWidth(context);
        // Text wraps inside the screen width minus 14dp on each side. For example, a 1080 px
        // screen with 14dp at 42 px gives 996 px.
        this.textWidth = this.screenWidth - (context.getResources().getDimensionPixelSize(R.dimen.dimens_14dp) * 2);
        FrameLayout.LayoutParams linearParam = new FrameLayout.LayoutParams(-1, -2);
        addView(this.contentView, linearParam);
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public boolean getScrollEnable() {
        return this.scrollEnable;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        notifyScrollState();
    }

    public void notifyScrollState() {
        if (this.scrollEnable) {
            // Not at the bottom while the visible bottom edge is above the content's end. With
            // height 300 and content 500, scrollY 199 reports scrolling and scrollY 200 reports
            // onReachBottom.
            if (this.contentView == null || getScrollY() + getHeight() < this.contentView.getMeasuredHeight()) {
                int scrollY = getScrollY();
                if (scrollY == 0) {
                    if (this.scrollListener != null) {
                        this.scrollListener.onReachTop();
                        return;
                    }
                    return;
                } else if (this.scrollListener != null) {
                    this.scrollListener.onScrolling();
                    return;
                } else {
                    return;
                }
            } else if (this.scrollListener != null) {
                this.scrollListener.onReachBottom();
            }
        }
    }

    public void setText(String text) {
        this.summaryView.setText(text);
    }

    public TextView getTextView() {
        return this.summaryView;
    }

    public TextView getSiteTextView() {
        return this.siteView;
    }

    public void updateHeight() {
        TextPaint tp = this.summaryView.getPaint();
        // A StaticLayout at textWidth counts the lines the summary would wrap to, whether or not
        // the TextView itself has been laid out.
        int allHeight = new StaticLayout(this.summaryView.getText(), tp, this.textWidth, Layout.Alignment.ALIGN_NORMAL, 0.0f, 0.0f, true).getLineCount();
        if (allHeight >= this.maxLines) {
            this.scrollEnable = true;
            allHeight = measureLines(false, this.summaryView);
            // The scrollable case adds only the top padding, so the last visible line sits against
            // the bottom edge.
            allHeight += this.summaryView.getPaddingTop();
        } else {
            this.scrollEnable = false;
            allHeight = measureLines(false, this.summaryView) + (this.summaryView.getPaddingTop() + this.summaryView.getPaddingBottom());
            // 8 is View.GONE. An INVISIBLE site view still takes up space.
            if (this.siteView.getVisibility() != 8) {
                allHeight = (allHeight + measureLines(true, this.siteView)) + (this.siteView.getPaddingTop() + this.siteView.getPaddingBottom());
            }
        }
        allHeight += getPaddingTop() + getPaddingBottom();
        // The cast assumes the parent is a RelativeLayout and that the view already has layout
        // params.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.height = allHeight;
        setLayoutParams(layoutParams);
        if (this.scrollListener != null) {
            this.scrollListener.onScrollEnableChanged(this.scrollEnable);
        }
    }

    private int measureLines(boolean isSiteTextView, TextView textView) {
        if (textView == null) {
            return 0;
        }
        int temp;
        // getLineCount comes from the TextView's own layout, so this yields 0 until that view has
        // been laid out.
        int lineCount = textView.getLineCount();
        if (!isSiteTextView) {
            lineCount = Math.min(textView.getLineCount(), this.maxLines);
        }
        int allHeight = 0;
        // Heights are summed line by line from their bounds, so lines of different heights are
        // counted exactly.
        for (int i = 0; i < lineCount; i++) {
            Rect bounds = new Rect();
            textView.getLineBounds(i, bounds);
            temp = bounds.bottom - bounds.top;
            allHeight += temp;
        }
        return allHeight;
    }

    public void setSysBarHeight(int height) {
        // The height argument is not read. Only the first call triggers a resize, and later calls
        // do nothing.
        if (!this.layoutDone) {
            this.layoutDone = true;
            updateHeight();
        }
    }

    private void initScreenWidth(Context context) {
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public void setNightBackground() {
        setBackgroundColor(getResources().getColor(R.color.night_detail_pic_c4));
    }

    public void setDayBackground() {
        setBackgroundColor(getResources().getColor(R.color.day_detail_pic_c4));
    }
}
