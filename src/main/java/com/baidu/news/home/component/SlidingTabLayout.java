package com.baidu.news.home.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tab titles over a ViewPager: one TextView per page in tabStrip, the selected one in
 * the select colour over an indicator line. A click on a tab pages the pager (TabClickListener);
 * paging scrolls the strip so the selected tab is in view. Without a pager the strip shows the
 * titles it is given and a click selects the tab itself.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface OnTabSelectListener {
        void onTabSelected(int position);

        void onTabReselected(int position);
    }

    final LinearLayout tabStrip;
    ViewPager viewPager;
    int lastPosition;
    OnTabSelectListener tabSelectListener;

    private String[] titles;
    private int currentPosition;
    private int boldPosition = -1;
    private int indicatorColor = 0xFF3C76FF;
    private int textSelectColor = 0xFF3C76FF;
    private int textUnselectColor = 0xFF333333;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int tabPadding;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density + 0.5f);
        tabPadding = (int) (12 * density + 0.5f);
    }

    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, null);
    }

    /**
     * titles, where given, name the tabs; else the adapter's page titles do.
     */
    public void setViewPager(ViewPager viewPager, String[] titles) {
        this.viewPager = viewPager;
        this.titles = titles;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateTabStyles();
                scrollToTab(position);
            }
        });
        notifyDataSetChanged();
    }

    /** Shows the titles as tabs, for a strip that has no pager. */
    public void notifyDataSetChanged(java.util.List<String> titles) {
        this.titles = titles.toArray(new String[titles.size()]);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = titles != null ? titles.length : (adapter != null ? adapter.getCount() : 0);
        for (int i = 0; i < count; i++) {
            CharSequence title = titles != null ? titles[i] : adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new TabClickListener(this));
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        if (viewPager != null) {
            currentPosition = viewPager.getCurrentItem();
        }
        updateTabStyles();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.tabSelectListener = listener;
    }

    /** Shows the title at the position in bold. */
    public void setBoldText(int position) {
        boldPosition = position;
        updateTabStyles();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        updateTabStyles();
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            tab.setTextColor(i == currentPosition ? textSelectColor : unselectedColorOf(i));
            tab.setTypeface(null, i == boldPosition ? Typeface.BOLD : Typeface.NORMAL);
        }
        invalidate();
    }

    private void scrollToTab(int position) {
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    /** Told, as the strip scrolls, whether it is at its start and whether it is at its end. */
    public interface ScrollEndListener {
        void onScrollToStart(boolean atStart);

        void onScrollToEnd(boolean atEnd);
    }

    private ScrollEndListener scrollEndListener;

    public void setScrollToEndListener(ScrollEndListener listener) {
        scrollEndListener = listener;
    }

    /** Brings the tab at the position into view, smoothly or at once. */
    public void scrollToTab(int position, boolean smooth) {
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            int x = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
            if (smooth) {
                smoothScrollTo(x, 0);
            } else {
                scrollTo(x, 0);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollEndListener != null) {
            scrollEndListener.onScrollToStart(l <= 0);
            scrollEndListener.onScrollToEnd(l + getWidth() >= tabStrip.getWidth());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabStrip.getChildAt(currentPosition);
        if (tab != null) {
            indicatorPaint.setColor(indicatorColor);
            int height = getHeight();
            canvas.drawRect(tab.getLeft() + tabPadding, height - indicatorHeight,
                    tab.getRight() - tabPadding, height, indicatorPaint);
        }
    }

    private int[] indicatorGradient;

    /** Paints the indicator line with a gradient from the start colour to the end colour. */
    public void setIndicatorColors(int startColor, int endColor) {
        indicatorGradient = new int[] {startColor, endColor};
        applyIndicatorGradient();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyIndicatorGradient();
    }

    private void applyIndicatorGradient() {
        if (indicatorGradient != null && getWidth() > 0) {
            indicatorPaint.setShader(new android.graphics.LinearGradient(0, 0, getWidth(), 0, indicatorGradient,
                    null, android.graphics.Shader.TileMode.CLAMP));
        }
    }

    /** Colours a special tab (one channel that stands out) apart from the other unselected tabs. */
    public interface TextColorProvider {
        boolean isSpecialTab(int index);

        int getSpecialTextColor();

        int getUnselectedColor();
    }

    private TextColorProvider specialTextColorProvider;

    public void setSpecialTextColorProvider(TextColorProvider provider) {
        specialTextColorProvider = provider;
        updateTabStyles();
    }

    public int getTextUnselectColor() {
        return textUnselectColor;
    }

    private int unselectedColorOf(int index) {
        if (specialTextColorProvider == null) {
            return textUnselectColor;
        }
        return specialTextColorProvider.isSpecialTab(index) ? specialTextColorProvider.getSpecialTextColor()
                : specialTextColorProvider.getUnselectedColor();
    }

    /** Pages the pager to the tab, scrolling smoothly or not; without a pager selects the tab. */
    public void setCurrentTab(int position, boolean smoothScroll) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position, smoothScroll);
        } else {
            updateTabSelection(position);
            scrollToTab(position, smoothScroll);
        }
    }

    public int getCurrentTab() {
        return viewPager != null ? viewPager.getCurrentItem() : currentPosition;
    }

    /** Shows the tab at the position as the selected one. */
    public void updateTabSelection(int position) {
        currentPosition = position;
        updateTabStyles();
    }
}
