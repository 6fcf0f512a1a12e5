/*
 * Starts loads on the shared user-info repository and raises the loading flag before each one.
 * Every load passes the same callback object, which is built with this loader, so all results come
 * back through it. This class never lowers the flag; cancelLoad clears the repository's local user
 * info and leaves the flag as it is.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.os.Handler;

import com.baidu.news.userinfo.UserInfoRepository;
import com.baidu.news.userinfo.UserInfoRepositoryProvider;

/**
 * Starts page loads on the user info repository and remembers that a load was started.
 */
public class CommentListLoader extends BaseHandlerPresenter {
	public static final String TAG = "mc";

	private UserInfoRepository dataSource = null;
	boolean loading = false;

	public CommentListLoader(Context context, Handler handler) {
		super(context, handler);
		dataSource = UserInfoRepositoryProvider.getInstance();
	}

	private com.baidu.news.userinfo.UserInfoCallback listener = new UserInfoCallback(this);

	public boolean isLoading() {
		return loading;
	}

	public void loadComments(int index, int pageSize) {
		loading = true;
		dataSource.fetchUserInfo(index, pageSize, listener);
	}

	public void loadLatest() {
		loading = true;
		dataSource.loadLocalUserInfo(listener);
	}

	public boolean startLoadingPage(int index) {
		loading = true;
		// Returns whether the repository started a next-page load; the flag is raised before the
		// call, even when this returns false.
		return dataSource.loadNextReadNews(index, listener);
	}

	public void cancelLoad() {
		dataSource.clearLocalUserInfo();
	}

}
