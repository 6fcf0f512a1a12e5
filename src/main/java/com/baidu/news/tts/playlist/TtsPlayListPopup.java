/*
 * Shows a bottom popup over an activity with two tabs that share one RecyclerView and one adapter:
 * the current text-to-speech play queue and the listening history. show() always opens on the play
 * list and adds a dimming mask to the decor view. The first showList registers the popup with
 * EventBus and with the audio helper, and PopupDismissListener undoes both. Playback commands
 * refresh the play list and scroll it, and history saves update the cached history list. Removing
 * the last queued item closes the popup and notifies the ListEmptyListener, while savedPosition
 * and savedOffset carry scroll state between the tabs.
 */
package com.baidu.news.tts.playlist;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.Gravity;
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
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.tts.NewsListCallback;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.tts.TtsCommand;
import com.baidu.news.tts.TtsCommand.Action;
import com.baidu.news.tts.TtsStatistics;
import com.baidu.news.tts.history.HistoryAdapter;
import com.baidu.news.tts.animation.NewsItemAnimator;
import com.baidu.news.tts.history2.HistoryStore;
import com.baidu.news.tts.history2.SaveState;
import com.baidu.news.ui.widget.ReflectivePopupWindow;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.TtsUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TtsPlayListPopup implements View.OnClickListener, NewsListCallback, HistoryAdapter.OnItemClickListener,
        HistoryAdapter.OnItemRemoveListener {

    /**
     * Called when a removal leaves the play queue null or empty, just after the popup has been
     * asked to close.
     */
    public interface ListEmptyListener {
        void onEmpty();
    }

    /**
     * Selects which list the shared adapter shows, and is passed to the adapter together with the
     * data.
     */
    public enum Tab {
        PLAY_LIST, HISTORY_LIST
    }

    /**
     * 收听历史
     */
    private TextView historyListTitle;
    /**
     * 播放列表
     */
    private TextView playListTitle;

    private ImageView closeButton;

    RecyclerView recyclerView;

    LinearLayoutManager layoutManager;

    private HistoryAdapter adapter;

    private View playListIndicator;

    private View historyListIndicator;

    private ReaderSettings settings;

    private int titleColorRes;

    private int unselectedColorRes;

    private PopupWindow popupWindow;

    /**
     * Cached history list, filled by HistoryLoadCallback and cleared by dismiss. Null means not
     * loaded yet, and SaveState events are ignored while it is null. The play queue is not cached
     * here; it is read from TTSAudioHelper each time.
     */
    List<News> newsList;

    private ListEmptyListener listener;

    Activity activity;

    /**
     * Scroll state of the tab that is not showing: the adapter position of the first visible row
     * and that row's top in pixels. ScrollRestoreRunnable writes it and dismiss resets it to 0.
     */
    int savedPosition;

    int savedOffset;

    private NewsItemAnimator itemAnimator;

    /**
     * The asynchronous callbacks check this so that late results meant for the other tab are
     * dropped.
     */
    Tab currentTab = Tab.PLAY_LIST;

    /**
     * Dim overlay added to the decor view by show and removed by PopupDismissListener, after which
     * it is null.
     */
    View maskView;

    /**
     * Set by ScrollStateListener on the first drag in the play list; once true, scrollToCurrent
     * stops following the playing item.
     */
    boolean userScrolling;

    /**
     * Private, so instances come from create or showFor; builds the content view, the window and
     * the theme but shows nothing.
     */
    private TtsPlayListPopup(Activity activity) {
        this.activity = activity;
        settings = ReaderSettingsProvider.getInstance();
        View contentView = LayoutInflater.from(activity)
                .inflate(R.layout.tts_history_list_layout, (ViewGroup) activity.getWindow().getDecorView(), false);
        bindViews(contentView);
        // Full width and 92.7% of the screen height, e.g. a 2000px screen gives (int) 1854.0 =
        // 1854px.
        popupWindow = new ReflectivePopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, (int) (AppUtils
                .getScreenHeight(activity) * 0.927f));
        popupWindow.setOnDismissListener(new PopupDismissListener(this));
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background drawable, even one without a bitmap, is what lets PopupWindow
        // close on touches outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.BottomPop);
        // Must run after bindViews, because it styles the indicator and close button fields that
        // bindViews assigns.
        applyTheme(contentView);
    }

    /**
     * Chooses day or night resources from the reader's view mode. Only the two title colors are
     * kept in fields, because updateTabStyle applies them again on every tab change; everything
     * else is set once here.
     */
    private void applyTheme(View contentView) {
        titleColorRes = R.color.color_4a;
        unselectedColorRes = R.color.color_999999;
        int backgroundColorRes;
        int indicatorColorRes;
        int dividerRes;
        int closeButtonRes;
        if (settings.getViewMode() == ThemeMode.NIGHT) {
            backgroundColorRes = R.color.home_frame_c5_night;
            titleColorRes = R.color.night_feed_title_color;
            unselectedColorRes = R.color.color_444444;
            indicatorColorRes = R.color.night_feed_template_top_hightlight_color;
            dividerRes = R.color.night_divider_color;
            closeButtonRes = R.drawable.ic_tts_panel_close_night;
        } else {
            backgroundColorRes = android.R.color.white;
            indicatorColorRes = R.color.color_4C8FFF;
            dividerRes = R.color.common_list_day_c6;
            closeButtonRes = R.drawable.ic_tts_panel_close;
        }
        playListIndicator.setBackgroundResource(indicatorColorRes);
        historyListIndicator.setBackgroundResource(indicatorColorRes);
        contentView.setBackgroundResource(backgroundColorRes);
        ViewUtils.findView(contentView, R.id.view_top_divider).setBackgroundResource(dividerRes);
        closeButton.setImageResource(closeButtonRes);
    }

    private void bindViews(View contentView) {
        recyclerView = (RecyclerView) ViewUtils.findView(contentView, R.id.list);
        setupRecyclerView();
        // The window is focusable, so the content view receives the back key and the popup can
        // close itself.
        contentView.setOnKeyListener(new PopupKeyListener(this));
        playListTitle = (TextView) ViewUtils.findView(contentView, R.id.tv_tts_play_list_title);
        historyListTitle = (TextView) ViewUtils.findView(contentView, R.id.tv_tts_history_list_title);
        playListIndicator = ViewUtils.findView(contentView, R.id.view_tts_play_list_indicator);
        historyListIndicator = ViewUtils.findView(contentView, R.id.view_tts_history_list_indicator);

        // init click listeners
        ViewUtils.findView(contentView, R.id.ll_tts_play_list_title).setOnClickListener(this);
        ViewUtils.findView(contentView, R.id.ll_tts_history_list_title).setOnClickListener(this);
        closeButton = (ImageView) ViewUtils.findView(contentView, R.id.iv_tts_panel_close);
        ViewUtils.expandTouchArea(closeButton, (int) activity.getResources().getDimension(R.dimen.dimens_16dp));
        closeButton.setOnClickListener(this);
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Kept in a field because onItemRemove attaches a finish listener to this animator.
        itemAnimator = new NewsItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        recyclerView.addOnScrollListener(new ScrollStateListener(this));

        // set adapter
        adapter = new HistoryAdapter(activity);
        adapter.setRemoveListener(this);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    // 当前滚动位置：条目下标和该条目的顶部偏移
    private Pair<Integer, Integer> getScrollPosition() {
        // Returns (0, 0), the top, when there are no items or the first visible row has no view
        // yet. getTop is measured from the list's top edge, so a row partly scrolled out gives a
        // negative offset, e.g. (3, -40).
        if (null != adapter && adapter.getItemCount() != 0) {
            int position = layoutManager.findFirstVisibleItemPosition();
            View currentItem = layoutManager.findViewByPosition(position);
            if (currentItem == null) {
                return Pair.create(0, 0);
            }
            return Pair.create(position, currentItem.getTop());
        } else {
            return Pair.create(0, 0);
        }
    }

    @Override
    public void onItemClick(int position, News news) {
        // The position was fixed when the row was bound, so a removal above the row since then
        // would pick the wrong news: the tapped news is looked up in the queue instead.
        TTSAudioHelper.getInstance().playNewsAt(TTSAudioHelper.getInstance().getNewsList().indexOf(news));
    }

    @Override
    public void onItemRemove(int position) {
        // The row is removed first so that its animation starts; a null result means nothing was
        // removed and nothing else happens.
        News news = adapter.removeItem(position);
        if (news == null) {
            return;
        }
        // For the news that is playing now, deleting it from the queue and the empty check wait
        // for the removal animation through RemoveNewsCallback; any other news is deleted at once.
        if (TTSAudioHelper.getInstance().isCurrentNews(news)) {
            itemAnimator.setListener(new RemoveNewsCallback(this, news));
        } else {
            TTSAudioHelper.getInstance().deleteNews(news);
            checkEmptyAndDismiss();
        }
    }

    /**
     * Reads the queue after the deletion. A null or empty queue closes the popup through
     * dismissIfShowing, which keeps the saved scroll state and the history cache, and then
     * notifies the listener even if the popup was already closed.
     */
    final void checkEmptyAndDismiss() {
        List<News> newsList = TTSAudioHelper.getInstance().getNewsList();
        if (newsList == null || newsList.isEmpty()) {
            dismissIfShowing();
            if (listener != null) {
                listener.onEmpty();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tts_play_list_title:
                setTab(Tab.PLAY_LIST);
                break;
            case R.id.ll_tts_history_list_title:
                setTab(Tab.HISTORY_LIST);
                // Reported on every click on the history title, including when that tab is already
                // selected and setTab does nothing.
                TtsStatistics.getInstance().reportSessionEnd();
                break;
            case R.id.iv_tts_panel_close:
                // Uses the resetting dismiss, unlike the back key, outside touches and an empty
                // queue.
                dismiss();
                break;
        }
    }

    /**
     * Keeps the cached history in step with saves made while the popup is open, most recent first.
     * A failed save, an unloaded cache or a missing news changes nothing. The adapter is refreshed
     * only while the history tab shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SaveState state) {
        HistoryStore.SaveResult result = state.getStatus();
        if (result == HistoryStore.SaveResult.FAILED) {
            return;
        }
        News news = state.getNews();
        if (newsList == null || news == null) {
            return;
        }
        if (result == HistoryStore.SaveResult.UPDATE) {
            // UPDATE moves an existing entry to the top; the removal depends on News equality.
            newsList.remove(news);
            newsList.add(0, news);
        } else {
            newsList.add(0, news);
            // Other results insert at the top and trim to 100 entries, so 101 entries become the
            // first 100 and the oldest is dropped.
            int historySize = 100;
            if (newsList.size() > historySize) {
                List<News> subList = newsList.subList(0, historySize);
                // subList is a view backed by newsList, so it is copied before newsList is
                // cleared; reading the view after the clear would not work.
                ArrayList<News> dataList = new ArrayList<>(subList);
                newsList.clear();
                newsList.addAll(dataList);
            }
        }
        if (currentTab == Tab.HISTORY_LIST) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TtsCommand command) {
        Action action = command.state;
        // Acts only while the play list shows. Track changes and pause or resume redraw all rows
        // and follow the playing item; a finished list or a stop closes the popup with a full
        // reset.
        if (currentTab == Tab.PLAY_LIST) {
            if (action == Action.NEXT || action == Action.PREVIOUS || action == Action.PAUSE || action == Action.RESUME) {
                adapter.notifyDataSetChanged();
                scrollToCurrent();
            } else if (action == Action.LIST_PLAY_FINISHED) {
                // 关闭Dialog
                dismiss();
            } else if (action == Action.STOP) {
                // 关闭Dialog
                dismiss();
            }
        }
    }

    private void setTab(Tab tab) {
        // Re-selecting the same tab does nothing, so the saved scroll state is not swapped.
        if (tab == currentTab) {
            return;
        }
        // Halts any fling so that it does not carry on into the other tab's rows.
        recyclerView.stopScroll();
        currentTab = tab;
        updateTabStyle(false);
    }

    /**
     * forceScroll is true only from show, to jump to the playing item; tab clicks pass false so
     * the saved scroll state is restored instead.
     */
    private void updateTabStyle(boolean forceScroll) {
        TextView selectedTab, unselectedTab;
        View selectedIndicator, unselectedIndicator;
        if (currentTab == Tab.PLAY_LIST) {
            selectedTab = playListTitle;
            unselectedTab = historyListTitle;
            selectedIndicator = playListIndicator;
            unselectedIndicator = historyListIndicator;
        } else {
            selectedTab = historyListTitle;
            unselectedTab = playListTitle;
            selectedIndicator = historyListIndicator;
            unselectedIndicator = playListIndicator;
        }
        selectedTab.setTypeface(Typeface.DEFAULT_BOLD);
        selectedTab.setTextColor(activity.getResources().getColor(titleColorRes));
        selectedIndicator.setVisibility(View.VISIBLE);
        unselectedTab.setTypeface(Typeface.DEFAULT);
        unselectedTab.setTextColor(activity.getResources().getColor(unselectedColorRes));
        unselectedIndicator.setVisibility(View.GONE);
        loadHistory(forceScroll);
    }

    private void loadHistory(boolean forceScroll) {
        // History comes from the cache when present, otherwise asynchronously through
        // HistoryLoadCallback, and until then the adapter keeps the play list rows. The play list
        // is always read fresh.
        if (currentTab == Tab.HISTORY_LIST) {
            if (newsList != null) {
                showList(newsList, forceScroll);
            } else {
                TtsUtil.setListener(new HistoryLoadCallback(this, forceScroll));
            }
        } else {
            List<News> newsList = TTSAudioHelper.getInstance().getNewsList();
            showList(newsList, forceScroll);
        }
    }

    void showList(List<News> newsList, boolean forceScroll) {
        // Registers only once per showing even though tabs switch repeatedly; PopupDismissListener
        // removes both registrations together.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            TTSAudioHelper.getInstance().addNewsListListener(this);
        }
        adapter.setData(newsList, currentTab);
        if (forceScroll) {
            scrollToCurrent();
        } else {
            // The position is read before the new rows are laid out, so it still describes the tab
            // being left. The posted runnable runs after layout, scrolls to the incoming tab's
            // saved state and stores this pair, swapping the two: leaving the play list at (5,
            // -20) opens history at the stored (0, 0) and brings back (5, -20) on return.
            final Pair<Integer, Integer> pair = getScrollPosition();
            recyclerView.post(new ScrollRestoreRunnable(this, pair));
        }
    }

    @Override
    public void onNewsListLoaded(List<News> newsList) {
        // 如果没切换回播放列表在列表加载前切换了，不更新
        if (currentTab == Tab.PLAY_LIST) {
            adapter.setData(newsList, currentTab);
        }
    }

    /**
     * Puts the playing item's row at the top edge with offset 0. It does nothing after a user
     * drag, on the history tab, when nothing is playing, or when the playing news is not among the
     * rows (index -1).
     */
    private void scrollToCurrent() {
        if (userScrolling) {
            return;
        }
        if (currentTab == Tab.HISTORY_LIST) {
            return;
        }
        final News currentNews = TTSAudioHelper.getInstance().getCurrentNews();
        if (currentNews == null) {
            return;
        }
        int index = adapter.indexOfNews(currentNews);
        if (index == -1) {
            return;
        }
        layoutManager.scrollToPositionWithOffset(index, 0);
    }

    /**
     * A full-size view with a translucent color resource as its background, which dims the
     * activity behind the popup.
     */
    private View createMaskView() {
        View maskView = new View(activity);
        maskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        maskView.setBackgroundResource(R.color.popwindow_alpha);
        return maskView;
    }

    /**
     * Returns this so the call chains, e.g. create(activity).setListener(l).show().
     */
    public TtsPlayListPopup setListener(ListEmptyListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        currentTab = Tab.PLAY_LIST;
        updateTabStyle(true);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        maskView = createMaskView();
        ((ViewGroup) activity.getWindow().getDecorView()).addView(maskView);
    }

    /**
     * Closes the popup and clears the scroll state, history cache and rows; used by the close
     * button and when playback stops or finishes.
     */
    private void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            savedPosition = 0;
            savedOffset = 0;
            newsList = null;
            adapter.clearItems();
        }
    }

    /**
     * The return value tells PopupKeyListener whether the back press was consumed.
     */
    public boolean dismissIfShowing() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Builds a new popup on each call, so nothing carries over from an earlier showing.
     */
    public static void showFor(Activity activity) {
        TtsPlayListPopup.create(activity).show();
    }

    public static TtsPlayListPopup create(Activity act) {
        return new TtsPlayListPopup(act);
    }
}
