/*
 * Shows the list of received push news, with a title bar, a clear-all button and an empty view
 * that invites the user to turn push on. onCreateView creates PushMessagePresenter2 with this
 * fragment's handler. Each onResume asks the presenter to load stored push news, which arrives
 * through PushListHandler2 and fills newsList, the list the adapter shows. Package-visible fields
 * are shared with the helper listener and handler classes that change the list, adapter and clear
 * button. Tapping a row opens a detail screen with the whole list, and a double tap on the title
 * bar jumps back to the top.
 */
package com.baidu.news.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.model.News;
import com.baidu.news.ui.widget.MessageDialog;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

public class PushMessageFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    private RelativeLayout titleBar = null;
    private ImageButton navButton = null;
    private ImageButton refreshButton = null;
    private ImageView refreshProgress = null;
    private TextView titleText = null;
    private View titleDivider = null;
    private View listFrame = null;
    /**
     * Package-visible so ListTopGestureListener can move it back to the first row.
     */
    ListView listView = null;
    private View emptyView = null;
    private TextView loadMoreText = null;
    private View footerView = null;
    /**
     * Shared with ClearConfirmListener and PushListHandler2, which call notifyDataSetChanged after
     * changing newsList.
     */
    NewsListAdapter newsAdapter = null;
    /**
     * Backing list of the adapter. After the adapter is built it is only cleared and refilled,
     * never reassigned.
     */
    ArrayList<News> newsList = new ArrayList();
    /**
     * Null until onCreateView runs, and set back to null in onDestroyView.
     */
    PushMessagePresenter2 presenter = null;
    private int scrollState = ListView.OnScrollListener.SCROLL_STATE_IDLE;
    private ThemeMode themeMode = null;
    private GestureDetector gestureDetector = null;
    /**
     * Built by field initializers, so the listener and handler exist before onCreate; the detector
     * that uses the listener is made in onCreate.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new ListTopGestureListener(this);
    private Handler handler = new PushListHandler2(this);
    private int fromSource;
    /**
     * The title bar's right button, used as clear-all. PushListHandler2 and ClearConfirmListener
     * change its visibility.
     */
    Button clearButton;
    private ImageView emptyIcon;
    private TextView openPushButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && getActivity().getIntent() != null) {
            // The "from" extra defaults to -1 when it is missing.
            fromSource = getActivity().getIntent().getIntExtra("from", -1);
            // The detector is fed only by title-bar touches (see onTouch) and reports to
            // ListTopGestureListener.
            gestureDetector = new GestureDetector(appContext, gestureListener);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The presenter gets this fragment's handler, so loaded news comes back through
        // PushListHandler2.
        presenter = new PushMessagePresenter2(appContext, handler);
        // The inflater argument is not used; the layout comes from the activity's inflater with no
        // parent and is kept in container for bindViews.
        container = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.push_message, null);
        bindViews();
        // Clears the topic manager's new-push flag, since setPushEnabled only passes its value on
        // to setHasNewPush.
        presenter.setPushEnabled(false);
        return container;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.logNews("InfoFragment onActivityCreated");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is rebuilt in the next onCreateView. The shared list is emptied so a new
        // view starts blank until the next load arrives.
        presenter = null;
        newsList.clear();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Looks up the title bar and list views in container and registers this fragment as the click,
     * touch, item-click and scroll listener. It then attaches the adapter over newsList. It needs
     * container to be inflated first.
     */
    private void bindViews() {
        titleBar = (RelativeLayout) container.findViewById(R.id.title_bar_layout);
        clearButton = (Button) container.findViewById(R.id.btnTitleBarRight);
        clearButton.setText(R.string.clearPushBtnTxt);
        clearButton.setOnClickListener(this);
        navButton = (ImageButton) container.findViewById(R.id.navigation_image_button);
        titleText = (TextView) container.findViewById(R.id.title_text_view);
        refreshButton = (ImageButton) container.findViewById(R.id.refresh_image_button);
        // The refresh button stays hidden even though it still gets a click listener below.
        refreshButton.setVisibility(View.GONE);
        titleDivider = container.findViewById(R.id.title_bar_divider);
        titleText.setText(R.string.push_message);
        navButton.setOnClickListener(this);
        titleBar.setOnTouchListener(this);
        refreshButton.setOnClickListener(this);
        refreshProgress = (ImageView) container.findViewById(R.id.refresh_progress_bar);

        listFrame = container.findViewById(R.id.list_frame);
        listView = (ListView) container.findViewById(R.id.pull_refresh_list);
        emptyView = container.findViewById(R.id.empty_view);
        emptyIcon = (ImageView) container.findViewById(R.id.imgViewEmptyIcon);
        openPushButton = (TextView) container.findViewById(R.id.btnOpenPush);
        // The list shows the empty view by itself whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        AppUtils.onView(listView);
        // The adapter is built over the shared newsList, so changes to that list show only after
        // notifyDataSetChanged.
        newsAdapter = new NewsListAdapter(getActivity(), newsList, 1);
        newsAdapter.onEditModeChanged(false);
        listView.setAdapter(newsAdapter);
    }

    void setLoadMoreVisible(boolean canloadnext) {
        // Does nothing while loadMoreText is null.
        if (loadMoreText == null) {
            return;
        }
        LogUtil.logNews("canloadnext = " + canloadnext);
        if (canloadnext) {
            loadMoreText.setVisibility(View.VISIBLE);
        } else {
            loadMoreText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.logNews("onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logNews("onResume");
        // Loads on every resume. The presenter runs its task on this thread, but the result is
        // delivered as a message, so the rows change only when PushListHandler2 handles it.
        presenter.loadPushData();
        // Refreshes the extras of rows already in the list; newly loaded rows get theirs inside
        // LoadPushNewsTask.
        AppUtils.fillNewsListExtras(newsList);
        applyTheme();
        newsAdapter.notifyDataSetChanged();
    }

    /**
     * Picks day or night colors and drawables for the title bar, clear button, list and footer
     * from the presenter's view mode. Any mode other than LIGHT is treated as night. It finishes
     * by restyling the empty view.
     */
    private void applyTheme() {
        themeMode = presenter.getViewMode();
        if (themeMode == ThemeMode.LIGHT) {
            titleBar.setBackgroundColor(getResources().getColor(R.color.title_bar_backgroud_color));
            navButton.setImageResource(R.drawable.title_navigation_btn_selector);
            refreshButton.setImageResource(R.drawable.title_refresh_btn_selector);
            refreshProgress.setBackgroundResource(R.drawable.refresh_loading);
            titleText.setTextColor(getResources().getColor(R.color.title_bar_title_color));
            clearButton.setTextColor(getResources().getColor(R.color.title_bar_title_color));
            clearButton.setBackgroundResource(R.drawable.add_page_top_bar_over_btn_selector);
            titleDivider.setBackgroundColor(getResources().getColor(R.color.title_bar_bottom_divider_color));
            listView.setBackgroundColor(getResources().getColor(R.color.list_bg_color));
            // A footer is styled only if one exists.
            if (footerView != null) footerView.setBackgroundResource(R.drawable.info_news_list_selector);
            listFrame.setBackgroundColor(getResources().getColor(R.color.list_bg_color));
        } else {
            titleBar.setBackgroundColor(getResources().getColor(R.color.title_bar_backgroud_night_color));
            navButton.setImageResource(R.drawable.title_navigation_btn_selector_night);
            refreshButton.setImageResource(R.drawable.title_refresh_btn_selector_night);
            refreshProgress.setBackgroundResource(R.drawable.refresh_loading_night);
            titleText.setTextColor(getResources().getColor(R.color.title_bar_title_night_color));
            clearButton.setTextColor(getResources().getColor(R.color.title_bar_title_night_color));
            clearButton.setBackgroundResource(R.drawable.add_page_top_bar_over_btn_night_selector);
            titleDivider.setBackgroundColor(getResources().getColor(R.color.title_bar_bottom_divider_night_color));
            listView.setBackgroundColor(getResources().getColor(R.color.list_bg_color_night));
            if (footerView != null) footerView.setBackgroundResource(R.drawable.info_news_list_selector_night);
            listFrame.setBackgroundColor(getResources().getColor(R.color.list_bg_color_night));
        }
        updateOpenPushButton();
    }

    /**
     * Chooses the empty icon from two inputs, theme and push switch, which gives four variants.
     * The open-push button is shown, with this fragment as its listener, only while push is off.
     */
    private void updateOpenPushButton() {
        ThemeMode themeMode = presenter.getViewMode();
        boolean pushEnabled = presenter.isPushEnabled();

        if (themeMode == ThemeMode.LIGHT) {
            openPushButton.setBackgroundResource(R.drawable.open_push_btn_selector);
            openPushButton.setTextColor(appContext.getResources().getColor(R.color.color_white));
            if (pushEnabled) {
                emptyIcon.setImageResource(R.drawable.push_empty_no_message);
            } else {
                emptyIcon.setImageResource(R.drawable.push_empty_off);
            }
        } else {
            openPushButton.setBackgroundResource(R.drawable.open_push_btn_night_selector);
            openPushButton.setTextColor(appContext.getResources().getColor(R.color.push_open_btn_txt_night_color));
            if (pushEnabled) {
                emptyIcon.setImageResource(R.drawable.night_mode_push_empty_no_message);
            } else {
                emptyIcon.setImageResource(R.drawable.night_mode_push_empty_off);
            }
        }
        if (pushEnabled) {
            openPushButton.setVisibility(View.GONE);
            openPushButton.setOnClickListener(null);
        } else {
            openPushButton.setVisibility(View.VISIBLE);
            openPushButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id: back returns to the main activity, refresh reloads, open-push
        // turns push on, and the right title button asks before clearing.
        int id = v.getId();
        if (id == R.id.navigation_image_button) {
            getActivity().finish();
            // CLEAR_TOP reuses a SmartNewsActivity already in the task and closes the activities
            // above it; hide_cover is passed to it as an extra.
            Intent intent = new Intent(appContext, SmartNewsActivity.class);
            intent.putExtra("hide_cover", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.stay, R.anim.out_to_right);
        } else if (id == R.id.refresh_image_button) {
            presenter.loadPushData();
        } else if (id == R.id.btnOpenPush) {
            presenter.enablePush();
            // Updating at once hides the open-push button and swaps the empty icon for its push-on
            // variant.
            updateOpenPushButton();
            AppUtils.showMessage(R.string.news_push_opened_already);
        } else if (id == R.id.btnTitleBarRight) {
            confirmClearAll();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item positions count list headers, so they are shifted to index into newsList. With one
        // header, position 3 opens item 2, and a tap on a header gives a negative index and is
        // ignored.
        position = position - listView.getHeaderViewsCount();
        if (position < 0) {
            return;
        }
        if (view == footerView) {
            return;
        }
        News news = newsList.get(position);
        if (news == null) {
            return;
        }
        Intent intent = new Intent(appContext, NewsDetailActivity.class);
        // The extra gets a fresh ArrayList that holds the same items as the shared list.
        ArrayList<News> newsList = new ArrayList(this.newsList.size());
        for (final News item : this.newsList) {
            newsList.add(item);
        }
        // news_list and index_in_list match the argument keys that PushDetailListFragment reads.
        intent.putExtra("news_list", newsList);
        intent.putExtra("index_in_list", position);
        intent.putExtra("news_from", 19);
        intent.putExtra("news_type", news.newsType);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Title-bar events are fed to the detector and consumed. Returning true, even for
        // ACTION_DOWN, is what lets the title bar keep getting the rest of each gesture, so double
        // taps can be recognised.
        if (v.getId() == R.id.title_bar_layout) {
            gestureDetector.onTouchEvent(event);
            return true;
        }
        return false;
    }

    private void confirmClearAll() {
        // The dialog appears only when the list has items.
        if (newsList != null && newsList.size() > 0) {
            MessageDialog.DialogParams params = new MessageDialog.DialogParams();
            params.buttonMode = 2;
            // ClearConfirmListener is attached as the dialog's negative listener, so clearing
            // happens when that button is clicked.
            params.negativeListener = new ClearConfirmListener(this);
            params.content = appContext.getResources().getString(R.string.confirmClearMessage);
            MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
            builder.create(params).show();
        }
    }
}
