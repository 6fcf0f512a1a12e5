/*
 * Opens VideoPreviewActivity for a topic against the NewsServerRule's preview.json. It checks the
 * topic's video list, subscribing from its bar, opening a video, and closing when no topic is
 * given. The helpers are static and package-private: open passes the NavigateItem under the
 * key_navi_item extra, waitForText polls the view tree for a string, and assertSubscribes taps the
 * bar. AppProcess.freshInstall runs after each test, because a subscription is still there after
 * the activity that made it.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.baidu.news.AppProcess;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.navigate.NavigateManager;
import com.baidu.news.navigate.NavigateStore;
import com.baidu.news.video.ShortVideoDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The preview of a video topic, opened as the search opens it: its navigation item. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/preview.json");

    @After
    public void leaveNothingSaved() throws Exception {
        AppProcess.freshInstall();
    }

    @Test
    public void theTopicsVideosListAndSubscribingKeepsTheTopicAmongTheChannels() throws Exception {
        NavigateItem topic = new NavigateItem("v_pet", "萌宠视频", 0);
        VideoPreviewActivity page = open(VideoPreviewActivity.class, topic);
        waitForText(page, "小狗接飞盘");
        assertSubscribes(page, topic);

        // A second activity for the same topic must already show the topic as subscribed, so that
        // state is kept outside the first activity.
        VideoPreviewActivity again = open(VideoPreviewActivity.class, topic);
        assertEquals("已订阅", ((TextView) again.findViewById(R.id.tv_subscribe_bar_op_text)).getText().toString());
    }

    @Test
    public void aVideoRowOpensTheShortVideoDetail() throws Exception {
        VideoPreviewActivity page = open(VideoPreviewActivity.class, new NavigateItem("v_pet", "萌宠视频", 0));
        waitForText(page, "小狗接飞盘");
        // The feed drops taps within 600 ms of the last one (counted from the clock's start).
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = ((PullToRefreshRecyclerView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // A tap on the first video row must start the detail screen. getNextStartedActivity
        // returns the intent that was started.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(ShortVideoDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void withoutATopicThePageCloses() {
        // An empty intent carries no key_navi_item, and the activity must be finishing by the end
        // of setup.
        assertTrue(Robolectric.buildActivity(VideoPreviewActivity.class, new Intent()).setup().get().isFinishing());
    }

    static <T extends Activity> T open(Class<T> page, NavigateItem item) {
        return Robolectric.buildActivity(page, new Intent().putExtra("key_navi_item", item)).setup().get();
    }

    /** Taps the bar's subscribe button: the item joins the home's channels and the bar says so. */
    static void assertSubscribes(Activity page, NavigateItem item) {
        TextView op = (TextView) page.findViewById(R.id.tv_subscribe_bar_op_text);
        // The bar starts out unsubscribed and changes its text in place on the click.
        assertEquals("订阅", op.getText().toString());
        page.findViewById(R.id.rl_subscribe_bar_op).performClick();
        assertEquals("已订阅", op.getText().toString());
        // The item is looked up with List.contains, so the match goes by NavigateItem.equals.
        assertTrue(((NavigateStore) NavigateManager.getInstance()).getNavigates().contains(item));
    }

    static List<String> waitForText(Activity page, String text) throws InterruptedException {
        List<String> texts = new ArrayList<String>();
        // Runs up to 400 passes of 50 ms, about 20 s. texts is cleared before each read so only
        // the current screen counts, and the list read last is returned.
        for (int i = 0; i < 400 && !texts.contains(text); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            texts.clear();
            ChosenFragmentTest.collect(page.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.contains(text));
        return texts;
    }
}
