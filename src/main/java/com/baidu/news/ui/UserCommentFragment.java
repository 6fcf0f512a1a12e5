/*
 * Lists the user's own comments in pages of 20. An InfoController makes the requests and posts its
 * results as messages to UserCommentHandler, which then changes this fragment's comments list, its
 * paging counters offset and pageNum, and its prepared flag. A refresh resets paging to zero and
 * reloads; a next-page load reuses the current offset. EventBus theme and position events restyle
 * or redraw the list, so registration in onCreate must be matched by unregistration in onDestroy.
 */
package com.baidu.news.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.events.PositionEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.events.ValueEvent;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.infocomment.CommentCallback;
import com.baidu.news.infocomment.InfoController;
import com.baidu.news.model.NewsComment2;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.userinfo.UserInfoRepositoryProvider;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的评论列表
 */
@SuppressLint("HandlerLeak")
public class UserCommentFragment extends BaseNewsListFragment {

	/**
	 * Created in onCreate with this fragment's handler, so every load result arrives as a message
	 * at UserCommentHandler.
	 */
	private InfoController commentManager = null;

	/**
	 * Package-visible so the handler can clear and refill it; setupViews builds the adapter over
	 * this list.
	 */
	ArrayList<NewsComment2> comments = new ArrayList<NewsComment2>();

	/**
	 * Set when the tab is selected; together with prepared it decides whether refreshIfReady
	 * starts a refresh.
	 */
	private boolean resumed = false;

	/**
	 * Set by finishLoading after a refresh result or refresh error; cleared again in
	 * onRecycleView.
	 */
	private boolean prepared = false;

	private boolean fromPreview = false;

	private BaseAdapter adapter = null;

	/**
	 * Row index where the next page starts. After each result that reports more data, the handler
	 * sets it to pageNum * 20: 20 after the first page, 40 after the second.
	 */
	int offset = 0;

