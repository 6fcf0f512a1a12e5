/*
 * Runs the city screen's UI updates on the main thread, chosen by message code. Code 0 starts a
 * suggestion request for the current search text. Code 201409181 shows suggestion results,
 * 201409182 refreshes the main city list, and 2 replaces the hot cities and rebuilds the list
 * items.
 */
package com.baidu.news.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.common.LogUtil;
import com.baidu.news.city.CityRepositoryImpl.City;

import java.util.ArrayList;

class CityHandler extends Handler {

    final ChooseCityActivity activity;

    CityHandler(ChooseCityActivity activity) {
        super();
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The text is read when the message runs, not when it was sent, so the latest
                // search bar contents are used; blank text sends no request.
                final String key = activity.searchBar.getText();
                if (ChooseCityActivity.isNotBlank(key)) {
                    activity.cityLoader.requestSuggestions(key);
                }
                break;

            case 201409181:
                NewsGroup newsGroup = (NewsGroup) msg.obj;
                ArrayList<City> cities = newsGroup.newsList;
                String searchKey = newsGroup.name;
                // A null list leaves the previous results in place. A non-null list replaces them,
                // so an empty list clears them.
                if (null != cities) {
                    activity.searchResults.clear();
                    for (int i = 0; i < cities.size(); i++) {
                        City city = cities.get(i);
                        activity.searchResults.add(city);
                    }
                }
                // Example: three matches highlight the search key, fill the search list and hide
                // the loading layout. Zero matches keep the search list visible, reload the main
                // city items and show the loading layout with status 18.
                if (activity.searchResults.size() > 0) {
                    activity.searchAdapter.setHighlight(searchKey);
                    activity.searchAdapter.setItems(activity.searchResults);
                    activity.searchListView.setVisibility(View.VISIBLE);
                    activity.loadDataLayout.setVisibility(View.GONE);
                } else {
                    activity.cityAdapter.setItems(activity.cityItems);
                    activity.cityAdapter.notifyDataSetChanged();
                    activity.searchListView.setVisibility(View.VISIBLE);
                    activity.loadDataLayout.setVisibility(View.VISIBLE);
                    activity.loadDataLayout.setStatus(18);
                }
                activity.searchAdapter.notifyDataSetChanged();
                break;

            case 201409182:
                activity.cityAdapter.setItems(activity.cityItems);
                activity.cityAdapter.notifyDataSetChanged();
                break;

            case 2:
                ArrayList<City> temp = (ArrayList<City>) msg.obj;
                // An empty hot-city list is ignored, so the existing hot cities are kept;
                // otherwise the city items are rebuilt from the new ones.
                if (temp.size() > 0) {
                    LogUtil.logNews("msg refresh complete size = " + temp.size());
                    activity.hotCities.clear();
                    activity.hotCities.addAll(temp);
                    activity.buildCityItems();
                    activity.cityAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
