/*
 * Shows one news channel's list in a refreshable recycler view, fed by a BaijiaController that
 * reports back through this fragment's Handler. On start it either restores a list cached for
 * text-to-speech or loads a first page. That first result (message 3) fills the list and, once the
 * tab is selected, triggers one automatic refresh whose outcome arrives as message 1 or 0. Paging
 * results arrive as messages 5 and 4, and the refreshing flag keeps a refresh and a page load from
 * running at the same time. EventBus events redraw the list, retheme it or mark items read, and
 * item clicks open a screen chosen by the item's kind.
 */
package com.baidu.news.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.events.DataChangedEvent;
import com.baidu.news.events.DataChangedEvent2;
import com.baidu.news.events.NewsReadEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.exception.ServerException;
import com.baidu.news.model.News;
import com.baidu.news.af.api.ColumnResponse;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.statistic.NewsStatistics;
import com.baidu.news.tts.TtsCache;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.tts.TtsStateHelper;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;
import com.baidu.news.util.AppUtils;
import com.baidu.news.video.ShortVideoDetailActivity;
import com.baidu.news.stats.StatsManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class NewBaijiaFragment extends RefreshableRecycleTabFragment {
    /**
     * Detail screens started for a result use this code; onActivityResult acts only on it and only
     * on RESULT_OK.
     */
    public static final int REQUEST_CODE_NEWS_DETAIL = 1001;

    protected static final String TAG = "NewBaijiaFragment";

    /**
     * The adapter is built over this same list instance, so every change to it is followed by
     * notifyDataSetChanged; getNewsItems also hands it out.
     */
    private ArrayList<News> newsList = new ArrayList<News>();

    /**
     * Read from mNavItem in onCreate before the controller is built; stays null when there is no
     * nav item.
     */
    private String channelId;

    /**
     * Set by onSelected; refreshIfVisible needs it true before it starts an auto refresh.
     */
    private boolean selected = false;
    /**
     * True while a refresh or page request is out; startRefresh and startLoadNext do nothing while
     * it is set, and every result message except 3 clears it.
     */
    private boolean refreshing = false;
    /**
     * Set by the first message 3, so an auto refresh never starts before the first page has been
     * shown.
     */
    private boolean initialLoaded = false;

    private NewsListAdapter2 adapter;

    // 标签提示
    private View columnTipsRoot;
    private TextView columnTitleView;
    private View columnDivider;
    private View columnLine;

    /**
     * Created in onCreate and set to null in onDestroy; supplies paging state, view mode, last
     * update time and the subscribe name.
     */
    private BaijiaController controller;

    /**
     * All load results arrive here, from the controller and from the loadNews callbacks below.
     * msg.what picks the case, and messages that arrive after the fragment is detached are
     * dropped.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (!isAdded())
                return;

            switch (msg.what) {
            case 1:// 刷新完成
                refreshing = false;
                // For a refresh, arg1 is handed to setupCanLoadNext, so 1 keeps paging available;
                // arg2 == 1 is forwarded to sendRealShown.
                boolean isRefresh = msg.arg1 == 1;
                ArrayList<News> items = (ArrayList<News>) msg.obj;
                // A null or empty result keeps the current list, but the refresh spinner is still
                // stopped below.
                if ((items != null) && (items.size() > 0)) {
                    Logger.log("msg refresh complete size = " + items.size());
                    updateColumnTips();
                    newsList.clear();
                    newsList.addAll(items);
                    notifyDataSetChanged();
                    setupCanLoadNext(isRefresh);

                    String mUniqueTag = getUniqueTag();
                    // Saved under getUniqueTag(), the same key onActivityCreated checks for cached
                    // news while speech is active.
                    TtsStateHelper.saveNews(mUniqueTag, items);
                    sendRealShown(handler, items, channelId, msg.arg2 == 1);
                }
                refreshComplete();
                // Both refresh outcomes mark the auto refresh as done, so refreshIfVisible will
                // not start another one.
                setHasAutoRefresh();
                sendLog();
                break;
            case 0:// 加载失败
                refreshing = false;
                boolean hasAutoRefresh = hasAutoRefresh();
                // Same as hasAutoRefresh or network available: a failed first auto refresh with no
                // network shows no toast, while any failure after the first auto refresh always
                // toasts.
                if (!hasAutoRefresh
                        && AppUtils.isNetworkAvailable(mContext.getApplicationContext())
                        || hasAutoRefresh) {
                    loadFailToast(msg);
                }
                if (msg != null && (msg.obj instanceof ServerException)) {
                    ((ServerException) msg.obj).getErrno();
                }
                refreshComplete();
                // After a failed refresh the first page is requested again quietly; a good result
                // returns as message 3 and refills the list, and paging stays off until then.
                refreshInBackground();
                setupCanLoadNext(false);
                setHasAutoRefresh();
                sendLog();
                break;

            case 5:// 加载更多完成
                refreshing = false;
                // Here arg1 is the controller's flag for whether a further page exists.
                boolean canloadnext = msg.arg1 == 1;
                ArrayList<News> items1 = (ArrayList<News>) msg.obj;
                if ((items1 != null) && (items1.size() > 0)) {
                    newsList.addAll(items1);
                    notifyDataSetChanged();
                    // New items join the speech playlist only while it is playing, so playback can
                    // run on into them.
                    if (TTSAudioHelper.getInstance().isPlaying()) {
                        TTSAudioHelper.getInstance().appendNewsList(items1);
                    }
                    sendRealShownPaging(handler, items1, channelId, false);
                }
                setupLoadNextLoading(false);
                setupCanLoadNext(canloadnext);
                break;

            case 4:// 加载更多失败
                refreshing = false;
                loadFailToast(msg);
                if (msg != null && (msg.obj instanceof ServerException)) {
                    ((ServerException) msg.obj).getErrno();
                }
                setupLoadNextLoading(false);
                break;

            // Result of loadFirstPage or refreshInBackground, with hasMore in arg1. Unlike message
            // 1 it neither clears refreshing nor marks the auto refresh; it sets initialLoaded and
            // lets refreshIfVisible start the auto refresh if the tab is already selected.
            case 3:
                ArrayList<News> items2 = (ArrayList<News>) msg.obj;
                boolean canLoadNext = msg.arg1 == 1;
                setupCanLoadNext(canLoadNext);
                if ((items2 != null) && (items2.size() > 0)) {
                    Logger.log("msg refresh complete size = " + items2.size());
                    updateColumnTips();
                    newsList.clear();
                    newsList.addAll(items2);
                    notifyDataSetChanged();
                }
                refreshComplete();
                initialLoaded = true;
                refreshIfVisible();
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG, "=====onCreate");
        if (mNavItem != null) {
            channelId = mNavItem.name;
        }
        // Built after channelId is read because the controller takes it; the handler passed here
        // is where its results come back.
        controller = new BaijiaController(mContext, handler, channelId);
        // Paired with the unregister in onDestroy.
        registerEventBus();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.log(TAG, "=====onActivityCreated");

        // With speech active and news cached for this tag, the list is rebuilt from the cache and
        // no first page is requested, which also leaves initialLoaded false.
        if (TtsStateHelper.isActive(getUniqueTag()) && TtsStateHelper.hasCachedNews(getUniqueTag())) {
            newsList.clear();
            newsList.addAll(TtsCache.getInstance().getNews(getUniqueTag()));
            setupEmpty();
            notifyDataSetChanged();
        } else {
            loadFirstPage();
        }
    }

    /**
     * Success posts message 3 with hasMore in arg1 and the news in obj. A null response or
     * non-zero errorCode posts a forced auto refresh instead.
     */
    private void loadFirstPage() {
        markStartTime();
        showLoading();

        Action1 o;

        o = new Action1() {
            @Override
            public void call(Object o) {
                onResult((ColumnResponse) o);
            }

            public void onResult(ColumnResponse result) {
                Logger.log("BaijiaController", "===threadName ==" + Thread.currentThread().getName());
                if (result != null && result.errorCode == 0) {

                    handler.sendMessage(handler.obtainMessage(3, result.hasMore ? 1 : 0, 0, result.news));
                } else {

                    // 首次加载报错，直接刷新
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            startRefresh(true);
                        }
                    });
                }

            }
        };
        controller.loadNews(o);

    }

    /**
     * Same request as loadFirstPage, but a failed result is dropped, so this path cannot loop back
     * into another refresh.
     */
    private void refreshInBackground() {
        Action1 o;

        o = new Action1() {
            @Override
            public void call(Object o) {
                onResult((ColumnResponse) o);
            }

            public void onResult(ColumnResponse result) {
                Logger.log("BaijiaController", "===threadName ==" + Thread.currentThread().getName());
                if (result != null && result.errorCode == 0) {
                    handler.sendMessage(handler.obtainMessage(3, result.hasMore ? 1 : 0, 0, result.news));
                }
            }
        };
        controller.loadNews(o);

    }

    @Override
    public void onSelected() {
        super.onSelected();
        this.selected = true;
        refreshIfVisible();
    }

    /**
     * Needs all three conditions. Selecting the tab before message 3 arrives does nothing here;
     * message 3 then calls this again and the refresh starts.
     */
    private void refreshIfVisible() {
        if (initialLoaded && selected && !hasAutoRefresh()) {
            startRefresh(true);
        }
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataChangedEvent2 event) {
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataChangedEvent event) {
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent event) {
        // Unlike the redraw-only events above, a view mode change also rethemes the header views.
        applyViewMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsReadEvent event) {
        Logger.log(TAG, "==== onEventMainThread UpdateReadEvent =");
        String url = event.url;
        // Empty urls are ignored; only the first item with a matching url is marked, and the list
        // is redrawn only when one was found.
        if (!AppUtils.isEmpty(url)) {
            boolean found = false;
            Iterator iterator = newsList.iterator();
            while (iterator.hasNext()) {
                News readNews = (News) iterator.next();
                if (url.equals(readNews.url)) {
                    AppUtils.markRead(readNews);
                    found = true;
                    break;
                }
            }
            if (found) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    protected ViewGroup onInflateView(LayoutInflater inflater) {
        return (ViewGroup) inflater.inflate(R.layout.info_recycleview, null);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // The header's views are kept in fields so updateColumnTips and applyViewMode can change
        // them later.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.baijia_column_tips, null);
        columnTipsRoot = headerView.findViewById(R.id.baijia_column_tips_root_id);
        columnTitleView = (TextView) headerView.findViewById(R.id.baijia_column_tips_id);
        columnDivider = headerView.findViewById(R.id.baijia_column_tips_divider_id);
        columnLine = headerView.findViewById(R.id.baijia_column_tips_horizontal_line_id);

        adapter = new NewsListAdapter2<>(getActivity(), newsList, 1);
        // The column tips head the list; updateColumnTips fills them from each refresh.
        adapter.addHeaderView(headerView);
        adapter.setOnItemActionListener(new NewsListAdapter2.OnItemActionListener() {

            @Override
            public void onItemClick(View view, int position) {
                if (position < 0) {
                    return;
                }

                // footer click retries loading the next page
                if (view.equals(getFooterView())) {
                    // Footer tag 1 starts loading the next page; other tags do nothing, and a
                    // footer click never opens an item.
                    int tag = (Integer) view.getTag();
                    switch (tag) {
                    case 1:
                        startLoadNext();
                        break;
                    default:
                        break;

                    }
                    return;
                }

                // position indexes newsList directly, so anything at or past getContentCount() is
                // ignored.
                if (adapter == null || position >= adapter.getContentCount()) {
                    return;
                }

                final News news = newsList.get(position);
                // When the TTS logic takes the click, no screen opens and no click is logged.
                if (consumeClickByTTS(news)) {
                    return;
                }
                Intent intent = null;

                // Checked in order picture, short video, web, then native detail; the picture and
                // detail screens are started for a result so onActivityResult can reload the list.
                if (news.isPictureDisplay()) { // 跳转图集
                    intent = new Intent(mContext, PictureDetailActivity.class);
                    intent.putExtra("key_from", 0);
                    intent.putExtra("topic_name_picture", channelId);
                    intent.putExtra("key_news_type", news.newsType);
                    intent.putExtra("key_news_from", "image");
                    intent.putExtra("sub_type_picture", "1");
                    intent.putExtra("key_news", news);
                    AppUtils.startActivityForResultSafely(getActivity(), intent, REQUEST_CODE_NEWS_DETAIL);
                    AppUtils.markRead(news);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                } else if (news.isShortVideo()) {
                    intent = new Intent(mContext, ShortVideoDetailActivity.class);
                    intent.putExtra("page_url", news.url);
                    intent.putExtra("news_from", 0);
                    intent.putExtra("topic_name", channelId);
                    intent.putExtra("news", news);
                    AppUtils.startActivitySafely(getActivity(), intent);
                    AppUtils.markRead(news);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                } else if (news.isWebNews()) {
                    intent = new Intent(mContext, BrowserActivity.class);
                    intent.putExtra("column_id", 11);
                    intent.putExtra("topic_name", channelId);
                    intent.putExtra("url", news.url);
                    intent.putExtra("news", news);

                    AppUtils.startActivitySafely(getActivity(), intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                    AppUtils.markRead(news);
                } else if (news.isShortVideo()) {
                    intent = new Intent(mContext, ShortVideoDetailActivity.class);
                    intent.putExtra("page_url", news.url);
                    intent.putExtra("news_from", 0);
                    intent.putExtra("topic_name", channelId);
                    intent.putExtra("news", news);
                    AppUtils.startActivitySafely(getActivity(), intent);
                    AppUtils.markRead(news);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                } else {
                    intent = new Intent(mContext, NewsDetailActivity.class);
                    intent.putExtra("news_from", 21);
                    intent.putExtra("news_type", news.newsType);
                    intent.putExtra("key_navi_item", mNavItem);
                    intent.putExtra("index_in_list", 0);

                    // The detail screen gets a one-item list holding just the clicked item,
                    // matching index_in_list 0.
                    ArrayList<News> list = new ArrayList<News>();
                    list.add(news);

                    intent.putExtra("news_list", list);
                    intent.putExtra("index_in_list", 0);
                    intent.putExtra("key_navitem", mNavItem);
                    AppUtils.startActivityForResultSafely(getActivity(), intent, REQUEST_CODE_NEWS_DETAIL);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                }

                // Reached after every branch, so each opened item is reported with its list
                // position.
                StatsManager.getInstance().report("list", channelId, getUniqueTag(), getColumnId(), position, news, null);
                NewsStatistics.getInstance().logEvent(getUniqueTag(), "click", news.url);

            }

            @Override
            public void onItemLongClick(View view, int position) {
            }

        });

        setAdapter(adapter);
        getRecycleView().setLayoutManager(
                new WrapContentLinearLayoutManager(NewsApplication.getContext(), LinearLayoutManager.VERTICAL,
                        false));
        getRecycleView().setItemAnimator(new DefaultItemAnimator());
        setNeedTTS(true);
        // Applied after the header views exist, since applyViewMode writes to them.
        setViewMode(controller.getViewMode());
        applyViewMode();
    }

    private void applyViewMode() {
        ThemeMode viewMode = controller.getViewMode();
        super.setupViewMode(viewMode);
        // Any mode other than LIGHT takes the night colours.
        if (viewMode == ThemeMode.LIGHT) {
            columnTitleView
                    .setTextColor(getResources().getColor(R.color.info_list_title_normal_color));
            columnTipsRoot.setBackgroundColor(getResources().getColor(R.color.list_bg_color));
            columnDivider.setBackgroundResource(R.drawable.list_line);
        } else {
            columnTitleView.setTextColor(
                    getResources().getColor(R.color.info_list_title_normal_color_night));
            columnTipsRoot.setBackgroundColor(getResources().getColor(R.color.list_bg_color_night));
            columnDivider.setBackgroundResource(R.drawable.night_mode_list_line);
        }

        notifyDataSetChanged();
    }

    private void updateColumnTips() {
        String subscribeName = controller.getSubscribeName();
        // The header's title, divider and line are hidden or shown together; this runs just before
        // the list is replaced in messages 1 and 3.
        if (TextUtils.isEmpty(subscribeName)) {
            columnTitleView.setText("");
            columnTitleView.setVisibility(View.GONE);
            columnDivider.setVisibility(View.GONE);
            columnLine.setVisibility(View.GONE);
        } else {
            columnTitleView.setText(subscribeName);
            columnTitleView.setVisibility(View.VISIBLE);
            columnDivider.setVisibility(View.VISIBLE);
            columnLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        // Pending requests are cancelled before release, and the null left behind is what
        // startRefresh checks.
        if (controller != null) {
            controller.cancelRequests();
            controller.release();
            controller = null;
        }
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void startRefresh(boolean isAutoRefresh) {
        // A call during a refresh or a page load is dropped. isAutoRefresh is true from
        // refreshIfVisible and from a failed first load, false from a click or pull.
        if (controller != null && isRefreshing() == false) {
            markStartTime();
            setupEmpty();
            showLoading();
            refreshing = true;
            controller.refresh(isAutoRefresh);
        }
    }

    @Override
    protected String getLastUpdateLabel() {
        // The controller keeps the time as millisecond text; empty text gives an empty label, and
        // the pattern yields month, the month string, day, the date string, then hour and minutes.
        String time = controller.getLastUpdateTime();
        if (TextUtils.isEmpty(time)) {
            return "";
        }

        return DateFormat
                .format(
                        "M" + mContext.getString(R.string.monthStr)
                                + "d" + mContext.getString(R.string.dateStr)
                                + " kk:mm",
                        Long.parseLong(time)).toString();
    }

    @Override
    protected boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public String getUniqueTag() {
        // Fixed key shared by the speech cache, TtsStateHelper and the statistics calls.
        return "subscribe_baijia_new";
    }

    @Override
    public void onClick(View v) {
        // A click and a pull down both start a manual refresh; pull up does nothing, since paging
        // goes through startLoadNext.
        startRefresh(false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        startRefresh(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
            case REQUEST_CODE_NEWS_DETAIL:
                Bundle bundle = data == null ? null : data.getExtras();
                // Only an explicit true reload_data rebuilds the list; if the controller's list
                // comes back empty, the current one stays, and paging is switched off when the
                // controller has no next page.
                if (bundle != null && bundle.containsKey("reload_data")
                        && bundle.getBoolean("reload_data")) {
                    if (!controller.canLoadNext()) {
                        setupCanLoadNext(false);
                    }
                    ArrayList<News> temp = new ArrayList<News>();
                    if (controller != null) {
                        controller.fillNewsList(temp);
                    }
                    if (temp.size() > 0) {
                        newsList.clear();
                        newsList.addAll(temp);
                        AppUtils.fillNewsListExtras(temp);
                        notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void startLoadNext() {
        if (!refreshing) {
            // false means no request was made, so the footer indicator is cleared and refreshing
            // stays false.
            if (controller.loadNext()) {
                refreshing = true;
                setupLoadNextLoading(true);
            } else {
                setupLoadNextLoading(false);
            }
        }
    }

    @Override
    public ArrayList<News> getNewsItems() {
        return newsList;
    }

    @Override
    public int getColumnId() {
        // The same 11 that the web branch puts in column_id.
        return 11;
    }

    @Override
    public NewsListType getNewsListType() {
        return NewsListType.BAIJIA;
    }

}