	/**
	 * Counts results that reported more data since the last refresh; startRefresh resets it to 0.
	 */
	int pageNum = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new UserCommentHandler(this);

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}

	/**
	 * Refreshes only after a first load has finished, the tab is selected and no load is running,
	 * so selecting the tab cannot start a second request.
	 */
	private void refreshIfReady() {
		if (prepared && resumed && !getRefreshView().isRefreshing()) {
			startRefresh(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commentManager = new InfoController(mContext, handler, "usercomment");
		// Matched by unregisterEventBus in onDestroy; without it, theme and position events would
		// not reach this fragment.
		registerEventBus();
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("from_preview")) {
			fromPreview = bundle.getBoolean("from_preview", false);
		}
	}

	/**
	 * Uses the controller's loading state, so the base class counts any load as refreshing, not
	 * only a pull refresh.
	 */
	@Override
	protected boolean isRefreshing() {
		return isLoading();
	}

	private void registerEventBus() {
		EventBus.getDefault().register(this);
	}

	private void unregisterEventBus() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * A PositionEvent redraws the rows on the main thread; a ThemeEvent below restyles the whole
	 * list.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PositionEvent event) {
		refreshAdapter();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ThemeEvent event) {
		setupListView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Selecting the tab marks it resumed and refreshes only if a first load has already finished.
	 */
	@Override
	public void onSelected() {
		super.onSelected();
		resumed = true;
		refreshIfReady();
	}

	/**
	 * Requests 20 comments from the current offset and turns off the footer's more state until the
	 * handler reports that more exist.
	 */
	private void loadFirstPage() {
		commentManager.loadComments(offset, 20);
		setHasMore(false);
		updateViewState();
		updateLastUpdatedLabel();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The first page is requested once the activity exists, whether or not the tab is
		// selected.
		super.onActivityCreated(savedInstanceState);
		loadFirstPage();
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		setPendingRefresh(true);
		// The adapter is built over the comments list with type 1; the reply list builds the same
		// adapter with type 2.
		adapter = new UserCommentAdapter(getActivity(), comments, 1);
		emptyLayout.setType(getResources().getInteger(R.integer.empty_layout_type_comment));
		setAdapter(adapter);
		applyViewMode(commentManager.getThemeMode());
		this.setupListView();
	}

	/**
	 * Reads the controller's topic type as milliseconds and formats it as month and day, using
	 * label strings from resources, then a 24-hour kk:mm time. An empty topic type gives an empty
	 * label.
	 */
	@Override
	protected String getLastUpdatedLabel() {
		if (AppUtils.isEmpty(commentManager.getTopicType())) {
			return "";
		}
		return DateFormat.format(
				"M" + mContext.getString(R.string.monthStr) + "d" + mContext.getString(R.string.dateStr) + " kk:mm",
				AppUtils.parseLongSafe(commentManager.getTopicType())).toString();
	}

	private void updateLastUpdatedLabel() {
		if (null != getRefreshView()) {
			getRefreshView().setLastUpdatedLabel(getLastUpdatedLabel());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.logNews("onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public String getUniqueTag() {
		return null;
	}

	@Override
	public NewsListType getNewsListType() {
		return null;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	/**
	 * Applies the controller's theme mode, gives the footer a white background in light mode and
	 * the night selector otherwise, then redraws the rows.
	 */
	public void setupListView() {
		ThemeMode curMode = commentManager.getThemeMode();
		super.applyViewMode(curMode);
		if (curMode == ThemeMode.LIGHT) {
			if (footerView != null) {
				footerView.setBackgroundColor(getResources().getColor(R.color.white));
			}
		} else {
			if (footerView != null) {
				footerView.setBackgroundResource(R.drawable.info_news_list_selector_night);
			}
		}
		refreshAdapter();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts the header rows to turn a list position into a data index; a negative index
		// means a header was tapped.
		int thePosition = position - getListView().getHeaderViewsCount();
		if (thePosition < 0) {
			return;
		}
		if (view.equals(getFooterView())) {
			// The footer's tag holds its state, and only state 1 starts a next-page load.
			switch ((Integer) view.getTag()) {
			case 1:
				// load the next page when the footer is clicked
				startLoadNext();
				break;
			default:
				break;
			}
		} else {
			// The bounds check keeps the index within the adapter's rows before the comment is
			// looked up.
			if (null != adapter && thePosition < adapter.getCount()) {

				NewsComment2 newsComment2 = null;
				if (adapter instanceof UserCommentAdapter) {
					newsComment2 = ((UserCommentAdapter) adapter).getCommentItem(thePosition);
				} else {
					newsComment2 = comments.get(thePosition);
				}
			}
		}
	}

	/**
	 * Returns false when the controller does not exist yet, so it can be called before onCreate.
	 */
	protected boolean isLoading() {
		return commentManager != null && commentManager.isLoading();
	}

	@Override
	protected void startLoadNext() {
		// Skips while any load runs, so two requests cannot both advance offset.
		if (isLoading()) {
			return;
		}

		// The footer shows its loading state only when the controller accepted the request.
		if (commentManager.loadNextCommentPage(offset, 20)) {
			setLoadingMore(true);
		} else {
			setLoadingMore(false);
		}
	}

	@Override
	public void startRefresh(boolean selected) {
		// Returns early while a load runs or before the controller exists.
		if (isLoading()) {
			return;
		}

		if (commentManager == null) {
			return;
		}
		updateEmptyState((Message) null);
		this.updateViewState();

		// Resets paging before reloading. The handler then replaces the rows, and if the result
		// reports more data it sets offset to 20.
		offset = 0;
		pageNum = 0;
		commentManager.loadComments(offset, 20);
	}

	@Override
	public ViewGroup onInflateView(LayoutInflater inflater) {
		return (ViewGroup) inflater.inflate(R.layout.user_comment_reply_frg, null);
	}

	/**
	 * Drops the rows and both flags, so the next selection waits for a new load to finish before
	 * it refreshes.
	 */
	@Override
	public void onRecycleView() {
		super.onRecycleView();
		comments = new ArrayList<NewsComment2>();
		refreshAdapter();
		this.resumed = false;
		this.prepared = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels pending requests with the user-comment tag, then stops event delivery.
		NewsHttpUtils.cancel("tag_user_comment");
		unregisterEventBus();
	}

	/**
	 * Clears the repository's unread marker and posts a ValueEvent with value 0 to EventBus
	 * subscribers.
	 */
	final void notifyCommentsRead() {
		UserInfoRepositoryProvider.getInstance().markUnreadCleaned();
		ValueEvent event = new ValueEvent();
		event.value = 0;
		EventBus.getDefault().post(event);
	}

	/**
	 * 删除评论
	 */
	public void deleteComment(NewsComment2 item, CommentCallback callback) {
		// Deletes by the comment's news id, comment id and news type; the outcome goes to the
		// given callback.
		commentManager.deleteComment(item.news.newsId, item.commentId, item.news.getNewsType(), callback);
	}

	/**
	 * A finished load (or a failed one) marks the list prepared, so the next refreshList reloads it.
	 */
	void finishLoading() {
		// Called by the handler for both refresh results and refresh errors.
		prepared = true;
	}
}
