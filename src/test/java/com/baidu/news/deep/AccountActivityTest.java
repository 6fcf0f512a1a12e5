/*
 * Drives the purchases page (AccountActivity with the AccountFragment in its content frame) under
 * Robolectric, against the rule's news server built from /newsserver/deep.json. A test that needs
 * a signed-in user first gives the account manager a session, builds the activity, and then polls
 * either the fragment's item list or the latest toast while idling the main looper until the
 * expected answer shows. The After hook sets the session back to null. The helpers texts and
 * collect flatten a view tree into the strings of its TextViews, so the tests can assert on what
 * is on screen.
 */
package com.baidu.news.deep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.news.NewsApplication;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.TestNewsApplication;
import com.baidu.news.activity.LoginActivity;
import com.baidu.news.deep.logic.DeepStateManager;
import com.baidu.news.deep.wallet.WalletListener;
import com.baidu.news.model.News;
import com.baidu.news.ui.NewsDetailActivity;
import com.baidu.news.ui.NewsDetailActivityTest;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.wallet.api.ILoginBackListener;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestNewsApplication.class)
public class AccountActivityTest {

    /**
     * JUnit applies the rule around every test, and its server is built from the resource
     * /newsserver/deep.json.
     */
    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/deep.json");

    /**
     * Runs after every test, whether it passed or failed, so a session that one test sets is not
     * seen by the next; the third test depends on having no session.
     */
    @After
    public void signOut() {
        SapiAccountManager.getInstance().setSession(null);
    }

    @Test
    public void thePurchasesPageListsTheUsersPurchasesAndPagesToTheEnd() throws Exception {
        // Signs a user in by giving the account manager a session map with a single bduss entry;
        // the third test sets none and gets no items.
        SapiAccountManager.getInstance().setSession(Collections.singletonMap("bduss", "bduss-alice"));
        // setup() takes the activity through create, start and resume, so the fragment is attached
        // when this returns.
        AccountActivity page = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertTrue(texts(page.findViewById(R.id.top_bar_collect)).contains("我购买的"));
        // Waits for the first page of ten items, which arrive through the main looper that
        // waitForItems idles.
        AccountFragment purchases = waitForItems(page, 10);
        assertTrue(texts(page.findViewById(R.id.content_frame)).contains("深度：芯片的十年"));

        // Asks for the next page by hand: 10 are loaded and 2 more come, so the list ends at 12
        // items with d12 at index 11, and mCanLoadNext turns false because the end has been
        // reached.
        purchases.startLoadNext();
        waitForItems(page, 12);
        assertEquals("d12", purchases.getNewsItems().get(11).newsId);
        assertFalse(purchases.mCanLoadNext);
    }

    @Test
    public void tappingAPurchaseOpensItsNewsDetail() throws Exception {
        SapiAccountManager.getInstance().setSession(Collections.singletonMap("bduss", "bduss-alice"));
        AccountActivity page = Robolectric.buildActivity(AccountActivity.class).setup().get();
        waitForItems(page, 10);

        // waitForText returns the view that shows the title, and the loop climbs from it to the
        // RecyclerView's direct child, which is the row that takes the click.
        View row = NewsDetailActivityTest.waitForText(page.findViewById(R.id.content_frame), "深度：海上风电");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        row.performClick();
        // The detail page's intent carries the tapped news as the first element of news_list (d3
        // is the news behind this title) and 31 as news_from.
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
        ArrayList<News> list = (ArrayList<News>) started.getSerializableExtra("news_list");
        assertEquals("d3", list.get(0).newsId);
        assertEquals(31, started.getIntExtra("news_from", 0));
        String content = NewsDetailActivityTest.openedNews(started, "深度：海上风电");
        assertTrue(content, content.contains("\"title\":\"深度：海上风电\""));
    }

    @Test
    public void withNobodySignedInTheServerRefusesAndThePageStaysEmpty() throws Exception {
        // No session is set here, so the expected outcome is the server-exception toast instead of
        // items.
        AccountActivity page = Robolectric.buildActivity(AccountActivity.class).setup().get();
        String expected = page.getString(R.string.server_exception);
        // Polls up to 400 rounds, each a 50 ms sleep plus 50 ms of looper time, until the latest
        // toast's text views contain the message; getLatestToast is null until a toast appears,
        // and texts(null) then gives an empty list because null is neither a TextView nor a
        // ViewGroup.
        for (int i = 0; i < 400 && !texts(ShadowToast.getLatestToast() == null ? null
                : ShadowToast.getLatestToast().getView()).contains(expected); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // Fails here if the loop ran out before the toast appeared.
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains(expected));
        assertTrue(fragment(page).getNewsItems().isEmpty());
    }

    @Test
    public void theDeepStateIsOffWhileThePageIsOpen() {
        // Kept as a controller so the test can walk the page through pause, stop and destroy
        // afterwards.
        ActivityController<AccountActivity> page = Robolectric.buildActivity(AccountActivity.class).setup();
        assertFalse(DeepStateManager.getInstance().isEnabled());
        page.pause().stop().destroy();
        assertTrue(DeepStateManager.getInstance().isEnabled());
    }

    @Test
    public void theWalletIsAnsweredUnpaidItsPagesOpenNothingAndASignInItAsksForOpensTheSignInPage() {
        // WalletListener is built directly, and no activity is needed for its callbacks.
        WalletListener wallet = new WalletListener();
        assertFalse(wallet.startPage("pay"));
        assertFalse(wallet.callShare(null, Collections.<String, String>emptyMap(), null));
        assertNull(wallet.getMethodList());
        // A light-app call for pay starts no activity, which the null next-started activity below
        // proves.
        wallet.lightappInvoke(NewsApplication.getContext(), "{\"method\":\"pay\"}", null);
        ShadowApplication app = shadowOf(NewsApplication.getInstance());
        assertNull(app.getNextStartedActivity());

        // A listener with no overrides; login keeps it in the static mILoginBackListener and
        // starts LoginActivity, which shows up on the application's shadow.
        ILoginBackListener back = new ILoginBackListener() { };
        wallet.login(back);
        assertSame(back, WalletListener.mILoginBackListener);
        assertEquals(LoginActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    private static AccountFragment fragment(AccountActivity page) {
        return (AccountFragment) page.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Polls until the fragment holds count items or 400 rounds pass; each round sleeps 50 ms so
     * the loading threads can work, then runs the main-looper tasks due in the next 50 ms. The
     * loop stops as soon as size reaches count, and the assert demands exactly count, so a list
     * that overshoots also fails.
     */
    private static AccountFragment waitForItems(AccountActivity page, int count) throws InterruptedException {
        AccountFragment purchases = fragment(page);
        for (int i = 0; i < 400 && purchases.getNewsItems().size() < count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(count, purchases.getNewsItems().size());
        return purchases;
    }

    /**
     * Collects depth-first, in child order, the text of every TextView under view, including
     * subclasses such as buttons; it is package-visible so other tests can reuse it.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
