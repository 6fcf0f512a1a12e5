/*
 * Banner built from a JSON object that holds a title, an id and the first entry of an image array,
 * with a local read flag used as the selected state. fromJson and toJson use the same keys, but
 * local_path is only read and never written back.
 */
package com.baidu.news.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.common.LogUtil;

public class SubjectBanner implements Banner {

    public Image image;

    public String title = "";

    public String zId = "";

    /**
     * Backs isSelected and setSelected; it takes no part in JSON or equals.
     */
    private boolean read = false;

    public SubjectBanner(JSONObject o) throws JSONException {
        fromJson(o);
    }

    @Override
    public String getKey() {
        return zId;
    }

    @Override
    public boolean isSelected() {
        return read;
    }

    @Override
    public void setSelected(boolean read) {
        this.read = read;

    }

    public void fromJson(JSONObject o) throws JSONException {
        // For a missing key optString returns an empty string, so title and zId do not become null
        // here.
        title = o.optString("title");
        zId = o.optString("z_id");

        // Only the first array element is used; without the array or with an empty one, image
        // keeps its previous value, which is null for a new banner. If that element is not an
        // object, getJSONObject throws JSONException out of fromJson and the constructor.
        if (o.has("imageurls")) {
            JSONArray jsonArray = o.optJSONArray("imageurls");
            if (jsonArray != null && jsonArray.length() > 0) {
                if (jsonArray.length() > 0) {
                    JSONObject jo = jsonArray.getJSONObject(0);
                    Image image = new Image();
                    image.url = jo.optString("url");
                    image.localPath = jo.optString("local_path");
                    image.width = jo.optInt("width");
                    image.height = jo.optInt("height");
                    this.image = image;
                }
            }
        }
    }

    @Override
    public JSONObject toJson() {
        // Any exception, including one from a null image, is caught and logged, and the partly
        // built object is still returned.
        JSONObject jo = new JSONObject();
        try {
            jo.put("title", title);
            jo.put("z_id", zId);
            JSONArray images = new JSONArray();
            JSONObject joImage = new JSONObject();
            joImage.put("url", image.url);
            joImage.put("width", image.width);
            joImage.put("height", image.height);
            images.put(joImage);
            jo.put("imageurls", images);
        } catch (Exception ex) {
            LogUtil.logNews("toJson exception = " + ex.toString());
        }
        return jo;
    }

    @Override
    public boolean equals(Object o) {
        // Compares title, zId and image, with two null images counting as equal; the read flag is
        // ignored.
        if (o instanceof SubjectBanner) {
            SubjectBanner item = (SubjectBanner) o;
            return this.title.equals(item.title)
                    && (this.image == null ? item.image == null : this.image.equals(item.image))
                    && this.zId.equals(item.zId);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String getKind() {
        return "subjectbanner";
    }
}
