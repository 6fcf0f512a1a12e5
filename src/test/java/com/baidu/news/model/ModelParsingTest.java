/*
 * Checks that model classes keep their fields through their JSON constructors and toJson, Android
 * Parcels, Gson and the banner parser. Each test builds an object from a literal, writes it one
 * way, reads it back and compares chosen fields.
 */
package com.baidu.news.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.baidu.news.af.api.NewsJsonUtil;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ModelParsingTest {

    @Test
    public void imageFromNewsJsonSurvivesTypedListParcel() throws Exception {
        Image image = new Image(new JSONObject(
                "{\"url\":\"http://img/a.jpg\",\"url_webp\":\"http://img/a.webp\",\"width\":320,\"height\":240}"));
        ArrayList<Image> images = new ArrayList<Image>();
        images.add(image);
        // The write is rewound with setDataPosition(0) before the read, and the parcel is recycled
        // once read.
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(images);
        parcel.setDataPosition(0);
        ArrayList<Image> read = new ArrayList<Image>();
        parcel.readTypedList(read, Image.CREATOR);
        parcel.recycle();
        assertEquals("http://img/a.webp", read.get(0).url_webp);
        assertEquals(240, read.get(0).height);
        // toJson fed back into the constructor keeps the url.
        assertEquals("http://img/a.jpg", new Image(read.get(0).toJson()).url);
    }

    @Test
    public void commonTopicReadsBackWhatItWrites() throws Exception {
        CommonTopic topic = new CommonTopic(new JSONObject("{\"dataset\":\"news\",\"id\":\"12\","
                + "\"display_name\":\"N\",\"has_more\":false,\"timestamp\":\"7\",\"nids\":[\"a\",\"b\"]}"));
        CommonTopic copy = new CommonTopic(topic.toJson());
        // The key joins the dataset and the id: "news" and "12" give "common_news_12".
        assertEquals("common_news_12", copy.getUniqueKey());
        assertEquals("7", copy.timestamp);
        assertEquals(2, copy.newsIds.size());
        assertEquals(false, copy.hasMore());
        // A topic with no has_more field counts as having more.
        assertEquals(true, new CommonTopic(new JSONObject("{\"dataset\":\"d\",\"id\":\"1\"}")).hasMore());
    }

    @Test
    public void recommendPicListParsesWithGson() {
        String json = "{\"data\":{\"news\":[{\"nid\":\"n1\",\"site\":\"s\",\"title\":\"t\","
                + "\"image_url\":[{\"url\":\"http://img/1.jpg\",\"width\":10,\"height\":20}]}]}}";
        // Gson fills data.news[0] and its image_url list by field name.
        RecommendPicList list = new Gson().fromJson(json, RecommendPicList.class);
        RecommendPicList.RecommendPic pic = list.getData().getNews().get(0);
        assertEquals("n1", pic.nid);
        assertEquals("http://img/1.jpg", pic.image_url.get(0).url);
    }

    @Test
    public void urlShareDataKeepsItsTypeThroughParcel() {
        UrlShareData data = new UrlShareData("title", "http://u", "http://u", "");
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(data, 0);
        parcel.setDataPosition(0);
        // The object is read back as its ShareData base, and shareType 4 with its url shows it
        // came back as a UrlShareData.
        ShareData read = parcel.readParcelable(UrlShareData.class.getClassLoader());
        parcel.recycle();
        assertEquals(4, read.shareType);
        assertEquals("http://u", ((UrlShareData) read).url);
    }

    @Test
    public void collectNewsKeepsItsKeyAndFlagThroughParcel() {
        CollectNews news = new CollectNews(new News("n1"), "key1", true);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(news, 0);
        // The int written after the parcelable checks that the read takes exactly the bytes that
        // were written, leaving 3 next.
        parcel.writeInt(3);
        parcel.setDataPosition(0);
        CollectNews read = parcel.readParcelable(CollectNews.class.getClassLoader());
        int next = parcel.readInt();
        parcel.recycle();
        assertEquals("n1", read.newsId);
        assertEquals("key1", read.collectKey);
        assertEquals(true, read.collected);
        assertEquals(3, next);
    }

    @Test
    public void aSubscribeBannerWithoutItsExtEntryParsesWithTheOthers() throws Exception {
        // The first banner has an empty ext object, and both banners still come back.
        ArrayList<Banner> banners = NewsJsonUtil.parseTopicBanners(new JSONObject("{\"toppic\":["
                + "{\"type\":\"internet-subscribe\",\"title\":\"s\",\"ext\":{}},"
                + "{\"type\":\"ad_toppic\",\"title\":\"a\"}]}"));
        assertEquals(2, banners.size());
        // The banner with the empty ext reads back with an empty key.
        assertEquals("", banners.get(0).getKey());
    }
}
