/*
 * Sends real POST requests through NewsHttpUtils to the server from NewsServerRule and checks
 * which HttpCallback method gets the outcome. Each test calls post, which builds the URL from the
 * API base plus an API name, adds one form parameter, tags the request with the API name and
 * executes it. The callbacks fill a Result, and onAfter releases the latch that post waits on. An
 * errno reply from the server still counts as success, an unknown path is an error with code -2,
 * and a stopped server is an error with code -1.
 */
package com.baidu.news.gracehttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.news.NewsServerRule;
import com.baidu.news.af.api.ErrnoResponse;
import com.baidu.news.af.api.ErrnoResponseParser;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.util.UrlConstants;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import newsserver.NewsServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests through NewsHttpUtils to the news server stand-in, and what reaches the callbacks. */
@RunWith(RobolectricTestRunner.class)
public class NewsHttpUtilsTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule();

    @Test
    public void errorReplyForUnknownNewsReachesSuccessCallbackWithItsErrno() throws Exception {
        Result result = post("commentlist", "nid", "no-such-news");
        assertEquals(Result.SUCCESS, result.kind);
        // The body is parsed as an errno reply, so the server's error arrives inside a successful
        // HTTP response and not through onResponseError.
        ErrnoResponse errno = (ErrnoResponse) new ErrnoResponseParser().parse(result.body);
        assertEquals(NewsServer.ERRNO_UNKNOWN_ID, errno.errorCode);
    }

    @Test
    public void unknownPathReachesErrorCallbackAsNot2xx() throws Exception {
        Result result = post("no_such_api", "nid", "k1");
        assertEquals(Result.ERROR, result.kind);
        assertEquals(-2, result.code);
    }

    @Test
    public void networkFailureReachesErrorCallback() throws Exception {
        // Stopping the server before the request makes the connection itself fail.
        newsServer.server().stop();
        Result result = post("commentlist", "nid", "k1");
        assertEquals(Result.ERROR, result.kind);
        assertEquals(-1, result.code);
        assertTrue(result.error instanceof IOException);
    }

    private static Result post(String api, String key, String value) throws InterruptedException {
        final Result result = new Result();
        NewsHttpUtils.post(UrlConstants.getApiBaseUrl() + api)
                .addPostParam(key, value)
                .tag(api)
                .build()
                .execute(new HttpCallback() {
                    @Override
                    public void onResponseSuccess(int code, NewsResponse response) {
                        result.kind = Result.SUCCESS;
                        result.code = code;
                        result.body = response.getContent();
                    }

                    @Override
                    public void onResponseError(int code, Throwable error) {
                        result.kind = Result.ERROR;
                        result.code = code;
                        result.error = error;
                    }

                    @Override
                    public void onAfter() {
                        result.done.countDown();
                    }
                });
        // Waits up to 10 seconds for onAfter; once await returns true, the fields written in the
        // callbacks are visible to this thread, and a timeout fails the test instead of returning
        // an unfilled Result.
        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        return result;
    }

    /**
     * Filled by whichever callback runs; kind stays 0 if neither does.
     */
    private static class Result {
        static final int SUCCESS = 1;
        static final int ERROR = 2;
        final CountDownLatch done = new CountDownLatch(1);
        int kind;
        int code;
        String body;
        Throwable error;
    }
}
