/*
 * Caches comments the user has posted but the server has not yet returned, then merges them back
 * into comment lists fetched from the server. Posted comments are written to the shared CacheStore
 * as CommentItem rows (insertFakeComment, insertFakeCommentWithId). On each fetch, stored rows are
 * read back by timestamp or news id, converted to NewsComment2 or NewsComment, appended to the
 * server list and sorted. Rows that the server now returns are deleted from the store
 * (cacheComments, removeApproved, cacheReplyFlag). All store access goes through the single shared
 * instance and its one CacheStore.
 */
package com.baidu.news.comment2;

import android.text.TextUtils;

import com.baidu.common.CollectionUtils;
import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.model.Image;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsComment;
import com.baidu.news.model.NewsComment2;
import com.baidu.news.storage.CacheStore;
import com.baidu.news.storage.CommentTable;
import com.baidu.news.storage.CommentTable.CommentItem;
import com.baidu.news.videoplayer.VideoInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Comments management class.
 */
public class CommentCacheManager {

    private static final String TAG = "CommentCacheManager";

    /**
     * Created eagerly when the class loads, so the constructor runs before any caller can use
     * getInstance.
     */
    private static CommentCacheManager instance = new CommentCacheManager();

    private CacheStore store = null;

    private CommentCacheManager() {
        // The store is taken from the application instance, so it does not depend on any screen's
        // lifetime.
        this.store = CacheStore.getInstance(NewsApplication
                .getInstance());
    }

    public static CommentCacheManager getInstance() {
        return instance;
    }

    /**
     * Builds a display comment from one stored row and rebuilds the news item it belongs to, so a
     * locally stored comment can be listed alongside server comments. pinned is always set to true
     * for these rows.
     */
    private NewsComment2 toCommentInfo(CommentTable.CommentItem commentItem) {
        NewsComment2 commentInfo = new NewsComment2();
        commentInfo.pinned = true;
        commentInfo.userName = commentItem.username;
        commentInfo.userPic = commentItem.upic;
        commentInfo.text = commentItem.text;
        commentInfo.timestamp = commentItem.ts;
        commentInfo.commentId = commentItem.cid;
        News news = new News();
        news.newsId = commentItem.nid;
        news.title = commentItem.title;
        // The news always gets a one-element image list, even when the stored url is null or
        // empty.
        ArrayList<Image> imageList = new ArrayList<Image>();
        Image image = new Image();
        image.url = commentItem.url;
        imageList.add(image);
        news.images = imageList;
        news.contentTypes = news.typeMap(commentItem.newsType);
        // hasCollect is stored as an int flag, and only the value 1 maps to favorite.
        news.isFavorite = (commentItem.hasCollect == 1);
        news.commentCount = commentItem.commentCount;
        news.ext = commentItem.ext;
        news.newsType = commentItem.type;
        news.displayType = commentItem.displayType;
        news.site = commentItem.site;
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.url = commentItem.videoUrl;
        videoInfo.title = commentItem.videoTitle;
        videoInfo.size = commentItem.videoSizeKb;
        videoInfo.duration = commentItem.videoDuration;
        videoInfo.width = commentItem.videoWidth;
        videoInfo.height = commentItem.videoHeight;
        news.videoInfo = videoInfo;
        commentInfo.news = news;
        return commentInfo;
    }

    /**
     * Converts stored rows in order; an empty input gives an empty list.
     */
    private List<NewsComment2> toCommentInfos(
            List<CommentTable.CommentItem> commentItems) {
        List<NewsComment2> commentInfos = new ArrayList<NewsComment2>();
        for (CommentTable.CommentItem commentItem : commentItems) {
            LogUtil.logLong(TAG,
                    "addFakeComment: cid = " + commentItem.cid + ", text = "
                            + commentItem.text);
            NewsComment2 commentInfo = toCommentInfo(commentItem);
            commentInfos.add(commentInfo);
        }
        return commentInfos;
    }

