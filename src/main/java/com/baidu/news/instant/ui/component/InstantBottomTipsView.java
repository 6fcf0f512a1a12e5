/*
 * Bottom banner over a list of news items. It shows a type label, the number of items and the
 * first item's title. Tapping the banner hands the first item to the ItemClickListener and then
 * redraws from the same list. The close button reports a stats event for the first item and hides
 * the banner; hiding clears the list in place. Callers drive the scale animations on the count
 * badge and the loading spinner that swaps with the guide icon, and taps are ignored while an
 * animation runs.
 */
package com.baidu.news.instant.ui.component;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.loading.RotaryLine;
import com.baidu.news.R;
import com.baidu.news.model.News;
import com.baidu.news.stats.StatsManager;

import java.util.List;

public class InstantBottomTipsView extends RelativeLayout implements View.OnClickListener {

    private View container;

    private ImageView closeButton;

    private ImageView guideIcon;

    private TextView typeText;

    private TextView countText;

    private TextView titleText;

    private ImageView divider;

    private RotaryLine loadingView;

    /**
     * show and setNewsList store the caller's list by reference, so hide clearing it also empties
     * the caller's list.
     */
    private List<News> newsList;

    /**
     * Zero measurements are skipped, so getViewHeight keeps the last non-zero height.
     */
    private int viewHeight;

    private ItemClickListener itemClickListener;

    /**
     * Replaced by each play*Animation call; onClick checks only the latest set.
     */
    AnimatorSet animatorSet;

    public interface ItemClickListener {

        void onTipsClick(News news);
    }

    public InstantBottomTipsView(Context context) {
        super(context);
        initViews(context);
    }

