/*
 * Backs a list of the user's own comments (listType 1) or of replies to the user (listType 2),
 * binding each NewsComment2 into a recycled row whose views are cached in a ViewHolder. getView
 * delegates to bindItemView, which applies the current day or night theme, and then to
 * bindComment, which fills text, images and per-row listeners. The listeners and callbacks in this
 * package call back into the package-private showDeleteDialog, openReply, requestNews, openNews
 * and toggleExpand, and they read the shared context and comments fields. The theme mode is read
 * at construction and read again on each notifyDataSetChanged.
 */
package com.baidu.news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.LogUtil;
import com.baidu.common.TimeFormatter;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.detail.DetailLoader;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.model.Image;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsComment2;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.ui.widget.EllipsizingTextView;
import com.baidu.news.ui.widget.MessageDialog;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.DisplayUtil;
import com.baidu.news.video.ShortVideoDetailActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class UserCommentAdapter extends ArrayAdapter {

    /**
     * Shared log tag; NewsLoadListener and NewsOpenClickListener log under it too.
     */
    static final String TAG = "UserCommentAdapter";

    /**
     * openNews casts this to Activity for the transition. The delete, reply and menu actions only
     * act when it is a UserCenterCommentActivity.
     */
    Context context;
    private LayoutInflater inflater;
    private Resources resources;
    /**
     * The constructor hands the same list object to ArrayAdapter and stores it here.
     * DeleteCallback removes entries from it, and DeleteSuccessRunnable checks it for emptiness.
     */
    ArrayList<NewsComment2> comments = new ArrayList<NewsComment2>();
    /**
     * 1 binds rows as the user's own comments and 2 binds them as replies to the user; getView
     * leaves rows unbound for any other value.
     */
    private int listType;
    /**
     * Cached view mode, checked against LIGHT in every bind; notifyDataSetChanged refreshes it.
     */
    private ThemeMode themeMode;
    private ReaderSettings themeManager;
    private int lightAlpha = 255;
    /**
     * 255 >> 1 is 127, so avatar and news images are drawn at about half opacity in night mode,
     * against fully opaque 255 by day.
     */
    private int nightAlpha = (255 >> 1);

    /**
     * Fetches the news detail for pinned text news; requestNews hands its results to loadListener.
     */
    private DetailLoader newsLoader = new DetailLoader();
    /**
     * Set in the constructor; openNews reports each opened news to it when it is non-null.
     */
    private StatsReporter pageStatistics = null;

    /**
     * Receives the detail fetched by requestNews and opens that news with position 0.
     */
    private NewsDetailCallback loadListener = new NewsLoadListener(UserCommentAdapter.this);

    public UserCommentAdapter(Context context, ArrayList<NewsComment2> comments, int listType) {
        // The resource and text-view ids are passed as 0; getView is overridden, so ArrayAdapter
        // never inflates rows from them.
        super(context, 0, 0, comments);
        this.comments = comments;
        this.listType = listType;
        this.context = context;
        pageStatistics = StatsManager.getInstance();
        resources = this.context.getResources();
        inflater = LayoutInflater.from(context);
        themeManager = ReaderSettingsProvider.getInstance();
        // Initial theme; bindItemView and loadRecommendPic choose their resources from it.
        themeMode = themeManager.getViewMode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        NewsComment2 comment = getCommentItem(position);
        // Both supported types bind through the same method, and the literal passed equals the
        // field. Any other listType returns convertView as it was given.
        switch (listType) {
        case 1:
            view = bindItemView(convertView, comment, position, 1);
            break;

        case 2:
            view = bindItemView(convertView, comment, position, 2);
            break;

        default:
            break;
        }
        return view;
    }

    public NewsComment2 getCommentItem(int position) {
        return getComment(position);
    }
    
    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    /**
     * Every row lookup goes through here, casting ArrayAdapter's untyped item to NewsComment2.
     */
    public NewsComment2 getComment(int location) {
        return (NewsComment2) super.getItem(location);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public void notifyDataSetChanged() {
        // Read before notifying so that the rows rebound by the following getView calls pick the
        // current day or night resources.
        themeMode = themeManager.getViewMode();
        super.notifyDataSetChanged();
    }

    /**
     * Reuses convertView's holder or inflates a new row and caches its views, then sets the theme
     * colors and hands the content to bindComment. The listType parameter hides the field and
     * carries the same value.
     */
    private View bindItemView(View view, Object replyItem, int position, int listType) {
        NewsComment2 reply = (NewsComment2) replyItem;
        ViewHolder item;
        if (view == null) {
            item = new ViewHolder();
            view = inflater.inflate(R.layout.user_comment_reply_list_item_vw, null);
            item.rootView = (RelativeLayout) view.findViewById(R.id.user_comment_reply_root);
            item.avatar = (SimpleDraweeView) view.findViewById(R.id.image);
            item.coverImage = (ImageView) view.findViewById(R.id.cover);
            item.firstItemView = view.findViewById(R.id.first_item_view);

            item.dotText = (TextView) view.findViewById(R.id.dot_tv);
            item.userName = (EllipsizingTextView) view.findViewById(R.id.txtUserName);
            item.replyMeText = (TextView) view.findViewById(R.id.reply_me_tv);
            item.replyTime = (TextView) view.findViewById(R.id.reply_info_time);
            item.replyText = (EllipsizingTextView) view.findViewById(R.id.reply_info_reply_txt);

            item.newsImage = (SimpleDraweeView) view.findViewById(R.id.news_iv);
            item.zanIcon = (ImageView) view.findViewById(R.id.zan_iv);
            item.zanText = (TextView) view.findViewById(R.id.zan_tv);
            item.menuMoreIcon = (ImageView) view.findViewById(R.id.menu_more_iv);

            item.replyOrDeleteText = (TextView) view.findViewById(R.id.reply_or_delete_tv);
            item.showMoreText = (TextView) view.findViewById(R.id.show_more_tv);
            item.showMoreIcon = (ImageView) view.findViewById(R.id.show_more_iv);
            item.originalText = (TextView) view.findViewById(R.id.reply_info_original_txt);

            item.dividerTopBg = view.findViewById(R.id.dividerTopBg);
            item.divider = view.findViewById(R.id.divider);
            item.replyNewRoot = view.findViewById(R.id.reply_info_new_root);
            // The tag is how a recycled row finds its holder in the else branch below.
            view.setTag(item);
        } else {
            item = (ViewHolder) view.getTag();
        }
        /*bind the listener of the infovw of each list item*/

        item.originalText.setOnClickListener(createReplyToggleListener(reply, position));
        item.newsImage.setOnClickListener(createReplyToggleListener(reply, position));
        // Only the first row hides the top spacer view.
        item.firstItemView.setVisibility((position == 0) ? View.GONE : View.VISIBLE);

        // Chosen per theme and passed through bindComment to the avatar and thumbnail loaders.
        int shadowColor;
        if (themeMode == ThemeMode.LIGHT) {
            AppUtils.setImageAlpha(item.avatar, lightAlpha);
            AppUtils.setImageAlpha(item.newsImage, lightAlpha);
            item.coverImage.setImageResource(R.drawable.user_comment_head);
            item.rootView.setBackgroundResource(R.drawable.user_comment_reply_list_selector);

            item.divider.setBackgroundResource(R.drawable.list_line);
            // Only the light branch hides the divider; the night branch sets its background and
            // leaves its visibility unchanged.
            item.divider.setVisibility(View.GONE);
            
            shadowColor = context.getResources().getColor(R.color.color_c1_20_day);
            item.replyMeText.setTextColor(resources.getColor(R.color.color_999999));
            item.zanText.setTextColor(resources.getColorStateList(R.color.comment_thumbup_text_selector));
            item.replyOrDeleteText.setTextColor(resources
                    .getColorStateList(R.color.comment_reply_or_delete_text_selector));
            item.menuMoreIcon.setImageResource(R.drawable.day_comment_more_normal);
            item.zanIcon.setImageResource(R.drawable.comment_thumbup_selector);
            item.userName.setTextColor(resources.getColor(R.color.color_313138));

            item.showMoreText.setTextColor(resources.getColorStateList(R.color.comment_show_more_selector));
            item.dotText.setTextColor(resources.getColor(R.color.color_c2_day));
            item.replyTime.setTextColor(resources.getColor(R.color.color_999999));
            item.replyText.setTextColor(resources.getColor(R.color.color_313138));
            item.originalText.setTextColor(resources.getColor(R.color.color_999999));

            item.replyNewRoot.setBackgroundColor(resources.getColor(R.color.color_f8f9fb));
            item.dividerTopBg.setBackgroundColor(resources.getColor(R.color.color_c8_day));
        } else {
            AppUtils.setImageAlpha(item.avatar, nightAlpha);
            AppUtils.setImageAlpha(item.newsImage, nightAlpha);
            item.coverImage.setImageResource(R.drawable.night_mode_user_comment_head);
            
            item.rootView.setBackgroundResource(R.drawable.user_comment_reply_list_selector_night);

            item.divider.setBackgroundResource(R.drawable.night_mode_list_line);
            shadowColor = context.getResources().getColor(R.color.color_c1_50_night);
            item.replyMeText.setTextColor(resources.getColor(R.color.color_444444));
            item.zanText.setTextColor(resources.getColorStateList(R.color.comment_thumbup_text_night_selector));
            item.replyOrDeleteText.setTextColor(resources
                    .getColorStateList(R.color.comment_reply_or_delete_text_night_selector));
            item.menuMoreIcon.setImageResource(R.drawable.night_comment_more_normal);
            item.zanIcon.setImageResource(R.drawable.comment_thumbup_night_selector);
            item.userName.setTextColor(resources.getColor(R.color.color_999999));

            item.showMoreText.setTextColor(resources.getColorStateList(R.color.comment_show_more_night_selector));
            item.dotText.setTextColor(resources.getColor(R.color.color_c2_night));
            item.replyTime.setTextColor(resources.getColor(R.color.color_444444));
            item.replyText.setTextColor(resources.getColor(R.color.color_727272));
            item.originalText.setTextColor(resources.getColor(R.color.color_444444));

            item.replyNewRoot.setBackgroundColor(resources.getColor(R.color.color_151515));
            item.dividerTopBg.setBackgroundColor(resources.getColor(R.color.color_c8_night));
        }
        // Content is bound after the theme so that the text, images and listeners are set for the
        // same holder.
        bindComment(reply, item, listType, shadowColor);
        return view;
    }
    
    /**
     * Loads a news thumbnail over a placeholder that matches the theme. Compared with the avatar
     * load, the last two arguments are false and 0.8f instead of true and 0.5f.
     */
    private void loadRecommendPic(String imgUrl, SimpleDraweeView imageView, int shadowColor){
        Drawable bg;
        if (themeMode == ThemeMode.LIGHT) {
            bg = context.getResources().getDrawable(R.drawable.recommend_list_pic);
        } else {
            bg = context.getResources().getDrawable(R.drawable.night_mode_recommend_list_pic);
        }
        FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImageWithStyle(imgUrl, 
                imageView, bg,  shadowColor, false, 0.8f);
    }
    
    /**
     * Fills the avatar, thumbnail, title, time, body, action text and expand state. The body
     * source depends on listType: type 2 shows comment.reply's text and time, and type 1 shows the
     * comment's own.
     */
    private void bindComment(NewsComment2 comment, ViewHolder item, int listType,  int shadowColor) {
        // Without a userPic, no avatar load is started.
        if (!TextUtils.isEmpty(comment.userPic)) {
            FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImageWithStyle(comment.userPic, 
                    item.avatar, context.getResources().getDrawable(R.drawable.right_navigation_head_default),
                    shadowColor, true, 0.5f);
        }
        // The thumbnail shows only when the news exists, has at least one image, and its first
        // image has a non-empty url; every other case hides it.
        if (null != comment.news) {
            ArrayList<Image> cms = comment.news.images;
            if (null != cms && !cms.isEmpty()) {
                Image image = cms.get(0);
                if (null != image && !TextUtils.isEmpty(image.url)) {
                    item.newsImage.setVisibility(View.VISIBLE);
                    loadRecommendPic(image.url, item.newsImage, shadowColor);
                } else {
                    item.newsImage.setVisibility(View.GONE);
                }
            } else {
                item.newsImage.setVisibility(View.GONE);
            }
        } else {
            item.newsImage.setVisibility(View.GONE);
        }
        // Shows the title of the commented news, or a deleted-news string when hasValidNews is
        // false.
        if (comment.hasValidNews()) {
            item.originalText.setText(comment.news.title);    
        } else {
            item.originalText.setText(R.string.user_comment_reply_news_deleted);
        }
        

        // Defaults for when no branch fills them: an empty body and no time. For type 2,
        // textResource is overwritten before it is used.
        String reply = "";
        String timePrefix = null;
        int textResource = R.string.delete;
        switch (listType) {
        case 2:
            if (null != comment && null != comment.reply) {
                // Without a reply object, the body stays empty and no time is set.
                timePrefix = formatTime(comment.reply.timestamp);
                reply = comment.reply.text;
            }
            item.replyMeText.setVisibility(View.VISIBLE);
            String nickname = AccountHelper.getInstance().getNickname();
            boolean isSelf = false;
            // A reply counts as the user's own when its userName equals the account nickname, and
            // an empty name never matches. Own replies get the delete action and all others get
            // the reply action.
            if (!TextUtils.isEmpty(comment.userName) && comment.userName.equals(nickname)) {
                isSelf = true;
            }
            if (isSelf) {
                setDeleteListener(item, comment, listType);
            } else {
                setReplyListener(item, comment);
            }
            textResource = isSelf ? R.string.delete : R.string.reply;
            item.replyOrDeleteText.setText(textResource);
            // isSelf becomes the listener's isReplyOpen flag, so only own replies get a callback
            // that leads to the delete dialog. listType is passed in the position argument.
            item.menuMoreIcon.setOnClickListener(new ReplyToggleClickListener(this, comment, listType, isSelf));
            break;
        case 1:
            // Own comments always show the delete action and hide the reply-to-me label.
            timePrefix = formatTime(comment.timestamp);
            reply = comment.text;
            item.replyMeText.setVisibility(View.GONE);
            item.replyOrDeleteText.setText(R.string.delete);
            setDeleteListener(item, comment, listType);
            // The menu opens with a callback that ends in the delete dialog; listType is passed in
            // the position argument.
            item.menuMoreIcon.setOnClickListener(new ReplyNewsClickListener(this, comment, listType));
            break;

        default:
            break;
        }
        // formatTime returns an empty string for non-positive timestamps, and then replyTime keeps
        // whatever text it already had.
        if (!TextUtils.isEmpty(timePrefix)) {
            item.replyTime.setText(timePrefix);
        }
        item.replyText.setText(reply);
        item.expanded = false;
        // Setting the flag to false and then toggling always leaves it true, so every bind starts
        // the body at the 5-line limit with the show_more label.
        toggleExpand(item);
        // The expand controls show only when the estimated text spans more than 5 lines; 71 is the
        // padding in dp taken off the screen width.
        boolean showExpandButton = isTextOverflow(item.replyText, reply, 5, 71);
        item.showMoreText.setVisibility(showExpandButton ? View.VISIBLE : View.GONE);
        item.showMoreIcon.setVisibility(showExpandButton ? View.VISIBLE : View.GONE);
        // Both controls share the same holder, so either one flips the same per-row flag.
        item.showMoreText.setOnClickListener(new ExpandClickListener(this, item));
        item.showMoreIcon.setOnClickListener(new ExpandIconClickListener(this, item));
        item.userName.setText(comment.userName);
    }

    /**
     * Flips the row's flag and applies it: true means at most 5 lines plus the show_more label and
     * icon, false means 9999 lines plus show_less.
     */
    void toggleExpand(ViewHolder item) {
        item.expanded = !item.expanded;
        item.replyText.setMaxLines(item.expanded ? 5 : 9999);
        item.showMoreText.setText(item.expanded ? R.string.show_more : R.string.show_less);
        item.showMoreIcon.setImageResource(item.expanded ? R.drawable.show_more : R.drawable.show_less);
    }

    private void setDeleteListener(ViewHolder item, final NewsComment2 publish, int listType) {
        item.replyOrDeleteText.setOnClickListener(new DeleteClickListener(this, publish, listType));
    }

    /**
     * buttonMode 2 with the confirm action on the negative button. Confirming reaches openReply,
     * which asks the activity to delete the comment and reports to DeleteCallback.
     */
    void showDeleteDialog(final NewsComment2 publish, int listType) {
        MessageDialog.DialogParams params = new MessageDialog.DialogParams();
        params.buttonMode = 2;
        params.negativeListener = new DeleteConfirmListener(this, publish, listType);
        params.content = context.getString(R.string.dialog_content_delete_comment);
        new MessageDialog.MessageDialogBuilder(context).create(params).show();
    }
    
    /**
     * Acts only inside a UserCenterCommentActivity. On success, DeleteCallback removes the comment
     * from comments and refreshes the list on the UI thread.
     */
    final void openReply(NewsComment2 comment, int position) {
        if (context instanceof UserCenterCommentActivity) {
            ((UserCenterCommentActivity)context).updateCommentItem(comment, position, new DeleteCallback(this, comment));
        }
    }
    
    private void setReplyListener(final ViewHolder item, final NewsComment2 publish) {
        item.replyOrDeleteText.setOnClickListener(new ReplyButtonListener(this, publish));
    }

    /**
     * Receives the comment chosen from the comment menu; both implementations in this package open
     * the delete dialog with it.
     */
    public interface ReplyCallback {
        void onReply(NewsComment2 comment);
    }

    /**
     * Asynchronous: the result reaches NewsLoadListener, which opens it at position 0.
     */
    void requestNews(NewsComment2 reply) {
        LogUtil.logLong(TAG, "requestNews()");
        newsLoader.requestDetailNow(loadListener, reply.news);
    }

    /**
     * Text or image news opens NewsDetailActivity. Short video opens ShortVideoDetailActivity when
     * the video is valid and has a displayUrl. Any other type is only logged. Needs a network
     * connection and an Activity context.
     */
    void openNews(final News news, int position) {
        if (!AppUtils.isNetworkAvailableApp()) {
            AppUtils.showMessage(R.string.version_dialog_net_fail_prompt);
            return;
        }
        Intent intent = null;
        if (news.hasText() || news.hasImage()) {
            LogUtil.logLong(TAG, "isInfoNews");
            intent = new Intent(context, NewsDetailActivity.class);

            // The detail screen takes a list and an index; a one-item list at index 0 shows just
            // this news.
            ArrayList<News> news_list = new ArrayList<News>();
            news_list.add(news);

            intent.putExtra("news_list", news_list);
            intent.putExtra("index_in_list", 0);
            intent.putExtra("news_from", 29);
            intent.putExtra("from_user_comment", true);
            intent.putExtra("news_type", news.newsType);
            intent.putExtra("topic_name", "usercomment");
            
            AppUtils.startActivitySafely(context, intent);
        } else if (news.isShortVideo()) {
            LogUtil.logLong(TAG, "isShortVideoNews");
            // An invalid video and a missing url both show the same message and return before the
            // transition and the stats report.
            if (news.isVideoInvalid()) {
                AppUtils.showMessage(R.string.tip_self_comment_noreply);
                return;
            }
            if (TextUtils.isEmpty(news.displayUrl)) {
                AppUtils.showMessage(R.string.tip_self_comment_noreply);
                return;
            }
            intent = new Intent(context, ShortVideoDetailActivity.class);
            intent.putExtra("page_url", news.displayUrl);
            intent.putExtra("news_from", 0);
            intent.putExtra("topic_name", "");
            intent.putExtra("from_share_callback", true);
            intent.putExtra("news", news);
            AppUtils.startActivitySafely(context, intent);
        } else {
            LogUtil.logLong(TAG, "newsType = " + news.getTypeLabel());
        }
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.stay);
        if (pageStatistics != null) {
            // The position is the row position from NewsOpenClickListener, or 0 when the news came
            // through requestNews.
            pageStatistics.report(null, "feed", "我的消息", 1, position, news, null);
        }
    }

    /**
     * Builds the listener that opens the row's news; it is used for both the title text and the
     * thumbnail.
     */
    private View.OnClickListener createReplyToggleListener(NewsComment2 reply, int position) {
        return new NewsOpenClickListener(this, reply, position);
    }

    /**
     * Non-positive times give an empty string, which bindComment treats as no time to show.
     */
    private String formatTime(long time) {
        if (time > 0) {
            return TimeFormatter.formatRecentTime(time);
        } else {
            return "";
        }

    }

    // Estimates from the text width whether the text takes more than maxLines lines.
    private boolean isTextOverflow(TextView tv, String text, int maxLines, int padding) {
        // The usable line width is the screen width minus the padding converted from dp to pixels.
        final int maxWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(padding);
        final Rect rect = new Rect();
        TextPaint tp = tv.getPaint();
        tp.getTextBounds(text, 0, text.length(), rect);
        final int textWidth = rect.width();
        // Integer division counts only whole lines. With a 500 px line, text 3000 px wide gives 6,
        // which is more than 5, so the result is true; 2999 px gives 5, so the result is false.
        return textWidth / maxWidth > maxLines;
    }

    /**
     * Caches one row's views. It is stored as the row's tag and also held by that row's expand
     * listeners.
     */
    static final class ViewHolder {

        public RelativeLayout rootView;
        public SimpleDraweeView avatar;
        public ImageView coverImage;
        public View firstItemView;

        public TextView dotText;
        public EllipsizingTextView userName;
        public TextView replyMeText;
        public TextView replyTime;
        public EllipsizingTextView replyText;

        public SimpleDraweeView newsImage;
        public ImageView zanIcon;
        public TextView zanText;
        public ImageView menuMoreIcon;

        public TextView replyOrDeleteText;
        public TextView showMoreText;
        public ImageView showMoreIcon;
        public TextView originalText;

        public View dividerTopBg;
        public View divider;
        public View replyNewRoot;
        /**
         * Per-row flag read by toggleExpand. bindComment resets it on every bind, so this initial
         * true is always overwritten before it is used.
         */
        public boolean expanded = true;
    }
}
