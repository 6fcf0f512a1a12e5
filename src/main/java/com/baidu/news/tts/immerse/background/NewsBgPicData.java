/*
 * One news item's background picture set, parsed from JSON as a news id plus image entries.
 */
package com.baidu.news.tts.immerse.background;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsBgPicData {
    private String nid;
    private List<ImageUrl> imageUrls;

    public NewsBgPicData() {
    }

    public NewsBgPicData(JSONObject json) throws JSONException {
        // nid and imageurls are required: a missing key, or an array element that is not an
        // object, throws JSONException and no object is built.
        nid = json.getString("nid");
        imageUrls = new ArrayList<NewsBgPicData.ImageUrl>();
        JSONArray imageurls = json.getJSONArray("imageurls");
        int size = imageurls.length();
        for (int i = 0; i < size; i++) {
            JSONObject imageurl = imageurls.getJSONObject(i);
            imageUrls.add(new ImageUrl(imageurl));
        }
    }

    /**
     * Returns the stored list itself, which is null for an object made with the no-argument
     * constructor.
     */
    public List<ImageUrl> getImageUrls() {
        return imageUrls;
    }

    public static class ImageUrl {
        private String url;
        private int width;
        private int height;
        private int type;

        public ImageUrl() {
        }

        public ImageUrl(JSONObject json) throws JSONException {
            // Missing keys fall back to an empty url and 0 for width, height and type, so a
            // partial entry still parses.
            url = json.optString("url");
            width = json.optInt("width");
            height = json.optInt("height");
            type = json.optInt("type");
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getType() {
            return type;
        }
    }

}
