/*
 * A content provider that keeps the map from real service names to stub service names and process
 * names in table tb_service_map_info. Clients reach it under the authority package name +
 * ".AngelaProvider" through two paths. "services" reads, inserts and deletes map rows. "minused"
 * returns one computed row naming the least-used stub. onCreate must run first because it builds
 * the matcher, the URIs and the database helper. Changes that touch at least one row notify
 * observers of the services URI. The static builders produce the same URIs from any Context,
 * without needing the provider instance.
 */
package com.baidu.angela.api.component.service.internal.storage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.baidu.angela.api.component.service.StubServiceProcess01;
import com.baidu.angela.api.component.service.StubServiceProcess02;
import com.baidu.angela.api.utils.L;

public class AngelaProvider extends ContentProvider {

    /**
     * Created in onCreate; query, insert and delete each open a readable or writable database from
     * it on every call.
     */
    private AngelaDbHelper dbHelper;

    private SQLiteDatabase database;

    private String authority;

    public Uri servicesUri;

    public Uri minusedUri;

    /**
     * Static but set up in onCreate: code 0 is "services", code 1 is "minused", and any other URI
     * gives NO_MATCH.
     */
    private static UriMatcher uriMatcher;

    /**
     * Must stay in step with the authority and path registered in onCreate, or resolver calls
     * built from it will not match.
     */
    public static Uri buildServicesUri(Context context) {
        String authority = context.getPackageName() + ".AngelaProvider";
        return Uri.parse("content://" + authority + "/" + "services");
    }

    public static Uri buildMinusedUri(Context context) {
        String authority = context.getPackageName() + ".AngelaProvider";
        return Uri.parse("content://" + authority + "/" + "minused");
    }

    @Override
    public boolean onCreate() {
        this.authority = getContext().getPackageName() + ".AngelaProvider";
        this.servicesUri = Uri.parse("content://" + authority + "/" + "services");
        this.minusedUri = Uri.parse("content://" + authority + "/" + "minused");
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, "services", 0);
        uriMatcher.addURI(authority, "minused", 1);
        dbHelper = new AngelaDbHelper(getContext());
        return true;
    }

    /**
     * Both known paths report the same directory MIME type; any other URI throws.
     */
    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 0:
            case 1 :
                return "vnd.android.cursor.dir/vnd.angela.services";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * Only the "minused" path computes its own rows; the "services" path passes projection,
     * selection, arguments and sort order straight to the table.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        database = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        switch (uriMatcher.match(uri)) {
            case 0:
                cursor = database.query("tb_service_map_info", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case 1:
                // Counts rows per stub service and keeps the smallest count. SQLite fills
                // stub_service_name from the row that holds the minimum. The process stubs count
                // too when they have no rows, so an unused stub is chosen before a used one.
                cursor = database.rawQuery(
                        "select min(total) , stub_service_name from (select count(real_service_name) as total , stub_service_name from (select stub_service_name , real_service_name from tb_service_map_info union all select ? , null union all select ? , null) group by stub_service_name)",
                        new String[]{StubServiceProcess01.class.getName(), StubServiceProcess02.class.getName()});
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri ret = null;
        L.debug("insert# " + uri + values);
        if(uriMatcher.match(uri) == 0) {
            database = dbHelper.getWritableDatabase();
            long rowId = database.insert("tb_service_map_info",
                    null, values);
            if(rowId > 0) {
                ret = ContentUris.withAppendedId(uri, rowId);
                notifyServicesChanged();
            }
        } else {
            throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        return ret;
    }

    /**
     * Deletes from the map table using the caller's selection; a null selection removes every row.
     * The returned row count decides whether observers are told.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        database = dbHelper.getWritableDatabase();
        uriMatcher.match(uri);
        int count = database.delete("tb_service_map_info", selection, selectionArgs);
        if(count > 0) {
            notifyServicesChanged();
        }
        return count;
    }

    /**
     * Always reports zero rows and leaves the table unchanged.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    /**
     * Relies on servicesUri, which is set only in onCreate.
     */
    private void notifyServicesChanged(){
        getContext().getContentResolver().notifyChange(servicesUri, null);
    }
}
