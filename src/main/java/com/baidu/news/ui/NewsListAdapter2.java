/*
 * Adapts a list of news items to template views in a feed list that also has header and footer
 * rows. Each position's view type is the item's template type, createItemViewHolder builds the
 * matching template view, and bindItemViewHolder pushes the item's data and new per-row listeners
 * into whichever view interfaces the view implements. Settings such as the dislike popup, item
 * listener, tab key and channel info are stored by setters and read at bind or click time, so most
 * take effect on the next bind. Small listener classes in this package read the adapter's
 * package-private fields (viewMode, dislikePopup, itemListener, lastClickTime) when clicked.
 */
package com.baidu.news.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.common.TimeFormatter;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.tts.ThrottledClickListener;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.readstate.ReadManagerProvider;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.ui.mutevideo.MuteVideoView;
import com.baidu.news.ui.template.BaseFeedItemView;
import com.baidu.news.ui.template.BaseTemplateView;
import com.baidu.news.ui.template.FeedOperateBar;
import com.baidu.news.ui.template.MuteVideoHost;
import com.baidu.news.ui.template.PlaybackControl;
import com.baidu.news.ui.template.RefreshBarView2;
import com.baidu.news.ui.template.TemplateUtils;
import com.baidu.news.ui.template.VideoTabTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * News list adapter that also binds refresh bar items.
 */

@SuppressLint("NewApi")
public class NewsListAdapter2<T extends News> extends HeaderFooterAdapter {
    private Activity activity;
    ThemeMode viewMode;
    /**
     * Held by reference, not copied, and getItems returns this same list; changes made through it
     * are seen at the next bind.
     */
    private ArrayList<T> items;
    private ReaderSettings readerSettings;
    /**
     * While null, canShowDislike returns false and dislike clicks do nothing.
     */
    DislikePopup dislikePopup;
    private View.OnClickListener refreshBarClickListener;
    /**
     * If null at bind time, rows get no click or long-click listeners.
     */
    OnItemActionListener itemListener;
    private int columnCount;
    private VideoTabTemplate.VideoTabListener videoClickListener;
    private MuteVideoView.OnMuteVideoClickListener muteVideoClickListener; // 静音视频点击回调
    private String tabKey;
    private int viewType = 1;
    public NavigateItem navigateItem;

    public void setHomeNavType(String homeNavType) {
        this.homeNavType = homeNavType;
    }

    private String homeNavType;

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    private String topicName;
    /**
     * Elapsed-realtime millis of the last accepted row click, shared by every
     * ThrottledItemClickListener of this adapter so the 600 ms window spans all rows.
     */
    long lastClickTime = 0L;
    private int lastPosition = -1;

    /**
     * False by default, so feed items show no time text until setShowSource(true).
     */
    private boolean showSource;

    public void setVisibilityFlag(boolean flag) {
    }

    /**
     * The context must be an Activity; any other Context fails the cast. The view mode is read
     * once here and again only in refreshViewMode.
     */
    public NewsListAdapter2(Context activity, ArrayList<T> items, int viewType) {
        this.activity = (Activity) activity;
        this.items = items;
        this.readerSettings = ReaderSettingsProvider.getInstance();
        this.viewType = viewType;
        viewMode = readerSettings.getViewMode();
    }

    /**
     * Same as the three-argument constructor, also storing the column count.
     */
    public NewsListAdapter2(Context activity, ArrayList<T> items, int viewType, int columnCount) {
        this.activity = (Activity) activity;
        this.items = items;
        this.readerSettings = ReaderSettingsProvider.getInstance();
        this.viewType = viewType;
        viewMode = readerSettings.getViewMode();
        this.columnCount = columnCount;
    }

    public void setNavigateItem(NavigateItem navigateItem) {
        this.navigateItem = navigateItem;
    }

    public void setOnItemActionListener(OnItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * The refresh-bar listener is attached only when a view is created, so
     * setRefreshBarClickListener must be called before views exist. Recycled views keep the
     * listener they were built with.
     */
    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup container, int templateType) {
        View v = TemplateUtils.createTemplateView(templateType, activity);
        if (v != null && v instanceof RefreshBarView2) {
            ((RefreshBarView2) v).setRefreshBarClickListener(this.refreshBarClickListener);
        }
        return new ItemViewHolder(v);
    }

