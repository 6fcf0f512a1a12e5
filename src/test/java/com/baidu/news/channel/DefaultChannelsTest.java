/*
 * Posts to the getdefaultconf endpoint through NewsHttpUtils, waits on a latch for either
 * callback, then parses the body with TagResponseParser. The response's tag field is itself a JSON
 * string. Its subscribe and recommend arrays are turned into NavigateItem objects and checked by
 * name and cateId.
 */
package com.baidu.news.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.news.NewsApplication;
import com.baidu.news.NewsServerRule;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.util.UrlBuilder;
import com.baidu.news.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The default channels, fetched the way the channel config is fetched, from the news server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DefaultChannelsTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule();

    @Test
    public void defaultConfigListsTheServersChannelsAsNavigateItems() throws Throwable {
        // A one-element array lets the anonymous callback hand the body back, since captured
        // locals must be effectively final.
        final String[] body = new String[1];
        // A count of one that either callback releases. An error also ends the wait, but leaves
        // body[0] null.
        final CountDownLatch done = new CountDownLatch(1);
        NewsHttpUtils.post(UrlBuilder.getInstance(NewsApplication.getInstance())
                        .build(UrlConstants.getApiBaseUrl() + "getdefaultconf"))
                .tag("getdefaultconf").build()
                .execute(new HttpCallback() {
                    @Override
                    public void onResponseSuccess(int code, NewsResponse response) {
                        body[0] = response.getContent();
                        done.countDown();
                    }

                    @Override
                    public void onResponseError(int code, Throwable error) {
                        done.countDown();
                    }
                });
        // await returns false if no callback came within 10 seconds, which fails the test instead
        // of letting it hang.
        assertTrue(done.await(10, TimeUnit.SECONDS));

        TagResponse response = (TagResponse) new TagResponseParser().parse(body[0]);
        assertEquals(0, response.errorCode);
        // The tag is a string of JSON, so it is parsed a second time.
        JSONObject tag = new JSONObject(response.tag);
        List<NavigateItem> subscribed = items(tag.getJSONArray("subscribe"));
        assertEquals(2, subscribed.size());
        assertEquals("推荐", subscribed.get(0).name);
        assertEquals("2", subscribed.get(1).cateId);
        assertEquals("科技", subscribed.get(1).name);
        assertEquals("体育", items(tag.getJSONArray("recommend")).get(0).name);
    }

    /**
     * Converts the array's objects in order, so list indexes match array indexes.
     */
    private static List<NavigateItem> items(JSONArray array) throws Exception {
        List<NavigateItem> items = new ArrayList<NavigateItem>();
        for (int i = 0; i < array.length(); i++) {
            items.add(new NavigateItem(array.getJSONObject(i)));
        }
        return items;
    }
}