    /**
     * Hands the server's list to the store's deleteFakeComments, which mergeComments runs before
     * it merges anything.
     */
    public void cacheComments(List<NewsComment2> list) {
        store.deleteFakeComments(list);
    }

    /**
     * Merge latest official comments with cached fake comments.
     */
    public List<NewsComment2> mergeComments(List<NewsComment2> serverCommentList,
            boolean firstPage, boolean lastPage, long ts) {
        // Runs before the null check below, so the store receives the list exactly as the server
        // returned it, possibly null.
        cacheComments(serverCommentList);

        LogUtil.logLong(
                TAG,
                "mergeFakeComment() serverCommentList.size() = "
                        + (serverCommentList == null ? 0 : serverCommentList
                                .size()) + ", firstPage = " + firstPage
                        + ", lastPage = " + lastPage);
        // A null server list is replaced with an empty one, so it is treated like an empty page
        // from here on.
        if (serverCommentList == null) {
            serverCommentList = new ArrayList<NewsComment2>();
        }
        // Merge the first page with latest comments that fetched last time.
        if (firstPage && serverCommentList.isEmpty()) {
            // An empty first page has no server timestamp to bound the search by, so every row the
            // store reports as latest is shown instead.
            List<CommentItem> latestCommentItems = store.getLatestComments();
            serverCommentList.addAll(toCommentInfos(latestCommentItems));
            // Ordering comes from NewsComment2's own compareTo, so stored and server comments
            // interleave by that rule.
            Collections.sort(serverCommentList);
            return serverCommentList;
        }

        // The timestamp of the last server comment bounds which stored rows belong to this page.
        // For example, if the page ends with a comment at 1000, only rows on the matching side of
        // 1000 are merged. With no server comments, ts is used instead.
        long lastTimestamp = serverCommentList.isEmpty() ? ts : serverCommentList
            .get(serverCommentList.size() - 1).timestamp;

        if (firstPage) {
            // If we are fetching the first page, then merge with newer comments
            // than previous fetched ones.
            List<CommentItem> newerFakeComments = store
                    .getCommentsSince(lastTimestamp);
            // On the first page, stored rows newer than the page's last comment are always added.
            serverCommentList.addAll(toCommentInfos(newerFakeComments));

            if (lastPage) {
                // When the first page is also the last, rows older than the page's last comment
                // are added too, so every stored row has a place.
                List<CommentItem> olderFakeComments = store
                        .getCommentsBefore(lastTimestamp);
                LogUtil.logLong(
                        TAG,
                        "firstPage + lastPage : lastFakeCommentList.size() = "
                                + (olderFakeComments != null ? olderFakeComments
                                        .size() : 0));
                serverCommentList.addAll(toCommentInfos(olderFakeComments));
            }
            Collections.sort(serverCommentList);
            return serverCommentList;
        }

        if (lastPage) {
            // A last page that is not the first is bounded by the caller's ts rather than by the
            // page's own last timestamp.
            List<CommentItem> fakeCommentItems = store.getCommentsBefore(ts);
            serverCommentList.addAll(toCommentInfos(fakeCommentItems));
            Collections.sort(serverCommentList);
            return serverCommentList;
        }

        // In case we are fetching comments in between.
        List<CommentItem> fakeCommentItems = store.getCommentsInRange(
                lastTimestamp, ts);
        // A middle page takes only the stored rows between its last comment and ts, so a row is
        // not repeated on neighboring pages.
        serverCommentList.addAll(toCommentInfos(fakeCommentItems));
        Collections.sort(serverCommentList);
        return serverCommentList;
    }

    /**
     * Deletes the stored row for this news and comment id. Empty ids return without touching the
     * store.
     */
    public void cacheReplyFlag(String nid, String cid) {
        if (TextUtils.isEmpty(nid) || TextUtils.isEmpty(cid)) {
            return;
        }

        store.deleteComment(nid, cid);
    }

