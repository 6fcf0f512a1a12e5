/*
 * Turns list taps in ChosenFragment into actions. A tap on the footer view tagged 1 starts loading
 * the next page, and a tap on a content row opens that news item.
 * NewsNavigationUtil.openNewsTarget gets the first chance to open it. If it returns false,
 * NewsDetailActivity is started for result 1001 with the item and the fragment's local paging
 * state, under the keys ChosenNewsDetailFragment reads from its arguments. In both cases an
 * exposure report follows one second later.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.view.View;

import com.baidu.common.LogUtil;
import com.baidu.news.R;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.NewsNavigationUtil;

import java.util.ArrayList;

class NewsItemClickListener implements NewsListAdapter2.OnItemActionListener {
    final ChosenFragment fragment;

    NewsItemClickListener(ChosenFragment chosenFragment) {
        this.fragment = chosenFragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Negative positions are ignored. The footer's tag must be an Integer, and only tag
        // 1 does anything.
        if (position >= 0) {
            if (view.equals(fragment.getFooterView())) {
                switch (((Integer) view.getTag()).intValue()) {
                    case 1:
                        fragment.startLoadNext();
                        return;
                    default:
                        return;
                }
            } else if (fragment.listAdapter != null && position < fragment.listAdapter.getContentCount()) {
                News news;
                // With NewsListAdapter2 the item comes from getItem, and non-News entries
                // are skipped. Otherwise position indexes newsList directly.
                if (fragment.listAdapter instanceof NewsListAdapter2) {
                    Object obj = fragment.listAdapter.getItem(position);
                    if (!(obj instanceof News)) {
                        return;
                    }
                    news = (News) obj;
                } else {
                    news = fragment.newsList.get(position);
                }
                // Items whose isPostDisplay is true are not opened and get no exposure report.
                if (news != null && !news.isPostDisplay()) {
                    LogUtil.logDetailTime("click", news.title);
                    if (!NewsNavigationUtil.openNewsTarget(1, fragment.mHomeNavType, 0, news, fragment.getActivity(), fragment.mNavItem, fragment.getUniqueTag(), NewsNavigationUtil.getFirstUnreadUrl(fragment.newsList))) {
                        Intent intent = new Intent(fragment.mContext, NewsDetailActivity.class);
                        intent.putExtra("key_navi_type", fragment.mHomeNavType);
                        intent.putExtra("from_chosen", true);
                        intent.putExtra("local_chosen_news", fragment.localNews);
                        intent.putExtra("load_local_chosen", fragment.loadLocal);
                        intent.putExtra("local_chosen_count", fragment.localCount);
                        intent.putExtra("news_from", 0);
                        intent.putExtra("news_type", news.newsType);
                        // chosenManager must be non-null on this path.
                        intent.putExtra("topic_name", fragment.chosenManager.getTopic().title);
                        // Only the tapped item is sent, at index 0. With the feed enabled, the
                        // detail fragment extends this list from stored news itself.
                        ArrayList<News> holdList = new ArrayList<>();
                        holdList.add(news);
                        intent.putExtra("news_list", holdList);
                        intent.putExtra("index_in_list", 0);
                        AppUtils.startActivityForResultSafely(fragment.getActivity(), intent, 1001);
                        fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                    }
                    // Runs whether the item was opened by openNewsTarget or by the detail
                    // activity.
                    fragment.uiHandler.postDelayed(new DelayedNewsClickRunnable(this, position, news), 1000);
                }
            }
        }
    }

    /**
     * Long presses do nothing.
     */
    @Override
    public void onItemLongClick(View view, int position) {
    }
}
