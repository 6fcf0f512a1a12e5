package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.share.ShareWeiboActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sharing a news item from its detail page's share button. */
@RunWith(RobolectricTestRunner.class)
public class ShareNewsTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/share.json");

    private NewsDetailActivity detail;

    /** Opens the news from the feed, lets its page finish, taps share: the panel's targets by name. */
    private Map<String, View> openSharePanel() throws Exception {
        detail = NewsDetailActivityTest.openFromFeed("新芯片发布");
        WebView web = (WebView) detail.findViewById(R.id.webview);
        NewsDetailActivityTest.pageSays(web, "load_finish", "{}");
        NewsDetailActivityTest.pageSays(web, "set_content_finish", "{}");
        detail.findViewById(R.id.iv_bottom_bar_share).performClick();
        Map<String, View> targets = new LinkedHashMap<String, View>();
        collect(detail.getWindow().getDecorView(), targets);
        return targets;
    }

    static void collect(View v, Map<String, View> out) {
        if (v.getId() == R.id.share_btn && v.getTag() != null) {
            out.put(v.getTag().toString(), v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private String lastMessage() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void theShareButtonShowsTheTargets() throws Exception {
        Map<String, View> targets = openSharePanel();
        assertEquals("[weixin, pengyouquan, qqfriend, qqcenter, sina_weibo, copy, others]",
                new ArrayList<String>(targets.keySet()).toString());
        for (View target : targets.values()) {
            assertTrue(target.isShown());
        }
        assertEquals(detail.getString(R.string.copy_link),
                ((TextView) targets.get("copy").findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void weChatWithoutTheAppSaysItIsNotInstalled() throws Exception {
        Map<String, View> targets = openSharePanel();
        targets.get("weixin").performClick();
        assertEquals(detail.getString(R.string.share_social_toast_weixin_not_install), lastMessage());
        targets.get("pengyouquan").performClick();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void weiboOpensItsShareScreenWithTheTitleAndLinkWhichSaysWhyItFails() throws Exception {
        openSharePanel().get("sina_weibo").performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShareWeiboActivity.class.getName(), intent.getComponent().getClassName());
        String text = intent.getStringExtra("com.weibo.android.content");
        assertTrue(text, text.contains("【新芯片发布】"));
        assertTrue(text, text.contains("articles/k1"));

        // no Weibo app or account here: the stand-in's sign-in fails and the screen says so
        ShareWeiboActivity weibo = Robolectric.buildActivity(ShareWeiboActivity.class, intent).setup().get();
        assertEquals("Weibo is not available", lastMessage());
        assertTrue(weibo.isFinishing());
    }

    @Test
    public void qqWithoutTheAppSaysItIsNotInstalled() throws Exception {
        openSharePanel().get("qqfriend").performClick();
        assertEquals(detail.getString(R.string.share_social_toast_qq_not_install), lastMessage());
    }

    @Test
    public void copyLinkPutsTheNewsLinkOnTheClipboard() throws Exception {
        openSharePanel().get("copy").performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("articles/k1"));
        assertTrue(copied, copied.contains("news.portal.example%2Fk1"));
    }
}
