/*
 * Turns each edit of the city search text into a local filter followed by a suggestion request.
 */
package com.baidu.news.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class CitySearchTextWatcher implements TextWatcher {

    final ChooseCityActivity activity;

    CitySearchTextWatcher(ChooseCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String key = s.toString();
        // Emptying the field hides both the result list and the loading layout and sends no
        // request.
        if (TextUtils.isEmpty(key)) {
            activity.searchListView.setVisibility(View.GONE);
            activity.loadDataLayout.setVisibility(View.GONE);
            return;
        }
        activity.filterCities(key);
        // Message 0 is queued rather than handled here; when it runs, CityHandler rereads the
        // search bar text and requests suggestions for it.
        activity.messageHandler.sendMessageDelayed(
                activity.messageHandler.obtainMessage(0), 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
