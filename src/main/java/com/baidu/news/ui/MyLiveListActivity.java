/*
 * Shows the user's followed live items in a pull-to-refresh list, fetching the first page when the
 * screen opens and further pages as scrolling nears the end. NewsLoader is given this activity and
 * its UiHandler, so load results come back as messages on the main thread rather than as return
 * values. newsList is the one list shared by the adapter, the click handlers and the EventBus
 * subscribers, and it must be followed by notifyDataSetChanged after each change. The empty layout
 * does two jobs: it is a loading indicator while a refresh runs and a tap-to-retry prompt once a
 * refresh finds nothing.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.events.LiveChangedEvent;
import com.baidu.news.events.NewsChangedEvent;
import com.baidu.news.events.NewsRemovedEvent;
import com.baidu.news.events.NewsSelectEvent;
import com.baidu.news.events.RefreshEvent;
import com.baidu.news.exception.JsonDataErrorException;
import com.baidu.news.exception.LoadFailedException;
import com.baidu.news.exception.ServerException;
import com.baidu.news.home.BaseActivity;
import com.baidu.news.model.News;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerHolder;
import com.baidu.news.ui.widget.ConfirmDialog;
import com.baidu.news.ui.widget.DialogConfig;
import com.baidu.common.Logger;
import com.baidu.news.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own listener for clicks, touches, scrolling, item clicks, long clicks and
 * pull-to-refresh, so each callback below reads or changes the shared fields directly.
 */
