/*
 * Shows one comment on a news item with its replies below it, as a fragment on top of a shared
 * list-fragment base. The comment arrives as the "news_comment" argument in initHeaderComment and
 * fills the header built in setListViewHeader. Replies load in pages of ten through loadComments,
 * which adds locally stored fake replies and advances offset. setFooterState swaps between a lone
 * PlaceholderComment row and the real list with a footer view. Likes, new replies and deletions
 * update the header comment (mComment), and updateData and onBackPressed return it to the calling
 * activity as the result under "news_comment", keeping at most two replies.
 */
package com.baidu.news.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.common.CollectionUtils;
import com.baidu.common.Logger;
import com.baidu.common.TimeFormatter;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.swipeback.SwipeBackLayout;
import com.baidu.common.ui.view.LineSpaceExtraCompatTextView;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.comment.CommentManager;
import com.baidu.news.comment.CommentManagerFactory;
import com.baidu.news.comment.local.CommentCache;
import com.baidu.news.comment.local.CommentCacheCleaner;
import com.baidu.news.comment.local.CommentCountManager;
import com.baidu.news.detail.ui.component.DetailBottomBar;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.home.BasePullBackActivity;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.model.CommentListVo;
import com.baidu.news.model.NewsComment;
import com.baidu.news.model.PlaceholderComment;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stat.CommentStatManager;
import com.baidu.news.ui.adapter.CommentListAdapter;
import com.baidu.news.ui.widget.CommentPopupMenu;
import com.baidu.news.util.AppraiseAnimUtil;
import com.baidu.news.util.CommentEventTracker;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.ViewPaddingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论详情
 */
public class CommentDetailFragment extends ListViewFragment {

    /**
     * Starting data list given to the adapter in setAdapter; the list is later read and changed
     * through the adapter's getList(), not through this field.
     */
    private List comments = new ArrayList();

    /**
     * One placeholder row reused for all non-data footer states; setFooterState writes its state
     * and makes it the adapter's only item when the list is empty.
     */
    private PlaceholderComment placeholder = new PlaceholderComment();

    /**
     * Avatar of the comment's author, loaded with Fresco and shown partly transparent in
     * setListViewHeader.
     */
    private SimpleDraweeView avatar;

    private TextView userName;

    /**
     * Like count next to the hand icon; left blank when the count is empty or "0", and raised by
     * one when the user likes the comment.
     */
    private TextView appraiseCount;

    private LinearLayout headerContainer;

    private ImageView moreButton;

    private TextView timeText;

    /**
     * Serves as reply or delete: it shows one of two fixed labels and calls showDeleteDialog or
     * starts a reply, based on mComment.is_author.
     */
    private TextView replyButton;

    private LineSpaceExtraCompatTextView contentText;

    private View titleDivider;

    private TextView titleText;

    /**
     * Tap target for liking from the header; its listener does the same count and cache updates as
     * registerReceivers but also runs the like animation.
     */
    private LinearLayout handContainer;

    private ImageView appraiseIcon;

    private TextView dotText;

    private View titleDetailDivider;

    // 分页的位置
    private int offset;
    
    
    @Override
    public void setAdapter() {
        // The adapter starts on the comments field; detail mode is set right after it is built,
        // before the list is shown.
        mAdapter = new CommentListAdapter(mContext, comments, -1);
        ((CommentListAdapter)mAdapter).setDetailMode(true);
    }

    @Override
    public void initHeaderComment() {
        // Runs the base setup first, then replaces mComment with the serialized comment from the
        // arguments.
        super.initHeaderComment();
        if (getArguments() != null) {
            mComment = (NewsComment)getArguments().getSerializable("news_comment");
            // Without a comment the header and every request would have nothing to work on, so the
            // screen closes. If there are no arguments at all, mComment keeps whatever the base
            // class set.
            if (mComment == null) {
                close();
            }
        }
    }

