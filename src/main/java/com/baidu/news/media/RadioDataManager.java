/*
 * Loads each topic's radio list page by page with an HTTP GET and parses it with Gson into
 * RadioList. The parsed page is posted to the main looper, merged there into the topic's held list
 * (skipping radios already held) and stored with the server's hasmore flag. The callback then gets
 * a copy of the whole held list. A parse RuntimeException or an HTTP error is logged with the
 * request and reported through onRadioListFailed. The two maps are written only inside runnables
 * on the main looper, while getRadioList, getChannelRadios and hasMore read them.
 */
package com.baidu.news.media;

import android.os.Handler;
import android.os.Looper;

import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.RadioList;
import com.baidu.news.model.RadioList.RadioModel;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.util.UrlConstants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The radio lists of the topics, loaded page by page from the news server's radiolist request
 * (topic, pn: the offset, rn: the page size) and held for the process, so the player can page
 * through what the list screen loaded. Callbacks come on the main thread.
 */
public class RadioDataManager {

    public interface RadioListCallback {

        void onRadioListLoaded(String topicName, ArrayList<RadioModel> list, boolean hasMore);

        void onRadioListFailed(String topicName, Throwable error);
    }

    /**
     * Sent as rn, so each request asks for up to 10 radios.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Created lazily in getInstance. The method is synchronized, so concurrent first calls share
     * one instance.
     */
    private static RadioDataManager instance;

    /**
     * Topic name to its merged radios in load order. A first-page load replaces the entry and a
     * loadMore load appends to it.
     */
    private final Map<String, ArrayList<RadioModel>> lists = new HashMap<String, ArrayList<RadioModel>>();

    /**
     * Topic name to the hasmore flag of the latest successful load.
     */
    private final Map<String, Boolean> hasMore = new HashMap<String, Boolean>();

    /**
     * deliver and fail post here, so map writes and callbacks run on the main thread whatever
     * thread the HTTP callback uses.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized RadioDataManager getInstance() {
        if (instance == null) {
            instance = new RadioDataManager();
        }
        return instance;
    }

    /** The first page of the topic (its held list starts again), or the page after the held ones. */
    public void loadRadioList(final String topicName, final boolean loadMore, final RadioListCallback callback) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("topic", topicName);
        // pn is an offset, not a page number. With 20 radios held, loadMore asks for pn=20, rn=10;
        // a first-page load always sends pn=0.
        params.put("pn", String.valueOf(loadMore ? getRadioList(topicName).size() : 0));
        params.put("rn", String.valueOf(PAGE_SIZE));
        final String url = UrlConstants.getApiBaseUrl() + "radiolist";
        NewsHttpUtils.get(url).setUrlParams(new HttpParams(params)).tag("radiolist").build()
                .execute(new HttpCallback() {
                    @Override
                    public void onResponseSuccess(int statusCode, NewsResponse content) {
                        try {
                            // A missing body makes Gson return null and a missing "data" object
                            // leaves data null. Either way the next line throws a
                            // NullPointerException. That, like malformed JSON, is a
                            // RuntimeException caught below and reported as a failure.
                            RadioList radios = new Gson().fromJson(content.getContent(),
                                    new RadioListTypeToken(RadioDataManager.this).getType());
                            RadioList.Data data = radios.getData();
                            // A missing list counts as an empty page. A first-page load then still
                            // clears the held list and updates hasMore.
                            ArrayList<RadioModel> page = data.getList() == null
                                    ? new ArrayList<RadioModel>() : data.getList();
                            deliver(topicName, loadMore, page, data.hasMore(), callback);
                        } catch (RuntimeException e) {
                            // Logs the url and request params before notifying the caller. Nothing
                            // held is changed.
                            StatsHelper.logError(url, params, e);
                            fail(topicName, e, callback);
                        }
                    }

                    @Override
                    public void onResponseError(int statusCode, Throwable error) {
                        // An HTTP error leaves the held list and hasMore as they were.
                        StatsHelper.logFailure(url, params, error);
                        fail(topicName, error, callback);
                    }
                });
    }

    private void deliver(final String topicName, final boolean loadMore, final ArrayList<RadioModel> page,
                         final boolean more, final RadioListCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<RadioModel> held = lists.get(topicName);
                // A refresh (loadMore false) drops the earlier pages. A loadMore for a topic with
                // nothing held starts a new list.
                if (held == null || !loadMore) {
                    held = new ArrayList<RadioModel>();
                    lists.put(topicName, held);
                }
                for (RadioModel radio : page) {
                    // Duplicates are judged by RadioModel.equals (nid and mp3url), so a radio that
                    // moved into a later page is kept once. contains is linear, so each merge
                    // costs page size times held size.
                    if (!held.contains(radio)) {
                        held.add(radio);
                    }
                }
                hasMore.put(topicName, more);
                if (callback != null) {
                    // Hands over a copy, so the callback cannot change the held list.
                    callback.onRadioListLoaded(topicName, new ArrayList<RadioModel>(held), more);
                }
            }
        });
    }

    /**
     * Only notifies; a failed load leaves the held radios and hasMore untouched.
     */
    private void fail(final String topicName, final Throwable error, final RadioListCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onRadioListFailed(topicName, error);
                }
            }
        });
    }

    /** A copy of what is held of the topic's list; empty before it loaded. */
    public ArrayList<RadioModel> getRadioList(String topicName) {
        ArrayList<RadioModel> held = lists.get(topicName);
        return held == null ? new ArrayList<RadioModel>() : new ArrayList<RadioModel>(held);
    }

    /** The held radios of one channel of the topic, in the list's order. */
    public ArrayList<RadioModel> getChannelRadios(String topicName, String channelId) {
        ArrayList<RadioModel> radios = new ArrayList<RadioModel>();
        for (RadioModel radio : getRadioList(topicName)) {
            // A null channelId matches every radio, so it returns all held radios of the topic.
            if (channelId == null || channelId.equals(radio.getChannel_id())) {
                radios.add(radio);
            }
        }
        return radios;
    }

    public boolean hasMore(String topicName) {
        Boolean more = hasMore.get(topicName);
        // A topic never loaded counts as having more, so its first page can be requested. It reads
        // false only after a successful load whose hasmore was false or absent.
        return more == null || more;
    }
}
