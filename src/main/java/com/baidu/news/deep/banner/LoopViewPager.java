/*
 * Turns the support ViewPager into a banner carousel that advances one page at a time on a timer
 * and builds banner pages from news items. A Handler bound to the constructing thread's looper
 * carries a single message kind, what 0. Each tick calls scrollOnce and then posts itself again
 * after scrollIntervalMs, so one pending message at a time drives the loop. Touch down or move
 * drops the pending tick, and a release or cancel posts it again while autoScrolling is set. Page
 * turns animate over a fixed 1000 ms because initialize swaps ViewPager's private scroller by
 * reflection.
 */
package com.baidu.news.deep.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.game.GameManager;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.model.News;
import com.baidu.news.image.placeholder.PlaceHolderDrawable;
import com.baidu.news.player.ReaderSettingsProvider;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.reflect.Field;
import java.util.List;

public class LoopViewPager extends ViewPager {

    /**
     * Set by startAutoScroll and cleared by stopAutoScroll; onTouchEvent reads it to decide
     * whether a finger release resumes the timer.
     */
    private boolean autoScrolling;
    /**
     * Delay between ticks in ms; startAutoScroll replaces it, and each tick and each touch release
     * reuses it.
     */
    private long scrollIntervalMs = 5000;

    /**
     * Created in initialize, which both constructors call, so it is non-null before any public
     * method can run.
     */
    private Handler autoScrollHandler;

