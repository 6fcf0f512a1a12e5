/*
 * Shows the user's favourites. Local favourites from CollectManager appear first, and the server's
 * first page replaces them when it returns items. Further pages load from the footer. Network
 * calls go through CollectPresenter, whose callback posts result codes to CollectFragmentHandler,
 * and that handler updates collectNews, nextPageTime and the footer. Tapping an item opens a short
 * video page, or a detail pager fed with up to ten items starting at the tapped one; a long press
 * asks for confirmation and then deletes the favourite. The presenter and the event bus
 * registration live from onCreate to onDestroy.
 */
package com.baidu.news.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.collect.CollectManager;
import com.baidu.news.collect.CollectManagerHolder;
import com.baidu.news.events.NewsEvent;
import com.baidu.news.events.NewsPositionEvent;
import com.baidu.news.events.ResetEvent;
import com.baidu.news.errors.AuthException;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.errors.TimeoutException;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.model.CollectNews;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsEmojiWrapper;
import com.baidu.news.offline.OfflineManager;
import com.baidu.news.ui.widget.MessageDialog;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.NewsFinder;
import com.baidu.news.video.ShortVideoDetailActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 
 * 收藏夹
 */
public class CollectFragment extends RefreshableRecycleTabFragment implements
        NewsListAdapter2.OnItemActionListener {
	/**
	 * True on the first onActivityCreated, so local favourites load once there. onResume then toggles the flag: the
	 * resume right after creation skips loading, and later resumes reload the list.
	 */
	private boolean autoRefresh = true;

    // 下一页加载的时间戳
    String nextPageTime = "0";

    /** 收藏夹适配器 */
    CollectAdapter collectAdapter = null;

    /** 收藏夹数据 */
    ArrayList<CollectNews> collectNews = new ArrayList<CollectNews>();

    /**
     * Of the methods here, only startLoadNext checks it for null.
     */
    private CollectPresenter presenter = null;

    private String requestTag = null;

    /**
     * Set once any item is deleted. onDestroy then hands a ResetEvent to the event bus so other lists
     * can react.
     */
    private boolean dataChanged = false;
    
    /**
     * Handed to the presenter in onCreate, so every load result reaches this fragment through it.
     */
    private Handler resultHandler = new CollectFragmentHandler(this);
    
    /** 获取列表新闻数据集合 */
    @Override
    public ArrayList<News> getNewsItems() {
        if (collectNews == null) {
            return null;
        }

        // The copy holds the same News objects, so callers can reorder it without touching
        // collectNews.
        ArrayList<News> list = new ArrayList<News>();
        for (int i = 0; i < collectNews.size(); i++) {
            list.add(collectNews.get(i));
        }

        return list;
    }

    @Override
    public void loadFailToast(Message message) {
        if (message == null) {
            return;
        }

        // The exception class in message.obj selects the toast; anything unrecognised, including a
        // null obj, falls back to the network error text.
        if (message.obj instanceof ErrorCodeException) {
            AppUtils.showMessage((Object) mContext.getString(R.string.server_exception));
        } else if (message.obj instanceof ParseException2) {
            AppUtils.showMessage((Object) mContext.getString(R.string.json_data_error));
        } else if (message.obj instanceof AuthException) {
            AppUtils.showMessage((Object) mContext.getString(R.string.nologin_error));
        } else if (message.obj instanceof TimeoutException) {
            // bduss失效
            presenter.logout();
            // logout has already logged the account out before this message shows.
            AppUtils.showMessage((Object) mContext.getString(R.string.comment_bduss_invalid));
        } else {
            AppUtils.showMessage((Object) mContext.getString(R.string.network_exception));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here and set to null again in onDestroy, so it must not be used after
        // onDestroy.
        presenter = new CollectPresenter(mContext, resultHandler);
        // Paired with unregisterEventBus, which onDestroy calls.
        this.registerEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // Inflates through the activity's inflater with no parent, ignoring the inflater and
        // container passed in, and builds the list in setupViews before returning.
        this.mViewGroup = (ViewGroup) this.getActivity().getLayoutInflater().inflate(R.layout.collect, null);
        setupViews();
        return this.mViewGroup;
    }

    @Override
    protected ViewGroup onInflateView(LayoutInflater inflater) {
        return null;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        this.collectAdapter = new CollectAdapter(this.getActivity(), this.collectNews);
        this.refreshView.setPullToRefreshEnabled(false);
        this.setFooterMode(2);
        this.collectAdapter.setOnItemActionListener((NewsListAdapter2.OnItemActionListener) this);
        this.setAdapter(this.collectAdapter, true);
        getRecycleView().setLayoutManager(new WrapContentLinearLayoutManager(NewsApplication.getContext(), 1, false));
        getRecycleView().setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
        // Applies the reader theme mode; getViewMode only returns it.
        this.setViewMode(presenter.getViewMode());
        // applyViewMode needs presenter, which onCreate has already set because onCreateView
        // follows it.
        applyViewMode();
    }

    @Override
    protected boolean isRefreshing() {
        return false;
    }

    @Override
    protected String getLastUpdateLabel() {
        return null;
    }

    @Override
    public String getUniqueTag() {
        // A fixed string that is also sent as topic_name with the detail intent and passed to the
        // click log.
        return "\u6211\u7684\u6536\u85cf";
    }

    @Override
    public com.baidu.news.statistic.NewsListType getNewsListType() {
        // Favourites are none of the feed list types.
        return null;
    }

    @Override
    protected void startRefresh(boolean isManual) {
        // isManual is ignored, and no load starts while the presenter already has one running.
        requestCollectList();
    }

    /**
     * 初始化收藏夹数据
     **/
    private boolean loadLocalCollects() {
        // The list is refilled in place, keeping the same object that setupViews handed to the
        // adapter.
        this.collectNews.clear();
        this.collectNews.addAll(presenter.loadCollectNews());
        applyViewMode();
        collectAdapter.notifyDataSetChanged();

        return !this.collectNews.isEmpty();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.logNews("InfoFragment onActivityCreated");
        // showLoading always runs; the refresh ends here only when local favourites exist, and
        // otherwise waits for refreshComplete from the handler on code 1 or 2.
        showLoading();
        if (this.autoRefresh) {
            boolean hasLocalCollects = loadLocalCollects();
            this.autoRefresh = false;
            if (hasLocalCollects) {
                this.refreshComplete();
            }
        }

        // The server list is requested only for a logged-in user, and without the isLoading check
        // that requestCollectList applies.
        if (isLoggedIn()) {
            this.presenter.loadCollectList(false);
        }
    }

    public void requestCollectList() {
        boolean loading = presenter.isLoading();
        if (!loading) {
            presenter.loadCollectList(false);
        }
    }

    public boolean isLoggedIn() {
        return AccountHelper.getInstance().isLoggedIn();
    }

    @Override
    public void onDestroy() {
        // This runs before super.onDestroy() and before the list is cleared.
        if (dataChanged) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ResetEvent());
        }

        super.onDestroy();
        presenter = null;
        collectNews.clear();
        NewsHttpUtils.cancel("collect");
        NewsHttpUtils.cancel("delcollect");
        NewsHttpUtils.cancel("getcollectlist");
        // Unregistered last, after the list is cleared, matching registerEventBus in onCreate.
        unregisterEventBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (autoRefresh) {
        	loadLocalCollects();
        } else {
            autoRefresh = true;
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }

    public void applyViewMode() {
    	super.setupViewMode(presenter.getViewMode());
        this.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position < 0) {
            return;
        }
        
        // The footer carries its mode in its tag; only MODE_MORE starts the next page.
        if (view.equals(this.getFooterView())) {
            int index = (Integer) view.getTag();
            switch (index) {
                case MODE_MORE:
                    this.startLoadNext();
                    break;

                default:
                    break;
            }
        }
        else {
            if (this.collectAdapter == null) {
                return;
            }

            // Only positions below getContentCount are treated as favourites.
            if (position < this.collectAdapter.getContentCount()) {
                Object item = this.collectAdapter.getItem(position);
                if ((item instanceof CollectNews)) {
                    CollectNews clickedNews = (CollectNews)item;
                    // Short videos open their own page with the item attached and are marked read
                    // here; every other item opens the detail pager.
                    if (clickedNews.isShortVideo()){
                        Intent intent = new Intent(this.mContext, ShortVideoDetailActivity.class);
                        intent.putExtra("page_url", clickedNews.displayUrl);
                        intent.putExtra("news_from", 0);
                        intent.putExtra("topic_name", "");
                        intent.putExtra("from_share_callback", true);
                        intent.putExtra("news", clickedNews);

                        AppUtils.startActivitySafely(this.getActivity(), intent);
                        this.getActivity().overridePendingTransition(
                            R.anim.in_from_right, R.anim.stay);

                        this.presenter.markRead(clickedNews);
                    }else {
                        Intent intent = new Intent(this.mContext, NewsDetailActivity.class);
                        ArrayList<News> list = new ArrayList<News>(collectNews.size());

                        // With 25 favourites and a tap at position 20, j is 5 and the pager gets
                        // items 20 to 24; a tap at 3 gives j = 22, min(22, 10) = 10, so items 3 to
                        // 12.
                        int j = collectNews.size() - position;
                        for (News news : collectNews.subList(position, Math.min(j, 10) + position)) {
                            list.add(news);
                        }
                        // index_in_list is 0 because the list already starts at the tapped item;
                        // next_page_time lets CollectDetailFragment keep paging from where this
                        // list stopped.
                        intent.putExtra("next_page_time", this.nextPageTime);
                        intent.putExtra("news_list", list);
                        intent.putExtra("index_in_list", 0);
                        intent.putExtra("news_from", 2);
                        intent.putExtra("topic_name", this.getUniqueTag());
                        intent.putExtra("news_type", clickedNews.newsType);

                        AppUtils.startActivitySafely(this.getActivity(), intent);
                        this.getActivity().overridePendingTransition(
                            R.anim.in_from_right, R.anim.stay);
                    }
                    // Logged for both kinds of item, with the position in this list.
                    presenter.logCollectClick(this.mHomeNavType, this.getUniqueTag(), position, clickedNews);
                }
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // Only items that have content offer the delete dialog; the callback keeps both the item
        // and its position for the later removal.
        News news =  collectNews.get(position);
        if (news != null && news.hasContent()) {
            showConfirmDialog(getActivity(), new DeleteCollectCallback(this, news, position),
                R.string.dialog_content_delete_collect);
            return;
        }
    }

    // ----------------------------------------------------------------
    // 删除收藏新闻
    // @param news 被删除的收藏新闻
    // @param position 删除的新闻在列表中的位置
    // ----------------------------------------------------------------
    public void deleteCollect(News news,String newId, int position) {
        // Nothing happens for an empty id or without network, so the item stays listed and
        // CollectManager is not called.
        if (AppUtils.isEmpty(newId)) {
            return;
        }
        
        if (!AppUtils.isNetworkAvailableApp()) {
            AppUtils.showMessage(Integer.valueOf(R.string.confirm_network_is_ok));
            return;
        }
        
        CollectManager collectManager = CollectManagerHolder.getInstance();
        if (news != null) {
            // 更新新闻收藏状态
            collectManager.updateCollectState(news, false);
            dataChanged = true;
            collectAdapter.notifyItemRemoved(position);
            collectNews.remove(news);
            collectManager.deleteCollect(news);
        }

        // Checked even when news is null, so an empty list always shows the empty state here.
        if (collectNews.size() == 0) {
            setupEmpty();
        }
    }

    /**
     * The negative button is wired to ConfirmClickListener, which calls the listener's
     * onDownloadError, so with DeleteCollectCallback a tap on that button deletes the favourite.
     */
    public static void showConfirmDialog(Activity activity,
            final OfflineManager.DownloadStateListener listener, int resId) {
        MessageDialog.DialogParams params = new MessageDialog.DialogParams();
        params.buttonMode = 2;
        params.negativeListener = new ConfirmClickListener(listener);
        params.content = activity.getResources().getString(resId);
        MessageDialog.MessageDialogBuilder dialogBuilder = new MessageDialog.MessageDialogBuilder(activity);
        MessageDialog dialog = dialogBuilder.create(params);
        dialog.show();
    }


    // 加载底下更多
    @Override
    public void startLoadNext() {
        LogUtil.logLong("CollectFragment", "====startLoadNext=" + nextPageTime + ",mCanLoadNext=" + mCanLoadNext);
        // A page is requested only with a live presenter, no load in progress and a logged-in
        // user; every other case turns the footer's loading state off.
        if (presenter != null && !presenter.isLoading() && isLoggedIn()) {
            // nextPageTime is the time from the last page the handler received, or "0" before any
            // page.
            boolean status = presenter.loadNextPage(nextPageTime);
            if (status) {
                this.setupLoadNextLoading(true);
            } else {
                this.setupLoadNextLoading(false);
            }
        } else {
            this.setupLoadNextLoading(false);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsEmojiWrapper newsEmojiWrapper) {
        // Redraws only when the changed item is one of the favourites.
        News news = NewsFinder.findNewsByEmojiWrapper(collectNews, newsEmojiWrapper);
        if (news != null) {
            collectAdapter.refreshViewMode();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsPositionEvent newsPositionEvent) {
        // Same rule as the emoji event: redraw only when a favourite matches.
        News news = NewsFinder.findNewsWithRankInfo(collectNews, newsPositionEvent);
        if (news != null) {
            collectAdapter.refreshViewMode();
        }
    }

    private void registerEventBus() {
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsEvent g) {
    }
}
