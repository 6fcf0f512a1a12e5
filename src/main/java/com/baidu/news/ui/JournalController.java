package com.baidu.news.ui;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Pair;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.model.Journal;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.util.UrlBuilder;
import com.baidu.news.util.UrlConstants;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a subscribed source's journal (getjournal: its id, date, logo, header news and columns)
 * and keeps the last answer of each source. Reports to the handler: 5 with the kept journal or 6
 * without one (requestSubscribeStatus), 2 with the journal loaded or 1 when that fails (arg1 1 for
 * the first load, 0 for a refresh), 8 with the next page of the first column (arg1 1 when more
 * follow).
 */
public class JournalController {

    /** News of the first column shown a page. */
    static final int PAGE_SIZE = 20;

    private static final String KEY_JOURNAL = "journal_data_";
    private static final String KEY_LAST_UPDATE = "journal_last_update";

    private final Context context;
    private Handler handler;
    private final String topicName;
    private Journal journal;
    private int shown = PAGE_SIZE;

    public JournalController(Context context, Handler handler, String topicName) {
        this.context = context;
        this.handler = handler;
        this.topicName = topicName;
    }

    /** The source's kept journal: 5 with it, 6 when there is none. */
    public void requestSubscribeStatus(String sid) {
        journal = getCachedJournal(sid);
        shown = PAGE_SIZE;
        send(journal == null ? handler.obtainMessage(6) : handler.obtainMessage(5, journal));
    }

    /** Asks for the source's journal jid (its newest for an empty jid). */
    static void requestJournal(String sid, String jid, String sourceId, HttpCallback callback) {
        NewsHttpUtils.cancel("getjournal");
        NewsHttpUtils.get(UrlBuilder.getInstance(NewsApplication.getInstance())
                .build(UrlConstants.getApiBaseUrl() + "getjournal"))
                .addUrlParam("sid", sid)
                .addUrlParam("jid", jid == null ? "" : jid)
                .addUrlParam("source", sourceId == null ? "" : sourceId)
                .tag("getjournal")
                .build()
                .execute(callback);
    }

    /** Keeps an answer of getjournal under the key, with the time it came. */
    static void keep(String key, String content) {
        PrefStore prefStore = PrefStoreProvider.getPrefStore();
        prefStore.putString(key, content);
        prefStore.putLong(KEY_LAST_UPDATE, System.currentTimeMillis());
        prefStore.commit();
    }

    public void loadJournal(final String sid, final boolean initial, String sourceId) {
        requestJournal(sid, null, sourceId, new HttpCallback() {
            @Override
            public void onResponseSuccess(int status, NewsResponse response) {
                Journal loaded = null;
                String content = response.getContent();
                try {
                    JSONObject reply = new JSONObject(content);
                    if (reply.optInt("errno") == 0) {
                        loaded = parseJournal(reply.optJSONObject("data"));
                    }
                } catch (JSONException e) {
                    loaded = null;
                }
                if (loaded == null) {
                    send(handler == null ? null : handler.obtainMessage(1, initial ? 1 : 0, 0));
                    return;
                }
                keep(KEY_JOURNAL + sid, content);
                journal = loaded;
                shown = PAGE_SIZE;
                send(handler == null ? null : handler.obtainMessage(2, loaded));
            }

            @Override
            public void onResponseError(int status, Throwable error) {
                send(handler == null ? null : handler.obtainMessage(1, initial ? 1 : 0, 0));
            }
        });
    }

    /** The next page of the journal's first column, after the news shown so far. */
    public void loadMore(String sid, String jid, String sourceId) {
        ArrayList<News> page = new ArrayList<News>();
        ArrayList<News> all = firstColumn(journal, jid);
        int end = Math.min(all.size(), shown + PAGE_SIZE);
        for (int i = shown; i < end; i++) {
            if (all.get(i).isValid()) {
                page.add(all.get(i));
            }
        }
        shown = Math.max(shown, end);
        send(handler.obtainMessage(8, shown < all.size() ? 1 : 0, 0, page));
    }

    /** The kept first-column news of the journal (sid, jid), or an empty list. */
    public ArrayList<News> getCachedNews(Pair<String, String> key) {
        return firstColumn(getCachedJournal(key.first), key.second);
    }

    private static ArrayList<News> firstColumn(Journal journal, String jid) {
        if (journal == null || journal.columns.isEmpty() || !TextUtils.equals(journal.id, jid)) {
            return new ArrayList<News>();
        }
        return new ArrayList<News>(journal.columns.get(0).newsList);
    }

    private Journal getCachedJournal(String sid) {
        String content = PrefStoreProvider.getPrefStore().getString(KEY_JOURNAL + sid, null);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return parseJournal(new JSONObject(content).optJSONObject("data"));
        } catch (JSONException e) {
            return null;
        }
    }

    static Journal parseJournal(JSONObject data) throws JSONException {
        if (data == null || TextUtils.isEmpty(data.optString("id"))) {
            return null;
        }
        Journal journal = new Journal();
        journal.id = data.optString("id");
        journal.date = data.optString("date");
        journal.logo = data.optString("logo");
        JSONObject header = data.optJSONObject("header");
        if (header != null) {
            journal.header = new Journal.Header();
            journal.header.news = new News(header);
        }
        SubjectManager.parseColumns(data.optJSONArray("columns"), journal.columns);
        return journal;
    }

    /** The time of the last loaded journal as "M月d日 kk:mm"; now when there was none. */
    public String getLastUpdateLabel() {
        long millis = PrefStoreProvider.getPrefStore().getLong(KEY_LAST_UPDATE, System.currentTimeMillis());
        return DateFormat.format("M" + context.getString(R.string.monthStr) + "d"
                + context.getString(R.string.dateStr) + " kk:mm", millis).toString();
    }

    /** A journal date in epoch milliseconds as "M月d日"; any other text as it is. */
    public String formatDate(String date) {
        try {
            return DateFormat.format("M" + context.getString(R.string.monthStr) + "d"
                    + context.getString(R.string.dateStr), Long.parseLong(date)).toString();
        } catch (NumberFormatException e) {
            return date;
        }
    }

    /** A logo given as a picture address shows as the picture instead of the title. */
    public boolean isImageLogo(String logo) {
        return !TextUtils.isEmpty(logo) && logo.startsWith("http");
    }

    public void loadLogo(String logo, SimpleDraweeView view) {
        if (isImageLogo(logo)) {
            FrescoImageLoader.getInstance(context).displayImage(logo, view, null);
        }
    }

    public void loadHeaderImage(News news, SimpleDraweeView view) {
        ArrayList<String> urls = news.getImageUrls();
        if (!urls.isEmpty()) {
            FrescoImageLoader.getInstance(context).displayImage(urls.get(0), view, null);
        }
    }

    public ThemeMode getViewMode() {
        return ReaderSettingsProvider.getInstance().getViewMode();
    }

    public void logNewsClick(int index, String sid, String nid, String topic, int newsType, String site,
                             String ext, JSONObject info) {
        News news = new News(nid);
        news.newsType = newsType;
        news.site = site;
        news.ext = ext;
        StatsManager.getInstance().report("list", sid, topic == null ? topicName : topic, 0, index, news, null);
    }

    /** Answers still on their way are dropped, and nothing reaches the handler any more. */
    public void destroy() {
        NewsHttpUtils.cancel("getjournal");
        handler = null;
    }

    private void send(android.os.Message message) {
        Handler target = handler;
        if (target != null && message != null) {
            target.sendMessage(message);
        }
    }
}
