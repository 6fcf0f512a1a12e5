/*
 * Footer view for a paged search list that shows one of three states: load more, loading with an
 * animated progress indicator, or no more results. It inflates a shared list-footer layout into
 * itself and looks up its child views once in initView, so every public method depends on a
 * constructor having run. setStatus changes the label and progress visibility and also stores the
 * state as the inner footer view's tag, so code holding that view can read the state back.
 * setupViewMode recolors the text, background and animation for light or dark themes, and
 * setOnLoadMoreRefreshClick attaches the click handler to that same inner view.
 */
package com.baidu.news.attention.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.ui.widget.RefreshAnimations;

public class SearchAttentionPageFooter extends RelativeLayout {

    //SearchPageFooterStatus
    public static final int FOOTER_STATE_LOAD_MORE = 1;

    /**
     * Status codes passed to setStatus; any value other than FOOTER_STATE_LOAD_DONE or
     * FOOTER_STATE_LOADING falls back to the load-more state.
     */
    public static final int FOOTER_STATE_LOAD_DONE = 2;

    public static final int FOOTER_STATE_LOADING = 3;

    private View footerView;

    private TextView footerText;

    private LottieAnimationView progressBar;

    private ThemeMode viewMode = ThemeMode.LIGHT;

    private OnClickListener loadMoreListener;

    public SearchAttentionPageFooter(Context context) {
        super(context);
        initView(context);
    }

    public SearchAttentionPageFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchAttentionPageFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.new_list_footer, this);
        footerView = findViewById(R.id.newsListFooter);
        // Resource id 0 clears the inner view's background, so the themed selector that
        // setupViewMode puts on this container is the one that shows.
        footerView.setBackgroundResource(0); // 设置没有背景
        footerText = (TextView) footerView.findViewById(R.id.footer_text);
        progressBar = (LottieAnimationView) footerView.findViewById(R.id.footer_progress_bar);
    }

    public void setStatus(int status) {
        if (status == FOOTER_STATE_LOADING) {
            // The tag records the state on the same inner view that receives the click listener,
            // so whoever holds that view can read the current state back.
            footerView.setTag(FOOTER_STATE_LOADING);
            footerText.setText(R.string.pull_up_loading);
            progressBar.setVisibility(View.VISIBLE);
            RefreshAnimations.startRefreshAnimation(progressBar);
        } else if (status == FOOTER_STATE_LOAD_DONE) {
            footerView.setTag(FOOTER_STATE_LOAD_DONE);
            footerText.setText(R.string.pull_up_no_more);
            progressBar.setVisibility(View.GONE);
        } else {
            footerView.setTag(FOOTER_STATE_LOAD_MORE);
            footerText.setText(R.string.pull_up_load_more);
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setupViewMode(ThemeMode mode) {
        viewMode = mode;
        // The animation is themed for the mode first, whatever branch is taken below.
        RefreshAnimations.setRefreshAnimation(mode, progressBar);

        if (viewMode == ThemeMode.LIGHT) {
            this.setBackgroundResource(R.drawable.info_news_list_selector);
            footerText.setTextColor( getResources().getColor(R.color.list_footer_text_color));
        } else {
            this.setBackgroundResource(R.drawable.info_news_list_selector_night);
            footerText.setTextColor(getResources().getColor(R.color.night_list_footer_text_color));
        }
    }

    public void setOnLoadMoreRefreshClick(OnClickListener listener) {
        loadMoreListener = listener;
        // The listener goes on the inner footer view rather than on this container.
        footerView.setOnClickListener(loadMoreListener);
    }
}
