/*
 * Turns the hot-list body into a HotAttentionBean, filling its topImages and newsList in JSON
 * order and setting hasMore. Every failure leaves as IllegalStateException, so a caller catching
 * RuntimeException sees all of them.
 */
package com.baidu.news.attention.parser;

import com.baidu.news.attention.model.HotAttentionBean;
import com.baidu.news.model.News;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the weekly hot list: {"errno": 0, "data": {"top_images": [{"width", "height", "url"}],
 * "news": [...], "has_more": 0|1}}. Another errno than 0 or a body that is no such JSON throws.
 */
public class HotAttentionParser {

    public HotAttentionBean parse(String response) {
        try {
            JSONObject root = new JSONObject(response);
            // Gives -1 when errno is absent, so a body without it is rejected.
            int errno = root.optInt("errno", -1);
            if (errno != 0) {
                throw new IllegalStateException("errno " + errno);
            }
            JSONObject data = root.getJSONObject("data");
            HotAttentionBean bean = new HotAttentionBean();
            JSONArray images = data.optJSONArray("top_images");
            // A missing top_images or news array leaves that list empty; the null check in the
            // loop condition covers it.
            for (int i = 0; images != null && i < images.length(); i++) {
                JSONObject image = images.getJSONObject(i);
                HotAttentionBean.TopImage topImage = new HotAttentionBean.TopImage();
                // Absent width, height or url become 0 or an empty string rather than failing the
                // parse.
                topImage.width = image.optInt("width");
                topImage.height = image.optInt("height");
                topImage.url = image.optString("url");
                bean.topImages.add(topImage);
            }
            JSONArray news = data.optJSONArray("news");
            for (int i = 0; news != null && i < news.length(); i++) {
                bean.newsList.add(new News(news.getJSONObject(i)));
            }
            // Only exactly 1 means another page; 0, any other number or an absent field give
            // false.
            bean.hasMore = data.optInt("has_more") == 1;
            return bean;
        } catch (JSONException e) {
            // Wrapping keeps the method free of checked exceptions while keeping the JSON error as
            // the cause.
            throw new IllegalStateException(e);
        }
    }
}
