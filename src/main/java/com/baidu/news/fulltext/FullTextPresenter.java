/*
 * Starts a full-text load for a news item by first reading the detail cache off the main thread,
 * then handing the result to FullTextSubscriber.
 */
package com.baidu.news.fulltext;

import com.baidu.news.base.RequestHolder;
import com.baidu.news.detail.DetailRepository;
import com.baidu.news.detail.DetailRepositoryProvider;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

public class FullTextPresenter extends RequestHolder {

	DetailRepository detailLoader = null;
	FullTextLoader fullTextLoader = null;

	public FullTextPresenter() {
		this.detailLoader = DetailRepositoryProvider.getRepository();
		this.fullTextLoader = FullTextLoaderProvider.getInstance();

	}

	public void load(FullTextCallback cb, News info, String nid) {
		// Items without a url are dropped here, and the callback is never called for them.
		if (info==null || AppUtils.isEmpty(info.url)) {
			return;
		}
		rx.Observable<News> observable = createObservable(nid, info);
		// Because the observable is deferred, the cache is read only at subscription, on the io
		// thread.
		loader.add(observable.subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new FullTextSubscriber(this, cb, info, nid)));
	}

	private rx.Observable<News> createObservable(String nid, News info) {
		return rx.Observable.defer(new FullTextCallable(this, nid, info));
	}
}
