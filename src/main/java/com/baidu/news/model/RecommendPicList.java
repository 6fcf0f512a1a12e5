/*
 * Gson fills these fields by reflection, so each field name must match its JSON key. There are no
 * setters, and a key missing from the reply leaves its field null.
 */
package com.baidu.news.model;

import java.util.ArrayList;

/**
 * 推荐图集列表，由 Gson 从 {"data": {"news": [...]}} 解析
 */
public class RecommendPicList {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private ArrayList<RecommendPic> news;

        public ArrayList<RecommendPic> getNews() {
            return news;
        }
    }

    /**
     * 一个推荐图集：nid、来源、标题和封面图
     */
    public static class RecommendPic {

        public String nid;

        public String site;

        public String title;

        /**
         * image_url keeps the JSON key's spelling so that it maps without any renaming.
         */
        public ArrayList<Image> image_url;
    }
}
