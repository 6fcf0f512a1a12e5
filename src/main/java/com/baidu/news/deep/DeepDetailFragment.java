/*
 * Shows deep-news details one page at a time, starting from the item picked in the caller's list,
 * and keeps that list, the current item and the TTS playlist in step. onCreate builds
 * mAllValidNews from the topic_name, news_list and index_in_list arguments. onNewsShow then asks
 * DeepDetailLoader for the full detail of each shown item, and newsCallback swaps the loaded copy
 * into the list, updates the TTS pay state and forwards the result to mNewsLoadHandler. Near the
 * end of the list, loadNextPage fetches more items from the last item's cursorId and appends them.
 * A PayRefreshEvent reloads the current item, and once the reloaded item reports paid, a
 * NewsUpdateEvent for it is built on the UI thread.
 */
package com.baidu.news.deep;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.common.Logger;
import com.baidu.news.deep.data.DeepDetailLoader;
import com.baidu.news.deep.data.DeepLoaderFactory;
import com.baidu.news.deep.data.DeepResponseParser;
import com.baidu.news.deep.model.DeepNewsResult;
import com.baidu.news.detail.DetailLoadCallback;
import com.baidu.news.detail.DetailLoadFragment;
import com.baidu.news.events.NewsUpdateEvent;
import com.baidu.news.events.PayRefreshEvent;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.model.Topic;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerFactory;
import com.baidu.news.tts.TtsManager;
import com.baidu.news.tts.TtsPlaylist;
import com.baidu.news.ui.NewsDetailFragment;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeepDetailFragment extends DetailLoadFragment {

    /**
     * 是否是从购买跳转回来的刷新新闻
     */
    private boolean payRefresh;
    /**
     * Obtained in onCreate. Every detail request and next-page request goes through it, and
     * onDestroy cancels whatever is still pending.
     */
    private DeepDetailLoader detailLoader;
    private TopicManager topicManager = null;
    /**
     * onCreate closes the page when no topic matches topic_name. loadDetailNews falls back to an
     * empty title when this is null.
     */
    private InfoTopic topic = null;

    /**
     * The item last shown or last loaded. onNewsShow sets it before requesting detail,
     * newsCallback overwrites it with the loaded copy, and loadDetailNewsFail and the
     * PayRefreshEvent handler reuse it.
     */
    private News currentNews;

    /**
     * Receives detail results from detailLoader. Work that touches the UI is routed through
     * runOnUiThread or mNewsLoadHandler, not done directly here.
     */
    private DetailLoadCallback newsCallback = new DetailLoadCallback() {
        @Override
        public void onNewsLoaded(final News news) {
            //判断news是否有效
            if (news != null && news.isValid()) {
                //将列表中相同nid的新闻替换为新加载的新闻
                if (mAllValidNews != null && !mAllValidNews.isEmpty()) {
                    // Replaces the first entry with the same newsId at the same index, so pager
                    // positions do not shift. Null or invalid results skip the whole callback.
                    for (int i = 0; i < mAllValidNews.size(); i++) {
                        News temp = mAllValidNews.get(i);
                        if (temp != null && news.newsId.equals(temp.newsId)) {
                            mAllValidNews.remove(i);
                            mAllValidNews.add(i, news);
                            break;
                        }
                    }
                }
                //更新tts付费状态
                updateTtsPayStatus(news);
                // Assigned only after updateTtsPayStatus, because that method compares the
                // previous currentNews with the new copy to detect a change in pay state.
                currentNews = news;
                Logger.debug("ny", "mPayRefresh = " + payRefresh + " isPay = " + (news.payInfo == null ? "null" : news.payInfo.isPaid()));
                // payRefresh is consumed once. It is cleared only when the reloaded item reports
                // paid, so an unpaid reply leaves it set for the next load.
                if (payRefresh && news.payInfo != null && news.payInfo.isPaid()) {
                    payRefresh = false;

                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.a().d(new NewsUpdateEvent(news));
                            }
                        });
                    }
                }
                // 准备阅读模式的dom
                mReadManager.prepareDom(news, true);
                AppUtils.fillNewsExtras(news);
                AppUtils.markRead(news);
                mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(8, news));

                // 请求评论数和点赞数
                requestGetCommentCount(news.newsId, getNewsFrom());
            }
        }

        @Override
        public void onLoadError(Throwable t) {
            mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(9, t));
        }
    };

    /**
     * Does nothing here; further items come from loadNextPage instead.
     */
    @Override
    protected void loadNextLocalComplete(Message message) {

    }

    /**
     * When an item was already loaded, a failed reload re-renders that copy into its web view and
     * prepares the cache. Only with no current item does the parent's failure handling run.
     */
    @Override
    protected void loadDetailNewsFail(Message message) {
        //已有当前新闻时，直接用其内容刷新页面
        if (currentNews != null) {
            NewsDetailFragment.RefreshHolder holder = getRefreshHolder(currentNews);
            if (holder != null) {
                setContentToWebView(holder.webView, currentNews);
            }
            prepareCache();
        } else {
            super.loadDetailNewsFail(message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            // Sets FLAG_SECURE on the host activity's window, which Android keeps out of
            // screenshots and off non-secure displays.
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        detailLoader = DeepLoaderFactory.getInstance();
        topicManager = TopicManagerFactory.getInstance();
        Bundle bundle = getArguments();
        // All three arguments are required. If any is missing, or no topic matches, the page
        // closes and no list is built.
        if (bundle != null && bundle.containsKey("topic_name") && bundle.containsKey("news_list")
                && bundle.containsKey("index_in_list")) {
            String topicName = bundle.getString("topic_name");

            topic = topicManager.getInfoTopic(topicName);
            if (topic == null) {
                close();
                return;
            }
            ArrayList<News> newsList = bundle.getParcelableArrayList("news_list");
            int index = bundle.getInt("index_in_list");
            List<News> list;
            // In feed mode the list runs from the picked index to the end, so 10 items with index
            // 3 give items 3 to 9. Otherwise only the picked item is kept, and an out-of-range
            // index leaves the list empty.
            if (isFeedEnabled()) {
                list = newsList.subList(index, newsList.size());
            } else {
                list = new ArrayList<News>();
                if (index >= 0 && index < newsList.size()) {
                    list.add(newsList.get(index));
                }
            }

            // Filled only through addValidNews, so items reported useless are dropped and every
            // position refers to the filtered list.
            mAllValidNews = new ArrayList<News>();

            for (News news : list) {
                // 只添加有效的新闻
                addValidNews(news);
            }

            // Called once the list is filled. loadNextPage calls it again after each appended
            // page.
            checkTotalCount();
        } else {
            close();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (detailLoader != null) {
            detailLoader.cancelAll();
        }
    }

    //处理是否从支付跳转回来的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayRefreshEvent event) {
        // Stores whether a refresh was requested, then reloads the current item. newsCallback acts
        // on the flag when the reply reports paid.
        payRefresh = event.needRefresh;
        loadDetailNews(currentNews.newsId);
    }

    @Override
    protected String getTopicName() {
        return topic.title;
    }

    @Override
    protected int getTopicColumn() {
        return 23;
    }

    @Override
    protected void close() {
        super.close();
    }

    @Override
    protected int getTotalCount() {
        return mTotalCount;
    }

    @Override
    protected void onNewsShow(int index) {
        if (index < 0 || index > mTotalCount) {
            return;
        }
        // getNews returns null for indexes outside the list, so no detail request is made for
        // them.
        News news = getNews(index);
        if (news != null) {
            currentNews = news;
            loadDetailNews(news.newsId);
        }
        Logger.debug("nn", "canLoadNext = " + isTypeCanLoadNext + ", isLoading = " + isLoadingNext + ", indexCan = " + isNearEnd(index));

        // Paging happens only in feed mode, and only when more pages may exist, no page request is
        // in flight, and the index is within three of the end.
        if (isFeedEnabled()) {
            if (isTypeCanLoadNext && !isLoadingNext && isNearEnd(index)) {
                isLoadingNext = loadNextPage();
            }
        }
    }

    @Override
    protected void handleLoadNextList() {
        if (isFeedEnabled()) {
            // Uses the same guards as onNewsShow but without the near-end test, so a page load can
            // be started from any position.
            if (isTypeCanLoadNext && !isLoadingNext) {
                isLoadingNext = loadNextPage();

            }
        }
    }

    /**
     * 是否距离末尾已经少于3个item
     *
     * @param index index
     * @return boolean
     */
    private boolean isNearEnd(int index) {
        // True for the last three positions when there are at least two items. With 10 items,
        // indexes 7, 8 and 9 qualify; a one-item list never does.
        return mAllValidNews.size() > 1 && (index >= mAllValidNews.size() - 3);

    }

    /**
     * 是否加载下一页
     *
     */
    private boolean loadNextPage() {
        // Pages from the cursorId of the last list item. Callers store the returned true in
        // isLoadingNext, and both response callbacks set it back to false.
        News lastNews = null;
        int size = mAllValidNews.size();
        if (size > 0) {
            lastNews = mAllValidNews.get(size - 1);
        }
        if (lastNews != null) {
            detailLoader.loadNextList(lastNews.cursorId, isTypeCanLoadNext, new HttpCallback() {
                @Override
                public void onResponseSuccess(int returnCode, NewsResponse response) {
                    isLoadingNext = false;
                    if (response != null && !TextUtils.isEmpty(response.getContent())) {


                        String content = response.getContent();
                        final DeepResponseParser responseParser = new DeepResponseParser();
                        final DeepNewsResult result = responseParser.parse(content);
                        // A code of 0 is treated as success. A page with an empty or missing list
                        // turns off further paging for this screen.
                        if (result != null && result.code == 0) {
                            if (result.newsList == null || result.newsList.isEmpty()) {
                                isTypeCanLoadNext = false;
                                Logger.debug("nn", "deepNews.mDataNewsList = " + (result.newsList == null ? "-1" : "0"));
                            }
                            if (result.newsList != null) {
                                Logger.debug("nn", "deepNews.mDataNewsList = " + result.newsList.size());
                                for (News news : result.newsList) {
                                    // Appended before the UI-thread block through addValidNews, so
                                    // useless items are filtered the same way as in onCreate.
                                    addValidNews(news);
                                }
                            }
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The count, adapter and TTS playlist are updated together
                                        // on the UI thread. The TTS manager gets a copy of the
                                        // page, or null when the page had no list.
                                        checkTotalCount();
                                        if (mViewPagerAdapter != null) {
                                            mViewPagerAdapter.notifyDataSetChanged();
                                        }
                                        if (result.newsList != null) {
                                            TtsManager.getInstance().addNewsList(new ArrayList<News>(result.newsList));

                                        } else {
                                            TtsManager.getInstance().addNewsList((ArrayList<News>) null);
                                        }
                                    }
                                });
                            }
                        }
                    }

                }

                @Override
                public void onResponseError(int returnCode, Throwable throwable) {
                    // Clears the in-flight flag so a later position can try again, and passes null
                    // to the TTS manager, as with a page that has no list.
                    isLoadingNext = false;
                    TtsManager.getInstance().addNewsList((ArrayList<News>) null);
                }
            });
        }
        return true;
    }

    /**
     * 向数据列表中添加有效的新闻
     * @param news 添加的新闻
     */
    private void addValidNews(News news){
        // Skips null items and items whose isUseless reports true.
        if (news != null && !news.isUseless()){
            mAllValidNews.add(news);
        }
    }

    protected void loadDetailNews(String nid) {
        String topicName = "";
        if (topic != null) {
            topicName = topic.title;
        }
        detailLoader.loadDetail(topicName, newsCallback, nid);
    }

    /**
     * 更新tts付费状态
     * 当前新闻与更新后新闻的付费状态不同时，替换tts列表中的该新闻
     * 如果它是当前播放的tts新闻，则正在播放时暂停，已暂停时重新播放
     * @param news 更新后的当前新闻
     */
    private void updateTtsPayStatus(News news){
        // Runs before currentNews is replaced and compares the old copy with the freshly loaded
        // one. Nothing happens when there is no valid previous item or when either side has no pay
        // info.
        if(currentNews == null || !currentNews.isValid() ){
            return;
        }

        if(currentNews.payInfo != null && news.payInfo != null){
            // Acts only when the paid flag flipped, in either direction.
            if((news.payInfo.isPaid() && !currentNews.payInfo.isPaid()) || (!news.payInfo.isPaid() && currentNews.payInfo.isPaid())){
                TtsPlaylist tList = TtsManager.getInstance().getPlaylist();
                if(tList.items == null){
                    return;
                }
                for(int i = 0; i < tList.items.size(); i++){
                    // Replaces the first equal playlist entry and writes the playlist back. If
                    // that entry is the item being spoken, playback pauses when playing and
                    // replays when paused.
                    if(tList.items.get(i).equals(news)){
                        tList.items.set(i, news);
                        TtsManager.getInstance().setPlaylist(tList);
                        if(news.equals(TtsManager.getInstance().getCurrentNews())){
                            if(TtsManager.getInstance().isPlaying()){
                                TtsManager.getInstance().pause(false);
                            }else if(TtsManager.getInstance().isPaused()){
                                TtsManager.getInstance().replay(true);
                            }
                        }
                        break;
                    }
                }
            }
        }else{
            return;
        }
    }

    @Override
    protected News getNews(int position) {
        // Returns null instead of throwing for positions outside 0 to size-1.
        return position > -1 && position < mAllValidNews.size() ? mAllValidNews.get(position) : null;
    }

    @Override
    protected ArrayList<News> getNewsList() {
        // Returns the list field itself, so callers share every later append.
        return mAllValidNews;
    }

    @Override
    protected News getNewsByNid(String nid) {
        // Does a linear scan and returns the first match. A nid that AppUtils.isEmpty reports
        // empty returns null at once.
        if (!AppUtils.isEmpty(nid)) {
            for (News news : mAllValidNews) {
                if (nid.equals(news.newsId)) {
                    return news;
                }
            }
        }
        return null;
    }

    @Override
    protected Topic getTopic() {
        return topic;
    }
}