public class MyLiveListActivity extends BaseActivity implements
        View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    public static final String TAG = MyLiveListActivity.class.getSimpleName();
    // context
    private Context context;
    // CH: title layout
    private RelativeLayout titleBarLayout;
    // CH: title bar text view
    private TextView titleText;
    // CH: title bar close button
    private ImageButton closeButton;
    // CH: drag refresh view
    private PullToRefreshListView refreshListView;
    // CH: news list view
    ListView listView;
    // CH: empty parent layout
    private RelativeLayout emptyLayout;
    // CH: empty icon view
    private ImageView emptyIcon;
    // CH: empty text view
    private TextView emptyText;
    // CH: delete loading text
    TextView deleteLoadingText;
    // CH: news list adapter
    NewsListAdapter<News> adapter;
    // CH: check new news loader
    NewsLoader loader;
    // CH: list footer view
    private View footerView = null;
    // CH: footer text
    private TextView footerText = null;
    // CH: progress bar
    ImageView footerProgress = null;
    // CH: Represents a gesture detector object
    private GestureDetector gestureDetector = null;
    // CH: news list
    ArrayList<News> newsList = new ArrayList<News>();
    /**
     * Key under which the whole list is saved in the topic store before the detail screen opens;
     * the same key goes out as the "topic_name" extra so both sides agree.
     */
    static final String TOPIC_NAME = "mylive";
    // CH: whether or not to load more data
    boolean hasMore;
    /**
     * False while the user drags or flings, true once the list settles; onScrollStateChanged uses
     * it to choose between its two load-more checks.
     */
    private boolean isScrollIdle = false;
    /**
     * One past the index of the last visible row, as computed in onScroll; it counts header and
     * footer rows too.
     */
    private int lastVisiblePosition = 0;
    private int totalItemCount;
    /**
     * Replaced on every applyTheme call; it is the left drawable of the empty text while the first
     * page is loading.
     */
    AnimationDrawable loadingAnimation = null;
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureListener(this);
    /**
     * Passed to NewsLoader in initViews, so load results are delivered on the main thread through
     * this handler.
     */
    private Handler handler = new UiHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before initViews looks them up, and initViews must run before
        // applyTheme, which reads loader and styles those views.
        setContentView(R.layout.my_live_list_main);
        Drawable d = CoverManager.getInstance().getBackgroundDrawable();
        this.getWindow().setBackgroundDrawable(d);
        context = this;
        initViews();
        applyTheme();
        // Registration comes before the first load so that change events sent while the page is
        // loading are not missed.
        registerEventBus();
        refresh();
    }

    private void initViews() {
        this.titleBarLayout = (RelativeLayout) this.findViewById(R.id.title_bar_layout);
        // The shared title bar layout carries navigation and refresh buttons; this screen hides
        // both and shows only the close button.
        this.findViewById(R.id.navigation_image_button).setVisibility(View.GONE);
        this.findViewById(R.id.refresh_image_button).setVisibility(View.GONE);
        this.closeButton = (ImageButton) this.findViewById(R.id.close_button);
        this.closeButton.setVisibility(View.VISIBLE);
        this.titleText = (TextView) this.findViewById(R.id.title_text_view);
        this.titleText.setText(R.string.my_live);
        this.refreshListView = (PullToRefreshListView) findViewById(R.id.my_live_list_pull_refresh_id);
        this.listView = this.refreshListView.getRefreshableView();
        this.emptyLayout = (RelativeLayout) this.findViewById(R.id.my_live_list_empty_parent_id);
        this.emptyIcon = (ImageView) this.findViewById(R.id.my_live_list_empty_icon_id);
        this.emptyText = (TextView) this.findViewById(R.id.my_live_list_empty_txt_id);
        this.deleteLoadingText = (TextView) this.findViewById(R.id.my_live_list_delete_loading_id);

        this.footerView = this.getLayoutInflater().inflate(R.layout.news_list_footer, null);
        this.footerText = (TextView) this.footerView.findViewById(R.id.footer_text);
        this.footerProgress = (ImageView) this.footerView.findViewById(R.id.footer_progress_bar);
        // The footer is added before setAdapter below, because older platform versions reject
        // footers added to a ListView that already has an adapter.
        listView.addFooterView(this.footerView, null, true);

        // Pull-down refresh only; loading more at the bottom is driven by the scroll listener
        // instead of a pull-up gesture.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // The adapter is built on the newsList instance itself, so edits to newsList show up after
        // a notifyDataSetChanged call and not before.
        adapter = new NewsListAdapter<News>(this, newsList, 1);
        adapter.setLiveMode(true);
        loader = new NewsLoader(this, handler);
        this.gestureDetector = new GestureDetector(this, gestureListener);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        this.refreshListView.setOnRefreshListener(this);
        this.titleBarLayout.setOnTouchListener(this);
        this.closeButton.setOnClickListener(this);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    /**
     * Any ThemeMode other than LIGHT gets the night resources.
     * setCompoundDrawablesWithIntrinsicBounds also sets the animation's bounds, which later
     * setCompoundDrawables calls in updateEmptyView depend on. The remaining styling is posted to
     * the handler, so it runs after the current message instead of inside this call.
     */
    public void applyTheme() {
        ThemeMode themeMode = loader.getThemeMode();
        if (themeMode == ThemeMode.LIGHT) {
            closeButton.setBackgroundResource(R.drawable.setting_page_title_bar_close_selector);
            titleText.setTextColor(getResources().getColor(R.color.title_bar_title_color));
            refreshListView.setBackgroundColor(getResources().getColor(R.color.list_bg_color));
            emptyLayout.setBackgroundColor(getResources().getColor(R.color.list_bg_color));
            loadingAnimation = (AnimationDrawable) getResources()
                    .getDrawable(R.drawable.refresh_loading);
            emptyIcon.setImageResource(R.drawable.default_pic);
            emptyText.setCompoundDrawablesWithIntrinsicBounds(loadingAnimation, null, null, null);
            footerView.setBackgroundResource(R.drawable.info_news_list_selector);
            if (null != footerProgress) {
                footerProgress.setBackgroundResource(R.drawable.refresh_loading);
            }
            handler.post(new DayThemeRunnable(this));
        } else {
            closeButton.setBackgroundResource(R.drawable.setting_page_title_bar_close_night_selector);
            titleText.setTextColor(getResources().getColor(R.color.title_bar_title_night_color));
            refreshListView.setBackgroundColor(getResources().getColor(
                    R.color.list_bg_color_night));
            emptyLayout.setBackgroundColor(getResources().getColor(R.color.list_bg_color_night));
            loadingAnimation = (AnimationDrawable) getResources()
                    .getDrawable(R.drawable.refresh_loading_night);
            emptyIcon.setImageResource(R.drawable.night_mode_default_pic);
            emptyText.setCompoundDrawablesWithIntrinsicBounds(loadingAnimation, null, null, null);
            footerView.setBackgroundResource(R.drawable.info_news_list_selector_night);
            if (null != footerProgress) {
                footerProgress.setBackgroundResource(R.drawable.refresh_loading_night);
            }
            handler.post(new NightThemeRunnable(this));
        }
        refreshListView.setViewMode(themeMode);
    }

    private void refresh(){
        updateEmptyView();
        // An empty anchor asks the loader for the first page; loadMore passes the last item's live
        // id instead.
        loader.load("");
    }

    /**
     * Precondition: newsList must hold at least one item, because get(size - 1) throws
     * IndexOutOfBoundsException on an empty list. Paging continues from the last loaded live's id.
     */
    private void loadMore(){
        News lasttNews = newsList.get(newsList.size() - 1);
        loader.load(lasttNews.liveInfo.id);
        updateFooterRefreshing(true);
    }

    /**
     * Footer tag codes used here and in updateFooterRefreshing: 1 means more can be loaded, 2
     * means all loaded, 3 means a load is running. The true branch leaves the progress view's
     * visibility as it is.
     */
    void updateFooterLoading(boolean hasmore) {
        if (hasmore) {
            footerView.setTag(1);
            footerText.setText(R.string.loading_load_next_hint);
            footerText.setVisibility(View.VISIBLE);
        } else {
            footerView.setTag(2);
            footerText.setText(R.string.loading_done_hint);
            footerText.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.GONE);
        }
    }

    private void updateFooterRefreshing(boolean refresh) {
        if (refresh) {
            footerView.setTag(3);
            footerText.setText(R.string.refreshing_label);
            footerText.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.VISIBLE);
        } else {
            footerView.setTag(1);
            footerText.setText(R.string.pull_up_load_more);
            footerText.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Runs at the start of each refresh. It jumps back to the top, refreshes the last-updated
     * label and, when the list is empty, turns the empty text into a loading message. The
     * animation is reattached only when no left drawable is present, for example after
     * updateEmptyState cleared it. Its bounds were already set in applyTheme, which plain
     * setCompoundDrawables needs.
     */
    private void updateEmptyView() {
        if (null != listView) {
            listView.setSelection(0);
            listView.scrollTo(0, 0);
        }
        if (null != refreshListView) {
            refreshListView.getLoadingLayoutProxy()
                    .setLastUpdatedLabel(formatLastUpdated());
        }

        if (null != newsList && !newsList.isEmpty()) {
            refreshListView.setVisibility(View.VISIBLE);
            this.setEmptyVisibility(View.GONE);
        } else {
            refreshListView.setVisibility(View.INVISIBLE);
            this.setEmptyVisibility(View.VISIBLE);
            this.emptyText.setText(R.string.pull_up_to_refresh_refreshing_label);
            Drawable[] ds = emptyText.getCompoundDrawables();
            // CH: Set animation
            if (null != loadingAnimation && (null == ds || null == ds[0])) {
                this.emptyText.setCompoundDrawables(this.loadingAnimation, null, null, null);
            }
        }
    }

    /**
     * Closes a refresh cycle: it sets the list-or-retry state, stamps the label with the loader's
     * latest time, and stops the pull indicator.
     */
    final void onRefreshDone() {
        this.updateEmptyState();
        // CH: Update refresh time
        refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(formatLastUpdated());
        refreshListView.onRefreshComplete();
    }

    /**
     * Returns "" when the loader has no time. Otherwise the stored value must be epoch
     * milliseconds as a decimal string, or Long.parseLong throws NumberFormatException. The
     * pattern puts the month number, a localized month suffix, the day, a localized day suffix,
     * then the hour and minutes.
     */
    private String formatLastUpdated() {
        String timeMillisStr = loader.getLastUpdateTime();
        if (AppUtils.isEmpty(timeMillisStr)) {
            return "";
        }
        CharSequence result = DateFormat.format(
                "M" + context.getString(R.string.monthStr) + "d"
                        + context.getString(R.string.dateStr) + " kk:mm",
                Long.parseLong(timeMillisStr));
        return result.toString();
    }


    /**
     * When the list is empty, the empty layout gets this activity as its click listener, so a tap
     * goes to onClick and starts a new refresh. Clearing the drawables removes the loading
     * animation so that only the prompt text remains.
     */
    private void updateEmptyState()
    {
        if (null != newsList && !newsList.isEmpty()) {
            this.emptyLayout.setOnClickListener(null);
            this.refreshListView.setVisibility(View.VISIBLE);
            this.setEmptyVisibility(View.GONE);
        } else {
            this.emptyLayout.setOnClickListener(this);
            this.refreshListView.setVisibility(View.INVISIBLE);
            this.setEmptyVisibility(View.VISIBLE);
            if(emptyText !=  null){
                this.emptyText.setText(R.string.empty_prompt_text_view);
                this.emptyText.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * The layout and both children are switched together, so no icon or text stays visible inside
     * a hidden parent.
     */
    private void setEmptyVisibility(int visible) {
        this.emptyLayout.setVisibility(visible);
        this.emptyIcon.setVisibility(visible);
        this.emptyText.setVisibility(visible);
    }

    /**
     * Checks run in order, and each returns on a match. A LoadFailedException is only logged with
     * no message shown to the user, and any other obj, null included, falls through to the network
     * error message. A null msg does nothing.
     */
    public void showErrorToast(Message msg) {
        if (null != msg) {
            if (msg.obj instanceof ServerException) {
                AppUtils.showMessage(Integer.valueOf(R.string.server_exception));
                return;
            }
            if (msg.obj instanceof JsonDataErrorException) {
                AppUtils.showMessage(Integer.valueOf(R.string.json_data_error));
                return;
            }
            if (msg.obj instanceof LoadFailedException) {
                Logger.debug(TAG, "loadFailToast()=msg.obj=" + msg.obj);
                return;
            }
            AppUtils.showMessage(Integer.valueOf(R.string.network_exception));
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    /**
     * On settling, a page loads early when the last visible row is within 5 of the end; for
     * example, with totalItemCount 20 and lastVisiblePosition 15, 15 + 5 >= 20 triggers it. While
     * dragging or flinging, a page loads only when the last row is fully reached. The
     * totalItemCount != 0 check skips the case where the list has not reported any rows yet.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                isScrollIdle = true;
                if (lastVisiblePosition + 5 >= totalItemCount && totalItemCount != 0 && hasMore) {
                    loadMore();
                }
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isScrollIdle = false;
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                isScrollIdle = false;
                break;
            default:
                break;
        }
        if (!isScrollIdle) {
            if (lastVisiblePosition == totalItemCount && totalItemCount != 0 && hasMore) {
                loadMore();
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: firstVisibleItem 10 and visibleItemCount 6 give 16, which equals totalItemCount
        // when the last row is on screen.
        this.lastVisiblePosition = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    public void onOpenTTS(boolean modeTTS) {}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so that the slide-out-to-bottom exit animation replaces the default
        // transition.
        this.overridePendingTransition(R.anim.stay, R.anim.out_to_bottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterEventBus();
    }

    /**
     * Only touches on the title bar are consumed and fed to the gesture detector. Returning true
     * is what lets the detector receive the move and up events that follow the down event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        int id = v.getId();
        if (id == R.id.title_bar_layout) {
            this.gestureDetector.onTouchEvent(event);
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // This case is reached only while updateEmptyState has set this activity as the empty
            // layout's click listener.
            case R.id.my_live_list_empty_parent_id:
                this.refresh();
                break;
            case R.id.close_button:
                this.finish();
                this.overridePendingTransition(R.anim.stay, R.anim.out_to_bottom);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts header rows to get a newsList index; with one header, position 1 maps to index
        // 0. A tap on the footer gives an index equal to the count and is ignored.
        int news_id = position - listView.getHeaderViewsCount();
        if (news_id < 0 || adapter == null || news_id >= adapter.getCount()) {
            return;
        }
        News news = newsList.get(news_id);
        if (news !=null)
        {
            Intent intent = new Intent(context, NewsDetailActivity.class);
            ArrayList<News> list = new ArrayList<News>(newsList.size());
            // Sends at most 10 items starting from the clicked one. For example, with size 25 and
            // index 20, remaining is 5 and subList(20, 25) is used; with index 3 it is subList(3,
            // 13). Because the clicked item comes first, index_in_list is 0.
            int remaining = newsList.size() - news_id;
            // CH: pass at most 10 news starting from the clicked one
            List<News> subList = newsList.subList(news_id, Math.min(remaining, 10) + (news_id));
            for (News n : subList){
                list.add(n);
            }
            // The detail pager finds the lives in the topic store under TOPIC_NAME.
            TopicManager store = TopicManagerHolder.getInstance();
            // The whole list is stored under TOPIC_NAME, not only the slice of up to 10 put in the
            // intent.
            store.saveNews(store.getOrCreateTopic(TOPIC_NAME), newsList);
            intent.putExtra("topic_name", TOPIC_NAME);
            intent.putExtra("news_list", list);
            intent.putExtra("index_in_list", 0);
            intent.putExtra("news_from", 25);
            intent.putExtra("news_type", news.newsType);
            startActivity(intent);
            this.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
        }
    }

    /**
     * Opens a type-2 confirm dialog whose listener holds the pressed item. Returning true for any
     * valid index consumes the long press, so onItemClick is not fired as well.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean result = false;
        int news_id = position - listView.getHeaderViewsCount();
        if (news_id < 0 || news_id >= newsList.size()) {
            return false;
        }

        News news = newsList.get(news_id);
        if (news !=null)
        {
            DialogConfig config = new DialogConfig();
            config.type = 2;
            config.clickListener = new DeleteConfirmListener(this, news);
            config.title = context.getResources().getString(R.string.live_video_dialog_title);
            config.content = context.getResources().getString(R.string.my_live_delete_content);
            new ConfirmDialog(this).setConfig(config).show();
        }
        result = true;

        return result;
    }

    private void registerEventBus(){
        // home.BaseActivity has registered it already
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus(){
        EventBus.getDefault().unregister(this);
    }

    /**
     * The subscribers run on the main thread because they change newsList and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsChangedEvent event) {
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveChangedEvent event) {
       if(adapter != null){
           adapter.notifyDataSetChanged();
       }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {
        // The theme may have changed, so the views are restyled and the rows are redrawn with the
        // new resources.
        applyTheme();
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills in the extras of the first item whose newsId matches, in place, and redraws only if a
     * match was found. An empty id is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsSelectEvent event) {
        String docid = event.newsId;
        if (AppUtils.isEmpty(docid)) {
            return;
        }
        boolean isModified = false;
        for (Iterator<News> iterator = newsList.iterator(); iterator.hasNext();) {
            News news = iterator.next();
            if (docid.equals(news.newsId)) {
                AppUtils.fillNewsExtras(news);
                isModified = true;
                break;
            }
        }
        if (isModified && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes at most the first item whose id matches. The break is needed because size was fixed
     * before the loop, and going on after remove would read past the shortened list. When the last
     * item goes, the retry prompt is shown in place of the empty list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsRemovedEvent event) {
        if (event == null || TextUtils.isEmpty(event.newsId)) {
            return;
        }
        String newsId = event.newsId;
        boolean isModified = false;
        News news;
        final int size = newsList.size();
        for (int i = 0; i < size; i++) {
            news = newsList.get(i);
            if (newsId.equals(news.newsId)) {
                isModified = true;
                newsList.remove(i);
                break;
            }
        }
        if (isModified && adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (newsList.isEmpty()) {
            updateEmptyState();
        }
    }

}
