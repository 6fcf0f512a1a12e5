package com.baidu.news.infocomment;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.model.InfoTopic;

/**
 * Loads report through InfoListener, and delete and report through CommentCallback. Results arrive
 * asynchronously.
 */
public interface InfoRepository extends ReleasableService {
    
    /**
     * May return null, and callers then build a new topic.
     */
    InfoTopic findTopic(String topicId);
    
    /**
     * 请求信息流的第一页
     * 
     * @param folder
     * @param listener
     * @param noCache
     * @param count
     * @return
     */
    boolean refreshFeed(InfoTopic folder, InfoListener listener, boolean noCache, int count);
    
    /**
     * 请求信息流的下一页
     * 
     * @param folder
     * @param listener
     * @param from
     * @return
     */
    boolean loadFeedPage(InfoTopic folder, InfoListener listener, int from);
    
    /**
     * 请求下一页的评论
     * 
     * @param folder
     * @param listener
     * @param from
     * @param size
     * @return
     */
    boolean loadComments(InfoTopic folder, InfoListener listener, int from, int size);
    
    /**
     * 请求第一页的评论
     * 
     * @param folder
     * @param listener
     * @param from
     * @param size
     * @return
     */
    boolean loadCommentPage(InfoTopic folder, InfoListener listener, int from, int size);
    
    /**
     * 删除评论
     * 
     * @param id
     * @param pvid
     * @param url
     * @param callback
     */
    void deleteComment(String id, String pvid, String url, CommentCallback callback);
    
    /**
     * The outcome arrives on callback, not as a return value.
     */
    void reportComment(String id, String pvid, int type, String reason, CommentCallback callback);
    
}
