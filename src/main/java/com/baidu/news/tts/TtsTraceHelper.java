/*
 * Scrolls a refreshable news-list fragment so the news TTSAudioHelper is reading sits near the
 * list's vertical middle. scrollToPlayingNews checks the fragment and adapter types.
 * scrollListToPlayingNews then ends any refresh state, finds the news by id and shifts past header
 * rows. Nothing scrolls when audio is inactive, the id is empty or the news is not in the list.
 */
package com.baidu.news.tts;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.common.ResourceUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.home.component.StatusBarUtils;
import com.baidu.news.model.News;
import com.baidu.news.ui.AbstractTabFragment;
import com.baidu.news.ui.HeaderFooterAdapter;
import com.baidu.news.ui.RefreshableRecycleTabFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Helps a fragment locate the currently playing news item in its list.
 */
public class TtsTraceHelper {

    /**
     * Returns an empty string when nothing is playing; a news with a null id returns null, which
     * TextUtils.isEmpty also treats as empty.
     */
    public static String getPlayingNewsId() {
        String newsId = "";
        News news = TTSAudioHelper.getInstance().getCurrentNews();
        if (news != null) {
            newsId = news.newsId;
        }
        return newsId;
    }

    public static void scrollToPlayingNews(AbstractTabFragment navigate, int offset) {
        if (navigate == null || !(navigate instanceof RefreshableRecycleTabFragment)) {
            return;
        }

        RefreshableRecycleTabFragment fragment = (RefreshableRecycleTabFragment)navigate;
        HeaderFooterAdapter adapter = null;
        if (fragment.getAdapter() instanceof HeaderFooterAdapter) {
            adapter = (HeaderFooterAdapter)fragment.getAdapter();
        }
        if (adapter != null) {
            scrollListToPlayingNews(adapter,
                    fragment.getPullToRefreshRecycleView(),
                    fragment.getNewsItems(),
                    offset);
        }
    }

    private static void scrollListToPlayingNews(HeaderFooterAdapter adapter,
            PullToRefreshRecyclerView refreshView,
            ArrayList<News> newsList,
            int offset) {
        if (adapter == null
                || refreshView == null
                || !TTSAudioHelper.getInstance().isActive()) {
            return;
        }

        // Any unfinished refresh is completed before positioning, even when the news is then not
        // found.
        resetRefresh(refreshView);

        String newsId = getPlayingNewsId();
        int newsPosition = -1;
        if (!TextUtils.isEmpty(newsId)) {
            // A null list is replaced by an empty one, so the search below simply finds nothing.
            List<News> newsListTmp = newsList;
            if (newsListTmp == null) {
                newsListTmp = new ArrayList<News>();
            }
            for (int position = 0; position < newsListTmp.size(); position++) {
                // Matches by newsId rather than by equals, and the first match wins.
                if (newsId.equals(newsListTmp.get(position).newsId)) {
                    newsPosition = position;
                    break;
                }
            }
        }

        if (newsPosition == -1) {
            LogUtil.logLong("TTSTraceHelper", "== could find playing news");
            return;
        }

        // Header rows come before the news rows in the adapter, so the index is shifted by their
        // count.
        if (adapter.getHeaderCount() > 0) {
            newsPosition += adapter.getHeaderCount();
        }

        // Scroll the playing news item to the center
        RecyclerView.LayoutManager layout = refreshView.getRefreshableView().getLayoutManager();
        // Only a LinearLayoutManager is scrolled; with any other manager, the refresh reset is the
        // only effect.
        if (layout instanceof LinearLayoutManager) {
            LinearLayoutManager l = (LinearLayoutManager)layout;

            // For example, a height of 1800, a status bar of 60, a top bar of 120 and 20dp as 40
            // give 680. An offset of 100 then places the row 580 pixels from the top, while an
            // offset of 0 or less is ignored.
            int center = layout.getHeight() / 2
                    - StatusBarUtils.getStatusBarHeight(NewsApplication.getInstance())
                    - ResourceUtil.getDimenOffset(R.dimen.top_bar_height)
                    - ResourceUtil.getDimenOffset(R.dimen.dimens_20dp);

            l.scrollToPositionWithOffset(newsPosition,
                    offset > 0 ? center - offset : center);
        }
    }

    private static void resetRefresh(PullToRefreshRecyclerView refreshView) {
        if (refreshView == null) {
            return;
        }

        if (refreshView.getState() != PullToRefreshBase.State.RESET) {
            refreshView.onRefreshComplete();
        }
    }
}
