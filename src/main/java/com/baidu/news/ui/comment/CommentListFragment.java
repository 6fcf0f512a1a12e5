/*
 * Hosts a pull-to-refresh list of comments or replies for one news item, with loading, error and
 * empty views, a bottom bar and a comment input. onCreateView calls the subclass hooks
 * initListeners and createAdapter and registers with EventBus. It then runs initViews, which reads
 * the news arguments, builds the list and applies theme, font and load state. Row actions from
 * CommentAdapter reach the like, menu and share handlers, which call CommentService with the news
 * id, the comment's reply_id, a source type and a from value. Theme and font events re-run
 * applyTheme or applyFontSize, and pageType 1 switches menus, bottom bar, sharing and input to a
 * separate style.
 */
package com.baidu.news.ui.comment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.common.LogUtil;
import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.empty.CommentEmptyView;
import com.baidu.common.ui.loading.CommonErrorView;
import com.baidu.common.ui.loading.CommonLoadingView;
import com.baidu.news.comment.CommentService;
import com.baidu.news.comment.CommentServiceProvider;
import com.baidu.news.comment2.DraftManager;
import com.baidu.news.detail.ui.component.CommentMoreMenuView;
import com.baidu.news.detail.ui.component.DetailBottomBar;
import com.baidu.news.detail.ui.component.FontAdjustView;
import com.baidu.news.detail.ui.component.ReportMenuView;
import com.baidu.news.events.PositionEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.model.Comment;
import com.baidu.news.model.CommentShareData;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsComment;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.R;
import com.baidu.news.share.ShareMenuView;
import com.baidu.news.share.ShareNewsUtil;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.ui.BaseFragment;
import com.baidu.news.ui.adapter.CommentAdapter;
import com.baidu.news.ui.common.CommonInputCommentActivity2;
import com.baidu.news.ui.common.input.CommentInputDialog;
import com.baidu.news.ui.widget.MessageDialog;
import com.baidu.news.ui.widget.RefreshAnimations;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.CommentEventReporter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base fragment for the comment and reply lists.
 */
