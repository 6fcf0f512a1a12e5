/*
 * Turns a JSON response string into a ParseResult that holds IMMessage objects built from the
 * content array of the first news item. The response must have errno 0, data.type equal to the
 * NEWS ordinal, a non-empty news array and a content array. Each content entry's numeric type
 * picks a text, hint, image, gif or video body. Every message built shares the item's nid, view
 * id, title and URL and one timestamp, with its content index as its position. The early exits
 * return the server errno or -1 with a null list.
 */
package com.baidu.news.net.protocal;

import com.baidu.common.Logger;
import com.baidu.im.message.Hint;
import com.baidu.im.message.IMGifMessageBody;
import com.baidu.im.message.IMHintMessageBody;
import com.baidu.im.message.IMImageMessageBody;
import com.baidu.im.message.IMMessage;
import com.baidu.im.message.IMMessageBody;
import com.baidu.im.message.IMTextMessageBody;
import com.baidu.im.message.IMVideoMessageBody;
import com.baidu.news.request.BaseResult;
import com.baidu.news.request.ResponseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IMParser extends ResponseParser {

    private static final String TAG = IMParser.class.getSimpleName();

    /**
     * Only the ordinals are used: FUNCTION is 0 and NEWS is 1, so reordering these constants
     * changes which data.type values are accepted.
     */
    enum MessageType {
        FUNCTION,
        NEWS,
    }

    @Override
    public BaseResult parse(String response) throws Throwable {
        Logger.log(TAG, response);

        ParseResult parseResult = null;
        JSONObject root = new JSONObject(response);
        ArrayList<IMMessage> msgs = new ArrayList<>();
        // optInt yields 0 when errno is absent, so a response without errno is treated as success.
        int errno = root.optInt("errno");

        if (errno != 0) {
            return new ParseResult(errno, null);
        }

        JSONObject data = root.optJSONObject("data");
        // Only type 1 passes. For example, type 0 (FUNCTION) returns -1 with a null list.
        int type = data.optInt("type");
        if (type != MessageType.NEWS.ordinal()) {
            return new ParseResult(-1, null);
        }
        JSONArray news = data.optJSONArray("news");
        if (news == null || news.length() <= 0) {
            return new ParseResult(-1, null);
        }

        // Only the first news item is parsed, and any later items are ignored.
        JSONObject newsItem = news.optJSONObject(0);
        if (newsItem == null) {
            return new ParseResult(-1, null);
        }

        // These four values are copied unchanged into every message built in the loop below.
        String nid = newsItem.optString("nid");
        int newsType = newsItem.optInt("newsViewId");
        String newsTitle = newsItem.optString("newsTitle");
        String url = newsItem.optString("newsUrl");
        JSONArray contents = newsItem.optJSONArray("content");
        // A missing content array returns -1, but an empty one falls through and succeeds with an
        // empty list.
        if (contents == null) {
            return new ParseResult(-1, null);
        }
        final int count = contents.length();
        // The time is taken once before the loop, so all messages from one response carry the same
        // time.
        final long time = System.currentTimeMillis();

        for (int i = 0; i < count; i++) {
            // Non-object entries are skipped, but i still advances and is used as the position.
            // For example, if entry 1 is skipped, the messages get positions 0 and 2.
            JSONObject content = contents.optJSONObject(i);
            if (content != null) {
                // The codes are 0 text, 2 hint, 3 image, 4 gif and 5 video, and any other value
                // leaves body null so the entry is dropped.
                int cType = content.optInt("type");
                IMMessageBody body = null;

                if (cType == 0) {
                    //parse text
                    JSONObject text = content.optJSONObject("text");
                    String main = text.optString("main");
                    String voice = text.optString("voice");
                    // optBoolean gives false when needtts is absent, and the result is autoboxed
                    // to Boolean.
                    Boolean needTts = text.optBoolean("needtts");
                    // An empty voice string falls back to the main text. For example, main "Hi"
                    // with voice "" gives voice "Hi".
                    if (voice.equals("")) {
                        voice = main;
                    }
                    body = new IMTextMessageBody(main, voice, needTts);
                } else if (cType == 3) {
                    // parse image
                    JSONObject image = content.optJSONObject("image");
                    // The thumbnail is read as a sibling of image inside content, not from within
                    // the image object.
                    JSONObject thumb = content.optJSONObject("thumb");
                    String thumbUrl = thumb.optString("url");
                    int thumbWidth = thumb.optInt("width");
                    int thumbHeight = thumb.optInt("height");
                    String imageUrl = image.optString("url");
                    int width = image.optInt("width");
                    int height = image.optInt("height");
                    long size = image.optLong("size");
                    body = new IMImageMessageBody(thumbUrl, thumbWidth, thumbHeight, imageUrl, width,
                            height, IMImageMessageBody.PicType.IMAGE, size);
                } else if (cType == 4) {
                    // parse gif
                    JSONObject gif = content.optJSONObject("gif");
                    // The cover, like the image's thumb, is a sibling object of gif in the content
                    // entry.
                    JSONObject cover = content.optJSONObject("cover");
                    String coverUrl = cover.optString("url");
                    int coverWidth = cover.optInt("width");
                    int coverHeight = cover.optInt("height");
                    String gifUrl = gif.optString("url");
                    int gifWidth = gif.optInt("width");
                    int gifHeight = gif.optInt("height");
                    long gifSize = gif.optLong("size");
                    body = new IMGifMessageBody(coverUrl, coverWidth, coverHeight, gifUrl,
                            gifWidth, gifHeight, gifSize);
                } else if (cType == 5) {
                    // parse video
                    JSONObject video = content.optJSONObject("video");
                    JSONObject thumb = content.optJSONObject("thumb");
                    String thumbUrl = thumb.optString("url");
                    int thumbWidth = thumb.optInt("width");
                    int thumbHeight = thumb.optInt("height");
                    String vdoUrl = video.optString("url");
                    String title = video.optString("title");
                    int width = video.optInt("width");
                    int height = video.optInt("height");
                    // The size is read as a long and then narrowed with an int cast before
                    // reaching the video body.
                    int size = (int)video.optLong("size");
                    int duration = video.optInt("duration");
                    body = new IMVideoMessageBody(thumbUrl, thumbWidth, thumbHeight,
                            vdoUrl, title, width, height,
                            size, duration);
                } else if (cType == 2) {
                    ArrayList<Hint> hintsList = new ArrayList<>();
                    // parse hint
                    JSONArray hintArray = content.optJSONArray("hint");
                    // A hint entry without a hint array ends the whole parse with -1, and messages
                    // already built are discarded.
                    if (hintArray != null) {
                        int hintCount = hintArray.length();
                        for (int j = 0; j < hintArray.length(); j++) {
                            // getJSONObject throws JSONException for a non-object element, unlike
                            // the opt calls elsewhere, and parse lets it propagate.
                            JSONObject hint = hintArray.getJSONObject(j);
                            String hintTitle = hint.optString("title");
                            String hintValue = hint.optString("value");
                            int hintType = hint.optInt("type");
                            // Each Hint receives its array index j as the first argument, so hints
                            // keep their server order.
                            Hint h = new Hint(j, hintTitle, hintValue, hintType);
                            hintsList.add(h);
                        }
                        body = new IMHintMessageBody(hintCount, hintsList);
                    } else {
                        return new ParseResult(-1, null);
                    }

                }
                if (body != null) {
                    // add to the array
                    IMMessage msg = new IMMessage(nid, newsType, newsTitle, url, i,
                            0,
                            "me", time,
                            1, body);
                    msgs.add(msg);
                }
            }
        }

        // errno is necessarily 0 here, because any other value returned earlier.
        parseResult = new ParseResult(errno, msgs);

        return parseResult;
    }
}
