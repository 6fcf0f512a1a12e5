/*
 * Shows one feed tab as a recycler list and runs its loading. The fragment asks the
 * TabNewsPresenter for local, refreshed or next-page news, and ListHandler applies the result
 * Messages to the list, footer and refresh state; handler2 is given to the presenter when it is
 * constructed. The presenter's loading flag blocks new requests through hasEmptyState. Every
 * ListHandler case clears that flag, and onPause2 clears it too. Bus events update or persist
 * single items matched by news id, and small helper classes handle video clicks, scroll idle and
 * delayed work.
 */
package com.baidu.news.feedlist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.events.EnabledHolder;
import com.baidu.news.events.FlaggedNews;
import com.baidu.news.events.NameHolder;
import com.baidu.news.events.NewsPositionEvent;
import com.baidu.news.events.PositionEvent;
import com.baidu.news.events.TextEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.tabdata.TabNewsPresenter;
import com.baidu.news.model.ForbidWordBeans;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsEmojiWrapper;
import com.baidu.news.model.NewsGoldItem;
import com.baidu.news.net.feed.FeedResponse;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.ui.DislikePopup;
import com.baidu.news.ui.NewsListAdapter2;
import com.baidu.news.ui.RefreshableRecycleTabFragment;
import com.baidu.news.ui.mutevideo.MuteVideoManager;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.NewsFinder;
import com.baidu.news.util.NewsNavigationUtil;
import com.baidu.news.video.ShortVideoDetailActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsListFragment extends RefreshableRecycleTabFragment implements NewsListAdapter2.OnItemActionListener,
		DislikePopup.DislikeListener {

	/**
	 * Assigned from dataManager.getNews() in onCreate; initView builds the adapter on this same
	 * reference, and the click, dislike and event handlers search it.
	 */
	protected ArrayList<News> newsList;
	protected NewsListAdapter2 adapter2 = null;
	protected TabNewsPresenter dataManager = null;
	private ListHandler handler2 = null;
	protected LinearLayoutManager layoutManager;

	class ListHandler extends Handler {

		/**
		 * Messages are dropped once the referenced fragment is gone or detached.
		 */
		private WeakReference<NewsListFragment> fragmentRef;

		public ListHandler(NewsListFragment fragment) {
			fragmentRef = new WeakReference<NewsListFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// Returns early for a null message, a collected fragment or a detached one, so no list
			// or view state is touched after detach.
			if (msg == null || fragmentRef == null || fragmentRef.get() == null || fragmentRef.get().isDetached()) {
				return;
			}

			NewsListFragment fragment = fragmentRef.get();
			ArrayList<News> newsList2 = null;
			// Codes: 1 replaces the list with a batch, 2 and 5 append a batch at the end, 3
			// applies a pull-down response, and 4 and 6 handle failures on the refresh and footer
			// paths.
			switch (msg.what) {
			case 1:
				newsList2 = (ArrayList<News>) msg.obj;

				fragment.setHasMore(true);
				fragment.dataManager.setLoading(false);

				// A null or empty batch leaves the current items in place; hasMore is still set to
				// true and the refresh is still finished.
				if (newsList2 != null && !newsList2.isEmpty()) {
					fragment.dataManager.clearNews();
					fragment.dataManager.addNews(newsList2, true);
					fragment.adapter2.refreshViewMode();
				}
				fragment.finishRefresh();
				break;
			case 2:
				newsList2 = (ArrayList<News>) msg.obj;

				fragment.setRefreshingWithFooter(false);
				// A null or empty batch means there is nothing further to load, so the footer
				// stops offering more.
				if (newsList2 != null && newsList2.size() > 0) {
					fragment.dataManager.addNews(newsList2, false);

					fragment.adapter2.refreshViewMode();
				} else {
					fragment.setHasMore(false);
				}
				fragment.dataManager.setLoading(false);

				// The batch goes to TTS even when it is null or empty.
				TTSAudioHelper.getInstance().appendNewsList(newsList2);
				break;
			case 3:
				// pull down
				FeedResponse response = (FeedResponse) msg.obj;
				ArrayList<News> responseNews = response.news;
				// Flags arrive as ints: arg1 == 1 means more items remain, and arg2 == 1 means the
				// old list is replaced instead of added to.
				boolean hasMore = (msg.arg1 == 1);
				boolean cleanList = (msg.arg2 == 1);
				fragment.setHasMore(hasMore);

				if (responseNews != null && responseNews.size() > 0) {
					// Order matters: the response is cached first, old items are cleared only for
					// a clean list, new items are added at the top (true), and then the list is
					// trimmed.
					fragment.dataManager.cacheFeedNews(responseNews);
					if (cleanList) {
						fragment.dataManager.clearNews();
					}
					fragment.dataManager.addNews(responseNews, true);
					fragment.dataManager.trimNews();
					// A clean list resets the last-read marker. Otherwise the marker becomes the
					// id of the response's last item, so response ids a, b, c set c. A null id
					// keeps the old marker.
					if (cleanList) {
						fragment.dataManager.setLastReadNid("");
					} else {
						String nid = responseNews.get(responseNews.size() - 1).newsId;
						if (null != nid) {
							fragment.dataManager.setLastReadNid(nid);
						}
					}
					// Runs after setLastReadNid so the adapter's tab key picks up the new marker.
					fragment.reportPageLeave();
					fragment.dataManager.setLastRefreshTime(System.currentTimeMillis());

					fragment.notifyDataChanged();
					// The response's total goes to finishRefresh; an empty response reports 0
					// instead.
					fragment.finishRefresh(response.total);

					fragment.sendExposure(this, responseNews, fragment.getTitle(), fragment.isAutoLoad());
				} else {
					fragment.finishRefresh(0);
				}

				// gold items
				if (navigateItem != null && navigateItem.isDefaultTopic()) {
					fragment.dataManager.setGoldItems(response.goldItems);
					fragment.dataManager.cacheGoldItems(response.goldItems);
					fragment.onGoldItems(response.goldItems);
					fragment.notifyDataChanged();
				}
				fragment.dataManager.setLoading(false);

				fragment.postRefreshEvent();
				break;
			case 4:
				// isAutoLoad and handleError belong to the enclosing fragment; an automatic load
				// fails quietly, while a user-started one reports the error.
				if (!isAutoLoad()) {
					handleError(msg);
				}
				// pull down
				fragment.finishRefresh();
				fragment.dataManager.setLoading(false);

				break;
			case 5:
				newsList2 = (ArrayList<News>) msg.obj;

				// arg1 == 1 means more items can follow; unlike case 2, an empty batch does not
				// end paging by itself.
				boolean hasMore2 = (msg.arg1 == 1);

				if (newsList2 != null && newsList2.size() > 0) {
					fragment.dataManager.addNews(newsList2, false);
					fragment.adapter2.refreshViewMode();
					// Exposure is reported for the new items before they are cached.
					fragment.sendExposureDefault(this, newsList2, fragment.getTitle(), false);
					// cache
					fragment.dataManager.cacheFeedNews(newsList2);
				}
				fragment.setRefreshingWithFooter(false);
				fragment.setHasMore(hasMore2);
				fragment.dataManager.setLoading(false);
				TTSAudioHelper.getInstance().appendNewsList(newsList2);
				break;
			case 6:
				handleError(msg);

				fragment.setRefreshingWithFooter(false);
				fragment.dataManager.setLoading(false);
				TTSAudioHelper.getInstance().appendNewsList((ArrayList) null);
				break;
			default:
				break;
			}

		}
	}

	@Override
	protected String getLastUpdatedLabel() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The handler must exist before the presenter, which takes it in its constructor.
		handler2 = new ListHandler(this);
		dataManager = new TabNewsPresenter(appContext, handler2, navigateItem);

		newsList = dataManager.getNews();
		reportEnabled = true;

		// Called only after dataManager and newsList are set.
		onListReady();

		// Each onCreate registers a new callback with the MuteVideoManager singleton.
		MuteVideoManager.getInstance().register(new MuteVideoCallback(this));
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.createView(inflater, container, savedInstanceState);
		return view;
	}

	@Override
	protected ViewGroup createView(LayoutInflater inflater) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.info_recycleview, null);
		return view;
	}

	@Override
	public void onResume(Bundle savedInstanceState) {
		super.onResume(savedInstanceState);
		// Every resume asks the presenter for local news again.
		refreshNews();
	}

	@Override
	protected void initView() {
		super.initView();

		setFooterMode(3);
		adapter2 = new NewsListAdapter2(getActivity(), newsList, 1);
		adapter2.setHomeNavType("category");
		adapter2.setTopicName(getTitle());
		adapter2.setNavigateItem(navigateItem);
		adapter2.setRefreshBarClickListener(getRefreshClickListener());
		adapter2.setItemListener(this);
		adapter2.setDislikePopup(new DislikePopup(getActivity(), "category").setDislikeListener(this));

		adapter2.setVideoClickListener(new VideoItemClickListener(this));

		setAdapter(adapter2);

		layoutManager = new WrapContentLinearLayoutManager(NewsApplication.getContext(),
				LinearLayoutManager.VERTICAL, false);
		this.getRecyclerView().setLayoutManager(layoutManager);
		this.getRecyclerView().setItemAnimator(new DefaultItemAnimator());

		setTtsEnabled(true);
		// The first view mode comes from the presenter; ThemeEvent reapplies it later.
		setViewMode2(dataManager.getViewMode());

		setScrollIdleListener(new PlaybackStopListener(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Muted video is stopped whenever the fragment pauses.
		MuteVideoManager.getInstance().stopPlay();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		reportPageEnter();

	}

	protected void onListReady() {
		EventBus.getDefault().a(this);
	}

	protected void refreshNews() {
		if (dataManager != null) {
			updateListStatus();
			// updateListStatus runs before the presenter is asked for local news.
			dataManager.loadLocalNews();

		}
	}

	private void reportPageLeave() {
		if (dataManager != null && adapter2 != null) {
			adapter2.setTabKey(dataManager.getLastReadNid());
		}
	}

	@Override
	protected void onSelectedChanged(boolean selected) {
		setAutoLoad(selected);

		loadNews(selected, null);
	}

	protected void loadNews(boolean autoRefresh, String refreshType) {
		// hasEmptyState returns the presenter's loading flag, so this request is skipped while
		// another is still pending.
		if (dataManager != null && !hasEmptyState()) {
			String pullTime = "0";
			int insertBpos = 0;
			// With an empty list, the pull time stays "0" and the ad position stays 0.
			if (newsList != null && !newsList.isEmpty()) {
				pullTime = newsList.get(0).pullTime;
				// position of the first ad counted from the top
				for (int i = 0, size = newsList.size(); i < size; i++) {
					News news = newsList.get(i);
					if (news.hasAfdAd()) {
						insertBpos = i;
						break;
					}
				}
			}
			updateListStatus();
			// The newest item's pullTime is sent with the request.
			dataManager.refreshNews(pullTime, refreshType, insertBpos);
		}
	}

	@Override
	protected boolean hasEmptyState() {
		// Reports the loading flag, not whether the list is empty; it is false before the
		// presenter exists.
		return dataManager != null ? dataManager.getLoading() : false;
	}

	@Override
	protected void setupList() {
		loadMoreNews((String) null);
	}

	protected void loadMoreNews(String refreshType) {
		if (dataManager != null && !hasEmptyState()) {
			String pullTime = "0";
			News news = null;
			int insertBpos = 0;
			if (newsList != null && !newsList.isEmpty()) {
				// The last item supplies the pullTime and, for the topic-end path, the anchor
				// item.
				pullTime = newsList.get(newsList.size() - 1).pullTime;
				news = newsList.get(newsList.size() - 1);
				// position of the last ad counted from the bottom
				int appendPos = 0;
				// Counts up from the bottom: with 6 items and the last ad at index 3, appendPos
				// reaches 2, so insertBpos is 2. An ad on the last item, or no ad at all, gives 0.
				for (int i = newsList.size() - 1; i >= 0; i--, ++appendPos) {
					News appendNews = newsList.get(i);
					if (appendNews.hasAfdAd()) {
						insertBpos = appendPos;
						break;
					}
				}
			}
			// The footer spinner is shown before either request; ListHandler cases 2, 5 and 6 turn
			// it off.
			setRefreshingWithFooter(true);
			// At topic end, the presenter loads local items after the last one; otherwise
			// loadNextNews receives the pull time and ad offset.
			if (dataManager.isTopicEnd()) {
				dataManager.loadLocalNextNews(news);
			} else {
				dataManager.loadNextNews(pullTime, refreshType, insertBpos);
			}
		}
	}

	@Override
	public void onPause2() {
		super.onPause2();
		if (handler2 != null) {
			// A null token removes every pending message and runnable, including click reports and
			// refresh checks that have not run yet.
			handler2.removeCallbacksAndMessages(null);
		}
		// The dropped results would have cleared the loading flag, so it is cleared here along
		// with both spinners; otherwise hasEmptyState would block every later load.
		if (dataManager != null && dataManager.getLoading()) {
			dataManager.setLoading(false);
			finishRefresh();
			setRefreshingWithFooter(false);
		}

	}

	@Override
	public void onItemClick(View v, int position) {
		if (position < 0) {
			return;
		}
		if (v.equals(getFooterView())) {
			// Footer tag 1 retries loading more items; any other tag does nothing.
			Integer type = (Integer) v.getTag();
			switch (type) {
			case 1:
				setupList();
				break;
			default:
				break;
			}
		} else if (adapter2 != null && position < adapter2.getContentCount()) {
			Object obj = adapter2.getItem(position);
			if (!(obj instanceof News)) {
				return;
			}
			News news = (News) obj;
			if (news.isPostDisplay()) {
				return;
			}
			LogUtil.logDetailTime("click", news.title);
			// openNewsTarget is tried first, with the first unread URL in the list; the detail
			// page opens only when it returns false.
			boolean isLinkOpened = NewsNavigationUtil.openNewsTarget(1, naviType, 0, news, getActivity(),
					navigateItem, getTitle(), NewsNavigationUtil.getFirstUnreadUrl(newsList));
			if (!isLinkOpened) {
				NewsNavigationUtil.openNewsDetail(naviType, 0, news, getActivity(), navigateItem, getTitle());
			}

			// The item is reported as shown one second later on handler2; onPause2 cancels this if
			// it has not run yet.
			handler2.postDelayed(new DelayedClickRunnable(this, news, position), 1000);
		}
	}

	@Override
	public void onItemLongClick(View v, int position) {

	}

	@Override
	public ArrayList<News> getNewsList() {
		return newsList;
	}

	@Override
	public String getTitle() {
		return navigateItem != null ? navigateItem.getName() : "";
	}

	public boolean isPullRefreshFirst2() {
		// True when there is no navigation item or the item is not subscribed.
		return (navigateItem == null || !navigateItem.isSubscribed());
	}

	@Override
	public int getPageType() {
		return 1;
	}

	/**
	 * Empty hook that ListHandler case 3 calls with the response's gold items.
	 */
	public void onGoldItems(ArrayList<NewsGoldItem> itemList) {

	}

	@Override
	public void refreshList() {
		super.refreshList();
	}

	protected void reportPageEnter() {
		EventBus.getDefault().c(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PositionEvent event) {
		notifyDataChanged();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ThemeEvent event) {
		if (dataManager != null) {
			applyViewMode(dataManager.getViewMode());
		}
		notifyDataChanged();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EnabledHolder event) {
		updateBackground();
		notifyDataChanged();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(TextEvent event) {
		String nid = event.text;
		// The text is treated as a news id. Only the first matching item gets its extras filled,
		// and the list is redrawn only on a match.
		if (!TextUtils.isEmpty(nid) && newsList != null) {
			boolean hit = false;
			for (News news : newsList) {
				if (nid.equals(news.newsId)) {
					AppUtils.fillNewsExtras(news);
					hit = true;
					break;
				}
			}
			if (hit) {
				notifyDataChanged();
			}
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(NameHolder event) {
		if (newsList == null || event == null || TextUtils.isEmpty(event.name)) {
			return;
		}
		boolean hit = false;
		for (News news : newsList) {
			// Clears redCount on the first item whose id equals the event name.
			if (event.name.equals(news.newsId)) {
				news.redCount = 0;
				hit = true;
				break;
			}
		}
		if (hit) {
			notifyDataChanged();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(NewsEmojiWrapper event) {
		// A matched item is redrawn through refreshViewMode and persisted; no match does nothing.
		News news = NewsFinder.findNewsByEmojiWrapper(newsList, event);
		if (news != null) {
			adapter2.refreshViewMode();
			dataManager.saveNews(news);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(NewsPositionEvent event) {
		News news = NewsFinder.findNewsWithRankInfo(newsList, event);
		if (news != null) {
			adapter2.refreshViewMode();
			dataManager.saveNews(news);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FlaggedNews event) {
		// The item is only persisted; this event does not redraw the list.
		News news = NewsFinder.findNewsWithExtraInfo(newsList, event);
		if (news != null) {
			dataManager.saveNews(news);
		}
	}


	@Override
	public void setLoading(boolean loading) {
		if (handler2 != null) {
			// Leaves the loading state unchanged; each call queues a RefreshRunnable on handler2,
			// which refreshes the tab only when the last refresh has expired.
			handler2.post(new RefreshRunnable(this));
		}
	}

	void openShortVideo(final News shortVideoData, int position) {
		if (shortVideoData == null) {
			return;
		}

		Intent intent = new Intent(appContext, ShortVideoDetailActivity.class);
		intent.putExtra("page_url", shortVideoData.displayUrl);
		intent.putExtra("video_pos", position);
		intent.putExtra("news_from", 0);
		intent.putExtra("topic_name", navigateItem.getName());
		intent.putExtra("key_navi_type", naviType);
		intent.putExtra("news", shortVideoData);
		AppUtils.startActivitySafely(getActivity(), intent);
		// Applied after the start call: the new screen slides in from the right while this one
		// stays.
		getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
	}

	@Override
	public void onDislike(News news, int pos, ForbidWordBeans words) {
		if (news == null || TextUtils.isEmpty(news.newsId)) {
			return;
		}
		String nid = news.newsId;
		boolean feedChanged = false;
		// Only the first item with this id is removed, from the list, the TTS queue and the
		// presenter; breaking out right after removal keeps the cached size from being used on the
		// shorter list.
		for (int i = 0, size = newsList.size(); i < size; i++) {
			News item = newsList.get(i);
			if (item != null && nid.equals(item.newsId)) {
				newsList.remove(i);
				TTSAudioHelper.getInstance().deleteNews(item);
				dataManager.removeNews(item);
				feedChanged = true;
				break;
			}
		}

		if (feedChanged) {
			notifyDataChanged();
			// An emptied list finishes the refresh and reloads through onSelectedChanged(false),
			// which also turns auto-load off; otherwise checkLoadMore runs.
			if (newsList.isEmpty()) {
				finishRefresh();
				onSelectedChanged(false);
			} else {
				checkLoadMore();
			}
		}

	}
}
