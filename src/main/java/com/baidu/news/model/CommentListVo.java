/*
 * A Gson-mapped page of news comments (counts, an end flag and the list), with static helpers that
 * convert models to and from JSON text, read reply_id out of a response, and build a local
 * placeholder NewsComment for the signed-in user. The parse helpers log any failure, report it
 * through CrabSDK and return null, so callers must check for null.
 */
package com.baidu.news.model;

import com.baidu.crabsdk.CrabSDK;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.news.account.AccountHelper;
import com.baidu.news.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class CommentListVo {

	public int comment_count;
    public int comment_total_count;
	public boolean is_over;
	public List<NewsComment> comments = new ArrayList<NewsComment>();

    @Override
    public String toString() {
        return "CommentListVo{" +
                "comment_count=" + comment_count +
                ", comment_total_count=" + comment_total_count +
                ", is_over=" + is_over +
                ", comments=" + comments +
                '}';
    }

    /**
     * Serializes any object with a fresh Gson instance.
     */
    public static String modelToString(Object obj) {
		Gson gson = new Gson();
		return gson.toJson(obj);
	}

	/**
	 * Expects text shaped like {"data":{"reply_id":...}}; a missing key or malformed text yields
	 * "".
	 */
	public static String getReplyId(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			return jsonObject.getJSONObject("data").getString("reply_id");
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return "";
	}

    public static CommentListVo toModel(String json) {
        CommentListVo vo = null;
        try {
            Gson gson = new Gson();
            vo = gson.fromJson(json, CommentListVo.class);
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
            CrabSDK.uploadException(ex);
        }
        return vo;
	}

    public static NewsComment toCommentModel(String json) {
        NewsComment comment = null;
        try {
            Gson gson = new Gson();
            comment = gson.fromJson(json, NewsComment.class);
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
            CrabSDK.uploadException(ex);
        }
        return comment;
    }

    public static NewsComment buildComment(String content) {
        return CommentListVo.buildComment(content, "", false, "");
    }

    public static NewsComment buildComment(String content, String id) {
        return CommentListVo.buildComment(content, id, false, "");
    }

    /**
     * Fills a NewsComment from the current account: user_name is the nickname and user_pic the
     * portrait URL, counts start at "0", ts is now, and isFake marks it as built locally. id goes
     * into reply_id; the two shorter overloads pass an empty id, isReply false and an empty
     * reply-to name.
     */
    public static NewsComment buildComment(String content,String id,boolean isReply,String replyToName) {
        NewsComment vo = new NewsComment();
        String displayName = AccountHelper.getInstance().getDisplayName();
        String nickName = AccountHelper.getInstance().getNickname();
        if (AppUtils.isEmpty(displayName)) {
            AppUtils.isEmpty(nickName);
        }
        vo.user_name = nickName;
        vo.user_pic = AccountHelper.getInstance().getPortraitUrl(false);
        vo.user_type = "0";
        vo.support_count = "0";
        vo.ts = System.currentTimeMillis();
        vo.reply_id = id;
        vo.text = content;
        vo.voted = false;
        vo.is_author = true;
        vo.reply_count = "0";
        vo.reply_to_uname=replyToName;
        vo.share_url="";
        // is_reply is encoded as "1" or "0".
        vo.is_reply=isReply?"1":"0";
        vo.isFake = true;
        return vo;
    }
}