    /**
     * Deletes every listed id for the news item in one store call. A null news id, or a null or
     * empty set, does nothing.
     */
    public void cacheApprovedIds(String nid, Set<String> ids) {
        if (nid == null || ids == null || ids.isEmpty()) {
            return;
        }
        store.deleteComments(nid, ids);
    }

    /**
     * Stores a just-posted comment together with enough of its news item to rebuild both later
     * through toCommentInfo. Either argument may be null; the row is still inserted with only the
     * other's fields set.
     */
    public void insertFakeComment(NewsComment newsComment, News news) {
        CommentItem item = new CommentItem();
        LogUtil.logLong(TAG, ">>>>>> insertFakeComment() newsComment = " + newsComment);
        if (newsComment != null) {
            item.cid = newsComment.reply_id;
            item.username = newsComment.user_name;
            item.replyToName = newsComment.reply_to_uname;
            item.text = newsComment.text;
            item.upic = newsComment.user_pic;
            item.ts = newsComment.ts;
        }
        LogUtil.logLong(TAG, ">>>>>> insertFakeComment() news = " + news);
        if (news != null) {
            // Missing image, title or id become "" rather than null.
            item.url = CollectionUtils.isEmpty(news.getImageUrls()) ? "" : news.getImageUrls().get(0);
            item.title = TextUtils.isEmpty(news.title) ? "" : news.title;
            item.nid = TextUtils.isEmpty(news.newsId) ? "" : news.newsId;
            item.newsType = news.getTypeLabel();
            item.hasCollect = news.isFavorite ? 1 : 0;
            item.commentCount = news.commentCount;
            item.ext = news.ext;
            item.type = news.newsType;
            item.displayType = news.displayType;
            item.site = news.site;
            if (null != news.videoInfo) {
                item.videoUrl = news.videoInfo.url;
                item.videoTitle = news.videoInfo.title;
                item.videoSizeKb = news.videoInfo.size;
                item.videoDuration = news.videoInfo.duration;
                item.videoWidth = news.videoInfo.width;
                item.videoHeight = news.videoInfo.height;
            }
        }
        // Inserted even when both arguments were null, giving a row with default field values.
        store.insert(item);
    }

    /**
     * rootCid is stored only when newsComment is non-null. Unlike insertFakeComment, a news item
     * with no images leaves imageUrl unset rather than "".
     */
    public void insertFakeCommentWithId(String rootCid, NewsComment newsComment, News news) {
        CommentItem item = new CommentItem();
        if (newsComment != null) {
            item.rid = rootCid;
            item.cid = newsComment.reply_id;
            item.username = newsComment.user_name;
            item.replyToName = newsComment.reply_to_uname;
            item.text = newsComment.text;
            item.upic = newsComment.user_pic;
            item.ts = newsComment.ts;
            // is_reply is kept so toNewsComment can restore it; rid ties a reply to its root
            // comment for collectRepliesFor and mergeFakeReplies.
            item.isReply = newsComment.is_reply;
        }
        if (news != null) {
            if(news.images != null && news.images.size() > 0) {
                item.url = news.images.get(0).url;
            }
            item.title = TextUtils.isEmpty(news.title) ? "" : news.title;
            item.nid = TextUtils.isEmpty(news.newsId) ? "" : news.newsId;
            item.newsType = news.getTypeLabel();
            item.hasCollect = news.isFavorite ? 1 : 0;
            item.commentCount = news.commentCount;
            item.ext = news.ext;
            item.type = news.newsType;
            item.displayType = news.displayType;
            item.site = news.site;
            if (null != news.videoInfo) {
                item.videoUrl = news.videoInfo.url;
                item.videoTitle = news.videoInfo.title;
                item.videoSizeKb = news.videoInfo.size;
                item.videoDuration = news.videoInfo.duration;
                item.videoWidth = news.videoInfo.width;
                item.videoHeight = news.videoInfo.height;
            }
        }
        LogUtil.logLong(TAG, "insert fakeComment :" + item);
        store.insert(item);
    }

