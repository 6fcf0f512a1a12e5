/*
 * Shows a row of dot ImageViews that tracks the selected page of a looping ViewPager. setViewPager
 * registers this view as the pager's page-change listener, stores the real page count and rebuilds
 * one dot per page. Each onPageSelected then reduces the pager position modulo that count and
 * lights the matching dot. Drawable ids and bottom padding come from BannerConfig's day and
 * no-picture modes, and setViewMode reapplies them and redraws the dots.
 */
package com.baidu.news.deep.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.common.ResourceUtil;
import com.baidu.news.R;

public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager pager;
    /**
     * dotCount is the real page count, not the adapter's count; currentPosition is the real index
     * of the lit dot; dotMargin is the right margin after each dot and also the row's left
     * padding.
     */
    private int dotCount,currentPosition,dotMargin;
    private int activeDotResId;
    private int normalDotResId;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotMargin = ResourceUtil.getDimenOffset(R.dimen.dimens_6dp);
        init();
    }

    public ViewPagerIndicator(Context context) {
        super(context);
        dotMargin = ResourceUtil.getDimenOffset(R.dimen.dimens_6dp);
        init();
    }

    
    private void init() {
        setOrientation(HORIZONTAL);
        updateDotDrawables();
    }
    
    /**
     * Picks the active and normal drawables and refreshes the padding, but leaves existing dots
     * untouched, so a visible change also needs rebuildDots, as setViewMode does.
     */
    private void updateDotDrawables() {
        boolean isDay = BannerConfig.isDayMode();
        if (BannerConfig.isNoPicMode()) {
            activeDotResId = isDay ? R.drawable.day_no_pic_banner_indicator_select : R.drawable.night_no_pic_banner_indicator_default;
            normalDotResId = isDay ? R.drawable.day_no_pic_banner_indicator_default : R.drawable.night_no_pic_banner_indicator_select;
        } else {
            activeDotResId = isDay ? R.drawable.day_banner_indicator_select : R.drawable.night_banner_indicator_default;
            normalDotResId = isDay ? R.drawable.day_banner_indicator_default : R.drawable.night_banner_indicator_select;
        }
        setIndicatorPadding();
    }
    
    public void setViewMode() {
        updateDotDrawables();
        rebuildDots();
    }

    /**
     * 设置ViewPager对象
     * @param viewPager
     */
    public void setViewPager(ViewPager viewPager, int count) {
        // Detaches from any previous pager before the argument checks run, so even a rejected call
        // leaves the old pager detached.
        if (pager != null) {
            pager.setOnPageChangeListener(null);
        }
        if (viewPager == null) {
            throw new IllegalArgumentException("viewpager can not be null .");
        }
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.dotCount = count;
        pager = viewPager;
        pager.setOnPageChangeListener(this);
        // Set to a value no dot index reaches, so rebuildDots lights no dot; onPageSelected(0)
        // right after lights the first one.
        currentPosition = Integer.MAX_VALUE/2;
        rebuildDots();
        // Lights the first dot without asking the pager for its current item.
        onPageSelected(0);
    }
   
    public void setDotMargin(int margin){
    	// Takes effect only on the next rebuildDots or setIndicatorPadding call.
    	dotMargin = margin;
    }

    /**
     * 设置导航圆点Drawable的资源Id
     * @param activeDotId
     * @param inactiveDotId
     */
    public void setDotResId(int activeDotId, int inactiveDotId) {
        // Overrides the mode-based drawables until the next updateDotDrawables; existing dots keep
        // their images until they are rebuilt or reselected.
        activeDotResId = activeDotId;
        normalDotResId = inactiveDotId;
    }

    /**
     * 重建导航栏圆点
     */
    private void rebuildDots() {
        // Clearing first stops repeated calls from stacking duplicate dots; with dotCount 0 or 1
        // the row stays empty.
        this.removeAllViews();
        if (dotCount > 1) {
            ImageView dot;
            for (int i = 0; i < dotCount; i++) {
            	dot = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.rightMargin = dotMargin;
                dot.setScaleType(ImageView.ScaleType.FIT_XY);
                if (i == currentPosition) {
                    dot.setImageResource(activeDotResId);
                } else {
                    dot.setImageResource(normalDotResId);
                }
                dot.setLayoutParams(params);
                addView(dot);
            }
            setIndicatorPadding();
        }
    }
    
    public void setIndicatorPadding() {
        boolean isNoImageAd = BannerConfig.isNoPicMode();
        int paddingBottomRes = R.dimen.dimens_10dp;
        if (isNoImageAd) {
            paddingBottomRes = R.dimen.dimens_18dp;
        }
        // Bottom padding is larger for no-picture banners; the left padding equals each dot's
        // right margin, so the row has even spacing at both ends.
        setPadding(dotMargin, 0, 0, ResourceUtil.getDimenOffset(paddingBottomRes));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Maps the raw pager index to a dot, e.g. position 1000000004 with 5 dots lights dot 4.
        int realPosition = dotCount > 1 ? position % dotCount : 0;
        ImageView dot;
        if (dotCount > 1) {
            for (int i = 0; i < dotCount; i++) {
                // A missing child is skipped by the null checks below instead of failing.
                dot = (ImageView) getChildAt(i);
                currentPosition = realPosition;
                if (i == realPosition) {
                    if(dot != null) {
                    	dot.setImageResource(activeDotResId);
                    }
                } else {
                	if(dot != null) {
                		dot.setImageResource(normalDotResId);
                	}
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
