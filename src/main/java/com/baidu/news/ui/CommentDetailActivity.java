/*
 * Shows a single comment's detail page inside a CommentDetailFragment. Callers start it through
 * startForResult or startForResultWithFlag, which put the comment, key type, news and source into
 * the intent. onCreate copies those into the fragment's arguments, colors the status bar from
 * keyType and the reader theme, and reapplies that color on each ThemeEvent. Results are passed to
 * the fragment, and back presses go either to SmartNewsActivity or to the fragment's closePage,
 * depending on "from".
 */
package com.baidu.news.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.common.ViewUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.home.SlidingBackActivity;
import com.baidu.news.home.component.StatusBarUtils;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsComment;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.comment.CommentDetailFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity containing comment detail page
 *
 */
public class CommentDetailActivity extends SlidingBackActivity {

  private CommentDetailFragment fragment;
  private int from;

  private int keyType = 0;
  //主体部分内容
  private FrameLayout contentFrame;
  private View maskView;

  /**
   * Does nothing when activity is null; otherwise it starts the page for a result and slides it in
   * from the right while the caller stays put.
   */
  public static void startForResult(Activity activity, NewsComment newsComment, int keyType, News news,
                                    int requestCode, int from) {
    if (activity != null) {
      Intent intent = new Intent(activity, CommentDetailActivity.class);
      intent.putExtra("news_comment", newsComment);
      intent.putExtra("key_type", keyType);
      intent.putExtra("news", news);
      intent.putExtra("from", from);
      activity.startActivityForResult(intent, requestCode);
      activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
    }
  }

  /**
   * Builds the intent with createIntent, which also adds the page name. The transition is
   * suppressed only when keyType is 1 and isFromMsgMsgPage is true; otherwise the default one
   * plays.
   */
  public static void startForResultWithFlag(Activity activity, NewsComment newsComment,
                                            int keyType, News news, int requestCode,
                                            int from,
                                            boolean isFromMsgMsgPage, String pageName) {
    if (activity != null) {
      activity.startActivityForResult(createIntent(activity, newsComment, keyType, news, requestCode, from, isFromMsgMsgPage, pageName), requestCode);

      if (keyType == 1 && isFromMsgMsgPage) {
        activity.overridePendingTransition(0, 0);
      }
    }
  }

  /**
   * requestCode and isFromMsgMsgPage are accepted but not written into the intent.
   */
  public static Intent createIntent(Activity activity, NewsComment newsComment,
                                    int keyType, News news, int requestCode, int from,
                                    boolean isFromMsgMsgPage, String pageName) {
    Intent intent = new Intent(activity, CommentDetailActivity.class);
    intent.putExtra("news_comment", newsComment);
    intent.putExtra("key_type", keyType);
    intent.putExtra("news", news);
    intent.putExtra("from", from);
    intent.putExtra("name", pageName);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.content_frame_comment_detail);
    contentFrame = ViewUtils.findView(this, R.id.content_frame);
    maskView = ViewUtils.findView(this, R.id.view_mask);

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

    fragment = new CommentDetailFragment();
    Bundle args = new Bundle();
    Intent intent = getIntent();
    // Arguments are filled only when a "news_comment" extra exists; otherwise the fragment starts
    // with an empty bundle and keyType and from stay 0.
    if (intent != null && intent.getSerializableExtra("news_comment") != null) {
      keyType = intent.getIntExtra("key_type", 0);
      args.putInt("key_type", keyType);
      args.putParcelable("news", intent.getParcelableExtra("news"));
      from = intent.getIntExtra("from", 0);
      args.putInt("from", from);
      args.putSerializable("news_comment",
          intent.getSerializableExtra("news_comment"));
    }

    // Runs after keyType has been read from the intent, because the status bar color depends on
    // it.
    applyStatusBarTheme();

    fragment.setArguments(args);
    transaction.replace(R.id.content_frame, fragment);
    transaction.commit();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ThemeEvent themeEvent) {
    applyStatusBarTheme();
  }

  public void applyStatusBarTheme() {
    ThemeMode mode = ReaderSettingsProvider.getInstance().getViewMode();

    // A keyType of 0 always gets the night white status bar color, whatever the theme. Any other
    // keyType follows the theme: light mode uses applyStatusBar with the day color and true, night
    // mode uses the night color.
    if (!(keyType == 0)) {
      if (mode == ThemeMode.LIGHT) {
        StatusBarUtils.applyStatusBar(this, getResources().getColor(R.color.status_bar_bg_white_day), true);
      } else {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_bg_white_night));
      }
    } else {
      StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_bg_white_night));
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
    super.onActivityResult(requestCode, resultCode, resultIntent);
    if (fragment != null) {
      fragment.onActivityResult(requestCode, resultCode, resultIntent);
    }
  }

  @Override
  public void onBackPressed() {
    // When from is 11, back opens SmartNewsActivity and finishes this page instead of letting the
    // fragment close it.
    if (from == 11) {
      Intent intent = new Intent(this, SmartNewsActivity.class);
      startActivity(intent);
      finish();
    } else {
      // The default super.onBackPressed is not called on this path, so closing is left to the
      // fragment's closePage.
      CommentDetailFragment commentdetailFragment = (CommentDetailFragment) getSupportFragmentManager().findFragmentById(
          R.id.content_frame);
      commentdetailFragment.closePage();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }


}
