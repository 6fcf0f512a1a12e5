/*
 * Renders a mixed list in a ListView, where NewsComment items become comment rows and NumberHolder
 * items become a placeholder row whose value picks a loading view, one of two empty views, or a
 * zero-height row. On each comment bind, bindItemByMode first applies colors chosen from
 * mEmptyType and the reader's view mode and stores two color resource ids. getView then fills the
 * name, time, vote count, nested reply list and a five-line collapsible body. The body's expanded
 * state lives in the comment's isLookAll field, so it survives view recycling. Clicks go to small
 * listener classes in this package, rebuilt on every bind with the current comment and holder,
 * which read mListener only when fired. Paddings, author mode and empty type are plain fields read
 * during binding, so changing them affects only rows bound afterwards.
 */
package com.baidu.news.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.common.CollectionUtils;
import com.baidu.common.TimeFormatter;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.empty.CommentEmptyView;
import com.baidu.common.ui.loading.CommonEmptyView;
import com.baidu.common.ui.loading.CommonLoadingView;
import com.baidu.common.ui.util.CompoundDrawableUtil;
import com.baidu.common.ui.util.DimenUtil;
import com.baidu.common.ui.util.TextViewUtil;
import com.baidu.common.ui.view.LineSpaceExtraCompatTextView;
import com.baidu.common.ui.view.LineSpaceExtraContainer;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.imagealpha.ImageAlphaHelper;
import com.baidu.news.model.NewsComment;
import com.baidu.news.model.NumberHolder;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.DisplayUtil;
import com.baidu.news.util.ViewPaddingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论适配器
 */
public class CommentAdapter extends BaseAdapter {
    /**
     * 评论操作监听器
     */
    public static class CommentActionListener {
        /**
         * Every callback has an empty body, so a subclass overrides only the events it handles;
         * the same instance is given to each row's click listeners and to every nested
         * ReplyListAdapter.
         */
        public void onVoteClick(NewsComment comment) {

        }

        public void onDeleteClick(NewsComment comment) {

        }

        public void onReplyClick(NewsComment comment) {

        }

        public void onMoreClick(NewsComment comment) {

        }

        public void onEmptyAction() {

        }

        public void onCommentRefresh() {

        }

        /**
         * Receives the adapter position captured when the row was bound, not the comment itself.
         */
        public void onItemClick(int position) {

        }

        /**
         * ReplyClickListener calls this instead of onReplyClick only when the comment's is_author
         * flag is set and the adapter is in author mode at click time.
         */
        public void onAuthorReplyClick(NewsComment comment) {

        }

        public void onLongPressAction(NewsComment comment) {

        }
    }

    /**
     * Package-private so the click listeners in this package can read it when a click happens; it
     * may be null, and the click-forwarding listeners check for that before calling.
     */
    CommentActionListener mListener;

    /**
     * When true, the first row gets no top divider, bound rows show the more button and hide the
     * dot and reply views, and replies to the author's comments are routed to onAuthorReplyClick.
     */
    boolean mAuthorMode = false;
    /**
     * 设置作者模式
     */
    public void setAuthorMode(boolean authorMode) {
        // Takes effect on the next bind; rows already on screen keep their state until they are
        // rebound.
        this.mAuthorMode = authorMode;
    }

    /**
     * Caches a comment row's child views once at inflation and is stored as the row's tag, so
     * recycled rows skip findViewById; the click listeners keep a reference to it to update the
     * row in place.
     */
    public static class CommentViewHolder {
        public LinearLayout mRootView;
        public TextView mNameView;
        public SimpleDraweeView mAvatar;
        public LineSpaceExtraContainer mContentContainer;
        public LineSpaceExtraCompatTextView mContentView;

        public TextView mTimeView;
        public TextView mReplyView;
        public TextView mLookAllReplyView;
        public ListView mReplyListView;
        public TextView mLookAllView;
        public ImageView mAppraiseIcon;
        public LinearLayout mHandContainer;
        public TextView mAppraiseCountView;
        public ImageView mMoreButton;
        public LinearLayout mReplyContainer;
        public View mDivider;
        public View mTopDivider;
        public TextView mDotView;
    }

