/*
 * Models one news or feed item. parseJson fills it from a server JSON object, calling parseContent
 * for body parts and parseExtras for counts, related and banner lists. toJsonObject writes it back
 * to JSON, and writeToParcel/readFromParcel move it between Android components; those two must
 * handle fields in exactly the same sequence. Related and banner entries are themselves News
 * objects built from nested JSON, so parsing, copying and serialising recurse into them. The
 * boolean predicates classify the item from displayType, the contentTypes flags, url and newsId.
 */
package com.baidu.news.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.news.ads.AdsItem;
import com.baidu.news.attention.model.AttentionBean;
import com.baidu.news.readstate.ReadManagerProvider;
import com.baidu.news.util.AppUtils;
import com.baidu.news.videoplayer.VideoInfo;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News implements Parcelable {

    public News() {
    }

    /**
     * Only the id is set; every other field keeps its declared initial value, such as empty
     * strings and empty lists.
     */
    public News(String nid) {
        newsId = nid;
    }

    public News(JSONObject data) throws JSONException {
        parseJson(data);
    }

    public News(JSONObject data, int type) throws JSONException {
        // parseJson overwrites newsType through typeCode once it finds a non-empty nid, so the
        // given type survives only when data is null or carries no nid.
        newsType = type;
        parseJson(data);
    }

    /**
     * constructor
     *
     * @param data json data
     * @param parseRelated parse content parts (otherwise the raw json is kept)
     * @throws JSONException json exception
     */
    public News(JSONObject data, boolean parseRelated) throws JSONException {
        parseJson(data, parseRelated);
    }

    /**
     * Rebuilds the item from a parcel written by writeToParcel; the lists it appends to are still
     * empty at this point because field initialisers run before the constructor body.
     */
    protected News(Parcel in) {
        readFromParcel(in);
    }

    public News(News news) {
        // A null source yields an item with only default field values instead of throwing.
        if (news == null) {
            return;
        }
        copyFrom(news);
    }

    /** A news item with a link can be shared. */
    public boolean isShareable() {
        // A null or empty url gives false.
        return !TextUtils.isEmpty(url);
    }

    public boolean isPictureDisplay() {
        // The answer depends on current network availability as well as on displayType, so the
        // same item can change result between calls.
        if ("3".equals(displayType) && AppUtils.isNetworkAvailableApp()) {
            return true;
        }
        return false;
    }

    // 是否图集分发
    public boolean isGroupDisplay() {
        return TextUtils.equals(displayType, "2");
    }

    public boolean isPostDisplay() {
        return "101".equals(displayType);
    }

    public boolean isSpecialAd() {
        // Applies the static check below to this item's own displayType and displayUrl.
        return isGroupWithUrl(displayType, displayUrl);
    }

    public boolean isPlainDisplay() {
        return "1".equals(displayType);
    }

    public static boolean isGroupWithUrl(String displayType, String displayUrl) {
        // All three conditions must hold; for example displayType "2" with an empty displayUrl
        // gives false, and so does a non-empty url while the network is unavailable.
        return "2".equals(displayType) && !TextUtils.isEmpty(displayUrl)
                && AppUtils.isNetworkAvailableApp();
    }

    // 是否短视频
    public boolean isShortVideo() {
        // contentTypes holds Integer values, so the null checks keep a missing key from being
        // unboxed; only a stored value of exactly 1 counts, and 0 from optInt means absent.
        return (contentTypes != null && contentTypes.get("shortvideo") != null && contentTypes
                .get("shortvideo") == 1);
    }

    // 视频是否无效
    public boolean isVideoInvalid() {
        // The item counts as invalid when any one of these holds: no VideoInfo, an empty video
        // url, a size of zero or less, or a duration of zero or less. videoInfo starts as a fresh
        // VideoInfo, but readFromParcel can set it to whatever readParcelable returns.
        return videoInfo == null
                || TextUtils.isEmpty(videoInfo.url)
                || videoInfo.size <= 0 || videoInfo.duration <= 0;
    }

    /**
     * 点击新闻的类型
     */
    public String getDetailType() {
        // passThrough returns its argument unchanged, so the result is exactly "video" for short
        // videos and "info" otherwise.
        if (isShortVideo()) {
            return passThrough("video");
        }
        return passThrough("info");
    }

    // 类型标签
    public String getTypeLabel() {
        // The checks run in a fixed priority, so an item flagged as both image and text gets
        // "image". An empty string means none of the four flags equals 1.
        if (isShortVideo()) {
            return "shortvideo";
        }
        if (hasImage()) {
            return "image";
        }
        if (hasText()) {
            return "text";
        }
        if (hasAfdAd()) {
            return "afd_ad";
        }
        return "";
    }

    // 转成map格式
    public HashMap<String, Integer> typeMap(String type) {
        // Only "text", "image" and "shortvideo" produce a one-entry map with value 1. Any other
        // label, including "afd_ad" from getTypeLabel and the empty string, gives an empty map and
        // is logged.
        HashMap<String, Integer> map = new HashMap<>();
        if ("text".equals(type)) {
            map.put("text", 1);
        } else if ("image".equals(type)) {
            map.put("image", 1);
        } else if ("shortvideo".equals(type)) {
            map.put("shortvideo", 1);
        } else {
            LogUtil.logLong("News", "newsType = " + type);
        }
        return map;
    }

    // 是否有正文文字标签
    public boolean hasText() {
        // Same rule as isShortVideo: a missing key gives false, and only the value 1 gives true.
        if (contentTypes.get("text") != null) {
            return (1 == contentTypes.get("text")) ? true : false;
        }
        return false;
    }

    // 是否有图片标签
    public boolean hasImage() {
        if (contentTypes.get("image") != null) {
            return (1 == contentTypes.get("image")) ? true : false;
        }
        return false;
    }

    // 是否有afd标签
    public boolean hasAfdAd() {
        if (contentTypes.get("afd_ad") != null) {
            return (1 == contentTypes.get("afd_ad")) ? true : false;
        }
        return false;
    }

    /**
     * The priority differs from getTypeLabel: the image flag is checked before text, and short
     * video comes last. The final string is the fallback label when no flag is 1.
     */
    public String getTypeDisplayName() {
        if (hasImage()) {
            return "图集";
        }
        if (hasText()) {
            return "图文";
        }
        if (isShortVideo()) {
            return "视频";
        }
        return "其他";
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is already false for null. Equality depends on newsId alone, so two items
        // with the same nid but different content compare equal, which matches hashCode.
        if (o == null || !(o instanceof News)) {
            return false;
        }
        return newsId.equals(((News) o).newsId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0; any other id uses the String hash, so equal items hash alike.
        return newsId != null ? newsId.hashCode() : 0;
    }

    /**
     * Copies a mix of shared references and new objects. ext, the strings, contentTypes,
     * forbidWords, afdAdItem and the scalar fields are shared or copied as values. Parts, images,
     * relatedNews and bannerNews are rebuilt with new element objects.
     */
    private void copyFrom(News news) {
        this.newsId = news.newsId;
        ext = news.ext;
        this.newsType = news.newsType;
        this.hasRead = news.hasRead;
        this.isTop = news.isTop;
        this.isFavorite = news.isFavorite;
        this.isLocal = news.isLocal;
        this.timestamp = news.timestamp;
        this.title = news.title;
        this.abstractText = news.abstractText;
        this.longAbstract = news.longAbstract;
        this.contentTypes = news.contentTypes;
        this.forbidWords = news.forbidWords;
        this.displayType = news.displayType;
        this.displayUrl = news.displayUrl;
        this.token = news.token;
        this.url = news.url;
        this.site = news.site;
        this.pullTime = news.pullTime;
        this.sourceTimestamp = news.sourceTimestamp;
        this.imageCount = news.imageCount;
        this.refCount = news.refCount;
        // Each list is cleared before filling, so copying into an existing item replaces its
        // entries instead of adding to them. Parts whose copy() returns null are dropped.
        this.parts.clear();
        for (int i = 0; i < news.parts.size(); i++) {
            Part part = news.parts.get(i).copy();
            if (part != null) {
                this.parts.add(part);
            }
        }
        this.images.clear();
        for (int i = 0; i < news.images.size(); i++) {
            Image image = news.images.get(i);
            Image image1 = new Image(image);
            this.images.add(image1);
        }
        // The counts are written into this item's own RelatedCount, so the two items do not share
        // one counts object afterwards.
        if (news.counts != null) {
            this.counts.up = news.counts.up;
            this.counts.down = news.counts.down;
            this.counts.comment = news.counts.comment;
        }
        this.relatedNews.clear();
        for (int i = 0; i < news.relatedNews.size(); i++) {
            // The copy constructor calls copyFrom again, so nested related and banner items are
            // copied recursively to any depth.
            News copy = new News(news.relatedNews.get(i));
            relatedNews.add(copy);
        }
        this.bannerNews.clear();
        for (int i = 0; i < news.bannerNews.size(); i++) {
            News copy = new News(news.bannerNews.get(i));
            bannerNews.add(copy);
        }
        this.audio = news.audio;
        this.layout = news.layout;
        this.cornerType = news.cornerType;
        this.cornerContent = news.cornerContent;
        this.playCount = news.playCount;
        // videoInfo and ctag are updated in place only when both sides are non-null; a null on
        // this side means the source values are not taken.
        if (this.videoInfo != null && news.videoInfo != null) {
            this.videoInfo.copyFrom(news.videoInfo);
        }
        // The list object stays this item's own, while the url strings themselves are shared with
        // the source.
        gifUrls.clear();
        gifUrls.addAll(news.gifUrls);
        if (this.ctag != null && news.ctag != null) {
            this.ctag.copyFrom(news.ctag);
        }
        this.commentCount = news.commentCount;
        this.redCount = news.redCount;
        this.createTime = news.createTime;
        this.afdAdShow = news.afdAdShow;
        // attentionBean, topics, zId, adsItem, emojiWrapper, sortWeight and rawJson are not
        // assigned here and keep this item's existing values.
        this.afdAdItem = news.afdAdItem;
    }

    /**
     * Maps the server's type string to a numeric code: "z" to 26, "original" to 27, "hot" to 29,
     * "recommend" to 30, "ads" to 39. Anything else, including the empty string, gives 1.
     * typeToName reverses the mapping, except that 1 comes back as "news".
     */
    public int typeCode(String type) {
        if ("z".equals(type)) {
            return 26;
        } else if ("original".equals(type)) {
            return 27;
        } else if ("hot".equals(type)) {
            return 29;
        } else if ("recommend".equals(type)) {
            return 30;
        } else if ("ads".equals(type)) {
            return 39;
        }
        return 1;
    }

    public void parseJson(JSONObject data) throws JSONException {
        // The one-argument form always parses the content parts.
        parseJson(data, true);
    }

    /**
     * 填充各字段
     *
     * @param data 新闻
     * @param parseRelated 是否解析正文，否则保存原始 json
     * @throws JSONException json异常
     */
    public void parseJson(JSONObject data, boolean parseRelated) throws JSONException {
        // A null object leaves every field as it was.
        if (data == null) {
            return;
        }
        // rawJson is set only when content parsing is skipped, so the unparsed body stays
        // reachable through it.
        if (!parseRelated) {
            rawJson = data;
        }
        newsId = data.optString("nid");
        ext = data.optString("ext");
        // nid and ext are stored before this check. An object without nid therefore changes only
        // those two fields (and rawJson) and returns early.
        if (AppUtils.isEmpty(newsId)) {
            return;
        }
        String strType = data.optString("type");
        newsType = typeCode(strType);
        zId = data.optString("z_id");
        String ts = data.optString("ts");
        // A missing or "0" ts is replaced by the current time in milliseconds, as a decimal
        // string. After a parse that passes the nid check, timestamp is therefore never empty.
        if (AppUtils.isEmpty(ts) || "0".equals(ts)) {
            ts = System.currentTimeMillis() + "";
        }
        timestamp = ts;
        title = data.optString("title");
        url = data.optString("url");
        token = data.optString("token");

        //feedback tag
        JSONArray tagArray = data.optJSONArray("feedback_tag");
        // forbidWords is replaced on each parse, including when the object has no feedback_tag
        // array.
        forbidWords = new ForbidWords(tagArray);

        //topic
        JSONArray topicArray = data.optJSONArray("topic");
        // Topics are appended to the existing list; nothing clears it first. The same holds for
        // images, gifUrls and parts below.
        if (topicArray != null && topicArray.length() > 0) {
            int length = topicArray.length();
            for (int index = 0; index < length; index++) {
                topics.add(new TopicItem(topicArray.optJSONObject(index)));
            }
        }

        refCount = data.optInt("ref_count");
        // Only entries that are JSON objects become images; strings or nulls in the array are
        // skipped.
        if (data.has("imageurls")) {
            JSONArray array = data.optJSONArray("imageurls");
            if (array != null && array.length() > 0) {
                for (int index = 0; index < array.length(); index++) {
                    JSONObject obj = array.optJSONObject(index);
                    if (obj != null) {
                        Image image = new Image(obj);
                        images.add(image);
                    }
                }
            }
        }
        site = data.optString("site");
        pullTime = data.optString("pulltime");
        sourceTimestamp = data.optString("sourcets");
        abstractText = data.optString("abs");
        // long_abs is overwritten only when the key is present, so a previous value survives an
        // object that lacks it.
        if (data.has("long_abs")) {
            longAbstract = data.optString("long_abs");
        }

        // content type
        JSONObject contentTypeObj = data.optJSONObject("content_type");
        // All four flags are stored whenever content_type is an object. A missing sub-key is
        // stored as 0, which every predicate treats as not set.
        if (contentTypeObj != null) {
            contentTypes.put("text", contentTypeObj.optInt("text"));
            contentTypes.put("image", contentTypeObj.optInt("image"));
            contentTypes.put("shortvideo",
                    contentTypeObj.optInt("shortvideo"));
            contentTypes.put("afd_ad",
                    contentTypeObj.optInt("afd_ad"));
        }

        //display Type
        displayType = data.optString("display_type");
        displayUrl = data.optString("display_url");

        // Body parts are read only on request, but parseExtras runs either way, so counts, related
        // and banner news are always refreshed.
        if (parseRelated) {
            parseContent(data);
        }
        // The "detailTag" argument is passed through to parseExtras, whose body does not read it.
        parseExtras(data, "detailTag");
        JSONObject attentionObj = data.optJSONObject("attention");
        if (attentionObj != null) {
            attentionBean = new AttentionBean(attentionObj);
        }

        if (data.has("ads")) {
            // Replaces the default AdsItem with one built from the ads object; if the ads value is
            // not an object, optJSONObject hands the constructor null.
            JSONObject ads = data.optJSONObject("ads");
            adsItem = new AdsItem(ads);
        }

        if (data.has("layout")) {
            layout = data.optString("layout");
        }
        if (data.has("corner_type")) {
            cornerType = data.optString("corner_type");
        }
        if (data.has("corner_content")) {
            cornerContent = data.optString("corner_content");
        }
        if (data.has("playcount")) {
            playCount = data.optString("playcount");
        }
        if (data.has("video")) {
            // The new VideoInfo takes the news title parsed above, so title must be read before
            // this step.
            videoInfo = new VideoInfo(data.optJSONObject("video"));
            videoInfo.title = this.title;
        }
        if (data.has("gif")) {
            JSONArray gifs = data.optJSONArray("gif");
            if (gifs != null && gifs.length() > 0) {
                for (int index = 0; index < gifs.length(); index++) {
                    JSONObject gif = gifs.optJSONObject(index);
                    if (gif != null) {
                        // A gif entry without a url key adds an empty string, because optString
                        // returns "" for missing keys.
                        String url = gif.optString("url");
                        gifUrls.add(url);
                    }
                }
            }
        }
        if (data.has("ctag")) {
            ctag = new Ctag(data.optJSONObject("ctag"));
        }
        if (data.has("comment_count")) {
            commentCount = data.optString("comment_count");
        }
        if (data.has("red_count")) {
            redCount = data.optInt("red_count", 0);
        }
        if (data.has("create_time")) {
            try {
                // create_time is read as a string and parsed to a long: "123" gives 123, while a
                // non-numeric value such as "abc" leaves createTime unchanged and only prints the
                // stack trace.
                createTime = Long.valueOf(data.optString("create_time", "0"));
            } catch (NumberFormatException exception) {
                ThrowableExtension.printStackTrace(exception);
            }
        }
        JSONObject emojiJsonObject = data.optJSONObject("emojis");
        if (emojiJsonObject != null) {
            emojiWrapper = new NewsEmojiWrapper(emojiJsonObject);
        }
        // afdAdShow is true only for the value 1; a missing key reads as 0 and gives false.
        afdAdShow = 1 == data.optInt("afd_ad_show", 0);
        if (data.has("afd_ad")) {
            // getJSONObject throws when afd_ad is not an object. The JSONException leaves
            // parseJson only after every earlier field has already been set.
            afdAdItem = new AfdAdItem(data.getJSONObject("afd_ad"));
        }
    }

    /**
     * 解析正文 part 并统计图片数量
     *
     * @param data 新闻
     */
    public void parseContent(JSONObject data) {
        // Builds one Part per recognised entry and appends it to parts. Types other than text,
        // image and mthvideo are skipped, and entries that produce no Part are dropped.
        if (data.has("content")) {
            JSONArray contents = data.optJSONArray("content");
            if (contents != null) {
                int length = contents.length();
                for (int index = 0; index < length; index++) {
                    JSONObject part = contents.optJSONObject(index);
                    Part p = null;
                    // The type string selects the Part class. Its data layout differs per type: a
                    // plain string for text, and an object with named sub-objects for image and
                    // mthvideo.
                    String type = part.optString("type");
                    if ("text".equals(type)) {
                        p = new TextPart(part.optString("data"));
                    } else if ("image".equals(type)) {
                        JSONObject imgData = part.optJSONObject("data");
                        // The image entry's "text" value becomes the ImagePart's caption;
                        // toJsonObject writes it back under the same key.
                        String gif = imgData.optString("text");
                        JSONObject big = imgData.optJSONObject("big");
                        // The big image becomes the part's first image and the original its
                        // second; getImageUrls and toJsonObject depend on this order.
                        Image image = new Image(big);
                        JSONObject origin = imgData.optJSONObject("original");
                        Image origImage = new Image(origin);
                        p = new ImagePart(image, origImage, gif);
                        // imageCount is incremented, never reset here, so repeated parsing
                        // accumulates; toJsonObject recomputes it from the parts.
                        imageCount++;
                    } else if ("mthvideo".equals(type)) {
                        JSONObject imgData = part.optJSONObject("data");
                        JSONObject base = imgData.optJSONObject("base");
                        MthVideoBase mthVideoBase = new MthVideoBase(base);
                        JSONObject https = imgData.optJSONObject("https");
                        MthVideoHttps mthVideoHttps = new MthVideoHttps(https);
                        // Both the base and https video data are kept, each wrapped from its own
                        // sub-object.
                        p = new MthVideoPart(mthVideoBase, mthVideoHttps);
                    }

                    if (p != null) {
                        parts.add(p);
                    }
                }
            }
        }
    }

    public String toJsonString() {
        return toJsonObject().toString();
    }

    /**
     * With false, the count, related_news, banner_news and audio keys are left out; with true, the
     * output matches toJsonString().
     */
    public String toJsonString(boolean updateContentCount) {
        final JSONObject jsonObj = toJsonObject(updateContentCount);
        return jsonObj.toString();
    }

    public JSONObject toJsonObject() {
        // The public no-argument form always includes the extras, and so recurses through the
        // related and banner items.
        return toJsonObject(true);
    }

    /**
     * 创建json对象
     *
     * @param updateContentCount 是否同时写入相关新闻等扩展字段
     * @return json对象
     */
    private JSONObject toJsonObject(boolean updateContentCount) {
        // Any exception stops filling midway, and the partly filled object is still returned, so
        // the result is never null.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("nid", newsId);
            jsonObj.put("ext", ext);
            jsonObj.put("title", title);
            // The numeric newsType is written back as its name through typeToName, so code 1 is
            // written as "news".
            jsonObj.put("type", typeToName(newsType));
            jsonObj.put("z_id", zId);
            jsonObj.put("ts", timestamp);
            jsonObj.put("url", url);
            jsonObj.put("site", site);
            jsonObj.put("pulltime", pullTime);
            jsonObj.put("sourcets", sourceTimestamp);
            jsonObj.put("abs", abstractText);
            jsonObj.put("long_abs", longAbstract);
            // hasRead is written as 1 or 0; parseJson does not read this key.
            jsonObj.put("hasRead", hasRead ? 1 : 0);
            jsonObj.put("display_type", displayType);
            jsonObj.put("display_url", displayUrl);
            jsonObj.put("token", token);
            jsonObj.put("red_count", redCount);
            jsonObj.put("create_time", createTime);

            JSONArray forbidArray = new JSONArray();
            // The feedback tags come from ForbidWords' own JSON form, mirroring the feedback_tag
            // array parseJson reads.
            jsonObj.put("feedback_tag", forbidWords.toJson());

            //topic
            JSONArray topicArray = new JSONArray();
            int count = topics.size();
            // The topic key is written only when at least one topic exists.
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    topicArray.put(i, topics.get(i).toJson());
                }
                jsonObj.put("topic", topicArray);
            }

            // contentTypeJson returns a non-null object, possibly empty, that holds only the flags
            // equal to 1.
            JSONObject contentTypeObj = contentTypeJson();
            if (contentTypeObj != null) {
                jsonObj.put("content_type", contentTypeObj);
            }

            jsonObj.put("ref_count", refCount);

            int imageCount = images.size();
            // Images whose toJson returns null are left out; the imageurls key is written even
            // when the array ends up empty.
            JSONArray imageArray = new JSONArray();
            for (int i = 0; i < imageCount; i++) {
                JSONObject obj = images.get(i).toJson();
                if (obj != null) {
                    imageArray.put(obj);
                }
            }
            jsonObj.put("imageurls", imageArray);

            //part array
            int partsCount = parts.size();
            JSONArray partsArray = new JSONArray();

            // Serialising also recounts imageCount from the parts. For example, parts text, image,
            // image leave imageCount at 2, whatever value it had before.
            this.imageCount = 0;
            if (partsCount != 0) {
                for (int i = 0; i < partsCount; i++) {
                    Part part = parts.get(i);
                    JSONObject partObj = new JSONObject();
                    // Part numbers 1, 2 and 4 stand for text, image and mthvideo, the same numbers
                    // readFromParcel switches on. A part with another number is written as an
                    // empty object.
                    if (part.getNumber() == 1) {
                        partObj.put("type", "text");
                        partObj.put("data", ((TextPart) part).text);
                    } else if (part.getNumber() == 2) {
                        ImagePart imagePart = (ImagePart) part;
                        partObj.put("type", "image");
                        JSONObject object = new JSONObject();

                        JSONObject bigUrlsObj = imagePart.firstImage.toJson();
                        JSONObject originUrlsObj = imagePart.secondImage.toJson();
                        // Null JSON forms are omitted; the keys big, original and text match what
                        // parseContent reads.
                        if (originUrlsObj != null) {
                            object.putOpt("original", originUrlsObj);
                        }
                        if (bigUrlsObj != null) {
                            object.putOpt("big", bigUrlsObj);
                        }
                        object.put("text", imagePart.caption);
                        partObj.put("data", object);
                        this.imageCount++;
                    } else if (part.getNumber() == 4) {
                        MthVideoPart mthVideoPart = (MthVideoPart) part;
                        partObj.put("type", "mthvideo");
                        JSONObject object = new JSONObject();
                        JSONObject base = mthVideoPart.videoBase.toJson();
                        JSONObject https = mthVideoPart.videoHttps.toJson();
                        if (base != null) {
                            object.putOpt("base", base);
                        }
                        if (https != null) {
                            object.putOpt("https", https);
                        }
                        partObj.put("data", object);
                    }
                    partsArray.put(partObj);
                }
                // The content key appears only when there is at least one part.
                jsonObj.put("content", partsArray);
            }
            if (updateContentCount) {
                // putExtras calls toJsonObject on each related and banner item, so the output
                // nests as deep as those lists do.
                putExtras(jsonObj);
            }

            // An AdsItem with an empty adslotId is omitted, which covers the default one created
            // with the item.
            if (adsItem != null && !TextUtils.isEmpty(adsItem.adslotId)) {
                jsonObj.put("ads", adsItem.toJson());
            }
            if (!TextUtils.isEmpty(layout)) {
                jsonObj.put("layout", layout);
            }
            if (!TextUtils.isEmpty(cornerType)) {
                jsonObj.put("corner_type", cornerType);
            }
            if (!TextUtils.isEmpty(cornerContent)) {
                jsonObj.put("corner_content", cornerContent);
            }
            if (!TextUtils.isEmpty(playCount)) {
                jsonObj.put("playcount", playCount);
            }
            // Video data is written only when the VideoInfo has a url, so a default VideoInfo adds
            // nothing.
            if (videoInfo != null && !TextUtils.isEmpty(videoInfo.url)) {
                jsonObj.putOpt("video", videoInfo.toJson());
            }
            int gifCount = gifUrls.size();
            JSONArray gifArray = new JSONArray();
            for (int index = 0; index < gifCount; index++) {
                JSONObject object = new JSONObject();
                object.put("url", gifUrls.get(index));
                gifArray.put(object);
            }
            // The gif key is always present, as an empty array when there are no urls, and each
            // url is wrapped in an object under "url" as parseJson expects.
            jsonObj.put("gif", gifArray);
            // ctag is written only when it has a name, so a default Ctag is left out.
            if (ctag != null && !TextUtils.isEmpty(ctag.name)) {
                jsonObj.putOpt("ctag", ctag.toJson());
            }
            if (commentCount != null && !TextUtils.isEmpty(commentCount)) {
                jsonObj.putOpt("comment_count", commentCount);
            }
            if (emojiWrapper != null) {
                jsonObj.putOpt("emojis", emojiWrapper.toJson());
            }
            // afd_ad_show is always written as 1 or 0, mirroring how parseJson reads it.
            jsonObj.put("afd_ad_show", afdAdShow ? 1 : 0);
            if (afdAdItem != null) {
                jsonObj.putOpt("afd_ad", afdAdItem.toJson());
            }
        } catch (Exception exception) {
            ThrowableExtension.printStackTrace(exception);
            LogUtil.logNews("toJson exception = " + exception.toString());
        }

        return jsonObj;
    }

    /**
     * 内容分类信息的json
     *
     * @return json对象
     */
    public JSONObject contentTypeJson() {
        // Returns an empty object when the map is null or empty. Only flags stored as exactly 1
        // are written, so a 0 flag disappears from the output.
        JSONObject contentTypeObj = new JSONObject();
        if (contentTypes != null && contentTypes.size() > 0) {
            try {
                Integer value = contentTypes.get("image");
                if (value != null && value == 1) {
                    contentTypeObj.put("image", 1);
                }
                value = contentTypes.get("text");
                if (value != null && value == 1) {
                    contentTypeObj.put("text", 1);
                }
                value = contentTypes.get("shortvideo");
                if (value != null && value == 1) {
                    contentTypeObj.put("shortvideo", 1);
                }
                value = contentTypes.get("afd_ad");
                if (value != null && value == 1) {
                    contentTypeObj.put("afd_ad", 1);
                }
            } catch (JSONException exception) {
                ThrowableExtension.printStackTrace(exception);
            }
        }

        return contentTypeObj;
    }

    public boolean hasContent() {
        // Requires an id plus at least one of: parsed body parts, the short-video flag,
        // displayType "5" or "6", or displayType "7".
        return !AppUtils.isEmpty(newsId)
                && (parts.size() > 0 || isShortVideo() || isShortType() || isType7());
    }

    public boolean isNativeNews() {
        // Native news is one the app holds under an id and opens in its own detail screen.
        return !AppUtils.isEmpty(newsId);
    }

    /** A news item with an id but no body of its own: opened as its page, and its read time kept. */
    public boolean isTimedWebNews() {
        // All four must hold: an id, no parsed parts, a non-empty url, and no short-video flag.
        return !AppUtils.isEmpty(newsId) && parts.isEmpty() && !TextUtils.isEmpty(url) && !isShortVideo();
    }

    /** The crossword game's slot in the feed (ext type "crosswordgame", as the detail page reads it). */
    public boolean isCrossword() {
        // getExtra parses ext on each call; an unparseable ext gives "" and so false.
        return "crosswordgame".equals(getExtra("type"));
    }

    public boolean isWebNews() {
        // Web news has no id of its own, only a page to open in the browser.
        return AppUtils.isEmpty(newsId) && !TextUtils.isEmpty(url);
    }

    public boolean isValid() {
        // Both id and title must be non-empty.
        return !AppUtils.isEmpty(newsId) && !TextUtils.isEmpty(title);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here is the parcel format. readFromParcel reads the same sequence,
        // so any added field must go at the same position in both methods.
        dest.writeString(newsId);
        dest.writeString(ext);
        dest.writeInt(newsType);
        //array
        boolean[] array = new boolean[5];
        // The five flags travel as one boolean array. readFromParcel allocates an array of the
        // same length 5, so both sides must change together.
        array[0] = hasRead;
        array[1] = isTop;
        array[2] = isFavorite;
        array[3] = isLocal;
        array[4] = afdAdShow;
        dest.writeBooleanArray(array);

        dest.writeString(timestamp);
        dest.writeString(title);
        dest.writeString(zId);
        dest.writeString(abstractText);
        dest.writeString(longAbstract);
        dest.writeString(displayType);
        dest.writeString(displayUrl);
        dest.writeString(url);
        dest.writeString(token);
        dest.writeString(site);
        dest.writeString(pullTime);
        dest.writeString(sourceTimestamp);
        dest.writeInt(refCount);
        dest.writeInt(imageCount);

        int partCount = parts.size();
        dest.writeInt(partCount);
        for (int index = 0; index < partCount; index++) {
            Part part = parts.get(index);
            // The part number is written first, so the reader can pick the Part class before
            // unparcelling the part itself.
            dest.writeInt(part.number);
            dest.writeParcelable(part, flags);
        }
        dest.writeTypedList(images);

        dest.writeParcelable(counts, flags);

        ArrayList<News> relatedNewsWrapper = new ArrayList<News>();
        relatedNewsWrapper.addAll(relatedNews);
        // Related items go through writeTypedList, which calls each News's writeToParcel, so
        // nested lists are parcelled recursively.
        dest.writeTypedList(relatedNewsWrapper);
        relatedNewsWrapper.clear();

        ArrayList<News> bannerNewsWrapper = new ArrayList<News>();
        bannerNewsWrapper.addAll(bannerNews);
        // The banner list itself is written here; the wrapper copy is only cleared afterwards.
        dest.writeTypedList(bannerNews);
        bannerNewsWrapper.clear();

        dest.writeTypedList(topics);
        dest.writeParcelable(forbidWords, flags);
        dest.writeInt(audio);
        dest.writeParcelable(adsItem, flags);
        dest.writeString(layout);
        dest.writeString(cornerType);
        dest.writeString(cornerContent);
        dest.writeString(playCount);
        dest.writeParcelable(videoInfo, flags);
        // contentTypes is written as a generic map and read back with readHashMap.
        dest.writeMap(contentTypes);
        dest.writeParcelable(ctag, flags);
        dest.writeString(commentCount);
        dest.writeStringList(gifUrls);
        dest.writeInt(redCount);
        dest.writeLong(createTime);
        // sortWeight is carried only by the parcel, not by the JSON form or copyFrom.
        dest.writeInt(sortWeight);
        dest.writeParcelable(emojiWrapper, flags);
        dest.writeParcelable(afdAdItem, flags);
    }

    public void readFromParcel(Parcel source) {
        // Each read must match the write at the same position in writeToParcel; one missing or
        // reordered read shifts every later field.
        newsId = source.readString();
        ext = source.readString();
        newsType = source.readInt();
        boolean[] array = new boolean[5];
        // readBooleanArray fills the given array in place, so its length must equal the five
        // written flags.
        source.readBooleanArray(array);

        hasRead = array[0];
        isTop = array[1];
        isFavorite = array[2];
        isLocal = array[3];
        afdAdShow = array[4];
        timestamp = source.readString();
        title = source.readString();
        zId = source.readString();
        abstractText = source.readString();
        longAbstract = source.readString();
        displayType = source.readString();
        displayUrl = source.readString();
        url = source.readString();
        token = source.readString();
        site = source.readString();
        pullTime = source.readString();
        sourceTimestamp = source.readString();
        refCount = source.readInt();
        imageCount = source.readInt();

        int partCount = source.readInt();
        for (int index = 0; index < partCount; index++) {
            int number = source.readInt();
            // The number read just before each part selects the class loader; numbers other than
            // 1, 2 and 4 add nothing to parts.
            switch (number) {
                case 1:
                    parts.add(source.<TextPart>readParcelable(TextPart.class.getClassLoader()));
                    break;
                case 2:
                    parts.add(source.<ImagePart>readParcelable(ImagePart.class.getClassLoader()));
                    break;
                case 4:
                    parts.add(source.<MthVideoPart>readParcelable(MthVideoPart.class.getClassLoader()));
                    break;
                default:
                    break;
            }
        }

        source.readTypedList(images, Image.CREATOR);
        RelatedCount parcelCounts = source.readParcelable(RelatedCount.class.getClassLoader());
        // A null RelatedCount from the parcel keeps the default counts object, so counts stays
        // non-null.
        if (parcelCounts != null) {
            counts = parcelCounts;
        }
        source.readTypedList(relatedNews, News.CREATOR);
        source.readTypedList(bannerNews, News.CREATOR);
        source.readTypedList(topics, TopicItem.CREATOR);
        forbidWords = source.readParcelable(ForbidWords.class.getClassLoader());
        audio = source.readInt();
        adsItem = source.readParcelable(AdsItem.class.getClassLoader());
        layout = source.readString();
        cornerType = source.readString();
        cornerContent = source.readString();
        playCount = source.readString();
        videoInfo = source.readParcelable(VideoInfo.class.getClassLoader());
        // readHashMap returns a new map that replaces the field's initial one.
        contentTypes = source.readHashMap(HashMap.class.getClassLoader());
        ctag = source.readParcelable(Ctag.class.getClassLoader());
        commentCount = source.readString();
        // A fresh list is created for readStringList to fill in place.
        gifUrls = new ArrayList<String>();
        source.readStringList(gifUrls);
        redCount = source.readInt();
        createTime = source.readLong();
        sortWeight = source.readInt();
        emojiWrapper = source.readParcelable(NewsEmojiWrapper.class.getClassLoader());
        afdAdItem = source.readParcelable(AfdAdItem.class.getClassLoader());
    }

    /**
     * 提取所有图片 part 第一张图的 url
     *
     * @return url 列表
     */
    public ArrayList<String> getImageUrls() {
        // Collects the url of the first (big) image of each image part, in part order. Text and
        // video parts are ignored, and empty urls are skipped.
        ArrayList<String> urls = new ArrayList<String>();
        for (int index = 0; index < parts.size(); index++) {
            Part part = parts.get(index);
            if (part instanceof ImagePart) {
                String picUrl = resolveImageUrl(((ImagePart) part).firstImage);
                if (!TextUtils.isEmpty(picUrl)) {
                    urls.add(picUrl);
                }
            }
        }
        return urls;
    }

    /**
     * 取图片地址，优先 smallUrl，为空时用 url
     *
     * @param firstImage 图片
     * @return 地址
     */
    private String resolveImageUrl(Image firstImage) {
        // Returns the image's url field unchanged, or null when the part has no first image.
        if (firstImage == null) {
            return null;
        }
        return firstImage.url;
    }

    /**
     * parse extras
     *
     * @param object json data
     * @param flag 调用方标志，当前未使用
     */
    private void parseExtras(JSONObject object, String flag) {
        if (object == null) {
            return;
        }
        // audio is overwritten only when the key exists, so the default 1 stays otherwise.
        if (object.has("audio")) {
            audio = object.optInt("audio");
        }

        // counts
        JSONObject json = object.optJSONObject("count");
        // Counts are updated in place on the existing RelatedCount instead of being replaced.
        if (json != null) {
            counts.up = json.optInt("up");
            counts.down = json.optInt("down");
            counts.comment = json.optInt("comment");
        }

        // 活动
        activityEntry = object.optJSONObject("activity_entry");

        // related news
        JSONArray array = object.optJSONArray("related_news");
        // The related list is cleared and rebuilt only when the array is non-empty. A missing or
        // empty array keeps the previous related items.
        if (array != null && array.length() > 0) {
            relatedNews.clear();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject news = array.optJSONObject(i);
                    // Each related item runs a full parseJson, including its own related and
                    // banner lists. An item that throws is skipped silently while the others are
                    // kept.
                    News newsItem = new News(news);
                    relatedNews.add(newsItem);
                } catch (JSONException e) {
                }
            }
        }

        // banner news
        JSONArray bannerArray = object.optJSONArray("banner_news");
        if (bannerArray != null && bannerArray.length() > 0) {
            bannerNews.clear();
            int length = bannerArray.length();
            for (int index = 0; index < length; index++) {
                JSONObject banner = bannerArray.optJSONObject(index);
                try {
                    // Banner items are parsed the same way; a failing item is skipped and its
                    // stack trace printed.
                    News bannerItem = new News(banner);
                    bannerNews.add(bannerItem);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    /**
     * 解析扩展字段
     *
     * @param object json data
     */
    public void parseTag(JSONObject object) {
        // Lets callers refresh counts, activity entry, related and banner news and audio from a
        // separate JSON object, without touching the other fields.
        parseExtras(object, "tag");
    }

    public String toRelatedJsonString() {
        // Builds only the extra data, namely count, related_news, activity_entry, banner_news and
        // audio, as a JSON string.
        JSONObject jsonObj = new JSONObject();

        try {
            if (counts != null) {
                JSONObject jsonCounts = new JSONObject();
                jsonCounts.put("up", counts.up);
                jsonCounts.put("down", counts.down);
                jsonCounts.put("comment", counts.comment);
                jsonObj.put("count", jsonCounts);
            }

            // related news
            JSONArray array = new JSONArray();
            // Iterating over a copy keeps the loop working from a fixed snapshot of relatedNews
            // taken at the start.
            List<News> relatedNewsWrapper = new ArrayList<News>();
            relatedNewsWrapper.addAll(relatedNews);
            int size = relatedNewsWrapper.size();
            for (int i = 0; i < size; i++) {
                News news = relatedNewsWrapper.get(i);
                if (news != null) {
                    // Related items are written without their own extras and without url and
                    // display_url. hasRead is then overwritten with the current read state for
                    // that id.
                    JSONObject newsObj = news.toJsonObject(false);
                    newsObj.remove("url");
                    newsObj.remove("display_url");
                    if (!TextUtils.isEmpty(news.newsId)) {
                        newsObj.putOpt("hasRead",
                                ReadManagerProvider.getInstance().isRead(news.newsId) ? 1 : 0);
                    }
                    array.put(newsObj);
                }
            }
            jsonObj.put("related_news", array);
            // 活动
            if (activityEntry != null) {
                jsonObj.put("activity_entry", activityEntry);
            }
            relatedNewsWrapper.clear();

            // banner news
            JSONArray bannerArray = new JSONArray();
            List<News> bannerNewsWrapper = new ArrayList<News>();
            bannerNewsWrapper.addAll(bannerNews);
            size = bannerNewsWrapper.size();
            for (int i = 0; i < size; ++i) {
                News news = bannerNewsWrapper.get(i);
                if (news != null) {
                    // Unlike related items, banner items keep their url and display_url; only
                    // hasRead is replaced.
                    JSONObject newsObj = news.toJsonObject(false);
                    if (!TextUtils.isEmpty(news.newsId)) {
                        newsObj.putOpt("hasRead",
                                ReadManagerProvider.getInstance().isRead(news.newsId) ? 1 : 0);
                    }
                    bannerArray.put(newsObj);
                }
            }
            jsonObj.put("banner_news", bannerArray);
            bannerNewsWrapper.clear();

            // audio
            jsonObj.put("audio", audio);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // On a JSONException the keys written so far are still returned as a string.
        return jsonObj.toString();
    }

    /**
     * put extras
     *
     * @param jsonObj put data
     */
    private void putExtras(JSONObject jsonObj) {
        // Writes the same extra keys as toRelatedJsonString, but each nested item is serialised in
        // full, including url and its own extras.
        try {
            if (counts != null) {
                JSONObject jsonCounts = new JSONObject();
                jsonCounts.put("up", counts.up);
                jsonCounts.put("down", counts.down);
                jsonCounts.put("comment", counts.comment);
                jsonObj.put("count", jsonCounts);
            }

            // related news
            JSONArray array = new JSONArray();
            List<News> relatedNewsWrapper = new ArrayList<News>();
            relatedNewsWrapper.addAll(relatedNews);
            int size = relatedNewsWrapper.size();
            for (int i = 0; i < size; i++) {
                News news = relatedNewsWrapper.get(i);
                if (news != null) {
                    // toJsonObject includes each item's own extras, so the output nests as deep as the
                    // related and banner data does.
                    array.put(news.toJsonObject());
                }
            }
            jsonObj.put("related_news", array);
            // Clearing the snapshot list leaves relatedNews itself untouched.
            relatedNewsWrapper.clear();

            // banner news
            JSONArray bannerArray = new JSONArray();
            List<News> bannerNewsWrapper = new ArrayList<News>();
            bannerNewsWrapper.addAll(bannerNews);
            size = bannerNewsWrapper.size();
            for (int i = 0; i < size; ++i) {
                News news = bannerNewsWrapper.get(i);
                if (news != null) {
                    bannerArray.put(news.toJsonObject());
                }
            }
            jsonObj.put("banner_news", bannerArray);
            bannerNewsWrapper.clear();

            // audio
            jsonObj.put("audio", audio);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void setResolvedUrl(String u) {
        // An empty or null value makes getResolvedUrl fall back to url.
        resolvedUrl = u;
    }

    public boolean hasResolvedUrl() {
        return !TextUtils.isEmpty(resolvedUrl);
    }

    public String getResolvedUrl() {
        // Prefers the resolved url; when it is null or empty, the raw url is returned, which may
        // itself be empty.
        if (TextUtils.isEmpty(resolvedUrl)) {
            return url;
        } else {
            return resolvedUrl;
        }
    }

    public boolean isShortType() {
        // True for exactly the displayType strings "5" and "6".
        return "5".equals(displayType) ||
                "6".equals(displayType);
    }

    /**
     * news id 匹配并且没有 excluded
     *
     * @param id id
     * @return true/false
     */
    public boolean isIdMatchAndIncluded(String id) {
        // Returns false when the id differs or the item is marked excluded; a null id argument
        // simply gives false.
        return this.newsId.equals(id) && !excluded;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public boolean hasInteractTopic() {
        // No topics means false.
        if (topics == null || topics.size() == 0) {
            return false;
        }

        for (TopicItem item : topics) {
            // Both conditions must hold: the topic's type matches the INTERACT kind label, and its
            // name equals the given literal.
            if (TopicItem.TopicItemKind.INTERACT.label.equals(item.type)
                    && "聊新闻".equals(item.name)) {
                return true;
            }
        }

        return false;
    }

    // 是否有广告类型的 topic
    public boolean hasAdsTopic() {
        if (topics == null || topics.size() == 0) {
            return false;
        }

        for (TopicItem item : topics) {
            // Any single topic whose type matches the ADS kind label is enough.
            if (TopicItem.TopicItemKind.ADS.label.equals(item.type)) {
                return true;
            }
        }

        return false;
    }

    // 是否百家号
    public boolean isBaijiahao() {
        // Matches only urls that begin with this fixed host, over either http or https; any other
        // prefix or an empty url gives false.
        return !TextUtils.isEmpty(url)
                && (url.startsWith("http://baijiahao.baidu.com")
                || url.startsWith("https://baijiahao.baidu.com"));
    }

    public boolean isAnyMedia() {
        // True when any of the four checks holds; note that isGroupDisplay ignores the network
        // state.
        return isShortVideo() || hasAdsTopic() || isGroupDisplay() || hasAfdAd();
    }

    public boolean isType7() {
        return "7".equals(displayType);
    }

    /**
     * 类型名称
     *
     * @param type type
     * @return name
     */
    public String typeToName(int type) {
        // Reverses typeCode for the five named codes; every other code, including the default 1,
        // becomes "news".
        switch (type) {
            case 29:
                return "hot";

            case 30:
                return "recommend";

            case 39:
                return "ads";

            case 27:
                return "original";

            case 26:
                return "z";

            default:
                break;
        }
        return "news";
    }

    public String passThrough(String s) {
        // Returns its argument unchanged; getDetailType routes its results through it.
        return s;
    }

    public NewsEmojiWrapper emojiWrapper;
    public String pullTime;  //拉取时间
    public String sourceTimestamp;  //源端时间
    public String layout;  //布局
    public String cornerType;  //角标类型
    public String cornerContent;  //角标内容
    public String playCount;  //播放次数
    /**
     * Starts non-null so isVideoInfoInvalid and copyFrom have an object to inspect; parseJson
     * replaces it when the JSON has video.
     */
    public VideoInfo videoInfo = new VideoInfo();  //视频
    public Ctag ctag = new Ctag();
    public List<String> gifUrls = new ArrayList<String>();  //动图url
    public String commentCount;   //评论数
    /**
     * Parsed from red_count with a default of 0, and written to both the JSON and the parcel.
     */
    public int redCount;
    public long createTime;  //创建时间
    public int sortWeight;
    public boolean afdAdShow;  //是否为afd广告新闻
    public AfdAdItem afdAdItem;  //afd广告详细信息
    /**
     * Set only through setResolvedUrl; it is not copied, parcelled or serialised.
     */
    private String resolvedUrl;

    private String tag;

    /**
     * Used to rebuild this class from parcels, including the nested related and banner lists in
     * readFromParcel.
     */
    public static final Creator<News> CREATOR = new NewsCreator();

    public String site = "";
    public String ext = "";
    /**
     * Holds a typeCode result; 1 is the code for any type string without its own mapping.
     */
    public int newsType = 1;
    public boolean hasRead = false;
    public boolean isTop = false;
    public boolean isFavorite = false;
    public boolean isLocal = false;
    /**
     * Checked by isIdMatchAndIncluded only; it is not copied, parcelled or serialised.
     */
    public boolean excluded = false;
    /**
     * Holds the ts string; parseJson substitutes the current time when ts is missing or "0".
     */
    public String timestamp = "";
    public String token = "";
    public String title = "";
    public String abstractText = "";
    public String longAbstract = ""; //长摘要
    public String displayType = "";
    /** The live this news item shows, for the user's own lives (MyLiveListActivity). */
    public LiveVideoInfo liveInfo;
    public String displayUrl = "";
    /**
     * The identity used by equals, hashCode and most predicates. An empty id turns off
     * isNativeNews, hasContent and isValid.
     */
    public String newsId = "";
    public String url = "";
    /**
     * Filled by parseContent or readFromParcel; holds only TextPart, ImagePart and MthVideoPart
     * instances, selected by their number.
     */
    public ArrayList<Part> parts = new ArrayList<Part>();
    public ArrayList<Image> images = new ArrayList<Image>();
    /**
     * Counts image parts; parseContent increments it and toJsonObject recounts it from parts.
     */
    public int imageCount = 0; //内容的图片数目
    /**
     * Never null after construction; readFromParcel keeps it when the parcel holds null.
     */
    public RelatedCount counts = new RelatedCount();
    /**
     * Each entry is a full News, parsed, copied and serialised recursively.
     */
    public ArrayList<News> relatedNews = new ArrayList<News>();
    public ArrayList<News> bannerNews = new ArrayList<News>();
    public int refCount = 0;
    /**
     * Replaced on every parseExtras call, so it becomes null when the JSON has no activity_entry
     * object.
     */
    public JSONObject activityEntry = null;
    public ArrayList<TopicItem> topics = new ArrayList<TopicItem>();
    public ForbidWords forbidWords = new ForbidWords();
    public boolean flagged;
    public boolean showDivider = true;
    public String zId = "";
    /**
     * Keys are text, image, shortvideo and afd_ad; a stored 1 means set. It is shared, not copied,
     * by copyFrom.
     */
    public HashMap<String, Integer> contentTypes = new HashMap<String, Integer>();    //内容类型，指出该新闻的正文中有什么类型的内容
    public boolean flaggedExtra;

    // audio
    public int audio = 1;

    /**
     * The default instance has no adslotId, so toJsonObject omits it until parseJson reads ads.
     */
    public AdsItem adsItem = new AdsItem();

    // Json 原始数据
    public JSONObject rawJson;

    /**
     * newsType as the string that requests (news_type) and type labels carry.
     */
    public String getNewsType() {
        // The numeric code as a decimal string, for example 29 gives "29".
        return String.valueOf(newsType);
    }

    /**
     * The value under key (such as "info" or "video") in the ext JSON; "" when ext is empty, not
     * JSON or lacks the key.
     */
    public String getExtra(String key) {
        // ext is parsed again on each call. For example, ext {"type":"crosswordgame"} with key
        // "type" gives "crosswordgame".
        if (TextUtils.isEmpty(ext)) {
            return "";
        }
        try {
            // optString returns "" for a missing key and the string form of non-string values.
            return new JSONObject(ext).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    /** The followed item (media, Baijia account, topic) that published this news, or null. */
    private AttentionBean attentionBean;

    public AttentionBean getAttentionBean() {
        // Set only from the attention object in parseJson; copyFrom, the parcel and the JSON
        // output do not carry it, so items built those ways return null.
        return attentionBean;
    }

    /**
     * Copies the follow status and follower count of a changed bean when it names this news's
     * followed item; true when either value changed.
     */
    public boolean updateAttention(AttentionBean changed) {
        // Updates only when both beans exist and share the same forum id and forum type.
        if (attentionBean == null || changed == null
                || !TextUtils.equals(attentionBean.mForumId, changed.mForumId)
                || !TextUtils.equals(attentionBean.mForumType, changed.mForumType)) {
            return false;
        }
        // The change flag is computed before the copy. The two values are then copied on every
        // match, even when nothing differs.
        boolean isChanged = attentionBean.mFollowStatus != changed.mFollowStatus
                || attentionBean.mFollowCount != changed.mFollowCount;
        attentionBean.mFollowStatus = changed.mFollowStatus;
        attentionBean.mFollowCount = changed.mFollowCount;
        return isChanged;
    }
}
