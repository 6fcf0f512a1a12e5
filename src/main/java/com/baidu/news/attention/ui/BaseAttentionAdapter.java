/*
 * Adapts a list of items to RecyclerView rows of one kind, chosen at construction.
 * createItemViewHolder builds the row view for a kind, and bindItemViewHolder fills it from the
 * item at that position. Binding applies the theme and keyword and attaches listeners. Those
 * listeners call back into the adapter's itemListener, clickListener and lastClickTime fields.
 * Bind positions index items directly, while click positions go through toItemPosition before they
 * reach itemListener. refreshTheme reloads the theme and rebinds every row.
 */
package com.baidu.news.attention.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.attention.api.AttentionApi;
import com.baidu.news.attention.ui.items.HistoryItemView;
import com.baidu.news.attention.ui.items.KeywordItemView;
import com.baidu.news.attention.ui.items.ListItemBinder;
import com.baidu.news.attention.ui.template.SearchResultAttentionTemp;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.DislikePopup;
import com.baidu.news.ui.HeaderFooterAdapter;
import com.baidu.news.ui.NewsListAdapter2;
import com.baidu.news.ui.template.BaseFeedItemView;
import com.baidu.news.ui.template.BaseTemplateView;
import com.baidu.news.ui.template.FeedOperateBar;
import com.baidu.news.ui.template.PlaybackControl;
import com.baidu.news.ui.template.TemplateUtils;

import java.util.ArrayList;

/**
 * viewType fixes the row kind for the whole list: 101 gives history rows, 103 keyword rows,
 * 104 a news template per item and 105 a followable item (SearchResultAttentionTemp). Any other
 * value falls back to 101.
 */
public class BaseAttentionAdapter<T> extends HeaderFooterAdapter {
    /**
     * May be null, in which case getContentCount and getItem report no items.
     */
    private ArrayList<T> items;
    private int viewType;
    private ReaderSettings themeManager;
    /**
     * Passed to rows on each bind and read by NewsItemClickListener when a popup opens. A call to
     * setTheme takes effect on the next bind.
     */
    ThemeMode theme;
    /**
     * Popup shown by NewsItemClickListener for a news row; when it is null, those clicks do
     * nothing.
     */
    DislikePopup clickListener;
    /**
     * When null, bindItemViewHolder attaches no click or long-click listeners to rows.
     */
    NewsListAdapter2.OnItemActionListener itemListener;
    private HistoryItemView.OnHistoryItemRemoveListener historyRemoveListener;
    private String keyword;
    private AttentionApi.AttentionCallback attentionCallback;
    /**
     * Time of the last accepted tap, in SystemClock.elapsedRealtime milliseconds, shared by all
     * rows through AdapterItemClickListener. Starting at 0 lets the first tap through.
     */
    long lastClickTime = 0;
    private Activity activity;

    /**
     * The list is kept by reference, not copied, so later changes to it appear after a notify
     * call.
     */
    public BaseAttentionAdapter(Activity activity, int type, ArrayList<T> list) {
        this.activity = activity;
        viewType = type;
        this.items = list;
        // Starts as light until refreshTheme reads the current theme.
        theme = ThemeMode.LIGHT;
        themeManager = ReaderSettingsProvider.getInstance();
    }

