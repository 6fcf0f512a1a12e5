package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.model.News;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Sharing a comment from the comment list's menu. */
@RunWith(RobolectricTestRunner.class)
public class ShareCommentTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/sharecomment.json");

    @Test
    public void aCommentsMenuSharesItToTheTargets() throws Exception {
        News news = new News(new JSONObject("{\"nid\":\"k1\",\"title\":\"新芯片发布\",\"type\":\"info\"}"));
        Intent intent = new Intent();
        intent.putExtra("news", news);
        intent.putExtra("from", 0);
        intent.putExtra("key_comment_count", "12");
        intent.putExtra("name", "科技");
        intent.putExtra("key_type", 1);
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        View row = null;
        for (int i = 0; i < 100 && row == null; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
            row = rowOf(activity, "价格呢？");
        }

        row.findViewById(R.id.comment_more).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.share_layout).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Map<String, View> targets = new LinkedHashMap<String, View>();
        collect(activity.getWindow().getDecorView(), targets);
        assertEquals("[weixin, pengyouquan, qqfriend, qqcenter, sina_weibo, copy, others]",
                new ArrayList<String>(targets.keySet()).toString());

        targets.get("qqfriend").performClick();
        assertEquals(activity.getString(R.string.share_social_toast_qq_not_install),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    private static View rowOf(CommentActivity activity, String text) {
        PullToRefreshListView refreshView = (PullToRefreshListView) activity.findViewById(R.id.comment_listview);
        if (refreshView == null) {
            return null;
        }
        ListView list = refreshView.getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<String>();
            texts(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void collect(View v, Map<String, View> out) {
        if (v.getId() == R.id.share_btn && v.getTag() != null && v.isShown()) {
            out.put(v.getTag().toString(), v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
