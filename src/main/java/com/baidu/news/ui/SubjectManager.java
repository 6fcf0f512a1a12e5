/*
 * Loads one subject from the getzinfo request and reports it to a handler. requestSubject tags
 * each request "getzinfo", so refreshSubject and release can cancel whatever is still in flight.
 * SubjectCallback parses the reply with parseSubject. Only when a subject comes out does it store
 * the whole reply text under the subject's key, together with the time. It then posts to the
 * handler. getCachedSubject later runs the same parseSubject over the stored text. The handler
 * field is shared with the callback, and release clears it, so no message goes out after that.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.model.Journal;
import com.baidu.news.model.JournalColumn;
import com.baidu.news.model.News;
import com.baidu.news.model.SubjectData;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.util.UrlBuilder;
import com.baidu.news.util.UrlConstants;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one subject (getzinfo) for SubjectActivity, keeps the last answer of each subject and
 * reports to the handler: what 1 when a request fails or brings no subject, what 2 with the
 * SubjectData in obj.
 */
public class SubjectManager {

    /**
     * The subject id is appended to this prefix, so subject "abc" is stored under
     * "subject_data_abc".
     */
    private static final String KEY_SUBJECT = "subject_data_";
    /**
     * A single time shared by all subjects: it holds the last successful load of any subject, not
     * of one in particular.
     */
    private static final String KEY_LAST_UPDATE = "subject_last_update";

    private Context context;
    private Handler handler;

    public SubjectManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /** The time of the last successful request as "M月d日 kk:mm"; now when there was none. */
    public String getLastUpdatedLabel() {
        // When no load has been stored, the current time is the default, so the label shows now.
        long millis = PrefStoreProvider.getPrefStore().getLong(KEY_LAST_UPDATE, System.currentTimeMillis());
        // The pattern is built from the month and day words in the app's resources around the M
        // and d fields, followed by the hour and minutes.
        return DateFormat.format("M" + context.getString(R.string.monthStr) + "d"
                + context.getString(R.string.dateStr) + " kk:mm", millis).toString();
    }

    public void requestSubject(String subjectId) {
        // The request is built with the "getzinfo" tag, so refreshSubject and release can cancel
        // it. The callback keeps the id, so the answer is stored under the key of the subject that
        // was asked for.
        NewsHttpUtils.get(UrlBuilder.getInstance(NewsApplication.getInstance())
                .build(UrlConstants.getApiBaseUrl() + "getzinfo"))
                .addUrlParam("id", subjectId)
                .tag("getzinfo")
                .build()
                .execute(new SubjectCallback(subjectId));
    }

    /** A refresh asks the server again; the cached copy stays until the answer replaces it. */
    public void refreshSubject(String subjectId) {
        NewsHttpUtils.cancel("getzinfo");
        requestSubject(subjectId);
    }

    /** The last answer stored for the subject, or null when there is none or it can't be read. */
    public SubjectData getCachedSubject(String subjectId) {
        // The stored text is the whole server reply, so parsing goes through its "data" object,
        // just as a live answer does.
        String content = PrefStoreProvider.getPrefStore().getString(KEY_SUBJECT + subjectId, null);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            // A reply without a "data" object gives null here, which parseSubject turns into a
            // null subject.
            return parseSubject(new JSONObject(content).optJSONObject("data"));
        } catch (JSONException e) {
            return null;
        }
    }

    public void displayHeaderImage(News news, SimpleDraweeView imageView, ControllerListener listener) {
        ArrayList<String> urls = news.getImageUrls();
        // Only the first image URL is shown. A news with no image URLs leaves the view as it was.
        if (!urls.isEmpty()) {
            FrescoImageLoader.getInstance(context).displayImageWithCallback(urls.get(0), imageView,
                    null, listener);
        }
    }

    public ThemeMode getViewMode() {
        return ReaderSettingsProvider.getInstance().getViewMode();
    }

    /** Answers still on their way are dropped, and nothing reaches the handler any more. */
    public void release() {
        NewsHttpUtils.cancel("getzinfo");
        // SubjectCallback.send reads this field at delivery time. Once it is null, an answer that
        // was already under way is dropped.
        handler = null;
    }

    static SubjectData parseSubject(JSONObject data) throws JSONException {
        // A data object without an id, or with an empty id, counts as no subject. For example,
        // {"id":""} gives null, and the callback then sends what 1.
        if (data == null || TextUtils.isEmpty(data.optString("id"))) {
            return null;
        }
        SubjectData subject = new SubjectData();
        subject.id = data.optString("id");
        subject.title = data.optString("title");
        subject.summary = data.optString("summary");
        subject.imageUrl = data.optString("image");
        JSONObject header = data.optJSONObject("header");
        if (header != null) {
            // The header is present only when the reply has a "header" object. Its news is built
            // from that object.
            subject.header = new Journal.Header();
            subject.header.news = new News(header);
        }
        // A missing "columns" array adds nothing, so the subject keeps whatever columns it started
        // with.
        parseColumns(data.optJSONArray("columns"), subject.columns);
        return subject;
    }

    /** Adds the columns of a subject or journal answer, each with its name, type and news. */
    static void parseColumns(JSONArray columns, List<JournalColumn> into) throws JSONException {
        // The null check sits in the loop condition, so a missing array runs the loop zero times.
        for (int i = 0; columns != null && i < columns.length(); i++) {
            // An element that is not an object throws JSONException. That aborts the whole parse:
            // the callback then sends what 1, and getCachedSubject returns null.
            JSONObject item = columns.getJSONObject(i);
            JournalColumn column = new JournalColumn();
            column.name = item.optString("name");
            column.type = item.optString("type");
            JSONArray list = item.optJSONArray("news");
            for (int j = 0; list != null && j < list.length(); j++) {
                column.newsList.add(new News(list.getJSONObject(j)));
            }
            into.add(column);
        }
    }

    /**
     * One callback is created for each request. It holds the id it was created for, not the id of
     * a later request.
     */
    private class SubjectCallback extends HttpCallback {
        private final String subjectId;

        SubjectCallback(String subjectId) {
            this.subjectId = subjectId;
        }

        @Override
        public void onResponseSuccess(int status, NewsResponse response) {
            SubjectData subject = null;
            String content = response.getContent();
            try {
                JSONObject reply = new JSONObject(content);
                // optInt gives 0 when "errno" is missing, so a reply without errno is treated as a
                // success.
                if (reply.optInt("errno") == 0) {
                    subject = parseSubject(reply.optJSONObject("data"));
                }
            } catch (Exception e) {
                // Any exception from reading or parsing the reply counts as no subject.
                subject = null;
            }
            // Only a reply that parsed into a subject replaces the stored copy and the time, so a
            // failed or empty answer leaves the last good one in place.
            if (subject != null) {
                PrefStore prefStore = PrefStoreProvider.getPrefStore();
                prefStore.putString(KEY_SUBJECT + subjectId, content);
                prefStore.putLong(KEY_LAST_UPDATE, System.currentTimeMillis());
                // Both values are written by one commit, so the stored reply and its time change
                // together.
                prefStore.commit();
            }
            send(subject);
        }

        @Override
        public void onResponseError(int status, Throwable error) {
            send(null);
        }

        private void send(SubjectData subject) {
            // The handler is copied to a local first, so a release that runs after the null check
            // cannot make sendMessage run on null.
            Handler target = handler;
            if (target != null) {
                target.sendMessage(subject == null ? target.obtainMessage(1)
                        : target.obtainMessage(2, subject));
            }
        }
    }
}