    @Override
    public void setListViewHeader() {
        super.setListViewHeader();
        // The header is inflated and its views are bound here, so every method that styles or
        // fills the header needs this method to have run first.
        mHeaderView = View.inflate(mContext, R.layout.comment_detail_header, null);
        headerContainer = (LinearLayout)mHeaderView.findViewById(R.id.header_container);
        avatar = (SimpleDraweeView)mHeaderView.findViewById(R.id.comment_avatar);
        userName = (TextView)mHeaderView.findViewById(R.id.comment_name);
        appraiseCount = (TextView)mHeaderView.findViewById(R.id.comment_appraise_count);
        moreButton = (ImageView)mHeaderView.findViewById(R.id.comment_more);
        timeText = (TextView)mHeaderView.findViewById(R.id.comment_time);
        replyButton = (TextView)mHeaderView.findViewById(R.id.comment_reply);
        contentText = (LineSpaceExtraCompatTextView)mHeaderView.findViewById(R.id.comment_content);
        titleDivider = mHeaderView.findViewById(R.id.comment_title_divider);
        titleText = (TextView)mHeaderView.findViewById(R.id.comment_title);

        handContainer = (LinearLayout)mHeaderView.findViewById(R.id.id_ll_hand_container);
        appraiseIcon = (ImageView)mHeaderView.findViewById(R.id.appraise_img);
        dotText = (TextView)mHeaderView.findViewById(R.id.comment_dot);
        // Lifts the line limit so the full comment text shows, and the "look all" link is hidden
        // below because nothing is cut off.
        contentText.setMaxLines(Integer.MAX_VALUE);
        TextView lookAllView = (TextView)mHeaderView.findViewById(R.id.comment_look_all);
        
        titleDetailDivider = mHeaderView.findViewById(R.id.comment_title_detail_divider);
        lookAllView.setVisibility(View.GONE);
        // In a swipe-back activity the list is set as the scroll child, so scrolling the list and
        // swiping to close don't both respond to the same gesture.
        if (getActivity() != null && getActivity() instanceof BasePullBackActivity) // 显示滑动关闭手势和处理冲突
        {
            SwipeBackLayout swipeBackLayout = ((BasePullBackActivity)getActivity()).getSwipeBackLayout();
            Logger.debug("CommentDetailFragment","swipeBackLayout="+swipeBackLayout);
            if (swipeBackLayout != null) {
                swipeBackLayout.setScrollChild(mRefreshListView.getRefreshableView());
            }

        }
        // All header filling and click wiring depends on mComment; with no comment the header
        // views keep their layout defaults and get no listeners.
        if (mComment != null) {
            if (TextUtils.isEmpty(mComment.user_pic)) {
                // An empty picture URL becomes "" so the loader always gets a non-null string and
                // falls back to the comment_photo placeholder drawable.
                mComment.user_pic = "";
            }
            FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImageWithStyle(mComment.user_pic, avatar,
                    NewsApplication.getContext().getResources().getDrawable(R.drawable.comment_photo),
                    570425344, true, 1.0F);
            AppUtils.setImageAlpha(avatar, 178);

            if (!TextUtils.isEmpty(mComment.user_name)) {
                userName.setText(mComment.user_name);
            }
            // Example: support_count "0" or "" shows a blank count, and "15" shows "15".
            if (!TextUtils.isEmpty(mComment.support_count) && !mComment.support_count.equals("0")) {
                appraiseCount.setText(mComment.support_count);
            }else {
                appraiseCount.setText("");
            }

            // The icon's selected state follows the voted flag, so a comment the user already
            // liked opens already highlighted.
            appraiseIcon.setSelected(mComment.voted);
            if (!TextUtils.isEmpty(mComment.text)) {
                contentText.setText(mComment.text);
            }
            timeText.setText(TimeFormatter.formatShortTimeString(mComment.ts));
            // Authors get the delete label and everyone else the reply label; the click listener
            // below makes the same is_author check.
            if (mComment.is_author) {
                replyButton.setText("\u5220\u9664");
            } else {
                replyButton.setText("\u56de\u590d");
            }
            // Makes the small like icon easier to tap by enlarging its touch area on each side by
            // the given amounts.
            ViewPaddingUtils.expandTouchArea(appraiseIcon, 8, 8, 12, 8);

            handContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A second like only shows a toast; the count, cache and request are touched
                    // only on the first like.
                    if (mComment.voted) {
                        AppUtils.showMessage(R.string.pic_detail_like_toast_title);
                    } else {
                        AppraiseAnimUtil.startAppraiseAnim(appraiseIcon, mComment.voted);
                        mBottomBar.imgHand.setSelected(true);
                        // Inside this branch voted is always false, so this sets it to true right
                        // away and a fast second tap takes the toast branch.
                        mComment.voted =  mComment.voted ? false : true;
                        if (ReaderSettingsProvider.getInstance().getViewMode() == ThemeMode.LIGHT) {
                            appraiseCount.setTextColor(getResources().getColor(R.color.color_ffff4220));
                        } else {
                            appraiseCount.setTextColor(getResources().getColor(R.color.comment_pic_c4_night));
                        }
                        // Adds one to the count when it is all digits, e.g. "12" becomes "13"; an
                        // empty or non-digit value such as "1.2k" is replaced with "1".
                        if (!TextUtils.isEmpty(mComment.support_count) && TextUtils.isDigitsOnly(mComment.support_count)) {
                            mComment.support_count = "" + (Integer.parseInt(mComment.support_count) + 1);
                        } else {
                            mComment.support_count = "1";
                        }
                        // Stores the like in CommentCache by reply_id; loadComments later calls
                        // updateVoted on that cache so fetched replies show the right like state.
                        CommentCache.getInstance().addVoted(mComment.reply_id);
                        appraiseCount.setText(mComment.support_count);
                        // The request goes out after the local update, so the screen shows the
                        // like at once; on success the callback sets voted to true again.
                        appraiseRequset(mComment, new AppraiseCallback() {

                            @Override
                            public void onAppraiseSuccess() {
                                mComment.voted = true;
                            }
                        });
                    }
                }
            });

            moreButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the "more" menu for the header comment; the 1 matches the type that
                    // deleteComment handles as the main comment.
                    setMoreView(mComment, 1);
                }
            });

            replyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mComment.is_author) {
                        // Type 1 leads to the deleteComment branch that marks the main comment
                        // deleted and leaves the screen.
                        showDeleteDialog(mComment, 1);
                    } else {
                        // 点击回复
                        CommentEventTracker.onEventReCommentClicked(mNews);
                        if (mComment.isFake) {
                            AppUtils.showMessage(R.string.comment_fake_failed);
                        } else {
                            // Comment type 1 with sub type 100 makes publishReply reply to
                            // mComment itself, not to a clicked reply (sub type 101).
                            mCommentType = 1;
                            mReplySubType = 100;
                            onComment(mComment.user_name);
                        }
                    }
                }
            });

            contentText.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Each long press builds a new popup whose copy, delete and report items act
                    // on the header comment; delete and report are handed to the shared listener
                    // or dialog.
                    CommentPopupMenu popupMenu = new CommentPopupMenu(mContext);
                    popupMenu.setListener(new CommentPopupMenu.PopupMenuListener() {

                        @Override
                        public void onCopyClick() {
                            if (onClickCommentListener != null) {
                                onClickCommentListener.onCopyComment(mComment);
                            }
                        }

                        @Override
                        public void onDeleteClick() {
                            showDeleteDialog(mComment, 1);
                        }

                        @Override
                        public void onReportClick() {
                            if (onClickCommentListener != null) {
                                onClickCommentListener.onReportComment(mComment);
                            }
                        }

                    });
                    popupMenu.show(contentText, mComment.is_author);
                    // Returns false, so the long press is reported as not consumed by this
                    // listener.
                    return false;
                }
            });
        }
    }


    @Override
    public void setHeaderViewMode() {
        // mType 0 uses the picture-comment day or night colours and mType 1 uses the feed day
        // colours; both share setHeaderNightMode at night, and any other mType leaves the header
        // as it is.
        switch (mType) {
            case 0:
                if (settingManager.getViewMode() == ThemeMode.LIGHT) {
                    setHeaderDayMode();
                } else {
                    setHeaderNightMode();
                }
                break;
            case 1:
                if (settingManager.getViewMode() == ThemeMode.LIGHT) {
                    Logger.debug("CommentDetailFragment", "setHeaderDayModeForFeed");
                    setHeaderDayModeForFeed();
                } else {
                    Logger.debug("CommentDetailFragment", "setHeaderNightModeForFeed");
                    setHeaderNightMode();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setHeaderFontSize() {
        super.setHeaderFontSize();
    }

    /**
     * Feed day colours; unlike setHeaderDayMode it leaves the header background unchanged.
     */
    public void setHeaderDayModeForFeed() {
        dotText.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        userName.setTextColor(mContext.getResources().getColor(R.color.color_313138));
        // A liked comment gets a fixed highlight colour and the "appraised" icon; otherwise the
        // count uses a colour state list and a selector icon, so the views react to their state.
        if (mComment.voted) {
            appraiseCount.setTextColor(getResources().getColor(R.color.color_ffff4220));
            appraiseIcon.setImageResource(R.drawable.day_appraised_icon);
        } else {
            ColorStateList handTextClor = mContext.getResources().getColorStateList(
                    R.color.video_detail_hand_selector);
            appraiseCount.setTextColor(handTextClor);
            appraiseIcon.setImageResource(R.drawable.appraise_anim_day_selector);
        }
        moreButton.setImageResource(R.drawable.day_comment_more_normal);
        contentText.setTextColor(mContext.getResources().getColor(R.color.comment_detail_day_c1));
        timeText.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        ColorStateList replyTextClor = mContext.getResources().getColorStateList(R.color.comment_feed_reply_selector);
        // The reply label gets a single colour here; the colour state list loaded above is not
        // applied.
        replyButton.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        titleDivider.setBackgroundColor(contentText.getResources().getColor(R.color.comment_detail_day_c7));
        titleText.setTextColor(mContext.getResources().getColor(R.color.comment_detail_day_c1));
        titleDetailDivider.setBackgroundColor(contentText.getResources().getColor(R.color.white));
    }

    /**
     * Day colours for the non-feed header, which also sets the header background, unlike the feed
     * variant.
     */
    public void setHeaderDayMode() {
        dotText.setTextColor(mContext.getResources().getColor(R.color.comment_pic_c2));
        userName.setTextColor(mContext.getResources().getColor(R.color.color_313138));
        if (mComment.voted) {
            appraiseCount.setTextColor(getResources().getColor(R.color.color_ffff4220));
            appraiseIcon.setImageResource(R.drawable.day_appraised_icon);
        } else {
            ColorStateList handTextClor = mContext.getResources().getColorStateList(
                    R.color.comment_hand_selector_pic);
            appraiseCount.setTextColor(handTextClor);
            appraiseIcon.setImageResource(R.drawable.appraise_anim_day_selector);
        }
        moreButton.setImageResource(R.drawable.day_comment_more_normal);
        contentText.setTextColor(mContext.getResources().getColor(R.color.comment_pic_c1));
        timeText.setTextColor(mContext.getResources().getColor(R.color.comment_pic_c2));
        ColorStateList replyTextClor = mContext.getResources().getColorStateList(
                R.color.comment_pic_reply_selector);
        replyButton.setTextColor(mContext.getResources().getColor(R.color.comment_pic_c2));
        titleDivider.setBackgroundColor(contentText.getResources().getColor(R.color.color_0c0c0c));
        titleText.setTextColor(mContext.getResources().getColor(R.color.color_babac0));
        mHeaderView.setBackgroundColor(getResources().getColor(R.color.color_000000));
        titleDetailDivider.setBackgroundColor(contentText.getResources().getColor(R.color.color_white));
    }

    /**
     * Night colours used by both header types; it sets the header background, and only here does
     * the reply label get a colour state list.
     */
    public void setHeaderNightMode() {
        dotText.setTextColor(mContext.getResources().getColor(R.color.comment_pic_c2_night));
        mHeaderView.setBackgroundColor(getResources().getColor(R.color.color_181818));
        userName.setTextColor(mContext.getResources().getColor(R.color.comment_pic_c6_night));
        if (mComment.voted) {
            appraiseCount.setTextColor(getResources().getColor(R.color.comment_pic_c4_night));
            appraiseIcon.setImageResource(R.drawable.night_appraised_icon);
        } else {
            ColorStateList handTextClor = mContext.getResources().getColorStateList(
                    R.color.video_detail_hand_selector_night);
            appraiseCount.setTextColor(handTextClor);
            appraiseIcon.setImageResource(R.drawable.appraise_anim_night_selector);
        }
        moreButton.setImageResource(R.drawable.comment_more_night_selector2);
        contentText.setTextColor(mContext.getResources().getColor(R.color.comment_pic_c1_night));
        timeText.setTextColor(mContext.getResources().getColor(R.color.comment_pic_c2_night));
        ColorStateList replyTextClor = mContext.getResources().getColorStateList(
                R.color.comment_pic_reply_night_selector);
        replyButton.setTextColor(replyTextClor);
        titleDivider.setBackgroundColor(contentText.getResources().getColor(R.color.color_131313));
        titleText.setTextColor(mContext.getResources().getColor(R.color.color_494949));
        titleDetailDivider.setBackgroundColor(contentText.getResources().getColor(R.color.color_181818));
    }


    @Override
    protected void initViews() {
        super.initViews();
        // The bottom bar handlers are set only when the screen is of type 1 or mCurrentFragment is
        // 1 (setCurrentFragment sets it to 1); otherwise the base class's bar behaviour stays.
        if (mType == 1 || mCurrentFragment == 1) {
            if (mComment.voted) {
                Logger.debug("CommentDetailFragment", "BottomBar.imgHand.setSelected(true)");
                // The bar's hand icon matches the header icon for a comment that is already liked.
                mBottomBar.imgHand.setSelected(true);
            }
            mBottomBar.setBottomBarClickListener(new DetailBottomBar.OnBottomBarClickListener() {

                @Override
                protected void onSayCommentClick() {
                    // 点击底部留言
                    CommentEventTracker.onEventToolBarClick(mNews);
                    Logger.debug("CommentDetailFragment", "onSayCommentClick");
                    // Same fake-comment guard and reply setup as the header's reply button, so
                    // both paths write to the same target.
                    if (mComment.isFake) {
                        AppUtils.showMessage(R.string.comment_fake_failed);
                    } else {
                        mCommentType = 1;
                        mReplySubType = 100;
                        onComment(mComment.user_name);
                    }
                }

                @Override
                protected void onHandClick() {
                    // 点击赞
                    Logger.debug("CommentDetailFragment", "onHandClick mComment.voted = " + mComment.voted);
                    // Despite its name, registerReceivers runs the like action for the header
                    // comment.
                    registerReceivers();
                }

                @Override
                protected void onShareClick() {
                    doShareClick(mComment);
                }
            });
        }

        // The footer view is taken off at start; setFooterState adds it back only when state 3
        // shows real data.
        mRefreshListView.getRefreshableView().removeFooterView(mFootView);
        // 添加评论
        setCommentDetail();
        // The comment bar shows a reply hint, and tapping it always replies to the header comment
        // with sub type 100.
        rlComment.setVisibility(View.VISIBLE);

        tvCommentHint.setText(getResources().getString(R.string.comment_reply_comment));
        rlComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCommentType = 1;
                mReplySubType = 100;
                onComment(mComment.user_name);
            }
        });
    }

    /**
     * Like action from the bottom bar. It checks the voted flag the same way the header hand does,
     * stores the vote in CommentCache, sends the request without a callback, plays the bar's star
     * animation, and then updates the header icon, colour and count.
     */
    private void registerReceivers() {
        // 点击赞
        if (mComment.voted) {
            AppUtils.showMessage(R.string.pic_detail_like_toast_title);
        } else {
            CommentCache.getInstance().addVoted(mComment.reply_id);
            appraiseRequset(mComment);
            mBottomBar.doStarAnimation(false);

            appraiseIcon.setSelected(true);
            mComment.voted = true;
            if (ReaderSettingsProvider.getInstance().getViewMode() == ThemeMode.LIGHT) {
                appraiseCount.setTextColor(getResources().getColor(R.color.color_ffff4220));
            } else {
                appraiseCount.setTextColor(getResources().getColor(R.color.comment_pic_c4_night));
            }
            // Same counting rule as the header like: "7" becomes "8", and an empty or non-digit
            // count becomes "1".
            if (!TextUtils.isEmpty(mComment.support_count) && TextUtils.isDigitsOnly(mComment.support_count)) {
                mComment.support_count = "" + (Integer.parseInt(mComment.support_count) + 1);
            } else {
                mComment.support_count = "1";
            }
            appraiseCount.setText(mComment.support_count);
        }
    }

    @Override
    public void setTitle() {
        super.setTitle();
        // Set after the base call so this fixed title replaces any title the base class set.
        mTitle = "\u8bc4\u8bba\u8be6\u60c5";
    }


    @Override
    public void getMoreData() {
        super.getMoreData();
        // Asks for the next ten replies from the current offset; offset moves forward only when
        // loadComments gets a non-empty page.
        loadComments(offset, 10);
    }

    @Override
    protected void bottomBarRefresh() {
        super.bottomBarRefresh();
        // Pull-to-refresh empties the list and resets offset to 0, so getData loads from the first
        // page again rather than adding the refreshed page to old replies.
        if (mAdapter != null && mAdapter instanceof CommentListAdapter ) {
            ((CommentListAdapter)mAdapter).getList().clear();
        }
        mAdapter.notifyDataSetChanged();
        offset = 0;
        getData();
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        // The base bottom bar is hidden on this screen and the view status is fixed at 3.
        mBottomBar.setVisibility(View.GONE);
        mCurrentViewStatus = 3;
    }

    @Override
    public void getData() {
        super.getData();
        // 这里是非常特殊的, 第一次的时候headerview高度计算不出来, 还得明天要显示占位评论, 所以这里需要
        // 这样的监听一下HeaderView的高度
        mHeaderView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so it runs once; a second pre-draw pass would
                // load the first page again.
                mHeaderView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (mAdapter != null && mAdapter instanceof CommentListAdapter) {
                    ((CommentListAdapter)mAdapter).setHeaderHeight(mHeaderView.getHeight());
                    ((CommentListAdapter)mAdapter).setBottomBarHeight(mBottomBar.getHeight());
                    // State 2 puts the placeholder row in place while the first page loads.
                    setFooterState(2);
                    loadComments(offset, 10);
                }

                return true;
            }
        });
    }

    @Override
    protected void setCurrentFragment() {
        super.setCurrentFragment();
        // Sets mCurrentFragment after the base class so the value 1 overrides the base; initViews
        // checks this value when wiring the bottom bar.
        mCurrentFragment = 1;
    }

    /**
     * Loads one page of replies to the header comment. The parameter offset hides the field; the
     * field is updated only in the success branch. The rec id comes from the news item, keyed
     * "video" or "info" by the comment's isFromVideo flag.
     */
    private void loadComments(final int offset, int n) {
        CommentManager commentManager = CommentManagerFactory.getInstance();
        boolean isFromVideo = mComment.isFromVideo;
        Logger.debug("CommentDetailFragment", "isFromVideo = " + isFromVideo);
        String recType = isFromVideo ? "video" : "info";
        String recId = mNews.getRequestParam(recType);

        commentManager.getReplyList(mNews.newsId, mComment.reply_id, offset, n, 0, recId,
                new HttpCallback() {

                    @Override
                    public void onResponseSuccess(int statusCode, NewsResponse result) {
                        // An empty body returns early and leaves isLoadding and the footer
                        // unchanged.
                        if (TextUtils.isEmpty(result.getContent())) {
                            return;
                        }

                        try {
                            JSONObject jsonObj = new JSONObject(result.getContent()).optJSONObject("data");
                            // isOver is kept in the shared field and passed to updateFooter after
                            // the page is added.
                            isOver = jsonObj.optBoolean("is_over");
                            
                            int commentCount = jsonObj.optInt("comment_count");
                            
                            int fakeCount = CommentCountManager.getInstance().getFakeCount(mNews.newsId, mComment.reply_id );
                            
                            if (mComment != null) {
                                // Shown reply count = server count plus local fake replies, e.g. 8
                                // from the server and 2 fake gives "10".
                                mComment.reply_count = String.valueOf((commentCount + fakeCount));
                            }

                            Logger.debug("CommentDetailFragment", "commentCount = " + commentCount);
                            Logger.debug("CommentDetailFragment", "fakeCount = " + fakeCount);

                            final JSONArray array = jsonObj.optJSONArray("comments");
                            if (array != null) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<ArrayList<NewsComment>>()
                                {
                                }.getType();

                                final List list = gson.fromJson(array.toString(), type);
                                final int size = list.size();
                                // 分页
                                final long lastTs = CollectionUtils.isEmpty(list) ? 0 : ((NewsComment)list
                                        .get(list.size() - 1)).ts;

                                List<NewsComment> resultComments = new ArrayList<NewsComment>();
                                if (mAdapter != null && mAdapter instanceof CommentListAdapter) {

                                    // The other bound is the current time when the list is empty
                                    // or holds only the placeholder, and otherwise the timestamp
                                    // of the last row already shown.
                                    final long endTime = mAdapter.getCount() == 0
                                            || (((CommentListAdapter)mAdapter).getList().size() == 1 && ((CommentListAdapter)mAdapter).getList()
                                                    .get(0) instanceof PlaceholderComment) ? System.currentTimeMillis()
                                            : ((NewsComment)mAdapter.getItem(mAdapter.getCount() - 1)).ts;

                                    // 补充评论
                                    resultComments = CommentCountManager.getInstance().mergeFakeComments(mComment.reply_id, list,
                                            mNews.newsId, lastTs, endTime);
                                    // The merged list has the local like state applied from
                                    // CommentCache before it is shown.
                                    CommentCache.getInstance().updateVoted(resultComments);
                                }
                                if (getActivity() != null) {
                                    final List resultComments1 = resultComments;
                                    // All adapter and footer changes are posted with
                                    // runOnUiThread; if the activity is gone the parsed page is
                                    // dropped.
                                    getActivity().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (mAdapter != null
                                                    && mAdapter instanceof CommentListAdapter) {
                                                // An empty merged result switches to the placeholder
                                                // with state 0, and the offset does not move.
                                                if (CollectionUtils.isEmpty(resultComments1)) {
                                                    setFooterState(0);
                                                } else {
                                                    setFooterState(3);
                                                    if (mAdapter != null
                                                            && mAdapter instanceof CommentListAdapter) {
                                                        ((CommentListAdapter)mAdapter).addData(resultComments1);
                                                    }
                                                    // offset grows by the server page size, not the
                                                    // merged size: with 10 fetched and 1 fake added, 11
                                                    // rows show but offset goes from 0 to 10, so the
                                                    // next request continues where the server left off.
                                                    CommentDetailFragment.this.offset += size;
                                                    updateFooter(isOver);
                                                    isLoadding = false;
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponseError(int statusCode, Throwable error) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // 加载失败的时候, 还原标识
                                    isLoadding = false;
                                    setFooterState(1);
                                }
                            });
                        }

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Request code 1 hands the returned draft data and the bottom bar to
                // CommentCacheCleaner for this news id; other codes are ignored.
                CommentCacheCleaner.handleDraftResult(data, mNews.newsId, mBottomBar);
                break;
            default:
                break;
        }
    }

    /**
     * 删除评论或回复
     */
    @Override
    public void deleteComment(NewsComment oComment, int type) {
        // 针对评论和回复的删除
        Logger.debug("CommentDetailFragment", "comment.isFromVideo = " + mComment.isFromVideo);
        // Type 1 is the header comment itself: it is flagged as deleted and onBackPressed returns
        // it to the caller. Any other type is a single reply removed from this screen.
        if (type == 1) {
            mComment.isDelete = true;
            onBackPressed();
        } else {
            // The reply is removed from mComment.reply_list and from the adapter, and the reply
            // count goes down; updateData then stores the changed comment as the activity result.
            removeReply(oComment);
            deleteReplyCount();
            if (mAdapter instanceof CommentListAdapter) {
                ((CommentListAdapter)mAdapter).getList().remove(oComment);
                mAdapter.notifyDataSetChanged();
                // 更新列表底部状态
                if (((CommentListAdapter)mAdapter).getList().size() == 0) {
                    // Deleting the last reply brings back the placeholder with state 0.
                    setFooterState(0);
                }
            }
            updateData();
        }
    }

    /**
     * Removes the first entry in mComment.reply_list whose reply_id matches; null inputs or an
     * empty list do nothing.
     */
    private void removeReply(NewsComment oComment) {
        if (oComment == null || mComment == null || CollectionUtils.isEmpty(mComment.reply_list)) {
            return;
        }
        for (NewsComment replyComment : mComment.reply_list) {
            if (oComment.reply_id.equals(replyComment.reply_id)) {
                mComment.reply_list.remove(replyComment);
                // Returning right after the remove ends the for-each loop, which would fail with
                // ConcurrentModificationException if it went on after the list changed.
                return;
            }
        }
    }

    // 状态 3 表示列表已有数据, 其它状态由列表中的占位评论显示
    private void setFooterState(int state) {
        
        // placeholder.state is always updated. Any state but 3 on an empty list makes the
        // placeholder the only row, and state 3 on a placeholder-only list clears it so real rows
        // can follow. In other cases the rows stay as they are.
        if (mAdapter != null && mAdapter instanceof CommentListAdapter) {
            placeholder.state = state;
            if (state != 3
                    && ((CommentListAdapter)mAdapter).getList().size() == 0) {
                List list = new ArrayList();
                list.add(placeholder);
                ((CommentListAdapter)mAdapter).setData(list);
            } else if (state == 3
                    && ((CommentListAdapter)mAdapter).getList().size() == 1
                    && ((CommentListAdapter)mAdapter).getList().get(0) instanceof PlaceholderComment) {
                ((CommentListAdapter)mAdapter).getList().clear();
            }

            // The footer view is there only in state 3; the count checks stop it from being added
            // twice or removed when it isn't there.
            if (state == 3) {
                if (mRefreshListView.getRefreshableView().getFooterViewsCount() == 0) {
                    mRefreshListView.getRefreshableView().addFooterView(mFootView, null, false);
                }
            } else {
                if (mRefreshListView.getRefreshableView().getFooterViewsCount() != 0) {
                    mRefreshListView.getRefreshableView().removeFooterView(mFootView);
                }
            }
            // 更新列表
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void publishReply(final String comment) {
        // 去后台发布评论
        String type = mNews.getRequestParam(getReqType());
        // Sub type 101 replies to the reply the user clicked (mCurrentClickComment), and any other
        // sub type replies to the header comment.
        final NewsComment replyTarget = mReplySubType == 101 ? mCurrentClickComment
                : mComment;
        CommentManagerFactory.getInstance().publishReply(mNews.newsId, replyTarget.reply_id,
                comment, type, mFrom, new HttpCallback() {
                    @Override
                    public void onResponseSuccess(int code, final NewsResponse response) {
                        // Success is tracked before the activity check, so it counts even when the
                        // screen is gone.
                        CommentEventTracker.onEventCommentSuccess(mNews);
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        if (response != null
                                                && !TextUtils.isEmpty(response.getContent())) {
                                            // The reply count is raised as soon as the body is
                                            // non-empty, before data or reply_id is checked.
                                            addReplyCount();
                                            JSONObject jsonObj = new JSONObject(
                                                    response.getContent()).optJSONObject("data");
                                            if (jsonObj != null) {
                                                String replyId = jsonObj.optString("reply_id");
                                                AppUtils.showMessage(R.string.comment_success);
                                                if(mNews != null){
                                                    CommentStatManager.getInstance().onCommentPublished(mNews.newsId,  mNews.category, mNews, true, mTopicName);
                                                }

                                                // A new reply is shown only when the server returns
                                                // its reply_id; then the saved draft is cleared both
                                                // in storage and in the bottom bar.
                                                if (!TextUtils.isEmpty(replyId)) {
                                                    CommentCacheCleaner.clearDraft(mNews.newsId);
                                                    mBottomBar.setDraft("");
                                                    // Sub type 100 builds a plain reply, and other sub
                                                    // types build one marked as a reply to the target's
                                                    // user_name.
                                                    NewsComment comm = mReplySubType == 100 ? CommentListVo
                                                            .buildComment(comment, replyId)
                                                            : CommentListVo
                                                                    .buildComment(
                                                                            comment,
                                                                            replyId,
                                                                            true,
                                                                            replyTarget.user_name);
                                                    // The new reply is stored as a fake under the header
                                                    // comment's reply_id, so later pages merge it in and
                                                    // counts include it until the server returns it.
                                                    CommentCountManager.getInstance().addFakeComment(mComment.reply_id,
                                                            comm, mNews);

                                                    if (mAdapter != null
                                                            && mAdapter instanceof CommentListAdapter) {
                                                        // A placeholder-only list is replaced by the new
                                                        // reply; otherwise the reply goes to the top of the
                                                        // list.
                                                        if (((CommentListAdapter)mAdapter).getList().size() == 1
                                                                && ((CommentListAdapter)mAdapter).getList().get(0) instanceof PlaceholderComment) {
                                                            List list = new ArrayList();
                                                            list.add(comm);
                                                            ((CommentListAdapter)mAdapter)
                                                                    .setData(list);
                                                        } else {
                                                            ((CommentListAdapter)mAdapter).getList()
                                                                    .add(0, comm);
                                                            mAdapter.notifyDataSetChanged();
                                                        }
                                                        updateFooter(isOver);
                                                    }
                                                }

                                                // Stores the updated comment as the activity result
                                                // even when no reply_id came back.
                                                updateData();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onResponseError(final int code, Throwable error) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Error code 9001 gets its own message, and every other code
                                    // gets the generic failure message.
                                    if (code == 9001) {
                                        AppUtils.showMessage(R.string.comment__more_failed);
                                    } else {
                                        AppUtils.showMessage(R.string.comment_failed);
                                    }
                                }
                            });
                        }
                        // Failure is tracked whether or not the activity is still there.
                        CommentEventTracker.onEventCommentFailed(mNews);
                    }
                });
    }

    /**
     * Sets mComment.reply_list to the first one or two rows of the adapter list and returns
     * mComment; an empty or placeholder-only list leaves reply_list as it was.
     */
    public NewsComment getCurrentNewsComments() {
        if (mAdapter != null && mAdapter instanceof CommentListAdapter) {
            ArrayList list = ((CommentListAdapter)mAdapter).getList();
            if (!CollectionUtils.isEmpty(list)) {
                if (!(list.get(0) instanceof PlaceholderComment)) {
                    ArrayList<NewsComment> reply_list = new ArrayList<NewsComment>();
                    reply_list.add((NewsComment)list.get(0));
                    if (list.size() >= 2) {
                        reply_list.add((NewsComment)list.get(1));
                    }
                    mComment.reply_list = reply_list;
                }
            }
        }
        Logger.debug("CommentDetailFragment", "getCurrentNewsComments mComment = " + mComment);
        return mComment;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Same trimming as updateData: at most the first two rows become mComment.reply_list.
        // Example: 5 rows give 2, and 1 row gives 1.
        if (mAdapter != null && mAdapter instanceof CommentListAdapter) {
            ArrayList list = ((CommentListAdapter)mAdapter).getList();
            if (!CollectionUtils.isEmpty(list)) {
                if (!(list.get(0) instanceof PlaceholderComment)) {
                    ArrayList<NewsComment> reply_list = new ArrayList<NewsComment>();
                    ArrayList<NewsComment> tempList = new ArrayList<NewsComment>();

                    for (int i = 0; i < list.size(); i++) {
                        reply_list.add((NewsComment)list.get(i));
                    }

                    if (reply_list.size() >= 2) {
                        for (int i = 0; i < 2; i++) {
                            tempList.add(reply_list.get(i));
                        }
                        mComment.reply_list = tempList;
                    } else {
                        mComment.reply_list = reply_list;
                    }
                }

            }
        }
        // The comment, with any delete flag, like state, count and trimmed replies, goes back to
        // the caller under the same "news_comment" key this screen was opened with.
        intent.putExtra("news_comment", mComment);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, intent);
            super.onBackPressed();
            // Type 1 screens close with a slide-to-bottom transition; other types use the base
            // class's default.
            if(mType == 1){
                getActivity().overridePendingTransition(R.anim.hold, R.anim.out_to_bottom);
            }
        }
    }

    /**
     * Writes the current comment, with at most two replies, into the activity result without
     * closing, so the caller gets the latest state however the activity ends.
     */
    public void updateData() {
        Intent intent = new Intent();
        if (mAdapter != null && mAdapter instanceof CommentListAdapter) {
            ArrayList list = ((CommentListAdapter)mAdapter).getList();
            if (!CollectionUtils.isEmpty(list)) {
                if (!(list.get(0) instanceof PlaceholderComment)) {
                    ArrayList<NewsComment> reply_list = new ArrayList<NewsComment>();
                    ArrayList<NewsComment> tempList = new ArrayList<NewsComment>();

                    for (int i = 0; i < list.size(); i++) {
                        reply_list.add((NewsComment)list.get(i));
                    }

                    if (reply_list.size() >= 2) {
                        for (int i = 0; i < 2; i++) {
                            tempList.add(reply_list.get(i));
                        }
                        mComment.reply_list = tempList;
                    } else {
                        mComment.reply_list = reply_list;
                    }
                }

            }
        }
        intent.putExtra("news_comment", mComment);
        if (getActivity() != null) {
            // The result is written only when the fragment is still attached; otherwise the update
            // is lost.
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
    }
    
}
