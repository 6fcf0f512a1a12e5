/*
 * Presenter that owns one topic and forwards first-page and next-page feed and comment requests,
 * plus delete and report, to the shared repository. Results come back asynchronously through a
 * ControllerListener, which posts handler messages and updates this controller's loading flag and
 * lastTs. loadTopic must have produced a topic before any paging call.
 */
package com.baidu.news.infocomment;

import android.content.Context;
import android.os.Handler;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.ui.BaseHandlerPresenter;
import com.baidu.news.util.AppUtils;

public class InfoController extends BaseHandlerPresenter {
	private InfoRepository repository = null;
	private ReaderSettings settings = null;
	private StatsReporter statsReporter = null;
	/**
	 * A request sets this flag, and the listener clears it on any success or error.
	 */
	boolean loading = false;
    long lastTs;	//从网络获取的上一页评论的最后一条的timestamp

	public ThemeMode getThemeMode() {
		
		return settings.getViewMode();
	}

	private InfoTopic topic = null;
	/**
	 * The listener is bound to this controller so that results reach its handler and fields.
	 */
	private InfoListener listener = new ControllerListener(this);

	/**
	 * An empty id leaves topic null. refreshFeed then returns false, but the paging calls read
	 * topic.hasMore directly, so they need a loaded topic.
	 */
	public void loadTopic(String topicId) {
		if (AppUtils.isEmpty(topicId)) {
			return;
		}
		// The factory's repository returns null from findTopic, so a fresh topic is built below.
		this.topic = repository.findTopic(topicId);
		if (this.topic == null){
			this.topic=new InfoTopic(topicId);
			// A cursor of "0" matches what first-page requests send, and the empty lastUpdate is
			// what getTopicType returns until a refresh succeeds.
			this.topic.timestamp="0";
			this.topic.lastUpdate="";
		}
	}

	public InfoController(Context context, Handler handler,String topicId) {
		super(context,handler);
		this.statsReporter = StatsManager.getInstance();
		this.settings = ReaderSettingsProvider.getInstance();
		this.repository = InfoRepositoryFactory.getInstance();
		this.loadTopic(topicId);
	}

	// 从第一页开始请求评论
	public boolean loadComments(int from, int size) {
		// The repository ignores a null topic and starts nothing.
		this.repository.loadCommentPage(this.topic, this.listener, from, size);
		this.loading = true;
		return false;
	}
   
	// 刷新信息流
	public void refreshFeed(boolean hasCache, int count) {
		this.loading = true;
        this.repository.refreshFeed(this.topic, this.listener, hasCache, count);
	}
  
	//是否正在加载评论
	public boolean isLoading() {
		return this.loading;
	}

	//继续加载下一页
	public boolean loadNextFeedPage(int from) {
		this.loading = true;
		// Returns the repository's result, which is false when the topic's hasMore is false and
		// nothing was sent.
		return this.repository.loadFeedPage(this.topic, this.listener, from);
	}
 
	//继续加载下一页的评论
	public boolean loadNextCommentPage(int from, int size) { 
		this.loading = true;
		// Sends the topic's stored timestamp as the cursor, so a first-page comment load should
		// have succeeded before this call.
		return this.repository.loadComments(this.topic, this.listener, from,
				size);
	}
    
	public String getTopicType() {
		// Returns lastUpdate: "" for a fresh topic, otherwise the millisecond refresh time set by
		// a refresh callback.
		return this.topic.lastUpdate;
	}

	public boolean refreshFirstPage(int count) {
		// Passes true as the repository's needSync argument.
		this.repository.refreshFeed(this.topic, this.listener, true, count);
		this.loading = true;
		return false;
	}
	
	/**
	 * 删除评论
	 * 
	 * @param id user comment id
	 * @param pvid user comment pvid
	 * @param url user comment url
	 * @param callback
	 */
	public void deleteComment(String id, String pvid, String url, CommentCallback callback) {
		// The outcome reaches the callback, not the listener or the handler.
		repository.deleteComment(id, pvid, url, callback);
	}
	
	public void reportComment(String id, String pvid, int type, String reason, CommentCallback callback) {
	    repository.reportComment(id, pvid, type, reason, callback);
	}
	
}
