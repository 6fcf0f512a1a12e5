/*
 * Tests several utility helpers under Robolectric: when cached timestamps expire, how task names
 * are prefixed, how async tasks report to callbacks, how token-keyed subscriptions are ended, how
 * clicks are throttled, and how topic news is merged with cached content. The tests are
 * independent except for the SubscriptionManager singleton, which every test shares, so the token
 * test unsubscribes at its end.
 */
package com.baidu.news.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.baidu.news.detail.DetailRepositoryProvider;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.util.subscribe.SubscriptionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.Subscriptions;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void cachedDataExpiresAfterHalfAnHour() {
        // The current time is read once so all three offsets share one instant: 31 minutes ago
        // counts as expired, 29 minutes ago does not, and a time an hour ahead does not either.
        long now = System.currentTimeMillis();
        assertTrue(ExpiryUtil.isExpired(now - 31 * 60 * 1000L));
        assertFalse(ExpiryUtil.isExpired(now - 29 * 60 * 1000L));
        assertFalse(ExpiryUtil.isExpired(now + 60 * 60 * 1000L));
        // A timestamp string that cannot be parsed as a number counts as expired.
        assertTrue(ExpiryUtil.isExpiredTimestamp("not a number"));
    }

    @Test
    public void taskNamesGetThePrefixOnce() {
        // The prefix is added only when it is missing, so an already prefixed name comes back
        // unchanged and null comes back as null.
        assertEquals("baidunews_sync", RxTaskUtil.prefixTaskName("sync"));
        assertEquals("baidunews_sync", RxTaskUtil.prefixTaskName("baidunews_sync"));
        assertNull(RxTaskUtil.prefixTaskName(null));
    }

    @Test
    public void asyncTaskReportsSuccessOrFailure() throws Exception {
        final List<String> results = new ArrayList<>();
        // The latch has one count per callback, so await returns only after both tasks have
        // reported; the two reports can arrive in either order, hence contains() rather than index
        // checks.
        final CountDownLatch done = new CountDownLatch(2);
        RxTaskUtil.TaskCallback callback = new RxTaskUtil.TaskCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
                done.countDown();
            }

            @Override
            public void onFailure() {
                results.add("failure");
                done.countDown();
            }
        };
        RxTaskUtil.runAsync(new Runnable() {
            @Override
            public void run() {
            }
        }, "ok", callback);
        // An exception thrown inside the runnable must reach the callback as onFailure instead of
        // escaping.
        RxTaskUtil.runAsync(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("broken");
            }
        }, "broken", callback);
        // The five-second bound fails the test instead of hanging if a callback never arrives.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(results.contains("success"));
        assertTrue(results.contains("failure"));
    }

    @Test
    public void unsubscribingATokenEndsItsWorkAndLeavesTheTokenReusable() {
        SubscriptionManager manager = SubscriptionManager.getInstance();
        Subscription first = Subscriptions.empty();
        // Unsubscribing token 42 must end the subscription stored under it.
        manager.subscribe(42, first);
        manager.unsubscribe(42);
        assertTrue(first.isUnsubscribed());

        // A new subscription under the same token must not be ended by the earlier unsubscribe.
        Subscription second = Subscriptions.empty();
        manager.subscribe(42, second);
        assertFalse(second.isUnsubscribed());
        // Clears token 42 from the shared singleton so that later tests find it empty.
        manager.unsubscribe(42);
    }

    @Test
    public void quickSecondClickIsDropped() {
        View button = new View(RuntimeEnvironment.getApplication());
        final List<Integer> clicks = new ArrayList<>();
        ClickObservable.throttleClicks(button).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer count) {
                clicks.add(count);
            }
        });
        // Two clicks in a row, then the main looper is idled so any queued emission is delivered;
        // only the first should reach the subscriber.
        button.performClick();
        button.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, clicks.size());
    }

    @Test
    public void aTopicNewsWithoutContentIsKeptWithItsCachedContent() throws Exception {
        ArrayList<News> read = new ArrayList<>();
        // The cached News is parsed from JSON with one text content element, while the incoming
        // News("n1") has only an nid and no content.
        read.add(new News(new JSONObject("{\"nid\": \"n1\", \"content\": [{\"type\": \"text\", \"data\": \"正文\"}]}")));
        DetailRepositoryProvider.getRepository().cacheNewsList("topic-a", read);
        // The merge must return one entry whose single part is the one cached under topic-a.
        ArrayList<News> merged = TopicNewsUtils.mergeTopicNews(new InfoTopic("topic-a"), Collections.singletonList(new News("n1")));
        assertEquals(1, merged.size());
        assertEquals(1, merged.get(0).parts.size());
    }
}
