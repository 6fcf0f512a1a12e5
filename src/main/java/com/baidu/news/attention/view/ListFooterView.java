/*
 * Footer row for a list that shows one of three states: loading more with an animated progress
 * indicator, no more data, or tap to load more. It also switches its background and text color
 * between the light and night themes. initView inflates the layout into this view and caches the
 * container, text and progress views, so setStatus, setupViewMode and setOnLoadMoreRefreshClick
 * all depend on the constructor having run first. Each state number is also stored as the
 * container's tag, so code holding the container can read the current state back with getTag.
 */
package com.baidu.news.attention.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.ui.widget.RefreshAnimations;

public class ListFooterView extends RelativeLayout {

    private LottieAnimationView progressBar;

    private TextView textView;

    private View container;

    private OnClickListener loadMoreClickListener;

    private ThemeMode viewMode = ThemeMode.LIGHT;

    public ListFooterView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.new_list_footer, this);
        container = findViewById(R.id.newsListFooter);
        // Clears the inner container's own background so that it does not cover the theme
        // background that setupViewMode sets on this outer view.
        container.setBackgroundResource(0);
        textView = (TextView) container.findViewById(R.id.footer_text);
        progressBar = (LottieAnimationView) container
                .findViewById(R.id.footer_progress_bar);

    }

    /**
     * 设置footer的状态
     */
    public void setStatus(int status) {
        // 3 means loading and 2 means no more data, while any other value, including 1, falls back
        // to load more and is stored as tag 1; for example, setStatus(5) shows the load-more text
        // and tags the container with 1.
        if (status == 3) {
            // 滚动到底部时的加载状态
            container.setTag(3);
            textView.setText(R.string.pull_up_loading);
            progressBar.setVisibility(View.VISIBLE);
            // Only the loading state shows the progress view and starts its animation; the other
            // two states hide it.
            RefreshAnimations.startRefreshAnimation(progressBar);
        } else if (status == 2) {
            // 没有更多数据-最底部
            container.setTag(2);
            textView.setText(R.string.pull_up_no_more);
            progressBar.setVisibility(View.GONE);
        } else {
            // 加载更多
            container.setTag(1);
            textView.setText(R.string.pull_up_load_more);
            progressBar.setVisibility(View.GONE);
        }

    }

    public void setupViewMode(ThemeMode viewMode) {
        this.viewMode = viewMode;

        // The animation theme is applied first; after that, LIGHT gets the day selector and text
        // color, and every other mode gets the night pair.
        RefreshAnimations.setRefreshAnimation(viewMode, progressBar);

        if (viewMode == ThemeMode.LIGHT) {
            setBackgroundResource(R.drawable.info_news_list_selector);
            textView.setTextColor(getResources().getColor(R.color.list_footer_text_color));
        } else {
            setBackgroundResource(R.drawable.info_news_list_selector_night);
            textView.setTextColor(getResources().getColor(
                    R.color.night_list_footer_text_color));
        }
    }

    public void setOnLoadMoreRefreshClick(OnClickListener listener) {
        this.loadMoreClickListener = listener;
        // The listener goes on the inflated inner container rather than on this outer view, so
        // taps on the footer row reach it.
        container.setOnClickListener(listener);
    }

}
