package com.baidu.news.attention.data;

import com.baidu.news.attention.api.AttentionApi;
import com.baidu.news.attention.model.AttentionBean;

import java.util.List;

/**
 * Tells whether the reader follows anything yet: onSuccess(1) when the follow list holds an item,
 * onSuccess(0) when it is empty; a failed load goes to onFailure.
 */
public class AttentionDataManager {

    public interface LoadCallback {
        void onSuccess(int itemcount);

        void onFailure(Throwable throwable);
    }

    public void loadFollowList(final LoadCallback callback) {
        new AttentionApi().loadMyAttentions(new AttentionApi.AttentionLoadListener<AttentionBean>() {
            @Override
            public void onLoadSuccess(List<AttentionBean> list) {
                callback.onSuccess(list != null && !list.isEmpty() ? 1 : 0);
            }

            @Override
            public void onLoadFail(int errorCode, Throwable throwable) {
                callback.onFailure(throwable != null ? throwable
                        : new IllegalStateException("errno " + errorCode));
            }
        });
    }
}
