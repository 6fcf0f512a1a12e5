/*
 * Shows the user's comment messages in two tabs inside a ViewPagerIndicatorView: replies to the
 * user first, then the user's own replies. Long-pressing a comment opens a fresh option menu, and
 * its listener calls back into the public copy, share, report and reply methods here, which use
 * commentBar as the container for their panels. The back key first closes an open share panel,
 * then an open option menu, and only then leaves the screen. Theme events re-theme the top bar and
 * tabs, and only the first tab allows sliding back.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.base.ui.component.ViewPagerIndicatorView;
import com.baidu.news.detail.ui.component.CommentMoreMenuView;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.home.SlidingBackActivity;
import com.baidu.news.infocomment.CommentCallback;
import com.baidu.news.model.Comment;
import com.baidu.news.model.CommentShareData;
import com.baidu.news.model.NewsComment2;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.share.ShareMenuView;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterCommentActivity extends SlidingBackActivity implements
        ViewPagerIndicatorView.OnPageSelectedListener {

    ViewPagerIndicatorView indicatorView;
    /**
     * Replaced by a new menu on every long press; onKeyDown checks it to close an open menu.
     */
    CommentMoreMenuView optionView;
    /**
     * Created on each share; onKeyDown hides it when it is showing.
     */
    private ShareMenuView shareView;
    /**
     * Container in which the option menu and the share panel are attached.
     */
    private FrameLayout commentBar;
    private CommonTopBar topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_menu_viewpager_activity);
        commentBar = (FrameLayout) findViewById(R.id.comment_bar);
        topBar = (CommonTopBar) findViewById(R.id.top_bar_new);

        indicatorView = (ViewPagerIndicatorView) findViewById(R.id.viewpager_indicator_view);
        List<ViewPagerIndicatorView.TabInfo> items = new ArrayList<ViewPagerIndicatorView.TabInfo>();
        // Tab 0 uses the "comment_feed" key and tab 1 uses "comment_list"; onPageSelected relies
        // on this order.
        items.add(new ViewPagerIndicatorView.TabInfo(getString(R.string.comment_reply_me),
                UserCommentReplyFragment.class, "comment_feed"));
        items.add(new ViewPagerIndicatorView.TabInfo(getString(R.string.comment_my_reply),
                UserCommentFragment.class, "comment_list"));
        // The listener is set before setTabs so that selection callbacks made while the tabs are
        // built are not lost.
        indicatorView.setOnPageSelectedListener(this);
        indicatorView.setTabs(getSupportFragmentManager(), items);
        // closeListener is a field initializer, so it already exists when onCreate runs.
        indicatorView.setCloseOnClickListener(closeListener);
        indicatorView.resetView();
        topBar.setTitle("我的消息");
        topBar.setOnTopBarClickListener(new UserCenterTopBarListener(this));
        // Applies the current theme once the views are in place.
        getContentView();
        StatsManager.getInstance().logPersonalCenterClick("comment_feed");
        afterCreate();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent action) {
        // getContentView already re-themes the indicator and top bar.
        getContentView();
        if (null != indicatorView) {
            indicatorView.applyTheme();
        }
    }

    @Override
    public void getContentView() {
        super.getContentView();
        ThemeMode mode = ReaderSettingsProvider.getInstance().getViewMode();
        indicatorView.applyTheme();
        if (null != topBar) {
            topBar.setupViewMode(mode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        afterDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }

    public void selectPage(int position) {
        indicatorView.refreshTabFragments(position);
    }

    private void afterCreate() {
    }

    private void afterDestroy() {
    }

    public void onCommentLongClick(NewsComment2 comment,
                                   int position, boolean isMyComment, UserCommentAdapter.ReplyCallback callback) {
        showCommentOptions(comment, position, isMyComment, callback);
    }

    /**
     * Builds a new menu each time, with options that depend on whether the comment is the user's
     * own. The listener receives the comment, position, ownership and reply callback for the
     * chosen action.
     */
    public void showCommentOptions(final NewsComment2 comment,
                                   final int position, final boolean isMyComment, final UserCommentAdapter.ReplyCallback callback) {
        optionView = new CommentMoreMenuView(this);
        optionView.show(this, commentBar, isMyComment);
        optionView.setOptionModelList(CommentMoreMenuView
                .createMenuOptions(isMyComment));
        optionView
                .setOptionCallback(new CommentActionListener2(this, comment,
                        position, isMyComment, callback));
    }

    public void showOptionsPopup(NewsComment2 comment, CommentMoreMenuView getOptionView) {
        CommentMoreMenuView view = getOptionView;

        // Opens the report view on the given menu, with a listener bound to this comment.
        view.showReportView(this, new ReportCommentListener(this, comment));
    }

    public void onOptionSelected(UserCommentAdapter.ReplyCallback callback, NewsComment2 comment, CommentMoreMenuView getOptionView) {
        // The menu is dismissed first; with a null callback nothing else happens.
        getOptionView.dismiss();
        if (callback != null) {
            callback.onReply(comment);
        }
    }

    /**
     * A null comment is ignored; the copied text is the one getTextOf returns for the position.
     */
    public void copyComment(NewsComment2 comment, int position) {
        if (comment == null) {
            return;
        }
        copyToClipboard(comment.getTextOf(position));
    }

    private void copyToClipboard(String commentText) {
        // The toast shows only when the clipboard service is available, but the copy statistic is
        // logged in every case.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            cmb.setText(commentText);
            AppUtils.showMessage(Integer.valueOf(R.string.im_copy_finished));
        }
        // 复制公共统计
        StatHelper2.onEvent(NewsApplication.getContext(),
                "COPY_COMMENT_CLICK", "复制评论", "其他");
    }

    public void shareComment(NewsComment2 myComment, int position) {
        if (myComment == null) {
            return;
        }
        // Pinned comments cannot be shared, so the user gets a failure message instead.
        if (myComment.pinned) {
            AppUtils.showMessage(Integer.valueOf(R.string.comment_fake_failed));
            return;
        }
        String commentText = myComment.getTextOf(position);
        // The share data combines the comment id, its text at the position, a detail label and the
        // share URL; the news title is added only when the comment has news attached.
        Comment comment = CommentShareData.createComment(myComment.commentId,
                commentText, getString(R.string.comment_detail),
                myComment.shareUrl);
        if (myComment.news != null) {
            comment.title = myComment.news.title;
        }
        CommentShareData data = new CommentShareData(comment);
        data.shareType = 5;
        shareView = new ShareMenuView(this);
        shareView.attachToContainer(commentBar);
        shareView.setShareData(data, 10);
        shareView.show();
        // 分享评论-公共统计
        StatHelper2.onEvent(NewsApplication.getContext(),
                "SHARE_COMMENT_CLICK", "分享评论", "其他");
    }

    public void updateCommentItem(NewsComment2 newComment, int position,
                                  CommentCallback c) {
        // Passes the updated comment and callback on to the tabs through the indicator view.
        indicatorView.dispatchPageData(newComment, position, c);
    }

    /**
     * For the back key, an open share panel is closed first, then an open option menu. Returning
     * false without calling the parent means the key is not tracked, so the key-up does not reach
     * onBackPressed and the screen stays open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (shareView != null && shareView.isShown()) {
                shareView.hide();
                return false;
            }
            if (optionView != null && optionView.isShown()) {
                optionView.dismiss();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void refreshComment(NewsComment2 oldComment) {
        // Opens the reply input for the given comment through the indicator view.
        indicatorView.showReplyInput(oldComment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go on to the tab fragments, since they start the activities.
        indicatorView.dispatchActivityResult(requestCode, resultCode, data);
    }

    private View.OnClickListener closeListener = new UserCenterBackListener(this);

    @Override
    public void onPageSelected(int position) {
        // Only the first tab can be swiped back from, so that horizontal swipes on the second tab
        // are not taken for a back gesture.
        if (position == 0) {
            setSlideable(true);
            // 公共统计
            StatHelper2.onEvent(getApplicationContext(), "COMMENT_MYC_PV",
                    "我的评论-我回复的");
        } else {
            setSlideable(false);
            // 公共统计
            StatHelper2.onEvent(getApplicationContext(), "COMMENT_REPLY_PV",
                    "我的评论-回复我的");
        }
    }

}