    /**
     * Tag of a placeholder row; its root frame is emptied and refilled on every bind.
     */
    public static class EmptyViewHolder {
        public FrameLayout mRootLayout;
    }

    /**
     * Pixel offsets subtracted from the screen height when sizing placeholder rows; both default
     * to 0.
     */
    private int mTopPadding;
    private int mBottomPadding;
    /**
     * Selects the theme branch in bindItemByMode and the styling in applyEmptyViewMode; only 0 and
     * 1 get a row theme, other values apply none.
     */
    private int mEmptyType = 0;
    /**
     * Raw list mixing NewsComment and NumberHolder objects; the element's class decides the row
     * type.
     */
    private ArrayList mItems = new ArrayList();
    Context mContext;
    /**
     * Source of the light or night view mode and the title font size, read on every bind.
     */
    ReaderSettings mThemeProvider;
    /**
     * Compared with 31 in getView, where that value hides the more button, reply view and dot.
     */
    private int mSourceType;

    /**
     * Items are set before the context is stored; setItems only touches the list and notifies
     * observers, and none can be registered during construction.
     */
    public CommentAdapter(Context context, List items, int sourceType) {
        setItems(items);
        mThemeProvider = ReaderSettingsProvider.getInstance();
        mContext = context;
        mSourceType = sourceType;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null past the end instead of throwing.
        if (position < mItems.size())
            return mItems.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values getItemViewType returns, 0 for comments and 1 for placeholders,
        // so the ListView hands back only a convertView inflated from the matching layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mItems.size()) {
            if (mItems.get(position) instanceof NewsComment) {
                return 0;
            } else if (mItems.get(position) instanceof NumberHolder) {
                return 1;
            }
        }
        // Any other class, or a position past the end, falls back to the comment type.
        return 0;
    }

    /**
     * 判断文字是否溢出
     */
    private boolean isTextOverflowing(TextView textView, String text, int maxLines, int position) {
        // The position argument is a margin in dp, not a list index: the usable width is the
        // screen minus that margin, e.g. 1080 px minus 94 dp (282 px at density 3) gives 798 px.
        int maxWitdh = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(position);

        // A fixed 16 dp guess at one character's width, independent of the view's real text size.
        int textSize = DisplayUtil.dpToPx(16.0F);

        Rect bounds = new Rect();
        TextPaint paint = textView.getPaint();
        // Measures the whole string laid out on one line with the view's own paint; dividing this
        // by the usable width gives a second, measured line estimate.
        paint.getTextBounds(text, 0, text.length(), bounds);
        int width = bounds.width();
        // Integer division: 798 px over 48 px per character gives 16 characters per line.
        int maxTextCountInOneLine = maxWitdh / textSize;
        float lines = (float) width / maxWitdh;
        boolean isOverFlow = false;

        if (!TextUtils.isEmpty(text)) {
            float textLength = (float) text.length();
            // Character-count estimate of lines, e.g. 100 characters over 16 per line gives 6.25.
            float textLines = textLength / maxTextCountInOneLine;
            try {
                // Truncates to one decimal, so 6.25 becomes 6.2; if the formatted string does not
                // parse as a float, for example in a locale that writes a comma, the catch keeps
                // the untruncated value.
                DecimalFormat df = new DecimalFormat("##0.0");
                df.setRoundingMode(RoundingMode.FLOOR);
                String number = df.format(textLines);
                textLines = Float.parseFloat(number);
            } catch (NumberFormatException e) {
                ThrowableExtension.printStackTrace(e);
            }
            // Both estimates must exceed maxLines: with 6.2 > 5 and a measured 4500 px over 798 px
            // = 5.64, ceil(5.64 + 0.5) = 7 > 5, so the text counts as overflowing.
            if (textLines > maxLines && Math.ceil(lines + 0.5) > maxLines) {
                isOverFlow = true;
            }
        }
        return isOverFlow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        CommentViewHolder holder = null;
        EmptyViewHolder emptyViewHolder = null;
        // The type decides which holder class the recycled view's tag holds.
        final int type = getItemViewType(position);
        switch (type) {
            case 0:
                // Only a fresh row is inflated and has its child views looked up; a recycled row
                // reuses the holder stored in its tag.
                if (convertView == null) {

                    holder = new CommentViewHolder();
                    view = View.inflate(mContext, R.layout.list_comment_item, null);

                    holder.mAvatar = (SimpleDraweeView) view.findViewById(R.id.comment_avatar);

                    ImageAlphaHelper.applyThemeAlpha(holder.mAvatar);

                    holder.mNameView = (TextView) view.findViewById(R.id.comment_name);
                    holder.mAppraiseCountView = (TextView) view.findViewById(R.id.comment_appraise_count);
                    holder.mMoreButton = (ImageView) view.findViewById(R.id.comment_more);
                    holder.mTimeView = (TextView) view.findViewById(R.id.comment_time);
                    holder.mReplyView = (TextView) view.findViewById(R.id.comment_reply);
                    holder.mLookAllReplyView = (TextView) view.findViewById(R.id.comment_all_reply);
                    holder.mReplyListView = (ListView) view.findViewById(R.id.comment_reply_listview);
                    holder.mContentView = (LineSpaceExtraCompatTextView) view.findViewById(R.id.comment_content);
                    holder.mLookAllView = (TextView) view.findViewById(R.id.comment_look_all);
                    holder.mReplyContainer = (LinearLayout) view.findViewById(R.id.reply_container);
                    holder.mDivider = view.findViewById(R.id.comment_line);
                    holder.mRootView = (LinearLayout) view.findViewById(R.id.comment_root);
                    holder.mAppraiseIcon = (ImageView) view.findViewById(R.id.appraise_img);
                    holder.mHandContainer = (LinearLayout) view.findViewById(R.id.id_ll_hand_container);
                    ViewPaddingUtils.expandTouchArea(holder.mAppraiseIcon, 8, 8, 12, 8);
                    ViewPaddingUtils.expandTouchArea(holder.mMoreButton, 8, 8, 15, 8);
                    holder.mTopDivider = view.findViewById(R.id.top_view);
                    holder.mDotView = (TextView) view.findViewById(R.id.comment_dot);
                    holder.mContentContainer = (LineSpaceExtraContainer) view.findViewById(R.id.comment_content_container);

                    view.setTag(holder);
                } else {
                    holder = (CommentViewHolder) convertView.getTag();
                }

                final NewsComment comment = (NewsComment) getItem(position);

                if (comment != null) {
                    // Only the first row shows the top divider, and never in author mode; the else
                    // branch resets it on recycled rows.
                    if (position == 0 && !mAuthorMode) {
                        holder.mTopDivider.setVisibility(View.VISIBLE);
                    } else {
                        holder.mTopDivider.setVisibility(View.GONE);
                    }

                    // Theme first: besides colors and backgrounds it sets mNameColorRes and
                    // mContentColorRes, which the reply coloring below reads, so running it later
                    // would color this row with the previous row's values.
                    bindItemByMode(holder, comment);
                    resetHolder(holder);

                    // Runs after the theme methods, so this alpha is applied after the one the
                    // night theme sets.
                    ImageAlphaHelper.applyThemeAlpha(holder.mAvatar);

                    // Rows with replies get a new ReplyListAdapter on every bind, carrying this
                    // row's position and the shared listener; rows without replies hide the whole
                    // container.
                    if (!CollectionUtils.isEmpty(comment.reply_list)) {
                        holder.mReplyContainer.setVisibility(View.VISIBLE);
                        holder.mReplyListView.setSelector(R.color.transparent);
                        ReplyListAdapter adapter = new ReplyListAdapter(mContext, comment.reply_list);
                        adapter.setParentPosition(position);
                        adapter.setListener(mListener);
                        holder.mReplyListView.setAdapter(adapter);

                        // reply_count is a string that may be empty or smaller than the embedded
                        // list; it is rewritten on the model itself.
                        if (TextUtils.isEmpty(comment.reply_count)) {
                            comment.reply_count = "" + comment.reply_list.size();
                        }

                        // Counts below 2 are replaced by the list size, so "1" with two embedded
                        // replies becomes "2".
                        if (TextUtils.isDigitsOnly(comment.reply_count)) {
                            if (Integer.parseInt(comment.reply_count) < 2)
                                comment.reply_count = "" + comment.reply_list.size();
                        }

                        String text = "";
                        if (!TextUtils.isEmpty(comment.reply_count) && TextUtils.isDigitsOnly(comment.reply_count)) {
                            // The see-all link appears only when the count exceeds 2: "15" shows
                            // it with that number, while "2" or a non-numeric count hides it.
                            if (Integer.parseInt(comment.reply_count) > 2) {
                                text = mContext.getString(R.string.look_all_reply, comment.reply_count);
                            }
                        }
                        holder.mLookAllReplyView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
                        holder.mLookAllReplyView.setText(text);
                    } else {
                        holder.mReplyContainer.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(comment.user_name)) {
                        holder.mNameView.setText(comment.user_name);
                    } else {
                        holder.mNameView.setText("");
                    }
                    if (mAuthorMode) {
                        holder.mMoreButton.setVisibility(View.VISIBLE);
                        holder.mDotView.setVisibility(View.GONE);
                        holder.mReplyView.setVisibility(View.GONE);
                    }
                    String content = comment.text;

                    // Replies get the replied-to user name and ": " prepended; that prefix is
                    // colored separately below.
                    if (isReply(comment)) {
                        content = "" + comment.reply_to_uname + ": " + comment.text;
                    }
                    // Width for the content text: screen width minus 70 dp and 24 dp, e.g. 1080 -
                    // 210 - 72 = 798 px at density 3; the same value goes to LookAllClickListener,
                    // so collapsing again ellipsizes to the same width.
                    int contentMaxWidth = DimenUtil.getScreenWidth(view.getContext())
                            - DimenUtil.dpToPx(view.getContext(), 70.0f)
                            - DimenUtil.dpToPx(view.getContext(), 24.0f);

                    String txt = TextUtils.isEmpty(content) ? "" : content;
                    // isLookAll is stored on the model, so a recycled and rebound row keeps the
                    // state the user chose.
                    if (comment.isLookAll) {
                        //如果点击查看全部文字
                        holder.mContentView.setMaxLines(Integer.MAX_VALUE);
                        holder.mContentView.setText(txt);
                        holder.mLookAllView.setText(R.string.look_all_up);
                    } else {
                        //只显示5行字
                        holder.mContentView.setMaxLines(5);
                        // Collapsed rows get text already ellipsized to five lines at
                        // contentMaxWidth, as well as a five-line limit.
                        holder.mContentView.setText(TextViewUtil.ellipsize(txt, holder.mContentView, contentMaxWidth, 5));
                        holder.mLookAllView.setText(R.string.look_all_down);
                    }

                    if (isReply(comment)) {
                        // Passes 0 and the replied-to name's length as segment bounds together
                        // with content, name and content colors, all resource ids set by the theme
                        // call above.
                        TextViewUtil.setThreeColorText(holder.mContentView, "".length(), ("" + comment.reply_to_uname).length(),
                                mContentColorRes,
                                mNameColorRes,
                                mContentColorRes);
                    }

                    // Visibility comes from the estimate on the full text, not the ellipsized
                    // text, and does not depend on isLookAll, so the toggle stays visible while
                    // the row is expanded.
                    if (isTextOverflowing(holder.mContentView, txt, 5, 94)) {
                        holder.mLookAllView.setVisibility(View.VISIBLE);
                    } else {
                        holder.mLookAllView.setVisibility(View.GONE);
                    }

                    if (comment.is_author && mAuthorMode) {
                        holder.mReplyView.setText("");
                    } else {
                        holder.mReplyView.setText("");
                    }

                    // Listeners are rebuilt on every bind so a recycled row's clicks act on the
                    // comment it now shows; the last argument is the content width, not a
                    // position.
                    holder.mLookAllView.setOnClickListener(new LookAllClickListener(this,comment,holder,txt,contentMaxWidth));
                    // A missing or "0" support count shows an empty label instead of a number.
                    if (!TextUtils.isEmpty(comment.support_count) && !comment.support_count.equals("0")) {
                        holder.mAppraiseCountView.setText(comment.support_count);
                    } else {
                        holder.mAppraiseCountView.setText("");
                    }
                    holder.mTimeView.setText(TimeFormatter.formatRecentTime(comment.ts));
                    holder.mMoreButton.setOnClickListener(new MoreClickListener(this,comment));
                    // Runs after the author-mode step, so source type 31 hides these views even in
                    // author mode.
                    if (mSourceType == 31) {
                        holder.mMoreButton.setVisibility(View.GONE);
                        holder.mReplyView.setVisibility(View.GONE);
                        holder.mDotView.setVisibility(View.GONE);
                    }
                    holder.mReplyView.setOnClickListener(new ReplyClickListener(this,comment));

                    // The icon's selected state mirrors the vote flag, so the selector drawables
                    // set by the theme follow it.
                    if (comment.voted) {
                        holder.mAppraiseIcon.setSelected(true);
                    } else {
                        holder.mAppraiseIcon.setSelected(false);
                    }

                    // Tap and long press are attached to the content view, not the whole row; the
                    // long-press handler returns true, so a long press does not also fire the tap.
                    holder.mContentView.setOnClickListener(new ItemClickListener(this,position));
                    holder.mContentView.setOnLongClickListener(new ItemLongClickListener(this,comment,holder));
                    // Voting is triggered from the container around the icon and count.
                    holder.mHandContainer.setOnClickListener(new VoteClickListener(this,comment,holder));
                }
                break;
            case 1:
                if (convertView == null) {
                    emptyViewHolder = new EmptyViewHolder();
                    view = View.inflate(mContext, R.layout.comment_excption_layout, null);
                    emptyViewHolder.mRootLayout = (FrameLayout) view.findViewById(R.id.root);
                    view.setTag(emptyViewHolder);
                } else {
                    emptyViewHolder = (EmptyViewHolder) convertView.getTag();
                }

                // The placeholder's value picks what fills the frame.
                NumberHolder numberHolder = (NumberHolder) getItem(position);

                int height = 0;
                int screenHeight = DimenUtil.getScreenHeight(mContext);
                // The placeholder fills what remains of the screen after the paddings, 44 dp and
                // the status bar, e.g. 1920 - 300 - 132 - 150 - 72 = 1266 px at density 3 with
                // paddings of 300 and 150 px.
                height = screenHeight - mTopPadding
                        - DimenUtil.dpToPx(mContext, 44f) - mBottomPadding - DimenUtil.getStatusBarHeight(mContext);
                // Never shorter than 200 dp, e.g. a result of 400 px at density 3 is raised to 600
                // px.
                if (height < DisplayUtil.dpToPx(200.0F)) {
                    height = DisplayUtil.dpToPx(200.0F);
                }
                AbsListView.LayoutParams layoutParams =
                        new AbsListView.LayoutParams(DimenUtil.getScreenWidth(mContext), height);
                emptyViewHolder.mRootLayout.setLayoutParams(layoutParams);
                // Clears content left in this recycled frame by its previous bind.
                emptyViewHolder.mRootLayout.removeAllViews();

                View emptyView = null;
                // Value 2 shows a loading view with a day or night icon and starts it immediately.
                if (numberHolder.value == 2) {
                    emptyView = new CommonLoadingView(mContext);
                    ((CommonLoadingView) emptyView).setCommentLoadingView(
                            mThemeProvider.getViewMode() == ThemeMode.LIGHT ?
                                    R.drawable.day_icon_comment_loading_view : R.drawable.night_icon_comment_loading_view);
                    ((CommonLoadingView) emptyView).startLoading();
                } else if (numberHolder.value == 0) {
                    // Value 0 shows a CommentEmptyView sized from the title font, with its comment
                    // action wired to EmptyCommentClickListener.
                    emptyView = new CommentEmptyView(mContext);
                    applyEmptyViewTheme(((CommentEmptyView) emptyView));
                    ((CommentEmptyView) emptyView).setViewMode(mThemeProvider.getViewMode());
                    ((CommentEmptyView) emptyView).setCommentClickListener(
                                    new EmptyCommentClickListener(this));
                } else if (numberHolder.value == 1) {
                    // Value 1 shows a CommonEmptyView with its button wired to
                    // EmptyButtonClickListener.
                    emptyView = new CommonEmptyView(mContext);
                    if (emptyView instanceof CommonEmptyView) {
                        ((CommonEmptyView) emptyView).setViewMode(mThemeProvider.getViewMode());
                        ((CommonEmptyView) emptyView).setEmptyBtnClickListener(
                                        new EmptyButtonClickListener(this));
                    }
                } else if (numberHolder.value == 3) {
                    // Value 3 shows nothing: the frame is emptied and given zero height, and the
                    // break leaves the switch before the shared styling below.
                    emptyViewHolder.mRootLayout.removeAllViews();
                    layoutParams.height = 0;
                    emptyViewHolder.mRootLayout.setLayoutParams(layoutParams);
                    break;
                }
                // Shared by values 0 to 2: style for mEmptyType, then make the view fill the
                // frame.
                applyEmptyViewMode(emptyView);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                emptyView.setLayoutParams(params);
                emptyViewHolder.mRootLayout.removeAllViews();
                emptyViewHolder.mRootLayout.addView(emptyView);
                break;
            default:
                break;

        }
        return view;
    }

    public void setEmptyType(int type) {
        mEmptyType = type;
    }

    /**
     * A comment counts as a reply when is_reply is exactly "1" or reply_to_uname has any non-blank
     * character; either one is enough.
     */
    private boolean isReply(NewsComment comment) {
        boolean isReply = false;
        if (!TextUtils.isEmpty(comment.is_reply)) {
            isReply = comment.is_reply.equals("1") ? true : false;
        }
        if (isReply || (comment.reply_to_uname != null && comment.reply_to_uname.trim().length() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * A null or empty list is ignored, so this cannot clear the adapter; otherwise the old items
     * are replaced and observers notified.
     */
    public void setItems(List items) {
        if (!CollectionUtils.isEmpty(items)) {
            mItems.clear();
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the end; null or empty input changes nothing and sends no notification.
     */
    public void addItems(List items) {
        if (!CollectionUtils.isEmpty(items)) {
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Read only when a placeholder row is bound, so it shows after that row is next bound.
     */
    public void setTopPadding(int padding) {
        mTopPadding = padding;
    }

    public void setBottomPadding(int padding) {
        mBottomPadding = padding;
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it are shown only after
     * notifyDataSetChanged.
     */
    public ArrayList getItems() {
        return mItems;
    }

    /**
     * Nested reply adapters received the listener at their bind, so they keep the old one until
     * their row is rebound.
     */
    public void setListener(CommentActionListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Color resource ids written by the theme methods and read by getView when coloring a reply's
     * name prefix.
     */
    private int mContentColorRes;
    private int mNameColorRes;

    /**
     * With mEmptyType 0, light mode gets the day theme and any other mode the night theme; with 1,
     * the non-light branch goes through applyDefaultTheme, which delegates to the night theme;
     * other values skip theming and leave the color fields from the previous bind.
     */
    public void bindItemByMode(CommentViewHolder holder, NewsComment selectedComment) {
        switch (mEmptyType) {
            case 0:
                if (mThemeProvider.getViewMode() == ThemeMode.LIGHT) {
                    applyLightTheme(holder, selectedComment);
                } else {
                    applyNightTheme(holder, selectedComment);
                }
                break;
            case 1:
                if (mThemeProvider.getViewMode() == ThemeMode.LIGHT) {
                    applyLightTheme(holder, selectedComment);
                } else {
                    applyDefaultTheme(holder, selectedComment);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 空视图样式适配
     */
    public void applyEmptyViewMode(View view) {
        // Each empty view class is styled separately; a view of neither class is left untouched.
        if (view instanceof CommentEmptyView) {
            CommentEmptyView emptyView = ((CommentEmptyView) view);
            emptyView.setType(mEmptyType);
            emptyView.setViewMode(mThemeProvider.getViewMode());
        }
        if (view instanceof CommonEmptyView) {
            // With mEmptyType 0 the full theme is applied, and at night the root background is
            // overridden; other types only set the view mode.
            if (mEmptyType == 0) {
                ((CommonEmptyView) view).applyTheme(mThemeProvider.getViewMode(), true);
                if (mThemeProvider.getViewMode() == ThemeMode.NIGHT) {
                    ((CommonEmptyView) view).rootLayout.setBackgroundColor(0x181818);
                }
            } else {
                ((CommonEmptyView) view).setViewMode(mThemeProvider.getViewMode());
            }
        }
    }

    public void applyEmptyViewTheme(CommentEmptyView emptyView) {
        // Both sizes come from the reader's title font size.
        emptyView.setTextSizes(mThemeProvider.getTitleFontSize(),
                mThemeProvider.getTitleFontSize());
    }

    public void applyLightTheme(CommentViewHolder holder, NewsComment comment) {
        // A null URL is replaced by "" on the model itself, so the loader always receives a
        // string.
        if (TextUtils.isEmpty(comment.user_pic)) {
            comment.user_pic = "";
        }
        FrescoImageLoader.getInstance(NewsApplication.getContext())
                .displayImageWithStyle(comment.user_pic,
                        holder.mAvatar,
                        NewsApplication.getContext().getResources().getDrawable(R.drawable.comment_photo), 0x22000000, true, 1.0f);

        holder.mRootView.setBackgroundResource(R.drawable.bg_item_comment_list_feed_day);

        holder.mNameView.setTextColor(mContext.getResources().getColor(R.color.color_313138));

        // Voted comments get a fixed highlight color and the voted icon; others get a color state
        // list and a selector drawable that follow the view's state.
        if (comment.voted) {
            holder.mAppraiseCountView.setTextColor(mContext.getResources().getColor(R.color.comment_detail_day_c4));
            holder.mAppraiseIcon.setImageResource(R.drawable.day_appraised_icon);
        } else {
            ColorStateList appraiseCountTextColor = mContext.getResources().getColorStateList(R.color.color_bbbbbb);
            holder.mAppraiseCountView.setTextColor(appraiseCountTextColor);
            holder.mAppraiseIcon.setImageResource(R.drawable.appraise_anim_day_selector);
        }
        holder.mMoreButton.setImageResource(R.drawable.comment_more_day_selector);

        holder.mContentView.setTextColor(mContext.getResources().getColor(
                R.color.comment_detail_day_c1));

        holder.mTimeView.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        holder.mDotView.setTextColor(mContext.getResources().getColor(R.color.color_999999));

        mContext.getResources().getColorStateList(R.color.comment_feed_reply_selector);
        holder.mReplyView.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        holder.mLookAllView.setTextColor(mContext.getResources().getColor(R.color.comment_detail_day_c2));
        CompoundDrawableUtil.setCompoundDrawable(mContext, holder.mLookAllView,
                (comment.isLookAll ? R.drawable.day_look_more_up : R.drawable.day_look_more_down),
                (int) mContext.getResources().getDimension(R.dimen.comment_pic_M11),
                CompoundDrawableUtil.DrawablePosition.RIGHT
        );
        holder.mReplyContainer.setBackgroundColor(mContext.getResources().getColor(R.color.comment_detail_day_c7));
        holder.mLookAllReplyView.setTextColor(mContext.getResources().getColor(R.color.comment_detail_day_c2));
        CompoundDrawableUtil.setCompoundDrawable(mContext, holder.mLookAllReplyView,
                R.drawable.day_comment_all_reply,
                (int) mContext.getResources().getDimension(R.dimen.comment_pic_M11),
                CompoundDrawableUtil.DrawablePosition.RIGHT
        );

        // Set last for the reply coloring that getView applies after this method returns.
        mNameColorRes = R.color.color_313138;
        mContentColorRes = R.color.color_000000;
    }

    public void applyNightTheme(CommentViewHolder holder, NewsComment comment) {
        if (TextUtils.isEmpty(comment.user_pic)) {
            comment.user_pic = "";
        }
        FrescoImageLoader.getInstance(NewsApplication.getContext())
                .displayResourceImage(comment.user_pic,
                        holder.mAvatar,
                        R.drawable.comment_photo);

        // Night mode uses the same color for the reply name prefix and the rest of the text.
        mNameColorRes = R.color.color_727272;
        mContentColorRes = R.color.color_727272;

        // Dims the avatar at night; getView applies ImageAlphaHelper to it again afterwards.
        AppUtils.setImageAlpha(holder.mAvatar, 127);

        holder.mRootView.setBackgroundResource(R.drawable.comment_image_list_night_selector);

        holder.mNameView.setTextColor(mContext.getResources().getColor(R.color.comment_pic_c6_night));

        if (comment.voted) {
            holder.mAppraiseCountView.setTextColor(mContext.getResources().getColor(R.color.comment_pic_c4_night));
            holder.mAppraiseIcon.setImageResource(R.drawable.night_appraised_icon);
        } else {
            ColorStateList colorStateList = mContext.getResources().getColorStateList(R.color.video_detail_hand_selector_night);
            holder.mAppraiseCountView.setTextColor(colorStateList);
            holder.mAppraiseIcon.setImageResource(R.drawable.appraise_anim_night_selector);
        }
        holder.mMoreButton.setImageResource(R.drawable.comment_more_night_selector2);

        holder.mContentView.setTextColor(mContext.getResources().getColor(
                R.color.comment_pic_c1_night));

        holder.mTimeView.setTextColor(mContext.getResources().getColor(R.color.comment_pic_c2_night));
        holder.mDotView.setTextColor(mContext.getResources().getColor(R.color.comment_pic_c2_night));

        ColorStateList replyColor = mContext.getResources().getColorStateList(R.color.comment_pic_reply_night_selector);
        holder.mReplyView.setTextColor(replyColor);
        holder.mLookAllView.setTextColor(mContext.getResources().getColor(R.color.comment_pic_c2_night));
        CompoundDrawableUtil.setCompoundDrawable(mContext, holder.mLookAllView,
                (comment.isLookAll ? R.drawable.night_look_more_up : R.drawable.night_look_more_down),
                (int) mContext.getResources().getDimension(R.dimen.comment_pic_M11),
                CompoundDrawableUtil.DrawablePosition.RIGHT
        );
        holder.mReplyContainer.setBackgroundColor(mContext.getResources().getColor(R.color.comment_pic_c7_night));
        holder.mLookAllReplyView.setTextColor(mContext.getResources().getColor(R.color.comment_pic_c2_night));
        CompoundDrawableUtil.setCompoundDrawable(mContext, holder.mLookAllReplyView,
                R.drawable.night_comment_all_reply,
                (int) mContext.getResources().getDimension(R.dimen.comment_pic_M11),
                CompoundDrawableUtil.DrawablePosition.RIGHT
        );
        holder.mDivider.setBackgroundColor(mContext.getResources().getColor(R.color.comment_pic_c8_night));

        holder.mTopDivider.setBackgroundColor(mContext.getResources().getColor(R.color.color_181818));
    }

    /**
     * Used for mEmptyType 1 outside light mode; it renders exactly like the night theme.
     */
    public void applyDefaultTheme(CommentViewHolder holder, NewsComment comment) {
        applyNightTheme(holder, comment);
    }

    private void resetHolder(CommentViewHolder holder) {
    }

}
