/*
 * Loads a source's journal: requestSubsInfo reads only the stored copy, and refreshSubsInfo asks
 * the server through JournalController. Both parse with parse, which turns JournalController's
 * Journal into a SubjectInfo of sections and earlier journals. A parsed answer is stored under a
 * key built from the source and journal ids. Every result goes to the handler as a Message, and
 * SubsInfoHandler reads the codes below.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.events.SubscribeChangedEvent;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.manager.AppManager;
import com.baidu.news.manager.SubscribeManager;
import com.baidu.news.model.HistoryItem;
import com.baidu.news.model.Journal;
import com.baidu.news.model.JournalColumn;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.baidu.news.model.SubjectInfo;
import com.baidu.news.model.SubsSection;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.storage2.PrefStoreProvider;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the journal of a subscribed source for SubsInfoListActivity (getjournal, through
 * JournalController's request) and keeps each journal it loaded. Reports to the handler:
 * MSG_LOCAL with the kept journal (or null), MSG_LOADED with a loaded one, MSG_FAILED when a load
 * fails, MSG_SUBSCRIBED once the source is subscribed.
 */
public class SubsInfoHelper {

    /**
     * These what values are shared with SubsInfoHandler's switch, so a change here must be matched
     * there.
     */
    static final int MSG_LOCAL = 1;
    static final int MSG_LOADED = 2;
    static final int MSG_FAILED = 3;
    static final int MSG_SUBSCRIBED = 4;

    private static final String KEY_INFO = "subs_info_";

    /**
     * Used for the label, logo, image, date and theme helpers.
     */
    private final JournalController journals;
    private Handler handler;
    private final String sourceName;
    /** The source and journal last asked for; a refresh or retry asks for them again. */
    String sourceId;
    String journalId;
    /**
     * Set by the first refresh that asks for it, and never cleared during this helper's life.
     */
    private boolean autoRefreshed = false;

    public SubsInfoHelper(Context context, Handler handler, String sourceName) {
        this.journals = new JournalController(context, null, sourceName);
        this.handler = handler;
        this.sourceName = sourceName;
    }

    /**
     * Reads only the stored copy and never the network. The ids are remembered so a
     * pull-to-refresh can ask for the same journal.
     */
    public void requestSubsInfo(String sourceId, String journalId) {
        this.sourceId = sourceId;
        this.journalId = journalId;
        SubjectInfo kept = null;
        String content = PrefStoreProvider.getPrefStore().getString(key(sourceId, journalId), null);
        if (!TextUtils.isEmpty(content)) {
            try {
                kept = parse(new JSONObject(content).optJSONObject("data"));
            } catch (JSONException e) {
                kept = null;
            }
        }
        // MSG_LOCAL is sent even when nothing is stored or the stored text is unreadable, with
        // null as the journal.
        send(MSG_LOCAL, kept);
    }

    /** Asks the server; the refresh that follows a shown journal (refreshOnFinish) is made once. */
    public void refreshSubsInfo(final String sourceId, final String journalId, boolean refreshOnFinish) {
        // Once an automatic refresh has been made, later automatic ones return at once, even if
        // the first one failed. Refreshes with refreshOnFinish false always go ahead.
        if (refreshOnFinish) {
            if (autoRefreshed) {
                return;
            }
            autoRefreshed = true;
        }
        // The anonymous callback captures the ids of this call, so the answer is stored under the
        // key of the journal that was asked for.
        JournalController.requestJournal(sourceId, journalId, null, new HttpCallback() {
            @Override
            public void onResponseSuccess(int status, NewsResponse response) {
                SubjectInfo info = null;
                String content = response.getContent();
                try {
                    JSONObject reply = new JSONObject(content);
                    // A missing errno reads as 0 and counts as success. A "data" object that does
                    // not parse into a journal still gives MSG_FAILED.
                    if (reply.optInt("errno") == 0) {
                        info = parse(reply.optJSONObject("data"));
                    }
                } catch (JSONException e) {
                    info = null;
                }
                // Only a reply that parsed is stored, so a failed load keeps the last good copy
                // for the next requestSubsInfo.
                if (info != null) {
                    JournalController.keep(key(sourceId, journalId), content);
                }
                send(info == null ? MSG_FAILED : MSG_LOADED, info);
            }

            @Override
            public void onResponseError(int status, Throwable error) {
                send(MSG_FAILED, null);
            }
        });
    }

