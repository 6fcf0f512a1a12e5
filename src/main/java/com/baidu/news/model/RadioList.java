/*
 * Gson parses a radio list answer into these classes by field name. The private fields keep the
 * JSON key spelling (hasmore, mp3url, channel_id, imgurl) for that reason. RadioModel, ImgUrl and
 * Image are all Serializable, so a whole radio can go through an Intent. Radios are equal by nid
 * and mp3url, which RadioDataManager relies on to skip duplicates.
 */
package com.baidu.news.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 电台列表，由 Gson 从 {"data": {"list": [...], "hasmore": true}} 解析；RadioModel 是其中一条可播放的音频新闻
 */
public class RadioList {

    /**
     * Null when the answer has no "data" object; RadioDataManager then reports a failure.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Null when "list" is absent; RadioDataManager treats that as an empty page.
         */
        private ArrayList<RadioModel> list;

        /**
         * Stays false when the key is missing, which makes RadioDataManager.hasMore false for the
         * topic.
         */
        private boolean hasmore;

        public ArrayList<RadioModel> getList() {
            return list;
        }

        public boolean hasMore() {
            return hasmore;
        }
    }

    public static class RadioModel implements Serializable {

        private String nid;

        private String ts;

        private String title;

        private String site;

        private String mp3url;

        private String abs;

        /**
         * getChannelRadios compares this with the requested channel id.
         */
        private String channel_id;

        private String channel_name;

        /**
         * Kept as the string the server sends; no unit or parsing is applied here.
         */
        private String duration;

        /**
         * Nested object with small and big images, parsed into Image fields by Gson under the same
         * names.
         */
        private ImgUrl imgurl;

        public String getNid() {
            return nid;
        }

        public void setNid(String nid) {
            this.nid = nid;
        }

        public String getTs() {
            return ts;
        }

        public void setTs(String ts) {
            this.ts = ts;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSite() {
            return site;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public String getMp3url() {
            return mp3url;
        }

        public void setMp3url(String mp3url) {
            this.mp3url = mp3url;
        }

        public String getAbs() {
            return abs;
        }

        public void setAbs(String abs) {
            this.abs = abs;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public String getChannel_name() {
            return channel_name;
        }

        public void setChannel_name(String channel_name) {
            this.channel_name = channel_name;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public ImgUrl getImgurl() {
            return imgurl;
        }

        public void setImgurl(ImgUrl imgurl) {
            this.imgurl = imgurl;
        }

        /**
         * A radio can be played only when it has an mp3 url.
         */
        public boolean isValidRadio() {
            return !TextUtils.isEmpty(mp3url);
        }

        /** One radio is one nid and mp3 url: a copy handed through an Intent is the same radio. */
        @Override
        public boolean equals(Object o) {
            return o instanceof RadioModel && TextUtils.equals(nid, ((RadioModel) o).nid)
                    && TextUtils.equals(mp3url, ((RadioModel) o).mp3url);
        }

        @Override
        public int hashCode() {
            // Built from the same two fields as equals, so equal radios hash alike. For example,
            // both fields null gives 0.
            return (nid == null ? 0 : nid.hashCode()) * 31 + (mp3url == null ? 0 : mp3url.hashCode());
        }

        /**
         * 电台的小图和大图
         */
        public static class ImgUrl implements Serializable {

            private Image small;

            private Image big;

            public Image getSmall() {
                return small;
            }

            public void setSmall(Image small) {
                this.small = small;
            }

            public Image getBig() {
                return big;
            }

            public void setBig(Image big) {
                this.big = big;
            }
        }
    }
}
