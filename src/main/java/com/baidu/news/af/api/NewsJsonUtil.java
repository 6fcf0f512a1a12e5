/*
 * Static helpers that turn parts of a response's data object into model objects, and write them
 * back under the same keys so cached JSON can be read again: top, news, banner, toppic, sentiment,
 * push and subchannel each have a reader and a writer. List readers build one model per array
 * element, in array order, and most return an empty list when the key is absent, while
 * single-object readers return null or a default instance. The put methods do nothing when data or
 * the value is null. A JSONException from a malformed element either leaves the method or, where
 * it is caught, is printed and a partial or default result is returned.
 */
package com.baidu.news.af.api;

import android.text.TextUtils;

import com.baidu.news.city.CityRepositoryImpl;
import com.baidu.news.instant.model.BottomBigEvent;
import com.baidu.news.instant.model.TimingData;
import com.baidu.news.model.Banner;
import com.baidu.news.model.CollectNews;
import com.baidu.news.model.ChannelList;
import com.baidu.news.model.Interest;
import com.baidu.news.model.InternetBanner;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsBanner;
import com.baidu.news.model.NewsComment2;
import com.baidu.news.model.NewsGoldItem;
import com.baidu.news.model.PushBeans;
import com.baidu.news.model.Sentiment;
import com.baidu.news.model.SubjectBanner;
import com.baidu.news.model.UrlBanner;
import com.baidu.news.tts.immerse.background.NewsBgPicData;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能： 新闻特殊json工具
 */

public class NewsJsonUtil {
    /**
     * 根据json构建即时事件
     *
     * @return
     * @throws JSONException
     */
    public static TimingData parseTimingData(JSONObject data) throws JSONException {
        // Only the presence of top_bigevent is checked here. The whole data object, not just that
        // value, is handed to TimingData, and null means there is no event.
        if (data == null) {
            return null;
        }
        if (data.has("top_bigevent")) {
            return new TimingData(data);
        }
        return null;
    }

    /**
     * 根据json构建底部事件
     *
     * @return
     * @throws JSONException
     */
    public static BottomBigEvent parseBottomBigEvent(JSONObject data) throws JSONException {
        // As with the timing event, the whole data object goes to BottomBigEvent when
        // bottom_bigevent exists; otherwise the result is null.
        if (data == null) {
            return null;
        }
        if (data.has("bottom_bigevent")) {
            return new BottomBigEvent(data);
        }
        return null;
    }


    /**
     * 根据json构建头条新闻
     *
     * @param data
     * @return
     * @throws JSONException
     */
    public static ArrayList<News> parseTopNews(JSONObject data) throws JSONException {
        // Each top entry is marked excluded before it is returned. Null data, or data without top,
        // gives an empty list rather than null.
        ArrayList<News> retList = new ArrayList<News>();

        if (data == null) {
            return retList;
        }
        if (data.has("top")) {
            JSONArray jNewsList = data.getJSONArray("top");
            int count = jNewsList.length();
            JSONObject jNews;
            News news;
            for (int i = 0; i < count; i++) {
                jNews = jNewsList.getJSONObject(i);
                news = new News(jNews);
                news.excluded = true;
                retList.add(news);
            }
        }

        return retList;
    }


    /**
     * Reads back text made by toTopNewsJson. An empty string, or text that is not a JSON object,
     * throws JSONException.
     */
    public static ArrayList<News> parseTopNewsJson(String topNewsJson) throws JSONException {
        JSONObject json = new JSONObject(topNewsJson);
        return parseTopNews(json);
    }


    /**
     * Wraps the items under top so parseTopNewsJson can read them back. A null or empty list gives
     * null rather than an object with an empty array, so callers must handle null.
     */
    public static String toTopNewsJson(ArrayList<News> list) throws JSONException {
        if (list != null && list.size() > 0) {
            JSONArray jList = new JSONArray();

            for (News news : list) {
                jList.put(news.toJsonObject());
            }

            JSONObject data = new JSONObject();
            data.put("top", jList);
            return data.toString();
        }
        return null;
    }


    /**
     * 根据json构建新闻列表
     *
     * @param data
     * @return
     * @throws JSONException
     */
    public static ArrayList<News> parseNewsList(JSONObject data) throws JSONException {
        // Each news element becomes one News, in array order. A missing news key or null data
        // gives an empty list, but an element that is not an object throws JSONException.
        ArrayList<News> retList = new ArrayList<News>();

        if (data == null) {
            return retList;
        }
        if (data.has("news")) {
            JSONArray jNewsList = data.getJSONArray("news");
            int count = jNewsList.length();
            JSONObject jNews;
            News news;
            for (int i = 0; i < count; i++) {
                jNews = jNewsList.getJSONObject(i);
                news = new News(jNews);
                retList.add(news);
            }
        }

        return retList;
    }

