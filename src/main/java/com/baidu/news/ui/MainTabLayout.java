/*
 * A bottom bar with two tabs, index 0 for news and 1 for mine, held in parallel arrays of icon
 * views and labels. A click maps the tapped container to an index, updates the selection through
 * setSelect and then notifies the listener. setViewMode repaints for day or night and reapplies
 * the current tab. The current index is saved with the view state and restored through
 * setCurrentTab.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.ui.tab.AnimatedTabIconView;
import com.baidu.news.ui.tab.RedotImageView;
import com.baidu.news.ui.tab.TabMineView;
import com.baidu.news.ui.tab.TabNewsView;

/**
 * MainTabLayout controls the bottom tabs
 */
public class MainTabLayout extends FrameLayout implements View.OnClickListener {

    public interface OnTabClickListener {
        /*
         *  0: news tab.
         *  1: mine tab.
         */
        void onTabSelected(int index);
    }

    /**
     * Field initializers, viewMode = LIGHT and the two arrays among them, run before this body
     * even though they appear later, so applyViewMode here always uses the day theme.
     */
    public MainTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.main_tab_layout, this);
        findViews();
        applyViewMode();
    }

    /**
     * 默认ThemeMode.LIGHT
     */
    private ThemeMode viewMode = ThemeMode.LIGHT;

    private OnTabClickListener tabClickListener;

    public static String KEY_CURRENT_TAB = "key_current_tab";
    public static String KEY_DEFAULT = "key_default";

    // ui
    private LinearLayout tabContainer; // tab的容器

    private LinearLayout newsTab; // 资讯tab的容器
    private LinearLayout mineTab; // 我的tab的容器

    private RedotImageView newsTabIcon; // 资讯tab的图标
    private RedotImageView mineTabIcon; // 我的tab的图标

    private TabNewsView newsView; // 资讯tab的动画实现
    private TabMineView mineView; // 我的tab的动画实现

    private TextView newsTabText; // 资讯tab的文字
    private TextView mineTabText; // 我的tab的文字


    /**
     * findViews puts the news view at index 0 and the mine view at index 1, and every index-based
     * method relies on that order; tabTexts follows the same order.
     */
    private AnimatedTabIconView[] tabViews = new AnimatedTabIconView[2]; // 使用数组，方便操作
    private TextView[] tabTexts = new TextView[2];

    /**
     * Starts at 0, the news tab; changed by setCurrentTab, setSelect and state restore, and read
     * when label colors are applied.
     */
    private int currentTab = 0; // 当前tab索引

    public void setOnTabClickListener(OnTabClickListener l) {
        tabClickListener = l;
    }


    /**
     * 初始化控件
     */
    private void findViews() {
        tabContainer = (LinearLayout) findViewById(R.id.id_ll_tabcontainer);

        newsTab = (LinearLayout) findViewById(R.id.id_ll_tab_news);

        mineTab = (LinearLayout) findViewById(R.id.id_ll_tab_mine);

        newsTabIcon = (RedotImageView) findViewById(R.id.tab_news_iv);

        mineTabIcon = (RedotImageView) findViewById(R.id.tab_mine_iv);

        newsView = (TabNewsView) findViewById(R.id.id_tab_news);

        mineView = (TabMineView) findViewById(R.id.id_tab_mine);

        newsTabText = (TextView) findViewById(R.id.tab_news_tv);

        mineTabText = (TextView) findViewById(R.id.tab_mine_tv);

        //设置事件监听
        newsTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);

        tabViews[0] = newsView;
        tabViews[1] = mineView;

        tabTexts[0] = newsTabText;
        tabTexts[1] = mineTabText;

    }

    /**
     * 进行皮肤替换
     */
    private void applyViewMode() {
        // This gives both labels one color; selected and unselected colors come only from a later
        // updateTabTextColors call, which the constructor does not make.
        if (viewMode == ThemeMode.LIGHT) {
            newsView.applyDayTheme();
            mineView.applyDayTheme();
            tabContainer.setBackgroundResource(R.color.title_bar_bg_day);

            newsTabText.setTextColor(getResources().getColor(R.color.setting_item_title_day));
            mineTabText.setTextColor(getResources().getColor(R.color.setting_item_title_day));

        } else {
            newsView.applyNightTheme();
            mineView.applyNightTheme();
            tabContainer.setBackgroundResource(R.color.title_bar_bg_night);

            newsTabText.setTextColor(getResources().getColor(R.color.tab_text_night_selected));
            mineTabText.setTextColor(getResources().getColor(R.color.tab_text_night_selected));
        }

    }

    /**
     * 修改主题
     *
     * @param viewMode 夜间和日间模式
     */
    public void setViewMode(ThemeMode viewMode) {
        this.viewMode = viewMode;
        applyViewMode();
        // RedotImageView takes true for day mode and false otherwise.
        newsTabIcon.setViewMode(viewMode == ThemeMode.LIGHT);
        mineTabIcon.setViewMode(viewMode == ThemeMode.LIGHT);

        // Runs after applyViewMode to replace its uniform label colors; setCurrentTab then resets
        // the icon states and invalidates them so they redraw in the new theme.
        updateTabTextColors();

        setCurrentTab(currentTab);
    }

    /**
     * 设置当前tab
     * @param tab
     */
    public void setCurrentTab(int tab) {
        if (!isValidTab(tab)) {
            return;
        }

        // 重置tab状态
        for (int i = 0; i <= 1; i++) {
            if (tab == i) {
                tabViews[i].state = 1;
            } else {
                tabViews[i].state = 0;
            }

            tabViews[i].invalidate();
        }

        currentTab = tab;

        updateTabTextColors();
    }

    /**
     * 设置选中tab
     * @param tabIndex
     */
    public void setSelect(int tabIndex) {
        // Unlike setCurrentTab, this goes through the views' select() and deselect(); an index
        // that passes isValidTab but matches no case changes only currentTab and the label colors.
        if (!isValidTab(tabIndex)) {
            return;
        }
        currentTab = tabIndex;
        switch (tabIndex) {
            case 0:
                newsView.select();// 首页
                mineView.deselect();
                break;
            case 1:
                newsView.deselect();
                mineView.select();
                break;
        }
        updateTabTextColors();
    }

    /**
     * 修改日间和夜间 主题
     */
    private void updateTabTextColors() {
        boolean isDayMode = this.viewMode == ThemeMode.LIGHT;

        // The current tab's label gets the c1 color and fake bold, and every other label gets c3
        // at normal weight; null labels are skipped.
        for (int i = 0, length = tabTexts.length; i < length; i++) {
            TextView text = tabTexts[i];
            if (text != null) {
                if (currentTab == i) {
                    text.setTextColor(getResources()
                            .getColor(
                                    isDayMode ? R.color.day_bottom_bar_c1
                                            : R.color.night_bottom_bar_c1));
                    text.getPaint().setFakeBoldText(true);
                } else {
                    text.setTextColor(getResources()
                            .getColor(
                                    isDayMode ? R.color.day_bottom_bar_c3
                                            : R.color.night_bottom_bar_c3));
                    text.getPaint().setFakeBoldText(false);
                }
            }
        }
    }

    /**
     * 点击事件触发
     * @param ev
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    // 进行点击事件分发
    @Override
    public void onClick(View v) {

        int tabIndex = -1;

        switch (v.getId()) {

            case R.id.id_ll_tab_news: // 资讯
                tabIndex = 0;
                break;

            case R.id.id_ll_tab_mine: // 我的
                tabIndex = 1;
                break;


        }

        // -1 is left for a view that is neither tab container, and such clicks are ignored.
        if (tabIndex == -1) {
            return;
        }

        // Selection is updated before the listener runs, so the listener sees the new current tab.
        setSelect(tabIndex);

        if (tabClickListener != null) {

            tabClickListener.onTabSelected(tabIndex);
        }
    }

    /**
     * 状态保存
     * @return
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state is wrapped under KEY_DEFAULT so that exactly that object can be
        // handed back on restore.
        bundle.putParcelable(KEY_DEFAULT, super.onSaveInstanceState());
        bundle.putInt(KEY_CURRENT_TAB, currentTab);
        return bundle;
    }

    /**
     * 状态恢复
     * @param state
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // A missing key reads as 0. super must get the inner parcelable it saved, not the
            // wrapping bundle; setCurrentTab then redraws the restored tab.
            this.currentTab = bundle.getInt(KEY_CURRENT_TAB);
            super.onRestoreInstanceState(bundle
                    .getParcelable(KEY_DEFAULT));
            setCurrentTab(currentTab);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * 判断指定的tab是否有效
     *
     * @param tab tab的index
     * @return 指定的tab是否有效， 如果true是有效 false返回无效
     */
    private boolean isValidTab(int tab) {
        return tab >= 0 && tab <= 2;
    }
}
