/*
 * Checks DetailApi's emoji reaction calls against the rule's news server. One test picks emoji 1
 * and then switches to emoji 2 on the same news before reading the state back; the other asks
 * about a news id the server does not know. Each call hands a fresh Result callback to the
 * DetailApi singleton, and await polls the main looper until either callback method has counted
 * down the latch.
 */
package com.baidu.news.detail.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.baidu.news.NewsServerRule;
import com.baidu.news.model.NewsEmoji;
import com.baidu.news.model.NewsEmojiInfo;

import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Emoji reactions through DetailApi against the news server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailApiTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule();

    @Test
    public void switchingThePickMovesTheCountAndMarksTheNewOne() throws Exception {
        // This is the first pick, so there is no previous emoji to take back.
        NewsEmojiInfo first = send("k1", 1, null).info;
        assertEquals(1, first.getSelected().getEmId());

        // The old selection is sent along with the new pick; the answer shows the single count
        // moved from emoji 1 to emoji 2, so the sum stays 1.
        NewsEmojiInfo second = send("k1", 2, first.getSelected()).info;
        assertEquals(2, second.getSelected().getEmId());
        assertEquals(2, second.getPinned().getEmId());
        assertEquals(1, second.getSum());
        assertEquals(0, count(second, 1));
        assertEquals(1, count(second, 2));

        // A fresh read still reports the selection but carries no pinned emoji; only the answer to
        // a send has one.
        NewsEmojiInfo read = request("k1").info;
        assertEquals(2, read.getSelected().getEmId());
        assertNull(read.getPinned());
        assertEquals(1, read.getTop().size());
    }

    @Test
    public void unknownNewsIsReportedAsAnError() throws Exception {
        Result result = request("no-such-news");
        assertNull(result.info);
        assertNotNull(result.error);
    }

    /**
     * Returns -1 when the emoji is not listed, and no assert expects that value, so a missing id
     * fails the test.
     */
    private static int count(NewsEmojiInfo info, int emId) {
        for (NewsEmoji emoji : info.getEmojis()) {
            if (emoji.getEmId() == emId) {
                return emoji.getNum();
            }
        }
        return -1;
    }

    private static Result request(String nid) throws InterruptedException {
        Result result = new Result();
        DetailApi.getInstance().requestEmoji(nid, result);
        await(result);
        return result;
    }

    private static Result send(String nid, int emId, NewsEmoji old) throws InterruptedException {
        Result result = new Result();
        DetailApi.getInstance().sendEmoji(nid, emId, old, result);
        await(result);
        return result;
    }

    /** The answer is told on the main thread: its looper runs until the answer has come (up to 10 s). */
    private static void await(Result result) throws InterruptedException {
        // Sleeping gives the request thread time to finish, and idleMainLooper then runs what it
        // posted, including the callback; the latch can reach zero only once, whichever method
        // called it.
        for (int i = 0; i < 200 && result.done.getCount() > 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, result.done.getCount());
    }

    private static class Result implements DetailApi.EmojiCallback {
        final CountDownLatch done = new CountDownLatch(1);
        NewsEmojiInfo info;
        String error;

        @Override
        public void onEmojiLoaded(NewsEmojiInfo info) {
            this.info = info;
            done.countDown();
        }

        @Override
        public void onEmojiError(String message) {
            // A null message becomes an empty string, so an error that has no text still passes
            // assertNotNull on error.
            this.error = message == null ? "" : message;
            done.countDown();
        }
    }
}