    /**
     * Marks the comment as fake and authored by the user, and fills the fields only the server
     * would know with fixed zero or empty values.
     */
    public NewsComment toNewsComment(CommentItem item) {
        NewsComment comment = new NewsComment();

        comment.isFake = true;
        comment.is_author = true;
        comment.is_reply = item.isReply;
        comment.reply_id = item.cid;
        comment.text = item.text;
        comment.user_name = item.username;
        comment.reply_to_uname = item.replyToName;
        comment.user_pic = item.upic;
        comment.ts = item.ts;

        // Replaces the value set above: an empty or null is_reply becomes "0".
        comment.is_reply = TextUtils.isEmpty(item.isReply) ? "0" : item.isReply;
        comment.reply_count = "0";
        comment.share_url = "";
        comment.support_count = "0";
        comment.user_type = "0";
        return comment;
    }

    /**
     * Appends the stored replies for one root comment to the caller's list, sorts that list in
     * place and returns the same list.
     */
    public List<NewsComment> collectRepliesFor(String cid, List<NewsComment> replies, String nid, long min, long max) {
        List<CommentItem> items = loadFakeComments(nid, min, max);

        List<NewsComment> fakeComments = new ArrayList<NewsComment>();
        for (CommentItem item : items) {
            // Only rows whose root id equals cid are kept; rows without a root id are top-level
            // comments and are skipped.
            if (!TextUtils.isEmpty(item.rid) && item.rid.equals(cid)) {
                NewsComment comment = toNewsComment(item);
                fakeComments.add(comment);
            }
        }

        replies.addAll(fakeComments);
        Collections.sort(replies);
        return replies;
    }

    /**
     * Merges stored comments for a news item into a server page. Rows the server already returned
     * are dropped and deleted from the store. When ts is not 0, rows newer than ts are dropped.
     * Remaining top-level rows are appended to comments. Replies are grouped by root id and
     * attached only to roots that appear in comments; replies whose root is absent are not added.
     */
    public List<NewsComment> mergeFakeReplies(List<NewsComment> comments, String nid, long min, long max, long ts) {
        List<CommentItem> items = loadFakeComments(nid, min, max);
        removeApproved(nid, comments, items);
        // After a removal the index steps back, so the element that slid into slot i is still
        // checked. A ts of 0 turns this filter off.
        for(int i = 0; i < items.size();i++) {
            if (ts != 0 && items.get(i).ts > ts) {
                items.remove(i);
                i--;
            }
        }
        List<NewsComment> rootFakeComments = new ArrayList<NewsComment>();
        Map<String, NewsComment> rootIdFakeComment = new HashMap<String, NewsComment>();

        for (CommentItem item : items) {
            if (!TextUtils.isEmpty(item.rid)) {
                NewsComment rootFakeComment =
                        rootIdFakeComment.get(item.rid);
                // A placeholder root holding only reply_id collects all replies for that root; it
                // is never added to comments itself.
                if (rootFakeComment == null) {
                    rootFakeComment = new NewsComment();
                    rootFakeComment.reply_id = item.rid;
                    rootIdFakeComment.put(item.rid, rootFakeComment);
                }
                if (rootFakeComment.reply_list == null) {
                    rootFakeComment.reply_list = new ArrayList<NewsComment>();
                }
                NewsComment fakeComment = toNewsComment(item);
                rootFakeComment.reply_list.add(fakeComment);
            } else {
                NewsComment fakeComment = toNewsComment(item);
                rootFakeComments.add(fakeComment);
            }
        }

        for (NewsComment fakeComment : rootIdFakeComment.values()) {
            // Finding the server root depends on how NewsComment defines equals against this
            // placeholder.
            int index = comments.indexOf(fakeComment);
            if (index != -1) {
                NewsComment comment = comments.get(comments.indexOf(fakeComment));
                if (CollectionUtils.isEmpty(comment.reply_list)) {
                    // With no server replies, at most the first two stored replies are shown, in
                    // load order. reply_count still holds the full number: 5 stored replies show 2
                    // with a count of "5".
                    if (fakeComment.reply_list.size() > 2) {
                        ArrayList<NewsComment> reply_list = new ArrayList<NewsComment>();
                        reply_list.add(fakeComment.reply_list.get(0));
                        reply_list.add(fakeComment.reply_list.get(1));
                        comment.reply_list = reply_list;
                    } else {
                        comment.reply_list = fakeComment.reply_list;
                    }
                    comment.reply_count = "" + fakeComment.reply_list.size();

                } else {
                    // The server list has at least one reply and each placeholder has at least
                    // one, so after adding there are always two or more and the get(1) below
                    // cannot go out of range.
                    comment.reply_list.addAll(fakeComment.reply_list);
                    Collections.sort(comment.reply_list);
                    ArrayList<NewsComment> reply_list = new ArrayList<NewsComment>();
                    reply_list.add(comment.reply_list.get(0));
                    reply_list.add(comment.reply_list.get(1));
                    comment.reply_list = reply_list;
                    // The server count is added to the stored count. For example, "3" plus 2
                    // stored replies gives "5"; a count that does not parse is counted as 0.
                    comment.reply_count = "" + (parseCount(comment.reply_count) + fakeComment.reply_list.size());
                }
            }
        }

        // 添加到评论列表中。
        comments.addAll(rootFakeComments);
        // Stored top-level comments are mixed into the page and the whole list is re-sorted by
        // NewsComment's ordering.
        Collections.sort(comments);

        return comments;
    }

