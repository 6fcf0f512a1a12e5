/*
 * Drives the Tencent Weibo and QQ centre share screens under Robolectric, each built from an
 * intent that carries the news text the way the share panel sends it. openShare builds a screen
 * and checks that it is live with that text in its edit box. sendOpensSignIn then taps send on
 * such a screen, follows the intent the tap started into the sign-in screen, and checks the
 * address its web view loaded. The sign-in test goes on to hand that web view's client a redirect
 * and checks what the page kept. The cover test commits a QQ token to the shared preference store
 * before building its screen.
 */
package com.baidu.news.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.news.R;
import com.baidu.news.Touch;
import com.baidu.news.model.CoverShareData;
import com.baidu.news.qqcenter.AuthQQCenterActivity;
import com.baidu.news.qqcenter.ShareQQCenterActivity;
import com.baidu.news.storage2.PrefStoreProvider;
import com.tencent.weibo.ui.AuthTencentActivity;
import com.tencent.weibo.ui.ShareTencentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The Tencent Weibo and QQ centre share screens, opened with the text that the share panel gives
 * them, and their sign-in pages, which a share without sign-in opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TencentShareScreensTest {

    /**
     * One text, a title and a link, serves every screen, so openShare can compare the edit box
     * against it directly.
     */
    private static final String TEXT = "新芯片发布 https://news.portal.example/k1";

    /**
     * The screen as the share panel starts it: the news text to share, and for Tencent Weibo the
     * news's downloaded pictures.
     */
    private static <T extends Activity> T openShare(Class<T> screen, String... pictures) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("content", TEXT);
        if (screen == ShareTencentActivity.class) {
            // Only the Tencent Weibo screen gets a picture list under pic.uri. With no pictures
            // passed, the varargs array is empty and an empty list is still put, never null.
            intent.putStringArrayListExtra("pic.uri", new ArrayList<String>(Arrays.asList(pictures)));
        }
        // setup() runs the screen through create, start and resume, so its views are inflated and
        // filled before the checks read them.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals(TEXT, ((EditText) activity.findViewById(R.id.content)).getText().toString());
        return activity;
    }

    /** Taps send without sign-in: the sign-in page opens on the service's sign-in address. */
    private static Activity sendOpensSignIn(Activity share, Class<? extends Activity> signIn, String address) {
        share.findViewById(R.id.share).performClick();
        // Takes the intent that the send tap started. If the tap started nothing, this is null and
        // the next line fails with a NullPointerException rather than an assertion.
        Intent intent = shadowOf(share).getNextStartedActivity();
        assertEquals(signIn.getName(), intent.getComponent().getClassName());
        // The sign-in screen is built from that very intent, so it gets whatever extras the share
        // screen put on it.
        Activity page = Robolectric.buildActivity(signIn, intent).setup().get();
        assertFalse(page.isFinishing());
        WebView web = (WebView) page.findViewById(R.id.webview);
        // Only the start of the loaded address is compared, since the query after it varies, such
        // as the state value the refresh test reads out.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(address));
        return page;
    }

    /** The news's picture shows as a card, chosen to go out with the text; a tap unchooses it. */
    @Test
    public void tencentWeiboShareScreenShowsTheNewsTextAndItsPicture() throws Exception {
        // Writes a real 8 by 8 PNG to a temp file, so the screen has a decodable picture at the
        // path it is given.
        File picture = File.createTempFile("news", ".png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Activity share = openShare(ShareTencentActivity.class, picture.getPath());
        // The gallery's first child is the card for the only picture passed.
        View card = ((ViewGroup) share.findViewById(R.id.gallery)).getChildAt(0);
        assertTrue(card.findViewById(R.id.pic).isShown());
        Touch.tap(card);
        assertFalse(card.findViewById(R.id.pic).isShown());
    }

    @Test
    public void tencentWeiboSendWithoutSignInOpensItsSignInPage() {
        sendOpensSignIn(openShare(ShareTencentActivity.class), AuthTencentActivity.class,
                "https://open.t.qq.com/cgi-bin/oauth2/authorize");
    }

    /** Refresh reloads the sign-in page; its redirect, here with an empty nickname, signs in. */
    @Test
    public void tencentWeiboSignInPageRefreshesAndTakesTheRedirectToken() {
        String address = "https://open.t.qq.com/cgi-bin/oauth2/authorize";
        Activity page = sendOpensSignIn(openShare(ShareTencentActivity.class), AuthTencentActivity.class, address);
        WebView web = (WebView) page.findViewById(R.id.webview);
        // Kept so the refresh tap can be checked to load the same address again.
        String signIn = shadowOf(web).getLastLoadedUrl();
        page.findViewById(R.id.refresh).performClick();
        assertEquals(signIn, shadowOf(web).getLastLoadedUrl());

        // The redirect below echoes the state parameter of the loaded sign-in address, as an OAuth
        // 2.0 redirect does.
        String state = Uri.parse(signIn).getQueryParameter("state");
        // Calls the web view client's URL hook directly with the redirect instead of loading a
        // page. The token fields sit in the fragment, name is reader and nick is empty.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.example/#access_token=T1"
                + "&expires_in=8035200&openid=O1&openkey=K1&refresh_token=R1&state=" + state + "&name=reader&nick=");
        // A single redirect ends the page with RESULT_OK, and the two checks after it compare O1
        // and reader from its fragment.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("O1", com.tencent.weibo.b.a.a.a.c.a(page, "OPEN_ID"));
        assertEquals("reader", com.tencent.weibo.b.a.a.a.c.a(page, "NAME"));
    }

    @Test
    public void qqCentreShareScreenShowsTheNewsText() {
        openShare(ShareQQCenterActivity.class);
    }

    /** A signed-in share of a cover (no news with it) goes to QQ, which is not installed here. */
    @Test
    public void qqCentreSendsACoverShare() {
        // The token is committed before the screen is built, so it is already in storage when the
        // screen starts.
        PrefStoreProvider.getPrefStore().putString("qq_access_token", "T1");
        PrefStoreProvider.getPrefStore().commit();
        CoverShareData cover = new CoverShareData();
        cover.title = "今日封面";
        // coverdata carries the cover alongside the text, and the cover has only a title set.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareQQCenterActivity.class)
                .putExtra("content", TEXT).putExtra("coverdata", cover);
        Activity share = Robolectric.buildActivity(ShareQQCenterActivity.class, intent).setup().get();
        share.findViewById(R.id.share).performClick();
        assertEquals(share.getString(R.string.share_social_toast_qq_not_install),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void qqCentreSendWithoutSignInOpensItsSignInPage() {
        sendOpensSignIn(openShare(ShareQQCenterActivity.class), AuthQQCenterActivity.class,
                "https://openmobile.qq.com/oauth2.0/m_authorize");
    }
}