public class CommentListFragment extends BaseFragment implements AbsListView.OnScrollListener,
                                                                 CommentEmptyView.CommentClickListener,PullToRefreshBase.OnRefreshListener2 {
    protected static final String TAG = "ListViewFragment";
    /**
     * Routes CommentAdapter row actions to this fragment: a vote goes to likeComment, the more
     * button opens the comment menu, and share goes to shareComment. It is installed on the
     * adapter at the end of initViews, so it only takes effect once the adapter is a
     * CommentAdapter.
     */
    protected CommentAdapter.CommentActionListener adapterListener = new CommentAdapter.CommentActionListener() {
        /*
                 * Like handling
                 * true:like
                 */

        public void onVoteClick(NewsComment comment) {
            likeComment(comment);
        }

        @Override
        public void onMoreClick(NewsComment comment) {
            CommentListFragment.this.showCommentMenu(comment);
        }

        public void shareComment(NewsComment comment) {
            CommentListFragment.this.shareComment(comment);
        }

    };
    /**
     * received from the fragment arguments;
     */
    protected News news;
    protected PullToRefreshListView commentListView;
    protected View footerView;
    // Adapter for comment comment_list
    public BaseAdapter adapter;
    /**
     * Created when the fragment is constructed, so it posts to that thread's looper; the report
     * callback uses it to show its result toast.
     */
    protected Handler handler = new Handler();
    /**
     * initViews passes this value to setLoadState, so unless a hook changes it first the page
     * opens in the loading state (2).
     */
    protected int loadState = 2;
    // page type from the "key_type" argument
    protected int pageType = 0;
    /**
     * isLoadingData and isLoadingMore both make onScrollStateChanged return before starting
     * another load-more; in this class isLoadingMore is only ever set to true, by markLoadingMore.
     */
    protected boolean isLoadingData = false;
    /**
     * flag to notify more data is under loading
     */
    protected boolean isLoadingMore = false;
    boolean hasPendingRefresh;
    /**
     * Only read when pageType is not 1: 0 keeps the full bottom bar with bottomBarListener
     * attached, and any other value uses the trimmed hand-and-share layout.
     */
    protected int displayMode = 0;
    /**
     * Only picked up if a subclass sets it before initViews runs, since that is where it is added
     * as a list header.
     */
    public View headerView;

    //表明之后是发评论还是回复，两种模式复用一个输入框
    protected int inputMode = 0;
    protected int inputRequestCode = 101;
    private CommonLoadingView loadingView;
    private CommonErrorView errorView;
    private CommentEmptyView emptyView;

    private LottieAnimationView footerProgress;
    private TextView footerText;
    public String title;

    /**
     * Last positions reported by onScroll, kept so onScrollStateChanged can tell whether the list
     * ends at its last item when scrolling stops.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;

    /**
     * getSourceType reads its isFromVideo flag and the reply-count helpers rewrite its
     * reply_count, so those helpers need it to be non-null.
     */
    protected NewsComment currentComment;
    protected DetailBottomBar bottomBar;
    protected ReaderSettings themeSettings;
    /**
     * 输入框相关数据
     */
    protected RelativeLayout inputBar;
    protected TextView hintText;
    protected LinearLayout hintContainer;
    /**
     * Created on the first share by initShareView and reused for later shares.
     */
    protected ShareMenuView shareView;
    /**
     * The inflated root; the comment menu, report view, font panel and share view are all added to
     * it as overlays.
     */
    protected FrameLayout rootLayout;

    protected String name;
    protected NewsComment replyComment;

    protected String pendingDraft;

    /**
     * Kept so applyTheme can re-theme an open font panel and the dismiss listener can remove it
     * from rootLayout; it is replaced each time the panel is shown.
     */
    private FontAdjustView fontSettingView;

    /**
     * Read from the "from" argument and passed unchanged to the like and report requests; delete
     * uses the value handed in by the menu instead.
     */
    protected int from;

    /**
     * Any "action_sync_user_info" broadcast redraws all rows through the adapter; nothing happens
     * before the adapter exists.
     */
    private BroadcastReceiver syncUserInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * On an "action_login_cancel" broadcast, calls clickListener with a null view if one is set;
     * nothing happens while it is null, and a listener must not rely on the view argument.
     */
    private BroadcastReceiver loginCancelReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (clickListener != null) {
                clickListener.onClick(null);
            }
        }
    };
    protected View.OnClickListener clickListener;

    /**
     * Reads pageType from the "key_type" argument, defaulting to 0, before any view exists, so
     * every later pageType branch sees the final value. The receivers registered here are removed
     * in onDestroy, so the two calls must stay paired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageType = bundle.getInt("key_type", 0);
        }
        registerReceivers();
    }

    /**
     * 注册广播接收器
     */
    private void registerReceivers() {
        IntentFilter replyFilter = new IntentFilter(
                "action_sync_user_info");
        IntentFilter cancelFilter = new IntentFilter(
                "action_login_cancel");
        // Registered on the activity rather than the application context, so onDestroy must
        // unregister from the same activity, and getActivity() must be non-null when onCreate
        // runs.
        getActivity().registerReceiver(syncUserInfoReceiver, replyFilter);
        getActivity().registerReceiver(loginCancelReceiver, cancelFilter);
    }

    /**
     * Wires things in a fixed order: theme settings and the subclass hooks first, then EventBus,
     * then initViews, which needs the adapter that createAdapter should have assigned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup parent, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.listview_fragment_layout, null);
        // initViews later looks up every view through container.
        this.container = rootView;
        rootLayout = (FrameLayout) rootView;
        themeSettings = ReaderSettingsProvider.getInstance();
        initListeners();
        createAdapter();
        // The isRegistered check keeps a rebuilt view from registering the fragment a second time,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
        return container;
    }

    /**
     * Unregisters EventBus and both receivers here rather than in onDestroyView, so they live as
     * long as the fragment, not its view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(syncUserInfoReceiver);
        getActivity().unregisterReceiver(loginCancelReceiver);
    }


    /**
     * Steps are ordered by dependency: arguments before loadData, list header and footer before
     * setAdapter, and view lookups before the theme, font and load-state calls that use them.
     * Requires the "news" argument, because bottomBar.setDraft reads news.newsId, and requires
     * createAdapter to have set a CommentAdapter, because the last line casts it.
     */
    protected void initViews() {
        View rootView = container;
        if (getArguments() != null) {
            news = (News) getArguments().getParcelable("news");
            from = getArguments().getInt("from");
            name = getArguments().getString("name");
        }
        // commentListView is not yet looked up from this layout when loadData runs.
        loadData();
        setTitle(title);
        commentListView = (PullToRefreshListView) rootView
                .findViewById(R.id.comment_listview);
        commentListView.setOnRefreshListener(this);
        commentListView.setDisableScrollingWhileRefreshing(true);
        // Pull gestures are disabled; loading more is driven by the scroll listener instead.
        commentListView.setMode(PullToRefreshBase.Mode.DISABLED);
        footerView = View.inflate(appContext, R.layout.new_list_footer, null);
        footerProgress = (LottieAnimationView)footerView
                .findViewById(R.id.footer_progress_bar);
        footerText = (TextView) footerView.findViewById(R.id.footer_text);
        // The footer is added as non-selectable and before the adapter is set; updateFooter
        // re-adds it if the list has lost it.
        commentListView.getRefreshableView().addFooterView(footerView, null, false);
        commentListView.getRefreshableView().setDivider(null);
        commentListView.getRefreshableView().setSelector(R.color.transparent);
        // Hook called after the footer exists but before the header and adapter are attached.
        onLoadComplete();

        if (headerView != null) {
            commentListView.getRefreshableView().addHeaderView(headerView);
        }
        // onContentReady runs after the header is added and before the adapter is attached.
        onContentReady();

        if (adapter instanceof CommentAdapter) {
            ((CommentAdapter) adapter).setEmptyType(pageType);
        }
        commentListView.setAdapter(adapter);
        // The scroll listener goes on the inner ListView, not on the pull-to-refresh wrapper.
        commentListView.getRefreshableView().setOnScrollListener(this);

        errorView = (CommonErrorView) rootView.findViewById(R.id.empty_view);
        loadingView = (CommonLoadingView) rootView.findViewById(R.id.loading_view);
        emptyView = (CommentEmptyView) rootView.findViewById(R.id.empty);
        bottomBar = (DetailBottomBar) rootView.findViewById(R.id.tool_bar);
        // Shows any saved draft for this news item in the bottom bar.
        bottomBar.setDraft(DraftManager.getDraft(news.newsId));
        inputBar = (RelativeLayout) rootView.findViewById(R.id.rl_comment_new);
        hintText = (TextView) rootView.findViewById(R.id.tv_comment_hint);
        hintContainer = (LinearLayout) rootView.findViewById(R.id.ll_comment_hint);

        // setUseToPage(5) here is followed by applyTheme, which sets the page again to 0 for
        // pageType 1 or 5 otherwise, so the value from applyTheme is the one that stays.
        updateBottomBar();
        bottomBar.setUseToPage(5);
        applyTheme();
        applyFontSize();
        // onCommentsLoaded runs just before setLoadState(loadState), so a subclass can change
        // loadState in it.
        onCommentsLoaded();
        setLoadState(loadState);
        // The error view's button retries through onRefresh, which subclasses implement.
        errorView.setBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        onInputReady();
        View.OnClickListener listener = clickListener;
        // The empty view's comment button reaches this fragment through onButtonClick.
        emptyView.setCommentClickListener(this);
        ((CommentAdapter) adapter).setListener(adapterListener);
    }

    /**
     * Initialize internal listeners
     */
    protected void initListeners() {

    }

    public void createAdapter() {
    }

    /**
     * Parses reply_count as an int, treating an unparsable or null value as 0, subtracts one and
     * writes it back as a string. For example "5" becomes "4" and "abc" becomes "-1". Needs
     * currentComment to be non-null.
     */
    protected void decrementReplyCount() {
        String reply_count = currentComment.reply_count;
        int count = 0;
        try {
            count = Integer.parseInt(reply_count);
        } catch (NumberFormatException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        count--;
        currentComment.reply_count = "" + count;
        LogUtil.logLong(TAG, "deleteReplyCount mComment.reply_count = " + currentComment.reply_count);
    }

    /**
     * Same parsing as decrementReplyCount but adds one: "5" becomes "6", and an unparsable value
     * becomes "1".
     */
    protected void incrementReplyCount() {
        String reply_count = currentComment.reply_count;
        int count = 0;
        try {
            count = Integer.parseInt(reply_count);
        } catch (NumberFormatException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        count++;
        currentComment.reply_count = "" + count;
        LogUtil.logLong(TAG, "addReplyCount mComment.reply_count = " + currentComment.reply_count);
    }

    /**
     * Show report dialog for the comment
     *
     * @param newComment
     */
    protected void showReportView(final NewsComment newComment) {
        final ReportMenuView reportView = new ReportMenuView(getContext());
        // pageType 1 keeps the report view's default page style; every other page type sets style
        // 1.
        if (pageType != 1) {
            reportView.setUseToPage(1);
        }

        // Chooses the day or night look from the current view mode; any mode other than LIGHT is
        // treated as night.
        if (ReaderSettingsProvider.getInstance().getViewMode() == ThemeMode.LIGHT) {
            reportView.applyDayTheme();
        } else {
            reportView.applyNightTheme();
        }

        reportView.setText(2);
        // -1, -1 are MATCH_PARENT for both sizes; the panel sits at the bottom, 6dp above the
        // edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimens_6dp);
        rootLayout.addView(reportView, params);
        reportView.setOnReportCloseListener(new ReportMenuView.OnReportCloseListener() {

            @Override
            public void onReportClose() {
            }
        });

        // Without an attached activity the report view is still added, but it gets no report
        // callback.
        if (null != getActivity()) {
            reportView.setReportCallback(new WeakReference<Activity>(getActivity()),
                    new CommentMoreMenuView.ReportTypeListener() {

                        @Override
                        public void onReportSelected(int type) {
                            // The reply_id is the id sent both to stats and to the report request.
                            String commentId = newComment.reply_id;
                            StatsManager.getInstance().report(news.newsId, news.ext, news, commentId, "report", name);
                            // The source type is wrapped by news.passThrough before it is sent,
                            // and both outcomes show their toast by posting it through handler.
                            CommentServiceProvider.getInstance().reportComment(news.newsId, commentId, "" + type,
                                    news.passThrough(getSourceType()), from, new HttpCallback() {
                                        @Override
                                        public void onResponseSuccess(int code, NewsResponse response) {
                                            showMessage(R.string.comment_report_succeed);
                                        }

                                        @Override
                                        public void onResponseError(int code, Throwable error) {
                                            showMessage(R.string.comment_report_failed);
                                        }

                                        private void showMessage(final int text) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AppUtils.showMessage(text);
                                                }
                                            });
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * A like with no follow-up callback.
     */
    protected void likeComment(NewsComment comment) {
        likeComment(comment, null);
    }

    /*
    * 评论点赞
    */
    protected void likeComment(NewsComment comment, final LikeCallback likeCallback) {
        // The like is counted in stats and event reporting before the request is sent, so it is
        // counted even if the request fails. On success the rows are redrawn and the optional
        // callback runs, and errors are ignored. Stats use comment.newsNid, while the request uses
        // news.newsId.
        final CommentService commentService = CommentServiceProvider
                .getInstance();
        StatsManager.getInstance().report(comment.newsNid, news.ext, news, comment.reply_id, "like", name);
        //event stat of like
        CommentEventReporter.onEventCommentZan(news);
        String sourceType = news.passThrough(getSourceType());
        //点赞请求
        commentService.upvoteComment(news.newsId, comment.reply_id, sourceType, from, new HttpCallback() {
            @Override
            public void onResponseSuccess(int code, NewsResponse response) {
            adapter.notifyDataSetChanged();
            if(likeCallback != null) {
                likeCallback.onLikeResult();
            }
            }

            @Override
            public void onResponseError(int code, Throwable error) {
            }
        });
    }

    /**
     * Lets callers react after a like request succeeds; it is not called on error.
     */
    public interface LikeCallback{
        void onLikeResult();
    }

    /**
     * Returns "video" only when currentComment exists and is marked isFromVideo, otherwise "info";
     * every request in this class passes this through news.passThrough.
     */
    protected String getSourceType() {
        if(currentComment == null) {
            return "info";
        }
        return currentComment.isFromVideo ? "video" : "info";
    }


    /**
     * pageType 1, or any displayMode other than 0, hides back, collect, more and the comment area
     * and shows hand and share. Only a pageType other than 1 with displayMode 0 installs
     * bottomBarListener, so the bar's back and more work only on that path.
     */
    public void updateBottomBar() {
        if (pageType == 1) {
            bottomBar.hideBackLayout();
            bottomBar.hideCollectLayout();
            bottomBar.removeCommentLayout();
            bottomBar.hideMoreLayout();
            bottomBar.showHandLayout();
            bottomBar.showShareLayout();

        } else {
            if (displayMode == 0) {
                bottomBar.setBottomBarClickListener(bottomBarListener);
                bottomBar.hideNonEssentialViews();
            } else {
                bottomBar.hideBackLayout();
                bottomBar.hideCollectLayout();
                bottomBar.removeCommentLayout();
                bottomBar.hideMoreLayout();
                bottomBar.showHandLayout();
                bottomBar.showShareLayout();
            }
        }
    }

    // 2: loading, 1: error, 0: empty, 3: content
    protected void setLoadState(int loadState) {
        // The bottom bar stays visible in every state, and a value outside 0 to 3 does nothing
        // else.
        bottomBar.setVisibility(View.VISIBLE);
        if (loadState == 2) {
            if (loadingView != null) {
                loadingView.setCommentLoadingView(themeSettings.getViewMode() == ThemeMode.LIGHT ? R.drawable.day_icon_comment_loading_view : R.drawable.night_icon_comment_loading_view);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startLoading();
            }
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            // Switching the list's empty view makes the list show the matching view while it has
            // no rows; state 3 leaves the previous empty view in place.
            commentListView.setEmptyView(loadingView);
        } else if (loadState == 1) {
            if (errorView != null) {
                errorView.setCommentErrorView(themeSettings.getViewMode() == ThemeMode.LIGHT ? R.drawable.day_icon_comment_loading_view : R.drawable.night_icon_comment_loading_view);
                errorView.setVisibility(View.VISIBLE);
            }
            loadingView.setVisibility(View.GONE);
            loadingView.stopLoading();
            emptyView.setVisibility(View.GONE);
            commentListView.setEmptyView(errorView);
        } else if (loadState == 0) {
            loadingView.setVisibility(View.GONE);
            loadingView.stopLoading();
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setType(1);
            emptyView.setViewMode(themeSettings.getViewMode());
            commentListView.setEmptyView(emptyView);
        } else if (loadState == 3) {
            loadingView.setVisibility(View.GONE);
            loadingView.stopLoading();
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }


    /**
     * Show comment menu for user to share / copy / delete or report
     * @param comment
     */
    protected void showCommentMenu(NewsComment comment) {
        // Opens the comment menu with from set to 0.
        showCommentOptions(comment, 0);
    }

    /**
     * Show comment options
     */
    protected void showCommentOptions(final NewsComment comment, final int from) {
        // Without a root layout no menu is shown.
        if (rootLayout != null) {
            final CommentMoreMenuView menuView = new CommentMoreMenuView(appContext);
            // pageType 1 takes its options from CommentMoreMenuView.createMenuOptions. Other pages
            // use buildCommentMenuItems, whose third entry is delete for the comment's author and
            // report otherwise.
            if (pageType == 1) {
                menuView.setOptionModelList(CommentMoreMenuView.createMenuOptions(comment.is_author));
            } else {
                menuView.setUseTo(1);
                menuView.setOptionModelList(buildCommentMenuItems(comment.is_author));
            }
            rootLayout.addView(menuView);
            menuView.updateTheme();
            menuView.setActivity(getActivity());
            menuView.animateIn();
            menuView.setOptionCallback(new MenuSlotCallback() {
                @Override
                public void onItemClick(View view, int index) {
                    // -1 means no option was picked, so nothing happens.
                    if(index == -1){
                        return;
                    }
                    // Options are matched by title resource, not position, so reordering the
                    // option list does not change what each entry does.
                    CommentMoreMenuView.MenuOption model = menuView.getOptionList().get(index);
                    if (model != null) {
                        if (model.titleRes == R.string.report) {
                            showReportView(comment);
                        } else if (model.titleRes == R.string.share) {
                            shareComment(comment);
                        } else if (model.titleRes == R.string.comment_copy) {
                            copyComment(comment.reply_id, comment.text);
                        } else if (model.titleRes == R.string.delete) {
                            confirmDeleteComment(comment, from);
                        }
                    }
                }
            });
        }
    }

    /**
     * show a alert diloag to confirm delete comment or not
     *
     * @param comment comment
     */
    protected void confirmDeleteComment(NewsComment comment, int from) {
        // delete
        LogUtil.logLong(TAG, "from = " + from);
        // A null comment or a detached fragment shows no dialog.
        if (comment == null) {
            return;
        }
        if(getActivity() == null){
            return;
        }

        MessageDialog.DialogParams params = new MessageDialog.DialogParams();
        params.buttonMode = 2;
        // The delete action is wired to the negative button through a CommentClickListener holding
        // this fragment, the comment and from.
        params.negativeListener = new CommentClickListener(this, comment, from);
        params.content = appContext.getString(R.string.dialog_content_delete_comment);
        // Dialog style 2 on pageType 1 pages, 1 elsewhere.
        if (pageType == 1) {
            params.style = 2;
        } else {
            params.style = 1;
        }

        new MessageDialog.MessageDialogBuilder(getActivity())
                .create(params).show();
    }

    /**
     * delete comment
     *
     * @param comment news comment
     */
    protected void unlikeComment(final NewsComment comment, final int from) {
        // Sends a delete request for the comment's reply_id, passing the from given by the menu
        // rather than the from field. The result goes to a DeleteHttpCallback holding this
        // fragment, the comment and from.
        final CommentService commentService = CommentServiceProvider
                .getInstance();
        String sourceType = news.passThrough(getSourceType());
        commentService.deleteComment(news.newsId, comment.reply_id, sourceType, from,
                new DeleteHttpCallback(this, comment, from));
    }


    /**
     * Hook run by applyFontSize after the footer text size is set.
     */
    public void onFontChanged() {
    }


    public void applyFontSize() {
        // The footer text size is set in pixels from the reader settings' number text size; this
        // runs from initViews and on each PositionEvent.
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, themeSettings.getNumberTextSize());
        onFontChanged();
    }

    /**
     * Opens the page's more menu with the entries from buildMoreMenuItems; only refresh and font
     * size are handled in its callback.
     */
    protected void showMoreMenu() {
        if (rootLayout != null) {
            final CommentMoreMenuView menuView = new CommentMoreMenuView(appContext);
            menuView.setUseTo(1);
            menuView.setOptionModelList(buildMoreMenuItems());
            rootLayout.addView(menuView);
            menuView.updateTheme();
            menuView.setActivity(getActivity());
            menuView.animateIn();
            menuView.setOptionCallback(new MenuSlotCallback() {
                @Override
                public void onItemClick(View v, int index) {
                    if (index == -1) {
                        return;
                    }

                    CommentMoreMenuView.MenuOption option = menuView.getOptionList().get(index);
                    int titleRes = option.titleRes;
                    if (titleRes == R.string.refresh) {
                        onRefresh();

                    } else if (titleRes == R.string.news_detail_more_menu_bigger) {
                        // The dismiss listener removes the font panel from rootLayout.
                        showFontSettings(new FontAdjustView.OnFontSettingCloseListener() {
                            @Override
                            public void onDismiss() {
                                if (rootLayout != null) {
                                    rootLayout.removeView(fontSettingView);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Returns three entries in order: the day/night switch, font size and refresh. The first
     * entry's title names the other mode, so in LIGHT mode it reads night_mode.
     */
    private List<CommentMoreMenuView.MenuOption> buildMoreMenuItems() {
        List<CommentMoreMenuView.MenuOption> list = new ArrayList<>();

        CommentMoreMenuView.MenuOption menuOption = new CommentMoreMenuView.MenuOption();
        menuOption.dayIcon = R.drawable.more_menu_pic_mode_day_selector;
        menuOption.nightIcon = R.drawable.more_menu_pic_mode_night_selector;
        menuOption.titleRes = themeSettings.getViewMode() == ThemeMode.LIGHT ? R.string.night_mode : R.string.light_mode;
        list.add(menuOption);

        CommentMoreMenuView.MenuOption menuOption2 = new CommentMoreMenuView.MenuOption();
        menuOption2.dayIcon = R.drawable.more_menu_pic_font_day_selector;
        menuOption2.nightIcon = R.drawable.more_menu_pic_font_night_selector;
        menuOption2.titleRes = R.string.news_detail_more_menu_bigger;
        list.add(menuOption2);

        CommentMoreMenuView.MenuOption menuOption3 = new CommentMoreMenuView.MenuOption();
        menuOption3.dayIcon = R.drawable.more_menu_pic_refresh_day_selector;
        menuOption3.nightIcon = R.drawable.more_menu_pic_refresh_night_selector;
        menuOption3.titleRes = R.string.refresh;
        list.add(menuOption3);

        return list;
    }

    /**
     * It is to show the Font Size menu drop-down
     */
    private void showFontSettings(final FontAdjustView.OnFontSettingCloseListener fontSettingCloseListener) {
        // Builds a new panel on every call and keeps it in fontSettingView; show is called before
        // the view is added to rootLayout.
        if (rootLayout != null) {
            fontSettingView = new FontAdjustView(appContext);
            fontSettingView.setUseToPage(1);
            fontSettingView.setOnFontSettingCloseListener(fontSettingCloseListener);
            if (ThemeMode.LIGHT == ReaderSettingsProvider.getInstance().getViewMode()) {
                fontSettingView.applyDayTheme();
            } else {
                fontSettingView.applyNightTheme();
            }
            fontSettingView.show();
            rootLayout.addView(fontSettingView);
        }
    }

    /**
     * copy comment text
     *
     * @param reply_id:  评论id
     * @param text: 需要复制的文本
     */
    protected void copyComment(String reply_id, final String text) {
        // copy comment
        final ClipboardManager cmb = (ClipboardManager) appContext
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Uses the legacy android.text.ClipboardManager. If the service is missing, nothing is
        // copied and no tip is shown, but the copy event and stats are still reported.
        if (cmb != null) {
            cmb.setText(text);
            AppUtils.showMessage((Object) getString(R.string.copy_tip));
        }
        //event comment copy
        CommentEventReporter.onEventCommentCopy(news);
        StatsManager.getInstance().report(news.newsId, news.ext, news, reply_id, "copy", name);
    }

    /**
     * 分享评论
     */
    public void shareComment(NewsComment comment) {
        // A fake comment can't be shared; only a tip is shown.
        if (comment.isFake) {
            AppUtils.showMessage(Integer.valueOf(R.string.comment_fake_failed));
            return;
        }
        Comment sharedComment = convertToComment(comment);
        if (news != null) {
            sharedComment.title = news.newsId;
        }
        CommentShareData shareData = new CommentShareData(sharedComment);
        // The share payload carries the news id as its title and share type 5.
        shareData.shareType = 5;
        if (sharedComment == null || getActivity() == null) {
            return;
        }
        // The share view is built once, on the first share, and added to rootLayout; later shares
        // reuse it.
        if (shareView == null) {
            initShareView(getActivity());
        }
        shareView.setShareData(shareData, 0);
        // pageType 1 uses share mode 0, and other pages use mode 1.
        if (pageType == 1) {
            shareView.shareMode = 0;
        } else {
            shareView.shareMode = 1;
        }
        // The view mode is re-applied on every share, so a theme change since the view was built
        // is picked up.
        shareView.setupShareMenuViewMode(ReaderSettingsProvider.getInstance().getViewMode());
        shareView.show();
        //分享评论的次数
        CommentEventReporter.onEventShareCommentClicked(news);
        if (news != null) {
            StatsManager.getInstance().report(news.newsId, news.ext, news, sharedComment.commentId, "share", name);
        }
    }


    /**
     * 获取分享所需类型的值
     *
     * @param newsComment
     * @return Comment
     */
    public static Comment convertToComment(NewsComment newsComment) {
        // Copies text, user name and picture into a new Comment. replyId gets the comment_detail
        // string resource and replyToName gets the share_url. Returns null for a null input.
        if (newsComment != null) {
            Comment comment = new Comment();
            comment.text = newsComment.text;
            comment.userName = newsComment.user_name;
            comment.userPic = newsComment.user_pic;
            comment.replyId = ResourceUtil.getString(R.string.comment_detail);
            comment.replyToName = newsComment.share_url;
            return comment;
        }
        return null;
    }


    /**
     * Adds the share view full-size at the bottom of rootLayout and builds its buttons from
     * ShareNewsUtil.buildShareMenu for the current view mode, passing 4 to buildShareButtons.
     */
    protected void initShareView(Activity activity) {
        ThemeMode listener = ReaderSettingsProvider.getInstance().getViewMode();
        shareView = new ShareMenuView(activity, 1);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        params.gravity = Gravity.BOTTOM;
        shareView.setLayoutParams(params);
        rootLayout.addView(shareView, params);
        shareView.buildShareButtons(ShareNewsUtil.buildShareMenu(listener), 4);
    }

    /**
     * Hides the progress animation and shows end-of-list text: "no more" when isNoMore is true,
     * "load more" otherwise. The footer is re-added if the list has none, and the text is only set
     * while the fragment is added, since getString needs an attached fragment.
     */
    public void updateFooter(boolean isNoMore) {
        if (commentListView.getRefreshableView().getFooterViewsCount() == 0) {
            commentListView.getRefreshableView().addFooterView(footerView, null, false);
        }
        footerProgress.setVisibility(View.GONE);
        footerText.setVisibility(View.VISIBLE);
        if (isAdded()) {
            if (isNoMore) {
                footerText.setText(getString(R.string.pull_up_no_more));
            } else {
                footerText.setText(getString(R.string.pull_up_load_more));
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull modes are disabled in initViews; if a pull-up still fires, the refresh is ended at
        // once.
        commentListView.onRefreshComplete();
    }

    /**
     * Starts a load-more when scrolling stops with the last item flush against the list's bottom.
     * For example, with firstVisibleItem 10, visibleItemCount 5 and totalItemCount 15 the last
     * item, the footer, is on screen, and the last child's bottom must also equal the list height.
     * Nothing happens while isLoadingData or isLoadingMore is set.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d("", "" + scrollState);
        if (scrollState == SCROLL_STATE_IDLE
                && firstVisibleItem + visibleItemCount == totalItemCount) {
            View lastVisibleItemView = commentListView.getRefreshableView()
                    .getChildAt(commentListView.getRefreshableView().getChildCount() - 1);
            if (lastVisibleItemView != null && lastVisibleItemView.getBottom() == commentListView.getHeight()) {
                if (isLoadingData || isLoadingMore) {
                    return;
                }
                Log.d("", "getMoreData()");
                footerProgress.setVisibility(View.VISIBLE);
                RefreshAnimations.startRefreshAnimation(footerProgress);
                footerText.setVisibility(View.VISIBLE);
                footerText.setText(getString(R.string.pull_up_loading));
                // This class only sets the flag and shows the loading footer; it starts no request
                // itself.
                markLoadingMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Cached for onScrollStateChanged, which receives no positions itself.
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    /**
     * Mark that more data is being loaded
     */
    public void markLoadingMore() {
        isLoadingMore = true;
    }

    /**
     * Retry closes the page instead of reloading it.
     */
    public void onRetry() {
        finishActivity();
    }

    protected void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
            // The exit animation is set right after finish, so the page slides out to the right.
            activity.overridePendingTransition(R.anim.stay, R.anim.out_to_right);
        }
    }

    /**
     * Apply theme setting
     */
    public void applyTheme() {
        // The footer animation follows the current mode, and the bottom-bar page is 0 for pageType
        // 1 and 5 otherwise.
        RefreshAnimations.setRefreshAnimation(themeSettings.getViewMode(), footerProgress);
        if (pageType == 1) {
            bottomBar.setUseToPage(0);
        } else {
            bottomBar.setUseToPage(5);
        }

        // pageType 0 themes the list, empty, error and font views and redraws the rows. pageType 1
        // themes the comment layout and then overrides the root background. Other page types get
        // only the footer animation and bottom-bar page.
        switch (pageType) {
            case 0:
                boolean isLight = themeSettings.getViewMode() == ThemeMode.LIGHT;
                if (isLight) {
                    applyLightListTheme();
                    onThemeChanged();
                    emptyView.setViewMode(ThemeMode.LIGHT);
                    errorView.applyTheme(ThemeMode.LIGHT, true);
                    if (fontSettingView != null) {
                        fontSettingView.applyDayTheme();
                    }
                } else {
                    applyNightListTheme();
                    onThemeChanged();
                    errorView.applyTheme(ThemeMode.NIGHT, true);
                    emptyView.setViewMode(ThemeMode.NIGHT);
                    if (fontSettingView != null) {
                        fontSettingView.applyNightTheme();
                    }
                }
                bottomBar.updateTheme();
                adapter.notifyDataSetChanged();
                break;
            case 1:
                if (themeSettings.getViewMode() == ThemeMode.LIGHT) {
                    applyLightCommentTheme();
                    onThemeChanged();
                    // Replaces the root background set by applyLightCommentTheme with plain white.
                    rootLayout.setBackgroundColor(Color.WHITE);
                } else {
                    applyNightCommentTheme();
                    onThemeChanged();
                    rootLayout.setBackgroundColor(getResources().getColor(R.color.color_181818));
                }
                break;
            default:
                break;
        }
    }

    /**
     * OnThemeChanged Event for override
     * The function is called when the theme is updated
     */
    public void onThemeChanged(){

    }

    /**
     * Light style for the comment layout: white root, footer and input bar, and light hint colors.
     */
    public void applyLightCommentTheme() {
        rootLayout.setBackgroundColor(appContext.getResources().getColor(R.color.color_white));
        footerView.setBackgroundColor(appContext.getResources().getColor(R.color.color_white));
        bottomBar.updateTheme();
        inputBar.setBackgroundColor(appContext.getResources().getColor(R.color.color_white));
        hintContainer.setBackgroundColor(appContext.getResources().getColor(R.color.color_f8f9fb));
        hintText.setTextColor(appContext.getResources().getColor(R.color.color_999999));
    }

    /**
     * Used for pageType 0 in LIGHT mode. It paints the root, list and footer with the black and
     * 000000 color resources, puts the bottom bar in night style, and gives the error and loading
     * views the light theme.
     */
    public void applyLightListTheme() {
        rootLayout.setBackgroundColor(appContext.getResources().getColor(R.color.color_black));
        bottomBar.setNightTheme();
        commentListView.setBackgroundColor(getResources().getColor(R.color.color_000000));
        footerView.setBackgroundColor(appContext.getResources().getColor(R.color.color_000000));
        errorView.applyTheme(ThemeMode.LIGHT, true);
        loadingView.applyTheme(ThemeMode.LIGHT, true);
        if (footerText != null) {
            footerText.setTextColor(getResources().getColor(R.color.color_666666));
        }
    }

    /**
     * Uses the 181818 background for root, list, footer and input bar and a 151515 hint box, and
     * puts the bottom bar, error and loading views in night style.
     */
    public void applyNightListTheme() {
        rootLayout.setBackgroundColor(appContext.getResources().getColor(R.color.color_181818));
        commentListView.setBackgroundColor(getResources().getColor(R.color.color_181818));
        bottomBar.setNightTheme();
        footerView.setBackgroundColor(appContext.getResources().getColor(R.color.color_181818));
        errorView.applyTheme(ThemeMode.NIGHT, true);
        loadingView.applyTheme(ThemeMode.NIGHT, true);
        if (footerText != null) {
            footerText.setTextColor(getResources().getColor(R.color.color_444444));
        }
        inputBar.setBackgroundColor(appContext.getResources().getColor(R.color.color_181818));
        hintContainer.setBackgroundColor(appContext.getResources().getColor(R.color.color_151515));
        hintText.setTextColor(appContext.getResources().getColor(R.color.color_444444));
    }

    /**
     * The night comment layout reuses the night list style.
     */
    public void applyNightCommentTheme() {
        applyNightListTheme();
    }

    /**
     * apply the change of font size
     *
     * @param positionEvent PositionEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontSizeChange(PositionEvent positionEvent) {
        // A PositionEvent redraws the rows and re-applies the footer font size on the main thread.
        adapter.notifyDataSetChanged();
        applyFontSize();
    }


    /**
     * Apply theme setting
     *
     * @param themeEvent ThemeEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent themeEvent) {
        // Any ThemeEvent re-runs the whole theme pass on the main thread.
        applyTheme();
    }


    /**
     * Hook called at the start of initViews, after the news arguments are read.
     */
    public void loadData() {

    }

    /**
     * Hook called in initViews just before setLoadState.
     */
    public void onCommentsLoaded() {
    }


    /**
     * 草稿留存
     */
    private String getDraftText() {
        // Reads the draft for this news item, passing "" as the second argument.
        return DraftManager.getDraft(news.newsId, "");
    }

    /**
     * An empty or null draft is removed and the bottom bar cleared; otherwise it is saved and
     * shown in the bottom bar.
     */
    private void saveDraft(String draft) {
        if (TextUtils.isEmpty(draft)) {
            DraftManager.removeDraft(news.newsId, "");
            bottomBar.setDraft("");
        } else {
            DraftManager.saveDraft(news.newsId, draft);
            bottomBar.setDraft(draft);
        }
    }

    /**
     * Hook called near the end of initViews, before the empty-view and adapter listeners are set.
     */
    public void onInputReady() {
    }

    /**
     * pageType 1 opens an in-page dialog, while other pages start CommonInputCommentActivity2 with
     * request code 102, which onActivityResult handles. An empty hint falls back to comment_hint,
     * and the activity path adds a colon, so hint "Tom" becomes "Tom:".
     */
    protected void showCommentInput(String hint) {
        if(getActivity() != null){
            if (pageType == 1) {
                CommentInputDialog.show(getActivity(), TextUtils.isEmpty(hint)?ResourceUtil.getString(R.string.comment_hint):""+hint+"", getDraftText(),new CommentInputDialog.CommentListener() {
                    @Override
                    public void onSubmit(String content) {
                        // inputMode 0 posts a new comment; any other value posts a reply.
                        if (inputMode == 0) {
                            onCommentPosted(content);
                        } else {
                            onReplyPosted(content);
                        }
                    }

                    // The rating is ignored; only the text is kept as the draft.
                    @Override
                    public void onDraftSaved(String content, float rating) {
                        saveDraft(content);
                    }

                    @Override
                    public void onLoginRequired(String content) {
                        // The dialog has told the user to sign in; the text stays as the draft.
                        saveDraft(content);
                    }
                });
            } else {
                CommonInputCommentActivity2.startFromPic(getActivity(), news.newsId, "", TextUtils
                        .isEmpty(hint) ? ResourceUtil.getString(R.string.comment_hint) : "" + hint + ":", 102, true);
            }
        }
    }

    /**
     * Hook for a submitted reply; empty here.
     */
    protected void onReplyPosted(String content) {

    }

    /**
     * Hook for a submitted new comment; empty here.
     */
    protected void onCommentPosted(String content) {

    }

    /**
     * The empty view's button text becomes the input hint, and the direct-comment event is
     * reported.
     */
    @Override
    public void onButtonClick(String comment) {
        showCommentInput(comment);
        CommentEventReporter.onEventCommentDirectly(this.news);
    }

    /**
     * Share and copy always come first. The third entry is delete for the author and report for
     * others, and showCommentOptions dispatches on these title resources.
     */
    public static List<CommentMoreMenuView.MenuOption> buildCommentMenuItems(boolean isAuthor) {
        List<CommentMoreMenuView.MenuOption> list = new ArrayList<>();

        CommentMoreMenuView.MenuOption menuOption = new CommentMoreMenuView.MenuOption();
        menuOption.dayIcon = R.drawable.pic_share_day;
        menuOption.nightIcon = R.drawable.night_more_share;
        menuOption.titleRes = R.string.share;
        list.add(menuOption);

        CommentMoreMenuView.MenuOption menuOption2 = new CommentMoreMenuView.MenuOption();
        menuOption2.dayIcon = R.drawable.pic_copy_day;
        menuOption2.nightIcon = R.drawable.night_comment_copy;
        menuOption2.titleRes = R.string.comment_copy;
        list.add(menuOption2);

        CommentMoreMenuView.MenuOption menuOption3 = new CommentMoreMenuView.MenuOption();
        menuOption3.dayIcon = isAuthor ? R.drawable.pic_delete_day : R.drawable.pic_report_day;
        menuOption3.nightIcon = isAuthor ? R.drawable.night_comment_delete : R.drawable.night_moremenu_report_img;
        menuOption3.titleRes = isAuthor ? R.string.delete : R.string.report;
        list.add(menuOption3);

        return list;
    }

    /**
     * Handles only request code 102 with non-null data, and a missing status defaults to 2. Status
     * 1 with non-empty text posts it as a comment or reply depending on inputMode. Any other
     * status keeps non-empty text as the draft, or clears the draft when the text is empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {

            if (requestCode == 102) {
                String comment = data.getStringExtra("key_comment_content");
                int commentStatus = data.getIntExtra("key_comment_status", 2);

                if(commentStatus == 1) {
                    LogUtil.logLong(TAG, "commentContent = " + comment);
                    if (!TextUtils.isEmpty(comment)) {
                        if (inputMode == 0) {
                            onCommentPosted(comment);
                        } else {
                            onReplyPosted(comment);
                        }
                    }
                } else {
                    if(!TextUtils.isEmpty(comment)) {
                        DraftManager.saveDraft(news.newsId, comment);
                        bottomBar.setDraft(DraftManager.getDraft(news.newsId));
                    } else {
                        DraftManager.clearDraft(news.newsId);
                        bottomBar.setDraft("");

                    }
                }
            }

        }
    }



    public void onStateChanged(int state) {
    }

    public void onCommentClicked(NewsComment newsComment, int position) {

    }

    /**
     * Hook called in initViews after the header view is added and before the adapter is set.
     */
    public void onContentReady() {
    }

    /**
     * Hook called in initViews right after the footer is added.
     */
    public void onLoadComplete() {
    }

    /**
     * 底部栏点击监听器
     */
    private DetailBottomBar.BottomBarClickListener bottomBarListener = new DetailBottomBar.BottomBarClickListener() {

        // Back in the bottom bar closes the page with the slide-out animation.
        @Override
        public void onBack() {
            finishActivity();
        }

        @Override
        public void onShare() {
        }

        @Override
        public void onCollect() {

        }

        @Override
        public void onCommentSay() {
        }

        // Only onBack and onMore do anything, and this listener is attached only when
        // updateBottomBar takes the displayMode 0 path.
        @Override
        public void onMore() {
            //show more menu
            showMoreMenu();
        }

        public void onDayNightModeClicked() {
        }
    };

    /**
     * Hook used for retry from the error view and for the refresh menu entry; empty here.
     */
    protected void onRefresh() {
    }


    /**
     * Back closes the page the way the bottom bar's back does.
     */
    public void handleBack() {
        // Uses the same path as onRetry and the bottom bar's back.
        finishActivity();
    }

    /**
     * Shows the page title as the host activity's title; a null title leaves it as it is.
     */
    protected void setTitle(String title) {
        if (title != null && getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    /**
     * Shows the title with the comment count after it, for example "全部评论 12".
     */
    protected void showCommentCount(int count) {
        // Goes through setTitle, so nothing changes without an attached activity.
        setTitle(title + " " + count);
    }

}
