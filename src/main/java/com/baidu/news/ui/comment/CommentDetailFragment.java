/*
 * Shows one comment as a header above a paged list of its replies, and wires header and input
 * controls for liking, replying and deleting. createAdapter reads the comment from the
 * "news_comment" argument. onLoadComplete inflates and fills the header, and the three palette
 * methods recolor it for the page type and theme. Pages of replies are fetched through the comment
 * service starting at replyOffset, and updateFooter switches the list between real replies and a
 * single NumberHolder placeholder. closePage and getDraftText return the comment, trimmed to its
 * first two replies, as the activity result under "news_comment".
 */
package com.baidu.news.ui.comment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.CollectionUtils;
import com.baidu.common.LogUtil;
import com.baidu.common.TimeFormatter;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.view.LineSpaceExtraCompatTextView;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.comment.CommentService;
import com.baidu.news.comment.CommentServiceProvider;
import com.baidu.news.comment2.CommentVoteManager;
import com.baidu.news.comment2.DraftManager;
import com.baidu.news.home.SwipeBackActivity;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.model.NewsComment;
import com.baidu.news.model.NumberHolder;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.adapter.CommentAdapter;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.ViewPaddingUtils;
import com.baidu.common.ui.swipeback.SwipeBackLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 显示评论回复的评论
 */
public class CommentDetailFragment extends CommentListFragment {
    /**
     * List given to the CommentAdapter built in onContentReady; it starts empty and is filled by
     * later loads.
     */
    private List comments = new ArrayList();
    /**
     * 作者
     */
    private SimpleDraweeView avatarView;
    private TextView nameView;
    /**
     * 被赞次数
     */
    TextView appraiseCountView;
    /**
     * 底部三个点（为了控制颜色）
     */
    private TextView dotView;
    /**
     * 赞标志图
     */
    ImageView appraiseImageView;
    /**
     * 三点
     */
    private ImageView moreView;
    private TextView timeView;
    private TextView replyView;
    LineSpaceExtraCompatTextView contentView;
    private View titleDividerView;
    private TextView titleView;
    private LinearLayout handContainer;
    /**
     * Start offset of the next reply page requested by markLoadingMore; onRetry puts it back to 0.
     */
    int replyOffset;

    private View titleDetailDividerView;
    private LinearLayout headerContainer;

    /**
     * One reusable placeholder item. Its value is overwritten with the footer state on every
     * updateFooter call, and it is shown as the only list item when there are no replies.
     */
    private NumberHolder placeholderComment = new NumberHolder();

    /**
     * Static bridge that lets other classes run the private updateFooter with a load state.
     */
    static void access$3900(CommentDetailFragment fragment, int state) {
        fragment.updateFooter(state);
    }

    /**
     * Static bridge that lets other classes run the private loadReplyPage with an offset and a
     * page size.
     */
    static void access$6700(CommentDetailFragment fragment, int offset, int count) {
        fragment.loadReplyPage(offset, count);
    }

    @Override
    public void onContentReady() {
        // Replaces any adapter set by the parent with a CommentAdapter over this fragment's own
        // comments list, switched to author mode.
        adapter = new CommentAdapter(appContext, comments, -1);
        ((CommentAdapter) adapter).setAuthorMode(true);
    }

    @Override
    public void createAdapter() {
        super.createAdapter();
        if (getArguments() != null) {
            currentComment = (NewsComment) getArguments().getSerializable("news_comment");
            // Arguments that lack a "news_comment" comment leave the page with nothing to show, so
            // the activity is finished. With no arguments at all, currentComment is left as it
            // was.
            if (null == currentComment) {
                finishActivity();
                return;
            }
        }
    }