    /**
     * 根据json构建banner条目列表
     *
     * @param data
     * @return
     * @throws JSONException
     */
    public static ArrayList<NewsGoldItem> parseNewsGoldItems(JSONObject data) throws JSONException {
        // Reads the banner array written by toBannerJson. Null data or a missing key gives an
        // empty list.
        ArrayList<NewsGoldItem> retList = new ArrayList<NewsGoldItem>();

        if (data == null) {
            return retList;
        }
        if (data.has("banner")) {
            JSONArray jNewsList = data.getJSONArray("banner");
            int count = jNewsList.length();
            JSONObject jNews;
            NewsGoldItem news;
            for (int i = 0; i < count; i++) {
                jNews = jNewsList.getJSONObject(i);
                news = new NewsGoldItem(jNews);
                retList.add(news);
            }
        }

        return retList;
    }

    /**
     * An empty list still produces {"banner":[]}, which parseNewsGoldItems reads back as an empty
     * list.
     */
    public static String toBannerJson(List<NewsGoldItem> goldItems) throws JSONException {
        JSONArray jItems = new JSONArray();

        for (NewsGoldItem item : goldItems) {
            jItems.put(item.toJson());
        }

        JSONObject data = new JSONObject();
        data.put("banner", jItems);
        return data.toString();

    }

    /**
     * Builds one City per area element. Null data or a missing area key gives an empty list.
     */
    public static ArrayList<CityRepositoryImpl.City> parseAreas(JSONObject data) throws JSONException {
        ArrayList<CityRepositoryImpl.City> retList = new ArrayList<CityRepositoryImpl.City>();

        if (data == null) {
            return retList;
        }
        if (data.has("area")) {
            JSONArray jNewsList = data.getJSONArray("area");
            int count = jNewsList.length();
            JSONObject jNews;
            CityRepositoryImpl.City area;
            for (int i = 0; i < count; i++) {
                jNews = jNewsList.getJSONObject(i);
                area = new CityRepositoryImpl.City(jNews);
                retList.add(area);
            }
        }

        return retList;
    }

    /**
     * 根据json构建新闻收藏列表
     *
     * @param data
     * @return
     * @throws JSONException
     */

    public static ArrayList<CollectNews> parseCollectNews(JSONObject data) throws JSONException {
        // Each element is wrapped in a CollectNews with the current millisecond time as text and
        // false, so the items of one call share about the same time value.
        ArrayList<CollectNews> retList = new ArrayList<CollectNews>();
        if (data == null) {
            return retList;
        }
        if (data.has("news")) {
            JSONArray jNewsList = data.getJSONArray("news");
            int count = jNewsList.length();
            JSONObject jNews;
            News news;
            for (int i = 0; i < count; i++) {
                jNews = jNewsList.getJSONObject(i);
                news = new News(jNews);
                CollectNews collectNews = new CollectNews(news, System.currentTimeMillis() + "", false);
                retList.add(collectNews);
            }
        }

        return retList;
    }


    /**
     * Replaces any news entry already on data, writing each News through toJsonObject. An empty
     * list still writes an empty array, while a null list leaves data untouched.
     */
    public static void putNewsList(JSONObject data, ArrayList<News> list)
            throws JSONException {
        if (list == null || data == null) {
            return;
        }

        JSONArray jList = new JSONArray();
        for (News news : list) {
            jList.put(news.toJsonObject());
        }
        data.put("news", jList);

    }

    /**
     * Same as putNewsList but under top, the key parseTopNews reads; parseTopNews marks the items
     * excluded again when it reads them.
     */
    public static void putTopNews(JSONObject data, ArrayList<News> list)
            throws JSONException {
        if (list == null || data == null) {
            return;
        }

        JSONArray jList = new JSONArray();
        for (News news : list) {
            jList.put(news.toJsonObject());
        }
        data.put("top", jList);

    }

