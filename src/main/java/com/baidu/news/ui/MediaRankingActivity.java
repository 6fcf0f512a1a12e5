/*
 * Media ranking screen that hosts a MediaRankingController fragment with rank type 1 and lets the
 * user cycle its view through labels from a string array by tapping the title. initFragment sets
 * the layout and creates the fragment, and initCommonTitle moves the about and search buttons into
 * the shared title container. onCreate applies the theme, background and first label using those
 * views and that fragment. Theme changes arrive as EventBus ThemeEvents and reapply the title
 * colors and icons. Taps open an about dialog, start the ranking search screen or advance the
 * label.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.news.ExtraFragmentActivity;
import com.baidu.news.R;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.ui.widget.AppDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Media ranking
 */
public class MediaRankingActivity extends ExtraFragmentActivity {

    /**
     * all items'label
     */
    private String[] labels = null;
    /**
     * current label index
     */
    private int labelIndex = -1;
    /**
     *  Layout type selection
     */
    private TextView titleView;
    /**
     * about button
     */
    private ImageView aboutButton;
    /**
     * root layout
     */
    private View rootLayout;
    /**
     * titlebar
     */
    private ViewGroup titleBar;
    /**
     *  search button
     */
    private ImageView searchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs titleView, aboutButton and searchButton from initCommonTitle; they are null until
        // it runs.
        setCommonTitleViewMode(ReaderSettingsProvider.getInstance().getViewMode());
        // set background image
        initBackground();
        // load view selection labels
        labels = getResources().getStringArray(R.array.media_ranking_views_label);
        // labelIndex starts at -1, so this first call selects label 0.
        switchLabel();
        isNeedGesture(false);
        // Registered for ThemeEvent and removed again in onDestroy, so theme changes reach
        // onEventMainThread only while the activity exists.
        registerEventBus();
    }

    @Override
    protected void initFragment() {
        setContentView(R.layout.media_ranking_act);
        // switchLabel casts mFragment to MediaRankingController, so mFragment must keep that type.
        mFragment = new MediaRankingController();
        ((MediaRankingController)mFragment).setRankType(1);
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so views can be changed directly. The
     * theme is read again from ReaderSettingsProvider, not taken from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent e) {
        setCommonTitleViewMode(ReaderSettingsProvider.getInstance().getViewMode());
    }

    private void initBackground() {
        rootLayout = findViewById(R.id.layoutMediaRankingAct);
        rootLayout.setBackgroundDrawable(CoverManager.getInstance().getBackgroundDrawable());
    }

    @Override
    protected void initCommonTitle() {
        super.initCommonTitle();
        titleView = (TextView)findViewById(R.id.txtViewTitleChange);
        titleView.setOnClickListener(this);
        aboutButton = (ImageView)findViewById(R.id.txtAboutMediaRanking);
        aboutButton.setOnClickListener(this);
        searchButton = (ImageView)findViewById(R.id.searchRanking);
        searchButton.setOnClickListener(this);
        titleBar = (ViewGroup)findViewById(R.id.mediaRankingTitle);
        // A view can have only one parent, so each button is removed from titleBar before it is
        // added to titleContainer. Calling addView on a view that still has a parent throws
        // IllegalStateException.
        titleBar.removeView(aboutButton);
        titleBar.removeView(searchButton);
        titleContainer.addView(aboutButton);
        titleContainer.addView(searchButton);
        // The back button and the right title view send their clicks to this activity's onClick,
        // which passes them to super.onClick first.
        getBackButton().setOnClickListener(this);
        getTitleRightView().setOnClickListener(this);
    }

    /**
     * set if title view enabled
     */
    public void setTitleEnabled(boolean enabled) {
        titleView.setEnabled(enabled);
    }

    @Override
    protected String getTitleLabel() {
        return getString(R.string.media_ranking);
    }

    /**
     * After the superclass styling, switches the title color list, about icon and search
     * background between the day and night resources.
     */
    @Override
    protected void setCommonTitleViewMode(ThemeMode theme) {
        super.setCommonTitleViewMode(theme);
        if (theme == ThemeMode.LIGHT) {
            titleView.setTextColor(getResources().getColorStateList(R.color.media_ranking_of_selector));
            aboutButton.setImageResource(R.drawable.title_about_info_btn_selector);
            searchButton.setBackgroundResource(R.drawable.top_bar_search_btn_selector);
        } else {
            titleView.setTextColor(getResources().getColorStateList(R.color.media_ranking_of_selector_night));
            aboutButton.setImageResource(R.drawable.title_about_info_btn_selector_night);
            searchButton.setBackgroundResource(R.drawable.top_bar_search_btn_night_selector);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int rid = v.getId();
        // After the label advances, the title is disabled, so further taps are ignored until
        // setTitleEnabled(true) is called.
        if (rid == R.id.txtViewTitleChange) {
            // switch to other view by click title
            switchLabel();
            // disable title view
            setTitleEnabled(false);
        } else if ((rid == R.id.txtAboutMediaRanking) || (rid == R.id.title_text_view)) {
            // The common title text opens the same about dialog.
            showAboutDialog();
        } else if (rid == R.id.searchRanking) {
            Intent intent = new Intent(this, RankingSearchActivity.class);
            intent.putExtra("from", "from_media");
            startActivity(intent);
            // The search screen enters from the bottom while this one uses the out_staying
            // animation.
            overridePendingTransition(R.anim.in_from_bottom, R.anim.out_staying);
        }
    }

    /**
     * Wraps around: with 3 labels, labelIndex goes 0, 1, 2, and the next increment to 3 resets it
     * to 0. The fragment gets the whole array together with the new index.
     */
    private void switchLabel() {
        labelIndex++;
        if (labelIndex > labels.length-1) {
            labelIndex = 0;
        }
        ((MediaRankingController)mFragment).setLabel(labels, labelIndex);
        titleView.setText(labels[labelIndex]);
    }

    public void showAboutDialog() {
        // The dialog content joins the about title and message on two lines, and confirmText uses
        // the close string.
        AppDialog.Params alertInfo = new AppDialog.Params();
        alertInfo.buttonMode = 1;
        Resources res = getResources();
        alertInfo.confirmText = res.getString(R.string.close);
        alertInfo.content = res.getString(R.string.mediarank_about_title) + "\n" + res.getString(R.string.mediarank_about_message);
        new AppDialog.Builder(this).create(alertInfo).show();
    }
}