    @Override
    public void onLoadComplete() {
        super.onLoadComplete();
        // A new header is inflated on each call and every header field is rebound. The palette
        // methods dereference these fields, so they need this method to have run first.
        headerView = View.inflate(appContext, R.layout.comment_detail_header, null);
        headerContainer = (LinearLayout) headerView.findViewById(R.id.header_container);
        avatarView = (SimpleDraweeView) headerView.findViewById(R.id.comment_avatar);
        nameView = (TextView) headerView.findViewById(R.id.comment_name);
        appraiseCountView = (TextView) headerView.findViewById(R.id.comment_appraise_count);
        moreView = (ImageView) headerView.findViewById(R.id.comment_more);
        timeView = (TextView) headerView.findViewById(R.id.comment_time);
        replyView = (TextView) headerView.findViewById(R.id.comment_reply);
        contentView = (LineSpaceExtraCompatTextView) headerView.findViewById(R.id.comment_content);
        titleDividerView = headerView.findViewById(R.id.comment_title_divider);
        titleView = (TextView) headerView.findViewById(R.id.comment_title);
        handContainer = (LinearLayout) headerView.findViewById(R.id.id_ll_hand_container);
        appraiseImageView = (ImageView) headerView.findViewById(R.id.appraise_img);

        dotView = (TextView) headerView.findViewById(R.id.comment_dot);

        // The header shows the whole comment with no line limit, so the look-all link is hidden
        // since no text is cut off.
        contentView.setMaxLines(Integer.MAX_VALUE);
        TextView lookAllView = (TextView) headerView.findViewById(R.id.comment_look_all);
        titleDetailDividerView = headerView.findViewById(R.id.comment_title_detail_divider);

        lookAllView.setVisibility(View.GONE);
        if ((getActivity() != null) && (getActivity() instanceof SwipeBackActivity)) {
            SwipeBackLayout swipeBackLayout = ((SwipeBackActivity) getActivity()).getSwipeBackLayout();
            LogUtil.logLong("CommentDetailFragment", "swipeBackLayout=" + swipeBackLayout);
            if (swipeBackLayout != null) {
                swipeBackLayout.setScrollChild(commentListView.getRefreshableView());
            }
        }

        if (null != currentComment) {
            // A null or empty avatar URL becomes "" before it goes to the image loader, together
            // with the comment_photo drawable.
            if (TextUtils.isEmpty(currentComment.user_pic)) {
                currentComment.user_pic = "";
            }
            // 设置头像
            FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImageWithStyle(
                currentComment.user_pic,
                avatarView,
                NewsApplication.getContext().getResources()
                    .getDrawable(R.drawable.comment_photo), 0x22000000, true, 1.0F);
            AppUtils.setImageAlpha(avatarView, 178);

            if (!TextUtils.isEmpty(currentComment.user_name)) {
                nameView.setText(currentComment.user_name);
            }

            // The like count shows only when it is non-empty and not "0". For example "12" shows
            // 12, while "0" or null leaves the text blank.
            if (!TextUtils.isEmpty(currentComment.support_count) && !currentComment.support_count.equals("0")) {
                appraiseCountView.setText(currentComment.support_count);
            } else {
                appraiseCountView.setText("");
            }

            // The icon selection follows the stored voted flag, so a comment liked earlier opens
            // with its icon already selected.
            appraiseImageView.setSelected(currentComment.voted);

            if (!TextUtils.isEmpty(currentComment.text)) {
                contentView.setText(currentComment.text);
            }
            timeView.setText(TimeFormatter.formatRecentTime(currentComment.ts));
            if (currentComment.is_author) {
                replyView.setText("删除");
            } else {
                replyView.setText("回复");
            }
            ViewPaddingUtils.expandTouchArea(appraiseImageView, 8, 8, 12, 8);
            // Listeners are attached only when a comment exists. Without one, the header keeps its
            // layout defaults and does not respond to taps.
            handContainer.setOnClickListener(new LikeClickListener(this));
            moreView.setOnClickListener(new MoreClickListener(this));
            replyView.setOnClickListener(new ReplyClickListener(this));
            contentView.setOnLongClickListener(new ContentLongClickListener(this));
        }
    }

