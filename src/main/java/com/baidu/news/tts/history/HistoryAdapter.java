/*
 * Shows a list of News rows in a RecyclerView with header and footer support, in one of two tabs.
 * In HISTORY_LIST rows are display-only; otherwise each row shows a remove icon and play-state
 * indicators, and forwards taps through PlayClickListener and RemoveClickListener to the listeners
 * set here. Colors and images follow the day or night view mode from ReaderSettings and are
 * applied on every bind. setData must run before removeItem or indexOfNews.
 */
package com.baidu.news.tts.history;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.ViewUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.util.TextViewUtil;
import com.baidu.common.ui.view.TtsIcon;
import com.baidu.news.R;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.tts.NewsFilter;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.tts.playlist.TtsPlayListPopup;
import com.baidu.news.ui.HeaderFooterAdapter;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.TtsUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HistoryAdapter extends HeaderFooterAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<News> newsList;
    private TtsPlayListPopup.Tab listMode;
    /**
     * Holds the ReaderSettings instance; its view mode picks day or night resources and the cover
     * style.
     */
    private ReaderSettings themeManager;

    public HistoryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        themeManager = ReaderSettingsProvider.getInstance();
    }

    public void setRemoveListener(OnItemRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * On the first call the given list becomes the backing list itself, and later calls copy data
     * into it. listMode is set before notifyDataSetChanged(), so rows are bound with the new mode.
     */
    public void setData(List<News> data, TtsPlayListPopup.Tab mode) {
        if (newsList == null) {
            // The caller's list is kept by reference, so changes the caller later makes to it show
            // up here.
            newsList = data;
        } else if (newsList != data) {
            newsList.clear();
            newsList.addAll(data);
        }
        listMode = mode;
        notifyDataSetChanged();
    }

    /**
     * Same count as getContentCount.
     */
    public int getNewsCount() {
        if (newsList == null || newsList.isEmpty()) {
            return 0;
        } else {
            return newsList.size();
        }
    }

    /**
     * Removes and returns the item at position, then passes position to notifyItemRemoved(position). An
     * out-of-range position returns null and leaves the list unchanged. setData must have run
     * first, or newsList.size() throws.
     */
    public News removeItem(int position) {
        if (position >= 0 && position < newsList.size()) {
            News news = newsList.remove(position);
            notifyItemRemoved(position);
            return news;
        }
        return null;
    }

    /**
     * A null or empty list does nothing, so notifyDataSetChanged() runs only when something was cleared.
     */
    public void clearItems() {
        if (getNewsCount() > 0) {
            newsList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Matches with News.equals and returns -1 when not found; throws if setData has not run.
     */
    public int indexOfNews(News news) {
        return newsList.indexOf(news);
    }

    @Override
    public int getContentCount() {
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    protected int getContentItemViewType(int itemIndex) {
        // Every row uses one layout, so there is one view type.
        return 0;
    }

    @Override
    protected ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.tts_history_item_layout, parent, false);
        return new HistoryViewHolder(itemView);
    }

    @Override
    protected void bindItemViewHolder(ItemViewHolder viewHolder, int position) {
        HistoryViewHolder holder = (HistoryViewHolder) viewHolder;

        final News news = newsList.get(position);

        // Theme is reapplied on each bind because a recycled holder may still carry colors from
        // the other mode.
        applyTheme(holder, holder.itemView.getContext().getResources(), news);
        TtsUtil.loadCover(holder.coverImage, news, themeManager.getViewMode());
        holder.titleText.setText(news.title);
        TextViewUtil.applyFont(context, holder.titleText);
        holder.sourceText.setText(news.site);
        // Listeners are cleared because holders are recycled and could keep play-list listeners
        // from an earlier bind.
        if (listMode == TtsPlayListPopup.Tab.HISTORY_LIST) {
            holder.insertContainer.setVisibility(View.GONE);
            holder.removeIcon.setVisibility(View.GONE);
            holder.removeIcon.setOnClickListener(null);
            holder.itemView.setOnClickListener(null);
        } else {
            holder.insertContainer.setVisibility(View.VISIBLE);
            holder.removeIcon.setVisibility(View.VISIBLE);
            holder.removeIcon.setOnClickListener(new RemoveClickListener(this, holder));
            // The bind-time position is captured here, unlike RemoveClickListener, which asks the
            // holder on each click.
            holder.itemView.setOnClickListener(new PlayClickListener(this, position, news));

            // The TTS icon appears only on the news TTSAudioHelper reports as current, active
            // while playing and idle otherwise.
            if (TTSAudioHelper.getInstance().isCurrentNews(news)) {
                holder.ttsIcon.setVisibility(View.VISIBLE);
                if (TTSAudioHelper.getInstance().isPlaying()) {
                    holder.ttsIcon.setActive();
                } else {
                    holder.ttsIcon.setIdle();
                }
            } else {
                holder.ttsIcon.setVisibility(View.GONE);
            }

            // The insert label and its divider show only for news TTSAudioHelper already contains.
            if (TTSAudioHelper.getInstance().containsNews(news)) {
                holder.insertDivider.setVisibility(View.VISIBLE);
                holder.insertText.setVisibility(View.VISIBLE);
            } else {
                holder.insertDivider.setVisibility(View.GONE);
                holder.insertText.setVisibility(View.GONE);
            }
            // Icon color follows view mode: primary in LIGHT, secondary otherwise.
            if (themeManager.getViewMode() == ThemeMode.LIGHT)
                holder.ttsIcon.setPrimaryColor();
            else
                holder.ttsIcon.setSecondaryColor();
        }
    }

    /**
     * Cover image alpha on the 0 to 255 scale: full in day mode, 153 / 255 = 60% in night mode.
     */
    protected int dayAlpha = 255;
    protected int nightAlpha = 153;

    private void applyTheme(HistoryViewHolder holder, Resources res,
                            News news) {
        // Day resources are the defaults; NIGHT mode replaces each one.
        int coverAlpha = dayAlpha;
        int fromColor = R.color.color_999999;
        int dividerColor = R.color.common_list_day_c6;
        int deleteDrawableId = R.drawable.ic_tts_item_remove;
        int selectorId = R.drawable.info_news_list_selector;
        int insertColor = R.color.color_4C8FFF;
        if (themeManager.getViewMode() == ThemeMode.NIGHT) {
            coverAlpha = nightAlpha;

            insertColor = R.color.feed_template_t11_tts_night;
            fromColor = R.color.color_444444;
            dividerColor = R.color.night_divider_color;
            deleteDrawableId = R.drawable.night_ic_tts_item_remove;
            selectorId = R.drawable.info_news_list_selector_night;
        }
        holder.itemView.setBackgroundResource(selectorId);
        AppUtils.setImageAlpha(holder.coverImage, coverAlpha);

        holder.sourceText.setTextColor(res.getColor(fromColor));
        holder.divider.setBackgroundResource(dividerColor);
        holder.removeIcon.setImageResource(deleteDrawableId);

        // Starts as the day TTS color, which is kept only for the current news in the play list in
        // day mode.
        int titleColor = R.color.feed_template_t11_tts_day;
        if (listMode == TtsPlayListPopup.Tab.PLAY_LIST) {
            holder.insertDivider.setTextColor(res.getColor(fromColor));
            holder.insertText.setTextColor(res.getColor(insertColor));
            // The playing news keeps the TTS highlight color, switched to its night variant in
            // NIGHT mode.
            if (TTSAudioHelper.getInstance().isCurrentNews(news)) {//播放的新闻
                if (themeManager.getViewMode() == ThemeMode.NIGHT) {
                    titleColor = R.color.feed_template_t11_tts_night;
                }
            } else {//未播放的新闻
                // Other rows use the read color when NewsFilter.isListenedNotInPlayList is true
                // and the normal color otherwise.
                if (themeManager.getViewMode() == ThemeMode.NIGHT) {
                    titleColor = NewsFilter.isListenedNotInPlayList(news) ? R.color.info_list_title_read_color_night :
                            R.color.info_list_title_normal_color_night;
                } else {
                    titleColor = NewsFilter.isListenedNotInPlayList(news) ? R.color.info_list_title_read_color :
                            R.color.info_list_title_normal_color;
                }
            }
        } else {
            // Outside the play list, titles use the normal color for the current mode.
            titleColor = themeManager.getViewMode() == ThemeMode.NIGHT ?
                    R.color.info_list_title_normal_color_night : R.color.info_list_title_normal_color;
        }

        holder.titleText.setTextColor(res.getColor(titleColor));
    }

    /**
     * Looks up every child view once at creation so binds do not search again.
     */
    class HistoryViewHolder extends ItemViewHolder {

        SimpleDraweeView coverImage;
        TextView titleText;
        TextView sourceText;
        ImageView removeIcon;
        View insertContainer;
        TextView insertDivider;
        TextView insertText;
        TtsIcon ttsIcon;
        View divider;

        HistoryViewHolder(View itemView) {
            super(itemView);
            coverImage = ViewUtils.findView(itemView, R.id.iv_news_cover);
            removeIcon = ViewUtils.findView(itemView, R.id.iv_tts_news_remove);
            titleText = ViewUtils.findView(itemView, R.id.tv_tts_news_title);
            sourceText = ViewUtils.findView(itemView, R.id.tv_tts_news_from);
            insertContainer = ViewUtils.findView(itemView, R.id.ll_play_insert_container);
            insertText = ViewUtils.findView(itemView, R.id.tv_tts_news_insert);
            insertDivider = ViewUtils.findView(itemView, R.id.tv_insert_divider);
            ttsIcon = ViewUtils.findView(itemView, R.id.feed_operate_bar_tts_id);
            divider = ViewUtils.findView(itemView, R.id.view_item_divider);

            Resources res = removeIcon.getContext().getResources();
            // Enlarges the remove icon's tap area by the 16dp dimension, converted to pixels and
            // truncated to int.
            ViewUtils.expandTouchArea(removeIcon, (int) res.getDimension(R.dimen.dimens_16dp));
        }
    }

    /**
     * Package-private so PlayClickListener and RemoveClickListener can read them at click time;
     * either may be null.
     */
    OnItemRemoveListener removeListener;
    OnItemClickListener clickListener;

    public interface OnItemRemoveListener {
        void onItemRemove(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, News news);
    }
}
