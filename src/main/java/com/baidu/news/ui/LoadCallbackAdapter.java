/*
 * Relays area-config load results to a NewsListPresenter: on either outcome it first clears the
 * presenter's loading flag, then posts to the presenter's handler, with what 2 carrying the city
 * list or what 1 carrying the exception.
 */
package com.baidu.news.ui;

import java.util.ArrayList;

import com.baidu.news.city.AreaConfListener;
import com.baidu.news.city.CityRepositoryImpl.City;

/**
 * News list load callback adapter.
 */
class LoadCallbackAdapter implements AreaConfListener {
    final NewsListPresenter owner;

    LoadCallbackAdapter(NewsListPresenter owner) {
        this.owner = owner;
    }
    @Override
    public void onSuccess(ArrayList<City> cites) {
        owner.loading = false;
        owner.handler.sendMessage(owner.handler.obtainMessage(
                2, cites));
    }

    @Override
    public void onError(Throwable exception) {
        owner.loading = false;
        owner.handler.sendMessage(owner.handler.obtainMessage(
                1, exception));
    }

}
