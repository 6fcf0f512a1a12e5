/*
 * Shows a list of video news items with a tip header and a title bar whose close button exits
 * downward. Rows come from newsList through a NewsListAdapter in video mode, and a tap opens
 * NewsDetailActivity with up to ten items starting at the tapped one. EventBus events for list
 * changes, news state, theme and single-item updates run on the main thread and refresh the
 * adapter; the single-item update refreshes only when its news is in the list, and theme events
 * also restyle the views through updateTheme.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.news.R;
import com.baidu.news.home.BaseActivity;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.model.News;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.events.NewsListChangedEvent;
import com.baidu.news.events.NewsStateChangedEvent;
import com.baidu.news.events.NewsUpdateEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.util.AppUtils;
import com.baidu.common.Logger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频新闻列表页面。 <br>
 */
public class BesideVideoListActivity extends BaseActivity implements OnClickListener,
    OnTouchListener, OnItemClickListener {

  /**
   * debug tag
   */
  public static final String TAG = BesideVideoListActivity.class.getSimpleName();
  private Context context;

  private RelativeLayout titleBarLayout;
  private ImageButton closeButton;
  private TextView titleText;

  private ThemeHelper themeHelper;
  private GestureDetector gestureDetector = null;
  
  TextView newTipsText;
  ListView listView;
  TextView emptyView;
  private NewsChangeReceiver broadcastReceiver;
  /**
   * Backing list shared with newsAdapter; it starts empty, and the detail launch copies slices of
   * it.
   */
  ArrayList<News> newsList = new ArrayList<News>();
  NewsListAdapter<News> newsAdapter;

  /**
   * Both field initializers pass this; the gesture listener handles the title bar gestures fed to
   * it by onTouch, and the handler is given to ThemeHelper.
   */
  private GestureDetector.SimpleOnGestureListener gestureListener = new ListGestureListener(this);
  private Handler handler = new NewsHandler(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.beside_video_main);
    getWindow().setBackgroundDrawable(CoverManager.getInstance().getBackgroundDrawable());
    context = this;
    // initViews must run first because it creates themeHelper and the views that updateTheme uses.
    initViews();
    initState();
    updateTheme();
    registerEventBus();
  }

  private void initViews() {

    View tipView =
        LayoutInflater.from(context).inflate(R.layout.beside_video_newtips, null);
    newTipsText = (TextView) tipView.findViewById(R.id.beside_video_newtips_id);
    
    titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar_layout);
    findViewById(R.id.navigation_image_button).setVisibility(View.GONE);
    findViewById(R.id.refresh_image_button).setVisibility(View.GONE);
    closeButton = (ImageButton) findViewById(R.id.close_button);
    closeButton.setVisibility(View.VISIBLE);
    titleText = (TextView) findViewById(R.id.title_text_view);
    titleText.setText(R.string.beside_video_str);
    listView = (ListView) findViewById(R.id.beside_video_listview_id);
    // The tip view is added as a header before setAdapter below; older platform versions throw if
    // a header is added after the adapter is set.
    listView.addHeaderView(tipView);
    emptyView = (TextView) findViewById(R.id.beside_video_emptyview_id);

    newsAdapter = new NewsListAdapter<News>(this, newsList, 1);
    newsAdapter.setVideoMode(true);
    // themeHelper receives the handler and supplies the theme mode that updateTheme reads.
    themeHelper = new ThemeHelper(this, handler);

    gestureDetector = new GestureDetector(this, gestureListener);
    listView.setDividerHeight(0);
    listView.setAdapter(newsAdapter);
    titleBarLayout.setOnTouchListener(this);
    closeButton.setOnClickListener(this);
    listView.setOnItemClickListener(this);
  }

  /**
   * 更新主题
   */
  public void updateTheme() {
    // Only LIGHT uses the day resources; any other mode gets the night set.
    if (themeHelper.getThemeMode() == ThemeMode.LIGHT) {
      closeButton.setBackgroundResource(R.drawable.setting_page_title_bar_close_selector);
      titleText.setTextColor(getResources().getColor(R.color.title_bar_title_color));
      newTipsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.beside_video_new_tips_icon, 0, 0, 0);
      newTipsText.setTextColor(getResources().getColor(R.color.info_list_title_normal_color));
      newTipsText.setBackgroundColor(getResources().getColor(R.color.list_bg_color));
      listView.setBackgroundColor(getResources().getColor(R.color.list_bg_color));
      emptyView.setTextColor(getResources().getColor(R.color.info_list_title_normal_color));
    } else {
      closeButton.setBackgroundResource(R.drawable.setting_page_title_bar_close_night_selector);
      titleText.setTextColor(getResources().getColor(R.color.title_bar_title_night_color));    
      newTipsText.setTextColor(getResources().getColor(R.color.info_list_title_normal_color_night));
      newTipsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.beside_video_new_tips_icon_night, 0, 0, 0);
      newTipsText.setBackgroundColor(getResources().getColor(R.color.list_bg_color_night));
      listView.setBackgroundColor(getResources().getColor(R.color.list_bg_color_night));
      emptyView.setTextColor(getResources().getColor(R.color.info_list_title_normal_color_night));
    }
  }

  /**
   * 初始化状态
   */
  private void initState() {}
  
  /**
   * 展现空页面显示
   */
  final void showEmptyView() {
    // The tip header text is hidden so that only the empty message shows.
    emptyView.setVisibility(View.VISIBLE);
    newTipsText.setVisibility(View.GONE);
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.app.Activity#onBackPressed()
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.stay,
        R.anim.out_to_bottom);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.app.Activity#onPause()
   */
  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // The receiver field may be unset; unregisterReceiver throws IllegalArgumentException for a
    // receiver that is not registered, and that exception is logged instead of ending onDestroy.
    if (broadcastReceiver != null) {
      try {
        unregisterReceiver(broadcastReceiver);
      } catch (IllegalArgumentException e) {
        Logger.log(TAG, TAG + "=onDestroy()=e=" + e);
      }
    }
    unregisterEventBus();
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Only title bar touches are fed to the gesture detector and reported as consumed; any other
    // view returns false so its normal handling continues.
    boolean result = false;
    switch (v.getId()) {
      case R.id.title_bar_layout:
        gestureDetector.onTouchEvent(event);
        result = true;
        break;
    }
    return result;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.close_button:
        finish();
        overridePendingTransition(R.anim.stay,
            R.anim.out_to_bottom);
        break;
    }
  }


  /*
   * (non-Javadoc)
   * 
   * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
   * android.view.View, int, long)
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Header rows come first in the ListView, so subtracting their count turns position into a
    // newsList index; a tap on the tip header gives -1 and is ignored.
    position = position - listView.getHeaderViewsCount();
    if (position >= 0) {
      News news = newsList.get(position);
      if (news != null) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        ArrayList<News> toView = new ArrayList<News>(newsList.size());

        // End index for a window of at most ten items from the tapped one, clipped to the end of
        // the list: with 25 items, position 3 gives min(22,10)+3=13 (items 3 to 12), and position
        // 20 gives min(5,10)+20=25 (items 20 to 24).
        int realIndex = Math.min((newsList.size() - position), 10) + position;

        for (News n : newsList.subList(position, realIndex)) {
          toView.add(n);
        }

        intent.putExtra("news_list", toView);
        // The tapped item is the first of the copied slice, hence index 0.
        intent.putExtra("index_in_list", 0);
        intent.putExtra("news_from", 25);
        intent.putExtra("news_type", news.newsType);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right,
            R.anim.stay);
      }
    }
  }
  
  /**
   * 注册事件
   */
  private void registerEventBus(){
    // BaseActivity has registered this screen already, with all its subscriber methods.
    if (!EventBus.getDefault().isRegistered(this)) {
      // EventBus throws an exception when the same subscriber is registered twice, and the check
      // above avoids that.
      EventBus.getDefault().register(this);
    }
  }
  
  /**
   * 解除注册事件
   */
  private void unregisterEventBus() {
    // One call removes all of this screen's subscriber methods, whichever class registered it.
    EventBus.getDefault().unregister(this);
  }
  /**
   * 刷新列表
   * 
   * @param event 事件
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final NewsListChangedEvent event) {
    // Events can arrive whenever this screen is registered, so the adapter is checked for null
    // before redrawing.
    if (newsAdapter != null)
      newsAdapter.notifyDataSetChanged();
  }

  /**
   * 刷新列表
   * 
   * @param event 事件
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final NewsStateChangedEvent event) {
    if (newsAdapter != null)
      newsAdapter.notifyDataSetChanged();
  }

  /**
   * 主题变更事件
   * 
   * @param event 事件
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ThemeEvent event) {
    // The views are restyled first, then the adapter is refreshed so the list rows redraw too.
    updateTheme();
    if (newsAdapter != null)
      newsAdapter.notifyDataSetChanged();
  }

  /**
   * 根据事件更新对应新闻并刷新列表
   * 
   * @param event 事件
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(NewsUpdateEvent event) {
    // Ignores events without a news id, fills extras into the first news item whose id matches and
    // stops there, and refreshes the list only when a match was found, so unrelated updates cause
    // no redraw.
    String key = event.newsId;
    if (AppUtils.isEmpty(key)) {
      return;
    }
    boolean isShow = false;

    for (News news : newsList) {
      if (key.equals(news.newsId)) {
        AppUtils.fillNewsExtras(news);
        isShow = true;
        break;
      }
    }
    if (isShow && newsAdapter != null) {
      newsAdapter.notifyDataSetChanged();
    } 
  }
}
