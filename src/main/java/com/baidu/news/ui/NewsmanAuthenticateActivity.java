/*
 * Hosts NewsmanAuthFragment under a themed title bar that has a submit button. A submit tap is
 * forwarded to the fragment's submitAuth. The fragment reports each authentication state back
 * through the TitleListener this activity supplies, which rewrites the title text. The back
 * buttons in the title close the page with a slide-out animation.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.ExtraFragmentActivity;
import com.baidu.news.R;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.util.AppUtils;

/**
 * 记者认证界面fragment activity.
 */
public class NewsmanAuthenticateActivity extends ExtraFragmentActivity {
    private TextView submitButton; // 提交
    private View contentLayout; // layout
    private View titleBarLayout; // 标题栏layout
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReaderSettings settingManager = ReaderSettingsProvider.getInstance();
        ThemeMode themeIndex = settingManager.getViewMode();
        // Applies the stored theme to the common title bar.
        setCommonTitleViewMode(themeIndex);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void initFragment() {
        // The layout is set first, then bindViews, because applyViewMode reads the bound views.
        setContentView(R.layout.newsman_auth_act);
        bindViews();
        ReaderSettings settingManager = ReaderSettingsProvider.getInstance();
        ThemeMode themeIndex = settingManager.getViewMode();
        applyViewMode(themeIndex);
        // The title listener is wired right after construction, so it is ready when the fragment
        // first reports a state.
        mFragment = new NewsmanAuthFragment();
        ((NewsmanAuthFragment) mFragment).setTitleListener(mSetTitleListener);
    }
    
    private void applyViewMode(ThemeMode themeIndex) {
        // The window background comes from CoverManager in both themes. Night mode only adds a
        // solid color to the content layout.
        getWindow().setBackgroundDrawable(CoverManager.getInstance().getBackgroundDrawable());
        if (themeIndex == ThemeMode.LIGHT) {
            contentLayout.setBackgroundColor(getResources().getColor(
                R.color.transparent));
            titleBarLayout.setBackgroundColor(getResources().getColor(
                R.color.transparent));
            submitButton.setTextColor(getResources().getColorStateList(
                    R.color.media_ranking_of_selector));
        } else {
            contentLayout.setBackgroundColor(getResources().getColor(
                R.color.title_bar_backgroud_night_color));
            titleBarLayout.setBackgroundColor(getResources().getColor(
                    R.color.transparent));
            submitButton.setTextColor(getResources().getColorStateList(
                    R.color.media_ranking_of_selector_night));
        }
    }

    private void bindViews() {
        submitButton = (TextView) findViewById(R.id.newsman_auth_submit); //提交
        submitButton.setOnClickListener(this);
        contentLayout = findViewById(R.id.layoutNewsmanAuthAct);
        titleBarLayout = findViewById(R.id.title_bar_layout);
    }
    
    
    @Override
    protected void initCommonTitle() {
        super.initCommonTitle();
        // Shows the left-side back button in place of the default one; onClick accepts either id.
        mBackTextView.setVisibility(View.GONE);
        mBackTextViewLeft.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected void setCommonTitleViewMode(ThemeMode mode) {
        super.setCommonTitleViewMode(mode);
        // Keeps the title cover transparent so the window background shows through.
        mLayoutBgCover.setBackgroundColor(getResources().getColor(
                android.R.color.transparent));
    }
    
    /**
     * Lets the fragment push a state title into the activity's title view.
     */
    public interface TitleListener{
        public void onTitleChanged(String title);
    }
    /**
     * listener to change the title
     */
    public TitleListener mSetTitleListener = new TitleListener(){
        public void onTitleChanged(String title){
            mTitleTextView.setText(title);
        }
    };
    
    /**
     * 获取标题label名称.
     */
    protected String getTitleLabel() {
        return getResources().getString(R.string.newsman_authenticate_title);
 
    }
    
    @Override
    public void onClick(View view) {
        AppUtils.hideSoftInput(NewsmanAuthenticateActivity.this);
        int id = view.getId();
        // The fragment validates the fields and sends the request. Its submitAuth also sets the
        // flag that makes the reply show a toast.
        if (id == R.id.newsman_auth_submit) {
            ((NewsmanAuthFragment) mFragment).submitAuth();
        } else if (id == R.id.back_text_view || id == R.id.back_text_view_left) {
            // Finishing is paired with a transition that keeps this screen still and slides it out
            // to the right.
            finish();
            overridePendingTransition(R.anim.stay,
                    R.anim.out_to_right);
        }
        
    }
}
