/*
 * Holds errno and the news list produced by NewsListParser3; the constructor replaces the default
 * empty list.
 */
package com.baidu.news.af.api;

import com.baidu.news.model.News;
import com.baidu.news.request.BaseResult;

import java.util.ArrayList;

public class NewsListResponse2 extends BaseResult {
	public ArrayList<News> newsList = new ArrayList<News>();

	public NewsListResponse2(int error, ArrayList<News> nlist) {
		super(error);
		newsList = nlist;
	}

}