    @Override
    public void bindItemViewHolder(ItemViewHolder viewHolder, int position) {
        // Positions here index items directly; an out-of-range position or a null holder is
        // ignored rather than thrown.
        if (position < 0 || position >= items.size() || viewHolder == null) {
            return;
        }
        if (position == 0) {
            lastPosition = -1;
        }
        Object item = items.get(position);
        if (item instanceof News) {
            News news = (News) item;
            // Read state is refreshed on every bind, so a recycled row reflects articles read
            // since the row was last shown.
            updateReadState(news);
            View itemView = viewHolder.itemView;
            // 重复使用View时，保证动画状态正确。
            boolean banAnimator = news.hasImage() || news.isShortVideo();
            // The flag is kept as a view tag for code that holds only the view; the same value
            // also blocks playback further down.
            itemView.setTag(R.id.id_should_ban_animator, banAnimator);
            // Each interface check below is independent, so a view implementing several interfaces
            // gets every matching binding, in this order.
            if (itemView instanceof VideoTabTemplate) {
                VideoTabTemplate videoTab = (VideoTabTemplate) itemView;
                videoTab.setVideoTempClickListener(videoClickListener);
                videoTab.setNoPicIconAttr(false);
                videoTab.setupCollect(news);
            }
            // 设置静音视频回调
            if (itemView instanceof MuteVideoHost) {
                MuteVideoHost muteVideoHost = (MuteVideoHost) itemView;
                muteVideoHost.setIMuteVideoViewClickListener(muteVideoClickListener);
                muteVideoHost.setActivity(activity);
                muteVideoHost.setHomeNavType(homeNavType);
                muteVideoHost.setPosition(position);
                muteVideoHost.setTopicName(topicName);
            }
            if (itemView instanceof FeedOperateBar) {
                FeedOperateBar feedOperateBar = (FeedOperateBar) itemView;
                feedOperateBar.setSiteString(news.site);
                // Dislike, insert and play listeners are new objects on each bind, capturing this
                // item and position, so a recycled view never keeps its previous item's listener.
                feedOperateBar.setUnlikeEnabled(canShowDislike(news), getDislikeClickListener(news, position));
                feedOperateBar.setTTSInsertClickListener(createTtsInsertListener(news, position));
                feedOperateBar.setTTSPlayClickListener(createTtsPlayListener(news, position));
                // The statistics event is sent on every bind of a type-7 item, so scrolling it
                // back into view reports it again.
                if (news.isType7()) {
                    StatHelper2.onEventNew(NewsApplication.getInstance(), "Operations_show",
                            "feed运营位-展示", "location", "feed");
                }
            }
            if (itemView instanceof BaseFeedItemView) {
                BaseFeedItemView baseFeedItemView = (BaseFeedItemView) itemView;
                bindSourceView(position, news, baseFeedItemView);
                baseFeedItemView.setInsertClickListener(createTtsInsertListener(news, position));
                baseFeedItemView.setPlayClickListener(createTtsPlayListener(news, position));
            }
            if (itemView instanceof BaseTemplateView) {
                BaseTemplateView templateView = (BaseTemplateView)itemView;
                templateView.setChannelInfo(homeNavType, topicName, navigateItem);
                templateView.bindData(position, item);

            }
            
            if (itemView instanceof RefreshBarView2) {
                RefreshBarView2 refreshBar = (RefreshBarView2) itemView;
                // The last item never shows the refresh bar. Otherwise it shows after the item whose id
                // is the tab key (the last-read id); a shown bar uses state 1, a hidden one state 0.
                boolean showBar = position == items.size() - 1 ? false : news
                        .isIdMatchAndIncluded(tabKey);
                refreshBar.setRefreshBarState(showBar, showBar ? 1 : 0);
            }
            if (itemListener != null && itemView != null) {
                
                // These listeners read the holder's position at click time instead of capturing
                // position, so clicks report the current position even if items moved without a
                // rebind.
                itemView.setOnClickListener(new ThrottledItemClickListener(this, viewHolder));
                itemView.setOnLongClickListener(new ItemLongClickListener(this, viewHolder));
                if (news != null) {
                    news.flagged = true;
                    news.flaggedExtra = true;
                }
            }

            // Example: an image or short-video item gives false even while TTS audio is active; a
            // text item gives true only while it is active.
            boolean shouldPlay = !banAnimator &&
                    TTSAudioHelper.getInstance().isActive();
            if (itemView instanceof PlaybackControl) {
                PlaybackControl pc = (PlaybackControl) itemView;
                // Only a view that is already playing is touched, and setPlaying(shouldPlay) is
                // applied only when tryPlay returns true.
                if (pc.isPlaying()) {
                    boolean canPlay = pc.tryPlay(shouldPlay);
                    if (canPlay) {
                        pc.setPlaying(shouldPlay);
                    }
                }
            }
        }
    }

    /**
     * Binds the source text, divider and dislike listener.
     */
    private void bindSourceView(int position, News news, BaseFeedItemView baseFeedItemView) {
        // With showSource on, the text is the pull time formatted as a day label, or an empty
        // string when the item has no pull time.
        if (!showSource) {
            baseFeedItemView.setTimeText(false, null);
        } else {
            baseFeedItemView.setTimeText(true, getPullTimeText(news));
        }
        // Only the last content row hides its divider; with 5 items, position 4 gets GONE and
        // positions 0 to 3 get VISIBLE.
        baseFeedItemView.setDividerVisibility(position == getContentCount() - 1 ? View.GONE
                : View.VISIBLE);

        // The dislike control is enabled only when canShowDislike allows it. The listener is built
        // either way.
        baseFeedItemView.setDislikeListener(canShowDislike(news),
                getDislikeClickListener(news, position));
    }

