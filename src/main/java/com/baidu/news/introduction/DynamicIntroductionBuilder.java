/*
 * Builds a swipeable guide screen: a ViewPager of three inflated image pages with a row of
 * indicator dots. createView inflates the root layout, takes the listener from the first data item
 * and calls setupPages. setupPages builds each page, installs a PageListAdapter and a
 * PageChangeHandler, then adds the dots. Button taps go through NextButtonClickHandler to the
 * listener, and page changes come back into selectDot. The pages list is shared with the adapter
 * and emptied by release.
 */
package com.baidu.news.introduction;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.common.LogUtil;
import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DynamicIntroductionBuilder extends IntroductionBuilder {
    private static int[] viewIds = {R.id.introduction_decorator, R.id.introduction_skip_btn};
    /**
     * One row per page. Only the first column, the main image, is read when pages are built, and
     * the number of rows sets how many pages and dots there are.
     */
    private static int[][] pageImages = {
            {R.drawable.start_guide_main_img_one, 0}, {R.drawable.start_guide_main_img_two, 0},
            {R.drawable.start_guide_main_img_three, R.drawable.start_guide_btn_start_img}
    };

    private View rootView;
    private ViewPager viewPager;
    private ViewGroup dotsLayout;
    private List<ViewGroup> pages;
    private PagerAdapter pagerAdapter;
    private boolean showDots = true;
    /**
     * Package-visible so NextButtonClickHandler can read it at tap time; it stays null when no
     * data was given.
     */
    IntroductionListener listener;

    private void bindListener() {
        // Casts the first data element to IntroductionListener. IntroductionManager fills data
        // from the extras passed to init, so the first extra must be a listener or this cast
        // throws ClassCastException.
        if (data.size() > 0) {
            this.listener = (IntroductionListener) data.get(0);
        }
    }

    @Override
    View createView() {
        if(inflater != null) {
            bindListener();
            rootView = inflater.inflate(R.layout.introduction, container, false);

            viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
            dotsLayout = (ViewGroup) rootView.findViewById(R.id.dots_layout);

            if(!showDots) {
                dotsLayout.setVisibility(View.GONE);
            }
        }

        setupPages();
        return rootView;
    }

    /**
     * Only logs when a required field is null. It neither returns early nor throws, so setupPages
     * carries on regardless.
     */
    private void checkPreconditions() {
        if (dotsLayout != null && inflater != null && context != null) {
            return;
        }
        LogUtil.logLong("IntroductionDynamicBuilder", "preCheck failed please check param is null or not");
    }

    private void setupPages() {
        checkPreconditions();
        pages = new ArrayList<ViewGroup>();

        int screenW = AppUtils.getScreenWidth(context);
        // The height is twice the width; for example, a 1080-pixel-wide screen gives 2160.
        int screenH = 1650 * screenW / 825;

        for (int i = 0; i < pageImages.length; i++) {
            ViewGroup page = (ViewGroup) inflater.inflate(R.layout.introduction_page, null, false);

            ImageView decorator = (ImageView) page.findViewById(R.id.introduction_decorator);
            int imageRes = pageImages[i][0];
            decorator.setImageResource(imageRes);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenW, screenH);
            // Centres the image vertically inside the page's RelativeLayout.
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            decorator.setLayoutParams(layoutParams);

            ImageView nextButton = (ImageView) page.findViewById(R.id.introduction_skip_btn);
            // Only the last page's button is forced visible, and earlier pages keep whatever
            // visibility the page layout gives it. Every page's button still gets the same image
            // and click handler.
            if(i == pageImages.length - 1) {
                nextButton.setVisibility(View.VISIBLE);
            }

            nextButton.setImageResource(R.drawable.start_guide_btn_start_img);
            nextButton.setOnClickListener(new NextButtonClickHandler(this));

            pages.add(page);
        }

        int size = pages.size();

        // With the three fixed pages this is always true; a single page would leave the dots
        // layout at the visibility its layout defines.
        if(size > 1) {
            dotsLayout.setVisibility(View.VISIBLE);
        }

        pagerAdapter = new PageListAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeHandler(this));

        setupDots(size);
    }

    /**
     * Adds one unselected dot per page, then highlights the first to match the pager's first page.
     */
    private void setupDots(int size) {
        Context c = dotsLayout.getContext();
        int margin = c.getResources().getDimensionPixelOffset(R.dimen.introduction_dot_default_margin);

        for (int i = 0; i < size; i++) {
            ImageView dot = new ImageView(dotsLayout.getContext());
            dot.setImageResource(R.drawable.start_guide_dot_unselected);

            // The dot is added before its layout params are read because addView supplies the
            // parent's default params. The cast that follows assumes the dots container is a
            // LinearLayout.
            dotsLayout.addView(dot);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dot.getLayoutParams();
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
        }

        selectDot(0);
    }

    /**
     * Called by PageChangeHandler on each page change. A position at or past the page count is
     * ignored; otherwise exactly one dot shows the selected image. Dot i is taken to be child i of
     * the dots layout.
     */
    final void selectDot(int position) {
        if (position >= pages.size())
            return;

        for (int i = 0; i < pages.size(); i++) {
            ImageView dot = (ImageView) dotsLayout.getChildAt(i);
            if (i == position) {
                dot.setImageResource(R.drawable.start_guide_dot_selected);
            } else {
                dot.setImageResource(R.drawable.start_guide_dot_unselected);
            }
        }
    }

    @Override
    public void release() {
        // Clears the same list the PageListAdapter holds, so the adapter's count drops to 0 after
        // release.
        if (pages != null) {
            pages.clear();
        }
    }
}
