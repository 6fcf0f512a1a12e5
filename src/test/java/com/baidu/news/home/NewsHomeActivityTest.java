package com.baidu.news.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.channel.DefaultConfigManager;
import com.baidu.news.manager.AppManager;
import com.baidu.news.manager.SubscribeManager;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.ui.AbstractTabFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The start: the launcher shows the subscribed channels as tabs, each over its own feed page. */
@RunWith(RobolectricTestRunner.class)
public class NewsHomeActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule();

    @Test
    public void startShowsTheSubscribedChannelsAsTabsOverTheirFeedPages() {
        NewsHomeActivity activity = Robolectric.buildActivity(NewsHomeActivity.class).setup().get();
        ArrayList<NavigateItem> channels = ((SubscribeManager) AppManager.getInstance()).getNavigateItems();
        assertFalse(channels.isEmpty());

        List<String> tabs = new ArrayList<String>();
        collectTexts(activity.findViewById(R.id.home_main_layout_tab), tabs);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.home_main_layout_viewpager);
        assertEquals(channels.size(), pager.getAdapter().getCount());
        for (int i = 0; i < channels.size(); i++) {
            assertEquals(channels.get(i).getName(), tabs.get(i));
        }

        boolean shown = false;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            shown |= fragment instanceof AbstractTabFragment && fragment.isAdded();
        }
        assertTrue(shown);
    }

    @Test
    public void theSelectedChannelsFeedListsTheServersNews() throws Exception {
        // As the app's startup does: the server's default channels are fetched and kept.
        DefaultConfigManager.getInstance().fetch();
        NewsHomeActivity activity = Robolectric.buildActivity(NewsHomeActivity.class).setup().get();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < 100 && !texts.contains("新芯片发布"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            texts.clear();
            collectTexts(activity.findViewById(R.id.home_main_layout_tab), texts);
            ViewPager pager = (ViewPager) activity.findViewById(R.id.home_main_layout_viewpager);
            if (i == 20 && texts.indexOf("科技") > 0) {
                pager.setCurrentItem(texts.indexOf("科技"));
            }
            collectTexts(pager, texts);
        }
        assertTrue(texts.toString(), texts.contains("新芯片发布"));
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
