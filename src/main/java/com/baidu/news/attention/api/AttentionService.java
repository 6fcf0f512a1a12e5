package com.baidu.news.attention.api;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.news.attention.cache.AttentionCacheManager;
import com.baidu.news.attention.model.AttentionBean;

import java.util.ArrayList;

/**
 * The followable items a search found, shared by the attention pages in memory
 * (AttentionCacheManager, under "key_search_attentions"): read by kind, and kept up to date as
 * their follow state changes.
 */
public class AttentionService {

    static final String KEY_SEARCH_ATTENTIONS = "key_search_attentions";

    private final Context context;
    private final Handler handler;

    public AttentionService(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /** Every kept item of the kind (forum type), in the order found; empty when there is none. */
    public ArrayList<AttentionBean> getAttentionsByType(String forumType) {
        ArrayList<AttentionBean> result = new ArrayList<AttentionBean>();
        for (AttentionBean bean : kept()) {
            if (TextUtils.equals(forumType, bean.mForumType)) {
                result.add(bean);
            }
        }
        return result;
    }

    /** Puts the item in place of the kept one with its id, or adds it. */
    public void updateAttention(AttentionBean attention) {
        ArrayList<AttentionBean> list = kept();
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).mForumId, attention.mForumId)) {
                list.set(i, attention);
                return;
            }
        }
        list.add(attention);
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<AttentionBean> kept() {
        synchronized (AttentionCacheManager.class) {
            Object list = AttentionCacheManager.get(KEY_SEARCH_ATTENTIONS);
            if (!(list instanceof ArrayList)) {
                list = new ArrayList<AttentionBean>();
                AttentionCacheManager.put(KEY_SEARCH_ATTENTIONS, list);
            }
            return (ArrayList<AttentionBean>) list;
        }
    }
}
