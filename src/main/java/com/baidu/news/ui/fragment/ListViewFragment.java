/*
 * Base fragment for a comment list screen: a list with paging, loading, error and empty overlays,
 * a bottom toolbar, and per-comment actions (like, copy, share, report, delete, reply). Subclasses
 * fill in the empty hooks (setTitle, setListViewHeader, setAdapter, getData, getMoreData,
 * publishComment, publishReply, deleteComment), and initViews calls them in a fixed order while
 * binding the views. The fields mNews, mComment, mType, mCurrentFragment and mCommentType are
 * shared by the click listeners, the network callbacks and the publish paths. They decide request
 * parameters, menu contents and whether submitted text goes out as a comment or a reply. Theme and
 * font changes arrive through EventBus, and login results arrive as broadcasts that publish or
 * keep the pending text.
 */
package com.baidu.news.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.common.Logger;
import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.empty.CommentEmptyView;
import com.baidu.common.ui.loading.CommonErrorView;
import com.baidu.common.ui.loading.CommonLoadingView;
import com.baidu.news.R;
import com.baidu.news.account.AccountManager;
import com.baidu.news.detail.ui.component.CommentMoreView;
import com.baidu.news.detail.ui.component.DetailBottomBar;
import com.baidu.news.detail.ui.component.DetailReportView;
import com.baidu.news.detail.ui.component.FontSettingMenuView;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.comment.CommentManager;
import com.baidu.news.comment.CommentManagerFactory;
import com.baidu.news.comment.cache.CommentCache;
import com.baidu.news.comment.cache.CommentCacheCleaner;
import com.baidu.news.comment.cache.CommentCountManager;
import com.baidu.news.model.Comment;
import com.baidu.news.model.CommentShareData;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsComment;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.events.FontSizeChangedEvent;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.share.ShareHelper;
import com.baidu.news.share.ShareNewsView;
import com.baidu.news.ui.adapter.CommentListAdapter;
import com.baidu.news.ui.common.CommonInputCommentActivity2;
import com.baidu.news.ui.common.input.CommentInputFragment;
import com.baidu.news.ui.widget.AppDialog;
import com.baidu.news.ui.widget.RefreshAnimations;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.CommentEventTracker;
import com.baidu.news.stat.CommentStatManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own scroll listener for paging, its own refresh listener, and the click listener of
 * the empty-state view.
 */
