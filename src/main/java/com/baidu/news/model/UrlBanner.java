/*
 * A banner for a link. From JSON it takes the title, the first image of "imageurls", and an action
 * and url from "ext" then "onclick". Its key is the MD5 hash of the url, or null when the url is
 * empty. toJson writes the url both at the top level and inside "ext" then "onclick". equals and
 * hashCode cover title, action and url, and equals also compares the image.
 */
package com.baidu.news.model;

import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.common.Md5Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlBanner implements Banner {

    public String title = "";

    public Image image;

    /**
     * Stays "" unless the JSON has an "onclick" block.
     */
    public String action = "";

    public String url = "";

    /**
     * Selection is display state only: it is not parsed, serialized, hashed or compared.
     */
    private boolean selected = false;

    public UrlBanner(JSONObject json) throws JSONException {
        parseJson(json);
    }

    @Override
    public String getKey() {
        // TextUtils.isEmpty is true for both null and "", so either one gives a null key.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Depends on the url alone, so banners with the same url share a key whatever their title
        // or image.
        return Md5Util.md5(url);
    }
    
    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public String getKind() {
        return "urlbanner";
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
        url = data.optString("url");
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

        // When "ext.onclick" is present, its url replaces the top-level "url" read above, so these
        // reads must stay in this order.
        JSONObject extJson = data.optJSONObject("ext");
        if (extJson != null) {
            JSONObject onclick = extJson.optJSONObject("onclick");
            if (onclick != null) {
                action = onclick.optString("action");
                // If "onclick" has no url, optString gives "" and the top-level url is
                // overwritten, so getKey then returns null.
                url = onclick.optString("url");
            }
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject bannerJsonObject = new JSONObject();
        try {
            bannerJsonObject.put("title", title);
            bannerJsonObject.put("url", url);

            JSONArray imageUrlsJsonArray = new JSONArray();
            // With no image the "imageurls" array stays empty, so parseJson leaves image null
            // again.
            if (image != null) {
                JSONObject imageJsonObject = new JSONObject();
                imageJsonObject.put("url", image.url);
                imageJsonObject.put("width", image.width);
                imageJsonObject.put("height", image.height);
                imageUrlsJsonArray.put(imageJsonObject);
            }

            JSONObject extJsonObject = new JSONObject();
            JSONObject onclickJsonObject = new JSONObject();
            onclickJsonObject.put("action", action);
            // The same url goes in both places, so it survives a reparse whichever of the two
            // parseJson ends up using.
            onclickJsonObject.put("url", url);
            extJsonObject.put("onclick", onclickJsonObject);
            bannerJsonObject.put("ext", extJsonObject);

            bannerJsonObject.put("imageurls", imageUrlsJsonArray);
        } catch (Exception e) {
            // Any exception is logged, and the partly filled object is still returned.
            LogUtil.logNews("toJson exception = " + e.toString());
        }

        return bannerJsonObject;
    }

    @Override
    public boolean equals(Object another) {
        if (another instanceof UrlBanner) {
            UrlBanner urlBanner = (UrlBanner) another;
            boolean equal =
                    this.title.equals(urlBanner.title) && this.action.equals(urlBanner.action)
                            && (this.image == null ? urlBanner.image == null
                                    : this.image.equals(urlBanner.image))
                            && this.url.equals(urlBanner.url) ? true : false;
            return equal;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Example: if title, action and url hash to 1, 2 and 3, the result is 31 * (31 * 1 + 2) +
        // 3 = 1026. The image is not part of the hash.
        return 31 * (31 * title.hashCode() + action.hashCode()) + url.hashCode();
    }
}