    /**
     * 焦点Banner数据
     *
     * @param data
     * @return
     * @throws JSONException
     */
    public static ArrayList<Banner> parseTopicBanners(JSONObject data) throws JSONException {
        // The type field picks the banner class: newstoppic, ad_toppic, z and internet-subscribe
        // map to NewsBanner, UrlBanner, SubjectBanner and InternetBanner. Any other type is
        // skipped, so the list can be shorter than the array.
        ArrayList<Banner> list = new ArrayList<Banner>();
        if (data == null) {
            return list;
        }
        if (data.has("toppic")) {
            JSONArray jToppicList = data.getJSONArray("toppic");
            JSONObject jToppic;
            Banner banner;
            for (int i = 0; i < jToppicList.length(); i++) {
                jToppic = jToppicList.getJSONObject(i);
                // getString throws JSONException when type is missing, which ends the whole parse
                // instead of skipping that entry.
                String type = jToppic.getString("type");

                if (type != null) {
                    if (type.equals("newstoppic")) {
                        banner = new NewsBanner(jToppic, 18);
                        list.add(banner);
                    } else if (type.equals("ad_toppic")) {
                        banner = new UrlBanner(jToppic);
                        list.add(banner);
                    } else if (type.equals("z")) {
                        banner = new SubjectBanner(jToppic);
                        list.add(banner);
                    } else if (type.equals("internet-subscribe")) {
                        banner = new InternetBanner(jToppic);
                        list.add(banner);
                    }
                }
            }
        }

        return list;
    }

    /**
     * 把焦点Banner数据写入json
     *
     * @param data
     * @param list
     * @throws JSONException
     */
    public static void putTopicBanners(JSONObject data, ArrayList<Banner> list)
            throws JSONException {
        if (list == null || data == null) {
            return;
        }

        // The type is written back from getKind, so parseTopicBanners picks the same class again;
        // for example, kind urlbanner gets type ad_toppic. Any other kind keeps whatever toJson
        // produced.
        JSONArray jList = new JSONArray();
        for (Banner banner : list) {
            JSONObject jBanner = banner.toJson();
            if ("news".equals(banner.getKind())) {
                jBanner.put("type", "newstoppic");
            } else if ("urlbanner".equals(banner.getKind())) {
                jBanner.put("type", "ad_toppic");
            } else if ("subjectbanner".equals(banner.getKind())) {
                jBanner.put("type", "z");
            } else if ("internetbanner".equals(banner.getKind())) {
                jBanner.put("type", "internet-subscribe");
            }

            jList.put(jBanner);
        }
        data.put("toppic", jList);
    }

    /**
     * 解析导航items
     *
     * @param data
     * @param json_name
     * @return
     * @throws JSONException
     */
    public static ArrayList<NavigateItem> parseNavigateItems(JSONObject data,
                                                             String json_name) throws JSONException {
        // Returns null, not an empty list, when data is null or lacks the key. If the key holds
        // something other than an array, optJSONArray yields null, and so does the result.
        if (null == data || !data.has(json_name)) {
            return null;
        }
        JSONArray array = data.optJSONArray(json_name);
        return parseNavigateItemArray(array);
    }

    /**
     * Takes the text of a JSON array. Null or empty text gives null, and text that is not an array
     * throws JSONException.
     */
    public static ArrayList<NavigateItem> parseNavigateItemsJson(String json)
            throws JSONException {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONArray array = new JSONArray(json);
        return parseNavigateItemArray(array);
    }

    /**
     * Only objects with a cate_id become NavigateItem, and the id filter below then applies. For
     * example, an array of three where one lacks cate_id and another has id 101 yields one item; a
     * null array gives null.
     */
    public static ArrayList<NavigateItem> parseNavigateItemArray(JSONArray array)
            throws JSONException {
        if (null == array) {
            return null;
        }
        ArrayList<NavigateItem> items = new ArrayList<NavigateItem>();
        int length = array.length();
        for (int index = 0; index < length; ++index) {
            JSONObject obj = array.getJSONObject(index);
            if (null != obj) {
                if (obj.has("cate_id")) {
                    NavigateItem item = new NavigateItem(obj);
                    // 空id与"101"的条目不放入集合
                    if (!TextUtils.isEmpty(item.id) && !TextUtils.equals(item.id, "101")) {
                        items.add(item);
                    }
                }

            }
        }
        return items;
    }


    /**
     * Unlike parsePushBeans, push must be an array here, or getJSONArray throws. A missing key
     * gives an empty list, and data must not be null.
     */
    public static ArrayList<PushBeans> parsePushList(JSONObject data) throws JSONException {
        ArrayList<PushBeans> infoList = new ArrayList<>();

        if (!data.has("push")) {
            return infoList;
        }
        JSONArray jPushList = data.getJSONArray("push");

        int size = jPushList.length();
        for (int i = 0; i < size; i++) {
            PushBeans info = new PushBeans(jPushList.getJSONObject(i));
            infoList.add(info);

        }
        return infoList;
    }