    /**
     * 去除“已审评论”.
     *
     * @param comments 官方评论列表
     * @param items 本地新评论列表
     */
    private void removeApproved(String nid, List<NewsComment> comments, List<CommentItem> items) {
        // A stored row counts as approved when its cid matches the reply_id of a server comment or
        // of one of that comment's replies.
        Set<String> ids = new HashSet<String>();
        List<CommentItem> approvedComments = new ArrayList<CommentItem>();
        for(NewsComment comment : comments) {
            String replyId = comment.reply_id;
            CommentItem approvedItem = findById(replyId, items);
            if (approvedItem != null) {
                ids.add(replyId);
                approvedComments.add(approvedItem);
            }

            if (comment.reply_list != null) {
                for(NewsComment reply : comment.reply_list) {
                    replyId = reply.reply_id;
                    approvedItem = findById(replyId, items);
                    if (approvedItem != null) {
                        ids.add(replyId);
                        approvedComments.add(approvedItem);
                    }
                }
            }
        }

        // 更新“已审评论”ID合集。
        LogUtil.logLong(TAG, "ApprovedComments = " + ids.toString());
        // Deleting the approved ids from the store keeps them from being merged again on later
        // fetches.
        cacheApprovedIds(nid, ids);

        // 删除“已审评论”。
        items.removeAll(approvedComments);
    }

    /**
     * Linear scan returning the first stored row whose cid equals replyId, or null when there is
     * no match.
     */
    private CommentItem findById(String replyId, List<CommentItem> items) {
        if (replyId == null || items == null) {
            return null;
        }
        for(CommentItem item : items) {
            if (item.cid.equals(replyId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Reads the stored rows for a news item between begin and end. Both merge methods start from
     * this result.
     */
    public List<CommentItem> loadFakeComments(String nid, long begin, long end) {
        return store.loadComments(nid, begin, end);
    }

    public int countFakeComments(String nid) {
        return store.countByNid(nid);
    }

    /**
     * Counts stored rows for the news item whose root id is cid, giving how many local replies
     * that comment has.
     */
    public int getReplyStatus(String nid, String cid) {
        return store.countByNidAndRid(nid, cid);
    }

    /**
     * Integer.parseInt throws NumberFormatException on null too, so null or non-numeric counts
     * give 0.
     */
    private int parseCount(String count) {
        int ret = 0;
        try {
            ret = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
