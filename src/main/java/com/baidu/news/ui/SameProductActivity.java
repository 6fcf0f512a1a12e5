/*
 * Hosts YuqingSameProductFragment under a transparent title bar with the back button shown on the
 * left. initFragment sets the layout and creates the fragment with the intent's product_extr
 * bundle as its arguments. onCreate applies the reader view mode to the title, then looks up the
 * root and title bar views in that layout and colours them for the theme. Either back button
 * cancels the result and closes with a slide-out animation.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.view.View;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.ExtraFragmentActivity;
import com.baidu.news.R;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;

public class SameProductActivity extends ExtraFragmentActivity{
    private View rootView;

    private View titleBarView;

    private ReaderSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = ReaderSettingsProvider.getInstance();
        setCommonTitleViewMode(settings.getViewMode());
        initViews();
        isNeedGesture(false);
    }

    private void initViews() {
        rootView = findViewById(R.id.yuqing_same_product_root);

        titleBarView = findViewById(R.id.title_bar_layout);

        applyTheme();
    }

    protected void initCommonTitle() {
        super.initCommonTitle();
        // The default back view is hidden and the left one shown; onClick treats both ids the same
        // way.
        mBackTextView.setVisibility(View.GONE);
        mBackTextViewLeft.setVisibility(View.VISIBLE);
    }

    protected void initFragment() {
        setContentView(R.layout.yuqing_same_product_act);
        getWindow().setBackgroundDrawable(CoverManager.getInstance().getBackgroundDrawable());

        mFragment = new YuqingSameProductFragment();
        Bundle bundle = getIntent().getBundleExtra("product_extr");
        mFragment.setArguments(bundle);
    }

    /**
     * The title bar is transparent in both themes; only the root switches between transparent in
     * light mode and the night title-bar colour otherwise.
     */
    private void applyTheme() {
        ThemeMode viewMode = ReaderSettingsProvider.getInstance().getViewMode();
        getWindow().setBackgroundDrawable(CoverManager.getInstance().getBackgroundDrawable());
        if (viewMode == ThemeMode.LIGHT) {
            rootView.setBackgroundColor(getResources().getColor(R.color.transparent));
            titleBarView.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {
            rootView.setBackgroundColor(getResources().getColor(R.color.title_bar_backgroud_night_color));
            titleBarView.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

    }

    @Override
    protected String getTitleLabel() {
        return getResources().getString(R.string.yuqing_same_product_title);
    }

    @Override
    protected void setCommonTitleViewMode(ThemeMode viewMode) {
        super.setCommonTitleViewMode(viewMode);
        // Whatever background the parent set on the cover layout is replaced with transparent.
        mLayoutBgCover.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_text_view:
            case R.id.back_text_view_left:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.out_to_right);
                break;

            default:
                break;
        }
    }
}
