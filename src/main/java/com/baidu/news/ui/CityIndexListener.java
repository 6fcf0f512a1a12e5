/*
 * Reacts to touches on the city screen's side index. Touching down shows the indicator overlay in
 * a colour that depends on the theme. Choosing a section updates the indicator and may jump the
 * list, and lifting the finger hides the overlay. Each section change sets pendingRefresh and
 * posts a CityIndexResetTask that clears it 300 ms later.
 */
package com.baidu.news.ui;

import android.graphics.Color;
import android.view.View;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.ui.widget.IndexView;
import com.baidu.news.util.AppUtils;

class CityIndexListener implements IndexView.OnIndexTouchedListener {

    final ChooseCityActivity activity;

    CityIndexListener(ChooseCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexChanged(final String word, final int sectionIndex) {
        activity.indicatorBackground.setVisibility(View.VISIBLE);
        activity.pendingRefresh = true;

        // With recent cities, the first two sections are jump targets: the located city at
        // position 0 and the recent cities from position 2. Without recent cities, only the
        // located-city section at position 0 is jumped to.
        if (activity.recentCities.size() > 0) {
            if (sectionIndex == 0) {
                activity.titleText.setText("当前定位城市");
                activity.indexIndicator.setText(word);
                activity.indexIndicator.setTextSize(
                        AppUtils.dpToPx(NewsApplication.getInstance(), 12.0F));
                activity.cityListView.setSelectionFromTop(0, 0);
            } else if (sectionIndex == 1) {
                activity.titleText.setText("常选城市");
                activity.indexIndicator.setText(word);
                activity.indexIndicator.setTextSize(
                        AppUtils.dpToPx(NewsApplication.getInstance(), 12.0F));
                activity.cityListView.setSelectionFromTop(2, 0);
            } else {
                // Other sections only enlarge the indicator text to the dpToPx value of 28; they
                // do not move the list or change the title.
                activity.indexIndicator.setTextSize(
                        AppUtils.dpToPx(NewsApplication.getInstance(), 28.0F));
            }
        } else {
            if (sectionIndex == 0) {
                activity.titleText.setText("当前定位城市");
                activity.indexIndicator.setTextSize(
                        AppUtils.dpToPx(NewsApplication.getInstance(), 12.0F));
                activity.indexIndicator.setText(word);
                activity.cityListView.setSelectionFromTop(0, 0);
            } else {
                activity.indexIndicator.setTextSize(
                        AppUtils.dpToPx(NewsApplication.getInstance(), 28.0F));
            }
        }

        Runnable r = new CityIndexResetTask(this);

        // Posted tasks are not removed here, and each one clears the flag 300 ms after its own
        // change.
        activity.handler.postDelayed(r, 300);
    }

    @Override
    public void onTouchDown() {
        activity.indicatorBackground.setVisibility(View.VISIBLE);

        // Light mode uses a slightly darker grey than the other modes.
        if (ThemeMode.LIGHT == activity.currentMode) {
            activity.indexIndicator.setTextColor(Color.rgb(84, 84, 84));
        } else {
            activity.indexIndicator.setTextColor(Color.rgb(86, 86, 86));
        }
    }

    @Override
    public void onTouchUp() {
        activity.indicatorBackground.setVisibility(View.GONE);
    }
}
