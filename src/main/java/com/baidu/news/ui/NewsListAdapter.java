/*
 * List adapter for news rows that places extraItems ahead of the underlying list and picks one of
 * four template views per row from image count, video status and picture display. getView records
 * each shown item's id, fills the FeedOperateBar with a formatted time and an unlike button, and
 * binds data into the template. The unlike button gets a delete-favorite listener while editing
 * and a dislike-popup listener otherwise; mode 3 changes both time choice and button state. Static
 * showDeleteConfirm and saveNews handle the favorite removal path.
 */
package com.baidu.news.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.baidu.common.TimeFormatter;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.collect.CollectManager;
import com.baidu.news.collect.CollectManagerHolder;
import com.baidu.news.events.NewsEvent;
import com.baidu.news.model.Banner;
import com.baidu.news.model.News;
import com.baidu.news.offline.OfflineManager;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.ui.template.BaseTemplateView;
import com.baidu.news.ui.template.FeedOperateBar;
import com.baidu.news.ui.template.NoneImageTemplate;
import com.baidu.news.ui.template.SingleBigImageTemplate;
import com.baidu.news.ui.template.SingleImageTemplate2;
import com.baidu.news.ui.template.TripleImageTemplateView;
import com.baidu.news.ui.widget.MessageDialog;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 新闻列表数据适配器
 *
 */
@SuppressLint("NewApi")
public class NewsListAdapter<T extends News> extends ArrayAdapter<T> {

    private Context context;

    private ReaderSettings themeManager;

    private StatsReporter statsReporter;

    /**
     * Display mode from the constructor; 3 switches to source timestamps and the compact unlike
     * rule.
     */
    private int mode = 1;

    /** In video (or live) mode every row is a video news row. */
    private boolean videoMode = false;

    /**
     * Rows placed before the adapter's own items; getCount and getItemAt both offset by its size.
     */
    private ArrayList<Banner> extraItems = new ArrayList<Banner>();

    private View.OnClickListener clickListener = null;

    /**
     * Package-visible; DeleteCollectClickListener passes it to showDeleteConfirm as the dialog's
     * activity.
     */
    Activity activity;

    private boolean isEditing() {
        return editing;
    }

    public void onEditModeChanged(boolean editing) {
    }

    private boolean editing = false;

    /**
     * Package-visible for NewsItemClickListener3; while null, unlike clicks outside edit mode are
     * ignored.
     */
    DislikePopup dislikePopup;

    /** Whether an item's dislike menu is open. */
    public boolean isMenuShowing() {
        return dislikePopup != null && dislikePopup.isShowing();
    }

    public void hideMenu() {
        if (dislikePopup != null) {
            dislikePopup.dismissPopup();
        }
    }


    /**
     * Cached view mode read by NewsItemClickListener3, refreshed on each notifyDataSetChanged.
     */
    ThemeMode theme;

    public NewsListAdapter(Context mContext, ArrayList<T> objects, int mode) {
        super(mContext, 0, 0, objects);
        this.context = mContext;
        themeManager = ReaderSettingsProvider.getInstance();
        this.mode = mode;
        statsReporter = StatsManager.getInstance();
        theme = themeManager.getViewMode();
    }

    @Override
    public void notifyDataSetChanged() {
        // The theme is refreshed before super, so rows rebound by the base class see the current
        // mode.
        theme = themeManager.getViewMode();
        super.notifyDataSetChanged();
    }

    //banner显示的时候增加一个item个数
    @Override
    public int getCount() {
        // For example 10 news and 2 extras report 12 rows.
        return super.getCount() + extraItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object object = getItemAt(position);
        int viewType = resolveViewType(position);
        News item = (News) object;

        // A null item returns the recycled view unchanged, which may itself be null.
        if(null == item) {
            return convertView;
        }
        // Every bind adds the item's newsId to the displayed-id set in StatsManager.
        markRead(item);

        // A recycled view is reused as is because getItemViewType gives the same type for the same
        // template class; only a null view is replaced.
        switch (viewType) {
            case 0:
                if (null == convertView) {
                    convertView = new NoneImageTemplate(context);
                }
                break;
            case 1:
                if (null == convertView) {
                    convertView = new SingleImageTemplate2(context);
                }
                break;
            case 2:
                if (null == convertView) {
                    convertView = new TripleImageTemplateView(context);
                }
                break;
            case 3:
                if (null == convertView) {
                    convertView = new SingleBigImageTemplate(context);
                }
                break;
            default:
                break;
        }
        //设置删除和按钮
        if (convertView instanceof FeedOperateBar) {
            // Editing forces the first argument of setUnlikeEnabled to true; otherwise it is true
            // in mode 3 for items that are not favorites.
            FeedOperateBar bar = (FeedOperateBar) convertView;
            bar.setTimeString(formatTime(item));
            bar.setUnlikeEnabled(isUnreadHidden(item, isEditing()),
                    createClickListener(item, position));
        }
        if (convertView instanceof BaseTemplateView) {
            ((BaseTemplateView) convertView).bindData(position, object);
        }
        // View types other than 0 to 3 return the recycled view without a new template.
        return convertView;
    }

