/*
 * Represents one comment parsed from JSON. It holds the text, author, timestamp and share URL, an
 * optional first reply parsed recursively as another NewsComment2, and the News item the comment
 * belongs to. Instances sort newest first by timestamp through compareTo, and equality depends on
 * the comment id alone.
 */
package com.baidu.news.model;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsComment2 implements Comparable {

    public String commentId;

    public String action;

    public String text;

    public long timestamp;

    public String userName;

    public String userPic;

    public NewsComment2 reply;

    public boolean pinned;

    public News news;

    public String shareUrl;

    public NewsComment2(JSONObject json) {
        try {
            action = json.optString("action");
            commentId = json.optString("cid");
            text = json.optString("text");
            userName = json.optString("user_name");
            userPic = json.optString("user_pic");
            timestamp = json.optLong("ts");
            shareUrl = json.optString("share_url");
            // This inner try lets a missing or malformed "reply" array be logged without skipping
            // the news parsing below. Only the first reply is kept, and its own replies are parsed
            // the same way.
            try {
                JSONArray replies = json.getJSONArray("reply");
                if (replies.length() > 0) {
                    JSONObject firstReply = replies.getJSONObject(0);
                    reply = new NewsComment2(firstReply);
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
            // getJSONObject throws when "news" is absent. The outer catch logs it and news stays
            // null, which hasValidNews then reports as false.
            JSONObject newsJson = json.getJSONObject("news");
            news = new News(newsJson);
        } catch (JSONException err) {
            ThrowableExtension.printStackTrace(err);
        }
    }

    public boolean hasValidNews() {
        if (news != null) {
            return news.isValid();
        }
        return false;
    }

    /**
     * Type 1 returns this comment's text and type 2 returns the first reply's text. Any other
     * type, or type 2 with no reply, returns "".
     */
    public String getTextOf(int type) {
        String res = "";
        switch (type) {
            case 1:
                res = text;
                break;
            case 2:
                if (reply != null) {
                    res = reply.text;
                }
                break;
        }
        return res;
    }

    /**
     * Leaves every field at its Java default: null, 0 or false.
     */
    public NewsComment2() {
    }

    public int compareTimestamp(NewsComment2 o) {
        // Example: timestamp 200 against 100 returns -1, so a sort puts the comment with 200
        // first.
        if (timestamp > o.timestamp) { // descending order
            return -1;
        }
        if (timestamp < o.timestamp) {
            return 1;
        }
        return 0;
    }

    public int compareTo(Object o) {
        // The cast is unchecked, so any object that is not a NewsComment2 throws
        // ClassCastException.
        return compareTimestamp((NewsComment2) o);
    }

    public String toString() {
        return "[ nid = " + (news != null ? news.newsId : null) + " cid = " + commentId + ", text = " + text + " ]";
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Requires exactly the same class, so an instance of a subclass is never equal to this
        // one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NewsComment2 that = (NewsComment2) o;

        return that.commentId.equals(this.commentId);
    }
}
