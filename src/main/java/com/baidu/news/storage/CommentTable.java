/*
 * Keeps a local SQLite copy of comments the current user has posted, in table comment_fake, until
 * the same comments show up in a list fetched from the server. Every row is stamped at insert time
 * with the uid from AccountHelper, and every read, count and delete filters on that same uid, so
 * each account on the device sees only its own rows. Before each insert the user's rows are pruned
 * once there are 50 or more. Reads turn rows into CommentItem objects through fromCursor and the
 * shared PROJECTION, newest first by ts.
 */
package com.baidu.news.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.model.NewsComment2;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 用户刚评论成功上来时，本地的表存储.
 * <p/>
 * <p/>
 * News comment table struct is the following.
 * |======|=======|==============|=============|==============|========|
 * | nid  |   cid | replycid | timestamp |   uid    |        ...    |
 * |======|=======|==============|=============|===============|=======|
 * <pre>
 */
public class CommentTable {

    /**
     * Handle supplied by the caller; this class never opens or closes it, so the caller decides
     * its lifetime.
     */
    private SQLiteDatabase database = null;

    /**
     * Default constructor.
     *
     * @param db db
     */
    public CommentTable(SQLiteDatabase db) {
        database = db;
    }

    /**
     * Column names read back by the query methods; _id and uid are left out because uid is only
     * used to filter, never returned.
     */
    static final class CommentColumns implements BaseColumns {

        /**
         * fromCursor looks up each of these columns by name, so a new column must be added here,
         * in fromCursor, in createTable and in insert together.
         */
        public static final String[] PROJECTION = {
                "nid",
                "cid",
                "rid",
                "text",
                "ts",
                "title",
                "url",
                "username",
                "upic",
                "replyToName",
                "is_reply",
                "hasCollect",
                "comment_count",
                "ext",
                "type",
                "display_type",
                "site",
                "video_title",
                "video_url",
                "video_duration",
                "video_size_kb",
                "video_width",
                "video_height",
                "news_type"
        };
    }

    /**
     * Create the table.
     */
    public void createTable() {
        try {
            // IF NOT EXISTS makes repeated calls harmless, and ts is declared INTEGER so the range
            // conditions below compare it as a number.
            database.execSQL("CREATE TABLE IF NOT EXISTS comment_fake (" + BaseColumns._ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT," + "uid" + " TEXT,"
                    + "cid" + " TEXT," + "rid" + " TEXT," + "text" + " TEXT,"
                    + "username" + " TEXT," + "upic" + " TEXT," + "ts" + " INTEGER,"
                    + "nid" + " TEXT," + "title" + " TEXT," + "url" + " TEXT,"
                    + "replyToName" + " TEXT," + "news_type" + " TEXT," + "hasCollect" + " INTEGER,"
                    + "comment_count" + " TEXT," + "ext" + " TEXT," + "type" + " INTEGER,"
                    + "display_type" + " TEXT," + "site" + " TEXT," + "video_title" + " TEXT,"
                    + "video_url" + " TEXT," + "video_duration" + " INTEGER," + "video_size_kb" + " INTEGER,"
                    + "video_width" + " INTEGER," + "video_height" + " INTEGER," + "is_reply" + " TEXT"
                    + ")");
        } catch (SQLException e) {
            // The failure is logged and swallowed, so the caller gets no signal that the table was
            // not created.
            ThrowableExtension.printStackTrace(e);
            LogUtil.logLong("database", e.toString());
        }
    }

    /**
     * Insert the comments to database.
     *
     * @param commentItem   The comment object.
     * @return long The row id of the inserted comment, or -1.
     */
    public long insert(CommentItem commentItem) {
        if (commentItem == null) {
            // Returns the same -1 that SQLiteDatabase.insert uses on failure, without touching the
            // table.
            return -1;
        }
        // Pruning runs before the insert, so the row about to be written can never be removed by
        // this call's cleanup.
        deleteIfOverLimit();

        ContentValues values = new ContentValues();
        // Ties the row to the signed-in account; every query below filters on this value.
        values.put("uid", AccountHelper.getInstance().getUid());
        values.put("cid", commentItem.cid);
        values.put("rid", commentItem.rid);
        values.put("ts", commentItem.ts);
        values.put("text", commentItem.text);
        values.put("username", commentItem.username);
        values.put("upic", commentItem.upic);
        values.put("nid", commentItem.nid);
        values.put("title", commentItem.title);
        values.put("url", commentItem.url);
        values.put("replyToName", commentItem.replyToName);
        values.put("is_reply", commentItem.isReply);
        values.put("news_type", commentItem.newsType);
        values.put("hasCollect", commentItem.hasCollect);
        values.put("comment_count", commentItem.commentCount);
        values.put("ext", commentItem.ext);
        values.put("type", commentItem.type);
        values.put("display_type", commentItem.displayType);
        values.put("site", commentItem.site);
        values.put("video_title", commentItem.videoTitle);
        values.put("video_url", commentItem.videoUrl);
        values.put("video_duration", commentItem.videoDuration);
        values.put("video_size_kb", commentItem.videoSizeKb);
        values.put("video_width", commentItem.videoWidth);
        values.put("video_height", commentItem.videoHeight);

        // Returns the new row id, or -1 if SQLite rejected the insert.
        return database.insert("comment_fake", null, values);
    }