    public LoopViewPager(Context context) {
        super(context);
        initialize();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * False when no adapter is set or it reports 0 or 1 pages; with LooperPagerAdapter any real
     * count above 1 reports Integer.MAX_VALUE, so this is true.
     */
    private boolean hasMultiplePages() {
        PagerAdapter adpater = getAdapter();
        return adpater != null ? adpater.getCount() > 1 : false;
    }

    /**
     * Marks scrolling active, stores the interval and queues the first tick after that delay;
     * calling it again replaces the pending tick instead of adding a second one, because
     * scheduleAutoScroll clears first.
     */
    public void startAutoScroll(int delayTimeInMills) {
        autoScrolling = true;
        scrollIntervalMs = delayTimeInMills;
        scheduleAutoScroll(delayTimeInMills);
    }

    /**
     * Reports only whether the timer has been started, not whether the adapter wraps pages.
     */
    public boolean isLoop() {
        return autoScrolling;
    }

    /**
     * A later touch release posts no new tick, because onTouchEvent checks autoScrolling.
     */
    public void stopAutoScroll() {
        autoScrolling = false;
        autoScrollHandler.removeMessages(0);
    }

    private void scheduleAutoScroll(long delayTimeInMills) {
        // Removing before sending keeps at most one pending tick, so repeated calls never make the
        // carousel run faster.
        autoScrollHandler.removeMessages(0);
        autoScrollHandler.sendEmptyMessageDelayed(0, delayTimeInMills);
    }

    /**
     * No wrap happens here: the index simply rises by one, e.g. 3 to 4, so looping depends on the
     * adapter reporting a large count; ViewPager clamps the index, so with a plain adapter the
     * pager stays on its last page.
     */
    public void scrollOnce() {
        if (hasMultiplePages()) {
            int currentItem = getCurrentItem();
            currentItem++;
            setCurrentItem(currentItem, true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Masked action so secondary-pointer events arrive as ACTION_POINTER_DOWN and similar,
        // without the pointer index bits.
        int action = MotionEventCompat.getActionMasked(ev);

        switch (action) {
        // 暂停滚动
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
        case MotionEvent.ACTION_MOVE:
            // The pending tick is dropped while a finger is down, so the carousel never jumps
            // during a drag.
            autoScrollHandler.removeMessages(0);
            break;

        // 继续滚动
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // The full interval restarts from the release, only while auto scroll is started.
            autoScrollHandler.removeMessages(0);
            if (autoScrolling) {
                autoScrollHandler.sendEmptyMessageDelayed(0, scrollIntervalMs);
            }
            break;

        default:
            break;
        }

        // The event is always passed on, so normal drag paging still works; the timer logic only
        // observes it.
        return super.onTouchEvent(ev);
    }

    /**
     * Shared setup for both constructors. It installs the fixed-speed scroller and builds the tick
     * handler before any auto-scroll call can use it.
     */
    private void initialize() {
        // 设置动画切换速度
        FixedSpeedScroller fixedSpeedScroller = new FixedSpeedScroller(getContext());
        fixedSpeedScroller.replaceScroller(this);

        // 滚动的消息
        autoScrollHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                case 0:
                    scrollOnce();
                    scheduleAutoScroll(scrollIntervalMs);
                    break;

                default:
                    break;
                }
                return false;
            }
        });
    }

    /**
     * Recolours the existing children for the current day or night mode: background through
     * setNoPicViewMode, title colour from titleDayColor, and the theme filter on any image view.
     */
    public void setupViewMode(int titleDayColor, int sourceDayColor,
            int timeDayColor, int freeDayColor) {
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            View view = getChildAt(i);
            setNoPicViewMode(view);

            TextView title = (TextView) view.findViewById(R.id.title);
            if (title != null) {
                title.setTextColor(getResources().getColor(titleDayColor));
            }
            SimpleDraweeView icon = (SimpleDraweeView) view.findViewById(R.id.image);
            if (icon != null){
                GameManager.getInstance().applyThemeFilter(icon);
            }
        }
    }

    /**
     * Replaces the content of each existing child with a freshly inflated banner for data.get(i),
     * pairing children with data by index. Each child must be a ViewGroup, and data needs at least
     * getChildCount() entries. The layout is chosen on every call from BannerConfig.isNoPicMode.
     */
    public void setupDisplayMode(List<News> data , int titleDayColor, int sourceDayColor,
            int timeDayColor, int freeDayColor, BannerConfig.BannerClickListener listener) {
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            ViewGroup view = (ViewGroup) getChildAt(i);
            view.removeAllViews();
            News n = data.get(i);
            if (BannerConfig.isNoPicMode()) {
                view.addView(initNoPicBanner(n, titleDayColor, sourceDayColor,
                        timeDayColor, freeDayColor, listener));
            } else {
                view.addView(initHasPicBanner(n, titleDayColor, sourceDayColor,
                        timeDayColor, freeDayColor, listener));
            }
        }
    }

    /**
     * Inflates the image layout, binds title, background and click, and then loads only the first
     * image URL with a placeholder for the current reader view mode. With an empty image list, no
     * load and no theme filter are applied.
     */
    public View initHasPicBanner(final News news, int titleColor, int infoColor,
            int tagColor, int tagBackground, final BannerConfig.BannerClickListener listener) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_banner, null);
        bindBannerViews(view, news, titleColor, infoColor, tagColor, tagBackground, listener,
                false);

        SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.image);
        Context context = NewsApplication.getContext();
        if (news != null && !news.images.isEmpty()) {
            FrescoImageLoader.getInstance(context).displayImage(news.images.get(0).url, image,
                    new PlaceHolderDrawable(context, ReaderSettingsProvider.getInstance().getViewMode()));

            GameManager.getInstance().applyThemeFilter(image);
        }

        return view;
    }

    /**
     * Uses the same binding as the image layout but with isNoPic true, so the gradient background
     * is skipped and a read story gets the read title colour.
     */
    public View initNoPicBanner(final News news, int titleColor, int infoColor,
            int tagColor, int tagBackground, final BannerConfig.BannerClickListener listener) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_banner_nopic, null);
        bindBannerViews(view, news, titleColor, infoColor, tagColor, tagBackground, listener, true);

        return view;
    }

    /**
     * Paints the whole child with the common day or night background chosen by
     * BannerConfig.isDayMode; a null view is ignored.
     */
    private void setNoPicViewMode(View view) {
        if (view != null) {
            int bgColor = BannerConfig.isDayMode() ? R.color.common_bg
                    : R.color.common_bg_night;
            view.setBackgroundColor(getResources().getColor(bgColor));
        }
    }

    /**
     * Shared binder for both layouts. news must be non-null because its title is read first. For
     * text-only banners, a story with hasRead set takes the read colour for the current mode;
     * every other case uses titleColor.
     */
    private void bindBannerViews(View view, final News news, int titleColor, int infoColor,
            int tagColor, int tagBackground, final BannerConfig.BannerClickListener listener,
            boolean isNoPic) {
        TextView titleView = (TextView) view.findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(news.title);
        }

        if (!isNoPic) {
            boolean isDayMode = BannerConfig.isDayMode();
            // The image layout is expected to contain content_rl, since the lookup result is used
            // without a null check.
            view.findViewById(R.id.content_rl).setBackgroundResource(
                    isDayMode ? R.drawable.deep_gradient_selector
                            : R.drawable.deep_gradient_selector_night);
        }

        if (isNoPic && news.hasRead) {
            int dayColor = R.color.info_list_title_read_color_night;
            if (BannerConfig.isDayMode()) {
                dayColor = R.color.info_list_title_read_color;
            }
            if (titleView != null)
                titleView.setTextColor(ResourceUtil.getColor(dayColor));

        } else {
            if (titleView != null)
                titleView.setTextColor(getResources().getColor(titleColor));
        }

        // The click always reports the story bound when the view was built; with a null listener,
        // clicks do nothing.
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBannerClick(news);
                }
            }
        });
    }

    /**
     * Scroller whose animations always last 1000 ms, whatever duration ViewPager passes, so swipes
     * and timed page turns move at the same speed.
     */
    class FixedSpeedScroller extends Scroller {

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, 1000);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, 1000);
        }

        /**
         * Writes this scroller into ViewPager's private mScroller field; if the field cannot be
         * found or set, the exception is caught and ignored and the stock scroller stays in place.
         */
        public void replaceScroller(ViewPager viewPager) {
            Field interPolatorField;
            try {
                interPolatorField = ViewPager.class.getDeclaredField("mScroller");
                interPolatorField.setAccessible(true);
                interPolatorField.set(viewPager, this);
            } catch (Exception e) {

            }
        }
    }

}
