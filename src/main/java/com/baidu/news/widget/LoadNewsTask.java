/*
 * Reloads the widget's cached headline news off the main thread and hands it to
 * NewsWidget41Service. doInBackground reads the cache through the service's repository.
 * onPostExecute then runs on the UI thread, replaces the contents of the service's list in place
 * and redraws the widget.
 */
package com.baidu.news.widget;

import android.os.AsyncTask;

import com.baidu.news.model.News;
import com.baidu.news.model.NewsClass;

import java.util.ArrayList;

class LoadNewsTask extends AsyncTask<NewsClass, Void, ArrayList<News>> {

    final NewsWidget41Service widgetService;

    LoadNewsTask(NewsWidget41Service service) {
        widgetService = service;
    }

    @Override
    protected ArrayList<News> doInBackground(NewsClass... ncs) {
        return fetchNews(ncs);
    }

    @Override
    protected void onPostExecute(ArrayList<News> result) {
        applyNews(result);
    }

    /**
     * The passed classes are ignored; the class is resolved again through the service.
     */
    protected ArrayList<News> fetchNews(NewsClass... ncs) {
        return widgetService.newsRepository.loadCachedNews(widgetService.getNewsClass());
    }

    protected void applyNews(ArrayList<News> newsArray) {

        // A null or empty result leaves the current list and the widget as they are.
        if (newsArray != null && newsArray.size() > 0) {
            widgetService.newsList.clear();
            widgetService.newsList.addAll(newsArray);
            widgetService.refreshWidget();
        }
    }
}
