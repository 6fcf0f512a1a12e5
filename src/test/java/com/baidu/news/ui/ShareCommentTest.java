/*
 * Opens the comment list with CommentActivityTest's helper, against a local server fed from
 * sharecomment.json, opens one comment's menu and taps share. The share targets are gathered with
 * ShareNewsTest.collect into an insertion-ordered map, so both their names and their order are
 * checked. Tapping one target that is not installed on the test device must show that target's
 * not-installed message.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.Touch;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        CommentActivity activity = CommentActivityTest.openCommentsWithTheDetailsExtras();
        CommentActivityTest.rowOf(activity, "价格呢？").findViewById(R.id.comment_more).performClick();
        // 200 ms lets the menu appear before share is tapped; the 500 ms after lets the share
        // panel open.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Touch.tap(activity.findViewById(R.id.share_layout));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // A LinkedHashMap keeps targets in the order they were found, so the joined key list
        // checks their order too.
        Map<String, View> targets = new LinkedHashMap<String, View>();
        ShareNewsTest.collect(activity.getWindow().getDecorView(), targets);
        assertEquals("[weixin, pengyouquan, qqfriend, qqcenter, sina_weibo, copy, others]",
                new ArrayList<String>(targets.keySet()).toString());

        targets.get("qqfriend").performClick();
        // The toast must carry the not-installed string for the tapped target.
        assertEquals(activity.getString(R.string.share_social_toast_qq_not_install),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
