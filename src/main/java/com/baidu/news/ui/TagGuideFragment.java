/*
 * Shows a static guide screen: two images on a background whose look follows the reader's day or
 * night mode. The fragment joins the default EventBus in onCreate and leaves it in onDestroy.
 * setupViews finds the two ImageViews and paints them once, and each ThemeEvent repaints them on
 * the main thread. There is no data to load, so the refresh and load-next hooks are empty and the
 * loading checks return false.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.statistic.NewsListType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TagGuideFragment extends AbstractTabFragment {

    private ImageView guideImage = null;
    private ImageView arrowImage = null;

    /**
     * Read again on every repaint, so a mode change shows as soon as a ThemeEvent arrives.
     */
    private ReaderSettings settings = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; the two calls must stay paired or the
        // default bus keeps a reference to this fragment.
        registerEventBus();
        settings = ReaderSettingsProvider.getInstance();
    }

    @Override
    protected boolean isRefreshing() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        updateThemeViews();
    }

    @Override
    protected void startRefresh(boolean performFetch) {
    }

    @Override
    protected ViewGroup onInflateView(LayoutInflater inflater) {
        // Inflated with no parent and cast on the assumption that the root of tag_guide is a
        // ViewGroup.
        return (ViewGroup) inflater.inflate(R.layout.tag_guide, null);
    }

    @Override
    protected void onRecycleView() {
    }

    protected boolean isLoading() {
        return false;
    }

    @Override
    protected void setupViews() {
        guideImage = (ImageView) mViewGroup.findViewById(R.id.tag_guide_img);
        arrowImage = (ImageView) mViewGroup.findViewById(R.id.tag_arrow_img);
        // Applies the current theme once when the views are set up. Later changes arrive through
        // ThemeEvent.
        updateThemeViews();
    }

    private void updateThemeViews() {
        // Only LIGHT picks the day colour and drawables; any other mode value gets the night set.
        // Both images must already have been found by setupViews.
        if (settings.getViewMode() == ThemeMode.LIGHT) {
            mViewGroup.setBackgroundColor(mContext.getResources().getColor(
                    R.color.list_bg_color));
            guideImage.setImageResource(R.drawable.topic_empty);
            arrowImage.setImageResource(R.drawable.topic_arrow);
        } else {
            mViewGroup.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.list_bg_color_night));
            guideImage.setImageResource(R.drawable.night_mode_topic_empty);
            arrowImage.setImageResource(R.drawable.night_mode_topic_arrow);
        }
    }


    @Override
    public String getUniqueTag() {
        // A fixed string, the same for every instance of this tab.
        return "tag_guide";
    }

    @Override
    public NewsListType getNewsListType() {
        return null;
    }

    @Override
    protected void startLoadNext() {

    }
}