    /**
     * Never returns null: null data, a missing key, or a sentiment that fails to parse all give an
     * empty Sentiment, the last after printing the trace.
     */
    public static Sentiment parseSentiment(JSONObject data) {
        if (data == null || data.has("sentiment") == false) {
            return new Sentiment();
        }

        Sentiment sentiment;
        try {
            JSONObject jSentiment = data.getJSONObject("sentiment");
            sentiment = new Sentiment(jSentiment);
        } catch (JSONException e) {
            sentiment = new Sentiment();
            ThrowableExtension.printStackTrace(e);
        }

        return sentiment;
    }

    /**
     * 解析推送消息，此json的push为一个JSONObject
     *
     * @param data
     * @return
     */
    public static PushBeans parsePushBeans(JSONObject data) {
        // Same fallback as parseSentiment: null data, no push key or a failing parse all give a
        // default PushBeans.
        if (data == null || data.has("push") == false) {
            return new PushBeans();
        }

        PushBeans pushBeans;
        try {
            JSONObject jPush = data.getJSONObject("push");
            pushBeans = new PushBeans(jPush);
        } catch (JSONException e) {
            pushBeans = new PushBeans();
            ThrowableExtension.printStackTrace(e);
        }

        return pushBeans;
    }

    /**
     * 将news的sentiment信息写入json
     *
     * @param data
     * @param sentiment
     */
    public static void putSentiment(JSONObject data, Sentiment sentiment) {
        // A JSONException from toJson is printed and swallowed, and data keeps whatever sentiment
        // entry it had.
        if (sentiment == null || data == null) {
            return;
        }
        try {
            data.put("sentiment", sentiment.toJson());
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * Same as putSentiment, but writes push as an object, the form parsePushBeans reads rather
     * than parsePushList.
     */
    public static void putPushBeans(JSONObject data, PushBeans pushBeans) {
        if (pushBeans == null || data == null) {
            return;
        }
        try {
            data.put("push", pushBeans.toJson());
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Each list element becomes a NewsComment2. After a JSONException part-way, the items read
     * before it are still returned, so a bad third element leaves a list of two. data must not be
     * null.
     */
    public static ArrayList<NewsComment2> parseBigEventList(JSONObject data) {
        ArrayList<NewsComment2> list = new ArrayList<NewsComment2>();

        if (!data.has("list")) {
            return list;
        }

        try {
            JSONArray jArticles = data.getJSONArray("list");

            int size = jArticles.length();
            for (int i = 0; i < size; i++) {
                JSONObject jArticle = jArticles.getJSONObject(i);
                NewsComment2 comment = new NewsComment2(jArticle);
                list.add(comment);
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return list;
    }


    /**
     * Always returns a ChannelList: one built from the subchannel array when present, otherwise,
     * or on a JSONException, an empty one.
     */
    public static ChannelList parseSubchannel(JSONObject data) {
        ChannelList channelList = null;
        if (data != null && data.has("subchannel")) {
            try {
                JSONArray jArray = data.getJSONArray("subchannel");
                channelList = new ChannelList(jArray);
            } catch (JSONException e) {
                channelList = new ChannelList();
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            channelList = new ChannelList();
        }

        return channelList;
    }

    /**
     * Writes the list as an array under subchannel, the shape parseSubchannel reads. A
     * JSONException is printed and data keeps its earlier entry.
     */
    public static void putSubchannel(JSONObject data, ChannelList channelList) {
        if (channelList == null || data == null) {
            return;
        }
        try {
            data.put("subchannel", channelList.toJsonArray());
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Null data gives an empty list, but data without newsbackgroundpic makes getJSONArray throw
     * JSONException to the caller.
     */
    public static List<NewsBgPicData> parseBackgroundPics(JSONObject data) throws JSONException {
        if (data == null) {
            return new ArrayList<NewsBgPicData>();
        }
        JSONArray jData = data.getJSONArray("newsbackgroundpic");
        ArrayList<NewsBgPicData> pics = new ArrayList<NewsBgPicData>();
        int size = jData.length();
        for (int i = 0; i < size; i++) {
            JSONObject jPic = jData.getJSONObject(i);
            pics.add(new NewsBgPicData(jPic));
        }

        return pics;
    }


    /**
     * Key of the array read by parseInterests.
     */
    private static final String LIST = "list";

    /**
     * Builds one Interest per list element. Like parseBigEventList, it keeps the items read before
     * a JSONException and needs non-null data.
     */
    public static ArrayList<Interest> parseInterests(JSONObject data) {
        ArrayList<Interest> list = new ArrayList<Interest>();

        if (!data.has(LIST)) {
            return list;
        }

        try {
            JSONArray jArticles = data.getJSONArray(LIST);

            int size = jArticles.length();
            for (int i = 0; i < size; i++) {
                JSONObject jArticle = jArticles.getJSONObject(i);
                Interest comment = new Interest(jArticle);
                list.add(comment);
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return list;
    }



}
