/*
 * A banner parsed from a JSON item. It keeps the title, the first entry of "imageurls" as an
 * Image, and dataset, id and name from "ext" then "internet-subscribe". getKey returns the id.
 * toJson writes the same nested shape back so that parseJson can read it again, and equals
 * compares the four string fields.
 */
package com.baidu.news.model;

import com.baidu.common.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InternetBanner implements Banner {

    /**
     * String fields start as "" and are only ever set through optString, which gives "" rather
     * than null, so equals can call equals on them directly.
     */
    public String title = "";

    public String dataset = "";

    public String id = "";

    public String name = "";

    public Image image = null;

    /**
     * Selection is display state only: it is not parsed, serialized or compared in equals.
     */
    private boolean selected = false;

    public InternetBanner(JSONObject json) throws JSONException {
        parseJson(json);
    }

    @Override
    public String getKey() {
        return id;
    }
    
    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public String getKind() {
        return "internetbanner";
    }

    /**
     * This only sets the selection flag and builds no JSON.
     */
    @Override
    public void setSelected(boolean isSelected) {
        selected = isSelected;
    }

    public void parseJson(JSONObject data) throws JSONException {
        title = data.optString("title");

        // Only the first image is kept and later entries are ignored. If "imageurls" is absent or
        // empty, image stays null.
        if (data.has("imageurls")) {
            JSONArray images = data.optJSONArray("imageurls");
            if (images != null && images.length() > 0) {
                int len = images.length();
                if (len > 0) {
                    // Throws JSONException if the first entry is not an object, and the exception
                    // passes out of the constructor.
                    JSONObject objImage = images.getJSONObject(0);
                    Image image = new Image();
                    image.url = objImage.optString("url");
                    image.width = objImage.optInt("width");
                    image.height = objImage.optInt("height");
                    this.image = image;
                }
            }
        }

        JSONObject extJson = data.optJSONObject("ext");
        if (extJson != null) {
            JSONObject internetSubscribe = extJson.optJSONObject("internet-subscribe");
            // A missing "internet-subscribe" block is treated as empty, so dataset, id and name
            // become "". With no "ext" at all, they keep their earlier values.
            if (internetSubscribe == null) {
                internetSubscribe = new JSONObject();
            }
            dataset = internetSubscribe.optString("dataset");
            id = internetSubscribe.optString("id");
            name = internetSubscribe.optString("name");
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject internetbannerJsonObject = new JSONObject();
        try {
            JSONArray imageUrlsJsonArray = new JSONArray();
            JSONObject imageJsonObject = new JSONObject();

            if (image != null) {
                imageJsonObject.put("url", image.url);
                imageJsonObject.put("width", image.width);
                imageJsonObject.put("height", image.height);
            }
            // The array always gets one entry. With no image that entry is an empty object, and
            // parseJson turns it back into an Image with url "" and width and height 0.
            imageUrlsJsonArray.put(imageJsonObject);

            JSONObject extJsonObject = new JSONObject();
            JSONObject onclickJsonObject = new JSONObject();
            onclickJsonObject.put("dataset", dataset);
            onclickJsonObject.put("id", id);
            onclickJsonObject.put("name", name);
            // Nested under "ext" and then "internet-subscribe", the same path that parseJson
            // reads.
            extJsonObject.put("internet-subscribe", onclickJsonObject);
            internetbannerJsonObject.put("ext", extJsonObject);

            internetbannerJsonObject.put("imageurls", imageUrlsJsonArray);
            internetbannerJsonObject.put("title", title);
        } catch (Exception e) {
            // Any exception is logged, and the partly filled object is still returned.
            LogUtil.logNews("toJson exception = " + e.toString());
        }

        return internetbannerJsonObject;
    }

    @Override
    public boolean equals(Object another) {
        // Equality covers dataset, id, name and title only. The image and the selection flag are
        // ignored.
        if (another instanceof InternetBanner) {
            InternetBanner internetbanner = (InternetBanner) another;
            boolean equal =
                    this.dataset.equals(internetbanner.dataset)
                            && this.id.equals(internetbanner.id)
                            && this.name.equals(internetbanner.name)
                            && this.title.equals(internetbanner.title) ? true : false;
            return equal;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

}
