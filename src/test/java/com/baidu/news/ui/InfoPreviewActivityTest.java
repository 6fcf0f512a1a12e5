/*
 * Robolectric tests that open InfoPreviewActivity for a NavigateItem against a NewsServerRule
 * serving preview.json. Opening the page, waiting for text and checking the subscribe control are
 * done by static helpers shared from VideoPreviewActivityTest. The tests check three things: a
 * known channel lists its news and can be subscribed, a row starts NewsDetailActivity, and an
 * unknown channel ends on the retry text. AppProcess.freshInstall runs after every test.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.baidu.news.AppProcess;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.manager.AppManager;
import com.baidu.news.manager.SubscribeManager;
import com.baidu.news.model.NavigateItem;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The preview of a news channel the search found, opened with its navigation item. */
@RunWith(RobolectricTestRunner.class)
public class InfoPreviewActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/preview.json");

    @After
    public void leaveNothingSaved() throws Exception {
        // JUnit runs @After methods even when the test failed, so this reset happens after every
        // test.
        AppProcess.freshInstall();
    }

    @Test
    public void theChannelsNewsListAndSubscribingKeepsIt() throws Exception {
        NavigateItem channel = new NavigateItem("i_space", "航天", 0);
        InfoPreviewActivity page = VideoPreviewActivityTest.open(InfoPreviewActivity.class, channel);
        VideoPreviewActivityTest.waitForText(page, "火箭发射成功");
        VideoPreviewActivityTest.assertSubscribes(page, channel);
        // assertSubscribes works through the page, so this line checks separately that the channel
        // is subscribed in the manager that AppManager.getInstance() returns.
        assertTrue(((SubscribeManager) AppManager.getInstance()).isSubscribed(channel));
    }

    @Test
    public void aNewsRowOpensTheNewsDetail() throws Exception {
        InfoPreviewActivity page = VideoPreviewActivityTest.open(InfoPreviewActivity.class, new NavigateItem("i_space", "航天", 0));
        VideoPreviewActivityTest.waitForText(page, "火箭发射成功");
        // Advancing the main looper by a second lets posted layout and adapter work run before the
        // list's first child is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = ((PullToRefreshRecyclerView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        list.getChildAt(0).performClick();
        // Robolectric records started activities instead of launching them, so the detail page is
        // checked through the intent alone.
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void aChannelTheServerLacksShowsTheRetryState() throws Exception {
        // The id "zzz" is used on the assumption that the served data has no channel with it, so
        // loading fails.
        InfoPreviewActivity page = VideoPreviewActivityTest.open(InfoPreviewActivity.class, new NavigateItem("zzz", "无此频道", 0));
        VideoPreviewActivityTest.waitForText(page, "加载失败，点击重试");
    }
}
