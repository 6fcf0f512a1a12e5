/*
 * Parses a user profile reply into a UserInfoResponse that wraps a UserInfoBeans. The errno is
 * copied, each counter and text field of data goes to the matching bean field, and each entry of
 * read_news becomes a News added to readNews. The raw content is logged and kept in the response.
 * Empty input gives null instead of a response.
 */
package com.baidu.news.af.api;

import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.news.model.News;
import com.baidu.news.model.UserInfoBeans;
import com.baidu.news.request.BaseResult;
import com.baidu.news.request.ResponseParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoParser extends ResponseParser {
    public static final String TAG = "bn";

    @Override
    public BaseResult parse(String content) throws Throwable {
        LogUtil.logInfo(TAG, TAG + "=parse()=content==" + content);
        if(!TextUtils.isEmpty(content)){
            UserInfoBeans userInfoBeans = new UserInfoBeans();
            JSONObject json = new JSONObject(content);
            int errno = json.optInt("errno");
            userInfoBeans.errno = errno;
            // optJSONObject gives null when data is missing or not an object; then the bean keeps
            // its defaults and only errno is set.
            JSONObject result = json.optJSONObject("data");
            if (result != null) {
                // Absent keys read as 0 for the int fields and as an empty string for the text
                // fields, through the opt defaults.
                userInfoBeans.readCount  = result.optInt("read_count");
                userInfoBeans.readCountText = result.optString("read_count_text");
                userInfoBeans.commentCount  = result.optInt("comment_count");
                userInfoBeans.collectCount  = result.optInt("collect_count");
                userInfoBeans.rank  = result.optString("rank");
                userInfoBeans.sex  = result.optInt("sex");
                userInfoBeans.ageScope  = result.optString("age_scope");
                userInfoBeans.useTimes  = result.optInt("use_times");
                userInfoBeans.useTimesText  = result.optString("use_times_text");
                userInfoBeans.readSumtime  = result.optString("read_sumtime");
                userInfoBeans.readSumtimeText  = result.optString("read_sumtime_text");
                userInfoBeans.homeIsSet  = result.optInt("home_is_set");
                userInfoBeans.sexAgeScopeIsSet  = result.optInt("sex_age_scope_is_set");
                userInfoBeans.home  = result.optString("home");
                userInfoBeans.unreadComment = result.optInt("unread_comment");

                JSONArray items = result.optJSONArray("read_news");
                // A missing or empty read_news array skips the loop, so no news is added.
                if (items != null && items.length() > 0) {
                    int count = items.length();
                    for(int i=0; i<count; i++) {
                        News news = new News(items.optJSONObject(i));
                        userInfoBeans.readNews.add(news);
                    }
                }
            }
            return new UserInfoResponse(errno, userInfoBeans, content);
        }
        // Callers must handle a null result for empty or null content.
        return null;
    }
}
