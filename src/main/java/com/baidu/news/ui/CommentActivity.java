/*
 * Opens the comment list for a news item by placing a CommentListFragment2 in content_frame. It
 * requires the "from" and a non-null "news" extra and finishes at once otherwise. Selected extras
 * are copied into a fresh argument bundle, the status bar follows the reader theme on creation and
 * on every ThemeEvent, and back presses reach the fragment's handleBack before the default back
 * handling.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.home.SlidingBackActivity;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.comment.CommentListFragment2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentActivity extends SlidingBackActivity {

    private Fragment fragment = null;
    private String commentCount;
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_comment_frame);
        Bundle bundle = getIntent().getExtras();
        // Both keys must exist and "news" must be non-null; without them no fragment is attached
        // and the activity finishes.
        if (bundle != null && bundle.containsKey("from") &&
                bundle.containsKey("news") && bundle.getParcelable("news") != null) {

            commentCount = bundle.getString("key_comment_count");
            News news = (News) bundle.getParcelable("news");
            from = bundle.getInt("from");
            String from_page = bundle.getString("name");

            Bundle args = new Bundle();
            args.putParcelable("news", news);
            args.putInt("from", from);
            args.putString("name", from_page);
            args.putString("key_comment_count", commentCount);

            // key_type is forwarded only when the caller supplied it, so the fragment otherwise
            // falls back to its own default.
            if (bundle.containsKey("key_type")) {
                args.putInt("key_type", bundle.getInt("key_type"));
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            fragment = new CommentListFragment2();
            fragment.setArguments(args);
            transaction.replace(R.id.content_frame, fragment);
            transaction.commit();

            getContentView();
        } else {
            finish();
        }
    }

    @Override
    public void getContentView() {
        ThemeMode mode = ReaderSettingsProvider.getInstance().getViewMode();
        // fakeStatusBar comes from the base class and may be null, in which case theming is
        // skipped.
        if (fakeStatusBar != null) {
            fakeStatusBar.applyStatusBarStyle(this, mode == ThemeMode.LIGHT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // fragment stays null when onCreate finished early, so results are only forwarded once a
        // fragment exists.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, resultIntent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent themeEvent) {
        getContentView();
    }

    /**
     * The fragment in content_frame is cast to CommentListFragment2 and given handleBack before
     * the default back behaviour runs.
     */
    @Override
    public void onBackPressed() {
        ((CommentListFragment2) getSupportFragmentManager().findFragmentById(R.id.content_frame)).handleBack();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
