/*
 * Lists replies to the user's comments, paged through an InfoController whose result messages go
 * to UserCommentReplyHandler; that handler updates comments, pageNum and pageOffset here. It also
 * handles replies and reports. openReplyInput stores replyTarget and starts the input activity
 * with request code 100. onActivityResult sends that result to handleReplyResult, which either
 * saves or removes a draft or sends the reply through CommentReplyCallback2. reportComment refuses
 * any pair already marked by an earlier successful report. EventBus registration in onCreate is
 * undone in onDestroy.
 */
package com.baidu.news.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.comment.CommentServiceProvider;
import com.baidu.news.comment2.DraftManager;
import com.baidu.news.events.PositionEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.events.ValueEvent;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.infocomment.CommentCallback;
import com.baidu.news.infocomment.InfoController;
import com.baidu.news.model.NewsComment2;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.ui.common.CommonInputCommentActivity2;
import com.baidu.news.userinfo.UserInfoRepositoryProvider;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的评论-回复列表
 */
@SuppressLint("HandlerLeak")
public class UserCommentReplyFragment extends BaseNewsListFragment
        implements CommentFragment.CommentCloseListener, CommentMenuFragment.CommentMenuListener {
    /**
     * Built in onCreate with this fragment's handler; it also supplies the theme mode and the
     * topic type for the label.
     */
    private InfoController commentManager = null;

    /**
     * Package-visible so the handler can replace or extend it; setupViews builds the adapter over
     * it.
     */
    ArrayList<NewsComment2> comments = new ArrayList<NewsComment2>();

    private boolean resumed = false;

    /**
     * Set by finishLoading after a refresh result or error; cleared in onRecycleView.
     */
    private boolean prepared = false;

    private boolean fromPreview = false;

    private BaseAdapter adapter = null;

    /**
     * Created in setupViews with this fragment as its listener; hideCommentMenu hides it only
     * while it is added.
     */
    private CommentMenuFragment replyMenu = null;

    /**
     * Counts results that reported more data since the last refresh.
     */
    int pageNum = 0;

    /**
     * Offset passed to the controller for the next page. The handler sets it to pageNum * 20, for
     * example 40 after two results that reported more.
     */
    int pageOffset = 0;

    @SuppressLint("HandlerLeak")
    Handler handler = new UserCommentReplyHandler(this);

    /**
     * Comment chosen in openReplyInput. It is read when the input activity returns, and
     * CommentReplyCallback2 uses it to cache the new reply under its news.
     */
    NewsComment2 replyTarget;

    private int replyType;

    /**
     * Receives every activity result except request 100, and is removed through onClosed.
     */
    private CommentFragment replyInputFragment = new CommentFragment();

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    /**
     * Refreshes only after a first load has finished and the tab is selected, and never while the
     * controller is loading.
     */
    private void refreshIfReady() {
        if (prepared && resumed && !isRefreshing()) {
            startRefresh(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commentManager = new InfoController(mContext, handler, "usercommentreply");
        registerEventBus();
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("from_preview")) {
            fromPreview = bundle.getBoolean("from_preview", false);
        }
    }

    /**
     * Any controller load counts as refreshing.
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
     * A PositionEvent redraws the rows; a ThemeEvent restyles the list.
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

    @Override
    public void onSelected() {
        super.onSelected();
        resumed = true;
        refreshIfReady();
    }

    private void loadFirstPage() {
        // refreshFirstPage returns whether a request started. If none started, the footer's more
        // state is turned off and the view state is updated right away. The label is updated in
        // both cases.
        if (!commentManager.refreshFirstPage(pageOffset)) {
            setHasMore(false);
            updateViewState();
        }
        updateLastUpdatedLabel();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadFirstPage();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setPendingRefresh(true);
        emptyLayout.setType(getResources().getInteger(R.integer.empty_layout_type_recent));
        // Adapter type 2; the own-comments list builds the same adapter with type 1.
        adapter = new UserCommentAdapter(getActivity(), comments, 2);
        setAdapter(adapter);
        applyViewMode(commentManager.getThemeMode());
        this.setupListView();

        // The menu and the input fragment both get this fragment as their listener, so hiding the
        // menu and closing the input call back here.
        replyMenu = new CommentMenuFragment();
        replyMenu.setListener(this);
        replyInputFragment.setListener((CommentFragment.CommentCloseListener) this);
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
    public void onClick(View v) {
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * Applies the theme and redraws the rows before setting the footer background for light or
     * night mode.
     */
    public void setupListView() {
        ThemeMode curMode = commentManager.getThemeMode();
        super.applyViewMode(curMode);
        refreshAdapter();
        if (curMode == ThemeMode.LIGHT) {
            if (footerView != null) {
                footerView.setBackgroundColor(getResources().getColor(R.color.white));
            }
        } else {
            if (footerView != null) {
                footerView.setBackgroundResource(R.drawable.info_news_list_selector_night);
            }
        }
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the header rows to get a data index; a negative index means a header was
        // tapped.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the reply input started by openReplyInput; other codes go to the
        // input fragment.
        switch (requestCode) {
            case 100:
                handleReplyResult(resultCode, data);
                break;
            default:
                if (replyInputFragment != null) {
                    replyInputFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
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
        // Skips while a load runs, so two requests cannot both advance pageOffset.
        if (isLoading()) {
            return;
        }

        // Uses the pageOffset the handler advanced; the footer shows loading only when the
        // controller accepted the request.
        if (commentManager.loadNextFeedPage(pageOffset)) {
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

        // Resets paging before reloading; selected is passed through to refreshFeed.
        pageNum = 0;
        pageOffset = 0;
        commentManager.refreshFeed(selected, pageOffset);
    }

    @Override
    public ViewGroup onInflateView(LayoutInflater inflater) {
        return (ViewGroup) inflater.inflate(R.layout.user_comment_reply_frg, null);
    }

    @Override
    public void onRecycleView() {
        // Drops the rows and both flags, so the next selection waits for a new load to finish.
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

    @Override
    public void onClosed() {
        // Returns early when the activity is gone, there is no fragment manager, or the input fragment is being removed.
        // Otherwise it removes the input fragment in a transaction.
        if (getActivity() == null || getFragmentManager() == null || replyInputFragment == null
                || replyInputFragment.isRemoving()) {
            return;
        }
        // FragmentTransaction.commit throws IllegalStateException after the activity has saved its
        // state. The catch prints that exception and leaves the input fragment in place.
        try {
            android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(replyInputFragment);
            transaction.commit();
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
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

    public void reportComment(String newsId, String commentId, int replyType, String content) {
        // ReportCommentCallback2 sets this mark after a successful report, so a marked pair shows
        // the already-reported message and sends no request.
        if (DraftManager.hasDraftMark(newsId, commentId)) {
            AppUtils.showMessage(R.string.comment_reported);
            return;
        }
        // The callback shows the report outcome on the UI thread and sets the mark on success.
        commentManager.reportComment(newsId, commentId, replyType, content,
                new ReportCommentCallback2(UserCommentReplyFragment.this, newsId, commentId));
    }

    public void deleteComment(NewsComment2 item, CommentCallback callback) {
        // Deletes by the comment's news id, comment id and news type; the outcome goes to the
        // given callback.
        commentManager.deleteComment(item.news.newsId, item.commentId, item.news.getNewsType(), callback);
    }

    public void openReplyInput(NewsComment2 newsComment) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The comment must have both news and a reply; if either is missing, nothing starts and
        // replyTarget keeps its old value.
        if (newsComment != null && newsComment.news != null && newsComment.reply != null) {
            replyTarget = newsComment;
            // Request code 100 brings the result back through onActivityResult. The hint is the
            // reply prefix string followed by the commenter's name.
            CommonInputCommentActivity2.start(activity, newsComment.news.newsId, newsComment.reply.commentId,
                    getString(R.string.comment_reply) + newsComment.userName, 100);
        }
    }

    private void handleReplyResult(int resultCode, Intent data) {
        // Results that are not OK, or that carry no data, are only logged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            LogUtil.logLong("UserCommentReplyFragment", "resultCode = " + resultCode + ", data= " + data);
            return;
        }
        String content = data.getStringExtra("key_comment_content");
        // Status is -1 when the extra is missing, and that falls through to sending the reply.
        int status = data.getIntExtra("key_comment_status", -1);
        LogUtil.logLong("UserCommentReplyFragment", "status = " + status);
        // Status 2 keeps the text as a draft and sends nothing: non-empty content is saved for the
        // news and reply pair, and empty content removes any draft.
        if (status == 2) {
            if (!TextUtils.isEmpty(content) && replyTarget != null) {
                DraftManager.saveDraft(replyTarget.news.newsId, replyTarget.reply.commentId, content);
            } else if (replyTarget != null) {
                DraftManager.removeDraft(replyTarget.news.newsId, replyTarget.reply.commentId);
            }
            return;
        }
        // With no target or no target news there is nothing to reply to, so the failure message is
        // shown.
        if (replyTarget == null || replyTarget.news == null) {
            AppUtils.showMessage(R.string.comment_failed);
            return;
        }
        // The draft is removed before the request is sent, so it is gone even if the reply then
        // fails.
        DraftManager.removeDraft(replyTarget.news.newsId, replyTarget.reply.commentId);
        // The callback caches the new reply under the target's news and shows the outcome through
        // this fragment's handler.
        CommentServiceProvider.getInstance().replyToReply(replyTarget.news.newsId, replyTarget.reply.commentId, content,
                replyTarget.news.getNewsType(), replyType, new CommentReplyCallback2(this, content));
    }

    /**
     * A finished load (or a failed one) marks the list prepared, so the next refreshList reloads it.
     */
    void finishLoading() {
        prepared = true;
    }

    @Override
    public void hideCommentMenu() {
        // Hides the menu only while it is added and a fragment manager exists;
        // commitAllowingStateLoss does not throw after state has been saved.
        if (replyMenu != null && replyMenu.isAdded() && getFragmentManager() != null) {
            getFragmentManager().beginTransaction().hide(replyMenu).commitAllowingStateLoss();
        }
    }
}
