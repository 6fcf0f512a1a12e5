/*
 * Handles a recommendinfo response while holding the repository's lock and passes the first news
 * item to the callback without caching it. An error code or an empty list becomes onError, and any
 * Throwable becomes a ParseException2 and is uploaded.
 */
package com.baidu.news.detail;

import com.baidu.common.LogUtil;
import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.News;
import com.baidu.news.request.RequestParams;
import com.baidu.news.af.api.NewsListParser;
import com.baidu.news.af.api.NewsListResult;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.util.UrlConstants;

class RecommendCallback extends HttpCallback {

	final DetailRepositoryImpl owner;


	final News news;
	final NewsDetailCallback callback;
	final RequestParams request;

	RecommendCallback(DetailRepositoryImpl owner, News news,
			NewsDetailCallback callback, RequestParams request) {
		super();
		this.owner = owner;
		this.news = news;
		this.callback = callback;
		this.request = request;
	}

	@Override
	public void onResponseSuccess(int code, NewsResponse response) {
		owner.lock.lock();
		try {
			if (news != null)
				LogUtil.logDetailTime("refresh_detail_ok", news.title);

			NewsListParser parser = new NewsListParser();
			NewsListResult result = (NewsListResult) parser.parse(response.getContent());

			if (news != null)
				LogUtil.logDetailTime("parse_detail_ok", news.title);

			if (callback == null || request == null) {
				return;
			}

			if (result.errorCode == 0) {
				if (result.newsList.size() > 0) {
					callback.onSuccess(result.newsList.get(0));
				} else {
					callback.onError(new ParseException2());
				}
			} else {
				callback.onError(new ErrorCodeException(result.errorCode));
				StatsHelper.logEvent(
						UrlConstants.getApiBaseUrl() + "recommendinfo",
						request.getBody(), result.errorCode);
			}
		} catch (Throwable e) {

			if (callback == null || request == null) {
				return;
			}


			callback.onError(new ParseException2());
			StatsHelper.logError(
					UrlConstants.getApiBaseUrl() + "recommendinfo",
					request.getBody(), e);

			CrabSDK.uploadException(e);
		} finally {
			owner.lock.unlock();
		}
	}

	/**
	 * Passes the transport error through unchanged and logs it to stats.
	 */
	@Override
	public void onResponseError(int code, Throwable error) {
		owner.lock.lock();
		try {
			
			if (callback == null || request == null) {
				return;
			}
			
			callback.onError(error);
			StatsHelper.logFailure(
					UrlConstants.getApiBaseUrl() + "recommendinfo",
					request.getBody(), error);
		} finally {
			owner.lock.unlock();
		}
	}

}
