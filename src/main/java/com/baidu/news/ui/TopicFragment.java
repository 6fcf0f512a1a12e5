/*
 * Loads one topic's news page by page and keeps them in newsList, the list the adapter draws from.
 * startRefresh asks for offset 0 and startLoadNext asks from the current list size. Both go
 * through request, whose HTTP callback passes the parsed page, or null on any failure, to deliver,
 * which applies it on the main thread. The loading flag is set in request and cleared in deliver,
 * so only one request is out at a time. Each delivered page is also stored in the topic store
 * under getUniqueTag. That is the key a tapped item passes to the detail screen and the tag
 * onDestroy cancels by.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.af.api.NewsJsonUtil;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerHolder;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;
import com.baidu.news.util.UrlConstants;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 话题新闻: the news of one topic (its dataset and id) under its name, newest first. The list is
 * pulled to refresh and pages on as it is scrolled (topicnews with pn and rn); a tap opens the news
 * in the detail pager. A topic that the server does not know, or a failed first page, shows the
 * error state with its retry.
 */
public class TopicFragment extends RefreshableRecycleTabFragment implements NewsListAdapter2.OnItemActionListener {

    /**
     * Sent as rn on every request, while pn is an item offset rather than a page number: after two
     * full pages the next request sends pn=40, rn=20.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Appended to the API base URL to form the endpoint, and also the prefix of getUniqueTag.
     */
    protected String requestName = "topicnews";
    /**
     * Holds only dataset and id; request copies it before adding pn and rn, so paging never
     * changes this map or the tag built from it.
     */
    protected final HashMap<String, String> query = new HashMap<String, String>();
    protected String title = "";

    private final ArrayList<News> newsList = new ArrayList<News>();
    private NewsListAdapter2<News> listAdapter;
    /**
     * True from the moment request sends until deliver's runnable runs; startRefresh and
     * startLoadNext do nothing while it is set, and isRefreshing reports it.
     */
    private boolean loading = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ReaderSettings settings = ReaderSettingsProvider.getInstance();

    /**
     * Must run before setupViews for the title to show and before the first request for dataset
     * and id to be sent; it also changes getUniqueTag.
     */
    public void setTopic(String dataset, String id, String title) {
        query.put("dataset", dataset);
        query.put("id", id);
        this.title = title;
    }

    @Override
    public String getUniqueTag() {
        // The tag is requestName followed by the map's toString, e.g. topicnews{dataset=a, id=7},
        // with the keys in the HashMap's own order; it is both the HTTP tag and the topic store
        // key.
        return requestName + query;
    }

    @Override
    public NewsListType getNewsListType() {
        return NewsListType.TOPIC;
    }

    @Override
    public ArrayList<News> getNewsItems() {
        // A copy, so callers cannot change the list the adapter is bound to.
        return new ArrayList<News>(newsList);
    }

    @Override
    protected String getLastUpdateLabel() {
        return "";
    }

    @Override
    protected boolean isRefreshing() {
        return loading;
    }

    @Override
    protected ViewGroup onInflateView(LayoutInflater inflater) {
        return (ViewGroup) inflater.inflate(R.layout.topic_fragment, null);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // The adapter wraps newsList itself, so deliver only needs to change the list and call
        // notifyDataSetChanged.
        listAdapter = new NewsListAdapter2<News>(getActivity(), newsList, 1);
        listAdapter.setOnItemActionListener(this);
        // With no title the title view keeps whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = (TextView) mViewGroup.findViewById(R.id.topic_title);
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        setAdapter(listAdapter);
        getRecycleView().setLayoutManager(new WrapContentLinearLayoutManager(NewsApplication.getContext(), 1, false));
        getRecycleView().setItemAnimator(new DefaultItemAnimator());
        // Both calls take the reader settings' current mode, so the list starts in the day or
        // night look the reader chose.
        setViewMode(settings.getViewMode());
        setupViewMode(settings.getViewMode());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts once the activity exists, with the loading view shown.
        startRefresh(true);
    }

    @Override
    protected void startRefresh(boolean showLoading) {
        // A refresh asked for while any request is out, a next page included, is dropped rather
        // than queued.
        if (!loading) {
            markStartTime();
            if (showLoading) {
                showLoading();
            }
            request(0);
        }
    }

    @Override
    protected void startLoadNext() {
        // mCanLoadNext is set from the last page's hasmore; the offset is the number of items
        // held, e.g. 20 after one full first page.
        if (mCanLoadNext && !loading) {
            setupLoadNextLoading(true);
            request(newsList.size());
        }
    }

