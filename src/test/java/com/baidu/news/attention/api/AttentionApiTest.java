package com.baidu.news.attention.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.news.NewsServerRule;
import com.baidu.news.attention.model.AttentionBean;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Following and unfollowing through AttentionApi against the news server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AttentionApiTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule();

    @Test
    public void followThenUnfollowMovesTheCountAndUnfollowTwiceStopsAtTheStart() throws Exception {
        AttentionBean bean = new AttentionBean();
        bean.mForumId = "f1";
        bean.mForumType = AttentionBean.FORUM_TYPE_MEDIA;

        // A follow value of 1 follows; the callback reports status 1.
        Result followed = change(bean, 1);
        assertEquals(1, followed.status);
        assertEquals(4, bean.mFollowCount);

        // The first unfollow undoes the follow; the second one below checks that the count does
        // not drop under its starting value.
        change(bean, 0);
        Result again = change(bean, 0);
        assertEquals(0, again.status);
        assertEquals(3, bean.mFollowCount);
    }

    @Test
    public void unknownItemIsRefused() throws Exception {
        AttentionBean bean = new AttentionBean();
        bean.mForumId = "no-such-forum";
        // An id the server does not know ends in onAttentionFail.
        assertEquals(Result.FAIL, change(bean, 1).kind);
    }

    private static Result change(AttentionBean bean, int follow) throws InterruptedException {
        Result result = new Result();
        // Page index 7 is passed in; Result turns a success that carries any other index into
        // ERROR, so the callback must return it unchanged.
        new AttentionApi().changeAttention(bean, follow, 7, result);
        // await returns false when no callback counts down within ten seconds, which fails the
        // test instead of letting it hang.
        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        return result;
    }

    /**
     * Each callback records its outcome and counts down the one latch, so exactly one callback per
     * call is expected.
     */
    private static class Result implements AttentionApi.AttentionCallback {
        static final int SUCCESS = 1;
        static final int FAIL = 2;
        static final int ERROR = 3;
        final CountDownLatch done = new CountDownLatch(1);
        int kind;
        /**
         * -1 means no success callback has set a status yet.
         */
        int status = -1;

        @Override
        public void onAttentionSuccess(AttentionBean data, int pageIndex, int followStatus) {
            kind = pageIndex == 7 ? SUCCESS : ERROR;
            status = followStatus;
            done.countDown();
        }

        @Override
        public void onAttentionFail() {
            kind = FAIL;
            done.countDown();
        }

        @Override
        public void onAttentionError(String errorMsg, Throwable e) {
            kind = ERROR;
            done.countDown();
        }
    }
}