    public InstantBottomTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public InstantBottomTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_instant_bottom_tips, this);

        container = findViewById(R.id.view_instant_bottom_tips);
        closeButton = (ImageView) findViewById(R.id.view_instant_bottom_tips_close);
        guideIcon = (ImageView) findViewById(R.id.view_instant_bottom_tips_guide);
        typeText = (TextView) findViewById(R.id.view_instant_bottom_tips_type);
        countText = (TextView) findViewById(R.id.view_instant_bottom_tips_count);
        titleText = (TextView) findViewById(R.id.view_instant_bottom_tips_title);
        divider = (ImageView) findViewById(R.id.view_instant_bottom_tips_div);
        loadingView = (RotaryLine) findViewById(R.id.view_instant_bottom_tips_loading);

        // The close button and the whole view both route to onClick, which tells them apart by
        // identity.
        closeButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    public void setViewMode(ThemeMode mode) {
        // A null mode falls back to the day palette.
        ThemeMode viewMode = mode == null ? ThemeMode.LIGHT : mode;
        if (viewMode == ThemeMode.LIGHT) {
            container.setBackgroundColor(getResources().getColor(R.color.color_faf4f4f4));
            closeButton.setImageResource(R.drawable.day_instant_tips_close_icon);
            typeText.setTextColor(getResources().getColor(R.color.color_ff313138));
            countText.setTextColor(getResources().getColor(R.color.color_ffffffff));
            countText.setBackgroundResource(R.drawable.day_instant_bottom_tips_count_bg);
            titleText.setTextColor(getResources().getColor(R.color.color_ff313138));
            guideIcon.setImageResource(R.drawable.day_instant_bottom_tips_icon);
            loadingView.setRotaryLineColor(Color.parseColor("#ff1b87fd"));
        } else {
            container.setBackgroundColor(getResources().getColor(R.color.night_big_event_bg));
            closeButton.setImageResource(R.drawable.night_instant_tips_close_icon);
            typeText.setTextColor(getResources().getColor(R.color.night_feed_title_color));
            countText.setTextColor(getResources().getColor(R.color.color_999999));
            countText.setBackgroundResource(R.drawable.night_instant_bottom_tips_count_bg);
            titleText.setTextColor(getResources().getColor(R.color.night_feed_title_color));
            guideIcon.setImageResource(R.drawable.night_instant_bottom_tips_icon);
            loadingView.setRotaryLineColor(getResources().getColor(R.color.color_32548C));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getMeasuredHeight() != 0) {
            viewHeight = getMeasuredHeight();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            // The stats report needs a first item, but hide runs either way.
            if (hasNews()) {
                News news =newsList.get(0);
                StatsManager.getInstance().report(news.newsId, "foot", news.site, news
                        .contentTypeJson(), news.ext);
            }
            hide();
        } else if (view == this) {
            // A tap with an empty list just hides the banner.
            if (!hasNews()) {
                hide();
                return;
            }
            if (animatorSet != null && animatorSet.isRunning()) {
                return;
            }
            if (itemClickListener != null) {
                itemClickListener.onTipsClick(newsList.get(0));
            }
            // Reads the shared list again after the listener. If the listener removed the first
            // item, the count and title move on to the next one, and an emptied list hides the
            // banner.
            updateContent();
        }
    }

    private boolean hasNews() {
        return newsList != null && !newsList.isEmpty();
    }

    public void hide() {
        if (newsList != null) {
            newsList.clear();
        }
        setVisibility(GONE);
    }

    private void updateContent() {
        if (!hasNews()) {
            hide();
            return;
        }
        News news = newsList.get(0);
        // For example, three items show the count "3" and the first item's title.
        countText.setText( String.valueOf(newsList.size()));
        titleText.setText(news.title);
    }

    public void setNewsList(List<News> list) {
        // A null or empty list is ignored and the current one is kept. Unlike show, this changes
        // neither visibility nor text.
        if (list == null || list.isEmpty()) {
            return;
        }
        newsList = list;
    }

    public void show(String type, List<News> list) {
        // A null or empty list leaves both the text and the visibility unchanged.
        if (list == null || list.isEmpty()) {
            return;
        }
        typeText.setText(type);
        setVisibility(VISIBLE);
        newsList = list;
        updateContent();
    }

    public List<News> getCurrentNewsList() {
        return newsList;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public InstantBottomTipsView setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    /**
     * The count badge grows from 0 to full size over 300 ms, after a 100 ms delay.
     */
    public void playShowAnimation() {
        if (countText == null) {
            return;
        }
        ObjectAnimator animX = ObjectAnimator.ofFloat(countText,
                "scaleX", 0f, 1f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(countText,
                "scaleY", 0f, 1f);
        animatorSet = new AnimatorSet();
        attachAnimatorListener();
        animatorSet.playTogether(animX, animY);
        animatorSet.setDuration(300L);
        animatorSet.setStartDelay(100L);
        animatorSet.start();
    }

    /**
     * The badge shrinks to zero over 100 ms, after a 100 ms delay.
     */
    public void playHideAnimation() {
        if (countText == null) {
            return;
        }
        ObjectAnimator animX = ObjectAnimator.ofFloat(countText,
                "scaleX", 1f, 0f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(countText,
                "scaleY", 1f, 0f);
        animatorSet = new AnimatorSet();
        attachAnimatorListener();
        animatorSet.playTogether(animX, animY);
        animatorSet.setDuration(100L);
        animatorSet.setStartDelay(100L);
        animatorSet.start();
    }

    private void attachAnimatorListener() {
        if (animatorSet != null) {
            // Each new set gets its own InstantBottomTipsHideListener.
            animatorSet.addListener(new InstantBottomTipsHideListener(this));
        }
    }

    public void showLoading() {
        if (loadingView != null) {
            // The spinner and the guide icon share a spot: showing one hides the other.
            guideIcon.setVisibility(GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
        }
    }

    public void hideLoading() {
        // With guideIcon null it returns before stopping the spinner, since the icon could not be
        // shown again.
        if (guideIcon == null) {
            return;
        }
        if (loadingView != null) {
            loadingView.stop();
            loadingView.setVisibility(GONE);
            guideIcon.setVisibility(View.VISIBLE);
        }
    }
}