    /** Asks for one page from the given offset; offset 0 replaces the list. */
    private void request(final int offset) {
        loading = true;
        // A fresh map per request keeps query free of pn and rn.
        HashMap<String, String> params = new HashMap<String, String>(query);
        params.put("pn", String.valueOf(offset));
        params.put("rn", String.valueOf(PAGE_SIZE));
        // The tag lets onDestroy cancel this request through NewsHttpUtils.cancel.
        NewsHttpUtils.get(UrlConstants.getApiBaseUrl() + requestName).setUrlParams(new HttpParams(params))
                .tag(getUniqueTag()).build().execute(new HttpCallback() {
                    @Override
                    public void onResponseSuccess(int code, NewsResponse response) {
                        ArrayList<News> page = null;
                        boolean hasMore = false;
                        try {
                            JSONObject root = new JSONObject(response.getContent());
                            // optInt defaults to 0, so a reply with no errno but with data still
                            // counts as a page; any other errno leaves page null, a failure.
                            if (root.optInt("errno") == 0 && root.has("data")) {
                                JSONObject data = root.getJSONObject("data");
                                page = NewsJsonUtil.parseNewsList(data);
                                hasMore = data.optBoolean("hasmore");
                            }
                        } catch (Exception e) {
                            // A parse error anywhere, including inside parseNewsList, makes the
                            // whole page a failure.
                            page = null;
                        }
                        // Called on every path so loading is always cleared, even after a failure.
                        deliver(offset, page, hasMore);
                    }

                    @Override
                    public void onResponseError(int code, Throwable e) {
                        deliver(offset, null, false);
                    }
                });
    }

    /** On the main thread: a null page is a failure, which keeps what the list shows. */
    private void deliver(final int offset, final ArrayList<News> page, final boolean hasMore) {
        // Posted to the main looper so the list, the adapter and loading are only touched on the
        // main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared before the detached check so a later request can still start if the
                // fragment comes back.
                loading = false;
                // The fragment is detached or its views were never set up: the result is dropped.
                if (getActivity() == null || listAdapter == null) {
                    return;
                }
                if (page != null) {
                    // The detail pager finds the list's news under its topic.
                    TopicManager store = TopicManagerHolder.getInstance();
                    InfoTopic topic = store.getOrCreateTopic(getUniqueTag());
                    // The store and newsList change together, replaced at offset 0 and appended
                    // otherwise, so the detail pager sees the same items as the list.
                    if (offset == 0) {
                        newsList.clear();
                        store.saveNews(topic, page);
                    } else {
                        store.appendNews(topic, page);
                    }
                    newsList.addAll(page);
                    listAdapter.notifyDataSetChanged();
                }
                // A first page ends the pull-to-refresh and allows paging only on success with
                // hasmore; a failed first page turns paging off and leaves the empty or error view
                // to setupEmpty.
                if (offset == 0) {
                    refreshComplete();
                    setupCanLoadNext(page != null && hasMore);
                    setupEmpty();
                } else {
                    setupLoadNextLoading(false);
                    // A failed next page keeps paging on so it can be retried: page null gives
                    // setupCanLoadNext(true) whatever hasMore says.
                    setupCanLoadNext(page == null || hasMore);
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // Negative positions come from taps that map to no row and are ignored.
        if (position < 0) {
            return;
        }
        if (view.equals(getFooterView())) {
            // Only a footer whose tag is 1 starts the next page; a footer with any other tag
            // ignores the tap.
            if ((Integer) view.getTag() == 1) {
                startLoadNext();
            }
            return;
        }
        Object item = listAdapter.getItem(position);
        if (item instanceof News) {
            News news = (News) item;
            Intent intent = new Intent(mContext, NewsDetailActivity.class);
            // The detail screen gets only the tapped item, at index 0, plus topic_name, the store
            // key under which the whole list was saved in deliver.
            intent.putExtra("news_from", 0);
            intent.putExtra("news_type", news.newsType);
            intent.putExtra("topic_name", getUniqueTag());
            ArrayList<News> list = new ArrayList<News>();
            list.add(news);
            intent.putExtra("news_list", list);
            intent.putExtra("index_in_list", 0);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests that carry this fragment's tag; a result already posted to the main
        // thread still reaches deliver, which checks getActivity.
        NewsHttpUtils.cancel(getUniqueTag());
    }
}
