package com.baidu.news.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.news.av.wakeup.VoiceWakeupController;
import com.baidu.news.game.crossword.CrosswordActivity;
import com.baidu.news.model.Image;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsComment;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.tts.BaseTTSActivity;
import com.baidu.news.util.AppUtils;
import com.baidu.news.videoplayer.VideoInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SchemeInterceptorActivity extends BaseTTSActivity {

    private Context appContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        appContext = getApplicationContext();
        VoiceWakeupController.getInstance().resumeWakeup();
        handleIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        LogUtil.logLong("SchemeInterceptorActivity",
                " data string:" + intent.getDataString());

        Uri data = intent.getData();

        if (data != null) {
            String scheme = data.getScheme();
            String host = data.getHost();
            String type = data.getQueryParameter("type");
            // A missing type defaults to "0", which is handled as a plain news share.
            if (TextUtils.isEmpty(type)) {
                type = String.valueOf(0);
            }
            String infoJson = data.getQueryParameter("info");

            if (scheme.equals("bdnews") && host.equals("share") &&
                    !TextUtils.isEmpty(type) && TextUtils.isDigitsOnly(type)) {

                LogUtil.logLong("SchemeInterceptorActivity",
                        ">>>> shareNewsStr = " + infoJson);
                try {
                    // A long value such as "99999999999" passes isDigitsOnly, but parseInt throws,
                    // and the generic catch below handles it. Types with no case, such as 5, skip
                    // the switch and reach the finish at the end.
                    switch (Integer.parseInt(type)) {
                        /**
                         * 普通的分享新闻
                         */
                        case 0:
                        case 7:
                            // Missing info ends the activity at once; the return skips the rest of
                            // the method.
                            if (TextUtils.isEmpty(infoJson)) {
                                finish();
                                return;
                            }
                            final News news = parseNews(infoJson);
                            shareNewsDetail(news);
                            break;

                        /**
                         * 分享video新闻
                         */
                        case 2:
                            if (TextUtils.isEmpty(infoJson)) {
                                finish();
                                return;
                            }
                            final News videoNews = parseNews(infoJson);
                            // Forces the short-video content type whatever the JSON held.
                            videoNews.contentTypes = videoNews
                                    .typeMap("shortvideo");
                            shareVideoNews(videoNews);
                            break;

                        /**
                         * 分享用户评论
                         */
                        case 3:
                            if (TextUtils.isEmpty(infoJson)) {
                                finish();
                                return;
                            }

                            shareCommentFromJson(infoJson);
                            break;

                        /**
                         * 打开智能通
                         */
                        case 4:
                            // This type needs no info parameter.
                            AppUtils.startSmartNews(this);
                            break;

                        /**
                         * 纯网页
                         */
                        case 11:
                            if (TextUtils.isEmpty(infoJson)) {
                                finish();
                                return;
                            }
                            final News link = parseNews(infoJson);
                            openShareBrowser(link);
                            break;
                        case 12:
                            if (TextUtils.isEmpty(infoJson)) {
                                finish();
                                return;
                            }
                            final JSONObject obj = new JSONObject(infoJson);
                            // Only display_url is read; if it is absent, the activity just
                            // finishes.
                            if (obj.has("display_url")) {
                                String url = obj.getString("display_url");
                                Bundle bundle = new Bundle();
                                bundle.putString("display_url", url);
                                CrosswordActivity.start(this, bundle);
                            } else {
                                finish();
                            }
                            break;
                    }
                } catch (JSONException e) {
                    LogUtil.logError("SchemeInterceptorActivity",
                            "parse News failed e = " + e.getMessage());
                } catch (Exception e1) {
                    LogUtil.logError("SchemeInterceptorActivity",
                            "decode string excepiton " + e1.getMessage());
                }
            }
        }
        // Reached after each handled case, an unknown type, a non-share URI, a null URI or a
        // caught exception.
        finish();
    }


    /**
     * 分享评论
     *
     * @param infoJson 评论Json
     */
    private void shareCommentFromJson(String infoJson) throws JSONException {
        if (!TextUtils.isEmpty(infoJson)) {
            // Malformed JSON throws here, and the exception goes up to the catch in handleIntent.
            JSONObject jsonComment = new JSONObject(infoJson);

            if (jsonComment == null) {
                return;
            }

            NewsComment comment = new NewsComment();

            // The opt* getters return defaults for missing keys (false, "", 0), so absent fields
            // never throw.
            comment.is_author = jsonComment.optBoolean("is_author", false);
            comment.user_pic = jsonComment.optString("user_pic");
            comment.user_name = jsonComment.optString("user_name");
            comment.ts = jsonComment.optLong("ts");
            comment.text = jsonComment.optString("text");
            comment.share_url = jsonComment.optString("share_url");
            comment.support_count = jsonComment.optString("support_count");
            comment.reply_id = jsonComment.optString("reply_id");
            comment.voted = jsonComment.optBoolean("is_vote");
            comment.newsNid = jsonComment.optString("nid");
            comment.newsTitle = jsonComment.optString("title");
            comment.newsUrl = jsonComment.optString("display_url");
            News news = new News();
            news.newsId = comment.newsNid;
            news.title = comment.newsTitle;
            news.url = comment.newsUrl;
            String type = jsonComment.optString("news_type");
            // Only "info", "video" and "image" set a content type; any other value leaves the News
            // default.
            if ("info".equals(type)) {
                news.contentTypes = news.typeMap("text");
            } else if ("video".equals(type)) {
                news.contentTypes = news.typeMap("shortvideo");
            } else if ("image".equals(type)) {
                news.contentTypes = news.typeMap("image");
            }
            JSONObject imageurlObj = jsonComment.optJSONObject("imageurls");
            // With no imageurls object the URL stays "", yet the image list still always holds
            // exactly one Image.
            String imageurl = "";
            if (imageurlObj != null) {
                imageurl = imageurlObj.optString("url_webp");
            }
            ArrayList<Image> array = new ArrayList<Image>();
            Image img = new Image();
            img.url = imageurl;
            array.add(img);
            news.images = array;
            // A VideoInfo is always attached, but it is filled only when a "video" object is
            // present.
            VideoInfo videoInfo = new VideoInfo();
            JSONObject videoObj = jsonComment.optJSONObject("video");
            if (videoObj != null) {
                videoInfo.url = videoObj.optString("url");
                videoInfo.title = news.title;
                videoInfo.duration = videoObj.optLong("duration");
                videoInfo.size = videoObj.optLong("size");
                videoInfo.width = videoObj.optInt("width");
                videoInfo.height = videoObj.optInt("height");
            }
            news.videoInfo = videoInfo;
            news.newsType = 0;
            news.commentCount = jsonComment.optString("commentCount");
            news.site = jsonComment.optString("site");
            // 1 when news.hasImage() is false, otherwise 0; the value is passed to
            // CommentDetailActivity.createIntent.
            int fromUserComment = !news.hasImage() ? 1 : 0;

            final Intent homejump = new Intent(this, SmartNewsActivity.class);
            homejump.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Intent intent = CommentDetailActivity
                    .createIntent(this, comment, fromUserComment, news, 0,
                            11, false, "");

            // startActivities stacks the intents in order, so SmartNewsActivity sits under the
            // comment detail and Back from the detail lands there.
            startActivities(new Intent[]{homejump, intent});
        }
    }

    private News parseNews(String infoJson) throws JSONException {
        final JSONObject jsonObject = new JSONObject(infoJson);
        // Throws JSONException on malformed input; mapping the fields is left to the News
        // constructor.
        return new News(jsonObject);
    }

    /**
     * 直接进入详情页
     *
     * @param news 新闻对象
     */
    private void shareNewsDetail(News news) {

        String type = news.displayType;
        // Special ads open in the share browser instead of the detail page.
        if (news.isSpecialAd()) {
            openShareBrowser(news);
        } else {
            Intent intent = new Intent(appContext,
                    ShareNewsDetailActivity.class);
            // NEW_TASK is needed because the screen is started from the application context, not
            // an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("news_from", 0);
            intent.putExtra("news_type", news.newsType);
            intent.putExtra("topic_name", "");
            intent.putExtra("from_user_comment", true);
            // The detail screen gets a list holding only this item, at index 0.
            ArrayList<News> array = new ArrayList<News>();
            array.add(news);
            intent.putExtra("news_list", array);
            intent.putExtra("index_in_list", 0);
            AppUtils.startActivitySafely(appContext, intent);

            StatsManager.getInstance().report(null, "third_party", "分享回流",
                    27, -1, news, null);

        }
    }

    private void openShareBrowser(News news) {
        Intent intent = new Intent(appContext, ShareBrowserActivity.class);
        // NEW_TASK is needed for the same reason: the start goes through the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("url", news.displayUrl);
        intent.putExtra("news", news);
        AppUtils.startActivitySafely(appContext, intent);

        StatsManager.getInstance().report(null, "third_party", "分享回流",
                27, -1, news, null);

    }

    /**
     * 直接进入视频详情页
     *
     * @param news 视频新闻
     * @throws JSONException json 异常
     */
    private void shareVideoNews(News news) throws JSONException {

        // Started from this activity's context, so no NEW_TASK flag is set.
        Intent intent = new Intent(this, ShareVideoNewsDetailActivity.class);
        intent.putExtra("page_url", news.displayUrl);
        intent.putExtra("news_from", 0);

        intent.putExtra("news", news);
        intent.putExtra("topic_name", "");
        intent.putExtra("from_share_callback", true);
        AppUtils.startActivitySafely(this, intent);

        StatsManager.getInstance().report(null, "third_party", "分享回流",
                27, -1, news, null);

    }


}
