/*
 * Overlay that slides a purchase panel up from the bottom of the screen over a fading backdrop,
 * showing a news item's title and price. Construction inflates the layout into the view itself,
 * applies the theme, and parks it hidden: backdrop alpha 0 and the panel pushed down by one screen
 * height. attachToRootView replaces whatever the host container holds with this overlay, fills the
 * texts, re-applies the theme and runs show. Tapping the pay button or the backdrop runs hide,
 * which reverses both 200 ms animations and sets the view GONE when the fade ends; only the pay
 * button also notifies the OnBuyClickListener.
 */
package com.baidu.news.deep.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.NewsApplication;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.util.AppUtils;

public class PayView extends FrameLayout implements View.OnClickListener {
    /**
     * Read each time the theme is applied, to choose between day and night colours.
     */
    private ReaderSettings settings = ReaderSettingsProvider.getInstance();
    private View layout;
    private View moreView;
    private TextView buyTitle;
    private TextView newsTitle;
    private TextView priceTitle;
    private TextView payButton;
    /**
     * The view's own background drawable, captured once after the theme sets a colour. show and
     * hide animate its alpha between 0 and 255 to fade the backdrop without touching the panel.
     */
    private Drawable background;
    private News news;
    private OnBuyClickListener buyListener;

    /**
     * A null item is ignored, leaving the previous item and texts in place. The title is wrapped
     * in 《》 book-title marks, so "Foo" shows as 《Foo》.
     */
    public void setNews(News news) {
        if (null != news) {
            this.news = news;
            newsTitle.setText("《" + news.title + "》");
            priceTitle.setText(AppUtils.formatPrice(news.price));
        }
    }

    public void setOnBuyClick(OnBuyClickListener listener) {
        this.buyListener = listener;
    }

    public PayView(Context context) {
        this(context, null);
    }

    public PayView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
        initHidden();
    }

    /**
     * Sets the same state that hide ends in, so the first show animates in from off-screen. Moving
     * the panel by the full screen height keeps it below the visible area whatever its own height.
     */
    private void initHidden() {
        final int height = AppUtils.getScreenHeight(getContext());
        background.setAlpha(0);
        moreView.setTranslationY(height);
    }

    /**
     * Because initViews inflates with this view as root, layout is this PayView, so the overlay
     * itself is what gets added. removeAllViews first clears the container, including any earlier
     * overlay. MATCH_PARENT lets the backdrop cover the whole container and catch taps.
     */
    public void attachToRootView(ViewGroup rootView, News news) {
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        rootView.removeAllViews();
        rootView.addView(layout, params);

        setNews(news);
        setViewMode();
        show();
    }

    private void initViews() {
        // Inflating with a non-null root attaches the layout's contents to this view and returns
        // this view itself.
        layout = LayoutInflater.from(NewsApplication.getContext()).inflate(R.layout.pay_view, this);
        moreView = layout.findViewById(R.id.more_view_id);

        buyTitle = (TextView) layout.findViewById(R.id.buy_title_tv);
        newsTitle = (TextView) layout.findViewById(R.id.news_title_tv);
        priceTitle = (TextView) layout.findViewById(R.id.price_title_tv);
        payButton = (TextView) layout.findViewById(R.id.pay_tv);

        payButton.setOnClickListener(this);
        // A click listener on the overlay itself makes taps that reach the backdrop dismiss it.
        setOnClickListener(this);

        // Must run before getBackground, because setting a background colour here is what gives
        // the view a drawable for the fade animations to work on.
        setViewMode();
        background = getBackground();
    }

    /**
     * Day colours are used only for ThemeMode.LIGHT; every other mode gets night colours.
     */
    public void setViewMode() {
        if (settings.getViewMode() == ThemeMode.LIGHT) {
            setDayMode();
        } else {
            setNightMode();
        }
    }

    public void setDayMode() {
        this.setBackgroundColor(getResources().getColor(R.color.common_non_pic_mask_bg_day));

        moreView.setBackgroundResource(R.drawable.day_common_menu_non_pic_bg);

        buyTitle.setTextColor(ResourceUtil.getColor(R.color.day_coupon_window_c1));
        newsTitle.setTextColor(ResourceUtil.getColor(R.color.day_coupon_window_c2));
        priceTitle.setTextColor(ResourceUtil.getColor(R.color.day_coupon_window_c1));
        payButton.setTextColor(ResourceUtil.getColor(R.color.day_coupon_window_c6));

        payButton.setBackgroundResource(R.drawable.day_buy_sure_selector);
    }

    public void setNightMode() {
        this.setBackgroundColor(getResources().getColor(R.color.common_non_pic_mask_bg_night));

        moreView.setBackgroundResource(R.drawable.night_common_menu_non_pic_bg);

        buyTitle.setTextColor(ResourceUtil.getColor(R.color.night_coupon_window_c1));
        newsTitle.setTextColor(ResourceUtil.getColor(R.color.night_coupon_window_c2));
        priceTitle.setTextColor(ResourceUtil.getColor(R.color.night_coupon_window_c1));
        payButton.setTextColor(ResourceUtil.getColor(R.color.night_coupon_window_c6));
        payButton.setBackgroundResource(R.drawable.night_buy_sure_selector);
    }

    /**
     * The pay button starts hide first and then calls onBuy if a listener is set. Any other click
     * source, such as the overlay itself, only hides.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_tv:
                hide();
                if (null != buyListener) {
                    buyListener.onBuy();
                }
                break;

            default:
                hide();
                break;
        }
    }

    /**
     * Both animations run together for 200 ms. Visibility turns GONE only in the fade's end
     * callback, so isMenuShow still returns true while the panel slides out.
     */
    public void hide() {
        final int height = AppUtils.getScreenHeight(getContext());

        // do animation
        ObjectAnimator backgroundAnim = ObjectAnimator.ofInt(background, "alpha", 255, 0);
        backgroundAnim.setDuration(200);
        backgroundAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                PayView.this.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        backgroundAnim.start();

        ViewPropertyAnimator moreAnim = moreView.animate();
        moreAnim.setDuration(200);
        moreAnim.translationY(height);
        moreAnim.start();
    }

    /**
     * Made VISIBLE before animating so the fade and slide can be seen. Each run starts the fade
     * from alpha 0 and ends at 255, while the panel slides back to translation 0.
     */
    public void show() {
        setVisibility(View.VISIBLE);

        // do animation
        ObjectAnimator backgroundAnim = ObjectAnimator.ofInt(background, "alpha", 0, 255);

        backgroundAnim.setDuration(200);
        backgroundAnim.start();

        // more animation
        ViewPropertyAnimator moreAnim = moreView.animate();
        moreAnim.setDuration(200);
        moreAnim.translationY(0);
        moreAnim.start();
    }

    /**
     * isShown is true only while this view and all its ancestors are visible and it is attached to
     * a window.
     */
    public boolean isMenuShow() {
        return isShown();
    }

    /**
     * Callback for the pay button; onBuy runs after hide has already started.
     */
    public static interface OnBuyClickListener {
        public void onBuy();
    }
}
