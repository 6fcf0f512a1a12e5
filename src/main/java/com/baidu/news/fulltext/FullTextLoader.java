/*
 * Starts a full-text fetch for a news item and returns a task id.
 */
package com.baidu.news.fulltext;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.model.News;

public interface FullTextLoader extends ReleasableService {
	public String loadFullText(FullTextCallback cb, News info, String nid);
}
