/*
 * Applies results and errors for NewsDetailFragment3 on the handler's thread, chosen by message
 * what. Messages 19 and 20 come from ReadStatusCallback. The other codes update one item's parts,
 * append more items, or report errors. Content updates find the attached pager page whose
 * PageHolder holds the matching item, rebind it and notify the pager adapter. Error cases show a
 * server, parse or network message, and some of them also close the screen.
 */
package com.baidu.news.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

class NewsDetailHandler extends Handler {
    final NewsDetailFragment3 fragment;

    NewsDetailHandler(NewsDetailFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        int size;
        News target;
        switch (msg.what) {
            case 8:
                // Case 8 copies parts onto the first newsList item with the same id, then redraws
                // the page that currently holds the message's item, if there is one.
                target = (News) msg.obj;
                for (News news : fragment.newsList) {
                    if (news.newsId.equals(target.newsId)) {
                        news.parts = target.parts;
                        break;
                    }
                }
                NewsDetailFragment2.PageHolder holder = fragment.getPageFor(target);
                if (holder != null) {
                    fragment.setContentToWebView(holder.webView, target);
                }
                fragment.onReturnFromComment();
                break;
            case 9:
                if (msg.obj != null) {
                    if (msg.obj instanceof ErrorCodeException) {
                        AppUtils.showMessage(Integer.valueOf(R.string.server_exception));
                        ((ErrorCodeException) msg.obj).getCode();
                    } else {
                        AppUtils.showMessage(Integer.valueOf(R.string.network_exception));
                    }
                }
                // Case 9 closes the screen even when obj is null and no message was shown.
                fragment.close();
                break;
            case 10:
                ArrayList<News> news = (ArrayList<News>) msg.obj;
                if (news == null) {
                    return;
                }
                target = null;
                // Items with newsType 26 are skipped. The others are added as copies, and the
                // first added original is kept to fill an empty page.
                for (News rand : news) {
                    if (rand.newsType != 26) {
                        fragment.newsList.add(new News(rand));
                        if (target == null) {
                            target = rand;
                        }
                    }
                }
                Pair key = new Pair(fragment.sessionId, fragment.journalId);
                // The full received list, skipped items included, is stored under the sessionId
                // and journalId pair, before the check that anything was added.
                fragment.subscribeManager.putSearchResult(key, news);
                if (target == null) {
                    return;
                }
                // Without page holders or an adapter, nothing is bound and needReloadData is not
                // set.
                if (fragment.pageHolders == null || fragment.pagerAdapter == null) {
                    break;
                }
                size = 0;
                // Binds to the first attached page whose holder has no item yet, then stops. Pages
                // without a parent are skipped.
                while (size < fragment.pageHolders.length) {
                    View pageView = fragment.pageHolders[size];
                    if (pageView != null && pageView.getParent() != null) {
                        NewsDetailFragment2.PageHolder pageHolder = (NewsDetailFragment2.PageHolder) pageView.getTag();
                        if (pageHolder != null && pageHolder.news == null) {
                            fragment.bindNewsToPage((ViewGroup) pageView, target);
                            break;
                        }
                    }
                    size++;
                }
                fragment.pagerAdapter.notifyDataSetChanged();
                fragment.needReloadData = true;
                break;
            case 11:
                // Case 11 picks the message by exception type but, unlike cases 9 and 20, leaves
                // the screen open.
                if (msg.obj instanceof ErrorCodeException) {
                    AppUtils.showMessage((Object) fragment.getString(R.string.server_exception));
                } else {
                    if (msg.obj instanceof ParseException2) {
                        AppUtils.showMessage((Object) fragment.getString(R.string.json_data_error));
                    } else {
                        AppUtils.handleMessage(msg);
                        AppUtils.showMessage((Object) fragment.getString(R.string.network_exception));
                    }
                }
                break;
            case 19:
                ArrayList<News> recommended = (ArrayList<News>) msg.obj;
                for (int i = 0; i < recommended.size(); i++) {
                    News news2 = recommended.get(i);
                    // Case 19 matches each fetched item that has content by newsId to an attached
                    // page whose item still lacks content, and rebinds that page.
                    if (news2 != null && news2.hasContent() && fragment.pageHolders != null && fragment.pagerAdapter != null) {
                        for (int j = 0; j < fragment.pageHolders.length; j++) {
                            View page = fragment.pageHolders[j];
                            if (page != null && page.getParent() != null) {
                                NewsDetailFragment2.PageHolder holder2 = (NewsDetailFragment2.PageHolder) page.getTag();
                                if (holder2 != null && holder2.news != null && !holder2.news.hasContent() && holder2.news.newsId.equals(news2.newsId)) {
                                    fragment.bindNewsToPage((ViewGroup) page, news2);
                                    break;
                                }
                            }
                        }
                    }
                }
                if (fragment.pagerAdapter != null) {
                    fragment.pagerAdapter.notifyDataSetChanged();
                }
                fragment.onReturnFromComment();
                break;
            case 20:
                if (msg.obj != null && msg.arg2 == 1) {
                    if (msg.obj instanceof ErrorCodeException) {
                        AppUtils.showMessage((Object) NewsApplication.getContext().getString(R.string.server_exception));
                    } else if (msg.obj instanceof ParseException2) {
                        AppUtils.showMessage((Object) NewsApplication.getContext().getString(R.string.json_data_error));
                    } else {
                        AppUtils.showMessage((Object) NewsApplication.getContext().getString(R.string.network_exception));
                    }
                }
                // arg2 is 1 only when ReadStatusCallback found the current item among the failed
                // request's ids. Other failures are dropped without any message.
                if (msg.arg2 == 1) {
                    fragment.close();
                }
                break;
            default:
                break;
        }
    }
}
