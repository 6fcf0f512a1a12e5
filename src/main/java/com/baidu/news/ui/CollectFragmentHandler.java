/*
 * Applies favourites load results on the looper of the thread that created it, turning the codes
 * posted by CollectPresenterCallback into changes to CollectFragment's list, paging time and
 * footer. Codes 1 and 3 carry a CollectNewsResponse: 1 replaces the first page and ends the
 * refresh, while 3 appends a further page and feeds it to the TTS list. Codes 2 and 4 carry the
 * error for loadFailToast; 2 also ends the refresh, and 4 stops the footer loading.
 */
package com.baidu.news.ui;

import android.os.Handler;
import android.os.Message;

import com.baidu.common.LogUtil;
import com.baidu.news.R;
import com.baidu.news.af.api.CollectNewsResponse;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

class CollectFragmentHandler extends Handler {

    final CollectFragment fragment;

    CollectFragmentHandler(CollectFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        
        CollectNewsResponse result = null;
        switch (msg.what) {
            // 刷新的时候，调用的是这里
	        case 1:
	        	// A null first page returns early, so refreshComplete is not called for it.
	        	result = (CollectNewsResponse) msg.obj;
	            if (result == null) {
	                return;
	            }

                LogUtil.logLong("CollectFragment", "result.mNews size=" + result.newsList.size() + ",result.mHasMore=" + result.hasMore);

                // 列表项的个数
                int i = result.newsList.size();
                if (i > 0) {
                    // The server list replaces local favourites only when it has items; an empty
                    // result keeps whatever was loaded locally.
                    fragment.collectNews.clear();
                    fragment.collectNews.addAll(result.newsList);
                    fragment.collectAdapter.notifyDataSetChanged();

                    fragment.nextPageTime = result.time;
                    fragment.setupCanLoadNext(result.hasMore);
                } else {
                    fragment.hideLoadingAnim();
                    fragment.setupCanLoadNext(false);
                }

                // Error code 112 empties the list and shows the no-favourites message, even after
                // items were added above.
                if (result.errorCode == 112) {
                    fragment.collectNews.clear();
                    fragment.collectAdapter.notifyDataSetChanged();

                    AppUtils
                            .showMessage((Object) fragment.mContext.getString(R.string.no_collectnews));
                }
		        
		        fragment.refreshComplete();
		        break;
            case 2:
                fragment.loadFailToast(msg);
                fragment.refreshComplete();
                break;
            case 3:
	        	result = (CollectNewsResponse) msg.obj;
	            
	        	// A null page turns paging off and returns without a TTS append.
	        	if (result == null) {
	        		fragment.setupCanLoadNext(false);
	                return;
	            }
	
	            if (result.newsList.size() > 0) {
	                fragment.collectNews.addAll(result.newsList);
	                fragment.collectAdapter.notifyDataSetChanged();

	                fragment.nextPageTime = result.time;
	                fragment.setupCanLoadNext(result.hasMore);
	            } else {
	                fragment.hideLoadingAnim();
	                fragment.setupCanLoadNext(false);
	            }

	            // The TTS helper gets each page the list receives, including an empty one.
	            TTSAudioHelper.getInstance().appendNewsList(result.newsList);
	            LogUtil.logLong("CollectFragment", "MSG_LOADNEXT_COMPLETE=" + result.newsList.size() + ",result.mHasMore=" + result.hasMore);
	            break;
            case 4:
                fragment.loadFailToast(msg);
                // Only the footer loading state is reset; the list and nextPageTime stay as they
                // were.
                fragment.setupLoadNextLoading(false);

                TTSAudioHelper.getInstance().appendNewsList((ArrayList) null);
                break;
        }
    }
}
