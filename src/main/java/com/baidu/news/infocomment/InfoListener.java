package com.baidu.news.infocomment;

import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.NewsComment2;

import java.util.List;

/**
 * 信息流回调
 * 
 */
public interface InfoListener {
	/**
	 * The third flag carries the server's hasMore value. network is always true from the shown
	 * refresh callbacks.
	 */
	void onRefreshSuccess(InfoTopic folder, List<NewsComment2> items, boolean validate, boolean network);

	void onRefreshError(InfoTopic folder,Throwable e);

	/**
	 * The flag is hasMore, which is also stored in the topic's hasMore field.
	 */
	void onNextPageSuccess(InfoTopic folder, List<NewsComment2> items, boolean validate);

	void onNextPageError(InfoTopic folder,Throwable e);

}
