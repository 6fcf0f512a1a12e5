/*
 * Base detail-page fragment that reacts to news-loading results delivered as Handler messages.
 * LoadHandler maps message codes 8, 9, 10, 11 and 15 onto the fragment's complete and fail
 * methods, and holds the fragment only weakly. A finished detail load copies the loaded parts into
 * the matching entry of mAllValidNews and refreshes that entry's page. A finished next-news load
 * refreshes mTotalCount from the list size and binds the news to the first empty attached page. A
 * failed detail load shows a message and closes; a failed next-news load shows one and pulls the
 * pager back to index mTotalCount.
 */
package com.baidu.news.detail;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.news.R;
import com.baidu.news.exception.JsonDataErrorException;
import com.baidu.news.exception.ServerException;
import com.baidu.news.model.News;
import com.baidu.news.ui.NewsDetailFragment;
import com.baidu.news.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class DetailLoadFragment extends NewsDetailFragment {
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * every load result is handled on that thread.
     */
    protected Handler mNewsLoadHandler = new LoadHandler(this);
    /**
     * The news the pager can show; checkTotalCount copies its size into mTotalCount.
     */
    protected ArrayList<News> mAllValidNews = new ArrayList<News>();

    protected boolean isTypeCanLoadNext = true;
    /**
     * Cached list size, stale until checkTotalCount runs again.
     */
    protected int mTotalCount = 0;

    protected void loadDetailNewsComplete(Message msg) {
        // msg.obj must be a News; a null obj fails at news.newsId below.
        News news = (News)msg.obj;
        // 更新 mAllValidNews
        News validNews;
        Iterator<News> iterator = mAllValidNews.iterator();
        while (iterator.hasNext()) {
            validNews = iterator.next();
            // Matches on newsId, and only the first matching entry takes the new parts; each list
            // entry's newsId must be non-null for equals to be called.
            if (validNews.newsId.equals(news.newsId)) {
                validNews.parts = news.parts;
                break;
            }
        }
        // With no page holding this news, only the image preparation below runs.
        PageHolder holder = getPageFor(news);
        if (holder != null) {
            setContentToWebView(holder.webView, news);
        }

        // Prepares images for the page currently shown, whichever news was loaded.
        prepareImages(currentNewsIndex);
    }

    protected void loadDetailNewsFail(Message msg) {
        // With a null obj no message is shown, but the fragment is still closed.
        if (msg.obj != null) {
            if (msg.obj instanceof ServerException) {
                AppUtils.showMessage(R.string.server_exception);
                ((ServerException)msg.obj).getErrno();
            } else {
                AppUtils.showMessage(R.string.network_exception);
            }
        }
        // Reached on every failure path, so a detail-load failure always ends with close().
        close();
    }

    /**
     * A static nested class holds no hidden reference to the fragment; the WeakReference lets a
     * queued message arrive after the fragment is gone without keeping it alive.
     */
    private static class LoadHandler extends Handler {
        private WeakReference<DetailLoadFragment> fragmentRef;

        LoadHandler(DetailLoadFragment fragment) {
            fragmentRef = new WeakReference<DetailLoadFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 8:
                    // get() is null once the fragment has been collected, and each case then drops
                    // the message.
                    if (fragmentRef != null && fragmentRef.get() != null) {
                        fragmentRef.get().loadDetailNewsComplete(msg);
                    }
                    break;
                case 9:
                    if (fragmentRef != null && fragmentRef.get() != null) {
                        fragmentRef.get().loadDetailNewsFail(msg);
                    }
                    break;
                case 10:
                    if (fragmentRef != null && fragmentRef.get() != null) {
                        fragmentRef.get().loadNextNewsComplete(msg);
                    }
                    break;
                case 11:
                    if (fragmentRef != null && fragmentRef.get() != null) {
                        fragmentRef.get().loadNextNewsFail(msg);
                    }

                    break;
                case 15: {
                    if (fragmentRef != null && fragmentRef.get() != null) {
                        fragmentRef.get().loadNextLocalComplete(msg);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Default hook for code 15 ignores the message; subclasses override it to act.
     */
    protected void loadNextLocalComplete(Message msg) {
    }

    protected void loadNextNewsComplete(Message msg) {
        News news = (News)msg.obj;
        // A null news skips everything, including the count refresh.
        if(news!=null) {
            // The count is refreshed before the early return, so mTotalCount is current even when
            // the pager is not built yet.
            checkTotalCount();

            if (pageHolders == null || pagerAdapter == null) {
                return;
            }

            // Walks the pages in array order and fills only the first one that is attached to a
            // parent and whose holder has no news yet; break stops after that one page.
            for (int i = 0; i < pageHolders.length; i++) {
                View v = pageHolders[i];
                if(v!=null&&v.getParent()!=null) {
                    NewsDetailFragment.PageHolder holder = (NewsDetailFragment.PageHolder) v.getTag();
                    if (holder != null && holder.news == null) {
                        bindNewsToPage((ViewGroup) v, news);
                        break;
                    }
                }
            }

            // The adapter is told to re-read its data even when no empty page was found.
            pagerAdapter.notifyDataSetChanged();
            needReloadData = true;
        }
    }

    protected void loadNextNewsFail(Message msg) {
        // The count and adapter are refreshed before the position check, so the pager reflects the
        // current list even when no message follows.
        checkTotalCount();

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

        // Silent unless the pager sits past the last valid index: with mTotalCount 5, item 5
        // returns here, while item 6 shows a message and moves back to 5.
        if (pager == null || pager.getCurrentItem() <= mTotalCount) {
            return;
        }

        if (msg.obj instanceof ServerException) {
            AppUtils.showMessage((Object) getString(R.string.server_exception));
        } else if (msg.obj instanceof JsonDataErrorException) {
            AppUtils.showMessage((Object) getString(R.string.json_data_error));
        } else {
            AppUtils.showMessage(msg);
            AppUtils.showMessage((Object) getString(R.string.network_exception));
        }
        // The ternary yields mTotalCount whenever it is above 0 and 0 otherwise; an empty list
        // moves the pager to item 0.
        pager.setCurrentItem(mTotalCount > 0 ? mTotalCount : 0, true);
    }

    protected void checkTotalCount() {
        // mTotalCount follows the list size; nothing here reads the pager.
        mTotalCount = mAllValidNews.size();
    }
}
