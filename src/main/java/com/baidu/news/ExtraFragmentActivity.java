/*
 * Base for single-fragment screens that share a title bar. onCreate first lets the subclass set
 * the layout and create mFragment. It then looks up the title bar views, which needs that layout
 * to be in place, and finally puts the fragment into content_frame. Either back view finishes the
 * screen.
 */
package com.baidu.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.home.BaseGestureActivity;

/**
 * 带通用标题栏的单Fragment页面：子类在initFragment里设置布局并创建mFragment，
 * 本类再找出标题栏（左右返回键、标题、背景遮罩），把mFragment放进content_frame。
 */
public abstract class ExtraFragmentActivity extends BaseGestureActivity implements View.OnClickListener {

    protected Fragment mFragment;

    protected View mBackTextView;

    protected View mBackTextViewLeft;

    protected TextView mTitleTextView;

    protected View mLayoutBgCover;

    /** 标题栏右侧放按钮的容器；布局里没有title_container时为null */
    protected ViewGroup titleContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before initCommonTitle, because the title views are looked up in the
        // layout that it sets.
        initFragment();
        initCommonTitle();
        // If the subclass created no fragment, content_frame is left empty.
        if (mFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mFragment).commit();
        }
    }

    /** 设置布局并创建mFragment */
    protected abstract void initFragment();

    protected abstract String getTitleLabel();

    protected void initCommonTitle() {
        mBackTextView = findViewById(R.id.back_text_view);
        mBackTextViewLeft = findViewById(R.id.back_text_view_left);
        mTitleTextView = (TextView) findViewById(R.id.title_text_view);
        mLayoutBgCover = findViewById(R.id.layout_bg_cover);
        titleContainer = (ViewGroup) findViewById(R.id.title_container);
        // The layout must contain both back views and the title view, or these calls fail.
        mBackTextView.setOnClickListener(this);
        mBackTextViewLeft.setOnClickListener(this);
        mTitleTextView.setText(getTitleLabel());
    }

    public View getBackButton() {
        return mBackTextView;
    }

    /** 返回键右边的标题 */
    public View getTitleRightView() {
        return mTitleTextView;
    }

    protected void setCommonTitleViewMode(ThemeMode viewMode) {
        boolean day = viewMode == ThemeMode.LIGHT;
        // In light mode the title text takes the night bar colour over the day-coloured cover, and
        // the other way round in dark mode, so the text contrasts with its background.
        mTitleTextView.setTextColor(getResources().getColor(day ? R.color.title_bar_bg_night : R.color.title_bar_bg_day));
        mLayoutBgCover.setBackgroundColor(getResources().getColor(day ? R.color.title_bar_bg_day : R.color.title_bar_bg_night));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks from any other view are ignored here.
        if (id == R.id.back_text_view || id == R.id.back_text_view_left) {
            finish();
        }
    }
}
