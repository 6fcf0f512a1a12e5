/*
 * Opens angela.db and creates its one table, whose rows pair a real service name with a stub
 * service name and a process name.
 */
package com.baidu.angela.api.component.service.internal.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * AngelaProvider的数据库: 表tb_service_map_info记录插件Service与代理Service及其进程的对应
 */
public class AngelaDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "angela.db";

    private static final int DB_VERSION = 1;

    public AngelaDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists tb_service_map_info ("
                + "_id integer primary key autoincrement, "
                + "real_service_name text, "
                + "stub_service_name text, "
                + "process_name text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DB_VERSION brings the app here, where the table is dropped and rebuilt, so all
        // stored rows are lost rather than migrated.
        db.execSQL("drop table if exists tb_service_map_info");
        onCreate(db);
    }
}
