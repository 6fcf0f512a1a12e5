/*
 * Handles the HTTP reply for the interest list and reports exactly one outcome to the
 * InterestCallback for each response. The body is parsed with InterestParser. A parse failure, a
 * non-zero server errorCode and a transport error each become onLoadFailed. Only a parsed reply
 * with errorCode 0 reaches onLoadSucceeded with the parsed interests.
 */
package com.baidu.news.interest;

import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.af.api.InterestParser;
import com.baidu.news.af.api.InterestResult;

class InterestListCallback extends HttpCallback {
    InterestListCallback(InterestServiceImpl interestService, InterestCallback callback) {
        this.interestService = interestService;
        this.callback = callback;
    }

    final InterestCallback callback;
    final InterestServiceImpl interestService;

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse result) {
        String interestResponse = result.getContent();

        InterestResult interestResult;
        // Any Throwable here, including a failed cast of the parser's result, is replaced by a new
        // ParseException2. The original cause is not passed on.
        try {
            InterestParser interestParser = new InterestParser();
            interestResult = (InterestResult) interestParser.parse(interestResponse);
        } catch (Throwable t) {
            callback.onLoadFailed(new ParseException2());
            return;
        }

        // errorCode 非 0 表示服务端返回失败
        if (interestResult.errorCode != 0) {
            callback.onLoadFailed(new ErrorCodeException(interestResult.errorCode));
            return;
        }

        callback.onLoadSucceeded(interestResult.interests);
    }

    @Override
    public void onResponseError(int statusCode, Throwable error) {
        callback.onLoadFailed(error);
    }
}
