/*
 * Robolectric tests of sharing a news item. openSharePanel opens the item through
 * NewsDetailActivityTest.openFromFeed, reports the web page's two finish events and taps the
 * bottom-bar share button. It then walks the window's view tree into a map of share targets keyed
 * by tag. Each test clicks targets and checks one result: a toast, the requests captured by a
 * proxy IWXAPI, the next started activity's intent, or the clipboard. The detail field is shared
 * state: openSharePanel sets it, and tests read it afterwards. The WeChat tests install a fake
 * package and replace the static WeixinShareHelper.api before opening the panel, then poll until
 * the expected number of requests has been captured.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.share.ShareWeiboActivity;
import com.baidu.news.weixin.WeixinShareHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Sharing a news item from its detail page's share button. */
@RunWith(RobolectricTestRunner.class)
public class ShareNewsTest {

    /**
     * The titles and the articles/k1 links asserted below come from the share.json fixture this
     * rule serves.
     */
    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/share.json");

    /**
     * Null until openSharePanel runs, so every test opens the panel before reading it for strings,
     * intents or system services.
     */
    private NewsDetailActivity detail;

    /** Opens the news from the feed, lets its page finish, taps share: the panel's targets by name. */
    private Map<String, View> openSharePanel() throws Exception {
        // The default title whose article link contains articles/k1, which the URL assertions
        // expect.
        return openSharePanel("新芯片发布");
    }

    private Map<String, View> openSharePanel(String title) throws Exception {
        // The activity built from the feed tap; the field holds it for the rest of the test.
        detail = NewsDetailActivityTest.openFromFeed(title);
        WebView web = (WebView) detail.findViewById(R.id.webview);
        // The share tap waits until the page has reported both load_finish and set_content_finish,
        // delivered in that order through the test bridge helper.
        NewsDetailActivityTest.pageSays(web, "load_finish", "{}");
        NewsDetailActivityTest.pageSays(web, "set_content_finish", "{}");
        detail.findViewById(R.id.iv_bottom_bar_share).performClick();
        // Insertion order follows the depth-first walk, which lets theShareButtonShowsTheTargets
        // assert the panel's order as a list.
        Map<String, View> targets = new LinkedHashMap<String, View>();
        collect(detail.getWindow().getDecorView(), targets);
        return targets;
    }

    /**
     * Pre-order depth-first walk. A view is taken only when its id is share_btn and it has a
     * non-null tag, keyed by the tag's toString. If two views share a tag, the later one replaces
     * the value but the key keeps its first position.
     */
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

    /**
     * Reads the newest toast and expects its view to be a TextView; it assumes a toast has already
     * been shown.
     */
    private String lastMessage() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void theShareButtonShowsTheTargets() throws Exception {
        Map<String, View> targets = openSharePanel();
        // Seven targets in panel order; copy and others are included alongside the social apps.
        assertEquals("[weixin, pengyouquan, qqfriend, qqcenter, sina_weibo, copy, others]",
                new ArrayList<String>(targets.keySet()).toString());
        for (View target : targets.values()) {
            assertTrue(target.isShown());
        }
        // The copy target's label is the copy_link string, not its tag.
        assertEquals(detail.getString(R.string.copy_link),
                ((TextView) targets.get("copy").findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void weChatWithoutTheAppSaysItIsNotInstalled() throws Exception {
        Map<String, View> targets = openSharePanel();
        targets.get("weixin").performClick();
        assertEquals(detail.getString(R.string.share_social_toast_weixin_not_install), lastMessage());
        targets.get("pengyouquan").performClick();
        // Only the toast count is checked for moments: one toast from each of the two clicks.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /** WeChat installed; the test stands in for its API and keeps what the app sends. */
    private static List<SendMessageToWX.Req> weChatInstalled() {
        // Only the shadow package manager sees this package. Its presence is what moves the click
        // past the not-installed toast seen in the earlier test.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.versionName = "6.7.3";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // A thread-safe list, because waitForSent reads it between sleeps while the requests are
        // recorded.
        final List<SendMessageToWX.Req> sent = new CopyOnWriteArrayList<SendMessageToWX.Req>();
        // A dynamic proxy replaces the static API. sendReq arguments are recorded, any
        // boolean-returning method answers true, and every other method returns null.
        WeixinShareHelper.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[] {IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((SendMessageToWX.Req) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        return sent;
    }

    /**
     * Polls at most 600 times at 50 ms each (about 30 s) and stops once count requests are
     * present. It never fails on timeout; callers assert the size afterwards.
     */
    private static void waitForSent(List<SendMessageToWX.Req> sent, int count) throws Exception {
        for (int i = 0; i < 600 && sent.size() < count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void weChatFriendAndMomentsGetTheNewsTitleLinkAndThumbnail() throws Exception {
        List<SendMessageToWX.Req> sent = weChatInstalled();
        Map<String, View> targets = openSharePanel();
        targets.get("weixin").performClick();
        targets.get("pengyouquan").performClick();
        waitForSent(sent, 2);
        assertEquals(2, sent.size());
        // The two sends may arrive in either order, so the friend request is picked by its
        // WXSceneSession scene and moments is the other one.
        SendMessageToWX.Req friend = sent.get(0).scene == SendMessageToWX.Req.WXSceneSession ? sent.get(0) : sent.get(1);
        SendMessageToWX.Req moments = friend == sent.get(0) ? sent.get(1) : sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertEquals("新芯片发布", friend.message.description);
        // In moments the title ends with a full-width colon followed by the news title, while the
        // friend message carries the title as its description.
        assertTrue(moments.message.title, moments.message.title.endsWith("：新芯片发布"));
        for (SendMessageToWX.Req req : sent) {
            String url = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
            assertTrue(url, url.contains("articles/k1"));
            assertTrue(req.message.thumbData.length > 0);
        }
    }

    @Test
    public void weChatGetsTheShareWithTheIconWhenThePictureCannotBeDownloaded() throws Exception {
        // the server has no such picture, so neither the page nor the share can download it
        List<SendMessageToWX.Req> sent = weChatInstalled();
        Map<String, View> targets = openSharePanel("新相机上市");
        targets.get("weixin").performClick();
        waitForSent(sent, 1);
        assertEquals(1, sent.size());
        assertEquals("新相机上市", sent.get(0).message.description);
        // A non-empty thumbnail is still sent even though the picture fails to download.
        assertTrue(sent.get(0).message.thumbData.length > 0);
    }

    @Test
    public void weiboOpensItsShareScreenWithTheTitleAndLinkWhichSaysWhyItFails() throws Exception {
        openSharePanel().get("sina_weibo").performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShareWeiboActivity.class.getName(), intent.getComponent().getClassName());
        // The share text is passed in this extra and holds both the bracketed title and the
        // article link.
        String text = intent.getStringExtra("com.weibo.android.content");
        assertTrue(text, text.contains("【新芯片发布】"));
        assertTrue(text, text.contains("articles/k1"));

        // no Weibo app or account here: the stand-in's sign-in fails and the screen says so
        ShareWeiboActivity weibo = Robolectric.buildActivity(ShareWeiboActivity.class, intent).setup().get();
        // The toast text is asserted verbatim, and the screen finishes itself after showing it.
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
        // The link also carries the portal address in percent-encoded form (%2F is "/").
        assertTrue(copied, copied.contains("news.portal.example%2Fk1"));
    }
}
