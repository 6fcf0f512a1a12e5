/*
 * Hosts an InputCommentFragment so a comment can be written on the news item passed in the
 * launching intent. The draft is stored in SharedObjectCache under the news id. A saved draft is
 * restored when the fragment is created. Any touch that reaches the activity saves or clears the
 * draft and finishes, with a result flag telling the caller whether a draft remains. onCreate's
 * order matters: initViews must set keyboardLayout before setupKeyboardListener uses it.
 */
package com.baidu.news.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.baidu.news.R;
import com.baidu.news.cache.SharedObjectCache;
import com.baidu.news.model.News;
import com.baidu.news.ui.InputCommentFragment;
import com.baidu.news.ui.widget.SoftKeyboardRelativeLayout;

/**
 * 用于在其他页面直接调出输入评论页面
 * 
 */
public class CommonInputCommentActivity extends FragmentActivity {

    private String topicName;

    private News news;

    private int fromSource;

    private InputCommentFragment commentFragment;
    
    private SoftKeyboardRelativeLayout keyboardLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_input_comment);
        initData();
        initViews();
        // Must run after initViews, which assigns keyboardLayout; called earlier, it would
        // dereference null.
        setupKeyboardListener();
    }
    
    private void setupKeyboardListener() {
        keyboardLayout.setOnSoftKeyboardListener(new KeyboardStateListener(this));
    }

    private void initViews() {
        // 设置状态栏背景色透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        keyboardLayout = (SoftKeyboardRelativeLayout)findViewById(R.id.id_rl_keyboard);
    }

    private void initData() {
        Intent intent = getIntent();
        topicName = intent.getStringExtra("key_topic_name");
        // initData dereferences news.newsId unless the fragment already exists, so the launching
        // intent must carry "key_news".
        news = intent.getParcelableExtra("key_news");
        fromSource = intent.getIntExtra("key_from", 0);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the FragmentManager restores the fragment into the
        // container, so a new one is created and added only when none is found; this avoids
        // stacking two fragments.
        commentFragment = (InputCommentFragment)fragmentManager.findFragmentById(R.id.id_fragment_container);
        if (commentFragment == null) {
            commentFragment = new InputCommentFragment();
            Object object = SharedObjectCache.getInstance().get(news.newsId);
            String content = "";
            // A cached value counts as a draft only when it is a non-empty String; anything else
            // leaves the fragment starting from "".
            if (object != null && object instanceof String && !TextUtils.isEmpty(object.toString())) {
                content = object.toString();
            }
            commentFragment.setData(topicName, content, news.newsId, news.url,
                    fromSource, news.title, news.newsType, null);
            fragmentManager.beginTransaction().add(R.id.id_fragment_container, commentFragment).commit();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumed finish the activity, so the area outside the input
        // box acts as dismiss.
        finishWithResult();
        return super.onTouchEvent(event);
    }

    final void finishWithResult() {
        // Stays false when news is null or the input is empty, in which case any earlier draft for
        // that id has been removed.
        boolean existCache = false;
        if (news != null) {
            String comment = commentFragment.getInputContent();
            if (TextUtils.isEmpty(comment)) {
                SharedObjectCache.getInstance().remove(news.newsId);
            } else {
                existCache = true;
                SharedObjectCache.getInstance().put(news.newsId, comment);
            }
        }
        Intent data = new Intent();
        data.putExtra("exist_cache", existCache);
        setResult(Activity.RESULT_OK, data);
        finish();
        // Passing 0 for both animations makes the activity close without a transition.
        overridePendingTransition(0, 0);
    }

}
