/*
 * Applies NewsListFragment's asynchronous results on its handler thread, keyed by message code.
 * Code 8 merges a loaded detail into the list and its page. Code 9 reports a detail failure and
 * closes. Code 10 follows a page of new items, and code 11 follows a failed page load. Codes 10
 * and 11 both recompute totalCount before refreshing the pager adapter.
 */
package com.baidu.news.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.baidu.news.R;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

class NewsListHandler extends Handler {
    
    final NewsListFragment owner;

    NewsListHandler(NewsListFragment owner) {
        this.owner = owner;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 8:
                News loaded = (News) msg.obj;

                // Only the parts of the first item with a matching id are replaced. The loaded
                // object itself is not put into the list.
                for (News news : owner.validNewsList) {
                    if (news.newsId.equals(loaded.newsId)) {
                        news.parts = loaded.parts;
                        break;
                    }
                }

                // A null holder skips the web view update, but onReturnFromComment still runs.
                NewsDetailFragment2.PageHolder holder = owner.getPageFor(loaded);
                if (holder != null) {
                    owner.setContentToWebView(holder.webView, loaded);
                }

                owner.onReturnFromComment();
                break;
            case 9:
                // A null obj closes without a message. An ErrorCodeException also sends its code
                // to StatService as an info_load_fail event.
                if (msg.obj != null) {
                    if (msg.obj instanceof ErrorCodeException) {
                        AppUtils.showMessage(Integer.valueOf(R.string.server_exception));
                        int code = ((ErrorCodeException) msg.obj).getCode();
                        StatService.onEvent(owner.appContext, "info_load_fail", "" + code);
                    } else {
                        AppUtils.showMessage(Integer.valueOf(R.string.network_exception));
                    }
                }

                // Every detail failure closes the page, whatever the error type.
                owner.close();
                break;
            case 10:
                News nextNews = (News) msg.obj;
                // Null is ignored. NewsListLoadCallback posts only the first item of a non-empty
                // page.
                if (nextNews == null) {
                    return;
                }

                // totalCount is recomputed first so the adapter sees the new count.
                owner.registerReceivers();
                if (owner.pageHolders != null && owner.pagerAdapter != null) {
                    // The new first item is bound to the first attached page whose holder has no
                    // news yet, and the loop then stops.
                    for (int i = 0; i < owner.pageHolders.length; ++i) {
                        View page = owner.pageHolders[i];
                        if (page != null && page.getParent() != null) {
                            NewsDetailFragment2.PageHolder pageHolder = (NewsDetailFragment2.PageHolder) page.getTag();
                            if (pageHolder != null && pageHolder.news == null) {
                                owner.bindNewsToPage((ViewGroup) page, nextNews);
                                break;
                            }
                        }
                    }

                    // The adapter refresh and needReloadData run only when both pageHolders and
                    // pagerAdapter exist.
                    owner.pagerAdapter.notifyDataSetChanged();
                    owner.needReloadData = true;
                }
                break;
            case 11:
                // onError has already set canLoadNext to false, so totalCount drops the loading
                // slot here.
                owner.registerReceivers();
                if (owner.pagerAdapter != null) {
                    owner.pagerAdapter.notifyDataSetChanged();
                }

                // Only a pager sitting past totalCount shows the error and moves back. Item 6 with
                // totalCount 5 does so and scrolls to 5; item 5 does not.
                if (owner.pager != null && owner.pager.getCurrentItem() > owner.totalCount) {
                    if (msg.obj instanceof ErrorCodeException) {
                        AppUtils.showMessage((Object) owner.getString(R.string.server_exception));
                    } else if (msg.obj instanceof ParseException2) {
                        AppUtils.showMessage((Object) owner.getString(R.string.json_data_error));
                    } else {
                        AppUtils.handleMessage(msg);
                        AppUtils.showMessage((Object) owner.getString(R.string.network_exception));
                    }

                    owner.pager.setCurrentItem(owner.totalCount > 0 ? owner.totalCount : 0, true);
                }
        }

    }
}