    public void setItemListener(NewsListAdapter2.OnItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setHistoryRemoveListener(
            HistoryItemView.OnHistoryItemRemoveListener listener) {
        this.historyRemoveListener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /** Hears the follow results of the followable item rows. */
    public void setAttentionCallback(AttentionApi.AttentionCallback callback) {
        this.attentionCallback = callback;
    }

    public void setTheme(ThemeMode theme) {
        this.theme = theme;
    }

    @Override
    public int getContentCount() {
        return null != items ? items.size() : 0;
    }

    @Override
    protected ItemViewHolder createItemViewHolder(ViewGroup parent, int type) {
        View view = null;
        switch (type) {
            case 101:
                view = new HistoryItemView(activity);
                break;
            case 103:
                view = new KeywordItemView(activity);
                break;
            case 105:
                view = new SearchResultAttentionTemp(activity);
                // a row is as wide as the list
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
            default:
                view = TemplateUtils.createTemplateView(type, activity);
                break;
        }

        ItemViewHolder holder = new ItemViewHolder(view);

        // These settings are applied once, when a row view is created, not on each bind. Operate
        // bars are held in always-off mode, and feed rows are barred from text-to-speech.
        if (view instanceof FeedOperateBar) {
            ((FeedOperateBar) view).setIsAlwaysOffMode(true);
        }

        if (view instanceof BaseFeedItemView) {
            ((BaseFeedItemView) view).setDisallowTTS(true);
        }

        return holder;
    }

    @Override
    protected void bindItemViewHolder(ItemViewHolder holder, int position) {
        // Out-of-range positions and null holders leave the row unchanged.
        if (position < 0 || position >= items.size() || holder == null) {
            return;
        }

        View view = holder.itemView;
        if (view instanceof HistoryItemView) {
            ((HistoryItemView) view).setOnHistoryItemRemoveListener(historyRemoveListener);
        }

        if (view instanceof KeywordItemView) {
            ((KeywordItemView) view).setKeyword(this.keyword);
        }

        T item = items.get(position);

        // The keyword and follow callback are set before bindView runs for followable rows.
        if (view instanceof SearchResultAttentionTemp) {
            SearchResultAttentionTemp row = (SearchResultAttentionTemp) view;
            row.setKeyword(this.keyword);
            row.setAttentionCallback(attentionCallback);
            row.bindView(position, item, theme);
        }

        if (view instanceof ListItemBinder) {
            ((ListItemBinder) view).bind(position, item, theme);
        }

        // The remaining steps apply only when the item is a News, whatever the row kind.
        if (item instanceof News) {
            News news = (News) item;
            if (null != view && view instanceof FeedOperateBar) {
                ((FeedOperateBar) view).setSiteString(news.site);
            }

            if (null != view && view instanceof BaseTemplateView) {
                ((BaseTemplateView) view).bindData(position, item);
            }

            // A recycled row still marked as playing is reset: if tryPlay(false) succeeds, its
            // playing flag is cleared.
            if (null != view && view instanceof PlaybackControl) {
                PlaybackControl ctrl = (PlaybackControl) view;
                if (ctrl.isPlaying() && ctrl.tryPlay(false)) {
                    ctrl.setPlaying(false);
                }
            }

            if (view instanceof BaseFeedItemView) {
                BaseFeedItemView feedItemView = (BaseFeedItemView) view;
                feedItemView.setTimeText(false, null);
                // Only the last content row hides its divider. With 5 items, position 4 gets GONE
                // and positions 0 to 3 get VISIBLE.
                if (position == getContentCount() - 1) {
                    feedItemView.setDividerVisibility(View.GONE);
                } else {
                    feedItemView.setDividerVisibility(View.VISIBLE);
                }

                // The dislike listener is built on each bind and keeps the bind position.
                feedItemView.setDislikeListener(isNewsHighlighted(news),
                        createItemClickListener(news, position));
            }
        }

        // New listeners are attached on every bind. They keep the holder and look up the position
        // only when clicked.
        if (null != itemListener && null != view) {
            view.setOnClickListener(new AdapterItemClickListener(this, holder));
            view.setOnLongClickListener(new AdapterItemLongClickListener(this, holder));
        }
    }

    @Override
    protected int getContentItemViewType(int position) {
        if (viewType == 101) {
            return 101;
        } else if (viewType == 103) {
            return 103;
        } else if (viewType == 105) {
            return 105;
        } else if (viewType == 104) {
            // For 104 the kind comes from TemplateUtils for the item, and getItem gives null for a
            // position outside items.
            return TemplateUtils.getTemplateType(getItem(position));
        }
        return 101;
    }

    public Object getItem(int position) {
        // Returns null for a null or empty list and for any position outside 0 to size-1.
        if (null != items && !items.isEmpty()) {
            int size = items.size();
            return !(position < 0 || position >= size) ? items.get(position) : null;
        }
        return null;
    }

    /**
     * Reads the current theme from ReaderSettings into theme, then calls notifyDataSetChanged().
     */
    public final void refreshTheme() {
        this.theme = this.themeManager.getViewMode();
        notifyDataSetChanged();
    }

    protected boolean isNewsHighlighted(News news) {
        // Protected, so a subclass can choose the flag passed to setDislikeListener; here it is
        // the item's excluded field.
        return news.excluded;
    }

    private View.OnClickListener createItemClickListener(News news, int position) {
        return new NewsItemClickListener(this, news, position);
    }
}