    private static String key(String sourceId, String journalId) {
        // Source "s1" with journal "j9" gives "subs_info_s1_j9". With no journal it gives
        // "subs_info_s1_", the same key as an empty journal id.
        return KEY_INFO + sourceId + "_" + (journalId == null ? "" : journalId);
    }

    static SubjectInfo parse(JSONObject data) throws JSONException {
        // Journal parsing is left to JournalController. When it yields no journal, there is no
        // SubjectInfo either.
        Journal journal = JournalController.parseJournal(data);
        if (journal == null) {
            return null;
        }
        SubjectInfo info = new SubjectInfo();
        info.journalId = journal.id;
        info.publishDate = journal.date;
        info.logoUrl = journal.logo;
        info.header = journal.header;
        // Each journal column becomes a section titled with the column name and holding the
        // column's news, in the same order.
        for (JournalColumn column : journal.columns) {
            SubsSection section = new SubsSection();
            section.title = column.name;
            section.items.addAll(column.newsList);
            info.sections.add(section);
        }
        JSONArray histories = data.optJSONArray("histories");
        // A missing "histories" array adds no earlier journals. An element that is not an object
        // throws, and the whole answer is then treated as failed.
        for (int i = 0; histories != null && i < histories.length(); i++) {
            JSONObject item = histories.getJSONObject(i);
            HistoryItem history = new HistoryItem();
            // optString gives an empty string for a missing id or date. SubsInfoAdapter then shows
            // the id in place of an empty date.
            history.journalId = item.optString("id");
            history.date = item.optString("date");
            info.histories.add(history);
        }
        return info;
    }

    public String getLastUpdatedLabel() {
        return journals.getLastUpdateLabel();
    }

    public boolean isSubscribed(String sourceId) {
        // The app manager instance is cast to SubscribeManager for both the subscription check and
        // the subscribe call.
        return ((SubscribeManager) AppManager.getInstance()).isSubscribed(source(sourceId));
    }

    /** Adds the source to the home's channels. */
    public void subscribe(String sourceId) {
        ((SubscribeManager) AppManager.getInstance()).subscribe(source(sourceId));
        // Posts a SubscribeChangedEvent on the default EventBus for its subscribers, then tells
        // the page through the handler.
        EventBus.getDefault().post(new SubscribeChangedEvent());
        send(MSG_SUBSCRIBED, null);
    }

    /** Logs a subscription change of the source. */
    public void updateSubscription(String sourceId, String sourceName, boolean isSubscribe) {
        StatsManager.getInstance().logSubscribe(11, sourceId, sourceName, isSubscribe);
    }

    private NavigateItem source(String sourceId) {
        // Builds the source's channel item, with the id used in two places. A null name becomes an
        // empty string.
        return new NavigateItem(sourceId, sourceName == null ? "" : sourceName, sourceId, 24);
    }

    public boolean hasJournalLogo(String logoUrl) {
        return journals.isImageLogo(logoUrl);
    }

    public void displayJournalLogo(String logoUrl, SimpleDraweeView view) {
        journals.loadLogo(logoUrl, view);
    }

    public void displayNewsImage(News news, SimpleDraweeView view) {
        journals.loadHeaderImage(news, view);
    }

    public String formatJournalDate(String date) {
        return journals.formatDate(date);
    }

    public ThemeMode getThemeMode() {
        return journals.getViewMode();
    }

    private void send(int what, Object obj) {
        Handler target = handler;
        if (target != null) {
            // The handler field is copied to a local before the null check, and Message.obtain
            // reuses pooled messages.
            target.sendMessage(Message.obtain(target, what, obj));
        }
    }
}
