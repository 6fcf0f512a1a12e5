/*
 * Forwards suggestion results to a NewsListPresenter's handler only when their key equals the
 * presenter's pendingKey, so answers to superseded queries are dropped, as is every answer while
 * pendingKey is null. Successes are wrapped in a NewsGroup under what 201409181; errors pass the
 * exception under 201409182.
 */
package com.baidu.news.ui;

import java.util.ArrayList;

import com.baidu.news.city.CityRepositoryImpl.City;

/**
 * Suggestion callback adapter.
 */
class SearchCallbackAdapter implements NewsLoadCallback {
    final NewsListPresenter owner;

    SearchCallbackAdapter(NewsListPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadSuccess(String key, ArrayList<City> list) {
        if (!key.equals(owner.pendingKey)) {
            return;
        }

        NewsGroup group = new NewsGroup(key, list);
        owner.handler.sendMessage(owner.handler
                .obtainMessage(201409181, group));
    }

    @Override
    public void onLoadError(String key, Throwable exception) {
        if (!key.equals(owner.pendingKey)) {
            //ignoring
            return;
        }

        owner.handler.sendMessage(owner.handler
                .obtainMessage(201409182, exception));
    }

}
