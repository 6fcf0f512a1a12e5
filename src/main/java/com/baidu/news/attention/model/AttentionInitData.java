/*
 * Parses and holds the initial recommendation data: a flat list of top entries and a list of named
 * groups, each with its own entries. The JSON constructor fills toprecommend and recommend from
 * the arrays of the same names, turning each element into an AttentionBean or an AttentionGroup
 * and keeping array order. The other constructors and the setters store lists as given.
 */
package com.baidu.news.attention.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentionInitData {

    private List<AttentionBean> toprecommend;

    private List<AttentionGroup> recommend;

    public AttentionInitData() {

    }


    public AttentionInitData(List<AttentionBean> toprecommend, List<AttentionGroup> recommend) {
        this.toprecommend = toprecommend;
        this.recommend = recommend;
    }

    /**
     * Both arrays are required: getJSONArray throws JSONException when a key is missing or not an
     * array, and getJSONObject throws when an element is not an object, so one bad element aborts
     * the whole parse. A null json throws NullPointerException.
     */
    public AttentionInitData(JSONObject json) throws JSONException {
        toprecommend = new ArrayList<AttentionBean>();
        JSONArray jsonArray = json.getJSONArray("toprecommend");
        int length = jsonArray.length();

        for (int i = 0; i < length; i++) {
            JSONObject recommendJson = jsonArray.getJSONObject(i);
            AttentionBean recommend = new AttentionBean(recommendJson);
            toprecommend.add(recommend);
        }

        recommend = new ArrayList<AttentionGroup>();
        JSONArray recommendArray = json.getJSONArray("recommend");
        int categoryLen = recommendArray.length();
        for (int i = 0; i < categoryLen; i++) {
            JSONObject categoryJson = recommendArray.getJSONObject(i);
            AttentionGroup group = new AttentionGroup(categoryJson);
            recommend.add(group);
        }
    }


    public List<AttentionBean> getToprecommend() {
        return toprecommend;
    }

    public void setToprecommend(List<AttentionBean> toprecommend) {
        this.toprecommend = toprecommend;
    }

    public List<AttentionGroup> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<AttentionGroup> recommend) {
        this.recommend = recommend;
    }

    /**
     * One named category of entries. Its JSON constructor accepts a missing category_name as an
     * empty string but requires a data array whose elements are all objects, throwing
     * JSONException otherwise.
     */
    public static class AttentionGroup {

        private String categoryName;
        private List<AttentionBean> data;

        public AttentionGroup() {

        }

        public AttentionGroup(JSONObject json) throws JSONException {
            categoryName = json.optString("category_name");
            data = new ArrayList<AttentionBean>();

            JSONArray arrayJson = json.getJSONArray("data");

            int len = arrayJson.length();
            for (int i = 0; i < len; i++) {
                JSONObject dataJson = arrayJson.getJSONObject(i);
                AttentionBean recommend = new AttentionBean(dataJson);
                data.add(recommend);
            }

        }

        public AttentionGroup(String categoryName, List<AttentionBean> data) {
            this.categoryName = categoryName;
            this.data = data;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public List<AttentionBean> getData() {
            return data;
        }

        public void setData(List<AttentionBean> data) {
            this.data = data;
        }
    }

}
