/*
 * Shows a bottom popup with two tabs, the current text-to-speech play list and the listening
 * history, over a dimming mask added to the activity's decor view. show() selects the play list
 * tab and calls updateTabs, which styles the titles and goes through loadData into showList, where
 * the panel registers itself with EventBus and TtsManager; the dismiss listener undoes both and
 * removes the mask. Playback events refresh the play list and keep the playing item in view until
 * the user drags the list. History events edit a cached history list, and adapter callbacks play
 * or remove items through TtsManager.
 */
package com.baidu.news.tts.history;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.common.ViewUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.tts.BaiduTTSChengeEvent;
import com.baidu.news.tts.IVoiceListener;
import com.baidu.news.tts.TTSController;
import com.baidu.news.tts.TtsManager;
import com.baidu.news.tts.history.adapter.HistoryAdapter;
import com.baidu.news.tts.history.anim.HistoryItemAnimator;
import com.baidu.news.tts.history.data.HistoryEvent;
import com.baidu.news.tts.history.data.HistoryLoadCallback;
import com.baidu.news.tts.history.data.ITTSHistoryManager;
import com.baidu.news.ui.widget.FixedUpdatePopupWindow;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.NewsLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 音频播放历史和播放列表
 */

public class TTSHistoryPanel implements View.OnClickListener, IVoiceListener,
        HistoryAdapter.HistoryItemListener, HistoryAdapter.HistoryDataListener {
    private Activity activity;
    private View maskView;
    private ReaderSettings settings;
    private PopupWindow popupWindow;
    private EmptyListener listener;
    private TextView playListTitle, historyListTitle;
    private View playListIndicator, historyListIndicator;
    private ImageView closeButton;
    private RecyclerView recyclerView;
    private HistoryAdapter adapter;
    /**
     * Colour resource IDs, not resolved colours; applyTheme sets them and updateTabs resolves them
     * with getColor.
     */
    private int titleColor, unselectedTitleColor;
    private LinearLayoutManager layoutManager;
    private HistoryItemAnimator itemAnimator;
    /**
     * Scroll state of the tab not on screen: the index from layoutManager.n() and the pixel top of
     * that item's view, as captured by getScrollPosition. It is swapped on each tab switch and
     * reset to zero by dismissIfShowing.
     */
    private int savedIndex, savedOffset;
    /**
     * Set on the first drag of the play list and never cleared for this panel, because the scroll
     * listener removes itself; from then on scrollToPlaying returns at once.
     */
    private boolean userScrolled;
    /**
     * Cached history list, null until NewsLoader delivers it and again after dismissIfShowing;
     * HistoryEvent handling edits it in place.
     */
    private List<News> newsList;
    private Type currentTab = Type.PLAY_LIST;

    public enum Type {
        PLAY_LIST,
        HISTORY_LIST
    }

    /**
     * Called after the panel has dismissed itself because the play list became null or empty.
     */
    public interface EmptyListener {

        void onEmpty();
    }

    /**
     * Private, so panels come from create or showIn, and each call builds a new panel with fresh
     * scroll and tab state.
     */
    private TTSHistoryPanel(Activity activity) {
        this.activity = activity;
        settings = ReaderSettingsProvider.getInstance();
        View contentView = LayoutInflater.from(activity).inflate(R.layout.tts_history_list_layout,
                (ViewGroup) activity.getWindow().getDecorView(), false);
        bindViews(contentView);
        // The height is 92.7% of the screen height, truncated by the int cast; a 2000 px screen
        // gives 1854 px.
        popupWindow = new FixedUpdatePopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (AppUtils.getScreenHeight(activity) * 0.927f));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Pairs with the registration in showList: TtsManager's listener is removed only
                // when EventBus registration shows that showList ran during this showing.
                if (EventBus.getDefault().isRegistered(TTSHistoryPanel.this)) {
                    EventBus.getDefault().unregister(TTSHistoryPanel.this);
                    TtsManager.getInstance().removeListener(TTSHistoryPanel.this);
                }
                ((ViewGroup) TTSHistoryPanel.this.activity.getWindow().getDecorView()).removeView(maskView);
                maskView = null;
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.BottomPop);
        applyTheme(contentView);
    }

    /**
     * Picks the day resources first and replaces all of them in night mode; any other mode keeps
     * the day values.
     */
    private void applyTheme(View contentView) {
        int titleColorRes = R.color.color_4a;
        int unselectedTitleColorRes = R.color.color_999999;
        int bgRes = android.R.color.white;
        int indicatorRes = R.color.color_4C8FFF;
        int topDividerRes = R.color.common_list_day_c6;
        int closeButtonRes = R.drawable.ic_tts_panel_close;
        if (settings.getViewMode() == ThemeMode.NIGHT) {
            titleColorRes = R.color.night_feed_title_color;
            unselectedTitleColorRes = R.color.color_444444;
            bgRes = R.color.home_frame_c5_night;
            indicatorRes = R.color.night_feed_template_top_hightlight_color;
            topDividerRes = R.color.night_divider_color;
            closeButtonRes = R.drawable.ic_tts_panel_close_night;
        }
        titleColor = titleColorRes;
        unselectedTitleColor = unselectedTitleColorRes;
        playListIndicator.setBackgroundResource(indicatorRes);
        historyListIndicator.setBackgroundResource(indicatorRes);
        contentView.setBackgroundResource(bgRes);
        ViewUtils.findView(contentView, R.id.view_top_divider).setBackgroundResource(topDividerRes);
        closeButton.setImageResource(closeButtonRes);
    }

    private void bindViews(View contentView) {
        recyclerView = (RecyclerView) ViewUtils.findView(contentView, R.id.list);
        // setupRecycler needs recyclerView assigned first, and it creates the adapter that the
        // rest of the panel uses.
        setupRecycler();
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only when the popup was showing, since dismiss() returns false
                // otherwise; other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK && dismiss();
            }
        });
        playListTitle = (TextView) ViewUtils.findView(contentView, R.id.tv_tts_play_list_title);
        historyListTitle = (TextView) ViewUtils.findView(contentView, R.id.tv_tts_history_list_title);
        playListIndicator = ViewUtils.findView(contentView, R.id.view_tts_play_list_indicator);
        historyListIndicator = ViewUtils.findView(contentView, R.id.view_tts_history_list_indicator);
        ViewUtils.findView(contentView, R.id.ll_tts_play_list_title).setOnClickListener(this);
        ViewUtils.findView(contentView, R.id.ll_tts_history_list_title).setOnClickListener(this);
        closeButton = (ImageView) ViewUtils.findView(contentView, R.id.iv_tts_panel_close);
        // Enlarges the close button's touch area by the 16dp dimension, converted to pixels.
        ViewUtils.expandTouchArea(closeButton, (int) activity.getResources().getDimension(R.dimen.dimens_16dp));
        closeButton.setOnClickListener(this);
    }

    private void setupRecycler() {
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        itemAnimator = new HistoryItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // once the user drags the play list, stop auto-scrolling to the playing item
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && currentTab == Type.PLAY_LIST) {
                    userScrolled = true;
                    // Removing the listener after the first drag makes userScrolled one-way for
                    // this panel instance.
                    TTSHistoryPanel.this.recyclerView.removeOnScrollListener(this);
                }
            }
        });
        adapter = new HistoryAdapter(activity);
        adapter.setHistoryDataListener(this);
        adapter.setHistoryItemListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns the index from layoutManager.n() and the top of the view that layoutManager.c gives
     * for it. It falls back to (0, 0) when the adapter is empty or no view comes back, so a
     * restore then goes to the top.
     */
    private Pair<Integer, Integer> getScrollPosition() {
        if (adapter == null || adapter.getCount() == 0) {
            return Pair.create(0, 0);
        }
        int index = layoutManager.n();
        View view = layoutManager.c(index);
        if (view == null) {
            return Pair.create(0, 0);
        }
        return Pair.create(index, view.getTop());
    }

    @Override
    public void playNewsAt(int position, News voiceEntity) {
        TtsManager.getInstance().playAt(position);
    }

    /**
     * Adapter callback; a position with no news does nothing.
     */
    @Override
    public void removeItem(final int position) {
        final News news = adapter.getNews(position);
        if (news != null) {
            if (TtsManager.getInstance().contains(news)) {
                // When TtsManager holds the item, removal and the empty check wait until
                // itemAnimator reports the end of its animation; otherwise both run at once.
                itemAnimator.setAnimationCallback(new HistoryItemAnimator.AnimationCallback() {
                    @Override
                    public void onAnimationEnd() {
                        TtsManager.getInstance().remove(news);
                        notifyIfEmpty();
                    }
                });
            } else {
                TtsManager.getInstance().remove(news);
                notifyIfEmpty();
            }
        }
    }

    /**
     * An empty play list closes the panel through dismiss(), which leaves the cached history and
     * saved positions in place, and then tells the listener.
     */
    private void notifyIfEmpty() {
        List<News> newsList = TtsManager.getInstance().getPlayList();
        if (newsList == null || newsList.isEmpty()) {
            dismiss();
            if (listener != null) {
                listener.onEmpty();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tts_play_list_title:
                switchTab(Type.PLAY_LIST);
                break;
            case R.id.ll_tts_history_list_title:
                switchTab(Type.HISTORY_LIST);
                // Runs on every click of the history title, even when that tab is already selected
                // and switchTab does nothing.
                TTSController.getInstance().onHistoryListShown();
                break;
            case R.id.iv_tts_panel_close:
                // Uses dismissIfShowing rather than dismiss, so the saved positions, history cache
                // and adapter are cleared as well.
                dismissIfShowing();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HistoryEvent event) {
        ITTSHistoryManager.NewHistoryType type = event.getType();
        if (type == ITTSHistoryManager.NewHistoryType.FAILED) {
            return;
        }
        News news = event.getNews();
        if (newsList == null || news == null) {
            return;
        }
        if (type == ITTSHistoryManager.NewHistoryType.UPDATE) {
            // UPDATE moves an entry to the front; remove uses News equality, and if no equal entry
            // exists the news is simply prepended.
            newsList.remove(news);
            newsList.add(0, news);
        } else {
            newsList.add(0, news);
            // keep at most 100 history entries
            if (newsList.size() > 100) {
                // The first 100 are copied before clear because subList is a view backed by
                // newsList; with 101 entries only the oldest is dropped.
                List<News> subList = newsList.subList(0, 100);
                ArrayList<News> shortList = new ArrayList<News>(subList);
                newsList.clear();
                newsList.addAll(shortList);
            }
        }
        // On the play list tab the cache changes without a redraw and is shown on the next switch.
        if (currentTab == Type.HISTORY_LIST) {
            adapter.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaiduTTSChengeEvent event) {
        BaiduTTSChengeEvent.BaiduTTSPlayStatus status = event.playStatus;
        if (currentTab != Type.PLAY_LIST) {
            return;
        }
        if (status == BaiduTTSChengeEvent.BaiduTTSPlayStatus.NEXT ||
                status == BaiduTTSChengeEvent.BaiduTTSPlayStatus.PREVIOUS ||
                status == BaiduTTSChengeEvent.BaiduTTSPlayStatus.PAUSE ||
                status == BaiduTTSChengeEvent.BaiduTTSPlayStatus.RESUME) {
            // Refreshes so the adapter can mark the new playing or paused item, then keeps it in
            // view unless the user has dragged.
            adapter.refresh();
            scrollToPlaying();
        } else if (status == BaiduTTSChengeEvent.BaiduTTSPlayStatus.LIST_PLAY_FINISHED) {
            dismissIfShowing();
        } else if (status == BaiduTTSChengeEvent.BaiduTTSPlayStatus.STOP) {
            dismissIfShowing();
        }
    }

    private void switchTab(Type newType) {
        if (newType != currentTab) {
            // Stops any fling first, so the position captured in showList belongs to the tab being
            // left.
            recyclerView.stopScroll();
            currentTab = newType;
            updateTabs(false);
        }
    }

    /**
     * Bold text, the selected colour and a visible indicator go to the current tab, plain styling
     * to the other. The flag passes to loadData: true follows the playing item, and false swaps
     * the saved scroll positions.
     */
    private void updateTabs(boolean isAnimationNeeded) {
        final TextView selectedTitleView, unselectedTitleView;
        final View selectedIndicator, unselectedIndicator;
        if (currentTab == Type.PLAY_LIST) {
            selectedTitleView = playListTitle;
            unselectedTitleView = historyListTitle;
            selectedIndicator = playListIndicator;
            unselectedIndicator = historyListIndicator;
        } else {
            selectedTitleView = historyListTitle;
            unselectedTitleView = playListTitle;
            selectedIndicator = historyListIndicator;
            unselectedIndicator = playListIndicator;
        }

        selectedTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        selectedTitleView.setTextColor(activity.getResources().getColor(titleColor));
        selectedIndicator.setVisibility(View.VISIBLE);

        unselectedTitleView.setTypeface(Typeface.DEFAULT);
        unselectedTitleView.setTextColor(activity.getResources().getColor(unselectedTitleColor));
        unselectedIndicator.setVisibility(View.GONE);

        loadData(isAnimationNeeded);
    }

    /**
     * History comes from the cache when present, else from one asynchronous NewsLoader call; the
     * play list is read from TtsManager each time.
     */
    private void loadData(final boolean isAnimationNeeded) {
        if (currentTab == Type.HISTORY_LIST) {
            if (newsList != null) {
                showList(newsList, isAnimationNeeded);
            } else {
                NewsLoader.loadHistory(new HistoryLoadCallback() {
                    @Override
                    public void onLoaded(List<News> lists) {
                        // A load that finishes after the popup closed is dropped and not cached.
                        if (!popupWindow.isShowing()) {
                            return;
                        }
                        // The result is cached even if the user has gone back to the play list,
                        // but it is shown only while the history tab is selected.
                        newsList = lists;
                        if (currentTab == Type.HISTORY_LIST) {
                            showList(lists, isAnimationNeeded);
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }
        } else {
            final List<News> list = TtsManager.getInstance().getPlayList();
            showList(list, isAnimationNeeded);
        }
    }

    private void showList(final List<News> list, final boolean isAnimationNeeded) {
        // EventBus rejects registering the same subscriber twice, so this check makes registration
        // and the TtsManager listener happen once per showing.
        if (!EventBus.getDefault().isRegistered(TTSHistoryPanel.this)) {
            EventBus.getDefault().register(TTSHistoryPanel.this);
            TtsManager.getInstance().addListener(TTSHistoryPanel.this);
        }
        adapter.setData(list, currentTab);
        if (isAnimationNeeded) {
            scrollToPlaying();
        } else {
            // Captured before the post, so it is the position of the tab being left. Example: with
            // the play list at (5, -20), the first switch to history passes the saved (0, 0) to
            // layoutManager.b and stores (5, -20); switching back passes (5, -20) and stores the
            // history position.
            final Pair<Integer, Integer> position = getScrollPosition();
            // restore the position saved for this tab and remember the one of the tab left
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    layoutManager.b(savedIndex, savedOffset);
                    savedIndex = position.first;
                    savedOffset = position.second;
                }
            });
        }
    }

    @Override
    public void updateList(List<News> newsList) {
        if (currentTab == Type.PLAY_LIST) {
            adapter.setData(newsList, currentTab);
        }
    }

    /**
     * Does nothing once the user has dragged or on the history tab. Otherwise it passes the
     * current news's adapter index and offset 0 to layoutManager.b, skipping news the adapter does
     * not contain.
     */
    private void scrollToPlaying() {
        if (userScrolled || currentTab == Type.HISTORY_LIST) {
            return;
        }
        News news = TtsManager.getInstance().getCurrentNews();
        if (news != null) {
            int position = adapter.indexOf(news);
            if (position != RecyclerView.NO_POSITION) {
                layoutManager.b(position, 0);
            }
        }
    }

    /**
     * Full-size view with the translucent popup colour, used as the dimming layer behind the
     * panel.
     */
    private View createMask() {
        View view = new View(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundResource(R.color.popwindow_alpha);
        return view;
    }

    public TTSHistoryPanel setListener(EmptyListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Always opens on the play list tab, and passes true so the list follows the playing item
     * instead of restoring a saved position.
     */
    public void show() {
        currentTab = Type.PLAY_LIST;
        updateTabs(true);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
        // The mask goes into the activity's own decor view, under the popup's separate window, and
        // the dismiss listener removes it.
        maskView = createMask();
        ((ViewGroup) activity.getWindow().getDecorView()).addView(maskView);
    }

    /**
     * Dismisses and also resets the saved positions, the history cache and the adapter, so the
     * next show starts fresh; does nothing when hidden.
     */
    private void dismissIfShowing() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            savedIndex = 0;
            savedOffset = 0;
            newsList = null;
            adapter.clear();
        }
    }

    /**
     * Returns true only if the popup was showing and is now dismissed; the cache and saved
     * positions are kept.
     */
    public boolean dismiss() {
        boolean state = false;
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            state = true;
        }
        return state;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Builds a new panel each time and shows it, without an EmptyListener.
     */
    public static void showIn(Activity activity) {
        create(activity).show();
    }

    public static TTSHistoryPanel create(Activity activity) {
        return new TTSHistoryPanel(activity);
    }

}
