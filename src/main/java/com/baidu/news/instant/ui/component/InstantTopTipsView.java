/*
 * Top floating tip that shows a TimingData item with a type label, title, animated icon and close
 * button. showTips checks the data, cancels any running set, and binds the text via bindTips. It
 * then slides the view down from one height above while fading alpha from 0 to tipsAlpha.
 * InstantTopTipsShowListener starts the icon and posts hideRunnable. hideTips, reached from that
 * runnable or the close button, slides the view up, and InstantTopTipsHideListener resets it.
 * handler, hideRunnable, animatorSet and tipsAlpha are package-private, shared with those listener
 * classes.
 */
package com.baidu.news.instant.ui.component;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.instant.model.TimingData;
import com.baidu.news.model.News;

/**
 * 后台定时播报View(顶部悬浮)
 *
 */
public class InstantTopTipsView extends RelativeLayout implements View.OnClickListener {
    private ImageView closeButton;
    private ImageView iconView;
    private TextView typeView;
    private ImageView divView;
    private TextView titleView;
    private View contentView;

    private News news;
    private TipsClickListener tipsClickListener;

    /**
     * One instance per view, created in every constructor before initViews, so removeCallbacks in
     * bindTips cancels exactly the hide that was posted.
     */
    Runnable hideRunnable;
    Handler handler;
    AnimatorSet animatorSet;
    /**
     * Resting opacity, a resource percentage divided by 100; 90 gives 0.9f. Show animations fade
     * to it, and the listeners restore it.
     */
    float tipsAlpha;

    private StatsReporter statsManager;
    /**
     * Fallback animation height, in pixels, for when the view has not been measured.
     */
    private int tipsHeight;

    public InstantTopTipsView(Context context) {
        super(context);
        hideRunnable = new InstantTopTipsHideRunnable(this);
        initViews(context);
    }

