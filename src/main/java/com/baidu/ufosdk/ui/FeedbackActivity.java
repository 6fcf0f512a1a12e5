/*
 * Shows one feedback conversation, identified by the "msgid" intent extra, on a screen built
 * entirely in code: a top bar, a message list filled by FeedbackAdapter, a bottom input bar, a
 * no-network panel and a loading view. With a message id, FeedbackLoadTask runs on a single-thread
 * executor. A ChatPollThread polls between onResume and onPause. A broadcast receiver is
 * registered in onStart and removed in onStop. Result code 20 from a launched activity queues a
 * FeedbackSendTask. The back key and an empty client id both leave for FeedbackListActivity. The
 * helper classes each receive this activity, which is how they reach its package-private fields.
 */
package com.baidu.ufosdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.news.R;
import com.baidu.ufosdk.UfoSDK;
import com.baidu.ufosdk.UfoStyle;
import com.baidu.ufosdk.thread.ChatPollThread;
import com.baidu.ufosdk.util.DensityUtils;
import com.baidu.ufosdk.util.UfoDrawables;
import com.baidu.ufosdk.util.UfoNinePatchLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class FeedbackActivity extends Activity {

  // Package-private fields like this one are reachable from the same-package helpers (handler,
  // receiver, tasks, listeners, adapter) that are given this activity.
  View loadingView;
  private LinearLayout inputLayout;
  LinearLayout bottomBar;
  LinearLayout noNetworkLayout;
  private ImageView backIcon;
  private Button mLoadingRetryButton;
  LinearLayout listContainer;
  Intent intent;
  ChatPollThread chatThread;

  private RelativeLayout mLayoutMain;

  ListView listView;
  FeedbackAdapter adapter;
  View dividerLine;
  ExecutorService executor;
  // These values serve only as view ids for setId, so the RelativeLayout BELOW/ABOVE rules below
  // can refer to the views.
  private final int id_ufo_imageView1 = R.integer.default_sitefont_size;
  private final int id_ufo_textview = R.integer.design_snackbar_text_max_lines;
  private final int id_ufo_layout1 = R.integer.abc_config_activityDefaultDur;
  private final int id_ufo_mainLayout = R.integer.abc_config_activityShortDur;
  private final int id_ufo_navigationBar = R.integer.app_bar_elevation_anim_duration;
  private final int id_ufo_relativeLayout1 = R.integer.bottom_sheet_slide_duration;
  private final int id_ufo_chatlayout = R.integer.cancel_button_image_alpha;
  private final int id_ufo_listcontainer = R.integer.status_bar_notification_info_maxnum;
  private final int id_ufo_title = R.integer.default_anim_duration;
  private final int id_ufo_title_cl = 2131755008;
  private final int id_ufo_base = 252706817;

  // Starts as "" but is replaced by the intent extra, which may be null; every use checks both
  // null and empty.
  String msgId = "";
  List messages = new ArrayList();
  // Plain non-volatile flag, shared with the helper classes that receive this activity.
  boolean sending = false;

  Handler handler = new FeedbackHandler(this);
  private BroadcastReceiver receiver = new FeedbackReceiver(this);

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Only the ACTION_UP of the back key is intercepted; the matching ACTION_DOWN and all other
    // keys go to the default dispatch.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
        && event.getAction() == KeyEvent.ACTION_UP) {
      Intent intent = new Intent(this, FeedbackListActivity.class);
      this.startActivity(intent);
      this.finish();
      // The list screen is opened and this one finished before false is returned, and the event is
      // not passed to super.
      return false;
    } else {
      return super.dispatchKeyEvent(event);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only result code 20 starts a send; other results are ignored.
    if (resultCode == 20) {
      if (executor == null) {
        // Created lazily because onCreate builds the executor only when a message id was supplied.
        // Being single-threaded, a send queues behind any load still running.
        executor = Executors.newSingleThreadExecutor();
      }
      executor.execute(new FeedbackSendTask(this));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must precede setContentView; requesting a window feature after content is set throws.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    mLayoutMain = new RelativeLayout(this);
    mLayoutMain.setId(id_ufo_mainLayout);
    mLayoutMain.setBackgroundColor(UfoStyle.backgroundColor);
    RelativeLayout navigationBar = new RelativeLayout(this);
    navigationBar.setId(id_ufo_navigationBar);

    LayoutParams retryButtonRL;
    RelativeLayout chatLayout;
    chatLayout = new RelativeLayout(this);
    chatLayout.setId(id_ufo_chatlayout);
    mLoadingRetryButton = new Button(this);
    mLoadingRetryButton.setText("请重新加载网络");
    retryButtonRL = new LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    retryButtonRL.addRule(RelativeLayout.CENTER_IN_PARENT);
    mLayoutMain.addView(mLoadingRetryButton, retryButtonRL);
    // This first retry button stays hidden in the main layout. mLoadingRetryButton is reassigned
    // to a new button, so the field and its click listener end up on the one in the no-network
    // panel.
    mLoadingRetryButton.setVisibility(View.GONE);

    LinearLayout backLayout = new LinearLayout(this);
    backLayout.setOrientation(LinearLayout.HORIZONTAL);
    backLayout.setGravity(Gravity.CENTER_VERTICAL);
    UfoDrawables drawables = new UfoDrawables();
    backLayout.setBackgroundDrawable(drawables.getStateDrawable(getApplicationContext(),
        null, "ufo_back_layout_press.png"));

    LinearLayout.LayoutParams backIconLL;

    backIconLL = new LinearLayout.LayoutParams(DensityUtils.dip2px(
        getApplicationContext(), 18f), DensityUtils.dip2px(getApplicationContext(),
        50f));
    backIconLL.setMargins(DensityUtils.dip2px(getApplicationContext(), 8f), 0, 0, 0);
    backIcon = new ImageView(this);
    backIcon.setId(id_ufo_imageView1);
    backIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
    backIcon.setBackgroundDrawable(new BitmapDrawable(UfoDrawables.getBitmap(
        getApplicationContext(), "ufo_back_icon.png")));
    backLayout.addView(backIcon, backIconLL);

    // 第一部分 END
    // cancelButton部分 START

    TextView cancelButton;
    cancelButton = new TextView(this);
    cancelButton.setText(UfoStyle.backText);
    cancelButton.setTextSize(16f);
    cancelButton.setTextColor(UfoStyle.titleTextColor);
    cancelButton.setGravity(Gravity.CENTER_VERTICAL);
    LinearLayout.LayoutParams cancelButtonLL = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    cancelButtonLL.setMargins(0, 0, 0, 0);
    backLayout.addView(cancelButton, cancelButtonLL);

    // Clickable back area 60x50 dp, pinned to the left of the bar and vertically centred; its
    // background is a state drawable built from the pressed image.
    RelativeLayout.LayoutParams backLayoutRL = new RelativeLayout.LayoutParams(
        DensityUtils.dip2px(getApplicationContext(), 60f),
        DensityUtils.dip2px(getApplicationContext(), 50f));
    backLayoutRL.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    backLayoutRL.addRule(RelativeLayout.CENTER_VERTICAL);
    navigationBar.addView(backLayout, backLayoutRL);

    // cancelButton部分 END
    TextView titleText;
    titleText = new TextView(this);
    titleText.setId(id_ufo_textview);
    titleText.setText("反馈详情");
    titleText.setTextColor(UfoStyle.titleTextColor);
    titleText.setTextSize(20f);
    titleText.setGravity(Gravity.CENTER);
    RelativeLayout.LayoutParams titleTextRL = new RelativeLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    titleTextRL.addRule(RelativeLayout.CENTER_IN_PARENT);
    navigationBar.addView(titleText, titleTextRL);

    LayoutParams navigationBarRL;
    // A failure loading the bar image is only logged, and the bar is shown without a background.
    try {
      navigationBar.setBackgroundDrawable(new BitmapDrawable(
          UfoDrawables.getBitmap(getApplicationContext(), "ufo_nav_bg.png")));
    } catch (Exception e) {
      e.printStackTrace();
    }
    navigationBarRL = new LayoutParams(LayoutParams.MATCH_PARENT,
        DensityUtils.dip2px(getApplicationContext(), 50f));
    // Bar is 50 dp high at the top; the list container is placed below it through its id.
    navigationBarRL.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    mLayoutMain.addView(navigationBar, navigationBarRL);

    inputLayout = new LinearLayout(this);
    inputLayout.setOrientation(LinearLayout.HORIZONTAL);
    LayoutParams imageViewRL;
    LayoutParams paramsTextViewRL;
    bottomBar = new LinearLayout(this);
    bottomBar.setId(id_ufo_layout1);
    // Colours throughout are ARGB ints with full alpha.
    bottomBar.setBackgroundColor(0xfffafafa);

    ImageView imageView;
    imageView = new ImageView(this);
    imageView.setMinimumHeight(DensityUtils.dip2px(getApplicationContext(), 21.0f));
    imageView.setMinimumWidth(DensityUtils.dip2px(getApplicationContext(), 27f));
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    imageViewRL = new LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);

    try {
      imageView.setImageBitmap(UfoDrawables
          .getInputIcon(getApplicationContext()));
    } catch (Exception e1) {
      e1.printStackTrace();
    }

    imageViewRL.addRule(RelativeLayout.CENTER_VERTICAL);
    imageView.setPadding(DensityUtils.dip2px(getApplicationContext(), 6f), 0, 0, 0);
    inputLayout.addView(imageView, imageViewRL);

    TextView paramsTextView;
    paramsTextView = new TextView(this);
    paramsTextViewRL = new LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    paramsTextView.setTextColor(0xffb1b1b1);
    // Placeholder text only; the bar is a TextView, and typing is reached through bottomBar's
    // click listener.
    paramsTextView.setText("继续描述你遇到的问题...");
    paramsTextView.setTextSize(16f);
    paramsTextView.setGravity(Gravity.CENTER_HORIZONTAL);

    paramsTextView.setPadding(DensityUtils.dip2px(getApplicationContext(), 7f), 0,
        0, 0);

    inputLayout.addView(paramsTextView, paramsTextViewRL);
    inputLayout.setGravity(Gravity.CENTER_VERTICAL);

    try {
      inputLayout.setBackgroundDrawable(UfoNinePatchLoader.getDrawable(
          getApplicationContext(), "ufo_bottom_input_bg.9.png"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    LayoutParams inputLayoutRL;
    inputLayoutRL = new LayoutParams(LayoutParams.MATCH_PARENT,
        DensityUtils.dip2px(getApplicationContext(), 35f));
    inputLayoutRL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

    inputLayout.setPadding(DensityUtils.dip2px(getApplicationContext(), 4f),
        DensityUtils.dip2px(getApplicationContext(), 3f),
        DensityUtils.dip2px(getApplicationContext(), 4f),
        DensityUtils.dip2px(getApplicationContext(), 3f));
    bottomBar.setGravity(Gravity.CENTER);
    bottomBar.addView(inputLayout, inputLayoutRL);

    RelativeLayout.LayoutParams bottomBarRL = new RelativeLayout.LayoutParams(
        LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getApplicationContext(), 48f));
    bottomBarRL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    bottomBar.setPadding(DensityUtils.dip2px(getApplicationContext(), 7f),
        DensityUtils.dip2px(getApplicationContext(), 5f),
        DensityUtils.dip2px(getApplicationContext(), 7f),
        DensityUtils.dip2px(getApplicationContext(), 5f));
    bottomBar.bringToFront();
    mLayoutMain.addView(bottomBar, bottomBarRL);
    RelativeLayout.LayoutParams listContainerRL;
    listView = new ListView(this);
    listView.setBackgroundColor(0xffededed);
    listView.setDivider(new ColorDrawable(0xffededed));
    // A divider height of 0 means the divider drawable never shows, so rows sit directly against
    // each other.
    listView.setDividerHeight(0);
    adapter = new FeedbackAdapter(this, this);
    listView.setAdapter(adapter);

    // The list takes no focus and no clicks itself, so rows are display-only unless the adapter's
    // views handle touches.
    listView.setFocusable(false);
    listView.setCacheColorHint(0xffededed);
    listView.setClickable(false);
    listView.setRecyclerListener(new FeedbackRecycleListener(this));
    listContainer = new LinearLayout(this);
    listContainer.setId(id_ufo_listcontainer);
    listContainer.setBackgroundColor(0xffededed);
    listContainer.clearAnimation();

    LinearLayout.LayoutParams listViewLL;
    listViewLL = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);

    listContainerRL = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
    // These rules fill the space between the top and bottom bars; they work only because both bars
    // were given ids.
    listContainerRL.addRule(RelativeLayout.BELOW, navigationBar.getId());
    listContainerRL.addRule(RelativeLayout.ABOVE, bottomBar.getId());
    listContainerRL.setMargins(0, 0, 0, 0);
    listContainer.addView(listView, listViewLL);
    mLayoutMain.addView(listContainer, listContainerRL);

    dividerLine = new View(this);
    dividerLine.setBackgroundColor(0xffdddddd);
    RelativeLayout.LayoutParams dividerLineRL;
    // One pixel high, sitting directly above the bottom bar as a separator.
    dividerLineRL = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
    dividerLineRL.addRule(RelativeLayout.ABOVE, bottomBar.getId());
    mLayoutMain.addView(dividerLine, dividerLineRL);

    // 网络不给力页面
    noNetworkLayout = new LinearLayout(this);
    noNetworkLayout.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams wrapContentLL;
    wrapContentLL = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    ImageView data_failure;
    data_failure = new ImageView(this);
    LinearLayout.LayoutParams dataFailureLL = new LinearLayout.LayoutParams(DensityUtils.dip2px(
        getApplicationContext(), 115f), DensityUtils.dip2px(getApplicationContext(),
        101f));
    try {
      data_failure.setBackgroundDrawable(UfoNinePatchLoader.getDrawable(
          getApplicationContext(), "ufo_no_netwrok.png"));
    } catch (Exception e1) {
      e1.printStackTrace();
    }
    noNetworkLayout.addView(data_failure, dataFailureLL);

    TextView dataText;
    dataText = new TextView(this);
    dataText.setPadding(0, DensityUtils.dip2px(getApplicationContext(), 18f), 0,
        DensityUtils.dip2px(getApplicationContext(), 11f));

    dataText.setTextSize(19f);
    dataText.setTextColor(0xff666666);

    LinearLayout.LayoutParams dataTextLL = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    dataText.setText("网络不给力，请稍后再试");
    noNetworkLayout.addView(dataText, dataTextLL);

    mLoadingRetryButton = new Button(this);
    mLoadingRetryButton.setText("重新加载");
    mLoadingRetryButton.setTextSize(16f);
    mLoadingRetryButton.setTextColor(0xff333333);

    try {
      mLoadingRetryButton.setBackgroundDrawable(UfoDrawables.getStateDrawable(
          getApplicationContext(), "ufo_reload_btn_defult.9.png",
          "ufo_reload_btn_press.9.png"));
    } catch (Exception e1) {
      e1.printStackTrace();
    }
    LinearLayout.LayoutParams retryButtonLL;
    retryButtonLL = new LinearLayout.LayoutParams(DensityUtils.dip2px(getApplicationContext(),
        122f), DensityUtils.dip2px(getApplicationContext(), 40f));
    noNetworkLayout.addView(mLoadingRetryButton, retryButtonLL);

    RelativeLayout.LayoutParams noNetworkLayoutRL;
    noNetworkLayoutRL = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    noNetworkLayoutRL.addRule(RelativeLayout.CENTER_IN_PARENT);
    mLayoutMain.addView(noNetworkLayout, noNetworkLayoutRL);

    noNetworkLayout.setGravity(Gravity.CENTER);
    // Hidden at start; nothing in onCreate shows it.
    noNetworkLayout.setVisibility(View.GONE);

    ViewGroup.LayoutParams mainLayoutLP;
    mainLayoutLP = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
    // The loading view is added after the content is set and last among the children, so it draws
    // on top and is visible from the start.
    this.setContentView(mLayoutMain, mainLayoutLP);

    loadingView = DensityUtils.createLoadingView(this, "正在加载...");
    RelativeLayout.LayoutParams loadingViewRL;
    loadingViewRL = new RelativeLayout.LayoutParams(
        DensityUtils.dip2px(getApplicationContext(), 114f),
        DensityUtils.dip2px(getApplicationContext(), 39f));
    loadingViewRL.addRule(RelativeLayout.CENTER_IN_PARENT);
    mLayoutMain.addView(loadingView, loadingViewRL);

    // With no client id the screen is abandoned before any task or listener is set up. Because
    // finish() is called in onCreate, onDestroy follows without onStart, onResume, onPause or
    // onStop running.
    if (UfoSDK.clientid.length() == 0) {
      Toast.makeText(getApplicationContext(), "网络不给力，请检查网络", Toast.LENGTH_LONG)
          .show();
      Intent intent = new Intent(FeedbackActivity.this,
          FeedbackListActivity.class);
      startActivity(intent);
      finish();
      return;
    }
    intent = getIntent();
    msgId = intent.getStringExtra("msgid");
    // The load task runs only when the intent carried a message id (a send makes the executor if
    // none exists yet); onResume uses the same condition for polling.
    if (msgId != null && msgId.length() > 0) {
      executor = Executors.newSingleThreadExecutor();
      executor.execute(new FeedbackLoadTask(this));
    }
    // Listeners are attached only on the normal path; the early return above leaves all three
    // unset.
    backLayout.setOnClickListener(new FeedbackBackClickListener(this));

    bottomBar.setOnClickListener(new FeedbackBottomClickListener(this));

    mLoadingRetryButton.setOnClickListener(new FeedbackReloadClickListener(
        this));

  }

  @Override
  public void onPause() {
    super.onPause();
    if (chatThread != null) {
      // The thread reference is dropped after stopping, so the next onResume builds a fresh
      // ChatPollThread; a Thread object cannot be started twice.
      chatThread.stopPolling();
      chatThread = null;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (msgId != null && msgId.length() > 0) {
      // Polling runs only for a known message id, the same condition that starts the load task in
      // onCreate.
      if (chatThread == null)
        chatThread = new ChatPollThread(getApplicationContext(), msgId);
      chatThread.resumePolling();
      // A thread kept from before is not started again; a freshly made one is not alive yet and is
      // started here, after resumePolling has been called on it.
      if (!chatThread.isAlive()) {
        chatThread.start();
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // The receiver handles these four actions only while the activity is started; broadcasts sent
    // while it is stopped are not received.
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.baidu.ufosdk.getchat");
    filter.addAction("com.baidu.ufosdk.getmsgid");
    filter.addAction("com.baidu.ufosdk.deletemsg_dialogdismiss");
    filter.addAction("com.baidu.ufosdk.reload");
    // Paired with the unregisterReceiver in onStop; each start registers once, so each stop
    // unregisters exactly once.
    registerReceiver(receiver, filter);
  }

  @Override
  public void onStop() {
    super.onStop();
    InputMethodManager imm = (InputMethodManager) this
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    // The soft keyboard is hidden only when a view still has focus, since its window token is
    // needed.
    if (imm != null) {
      View view = this.getCurrentFocus();
      if (view != null)
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    // Unregistering a receiver that is not registered throws, so this relies on the registration
    // in onStart.
    unregisterReceiver(receiver);
  }
}