    /**
     * Editing hands the row a delete-favorite listener; otherwise clicks open the dislike popup.
     */
    private View.OnClickListener createClickListener(News item, int position) {
        return isEditing()
                ? createDeleteListener(item)
                : createItemClickListener(item, position);
    }

    /**
     * Mode 3 shows sourceTimestamp when it is non-empty; otherwise timestamp is used. Non-News
     * objects give an empty string.
     */
    private String formatTime(Object object) {
        if (object instanceof News) {
            News item = (News) object;
            String time = item.timestamp;
            if (mode == 3 && !TextUtils.isEmpty(item.sourceTimestamp)) {
                time = item.sourceTimestamp;
            }
            return TimeFormatter.formatShortTimeString(time);
        }
        return "";
    }

    /**
     * Mode 3 is the only mode that changes time selection and the unlike rule.
     */
    private boolean isCompactMode() {
        return mode == 3;
    }

    private boolean isUnreadHidden(News item, boolean isEditingFavList) {
        if (isEditingFavList) {
            return true;
        }
        return isCompactMode() && !isFavorite(item);
    }

    private void markRead(News item) {
        StatsManager.getInstance().addDisplayedNewsId(item.newsId);
    }

    /**
     * Matches the four values 0 to 3 that resolveViewType returns.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Shared by getView and getItemViewType so both agree on the template for a row.
     */
    private int resolveViewType(int position) {
        Object object = getItemAt(position);
        int imageCount = getImageCount(object);
        // No images gives type 0; one or two images give 3 for non-favorite video or
        // picture-display items and 1 otherwise, so two images without video or picture display
        // gives 1.
        if (imageCount == 0) {
            return 0; // 无图
        }
        if (imageCount < 3) {
            if (isVideoNews(object) && !isFavorite(object)) {
                return 3;
            }
            if (hasImages(object)) {
                return 3;
            }
            return 1;
        }
        // Three or more images give 3 for a non-favorite video item and 2 in every other case.
        if (isVideoNews(object) && !isFavorite(object)) {
            return 3;
        }
        if (hasImages(object)) {
            return 2;
        }
        
        return 2;

    }

    private boolean isFavorite(Object object) {
        return object instanceof News && ((News) object).isFavorite;
    }

    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
    }

    /** A live row shows as a video row. */
    public void setLiveMode(boolean liveMode) {
        // Live mode and video mode share the same flag, so either one marks every row as video.
        setVideoMode(liveMode);
    }

    private boolean isVideoNews(Object object) {
        // In video mode any News counts as video; otherwise only a displayType of "26" does.
        return object instanceof News && (videoMode || "26".equals(((News) object).displayType));
    }

    private boolean hasImages(Object object) {
        return object != null &&
                object instanceof News &&
                ((News) object).isPictureDisplay();
    }

    @Override
    public int getItemViewType(int position) {

        return resolveViewType(position);
    }

    /**
     * 按位置取列表项，额外项排在前面
     *
     * @param position 列表中的索引值
     * @return 该位置对应的对象
     */
    public Object getItemAt(int position) {
        // With 2 extras, positions 0 and 1 return extras and position 2 returns the adapter's item
        // 0.
        if (extraItems.size() > 0 && position < extraItems.size()) {
            return extraItems.get(position);
        } else {
            int itemPosition = position - extraItems.size();
            if (itemPosition < getCount()) {
                return getItem(itemPosition);
            } else {
                return getItem(position);
            }
        }

    }

    /**
     * Only News with a non-null images list count images; everything else, Banner included, counts
     * 0.
     */
    static private int getImageCount(Object object) {
        if (object instanceof News) {
            return ((News) object).images == null ? 0 : ((News) object).images.size();
        }
        if (object instanceof Banner) {
        }
        return 0;
    }

    private View.OnClickListener createItemClickListener(News news, int position) {
        return new NewsItemClickListener3(this, news, position);
    }

    private View.OnClickListener createDeleteListener(News news) {
        return new DeleteCollectClickListener(this, news);
    }

    /**
     * Builds a style-2 message dialog whose positive button runs the given listener through
     * CallbackClickListener; the activity must be non-null because its resources supply the
     * message.
     */
    public static void showDeleteConfirm(Activity activity,
                                         OfflineManager.DownloadStateListener listener, int messageId) {

        MessageDialog.DialogParams params = new MessageDialog.DialogParams();
        params.style = 2;
        params.positiveListener = new CallbackClickListener(listener);
        params.content = activity.getResources().getString(messageId);
        new MessageDialog.MessageDialogBuilder(activity).create(params).show();
    }

    /**
     * Returns early for an empty source and shows a network message when offline; a null news
     * passes both checks and changes nothing.
     */
    public void saveNews(News news, String source) {
        if (AppUtils.isEmpty(source)) {
            return;
        }

        if (!AppUtils.isNetworkAvailableApp()) {
            AppUtils.showMessage(R.string.confirm_network_is_ok);
            return;
        }

        CollectManager controller = CollectManagerHolder.getInstance();
        if (news != null) {
            // The collect state is set to false and a NewsEvent is posted before the stored
            // favorite is deleted.
            controller.updateCollectState(news, false);
            EventBus.getDefault().post(new NewsEvent(news));
            controller.deleteCollect(news);
        }
    }
}
