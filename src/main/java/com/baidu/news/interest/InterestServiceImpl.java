/*
 * Talks to the two interest endpoints under the API base URL. A load posts the account parameters
 * to "interestlist". A submit posts the choice JSON to "setinterest". Each form body comes from
 * TagParams, and each reply goes to the matching HttpCallback subclass. That subclass parses the
 * reply and calls the InterestCallback.
 */
package com.baidu.news.interest;

import android.content.Context;

import com.baidu.news.api.ApiBase;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.af.api.TagParams;
import com.baidu.news.util.UrlConstants;

public class InterestServiceImpl extends ApiBase implements InterestService {
    private Context context;

    public InterestServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public void loadInterests(InterestCallback callback) {
        TagParams iParams = new TagParams().addAccount();
        // The URL is the API base URL plus the endpoint name, passed through loadValue before the
        // request is built.
        NewsHttpUtils.post(loadValue(UrlConstants.getApiBaseUrl() + "interestlist"))
                .setPostParams(new HttpParams(iParams.getBody()))
                .tag("interestlist")
                .build()
                .execute(createListCallback(iParams, callback));
    }

    private HttpCallback createListCallback(TagParams iParams, InterestCallback callback) {
        return new InterestListCallback(this, callback);
    }

    @Override
    public void submitInterests(String choiceJson, InterestCallback callback) {
        // choiceJson is the JSON array string built by the activity, covering every interest with
        // its status.
        TagParams iParams = new TagParams().addTags(choiceJson);
        NewsHttpUtils.post(loadValue(UrlConstants.getApiBaseUrl() + "setinterest"))
                .setPostParams(new HttpParams(iParams.getBody()))
                .tag("setinterest")
                .build()
                .execute(createSubmitCallback(iParams, callback));
    }

    private HttpCallback createSubmitCallback(TagParams iParams, final InterestCallback callback) {
        return new InterestSubmitCallback(this, callback);
    }

    /**
     * Nothing is held beyond the context, so there is nothing to free here.
     */
    @Override
    public void release() {
    }
}
