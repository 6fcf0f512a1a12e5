/*
 * Applies city lists posted with what 2 to a ChooseCityFragment on the handler's thread. A
 * non-empty list replaces the fragment's cities, prefixed with parentCity unless selectOnly is
 * set, and the adapter is then notified. Any other message kind, or an empty list, leaves the
 * shown cities unchanged.
 */
package com.baidu.news.ui;

import android.os.Handler;
import android.os.Message;

import com.baidu.common.LogUtil;
import com.baidu.news.city.CityRepositoryImpl.City;

import java.util.ArrayList;

/**
 * Refresh handler to update city data.
 */
@SuppressWarnings("deprecation")
class RefreshHandler extends Handler {
    final ChooseCityFragment owner;

    RefreshHandler(ChooseCityFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            @SuppressWarnings("unchecked")
            ArrayList<City> list = (ArrayList<City>) msg.obj;
            if (list.size() > 0) {
                LogUtil.logNews("msg refresh complete size = " + list.size());
                owner.cities.clear();
                if (!owner.selectOnly) {
                    owner.cities.add(owner.parentCity);
                }
                owner.cities.addAll(list);
                owner.adapter.notifyDataSetChanged();
            }
        }
    }

}