    @Override
    public void onThemeChanged() {
        // pageType 0 uses the registerReceivers light palette and pageType 1 the applyDayTheme
        // palette. Both use buildMoreMenuItems at night, and any other page type keeps its current
        // colors.
        switch (pageType) {
            case 0:
                if (themeSettings.getViewMode() == ThemeMode.LIGHT) {
                    registerReceivers();
                }
                else {
                    buildMoreMenuItems();
                }
                break;
            case 1:
                if (themeSettings.getViewMode() == ThemeMode.LIGHT) {
                    LogUtil.logLong("CommentDetailFragment", "setHeaderDayModeForFeed");
                    applyDayTheme();
                }
                else {
                    LogUtil.logLong("CommentDetailFragment", "setHeaderNightModeForFeed");
                    buildMoreMenuItems();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFontChanged() {
        super.onFontChanged();
    }

    /**
     * Light palette for pageType 1. The like colors depend on currentComment.voted, so the comment
     * must be set first. Unlike the other two palettes, this one leaves the header background
     * untouched.
     */
    public void applyDayTheme() {
        dotView.setTextColor(appContext.getResources().getColor(R.color.color_999999));
        nameView.setTextColor(appContext.getResources().getColor(R.color.color_313138));

        if (currentComment.voted) {
            appraiseCountView.setTextColor(getResources().getColor(R.color.color_ffff4220));
            appraiseImageView.setImageResource(R.drawable.day_appraised_icon);
        }
        else {
            ColorStateList appraiseStateList = appContext.getResources()
                .getColorStateList(R.color.video_detail_hand_selector);
            appraiseCountView.setTextColor(appraiseStateList);
            appraiseImageView.setImageResource(R.drawable.appraise_anim_day_selector);
        }
        moreView.setImageResource(R.drawable.day_comment_more_normal);
        contentView.setTextColor(appContext.getResources().getColor(R.color.comment_detail_day_c1));
        timeView.setTextColor(appContext.getResources().getColor(R.color.color_999999));

        appContext.getResources().getColorStateList(R.color.comment_feed_reply_selector);
        replyView.setTextColor(appContext.getResources().getColor(R.color.color_999999));
        titleDividerView.setBackgroundColor(contentView.getResources().getColor(R.color.comment_detail_day_c7));
        titleView.setTextColor(appContext.getResources().getColor(R.color.comment_detail_day_c1));
        titleDetailDividerView.setBackgroundColor(contentView.getResources().getColor(R.color.white));
    }

    /**
     * Light palette for pageType 0. It has the same structure as applyDayTheme but uses the
     * comment_pic colors and paints the header background with color_000000.
     */
    public void registerReceivers() {
        dotView.setTextColor(appContext.getResources().getColor(R.color.comment_pic_c2));
        nameView.setTextColor(appContext.getResources().getColor(R.color.color_313138));

        if (currentComment.voted) {
            appraiseCountView.setTextColor(getResources().getColor(R.color.color_ffff4220));
            appraiseImageView.setImageResource(R.drawable.day_appraised_icon);
        }
        else {
            ColorStateList appraiseStateList = appContext.getResources()
                .getColorStateList(R.color.comment_hand_selector_pic);
            appraiseCountView.setTextColor(appraiseStateList);
            appraiseImageView.setImageResource(R.drawable.appraise_anim_day_selector);
        }
        moreView.setImageResource(R.drawable.day_comment_more_normal);
        contentView.setTextColor(appContext.getResources().getColor(R.color.comment_pic_c1));
        timeView.setTextColor(appContext.getResources().getColor(R.color.comment_pic_c2));

        appContext.getResources().getColorStateList(R.color.comment_pic_reply_selector);
        replyView.setTextColor(appContext.getResources().getColor(R.color.comment_pic_c2));
        titleDividerView.setBackgroundColor(contentView.getResources().getColor(R.color.color_0c0c0c));
        titleView.setTextColor(appContext.getResources().getColor(R.color.color_babac0));
        headerView.setBackgroundColor(getResources().getColor(R.color.color_000000));
        titleDetailDividerView.setBackgroundColor(contentView.getResources().getColor(R.color.color_white));
    }

    /**
     * Night palette for both page types. The reply text gets a color state list, so its color can
     * follow the view's state, while the other texts get fixed colors.
     */
    public void buildMoreMenuItems() {
        dotView.setTextColor(appContext.getResources().getColor(R.color.comment_pic_c2_night));
        headerView.setBackgroundColor(getResources().getColor(R.color.color_181818));
        nameView.setTextColor(appContext.getResources().getColor(R.color.comment_pic_c6_night));
        if (currentComment.voted) {
            appraiseCountView.setTextColor(getResources().getColor(R.color.comment_pic_c4_night));
            appraiseImageView.setImageResource(R.drawable.night_appraised_icon);
        }
        else {
            ColorStateList appraiseStateList = appContext.getResources()
                .getColorStateList(R.color.video_detail_hand_selector_night);
            appraiseCountView.setTextColor(appraiseStateList);
            appraiseImageView.setImageResource(R.drawable.appraise_anim_night_selector);
        }
        moreView.setImageResource(R.drawable.comment_more_night_selector2);
        contentView.setTextColor(appContext.getResources().getColor(R.color.comment_pic_c1_night));
        timeView.setTextColor(appContext.getResources().getColor(R.color.comment_pic_c2_night));

        ColorStateList replyPicNightColor = appContext.getResources().getColorStateList(
            R.color.comment_pic_reply_night_selector);
        replyView.setTextColor(replyPicNightColor);
        titleDividerView.setBackgroundColor(contentView.getResources().getColor(R.color.color_131313));
        titleView.setTextColor(appContext.getResources().getColor(R.color.color_494949));
        titleDetailDividerView.setBackgroundColor(contentView.getResources().getColor(R.color.color_181818));
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The hand is set to checked only for an already voted comment and is never cleared here.
        // The bar listener is wired only for pageType 1 or displayMode 1, and initListeners sets
        // displayMode to 1.
        if (pageType == 1 || displayMode == 1) {
            if (currentComment.voted) {
                LogUtil.logLong("CommentDetailFragment", "BottomBar.imgHand.setSelected(true)");
                bottomBar.setHandChecked(true);
            }
            bottomBar.setBottomBarClickListener(new BottomBarListener(this));
        }
        // The list footer starts out detached; updateFooter attaches it again only for state 3.
        commentListView.getRefreshableView().removeFooterView(footerView);

        updateBottomBar();

        inputBar.setVisibility(View.VISIBLE);
        hintText.setText(getResources().getString(R.string.comment_reply_comment));
        inputBar.setOnClickListener(new SendClickListener(this));
    }

    /**
     * 赞评论
     */
    final void likeComment() {

        // A comment can be liked only once. If it is already voted, a toast is shown and nothing
        // is sent.
        if (currentComment.voted) {
            AppUtils.showMessage(Integer.valueOf(R.string.pic_detail_like_toast_title));
            return;
        }

        // The vote is recorded locally by reply_id and sent through the inherited
        // likeComment(NewsComment) before the header is updated.
        CommentVoteManager.getInstance().setStarred(currentComment.reply_id);
        likeComment(currentComment);

        bottomBar.setHandChecked(false);
        appraiseImageView.setSelected(true);
        // Setting voted makes later palette changes pick the voted colors and makes a second tap
        // stop at the early return.
        currentComment.voted = true;
        if (ReaderSettingsProvider.getInstance().getViewMode() == ThemeMode.LIGHT) {
            appraiseCountView.setTextColor(getResources().getColor(R.color.color_ffff4220));
        }else {
            appraiseCountView.setTextColor(getResources().getColor(R.color.comment_pic_c4_night));
        }

        // The count goes up only when it is a plain digit string, so "12" becomes "13". An empty
        // or non-numeric value, such as "1.2k", resets to "1".
        if (!TextUtils.isEmpty(currentComment.support_count)
            && TextUtils.isDigitsOnly(currentComment.support_count)) {
            currentComment.support_count = Integer.parseInt(currentComment.support_count) + 1 + "";
        }
        else {
            currentComment.support_count = "1";
        }
        appraiseCountView.setText(currentComment.support_count);

    }

    @Override
    public void loadData() {
        super.loadData();
        title = "评论详情";
    }

    @Override
    public void markLoadingMore() {
        super.markLoadingMore();
        // Each load-more requests 10 replies starting at replyOffset.
        loadReplyPage(replyOffset, 10);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // reset offset
        if (adapter != null && (adapter instanceof CommentAdapter)) {
            ((CommentAdapter) adapter).getItems().clear();
        }
        adapter.notifyDataSetChanged();
        // The offset returns to 0 so the next fetch starts again from the first reply, matching
        // the just-cleared item list.
        replyOffset = 0;
        // onInputReady attaches a new pre-draw listener to the header.
        onInputReady();
    }

    @Override
    public void onCommentsLoaded() {
        super.onCommentsLoaded();
        bottomBar.setVisibility(View.GONE);
        // After comments load, the bottom bar is hidden and loadState is set to 3. updateFooter
        // treats 3 as the state that removes the placeholder and attaches the list footer.
        loadState = 3;
    }

    @Override
    public void onInputReady() {
        super.onInputReady();
        // Every call adds another PreDrawListener to the header's view tree observer.
        headerView.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this));
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // displayMode is set to 1 after the parent's listeners are wired; initViews reads this
        // value to decide whether to wire the bottom bar.
        displayMode = 1;
    }

    /**
     * Fetches count replies to currentComment starting at offset. The news extra is keyed "video"
     * or "info" according to isFromVideo and is sent as szt, and ReplyLoadCallback receives the
     * result.
     */
    private void loadReplyPage(int offset, int count) {
        CommentService service = CommentServiceProvider.getInstance();
        boolean isFromVideo = currentComment.isFromVideo;
        LogUtil.logLong("CommentDetailFragment", "isFromVideo = " + isFromVideo);
        String cateid = (isFromVideo == true) ? "video" : "info";
        String szt = news.getExtra(cateid);
        service.fetchCommentDetail(news.newsId, currentComment.reply_id, offset, count, 0, szt,
            new ReplyLoadCallback(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1 carries draft text, which is restored into the bottom bar
        // for this news item.
        if (requestCode == 1) {
            DraftManager.restoreDraft(data, news.newsId, bottomBar);
        }
    }

    @Override
    public void onCommentClicked(NewsComment comment, int dialogItem) {
        LogUtil.logLong("CommentDetailFragment", "comment.isFromVideo = "
            + currentComment.isFromVideo);
        if (dialogItem == 1) {
            currentComment.isDelete = true;
            closePage();
        }
        else {
            removeReply(comment);

            // Re-applies the current loadState after the reply list has changed.
            setLoadState(loadState);

            // 列表清空后显示占位项
            if (adapter instanceof CommentAdapter) {
                ((CommentAdapter) adapter).getItems().remove(comment);
                adapter.notifyDataSetChanged();
                // Removing the last reply calls updateFooter(0), which puts in the placeholder and
                // detaches the list footer.
                if (((CommentAdapter) adapter).getItems().size() == 0) {
                    updateFooter(0);
                }
            }

            getDraftText();
        }
    }

    /**
     * Removes only the first reply whose reply_id matches. The break right after remove stops the
     * for-each iterator from going on over a changed list. A null comment, a null currentComment
     * or an empty reply_list makes this a no-op.
     */
    private void removeReply(NewsComment comment) {
        if (comment == null || currentComment == null || CollectionUtils.isEmpty(currentComment.reply_list)) {
            return;
        }

        for (NewsComment tmp : currentComment.reply_list) {
            if (comment.reply_id.equals(tmp.reply_id)) {
                currentComment.reply_list.remove(tmp);
                break;
            }
        }
    }

    /**
     * State 3 is the only loaded state: it clears a lone NumberHolder and makes sure the list
     * footer is attached. Any other state on an empty list puts in the placeholder and detaches
     * the footer. For example, state 0 on an empty list gives one placeholder with value 0 and no
     * footer.
     */
    private void updateFooter(int state) {
        if (adapter == null) {
            return;
        }
        if (adapter instanceof CommentAdapter) {
            List footerComment = new ArrayList();
            // The shared placeholder's value is updated even when it is not inserted, so a
            // placeholder already on screen shows the new state after the refresh.
            placeholderComment.value = state;
            if (state != 3
                && ((CommentAdapter) adapter).getItems().size() == 0) {
                footerComment.add(placeholderComment);
                ((CommentAdapter) adapter).setItems(footerComment);
            }
            else if (state == 3) {
                if (((CommentAdapter) adapter).getItems().size() == 1
                    && ((CommentAdapter) adapter).getItems().get(0) instanceof NumberHolder) {
                    ((CommentAdapter) adapter).getItems().clear();
                }
            }

            if (state == 3) {
                // The footer-count check keeps footerView from being added twice.
                if (commentListView.getRefreshableView().getFooterViewsCount() == 0) {
                    commentListView.getRefreshableView().addFooterView(footerView, null, false);
                }
            }
            else {
                if (commentListView.getRefreshableView().getFooterViewsCount() != 0) {
                    commentListView.getRefreshableView().removeFooterView(footerView);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onReplyPosted(String text) {
        String szt = news.getExtra(getSourceType());
        NewsComment replyTo = (inputRequestCode == 101) ? replyComment : currentComment;
        CommentService service = CommentServiceProvider.getInstance();
        service.replyToReply(news.newsId, replyTo.reply_id, text, szt, from,
            new CommentPostCallback(this, text, replyTo));
    }

    /**
     * Copies at most the first two adapter items into currentComment.reply_list, so five replies
     * keep the first two and one reply keeps one. It then returns the comment as the
     * "news_comment" result and finishes the activity.
     */
    public void closePage() {
        Intent returnComment = new Intent();
        if (adapter != null && (adapter instanceof CommentAdapter)) {
            ArrayList i = ((CommentAdapter) adapter).getItems();
            if (!CollectionUtils.isEmpty(i)) {
                // A NumberHolder in first place means there are no real replies, so reply_list is
                // left as it was.
                if (!(i.get(0) instanceof NumberHolder)) {
                    ArrayList reply_list = new ArrayList();
                    ArrayList newlist = new ArrayList();
                    for (int index = 0; index < i.size(); index++) {
                        reply_list.add((NewsComment) i.get(index));
                    }
                    if (reply_list.size() >= 2) {
                        for (int j = 0; j < 2; j++)
                            newlist.add(reply_list.get(j));
                        currentComment.reply_list = newlist;
                    }
                    else {
                        currentComment.reply_list = reply_list;
                    }
                }
            }
        }
        returnComment.putExtra("news_comment", currentComment);
        if (getActivity() != null) {
            // The result is set before finishActivity, so it is in place when that call finishes
            // the activity.
            getActivity().setResult(Activity.RESULT_OK, returnComment);
            finishActivity();
            // pageType 1 leaves with the out_to_bottom animation, and the old screen is held in
            // place.
            if (pageType == 1) {
                getActivity().overridePendingTransition(R.anim.hold, R.anim.out_to_bottom);
            }
        }
    }

    /**
     * Trims the replies the same way as closePage but only sets the activity result without
     * finishing. The caller therefore receives the updated comment when the page is later closed.
     */
    public void getDraftText() {
        Intent returnComment = new Intent();
        if (adapter != null && (adapter instanceof CommentAdapter)) {
            ArrayList i = ((CommentAdapter) adapter).getItems();
            if (!CollectionUtils.isEmpty(i)) {
                if (!(i.get(0) instanceof NumberHolder)) {
                    ArrayList reply_list = new ArrayList();
                    ArrayList newlist = new ArrayList();
                    for (int index = 0; index < i.size(); index++) {
                        reply_list.add((NewsComment) i.get(index));
                    }
                    if (reply_list.size() >= 2) {
                        for (int j = 0; j < 2; j++)
                            newlist.add(reply_list.get(j));
                        currentComment.reply_list = newlist;
                    }
                    else {
                        currentComment.reply_list = reply_list;
                    }
                }
            }
        }
        returnComment.putExtra("news_comment", currentComment);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, returnComment);
        }
    }
}