    /**
     * Delete fake comment from database.
     *
     * @param nid nid
     * @param cid cid
     * @return long
     */
    public long deleteComment(String nid, String cid) {
        // Returns -1 for an empty nid or cid without querying, which is distinct from 0 meaning no
        // row matched.
        if (TextUtils.isEmpty(nid) || TextUtils.isEmpty(cid)) {
            return -1;
        }
        // The uid term restricts deletion to the current account's rows even when another account
        // has a row with the same nid and cid.
        String whereClause = "uid=? AND nid=? AND cid=?";
        String[] whereArgs = new String[]{String.valueOf(AccountHelper.getInstance().getUid()), nid, cid};
        // Returns the number of rows removed; duplicate rows with the same uid, nid and cid are
        // all removed at once.
        return database.delete("comment_fake", whereClause, whereArgs);
    }

    /**
     * Get all comments.
     *
     * @return The comments of the current user, newest first.
     */
    public List<CommentItem> getAll() {
        Cursor cursor = null;
        // The uid is concatenated into the clause rather than passed as a selection argument.
        String uidCondition = "uid" + "=" + AccountHelper.getInstance().getUid();
        List<CommentItem> commentItems = new ArrayList<CommentItem>();
        try {
            // Sorting by ts descending puts the most recent comment first in the returned list.
            cursor = database.query("comment_fake", CommentColumns.PROJECTION, uidCondition,
                    null, null, null, "ts" + " desc");

            // An empty or null cursor leaves the list empty, so callers always get a list, never
            // null.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    commentItems.add(fromCursor(cursor));
                }
            }
        } finally {
            // Runs even if fromCursor throws, so the cursor is not leaked.
            closeCursor(cursor);
        }
        return commentItems;
    }

    /**
     * Reads the row the cursor currently points at; the caller is responsible for moving it, and
     * the cursor must include every PROJECTION column.
     */
    private CommentItem fromCursor(Cursor cursor) {
        CommentItem commentItem = new CommentItem();
        commentItem.nid = cursor.getString(cursor.getColumnIndex("nid"));
        commentItem.cid = cursor.getString(cursor.getColumnIndex("cid"));
        commentItem.rid = cursor.getString(cursor.getColumnIndex("rid"));
        commentItem.ts = cursor.getLong(cursor.getColumnIndex("ts"));
        commentItem.username = cursor.getString(cursor.getColumnIndex("username"));
        commentItem.upic = cursor.getString(cursor.getColumnIndex("upic"));
        commentItem.text = cursor.getString(cursor.getColumnIndex("text"));
        commentItem.url = cursor.getString(cursor.getColumnIndex("url"));
        commentItem.title = cursor.getString(cursor.getColumnIndex("title"));
        commentItem.replyToName = cursor.getString(cursor.getColumnIndex("replyToName"));
        commentItem.isReply = cursor.getString(cursor.getColumnIndex("is_reply"));
        commentItem.newsType = cursor.getString(cursor.getColumnIndex("news_type"));
        commentItem.hasCollect = cursor.getInt(cursor.getColumnIndex("hasCollect"));
        commentItem.commentCount = cursor.getString(cursor.getColumnIndex("comment_count"));
        commentItem.ext = cursor.getString(cursor.getColumnIndex("ext"));
        commentItem.type = cursor.getInt(cursor.getColumnIndex("type"));
        commentItem.displayType = cursor.getString(cursor.getColumnIndex("display_type"));
        commentItem.site = cursor.getString(cursor.getColumnIndex("site"));
        commentItem.videoTitle = cursor.getString(cursor.getColumnIndex("video_title"));
        commentItem.videoUrl = cursor.getString(cursor.getColumnIndex("video_url"));
        commentItem.videoDuration = cursor.getLong(cursor.getColumnIndex("video_duration"));
        commentItem.videoSizeKb = cursor.getLong(cursor.getColumnIndex("video_size_kb"));
        commentItem.videoWidth = cursor.getInt(cursor.getColumnIndex("video_width"));
        commentItem.videoHeight = cursor.getInt(cursor.getColumnIndex("video_height"));
        return commentItem;
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Both bounds are inclusive: startTs 100 and endTs 200 returns rows with ts 100 through 200. A
     * null nid becomes the text "null" through String.valueOf and so matches no real id.
     */
    public List<CommentItem> getByNidAndTimeRange(String nid, long startTs,
                                                  long endTs) {
        String uidCondition = "uid" + "=?";
        String nidCondition = "nid" + "=?";
        String startTsCondition = "ts" + ">=" + startTs;
        String endTsCondition = "ts" + "<=" + endTs;
        String conditon = uidCondition + " AND " + nidCondition + " AND "
                + startTsCondition + " AND " + endTsCondition;
        String[] selectionArgs = new String[]{String.valueOf(AccountHelper.getInstance().getUid()),
                String.valueOf(nid)};
        Cursor cursor = null;
        List<CommentItem> commentItems = new ArrayList<CommentItem>();
        try {
            cursor = database.query("comment_fake",
                    CommentColumns.PROJECTION, conditon, selectionArgs,
                    null, null, "ts" + " desc");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    commentItems.add(fromCursor(cursor));
                }
            }
        } finally {
            closeCursor(cursor);
        }

        return commentItems;
    }

    /**
     * Returns every row of the current user with ts at or after startTs, newest first.
     */
    public List<CommentItem> getSinceTime(long startTs) {
        String uidCondition = "uid" + "='"
                + AccountHelper.getInstance().getUid() + "'";
        String startTsCondition = "ts" + ">=" + startTs;
        String conditon = uidCondition + " AND " + startTsCondition;
        Cursor cursor = null;
        List<CommentItem> commentItems = new ArrayList<CommentItem>();
        try {
            cursor = database.query("comment_fake",
                    CommentColumns.PROJECTION, conditon, null,
                    null, null, "ts" + " desc");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    commentItems.add(fromCursor(cursor));
                }
            }
        } finally {
            closeCursor(cursor);
        }
        return commentItems;
    }

    /**
     * The bound is strict, so passing the ts of the oldest row already held returns only rows
     * older than it, without repeating that row.
     */
    public List<CommentItem> getBeforeTime(long nextTs) {
        String uidCondition = "uid" + "='"
                + AccountHelper.getInstance().getUid() + "'";
        String endTsCondition = "ts" + "<" + nextTs;
        String conditon = uidCondition + " AND " + endTsCondition;
        Cursor cursor = null;
        List<CommentItem> commentItems = new ArrayList<CommentItem>();
        try {
            cursor = database.query("comment_fake",
                    CommentColumns.PROJECTION, conditon, null,
                    null, null, "ts" + " desc");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    commentItems.add(fromCursor(cursor));
                }
            }
        } finally {
            closeCursor(cursor);
        }
        return commentItems;
    }

    /**
     * Half-open range: startTs 100 and endTs 200 returns ts 100 through 199, so ranges sharing a
     * boundary never return the same row twice.
     */
    public List<CommentItem> getByTimeRange(long startTs, long endTs) {
        String uidCondition = "uid" + "='"
                + AccountHelper.getInstance().getUid() + "'";
        String startTsCondition = "ts" + ">=" + startTs;
        String endTsCondition = "ts" + "<" + endTs;
        String conditon = uidCondition + " AND " + startTsCondition + " AND "
                + endTsCondition;
        Cursor cursor = null;
        List<CommentItem> commentItems = new ArrayList<CommentItem>();
        try {
            cursor = database.query("comment_fake",
                    CommentColumns.PROJECTION, conditon, null,
                    null, null, "ts" + " desc");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    commentItems.add(fromCursor(cursor));
                }
            }
        } finally {
            closeCursor(cursor);
        }
        return commentItems;
    }

    /**
     * Query comment items whose uid equals to AccountHelper.getInstance().getUid() order by time desc
     *
     * @return comment items
     */
    private List<CommentItem> getAllTimestamps() {
        // Only ts is fetched, so each returned CommentItem has ts set and every other field left
        // at its default.
        String uidCondition = "uid" + "='"
                + AccountHelper.getInstance().getUid() + "'";
        String conditon = uidCondition;
        List<CommentItem> commentItems = new ArrayList<CommentItem>();
        Cursor cursor = null;
        try {
            cursor = database.query(
                    "comment_fake", new String[]{"ts"}, conditon,
                    null, null, null, "ts desc");

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    CommentItem commentItem = new CommentItem();
                    commentItem.ts = cursor.getLong(cursor.getColumnIndex("ts"));
                    commentItems.add(commentItem);
                }
            }
        } finally {
            closeCursor(cursor);
        }

        return commentItems;
    }

    /**
     * 统计当前用户在某条新闻(nid)下的本地跟帖数.
     */
    public int countByNid(String nid) {
        Cursor cursor = null;
        try {
            // Only ts is projected because just the row count is used.
            String conditon = "uid" + " " + "=" + " " + "?" + " " + "AND" + " " + "nid" + " " + "=" + " " + "?";
            String[] selectionArgs = new String[]{String.valueOf(AccountHelper.getInstance().getUid()),
                    String.valueOf(nid)};
            cursor = database.query(
                    "comment_fake", new String[]{"ts"}, conditon,
                    selectionArgs, null, null, "ts desc");
            // A null cursor counts as zero comments.
            if (cursor == null) {
                return 0;
            }
            return cursor.getCount();
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * 统计对当前正在阅读的一级跟帖或何时的二级跟帖发出多少条跟帖.
     *
     * @return 发出的跟帖数
     */
    public int countByNidAndRid(String nid, String rid) {
        // Same as countByNid with rid added, counting the user's comments in one news item that
        // carry the given rid.
        String conditon = "uid" + " " + "=" + " " + "?" + " " + "AND" + " " + "nid" + " " + "=" + " " + "?"
                + " " + "AND" + " " + "rid" + " " + "=" + " " + "?";
        String[] selectionArgs = new String[]{String.valueOf(AccountHelper.getInstance().getUid()),
                String.valueOf(nid), String.valueOf(rid)};
        Cursor cursor = null;
        try {
            cursor = database.query(
                    "comment_fake", new String[]{"ts"}, conditon,
                    selectionArgs, null, null, "ts desc");
            if (cursor == null) {
                return 0;
            }

            return cursor.getCount();
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Inclusive bound: every row of the current user with ts less than or equal to endTs is
     * removed; returns the count.
     */
    private long deleteBeforeTime(long endTs) {
        String uidCondition = "uid" + "='"
                + AccountHelper.getInstance().getUid() + "'";
        String endTsCondition = "ts" + "<=" + endTs;
        String conditon = uidCondition + " AND " + endTsCondition;
        return database.delete("comment_fake", conditon, null);
    }

    private void deleteIfOverLimit() {
        // Timestamps come back newest first, so index 0 is the latest comment.
        List<CommentItem> commentCaches = getAllTimestamps();
        LogUtil.logLong("TableComment", "deleteFakeCommentIfOverLimit() commentCaches.size() = "
                + commentCaches.size());
        // With 50 rows of distinct ts, index 24 is the 25th newest; deleting ts <= that value
        // removes indexes 24 to 49, 26 rows, leaving 24, and the following insert makes 25. Rows
        // sharing the cutoff ts are all removed too.
        if (commentCaches.size() >= 50) {
            CommentItem oldCommentTs = commentCaches.get(24);
            deleteBeforeTime(oldCommentTs.ts);
        }
    }

    /**
     * 删除数据库中新闻的评论
     *
     * @param nid        新闻的Id
     * @param commentIds 被删除的评论的Id
     */
    public void deleteComments(String nid, Set<String> commentIds) {
        try {
            // All deletions share one transaction: they are committed only if the loop finishes,
            // and otherwise rolled back when endTransaction runs.
            database.beginTransaction();
            for (String commentId : commentIds) {
                deleteComment(nid, commentId);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 删除本地数据库中已经在后台成功显示出来的发布成功的跟帖.
     *
     * @param comments 后台成功拉到的跟帖列表
     */
    public void deleteFakeComments(List<NewsComment2> comments) {
        // Nothing to match, so no transaction is opened.
        if (comments == null || comments.isEmpty()) {
            return;
        }
        try {
            database.beginTransaction();
            for (NewsComment2 frontComment : comments) {
                // Entries without news cannot supply a nid, so they are skipped instead of
                // aborting the batch.
                if (frontComment == null || frontComment.news == null) {
                    continue;
                }
                // Matches the server's news id and commentId against the local nid and cid; a
                // result above zero means a local row was removed.
                long nRet = deleteComment(frontComment.news.newsId, frontComment.commentId);
                if (nRet > 0) {
                    LogUtil.logLong("TableComment", "deleteFakeComment: cid = "
                            + frontComment.commentId + ", text = " + frontComment.text);
                }
            }
            // Marks the batch as successful only after every entry has been processed.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The data structure of comment obj.
     */
    public static class CommentItem {
        public String nid;
        public String text;
        public String cid;
        public String rid;
        public String username;
        public String upic;
        public String title;
        public String url;
        public String replyToName;
        /**
         * Stored in the is_reply TEXT column, so it stays a string rather than a boolean.
         */
        public String isReply;
        public String newsType;
        /**
         * Stored as an INTEGER column.
         */
        public int hasCollect;
        public String commentCount;
        public String ext;
        public int type;
        public String displayType;
        public String site;
        public String videoTitle;
        public String videoUrl;
        public long videoDuration;
        public long videoSizeKb;
        public int videoWidth;
        public int videoHeight;
        /**
         * Sort key for every query and the cutoff used by the pruning in deleteIfOverLimit.
         */
        public long ts;
    }
}
