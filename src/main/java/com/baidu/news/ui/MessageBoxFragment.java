/*
 * Shows a pull-to-refresh list of pushed news messages. The list is filled by a ListLoader that
 * reports back through this fragment's Handler using message codes 1 to 5. onCreate builds the
 * loader with that handler and onActivityCreated starts the first load. Each handled message
 * updates newsList, which the adapter shares, and then sets the empty, load-next and
 * refresh-complete states. Refreshes, next-page loads and click logging all go through the same
 * loader, and results or failures of next-page loads are also passed to the TTS manager.
 */
package com.baidu.news.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.home.component.ScrollOffsetHelper;
import com.baidu.news.model.News;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.tts.TtsManager;
import com.baidu.news.tts.TtsStatus;
import com.baidu.news.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 推送消息fragment
 */
@SuppressLint("HandlerLeak")
public class MessageBoxFragment extends RefreshableListTabFragment implements AbsListView.OnScrollListener {

    /**
     * The adapter holds this same list object, so the handler changes it in place and then
     * notifies; it is never replaced.
     */
    private ArrayList<News> newsList = new ArrayList<News>();
    private ListLoader loader = null;
    private NewsAdapter adapter = null;
    private boolean selected = true;
    /**
     * Set by code 3 and cleared in onRecycleView; setupSwipeListView reads it to decide whether
     * selecting the tab should start a refresh.
     */
    private boolean pendingRefresh = false;
    private String tag = "推送消息";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Loader messages can arrive after the fragment has lost its activity; returning early
            // keeps the handler from touching views then.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
            // Code 1 only ends the refresh spinner, lets setupEmpty read the message and marks the
            // auto refresh as done; the list is left as it was.
            case 1:
                if (getPullToRefreshListView() != null) {
                    getPullToRefreshListView().onRefreshComplete();
                }
                setupEmpty(msg);
                setHasAutoRefresh();
                break;
            case 2:
                setHasAutoRefresh();
                // An arg2 of 1 allows loading a next page; any other value turns load-next off.
                boolean canNextFlag = msg.arg2 == 1 ? true : false;
                ArrayList<News> list = (ArrayList<News>) msg.obj;
                // An empty result keeps the items already shown instead of clearing the screen.
                if (list.size() > 0) {
                    newsList.clear();
                    newsList.addAll(list);
                    notifyDataSetChanged();
                    setupCanLoadNext(canNextFlag);
                    // Posting the scroll to the top defers it to a later pass of the message loop,
                    // after this handling and the adapter notification.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (getPullToRefreshListView() != null && getListView() != null) {
                                getPullToRefreshListView().scrollBy(0, 0);
                                getListView().scrollTo(0, 0);
                                getListView().scrollBy(0, 0);
                                getListView().setSelection(0);
                            }
                        }
                    });
                }
                setupEmpty(null);
                getPullToRefreshListView().setLastUpdatedLabel(getLastUpdateLabel());
                getPullToRefreshListView().onRefreshComplete();
                break;
            case 3:
                canNextFlag = msg.arg2 == 1 ? true : false;
                list = (ArrayList<News>) msg.obj;
                if (list.size() > 0) {
                    newsList.clear();
                    newsList.addAll(list);
                    notifyDataSetChanged();
                    setupCanLoadNext(canNextFlag);
                }
                setupEmpty(null);
                getPullToRefreshListView().onRefreshComplete();
                // 设置下拉刷新时间
                getPullToRefreshListView().setLastUpdatedLabel(getLastUpdateLabel());
                // Code 3 shows its items like code 2, but then marks a refresh as pending and
                // starts one at once.
                pendingRefresh = true;
                startRefresh(true);
                break;
            // 加载下一页失败
            case 4:
                loadFailToast(msg);
                setupLoadNextLoading(false);
                // A failed next page passes a null list to the TTS manager.
                TtsManager.getInstance().updateNewsList((ArrayList<News>) null);
                break;
            // 加载下一页成功
            case 5:
                canNextFlag = msg.arg2 == 1 ? true : false;
                list = (ArrayList<News>) msg.obj;
                if (list.size() > 0) {
                    // Next-page results are appended, not swapped in, so earlier pages stay in
                    // place.
                    newsList.addAll(list);
                    notifyDataSetChanged();
                }
                setupLoadNextLoading(false);
                setupCanLoadNext(canNextFlag);
                TtsManager.getInstance().updateNewsList(list);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Finds the index of the item whose newsId matches the news being read aloud by a linear scan
     * of a copy of the list. It then scrolls so that item sits near the middle of the list view.
     * For example, a height of 1000 and a top offset of 100 give an offset of 400, placing the
     * item's top 400 px below the list top. Nothing happens if no id is playing, no item matches,
     * or the content view is not a ListView.
     */
    public void handleTTSTrace() {
        String deliverKey = TtsStatus.getPlayingNewsId();
        int position = -1;
        if (!AppUtils.isEmpty(deliverKey)) {
            ArrayList<News> newsItems = getNewsItems();
            for (int i = 0; i < newsItems.size(); i++) {
                News news = newsItems.get(i);
                if (deliverKey.equals(news.newsId)) {
                    position = i;
                    break;
                }
            }
        }
        if (position != -1) {
            View contentView = getContentView();
            if (contentView != null && contentView instanceof ListView) {
                int offset = contentView.getHeight() / 2 - ScrollOffsetHelper.getTopOffset(NewsApplication.getInstance());
                ((ListView) contentView).smoothScrollToPositionFromTop(position, offset);
            }
        }
    }

    @Override
    public ArrayList<News> getNewsItems() {
        if (this.newsList == null) {
            return null;
        }
        // Returns a new list holding the same News objects, so callers can iterate it while the
        // handler adds to newsList.
        ArrayList<News> newsList = new ArrayList<News>();
        for (int i = 0; i < this.newsList.size(); i++) {
            newsList.add(this.newsList.get(i));
        }
        return newsList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader must exist before onActivityCreated and setupViews, since both call into it.
        loader = new ListLoader(mContext, handler);
        isFromPreview = true;
        registerEventBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.fillNewsListExtras(newsList);
        notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs with the loader's cache turned off.
        loader.setUseCache(false);
        loader.startLoad();
    }

    public void setupViewMode() {
        super.setupViewMode(loader.getViewMode());
        notifyDataSetChanged();
    }

    @Override
    protected boolean isRefreshing() {
        // Refreshing is reported as whatever the loader's loading state is.
        return isLoading();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setNoMoreRefreshEnable(true);
        adapter = new NewsAdapter(getActivity(), newsList, 2);
        adapter.setEditMode(false);
        mContentEmptyView.setType(getResources().getInteger(R.integer.empty_layout_type_push));
        setAdapter(adapter);
        // setViewMode is followed by setupViewMode, which applies the loader's view mode again
        // through the superclass and redraws the list.
        setViewMode(loader.getViewMode());
        setupViewMode();
    }

    @Override
    public void startRefresh(boolean autoRefresh) {
        // The refresh runs in the loader, and its result comes back to the handler as a message.
        loader.refresh();
        setupEmpty(null);
        showLoading();
    }

    @Override
    protected String getLastUpdateLabel() {
        return loader.getLastUpdateLabel();
    }

    @Override
    protected void startLoadNext() {
        // A request made while the loader is busy is ignored. A false result from loadNext turns
        // load-next off instead of showing the loading footer.
        if (loader != null && !loader.isLoading()) {
            if (loader.loadNext()) {
                setupLoadNextLoading(true);
            } else {
                setupCanLoadNext(false);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include list headers, so they are subtracted; taps on headers or rows beyond
        // the data are ignored.
        int realPosition = position - getListView().getHeaderViewsCount();
        if (realPosition < 0 || realPosition >= newsList.size()) {
            return;
        }
        News news = newsList.get(realPosition);
        if (news != null) {
            if (news.shouldOpenInBrowser()) {
                Intent intent = new Intent(mContext, BrowserActivity.class);
                intent.putExtra("column_id", 4);
                intent.putExtra("topic_name", loader.getTopic().name);
                intent.putExtra("url", news.url);
                intent.putExtra("news", news);
                AppUtils.startActivitySafely(getActivity(), intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                AppUtils.markRead(news);
            } else if (!news.isUnsupportedType()) {
                // The detail screen receives the clicked item and at most 20 after it. For
                // example, with 50 items and realPosition 40, count is min(20, 9) = 9, so the loop
                // copies items 40 to 49. index_in_list 0 therefore points at the clicked item.
                int count = Math.min(20, newsList.size() - 1 - realPosition);
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                ArrayList<News> nl = new ArrayList<News>(newsList.size());
                for (int i = 0; i <= count; i++) {
                    nl.add(newsList.get(realPosition + i));
                }
                intent.putExtra("news_list", nl);
                intent.putExtra("index_in_list", 0);
                intent.putExtra("news_from", 19);
                intent.putExtra("news_type", news.newsType);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
            }
            // The click is logged for every non-null item, including unsupported types that open
            // no screen.
            loader.logItemClick(realPosition, news.newsId, "推送", news.newsType, news.reportInfo, news.reportExtra, news.getReportData());
        }
    }

    @Override
    public void onSelected() {
        super.onSelected();
        selected = true;
        setupSwipeListView();
    }

    private void setupSwipeListView() {
        // The pending refresh from code 3 runs only while the tab is selected and no auto refresh
        // has been recorded yet.
        if (pendingRefresh && selected && !hasAutoRefresh()) {
            startRefresh(true);
        }
    }

    @Override
    public ViewGroup onInflateView(LayoutInflater inflater) {
        return (ViewGroup) inflater.inflate(R.layout.info, null);
    }

    @Override
    protected View.OnClickListener getRefreshListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button scrolls the pull-to-refresh view to the top before putting it
                // into the refreshing state.
                getPullToRefreshListView().scrollTo(0, 0);
                getPullToRefreshListView().setRefreshing(true);
            }
        };
    }

    @Override
    public void onRecycleView() {
        super.onRecycleView();
        selected = false;
        // Clearing both flags means a later onSelected starts no refresh until code 3 sets
        // pendingRefresh again.
        pendingRefresh = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        // After the loader is cleared, isLoading and startLoadNext return or do nothing through
        // their null checks. Requests tagged "tag_push" are cancelled here.
        loader = null;
        NewsHttpUtils.cancel("tag_push");
    }

    @Override
    public String getUniqueTag() {
        return tag;
    }

    protected boolean isLoading() {
        return loader != null && loader.isLoading();
    }

    @Override
    public NewsListType getNewsListType() {
        // This list reports no NewsListType.
        return null;
    }

    private void registerEventBus() {
        // Registration happens in onCreate and is undone in onDestroy, so the two calls always
        // come as a pair over the fragment's life.
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
