/*
 * Turns the reply to a background-picture request into one BgPicCallback result: the first picture
 * set on success, or onError with the cause. Stats are logged for parse failures, server error
 * codes and transport failures.
 */
package com.baidu.news.tts.immerse.background;

import com.baidu.common.LogUtil;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.tts.immerse.response.BgPicResponse;
import com.baidu.news.tts.immerse.response.BgPicResponseParser;
import com.baidu.news.util.UrlConstants;

class BgPicHttpCallback extends HttpCallback {
    final BgPicFetcher fetcher;
    final BgPicCallback callback;

    BgPicHttpCallback(BgPicFetcher fetcher, BgPicCallback callback) {
        this.fetcher = fetcher;
        this.callback = callback;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {

        String json = response.getContent();
        BgPicResponse result = null;
        try {
            LogUtil.logNews("ImmerseNewsBgPicManager response : " + json);
            result = (BgPicResponse) new BgPicResponseParser().parse(json);
        } catch (final Throwable e) {
            // Parse failures are reported as ParseException2; the return is needed because result
            // stays null here.
            callback.onError(new ParseException2());
            String url = UrlConstants.getApiBaseUrl() + "newsbackgroundpic";
            StatsHelper.logError(url, null, e);
            return;
        }

        // A nonzero server code is passed on inside the ErrorCodeException and logged as an event;
        // no body is logged because the request is a GET.
        if (result.errorCode != 0) {
            callback.onError(new ErrorCodeException(result.errorCode));
            String url = UrlConstants.getApiBaseUrl() + "newsbackgroundpic";
            StatsHelper.logEvent(url, null, result.errorCode);
            return;
        }
        // A reply without data, such as {"errno":0}, parses to an empty list and ends here without
        // a stats entry.
        if (result.pics == null || result.pics.isEmpty()) {
            callback.onError(new ParseException2());
            return;
        }
        final NewsBgPicData newsBgPic = result.pics.get(0);
        callback.onSuccess(newsBgPic);
    }

    @Override
    public void onResponseError(int statusCode, Throwable e) {
        String url = UrlConstants.getApiBaseUrl() + "newsbackgroundpic";
        StatsHelper.logFailure(url, null, e);
        callback.onError(e);
    }
}