    private void updateReadState(News news) {
        news.hasRead = false;
        // hasRead comes from the read manager, looked up by the item's newsId.
        news.hasRead = ReadManagerProvider.getInstance().isRead(news.newsId);
    }

    @Override
    public int getContentCount() {
        // Counts only news items; header rows sit outside items, as indexOfItem shows by adding
        // the header count.
        return items.size();
    }

    @Override
    public int getContentItemViewType(int position) {
        return getTemplateType(position);
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List getItems() {
        return items;
    }

    /**
     * Re-reads the view mode and refreshes all items so open dislike popups get the current
     * one.
     */
    public final void refreshViewMode() {
        viewMode = readerSettings.getViewMode();
        notifyDataSetChanged();
    }

    private View.OnClickListener getDislikeClickListener(News news, int position) {
        return createDislikeClickListener(news, position);
    }

    private String getPullTime(Object item) {
        String source = null;
        if (item instanceof News) {
            source = ((News) item).pullTime;
        }
        return source;
    }

    /**
     * Non-News items and items with an empty or null pull time both give an empty string;
     * otherwise TimeFormatter turns the raw pull time into a day label.
     */
    private String getPullTimeText(Object item) {
        String sourceText = getPullTime(item);
        if (TextUtils.isEmpty(sourceText)) {
            return "";
        }
        sourceText = TimeFormatter.formatDayLabel(sourceText);
        return sourceText;
    }

    // 返回当前是否可展示为dislike状态
    protected boolean canShowDislike(News news) {
        // True only when the item is not marked excluded and a popup has been set; an excluded
        // item gives false even with a popup.
        if (!isHidden(news) && dislikePopup != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The view type is the item's template type. As a side effect, an item followed by a
     * template-type-7 item has its showDivider flag cleared.
     */
    protected int getTemplateType(int pos) {
        // getItem returns null past the end, so the last position has no next item and keeps its
        // divider flag.
        Object item = getItem(pos);
        int templateType = TemplateUtils.getTemplateType(item);
        Object nextItem = getItem(pos + 1);
        if (nextItem != null && nextItem instanceof News
                && TemplateUtils.getTemplateType(nextItem) == 7) {
            ((News) item).showDivider = false;
        }

        return templateType;
    }

    /**
     * Null and non-News items count as not hidden, because the instanceof check fails for them.
     */
    private boolean isHidden(Object item) {
        boolean hidden = false;
        if (item instanceof News) {
            hidden = ((News) item).excluded;
        }
        return hidden;
    }

    private View.OnClickListener createDislikeClickListener(News news, int position) {
        return new NewsItemClickListener4(this, news, position);
    }

    private View.OnClickListener createTtsInsertListener(News news, int position) {
        // The insert action is wrapped in ThrottledClickListener, as the play action is below, so
        // rapid repeat taps are damped.
        return new ThrottledClickListener(new TtsInsertClickListener(this, news));
    }

    private View.OnClickListener createTtsPlayListener(News news, int position) {
        return new ThrottledClickListener(new TtsPlayClickListener(this, news));
    }

    /**
     * Returns null for any index outside the list instead of throwing, which getTemplateType
     * relies on when it looks at pos + 1.
     */
    public Object getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;

    }

    public void setRefreshBarClickListener(View.OnClickListener listener) {
        this.refreshBarClickListener = listener;
    }

    public void setDislikePopup(DislikePopup dislikePopup) {
        this.dislikePopup = dislikePopup;
    }

    /**
     * Both callbacks receive a position mapped through toItemPosition from the holder's adapter
     * position at the moment of the click.
     */
    public interface OnItemActionListener {
        void onItemClick(View v, int position);
        void onItemLongClick(View v, int position);
    }

    public void setTabKey(String tabKey) {
        // Read only when refresh-bar views are bound, so a new key shows after the next bind.
        this.tabKey = tabKey;
    }

    public void setMuteVideoClickListener(MuteVideoView.OnMuteVideoClickListener muteVideoClickListener) {
        this.muteVideoClickListener = muteVideoClickListener;
    }

    public void setShowSource(boolean showSource) {
        this.showSource = showSource;
    }

    /**
     * Returns an item's adapter position, its index in items plus the header count, or -1 for
     * null, an empty list or an item not found; with 2 headers, index 3 gives 5, and with
     * duplicates the first match (by equals) wins.
     */
    public int indexOfItem(News news) {
        int index = -1;
        if (news == null) {
            return index;
        }
        if (items != null && !items.isEmpty()) {
            index = items.indexOf(news);
            if (index == -1) {
                return index;
            }
            return index + getHeaderCount();
        }
        return index;
    }
}
