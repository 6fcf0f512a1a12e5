/*
 * Keeps unsent comment drafts in the in-memory SharedObjectCache, keyed by news id, and shows them
 * in the detail screen's bottom bar. saveDraft, getDraft, removeDraft and showDraft all read or
 * write the same nid key, so a news item holds one draft at a time whatever comment id is passed.
 * markDraftSaved and hasDraftMark use a separate key built from nid, cid and "_".
 */
package com.baidu.news.comment2;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.news.cache.SharedObjectCache;
import com.baidu.news.detail.ui.component.DetailBottomBar;

/**
 * 草稿管理.
 *
 */
public class DraftManager {

    private static final String TAG = "DraftManager";

    /**
     * The second argument is the draft text, not a comment id; it is passed through with an empty
     * rid.
     */
    public static void saveDraft(String nid, String cid) {
        saveDraft(nid, "", cid);
    }

	/**
	 * save comment draft. 保存评论草稿.
	 */
    public static void saveDraft(String nid, String rid, String draft) {
        // Blank or whitespace-only drafts are ignored, so they leave any earlier draft in place.
        if (draft == null || draft.trim().length() == 0) {
            return;
        }
        // The key is "" + nid, so a null nid is stored under "null"; rid plays no part in the key.
        LogUtil.logLong(TAG,"cache draft " + draft
                + " , nid = " + nid + " ,cid ="
                        + "");
        // 保存草稿
        SharedObjectCache.getInstance().put("" + nid, draft);
    }

	/**
	 * get comment draft. 获取评论草稿.
	 */
    public static String getDraft(String nid, String cid) {
        LogUtil.logLong(TAG,"get draft  , nid = " + nid
                + " ,cid =" + cid);
        // 获取草稿
        String cache = null;
        try {
            // The cast is inside the try, so a non-String value under this key is caught and
            // treated as no draft.
            cache = (String) SharedObjectCache.getInstance().get("" + nid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers always get a string: "" when there is no draft.
        if (cache == null) {
            return "";
        } else {
            return cache;
        }
    }

    public static String getDraft(String nid) {
        return getDraft(nid, "");
    }

    public static void clearDraft(String nid) {
        // Same as removeDraft; the cid argument never affects the key.
        removeDraft(nid, "");
    }

    /**
     * remove comment draft. 删除评论草稿.
     */
    public static void removeDraft(String nid, String cid) {
        // 删除草稿
        SharedObjectCache.getInstance().remove("" + nid);
    }

    /**
     * Shows the stored draft only when the intent's "exist_cache" extra is true, and otherwise
     * clears the bar. Missing arguments leave the bar untouched.
     */
    public static void restoreDraft(Intent intent, String nid, DetailBottomBar bottomBar) {
        if (intent == null || TextUtils.isEmpty(nid) || bottomBar == null) {
            return;
        }
        boolean hasDraft = intent.getBooleanExtra("exist_cache", false);

        if (hasDraft) {
            showDraft(nid, bottomBar);
        } else {
            bottomBar.setDraft("");
        }
    }

    public static void showDraft(String nid, DetailBottomBar bottomBar) {
        if (TextUtils.isEmpty(nid) || bottomBar == null) {
            return;
        }
        // Looked up with nid directly; since nid is non-empty here this matches the "" + nid key
        // used by saveDraft.
        Object cache = SharedObjectCache.getInstance().get(nid);
        if (cache != null && cache instanceof String
                && !TextUtils.isEmpty(cache.toString())) {
            bottomBar.setDraft(cache.toString());
        } else {
            bottomBar.setDraft("");
        }
    }

    /**
     * Stores "_" under nid + cid + "_", a key separate from the draft text itself.
     */
    public static void markDraftSaved(String nid, String cid) {
        String key = nid + cid + "_";
        SharedObjectCache.getInstance().put(key, "_");
    }

    /**
     * True only when that key holds a non-empty string, which markDraftSaved always writes.
     */
    public static boolean hasDraftMark(String nid, String cid) {
        Object cache = SharedObjectCache.getInstance().get(nid + cid + "_");
        if (cache != null && cache instanceof String) {
            return !TextUtils.isEmpty(cache.toString());
        }
        return false;
    }


}
