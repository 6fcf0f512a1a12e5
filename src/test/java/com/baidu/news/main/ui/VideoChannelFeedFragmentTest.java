package com.baidu.news.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.home.NewsHomeActivity;
import com.baidu.news.ui.TabFragmentAdapter;
import com.baidu.news.video.ShortVideoDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The video channel (cate 103), driven as a user does, against the news server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoChannelFeedFragmentTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/video.json");

    private NewsHomeActivity home;

    @Test
    public void theVideoChannelListsTheServersVideos() throws Exception {
        RecyclerView recycler = openVideoChannel();
        recycler.scrollToPosition(2);
        waitFor("海边日落");
    }

    @Test
    public void tappingAVideoOpensItsDetailWithRelatedVideosAndComments() throws Exception {
        RecyclerView recycler = openVideoChannel();
        // The feed drops taps within 600 ms of the last one (counted from the clock's start).
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        recycler.getChildAt(0).performClick();
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ShortVideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        ShortVideoDetailActivity detail = Robolectric.buildActivity(ShortVideoDetailActivity.class, intent).setup().get();
        assertFalse(detail.isFinishing());
        View screen = detail.getWindow().getDecorView();
        waitFor(screen, "小猫学游泳");
        // On a mobile network the player asks first; the user goes on.
        screen.findViewById(com.baidu.news.videoplayer.R.Ids.tv_player_continue).performClick();
        // The comment count on the player's bar comes from the server's comments of this video.
        waitForText((TextView) screen.findViewById(com.baidu.news.videoplayer.R.Ids.tv_comment_count), "1");

        // The next video is the first of the server's related videos.
        screen.findViewById(com.baidu.news.videoplayer.R.Ids.tv_next).performClick();
        waitForText((TextView) screen.findViewById(com.baidu.news.videoplayer.R.Ids.video_title), "山间晨雾");
    }

    private RecyclerView openVideoChannel() throws Exception {
        home = Robolectric.buildActivity(NewsHomeActivity.class).setup().get();
        waitFor("小猫学游泳");
        return ((PullToRefreshRecyclerView) currentPage().findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** Taps the video channel's tab while another page shows (the home remakes its pages once the
     * server's channels arrive); gives the current page. */
    private View showVideoTab() {
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_main_layout_viewpager);
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_main_layout_tab)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if ("视频".equals(((TextView) strip.getChildAt(i)).getText().toString()) && pager.getCurrentItem() != i) {
                strip.getChildAt(i).performClick();
                ShadowLooper.idleMainLooper();
            }
        }
        return currentPage();
    }

    private View currentPage() {
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_main_layout_viewpager);
        return ((TabFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private void waitFor(String text) throws Exception {
        waitFor(null, text);
    }

    private void waitFor(View screen, String text) throws Exception {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < 100 && !texts.contains(text); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            texts.clear();
            ChannelFeedFragmentTest.collectTexts(screen != null ? screen : showVideoTab(), texts);
        }
        assertTrue(texts.toString(), texts.contains(text));
    }

    private static void waitForText(TextView view, String text) throws Exception {
        for (int i = 0; i < 100 && !text.equals(view.getText().toString()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(text, view.getText().toString());
    }
}