    public InstantTopTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideRunnable = new InstantTopTipsHideRunnable(this);
        initViews(context);
    }

    public InstantTopTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hideRunnable = new InstantTopTipsHideRunnable(this);
        initViews(context);
    }

    private void initViews(Context context) {
        tipsAlpha = getResources().getInteger(R.integer.instant_tips_alpha_percent) / 100.0f;
        setAlpha(tipsAlpha);
        handler = new Handler();
        tipsHeight = getResources().getDimensionPixelOffset(R.dimen.instant_feed_top_tips_height);
        LayoutInflater.from(context).inflate(R.layout.view_instant_top_tips, this);
        contentView = findViewById(R.id.view_instant_top_tips);
        closeButton = (ImageView) findViewById(R.id.view_instant_top_tips_close);
        iconView = (ImageView) findViewById(R.id.iv_instant_top_icon);
        typeView = (TextView) findViewById(R.id.view_instant_top_tips_type);
        divView = (ImageView) findViewById(R.id.view_instant_top_tips_div);
        titleView = (TextView) findViewById(R.id.view_instant_top_tips_title);

        // One listener serves both the close button and the whole view; onClick tells them apart
        // by reference.
        closeButton.setOnClickListener(this);
        setOnClickListener(this);
        statsManager = StatsManager.getInstance();
    }

    public void setViewMode(final ThemeMode viewMode) {
        // A null mode is treated as day theme. Icons are frame-animation drawables, which
        // start/stopIconAnimation cast to AnimationDrawable.
        ThemeMode mode = viewMode == null ? ThemeMode.LIGHT : viewMode;
        if (mode == ThemeMode.LIGHT) {
            contentView.setBackgroundColor(getResources().getColor(R.color.color_faf4f4f4));
            closeButton.setImageResource(R.drawable.day_instant_tips_close_icon);
            typeView.setTextColor(getResources().getColor(R.color.color_ff313138));
            titleView.setTextColor(getResources().getColor(R.color.color_ff313138));
            iconView.setImageResource(R.drawable.instant_top_tips_frame_anim);
        } else {
            contentView.setBackgroundColor(getResources().getColor(R.color.night_big_event_bg));
            closeButton.setImageResource(R.drawable.night_instant_tips_close_icon);
            typeView.setTextColor(getResources().getColor(R.color.night_feed_title_color));
            titleView.setTextColor(getResources().getColor(R.color.night_feed_title_color));
            iconView.setImageResource(R.drawable.night_instant_top_tips_frame_anim);
        }
    }

    @Override
    public void onClick(View view) {
        // Close: animate away, and report the item with the "head" tag only if both a reporter and
        // a bound item exist.
        if (view == closeButton) {
            hideTips();
            if (statsManager != null && news != null) {
                statsManager.report(news.newsId, "head", news.site, news.contentTypeJson(),
                        news.ext);
            }
        } else if (view == this) {
            // Body tap: hands the item to the listener, then hides immediately without animation.
            if (tipsClickListener != null && news != null) {
                tipsClickListener.onTipsClick(news);
            }
            resetTips();
        }
    }

    public void showTips(TimingData data, long hideDelay) {
        // Null data, null news or an empty newsId clears the tip instead of showing it.
        if (data == null || data.news == null || TextUtils.isEmpty(data.news.newsId)) {
            resetTips();
            return;
        }

        // Cancelling runs the old set's listener synchronously; for a show set, that posts
        // hideRunnable, which bindTips then removes.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        // The checks above rule out null data and news, so bindTips returns true on this path.
        boolean visible = bindTips(data);
        if (!visible) {
            return;
        }

        // 开始动画
        animatorSet = getShowAnimator();
        animatorSet.addListener(new InstantTopTipsShowListener(this, hideDelay));
        animatorSet.start();
    }

    final void startIconAnimation() {
        AnimationDrawable animationDrawable = (AnimationDrawable) iconView
                .getDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    private void stopIconAnimation() {
        AnimationDrawable animationDrawable = (AnimationDrawable) iconView
                .getDrawable();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    /**
     * Binds text without animation. It cancels a pending auto-hide and makes the view VISIBLE;
     * null data or news resets the tip and returns false.
     */
    public boolean bindTips(TimingData data) {
        if (data == null || data.news == null) {
            resetTips();
            return false;
        }

        handler.removeCallbacks(hideRunnable);

        news = data.news;
        setVisibility(View.VISIBLE);
        typeView.setText(data.name);
        titleView.setText(data.news.title);
        return true;
    }

    /**
     * Always builds a fresh 200 ms slide-up. Cancelling an existing set runs its listener before
     * the set is replaced.
     */
    public void hideTips() {
        stopIconAnimation();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = getHideAnimator();
        animatorSet.addListener(new InstantTopTipsHideListener(this));
        animatorSet.start();
    }

    /**
     * Clearing news makes later close clicks skip the stats report and body clicks skip the
     * listener.
     */
    final void resetTips() {
        setVisibility(View.GONE);
        news = null;
    }

    private AnimatorSet getShowAnimator() {
        // Uses the measured height when laid out, else tipsHeight; on a first show measured as 0,
        // the view starts exactly tipsHeight above its place.
        int height = getMeasuredHeight() == 0 ? tipsHeight : getMeasuredHeight();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, tipsAlpha);
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(this, "translationY",
                -height, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationAnimator).with(alphaAnimator);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(800);
        return animatorSet;
    }

    private AnimatorSet getHideAnimator() {
        // Slide-up only; alpha is left unchanged, and the interpolator is set on the single
        // animator.
        int height = getMeasuredHeight() == 0 ? tipsHeight : getMeasuredHeight();
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(this, "translationY",
                0, -height);
        translationAnimator.setInterpolator(new AccelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationAnimator);
        animatorSet.setDuration(200);
        return animatorSet;
    }

    /**
     * Returns this so calls can be chained.
     */
    public InstantTopTipsView setTipsClickListener(TipsClickListener tipsClickListener) {
        this.tipsClickListener = tipsClickListener;
        return this;
    }

    public interface TipsClickListener {
        void onTipsClick(News news);
    }
}
