package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.channel.DefaultConfigManager;
import com.baidu.news.home.NewsHomeActivity;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Reading a news item from the feed. The detail page is a web template; the tests play its part:
 * they report its bridge actions (bdapi://hybrid) and read the content the app hands to it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/detail.json");

    @Test
    public void tapAFeedRowAndReadTheNews() throws Exception {
        NewsDetailActivity detail = openFromFeed("新芯片发布");
        WebView web = (WebView) detail.findViewById(R.id.webview);

        pageSays(web, "load_finish", "{}");
        String content = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(content, content.startsWith("setAllContent("));
        assertTrue(content, content.contains("\"title\":\"新芯片发布\""));
        assertTrue(content, content.contains("\"site\":\"科技日报\""));
        assertTrue(content, content.contains("\"ts\":\"1700000300000\""));
        assertTrue(content, content.contains("性能提升一倍"));

        pageSays(web, "set_content_finish", "{}");
        assertEquals(View.GONE, detail.findViewById(R.id.loadDataView).getVisibility());
    }

    @Test
    public void swipeToTheNextNewsOfTheFeed() throws Exception {
        NewsDetailActivity detail = openFromFeed("新芯片发布");
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        idle();
        WebView web = currentWebView(pager);
        pageSays(web, "load_finish", "{}");
        String content = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(content, content.contains("\"title\":\"卫星成功入轨\""));
    }

    static WebView currentWebView(ViewPager pager) {
        return (WebView) pager.findViewById(pager.getCurrentItem()).findViewById(R.id.webview);
    }

    /** Starts the home, shows the 科技 channel, taps the row titled {@code title}, opens what it starts. */
    static NewsDetailActivity openFromFeed(String title) throws Exception {
        DefaultConfigManager.getInstance().fetch();
        NewsHomeActivity home = Robolectric.buildActivity(NewsHomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_main_layout_viewpager);
        List<String> tabs = new ArrayList<String>();
        collectTexts(home.findViewById(R.id.home_main_layout_tab), tabs);
        pager.setCurrentItem(tabs.indexOf("科技"));
        View row = null;
        for (int i = 0; i < 100 && row == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (RecyclerView list : findAll(pager, RecyclerView.class)) {
                list.scrollToPosition(0);
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 2000);
            }
            row = findText(pager, title);
        }
        assertNotNull(title, row);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        row.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        idle();
        return detail;
    }

    /** What the page's script does: it calls the app through a bdapi://hybrid URL. */
    public static void pageSays(WebView web, String action, String args) throws Exception {
        String info = "{\"action\":\"" + action + "\",\"args\":" + args + "}";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "bdapi://hybrid?info=" + URLEncoder.encode(info, "UTF-8"));
        idle();
    }

    static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    static View waitForText(View root, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            View found = findText(root, text);
            if (found != null) {
                return found;
            }
        }
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        throw new AssertionError(text + " not in " + texts);
    }

    static <T> List<T> findAll(View view, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    public static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