public class ListViewFragment extends MBaseFragment implements OnScrollListener, CommentEmptyView.OnCommentClickListener,
        OnRefreshListener2 {

    /**
     * View-state codes for setViewStatus(int). LOADING, ERROR and EMPTY each attach their overlay
     * as the list's empty view. NORMAL only hides all three overlays.
     */
    public static final int EMPTY_VIEW = 0;
    public static final int ERROR_VIEW = 1;
    public static final int LOADING_VIEW = 2;
    public static final int NORMAL_VIEW = 3;

    /**
     * Request code given to CommonInputCommentActivity2. onActivityResult acts only on results
     * with this code and non-null data.
     */
    public static final int PUBLIST_REQUEST_CODE = 102;
    /**
     * Values of mCurrentFragment. Outside the feed/video type, only FRAGMENT_COMMENT gets
     * bottomBarClickListener and the comment-list toolbar layout in initBottomBarConfig.
     */
    public static final int FRAGMENT_COMMENT = 0;
    public static final int FRAGMENT_REPLY = 1;

    public static final int REQUEST_CODE = 101;

    /**
     * Starts as LOADING_VIEW. initViews applies it after the setViewStatus() hook, so an override
     * of that hook can change it before it is shown.
     */
    protected int mCurrentViewStatus = LOADING_VIEW;
    private CommentEmptyView commentEmptyView;

    protected News mNews;
    protected int mFrom;
    protected View mFootView;
    /**
     * Layout type read from KEY_TYPE. TYPE_PICTURE and TYPE_FEED_AND_VIDEO have the same numbers
     * (0 and 1) as TYPE_COMMENT and TYPE_REPLY, but those belong to mCommentType. Compare each
     * field only with its own constants.
     */
    protected int mType = TYPE_PICTURE;
    /**
     * getReqType falls back to "info" when this is null. addReplyCount, deleteReplyCount,
     * onHeaderReplyClick and the reply branch of the toolbar comment click dereference it, so
     * those paths need it set.
     */
    protected NewsComment mComment;
    public View mHeaderView;
    protected DetailBottomBar mBottomBar;
    protected View.OnClickListener mCloseOnClickListener;
    /**
     * Set when there are no more pages. While true, onScrollStateChanged will not start another
     * load-more.
     */
    protected boolean isOver = false;
    public BaseAdapter mAdapter;
    protected PullToRefreshListView mRefreshListView;
    /**
     * Blocks a second load-more while one runs. Within this class only getMoreData assigns it (to
     * true), so an override must clear it when its load ends, or every later load is blocked.
     */
    protected boolean isLoadding = false;
    public String mTitle;
    /**
     * List comment picked in onReplyClick, kept for the reply that follows.
     */
    protected NewsComment mCurrentClickComment;
    protected int mCurrentFragment = FRAGMENT_COMMENT;
    /**
     * Read when text is actually published (input callback, login broadcast, onActivityResult),
     * not when the input opens. It must still hold the intended value at publish time.
     */
    protected int mCommentType = TYPE_COMMENT;
    /**
     * TYPE_REPLY_SUB_HEADER is set by the header reply paths, which name mComment.
     * TYPE_REPLY_SUB_LIST is set by onReplyClick together with mCurrentClickComment.
     */
    protected int mReplySubType = TYPE_REPLY_SUB_LIST;
    /**
     * Set to true when feed-type input publishes non-empty text.
     */
    private boolean commentPending;
    protected RelativeLayout rlComment;
    protected TextView tvCommentHint;
    protected LinearLayout llCommentHint;
    protected ReaderSettings settingManager;
    protected String mTopicName;
    protected ShareNewsView shareView;
    protected Handler handler = new Handler();

    public static final int TYPE_COMMENT = 0;
    // 对评论“回复”后，需要依赖评论
    public static final int TYPE_REPLY = 1;
    public static final int TYPE_REPLY_SUB_HEADER = 100;
    public static final int TYPE_REPLY_SUB_LIST = 101;
    public static final int TYPE_FEED_AND_VIDEO = 1;
    public static final int TYPE_PICTURE = 0;

    /**
     * Hook called from setChildContent before initViews. A value written to mCurrentFragment here
     * is therefore already visible to initBottomBarConfig.
     */
    protected void setCurrentFragment() {

    }

    /** for list type */
    public static final String KEY_TYPE = "key_type";
    /**
     * Last positions from onScroll, cached because onScrollStateChanged receives no positions of
     * its own.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    /**
     * Text typed before a login prompt. Each of the two login receivers consumes it at most once
     * and then nulls it.
     */
    protected String mCommentForLogin;
    private CommonLoadingView loadingView;

    private CommonErrorView errorView;
    /**
     * Most recent font menu, kept so setViewMode can retheme it. It stays null until
     * showFontSettingMenu first runs, and each call replaces it.
     */
    private FontSettingMenuView fontSettingMenuView;

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt(KEY_TYPE, TYPE_PICTURE);
        }
        // Receivers are registered with the fragment rather than its view, so they match the
        // unregister calls in onDestroy and survive view re-creation. The receiver fields are set
        // by field initializers, so they are non-null here.
        registerReceivers();
    }

    private void registerReceivers() {
        // loginReceiver publishes the pending text when the first action arrives.
        // cancelLoginReceiver stores it as a draft when the second arrives.
        IntentFilter filter = new IntentFilter("action_sync_user_info");
        IntentFilter filter2 = new IntentFilter("action_login_cancel");
        // From API 33 the flag overload exists. RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(loginReceiver, filter);
        }
        getActivity().registerReceiver(cancelLoginReceiver, filter2);
    }

    @Override
    public View setChildContent(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so layout attributes on the layout's root are not resolved
        // against a container.
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.listview_fragment_layout, null);
        // Fetched before initViews because setViewMode, setViewStatus, setFontSize and
        // getBottomMoreItems read it.
        settingManager = ReaderSettingsProvider.getInstance();
        setCurrentFragment();
        // Hook that runs before any view is looked up; only mViewGroup exists at this point.
        initHeaderComment();
        // Unregistered in onDestroy. EventBus throws if the same subscriber registers twice, so a
        // view created again (after onDestroyView) keeps the registration it has.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();// 初使化View
        return mViewGroup;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the subscriber added in setChildContent and both receivers added in onCreate.
        // getActivity() must still return the host for the unregister calls to succeed.
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(loginReceiver);
        getActivity().unregisterReceiver(cancelLoginReceiver);
    }

    public void initHeaderComment() {

    }

    public void init() {
    }

    public void setTitle() {
    }

    public void setAdapter() {
    }

    public void setListViewHeader() {
    }

    /**
     * Binds the views and runs the subclass hooks in order: title, list header, adapter, bottom
     * bar, theme, font, view state, then the first getData. Later steps rely on fields assigned by
     * earlier ones.
     */
    protected void initViews() {

        if (getArguments() != null) {
            // mNews is dereferenced below to read the draft, and again by most actions, so the
            // "news" argument must be present.
            mNews = (News) getArguments().getParcelable("news");
            mFrom = getArguments().getInt("from");
            mTopicName = getArguments().getString("name");
        }

        // Hook that fills mTitle, which is shown on the next line.
        setTitle();

        setTitleText(mTitle);

        mRefreshListView = (PullToRefreshListView) mViewGroup.findViewById(R.id.comment_listview);
        mRefreshListView.setOnRefreshListener(this);
        mRefreshListView.setDisableScrollingWhileRefreshing(true);
        // The pull gestures are switched off. Paging comes from onScrollStateChanged instead, and
        // onPullUpToRefresh only ends a refresh.
        mRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mFootView = View.inflate(mContext, R.layout.new_list_footer, null);
        progressBar = (LottieAnimationView) mFootView.findViewById(R.id.footer_progress_bar);
        footerText = (TextView) mFootView.findViewById(R.id.footer_text);
        // Footer added as not selectable, before the adapter is set. updateFooter re-adds it if
        // the footer count ever drops to zero.
        mRefreshListView.getRefreshableView().addFooterView(mFootView, null, false);
        mRefreshListView.getRefreshableView().setDivider(null);
        mRefreshListView.getRefreshableView().setSelector(R.color.transparent);

        // Hook that may set mHeaderView. The header, like the footer, is added before setAdapter,
        // because older ListView versions reject headers and footers added after the adapter.
        setListViewHeader();
        if (mHeaderView != null) {
            mRefreshListView.getRefreshableView().addHeaderView(mHeaderView);
        }
        // Hook that must assign mAdapter. It is cast to CommentListAdapter without a check when
        // the click listener is attached, so it has to be that type.
        setAdapter();

        if (mAdapter instanceof CommentListAdapter) {
            ((CommentListAdapter)mAdapter).setType(mType);
        }

        mRefreshListView.setAdapter(mAdapter);

        // Set on the inner ListView so this fragment's onScroll and onScrollStateChanged receive
        // the events.
        mRefreshListView.getRefreshableView().setOnScrollListener(this);
        errorView = (CommonErrorView) mViewGroup.findViewById(R.id.empty_view);
        loadingView = (CommonLoadingView) mViewGroup.findViewById(R.id.loading_view);
        commentEmptyView = (CommentEmptyView) mViewGroup.findViewById(R.id.empty);
        mBottomBar = (DetailBottomBar) mViewGroup.findViewById(R.id.tool_bar);
        // The toolbar shows any stored draft for this news id from the start.
        mBottomBar.setDraft(CommentCacheCleaner.getDraft(mNews.newsId));
        rlComment = (RelativeLayout) mViewGroup.findViewById(R.id.rl_comment_new);
        tvCommentHint = (TextView) mViewGroup.findViewById(R.id.tv_comment_hint);
        llCommentHint = (LinearLayout) mViewGroup.findViewById(R.id.ll_comment_hint);

        // Runs after all views are found and after setCurrentFragment, because it reads mType and
        // mCurrentFragment and configures mBottomBar.
        initBottomBarConfig();

        mBottomBar.setUseToPage(5);

        // setViewMode and setFontSize touch errorView, loadingView, commentEmptyView, rlComment
        // and footerText, so they must follow the lookups above.
        setViewMode();

        setFontSize();

        // Hook first, then the current state: the hook may change mCurrentViewStatus before it is
        // applied.
        setViewStatus();
        setViewStatus(mCurrentViewStatus);
        // Retry switches back to the loading overlay, then asks the subclass for data again.
        errorView.setBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setViewStatus(LOADING_VIEW);
                getData();
            }
        });
        // First load. The subclass is expected to move the view state out of LOADING_VIEW when it
        // is done.
        getData();

        if (mCloseOnClickListener != null) {
        }

        commentEmptyView.setCommentClickListener(this);
        ((CommentListAdapter) mAdapter).setOnCommentClickListener(onClickCommentListener);
    }

    /**
     * Hook reached from onCommentItemClick, and only when the network is available.
     */
    public void onItemClick(int position) {
        // do nothing, for override
    }

    /**
     * Opens a report panel over mRoot for one comment and sends the selected reason. Unlike the
     * report path in setMoreView, it neither checks nor records the local reported mark.
     */
    protected void showReportView(final NewsComment comment) {
        final DetailReportView view = new DetailReportView(getContext());

        if (mType != TYPE_FEED_AND_VIDEO) {
            view.setUseToPage(1);
        }
        // The theme is read once, when the panel opens; a later theme switch does not restyle it.
        ThemeMode model = ReaderSettingsProvider.getInstance().getViewMode();
        if (model == ThemeMode.LIGHT) {
            view.setDayMode();
        } else {
            view.setNightMode();
        }

        view.setText(2);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM;
        lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimens_6dp);
        // Added before the activity check below, so the panel stays in mRoot even if the method
        // then returns.
        mRoot.addView(view, lp);
        view.setDetailReportViewCloseListener(new DetailReportView.DetailReportViewCloseListener() {

            @Override
            public void onDetailReportViewCloseClick() {
            }
        });
        if (getActivity() == null)
            return;
        // The host activity is passed as a WeakReference, so the panel does not hold it strongly.
        view.updateBaseData(new WeakReference<Activity>(getActivity()), new CommentMoreView.ReportCallback() {

            @Override
            public void onSelected(int type) {

                CommentManager manager = CommentManagerFactory.getManager();
                // The request parameter comes from mNews with "video" or "info" picked by
                // getReqType.
                String info = mNews.getReqParam(getReqType());
                // The numeric reason is sent as a string, e.g. reason 3 becomes "3".
                manager.reportComment(mNews.newsId, comment.reply_id, "" + type, info, mFrom,
                        new HttpCallback() {
                            @Override
                            public void onResponseSuccess(int httpResultCode,
                                    NewsResponse newsResponse) {
                                if (getActivity() != null) {
                                    // Toasts are posted with runOnUiThread so they run on the main
                                    // thread whatever thread the callback uses; they are skipped
                                    // once the fragment is detached.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppUtils.showMessage(R.string.comment_report_succeed);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onResponseError(int httpResultCode, Throwable error) {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppUtils.showMessage(R.string.comment_report_failed);
                                        }
                                    });
                                }
                            }
                        });

            }
        });
    }

    /**
     * 设置关闭按钮的监听器
     */
    public void setCloseClickListener(View.OnClickListener listener) {
        mCloseOnClickListener = listener;
    }

    public interface AppraiseCallback {
        void onAppraiseSuccess();
    }

    /**
     * Like without a completion callback.
     */
    protected void appraiseRequset(final NewsComment comment) {
        appraiseRequset(comment, null);
    }

    /**
     * 点赞请求
     */
    protected void appraiseRequset(final NewsComment comment, final AppraiseCallback listener) {
        CommentManager manager = CommentManagerFactory.getManager();
        // The stat and tracker events fire before the request, so a like that later fails is still
        // counted.
        CommentStatManager.getInstance().logAction(comment.newsNid, mNews.newsType, mNews, comment.reply_id, "like",
                mTopicName);
        CommentEventTracker.onEventCommentZan(mNews);
        String info = mNews.getReqParam(getReqType());
        manager.appraiseComment(mNews.newsId, comment.reply_id, info, mFrom, new HttpCallback() {
            @Override
            public void onResponseSuccess(int httpResultCode, NewsResponse newsResponse) {
                // The local appraised mark and the callback happen only on success. Errors are
                // dropped without any message.
                CommentCache.getInstance().markAppraised(comment.reply_id);
                if (listener != null) {
                    listener.onAppraiseSuccess();
                }
            }

            @Override
            public void onResponseError(int httpResultCode, Throwable error) {

            }
        });
    }

    /**
     * 初始化底部导航栏的样式
     */
    public void initBottomBarConfig() {
        // Feed/video screens and non-comment fragments get the same reduced toolbar: back,
        // collect, comment and more hidden; star and share shown.
        if (mType == TYPE_FEED_AND_VIDEO) {
            mBottomBar.hideBack();
            mBottomBar.hideCollect();
            mBottomBar.hideComment();
            mBottomBar.hideMore();
            mBottomBar.showStar();
            mBottomBar.showShare();
        } else {
            if (mCurrentFragment == FRAGMENT_COMMENT) {
                // Only this branch attaches bottomBarClickListener, so its back, comment and more
                // handlers run only on comment-list fragments of the non-feed type.
                mBottomBar.setBottomBarClickListener(bottomBarClickListener);
                mBottomBar.setUpLayoutForCommentList();
            } else {
                mBottomBar.hideBack();
                mBottomBar.hideCollect();
                mBottomBar.hideComment();
                mBottomBar.hideMore();
                mBottomBar.showStar();
                mBottomBar.showShare();
            }
        }
    }

    public void setViewStatus() {
    }

    /**
     * Shows exactly one overlay for the given state and gives it to the list as its empty view.
     * The toolbar is made visible in every state, and an unknown status changes nothing else.
     */
    protected void setViewStatus(int status) {
        mBottomBar.setVisibility(View.VISIBLE);
        if (status == LOADING_VIEW) {
            if (loadingView != null) {
                loadingView
                        .setCommentLoadingView(settingManager.getViewMode() == ThemeMode.LIGHT ? R.drawable.day_icon_comment_loading_view
                                : R.drawable.night_icon_comment_loading_view);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startLoading();
            }
            errorView.setVisibility(View.GONE);
            commentEmptyView.setVisibility(View.GONE);
            // Handing the overlay to the list as its empty view ties its visibility to whether the
            // adapter has rows.
            mRefreshListView.setEmptyView(loadingView);
        } else if (status == ERROR_VIEW) {
            if (errorView != null) {
                errorView
                        .setCommentErrorView(settingManager.getViewMode() == ThemeMode.LIGHT ? R.drawable.day_icon_comment_loading_view
                                : R.drawable.night_icon_comment_loading_view);
                errorView.setVisibility(View.VISIBLE);
            }
            loadingView.setVisibility(View.GONE);
            loadingView.stopLoading();
            commentEmptyView.setVisibility(View.GONE);
            mRefreshListView.setEmptyView(errorView);
        } else if (status == EMPTY_VIEW) {
            loadingView.setVisibility(View.GONE);
            loadingView.stopLoading();
            errorView.setVisibility(View.GONE);
            commentEmptyView.setVisibility(View.VISIBLE);
            commentEmptyView.setType(1);
            commentEmptyView.setViewMode(settingManager.getViewMode());
            mRefreshListView.setEmptyView(commentEmptyView);
        } else if (status == NORMAL_VIEW) {
            loadingView.setVisibility(View.GONE);
            loadingView.stopLoading();
            errorView.setVisibility(View.GONE);
            commentEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 更多中出现的选项，[分享]，[复制]，[举报]，<br />
     * 点击更多后，先判断是否是作者，如果是则出现删除对话框，否则 弹出举报选项列表
     */
    protected void setMoreView(final NewsComment comment) {
        // Defaults the origin to MORE_VIEW_FROM_LIST, which is passed on unchanged through
        // showDeleteDialog to deleteComment.
        setMoreView(comment, MORE_VIEW_FROM_LIST);
    }

    /**
     * 设置点击更多后出现的选项，设置删除后影响 header 的显示影响 list 的显示
     */
    protected void setMoreView(final NewsComment comment, final int from) {
        // No root container means no menu at all, and nothing is logged.
        if (mRoot == null)
            return;

        final CommentMoreView moreView = new CommentMoreView(mContext);
        if (mType == TYPE_FEED_AND_VIDEO) {
            // Feed/video uses CommentMoreView's own option list; other types use
            // getModelListForComment. Both are keyed on is_author, matching the author check in
            // onReport.
            moreView.setOptionModelList(CommentMoreView.getModelListForComment(comment.is_author));
        } else {
            moreView.setUseTo(1);
            moreView.setOptionModelList(getModelListForComment(comment.is_author));
        }
        // Added to the root before being themed and shown, so it draws above the list.
        mRoot.addView(moreView);
        moreView.setViewMode();
        moreView.updateBaseData(getActivity());
        moreView.show();
        moreView.setOptionCallback(new CommentMoreView.OptionCallback() {

            @Override
            public void onShare() {
                doShareClick(comment);
            }

            @Override
            public void onCopy() {
                // The menu is hidden before copying; the share option below leaves it open.
                moreView.hide();
                saveToClipBoard(comment.reply_id, comment.text);
            }

            @Override
            public void onReport() {
                if (comment != null) {

                    // The third option is delete for the author's own comment and report
                    // otherwise, so one callback serves both.
                    if (comment.is_author) {
                        // 自己的评论弹出删除对话框
                        moreView.hide();
                        showDeleteDialog(comment, from);
                    } else {
                        moreView.showReportView(getActivity(),
                                new CommentMoreView.ReportCallback() {

                                    @Override
                                    public void onSelected(int type) {

                                        // A local mark keyed by news id and reply id stops a
                                        // second report of the same comment; a repeat only shows a
                                        // toast.
                                        if (CommentCacheCleaner.isReported(mNews.newsId, comment.reply_id)) {
                                            AppUtils.showMessage(R.string.comment_reported);
                                        } else {
                                            CommentManager manager = CommentManagerFactory.getManager();
                                            String info = mNews.getReqParam(getReqType());
                                            manager.reportComment(mNews.newsId, comment.reply_id, "" + type,
                                                    info, mFrom, new HttpCallback() {
                                                        @Override
                                                        public void onResponseSuccess(
                                                                int httpResultCode,
                                                                NewsResponse newsResponse) {
                                                            // The reported mark is stored on success even when
                                                            // the fragment is detached. The toast and the
                                                            // "report" stat happen only while an activity is
                                                            // attached.
                                                            CommentCacheCleaner.markReported(mNews.newsId,
                                                                    comment.reply_id);

                                                            if (getActivity() != null) {

                                                                getActivity().runOnUiThread(
                                                                        new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                AppUtils
                                                                                        .showMessage(R.string.comment_report_succeed);
                                                                            }
                                                                        });
                                                                CommentStatManager
                                                                        .getInstance()
                                                                        .logAction(mNews.newsId,
                                                                                mNews.newsType,
                                                                                mNews,
                                                                                comment.reply_id,
                                                                                "report",
                                                                                mTopicName);
                                                            }

                                                        }

                                                        @Override
                                                        public void onResponseError(
                                                                int httpResultCode, Throwable error) {
                                                            if (getActivity() != null) {
                                                                getActivity().runOnUiThread(
                                                                        new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                AppUtils
                                                                                        .showMessage(R.string.comment_report_failed);
                                                                            }
                                                                        });
                                                            }
                                                        }
                                                    });
                                        }
                                    }
                                });
                        // Tracked when the reason list opens, before any reason is chosen or sent.
                        CommentEventTracker.onEventCommentReport(mNews);
                    }
                }
            }
        });
    }

    protected void showDeleteDialog(final NewsComment comment, final int from) {
        Logger.debug("ListViewFragment", "from = " + from);
        // A null comment or a detached fragment shows no dialog and sends nothing.
        if (comment == null || getActivity() == null) {
            return;
        }
        AppDialog.Params params = new AppDialog.Params();
        params.buttonMode = 2;
        // The delete request is bound to the listener stored in cancelListener, so that dialog
        // button deletes the comment.
        params.cancelListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteCommentRequest(comment, from);
            }
        };
        // The dialog text is fixed; the layout varies only with mType below.
        params.content = mContext.getString(R.string.dialog_content_delete_comment);

        if (mType == TYPE_FEED_AND_VIDEO) {
            params.style = 2;
        } else {
            params.style = 1;
        }
        new AppDialog.Builder(getActivity()).create(params).show();
    }

    /**
     * 发送删除评论请求, <br />
     * from0=评论右侧，更多按钮 <br />
     * from1=header更多按钮
     */
    protected void deleteCommentRequest(final NewsComment comment, final int from) {
        // Sends the delete and, on success, updates the shared count and then calls the
        // deleteComment hook with the same comment and origin.
        CommentManager manager = CommentManagerFactory.getManager();
        String info = mNews.getReqParam(getReqType());
        manager.deleteComment(mNews.newsId, comment.reply_id, info, mFrom, new HttpCallback() {
            @Override
            public void onResponseSuccess(int httpResultCode, NewsResponse newsResponse) {
                // The count update runs in the callback itself, before the attachment check, so it
                // happens even when the UI hook below is skipped.
                CommentCountManager.getInstance().onCommentDeleted(mNews.newsId, comment.reply_id);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list or header change is left to the deleteComment hook and runs
                            // on the main thread.
                            deleteComment(comment, from);
                        }
                    });
                }
            }

            @Override
            public void onResponseError(int httpResultCode, Throwable error) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showMessage(R.string.my_live_delete_fail);
                        }
                    });
                }
            }
        });
    }

    public void deleteComment(NewsComment comment, int from) {
    }

    public void setHeaderViewMode() {

    }

    public void setHeaderFontSize() {

    }

    /**
     * Toolbar "more" menu with theme, font size and refresh options.
     */
    protected void setBottomMoreView() {
        if (mRoot == null)
            return;
        final CommentMoreView moreView = new CommentMoreView(mContext);
        moreView.setUseTo(1);
        moreView.setOptionModelList(getBottomMoreItems());
        mRoot.addView(moreView);
        moreView.setViewMode();
        moreView.updateBaseData(getActivity());
        moreView.show();
        // The three options arrive through the share/copy/report slots in the order of
        // getBottomMoreItems: onShare toggles the theme, onCopy opens the font menu, and onReport
        // refreshes.
        moreView.setOptionCallback(new CommentMoreView.OptionCallback() {
            @Override
            public void onShare() {
                // Any mode other than LIGHT switches to LIGHT, so the toggle always leaves one of
                // the two modes.
                if (settingManager.getViewMode() == ThemeMode.LIGHT) {
                    settingManager.setThemeMode(ThemeMode.NIGHT);
                } else {
                    settingManager.setThemeMode(ThemeMode.LIGHT);
                }
                // The toast reads the mode after the toggle: going from LIGHT to NIGHT shows the
                // night-mode message.
                AppUtils
                        .showMessage(settingManager.getViewMode() == ThemeMode.LIGHT ? R.string.home_person_change_light_model_toast
                                : R.string.home_person_change_night_model_toast);
                setViewMode();
                EventBus.getDefault().post(new ThemeEvent(settingManager.getViewMode()));
            }

            @Override
            public void onCopy() {
                // Only the menu rows are hidden. The menu itself stays in place until the font
                // menu's close listener hides it.
                moreView.hideMoreRootView();
                showFontSettingMenu(new FontSettingMenuView.FontSettingCloseListener() {
                    @Override
                    public void onFontSettingCloseClick() {
                        moreView.hide();
                    }
                });
            }

            @Override
            public void onReport() {
                moreView.hide();
                // Hides the menu, then calls the refresh hook.
                bottomBarRefresh();
            }
        });
    }

    /**
     * Builds the three toolbar menu entries in the order the callbacks above expect.
     */
    private List<CommentMoreView.OptionModel> getBottomMoreItems() {
        List<CommentMoreView.OptionModel> list = new ArrayList<CommentMoreView.OptionModel>();
        CommentMoreView.OptionModel model1 = new CommentMoreView.OptionModel();
        model1.dayIconRes = R.drawable.more_menu_pic_mode_day_selector;
        model1.nightIconRes = R.drawable.more_menu_pic_mode_night_selector;
        // The label names the mode to switch to: in LIGHT it reads night_mode.
        model1.titleRes = settingManager.getViewMode() == ThemeMode.LIGHT ? R.string.night_mode
                : R.string.light_mode;
        list.add(model1);
        CommentMoreView.OptionModel model2 = new CommentMoreView.OptionModel();
        model2.dayIconRes = R.drawable.more_menu_pic_font_day_selector;
        model2.nightIconRes = R.drawable.more_menu_pic_font_night_selector;
        model2.titleRes = R.string.news_detail_more_menu_bigger;
        list.add(model2);
        CommentMoreView.OptionModel model3 = new CommentMoreView.OptionModel();
        model3.dayIconRes = R.drawable.more_menu_pic_refresh_day_selector;
        model3.nightIconRes = R.drawable.more_menu_pic_refresh_night_selector;
        model3.titleRes = R.string.refresh;
        list.add(model3);
        return list;
    }

    protected void bottomBarRefresh() {
    }

    /**
     * Creates a new font menu each call and keeps it in fontSettingMenuView for later theme
     * updates. Nothing is shown when there is no root container.
     */
    private void showFontSettingMenu(FontSettingMenuView.FontSettingCloseListener fontSettingCloseClickListener) {

        if (mRoot == null)
            return;

        fontSettingMenuView = new FontSettingMenuView(mContext);
        fontSettingMenuView.setUseToPage(1);
        fontSettingMenuView.setFontSettingCloseListener(fontSettingCloseClickListener);
        if (ThemeMode.LIGHT == ReaderSettingsProvider.getInstance().getViewMode()) {
            fontSettingMenuView.setDayMode();
        } else {
            fontSettingMenuView.setNightMode();
        }
        fontSettingMenuView.show();
        mRoot.addView(fontSettingMenuView);
    }

    protected void saveToClipBoard(String replyId, String text) {
        ClipboardManager clip = (ClipboardManager) mContext
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clip != null) {
            clip.setText(text);
            // The toast appears only when the clipboard service exists. The tracker and stat
            // events are logged either way.
            AppUtils.showMessage((Object) getString(R.string.copy_tip));
        }

        CommentEventTracker.onEventCommentCopy(mNews);
        CommentStatManager.getInstance().logAction(mNews.newsId, mNews.newsType, mNews, replyId, "copy", mTopicName);
    }

    public void doShareClick(final NewsComment newsComment) {
        // Fake comments are refused with a toast; nothing is opened or logged.
        if (newsComment.isFake) {
            AppUtils.showMessage(R.string.comment_fake_failed);
            return;
        }
        final Comment comment = newsComment2Comment(newsComment);
        if (mNews != null) {
            // The news id is copied in separately because newsComment2Comment does not set it.
            comment.newsId = mNews.newsId;
        }
        CommentShareData shareData = new CommentShareData(comment);
        shareData.shareType = 5;
        if (comment != null && this.getActivity() != null) {
            // The share view is created once and reused. Later calls only update its data, page
            // flag and view mode.
            if (shareView == null) {
                addShareView(getActivity());
            }
            shareView.setShareData(shareData, 0);
            if (mType == TYPE_FEED_AND_VIDEO) {
                shareView.useToPage = 0;
            } else {
                shareView.useToPage = 1;
            }
            shareView.setupShareMenuViewMode(ReaderSettingsProvider.getInstance().getViewMode());
            shareView.show();
            CommentEventTracker.onEventShareCommentClicked(mNews);
            if (mNews != null) {
                CommentStatManager.getInstance().logAction(mNews.newsId, mNews.newsType, mNews, comment.commentId,
                        "share", mTopicName);
            }
        }
    }

    /**
     * Copies the display fields of a list comment into a share model and uses a fixed title
     * resource. A null input gives null.
     */
    public static Comment newsComment2Comment(NewsComment newsComment) {
        Comment comment = null;
        if (newsComment != null) {
            comment = new Comment();
            comment.text = newsComment.text;
            comment.userName = newsComment.user_name;
            comment.userPic = newsComment.user_pic;
            comment.title = ResourceUtil.getString(R.string.comment_detail);
            comment.shareUrl = newsComment.share_url;
        }
        return comment;
    }

    /**
     * Adds a full-size share view to mRoot and sets up its channels. Because shareView is reused,
     * the channel list stays the one chosen for the theme active at first creation.
     */
    protected void addShareView(Activity activity) {
        ThemeMode mode = ReaderSettingsProvider.getInstance().getViewMode();
        shareView = new ShareNewsView(activity, 1);
        FrameLayout.LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        flp.gravity = Gravity.BOTTOM;
        shareView.setLayoutParams(flp);
        mRoot.addView(shareView, flp);
        shareView.setupShareLayout(ShareHelper.getShareChannels(mode), 4);
    }

    public void getData() {

    }

    /** 底部加载更多相关 */
    private LottieAnimationView progressBar;
    private TextView footerText;

    /**
     * Settles the footer after a page load: the spinner is hidden and the text shows either "no
     * more" or "load more".
     */
    public void updateFooter(boolean isOver) {
        if (mRefreshListView.getRefreshableView().getFooterViewsCount() == 0) {
            mRefreshListView.getRefreshableView().addFooterView(mFootView, null, false);
        }
        progressBar.setVisibility(View.GONE);
        footerText.setVisibility(View.VISIBLE);
        // getString needs an attached fragment, so after detach the footer keeps its old text.
        if (isAdded()) {
            if (isOver) {
                footerText.setText(this.getString(R.string.pull_up_no_more));
            } else {
                footerText.setText(this.getString(R.string.pull_up_load_more));
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Ends a refresh at once; the pull modes are disabled and paging runs from the scroll
        // listener.
        mRefreshListView.onRefreshComplete();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d("ListScroll", "" + scrollState);
        // Load-more needs the list idle with its last item visible, e.g. first 10 plus 5 visible
        // equals a total of 15.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && (firstVisibleItem + visibleItemCount) == totalItemCount) {
            View lastItemView = mRefreshListView.getRefreshableView().getChildAt(
                    mRefreshListView.getRefreshableView().getChildCount() - 1);
            // The last child's bottom must also match the list height exactly, so a partly hidden
            // last row does not trigger a load.
            if (lastItemView != null && lastItemView.getBottom() == mRefreshListView.getHeight()) {
                // isOver and isLoadding block duplicate or pointless requests; the spinner and
                // "loading" text appear before getMoreData.
                if (!isOver && !isLoadding) {
                    Log.d("ListScroll", "getMoreData()");
                    progressBar.setVisibility(View.VISIBLE);
                    RefreshAnimations.startRefreshAnimation(progressBar);
                    footerText.setVisibility(View.VISIBLE);
                    footerText.setText(this.getString(R.string.pull_up_loading));
                    getMoreData();
                }
            }
        }
    }

    /**
     * Only caches the positions; the load decision waits for the idle state in
     * onScrollStateChanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    public void getMoreData() {
        // The base version just marks a load as running. An override should call it or set the
        // flag, and clear it when the load ends.
        isLoadding = true;
    }

    public void onBackPressed() {
        close();
    }

    /**
     * Finishes the host and sets the exit animation; without an activity it does nothing.
     */
    protected void close() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
            // Called right after finish() so this transition replaces the default exit animation.
            activity.overridePendingTransition(R.anim.stay, R.anim.out_to_right);
        }
    }

    /**
     * Reapplies the current theme to every owned view. It only sets colors and modes, so repeated
     * calls are harmless.
     */
    public void setViewMode() {
        RefreshAnimations.setRefreshAnimation(settingManager.getViewMode(), progressBar);
        if (mType == TYPE_FEED_AND_VIDEO) {
            mBottomBar.setUseToPage(0);
        } else {
            mBottomBar.setUseToPage(5);
        }
        // Only the two layout types have a case. Any other mType value only updates the spinner
        // animation and the toolbar page.
        switch (mType) {
            case TYPE_PICTURE:
                // In picture mode the day theme still uses dark backgrounds (see setImageDayMode);
                // only the overlays and the font menu switch to their LIGHT style.
                if (settingManager.getViewMode() == ThemeMode.LIGHT) {
                    setImageDayMode();
                    setHeaderViewMode();
                    commentEmptyView.setViewMode(ThemeMode.LIGHT);
                    errorView.setViewMode(ThemeMode.LIGHT, true);
                    if (fontSettingMenuView != null) {
                        fontSettingMenuView.setDayMode();
                    }
                } else {
                    setImageNightMode();
                    setHeaderViewMode();
                    errorView.setViewMode(ThemeMode.NIGHT, true);
                    commentEmptyView.setViewMode(ThemeMode.NIGHT);
                    if (fontSettingMenuView != null) {
                        fontSettingMenuView.setNightMode();
                    }
                }
                mBottomBar.setViewMode();
                // Redraws the rows so the adapter can pick up the new theme.
                mAdapter.notifyDataSetChanged();
                break;
            case TYPE_FEED_AND_VIDEO:
                if (settingManager.getViewMode() == ThemeMode.LIGHT) {
                    setFeedDayMode();
                    setHeaderViewMode();
                    // Feed/video also recolors the outer container: white by day, a dark color by
                    // night.
                    mRootContainer.setBackgroundColor(Color.WHITE);
                } else {
                    setFeedNightMode();
                    setHeaderViewMode();
                    mRootContainer.setBackgroundColor(getResources().getColor(R.color.color_181818));
                }
                break;
        }
    }

    /**
     * Light colors for the feed layout, including the comment input hint.
     */
    public void setFeedDayMode() {
        mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
        mFootView.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
        mBottomBar.setViewMode();
        rlComment.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
        llCommentHint.setBackgroundColor(mContext.getResources().getColor(R.color.color_f8f9fb));
        tvCommentHint.setTextColor(mContext.getResources().getColor(R.color.color_999999));
    }

    /**
     * Picture mode keeps a black page and a night-style toolbar even in the day theme. errorView
     * and loadingView get their LIGHT style.
     */
    public void setImageDayMode() {
        mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.color_black));
        mBottomBar.setNightMode();
        mRefreshListView.setBackgroundColor(getResources().getColor(R.color.color_000000));
        mFootView.setBackgroundColor(mContext.getResources().getColor(R.color.color_000000));
        errorView.setViewMode(ThemeMode.LIGHT, true);
        loadingView.setViewMode(ThemeMode.LIGHT, true);
        if (footerText != null) {
            footerText.setTextColor(getResources().getColor(R.color.color_666666));
        }
    }

    /**
     * Dark colors for picture mode, including the comment input hint row.
     */
    public void setImageNightMode() {
        mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.color_181818));
        mRefreshListView.setBackgroundColor(getResources().getColor(R.color.color_181818));
        mBottomBar.setNightMode();
        mFootView.setBackgroundColor(mContext.getResources().getColor(R.color.color_181818));
        errorView.setViewMode(ThemeMode.NIGHT, true);
        loadingView.setViewMode(ThemeMode.NIGHT, true);
        if (footerText != null) {
            footerText.setTextColor(getResources().getColor(R.color.color_444444));
        }
        rlComment.setBackgroundColor(mContext.getResources().getColor(R.color.color_181818));
        llCommentHint.setBackgroundColor(mContext.getResources().getColor(R.color.color_151515));
        tvCommentHint.setTextColor(mContext.getResources().getColor(R.color.color_444444));
    }

    /**
     * Feed night mode reuses the picture night colors unchanged.
     */
    public void setFeedNightMode() {
        setImageNightMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontSizeChange(FontSizeChangedEvent event) {
        // refresh fragment
        mAdapter.notifyDataSetChanged();
        setFontSize();
    }

    /**
     * Applies the settings text size, in pixels, to the footer, then lets the header hook follow.
     */
    public void setFontSize() {
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                settingManager.getTextSize());
        setHeaderFontSize();
    }

    /**
     * This fragment posts ThemeEvent itself after the bottom-menu toggle, which already
     * called setViewMode. One toggle can therefore apply the theme twice, so setViewMode must
     * tolerate repeated calls.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        setViewMode();
    }

    /**
     * 加载评论草稿
     * 
     * @return 文字草稿
     */
    private String loadDraft() {
        // The stored draft for this news id, read with "" as the second argument.
        String draft = CommentCacheCleaner.readDraft(mNews.newsId, "");
        return draft;
    }

    /**
     * 保存评论草稿
     * 
     * @param content 文字内容
     */
    private void saveDraft(String content) {
        // Empty text clears the stored draft and the toolbar text. Other text is stored and shown,
        // so the toolbar always matches storage.
        if (TextUtils.isEmpty(content)) {
            CommentCacheCleaner.clearDraft(mNews.newsId, "");
            mBottomBar.setDraft("");
        } else {
            CommentCacheCleaner.saveDraft(mNews.newsId, content);
            mBottomBar.setDraft(content);
        }
    }

    /**
     * Values of the from argument passed through showDeleteDialog to deleteComment. onDeleteClick
     * passes 0, the list value.
     */
    public static final int MORE_VIEW_FROM_LIST = 0;
    public static final int MORE_VIEW_FROM_HEADER = 1;

    /**
     * Opens comment input. Feed/video uses an in-page input fragment with callbacks; other types
     * start CommonInputCommentActivity2, and onActivityResult handles its result.
     */
    protected void onComment(final String userName) {
        if (getActivity() != null) {
            if (mType == TYPE_FEED_AND_VIDEO) {
                // With no user name the default hint is shown; otherwise a reply prefix with the
                // name, e.g. name "Li" gives "回复 Li:".
                CommentInputFragment.show(getActivity(), TextUtils.isEmpty(userName) ?
                        ResourceUtil.getString(R.string.comment_hint)
                        : "回复 " + userName + ":", loadDraft(), new CommentInputFragment.CommentListener() {
                            @Override
                            public void onPublish(String commentContent) {
                                // Empty text is ignored. Otherwise mCommentType, as it is now,
                                // picks comment or reply.
                                if (!TextUtils.isEmpty(commentContent)) {
                                    commentPending = true;
                                    if (mCommentType == TYPE_COMMENT) {
                                        publishComment(commentContent);
                                    } else {
                                        publishReply(commentContent);
                                    }
                                }
                            }

                            @Override
                            public void onDraftSaved(String content, float rating) {
                                saveDraft(content);
                            }

                            @Override
                            public void onLoginRequired(String content) {
                                // The text is held for after login; one of the two receivers then
                                // publishes it or stores it as a draft.
                                mCommentForLogin = content;
                                AccountManager.getInstance().login(getActivity());
                            }
                        });
            } else {
                // Only the hint is passed, not the text; the activity returns the text and a
                // status in its result.
                CommonInputCommentActivity2.showComment(
                        getActivity(),
                        mNews.newsId,
                        "",// 不需要将评论内容传过去
                        TextUtils.isEmpty(userName) ? ResourceUtil.getString(R.string.comment_hint) : "回复 "
                                + userName + ":"
                                , PUBLIST_REQUEST_CODE, true);
            }
        }
    }

    /**
     * Hooks that send the text. The base versions do nothing.
     */
    protected void publishComment(String content) {
        // should override
    }

    protected void publishReply(String content) {
        // should override
    }

    /**
     * Publishes text that was waiting for login as a comment or a reply, depending on
     * mCommentType, then clears it so a later broadcast does not publish it again.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(mCommentForLogin)) {
                if (mCommentType == TYPE_COMMENT) {
                    publishComment(mCommentForLogin);
                } else {
                    publishReply(mCommentForLogin);
                }
                mCommentForLogin = null;
            }
        }
    };
    /**
     * When login is cancelled, the waiting text is kept as the draft and cleared, so it is not
     * published later.
     */
    private BroadcastReceiver cancelLoginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.isEmpty(mCommentForLogin)) {
                saveDraft(mCommentForLogin);
                mCommentForLogin = null;
            }
        }
    };

    @Override
    public void onCommentRightNow(String userName) {
        onComment(userName);
        CommentEventTracker.onEventCommentDirectly(mNews);
    }

    /**
     * Routes CommentListAdapter clicks to this fragment's actions.
     */
    protected CommentListAdapter.OnCommentClickListener onClickCommentListener = new CommentListAdapter.OnCommentClickListener() {
        @Override
        public void onMoreClick(NewsComment comment) {
            setMoreView(comment);
        }

        @Override
        public void onReplyClick(NewsComment comment) {
            CommentEventTracker.onEventReCommentClicked(mNews);
            // Fake comments cannot be replied to; the reply state stays unchanged.
            if (comment.isFake) {
                AppUtils.showMessage(R.string.comment_fake_failed);
            } else {
                Logger.debug("ListViewFragment", "onClickReply");
                // The reply target and type are set before the input opens, because publishing
                // reads them later.
                mCommentType = TYPE_REPLY;
                mReplySubType = TYPE_REPLY_SUB_LIST;
                mCurrentClickComment = comment;
                onComment(comment.user_name);
            }
        }

        @Override
        public void onAppraiseClick(NewsComment comment) {
            super.onAppraiseClick(comment);
            appraiseRequset(comment);
        }

        @Override
        public void onHeaderReplyClick() {
            super.onHeaderReplyClick();
            // Uses the header comment, so mComment must be set before a header reply can be
            // clicked.
            if (mComment.isFake) {
                AppUtils.showMessage(R.string.comment_fake_failed);
            } else {
                mCommentType = TYPE_REPLY;
                mReplySubType = TYPE_REPLY_SUB_HEADER;
                onComment(mComment.user_name);
                CommentEventTracker.onEventCommentDirectly(mNews);
            }

        }

        @Override
        public void onReloadClick() {
            super.onReloadClick();
            getData();
        }

        @Override
        public void onCopyClick(NewsComment comment) {
            super.onCopyClick(comment);
            saveToClipBoard(comment.reply_id, comment.text);
        }

        @Override
        public void onDeleteClick(NewsComment comment) {
            super.onDeleteClick(comment);
            showDeleteDialog(comment, 0);
        }

        @Override
        public void onReportClick(NewsComment comment) {
            super.onReportClick(comment);
            showReportView(comment);
            CommentEventTracker.onEventCommentReport(mNews);
        }

        @Override
        public void onCommentItemClick(int position) {
            // Without a network only a toast appears, and neither super nor the onItemClick hook
            // is called.
            if (!AppUtils.isNetworkAvailableApp()) {
                AppUtils.showMessage(R.string.offlineFailed);
            } else {
                super.onCommentItemClick(position);
                onItemClick(position);
            }
        }
    };

    /**
     * Toolbar handlers. initBottomBarConfig attaches them only in the comment-list fragment of the
     * non-feed type.
     */
    private DetailBottomBar.BottomBarClickListener bottomBarClickListener = new DetailBottomBar.BottomBarClickListener() {
        @Override
        protected void onBackClick() {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }

        @Override
        protected void onCommentClick() {
            // On the comment list the toolbar writes a top-level comment; on a reply list it
            // replies to the header comment.
            if (mCurrentFragment == FRAGMENT_COMMENT) {// 评论列表的回复
                mCommentType = TYPE_COMMENT;
            } else { // 回复列表的回复
                mCommentType = TYPE_REPLY;
                mReplySubType = TYPE_REPLY_SUB_HEADER;
                // The type fields are set before this check, so they stay changed even when the
                // reply is refused.
                if (mComment.isFake) {
                    AppUtils.showMessage(R.string.comment_fake_failed);
                    return;
                }
            }
            // An empty name gives the default hint.
            onComment("");// 这里不需要name，input fragment 使用默认的展示
            CommentEventTracker.onEventToolBarClick(mNews);

        }

        @Override
        protected void onMoreClick() {
            setBottomMoreView();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and results without data, such as a cancelled activity that
        // returned none.
        if (data != null && requestCode == PUBLIST_REQUEST_CODE) {
            String commentContent = data.getStringExtra("key_comment_content");
            // A missing status reads as 2, which takes the draft branch; only status 1 publishes.
            int status = data.getIntExtra("key_comment_status", 2);
            if (status == 1) {
                Logger.debug("ListViewFragment", "commentContent = " + commentContent);
                if (!TextUtils.isEmpty(commentContent)) {
                    if (mCommentType == TYPE_COMMENT) {
                        // As in the other publish paths, mCommentType decides comment or reply.
                        publishComment(commentContent);
                    } else {
                        publishReply(commentContent);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(commentContent)) {
                    CommentCacheCleaner.saveDraft(mNews.newsId, commentContent);
                    // After storing, the toolbar shows the draft as read back from storage.
                    mBottomBar.setDraft(CommentCacheCleaner.getDraft(mNews.newsId));
                } else {
                    CommentCacheCleaner.removeDraft(mNews.newsId);
                    mBottomBar.setDraft("");
                }
            }
        }
    }

    /**
     * Lowers the header comment's reply count, held as a string, e.g. "3" becomes "2". Unparsable
     * text or null counts as 0, so the result is "-1".
     */
    protected void deleteReplyCount() {
        String count = mComment.reply_count;
        int number = 0;
        try {
            number = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        number--;
        mComment.reply_count = number + "";
        Logger.debug("ListViewFragment", "deleteReplyCount mComment.reply_count = " + mComment.reply_count);
    }

    /**
     * Raises the header reply count, e.g. "3" becomes "4". Unparsable text or null counts as 0, so
     * the result is "1".
     */
    protected void addReplyCount() {
        String count = mComment.reply_count;
        int number = 0;
        try {
            number = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        number++;
        mComment.reply_count = number + "";
        Logger.debug("ListViewFragment", "addReplyCount mComment.reply_count = " + mComment.reply_count);
    }

    /**
     * Request type for the action calls: "video" only when mComment exists and is marked as from
     * video, otherwise "info".
     */
    protected String getReqType() {
        if (mComment == null) {
            return "info";
        }
        return mComment.isFromVideo ? "video" : "info";
    }

    /**
     * Share, copy, and then delete for the author or report for others. The position of the third
     * entry matches the onReport slot in setMoreView.
     */
    public static List<CommentMoreView.OptionModel> getModelListForComment(boolean isAuth) {
        List<CommentMoreView.OptionModel> list = new ArrayList<CommentMoreView.OptionModel>();
        CommentMoreView.OptionModel model1 = new CommentMoreView.OptionModel();
        model1.dayIconRes = R.drawable.pic_share_day;
        model1.nightIconRes = R.drawable.night_more_share;
        model1.titleRes = R.string.share;
        list.add(model1);
        CommentMoreView.OptionModel model2 = new CommentMoreView.OptionModel();
        model2.dayIconRes = R.drawable.pic_copy_day;
        model2.nightIconRes = R.drawable.night_comment_copy;
        model2.titleRes = R.string.comment_copy;
        list.add(model2);
        CommentMoreView.OptionModel model3 = new CommentMoreView.OptionModel();
        model3.dayIconRes = isAuth ? R.drawable.pic_delete_day : R.drawable.pic_report_day;
        model3.nightIconRes = isAuth ? R.drawable.night_comment_delete : R.drawable.night_moremenu_report_img;
        model3.titleRes = isAuth ? R.string.delete : R.string.report;
        list.add(model3);
        return list;
    }
}
