/*
 * Turns the JSON text of a special-topic answer into a TwoSessionResult. Only the valid news items
 * are kept, and the forum becomes the subject.
 */
package com.baidu.news.twosession.data;

import com.baidu.news.attention.model.AttentionBean;
import com.baidu.news.model.News;
import com.baidu.news.twosession.model.TwoSessionResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a special-topic answer ({"errno", "data": {"forum", "news"}}); an error answer or one that
 * can't be read gives a result without subject.
 */
public class TwoSessionDataParser {

    public TwoSessionResult parse(String jsonStr) {
        TwoSessionResult result = new TwoSessionResult();
        try {
            JSONObject reply = new JSONObject(jsonStr);
            JSONObject data = reply.optJSONObject("data");
            // A missing errno counts as -1, so it is treated as an error. An answer with no data
            // or no forum returns the empty result.
            if (reply.optInt("errno", -1) != 0 || data == null || data.optJSONObject("forum") == null) {
                return result;
            }
            JSONArray news = data.optJSONArray("news");
            for (int i = 0; news != null && i < news.length(); i++) {
                News item = new News(news.getJSONObject(i));
                if (item.isValid()) {
                    result.newsList.add(item);
                }
            }
            // Set last, so if a news item throws, the subject is never set.
            result.subject = new AttentionBean(data.getJSONObject("forum"));
        } catch (Exception e) {
            // Any failure empties the result, so items already added from a half-read answer are
            // not returned.
            result.subject = null;
            result.newsList.clear();
        }
        return result;
    }
}
