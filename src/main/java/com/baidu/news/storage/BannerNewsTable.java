/*
 * Stores banner items in a SQLite table named banner_news, grouped by a caller-supplied class
 * string. createTable must run before the other calls. saveBanners writes each banner as JSON plus
 * its kind, and loadBanners reads that kind back to rebuild the matching Banner subclass.
 * deleteBanners removes one group. Both write methods synchronize on this instance and run inside
 * a transaction, and SQL and state errors are logged instead of being thrown to the caller.
 */
package com.baidu.news.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.common.LogUtil;
import com.baidu.news.model.Banner;
import com.baidu.news.model.InternetBanner;
import com.baidu.news.model.NewsBanner;
import com.baidu.news.model.SubjectBanner;
import com.baidu.news.model.UrlBanner;
import com.baidu.news.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

import org.json.JSONObject;

public class BannerNewsTable {
    public String tag = BannerNewsTable.class.getName();
    /**
     * Supplied by the caller; this class never opens or closes it.
     */
    private SQLiteDatabase database = null;

    public BannerNewsTable(SQLiteDatabase database) {
        this.database = database;
    }

    public void createTable() {
        try {
            String cmd = "CREATE TABLE IF NOT EXISTS banner_news";
            cmd += " (_id INTEGER PRIMARY KEY AUTOINCREMENT,";
            // class is the grouping key used by every query and delete. type holds the banner kind
            // that decides which subclass loadBanners builds.
            cmd += "nid TEXT,data TEXT,class TEXT,type TEXT)";
            database.execSQL(cmd);

        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalStateException e) {
            // SQLiteDatabase throws IllegalStateException when it has already been closed; it is
            // logged so table setup never crashes the caller.
            LogUtil.logNews("createTable IllegalStateException = "
                    + e.toString());
        }

    }

    public void dropTable() {
        try {
            String cmd = "DROP TABLE  IF EXISTS banner_news";
            database.execSQL(cmd);
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalStateException e) {
            LogUtil.logNews("deleteTable IllegalStateException = "
                    + e.toString());
        }
    }

    /**
     * Always returns a non-null list. Any failure ends the scan early, so the result may hold only
     * the rows parsed before the failure.
     */
    public ArrayList<Banner> loadBanners(String classType) {

        Cursor cursor = null;
        ArrayList<Banner> bannerList = new ArrayList<Banner>();

        try {
            cursor = database.query("banner_news", null, "class=?",
                    new String[] {
                        classType
                    }, null, null, null);
            // A missing cursor or an empty group returns a new empty list; the finally block still
            // closes the cursor.
            if (cursor != null && cursor.getCount() != 0) {
                int indexData = cursor.getColumnIndex("data");
                int indexType = cursor.getColumnIndex("type");
                while (cursor.moveToNext()) {
                    String data = cursor.getString(indexData);
                    String type = cursor.getString(indexType);
                    JSONObject obj = new JSONObject(data);
                    Banner item = null;
                    // Rows whose type matches none of the four kinds leave item null and are
                    // skipped. A null type throws, and the catch below ends the scan.
                    if (type.equals("news")) {
                        item = new NewsBanner(obj);
                    } else if (type.equals("urlbanner")) {
                        item = new UrlBanner(obj);
                    } else if (type.equals("subjectbanner"))
                        item = new SubjectBanner(obj);
                    else if (type.equals("internetbanner"))
                        item = new InternetBanner(obj);
                    if (item != null)
                        bannerList.add(item);
                }
            } else
                return new ArrayList<Banner>();
        } catch (Exception e) {
            // This also catches JSON parse errors from malformed data, for example a row whose
            // data is not a valid object.
            LogUtil.logNews("querybannerNews exception = " + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return bannerList;
    }

    /**
     * Rows are appended, not replaced, so a group keeps its old rows unless deleteBanners ran
     * first. A null or empty list writes nothing and opens no transaction.
     */
    public synchronized void saveBanners(ArrayList<Banner> bannerList,
            String classType) {
        if (bannerList == null || bannerList.size() == 0)
            return;
        // One transaction for the whole batch. If an insert throws before
        // setTransactionSuccessful, endTransaction rolls back every row in the batch. insert
        // itself returns -1 instead of throwing, so a single failed row is silently dropped.
        database.beginTransaction();
        try {
            int len = bannerList.size();
            for (int i = 0; i < len; i++) {
                Banner banner = bannerList.get(i);
                ContentValues values = new ContentValues();
                String type = banner.getKind();
                String data = banner.toJson().toString();

                values.put("class", classType);
                values.put("data", data);
                values.put("type", type);

                database.insert("banner_news", null, values);
            }
            // mark the transaction as successful so it gets committed
            database.setTransactionSuccessful();

        } catch (SQLException e) {
            LogUtil.logNews("insertBanner SQLException = " + e.toString());

        } catch (IllegalStateException e) {
            LogUtil.logNews("insertBanner IllegalStateException = "
                    + e.toString());
        } finally {
            // Commits only when the transaction was marked successful and rolls back otherwise. It
            // must run on every path, or the database stays locked inside an open transaction.
            database.endTransaction();
        }

    }

    public synchronized void deleteBanners(String classType) {
        // If AppUtils.isEmpty reports the class as empty, the method returns without touching the
        // table.
        if (AppUtils.isEmpty(classType))
            return;

        database.beginTransaction();
        try {
            String[] whereValue = {
                classType
            };
            database.delete("banner_news", "class=?", whereValue);
            // mark the transaction as successful so it gets committed
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            LogUtil.logNews("deleteBanner SQLException = " + e.toString());

        } catch (IllegalStateException e) {
            LogUtil.logNews("deleteBanner IllegalStateException = "
                    + e.toString());
        } finally {
            database.endTransaction();
        }
    }

}
