/*
 * Static helpers that read and write the service map through the provider's content URIs, using
 * the ContentResolver of AngelaInternal.application. addServiceInfoIfNotExists first queries by
 * real_service_name and inserts only when no row matches. deleteServiceInfo removes rows by that
 * same name. The lookup methods return stub_service_name from the first matching row, or null.
 * obtainProxyServiceName asks the "minused" path for the least-used process stub. Every query
 * closes its cursor in finally, so an exception while reading still releases it.
 */
package com.baidu.angela.api.component.service.internal.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.angela.api.component.service.StubService;
import com.baidu.angela.api.component.service.StubServiceProcess01;
import com.baidu.angela.api.hook.AngelaInternal;
import com.baidu.angela.api.utils.L;

public class StartServiceInfoHolder {

    /**
     * Prefix put before each log message from this class.
     */
    private static final String tag = StartServiceInfoHolder.class.getSimpleName();

    /**
     * Only static methods; no instances.
     */
    private StartServiceInfoHolder(){}

    /**
     * 根据数据库中记录的使用最少的Stub Service获取代理Service名
     */
    public static String obtainProxyServiceName(boolean foreground){
        // Foreground requests get the least-used process stub of the map. All other requests
        // always get StubService.
        if(foreground) {
            String proxyServiceName = null;
            ContentResolver contentResovler = AngelaInternal.application.getContentResolver();
            Cursor cursor = null;
            try {
                // The provider builds its own SQL for this path, so no projection, selection or
                // arguments are passed; the result is a single aggregate row.
                cursor = contentResovler.query(AngelaProvider
                        .buildMinusedUri(AngelaInternal.application), null, null,
                        null, null);
                // moveToNext on a fresh cursor moves to the first row; an empty cursor leaves the
                // name null.
                if (cursor != null && cursor.moveToNext()) {
                    L.debug(tag  + "#obtainProxyServiceName count = " + cursor.getCount());
                    int columnIndex = cursor
                            .getColumnIndex("stub_service_name");
                    proxyServiceName = cursor.getString(columnIndex);
                    L.debug(tag  + "obtainProxyServiceName get from db:proxyServiceName is " + proxyServiceName);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Reached when no cursor or row comes back, or the least-used row has a null name.
            if (proxyServiceName == null) {
                // Falls back to the first process stub.
                proxyServiceName = StubServiceProcess01.class.getName();
                L.debug(tag  + "obtainProxyServiceName proxyServiceName is " + proxyServiceName);
            }
            return proxyServiceName;
        } else {
            return StubService.class.getName();
        }
    }

    /**
     * A null or empty name does nothing. Otherwise all rows with that real_service_name are
     * deleted, and the provider notifies observers if any went.
     */
    public static void deleteServiceInfo(String realServiceName) {
        if(!TextUtils.isEmpty(realServiceName)) {
            ContentResolver contentResolver = AngelaInternal.application.getContentResolver();
            // Builds " real_service_name = ?  " so the name is bound as a parameter rather than
            // put into the SQL.
            String whereStattement = String.format(" %s = ?  ", "real_service_name");
            contentResolver.delete(AngelaProvider.buildServicesUri(AngelaInternal.application)
                    , whereStattement, new String[]{
                            realServiceName
                    });
        }
    }

    /**
     * Throws IllegalArgumentException if any of the three names is null or empty. An existing row
     * for the target is kept unchanged, even when its stub or process differ from the given ones.
     */
    public static void addServiceInfoIfNotExists(String targetServiceName, String stubServiceName, String processName) {
        if(TextUtils.isEmpty(targetServiceName) || TextUtils.isEmpty(stubServiceName)
                || TextUtils.isEmpty(processName)) {
            throw new IllegalArgumentException("targetServiceName,stubServiceName,processValue must be not null .");
        }
        ContentResolver contentResovler = AngelaInternal.application.getContentResolver();
        String selectionStatement = String.format(" %s = ? ", "real_service_name");
        boolean exist = false;
        L.debug(tag + "#addServiceInfoIfNotExists targetServiceName =%s , stubServiceName = %s , processName = %s "
                , targetServiceName, stubServiceName, processName);
        Cursor cursor = null;
        try {
            cursor = contentResovler.query(AngelaProvider.buildServicesUri(AngelaInternal.application), null,
                    selectionStatement, new String[]{targetServiceName}, null);
            // Any row with this real name counts as existing; the row's contents are not compared.
            if(cursor != null && cursor.getCount() > 0) {
                exist = true;
                L.debug(tag + "#addServiceInfoIfNotExists exist , not need insert");
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        if(!exist) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("real_service_name", targetServiceName);
            contentValues.put("stub_service_name", stubServiceName);
            contentValues.put("process_name", processName);
            // Goes through the "services" path, so a successful insert notifies observers.
            contentResovler.insert(AngelaProvider.buildServicesUri(AngelaInternal.application), contentValues);
        }
    }

    /**
     * Returns null at once for an empty process name, with no query. When several services share
     * the process, the first row returned wins, and no sort order is given.
     */
    public static String getStubServiceByProcessValue(String processName){
        String stubServiceName = null;
        if(TextUtils.isEmpty(processName)) {
            return null;
        }
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = AngelaInternal.application.getContentResolver();
            cursor = contentResolver.query(AngelaProvider.buildServicesUri(AngelaInternal.application),
                    null, String.format(" %s = ?", "process_name"), new String[]{
                            processName
                    }, null);

            if(cursor != null && cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex("stub_service_name");
                stubServiceName = cursor.getString(columnIndex);
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        L.debug(tag + "#getStubServiceByProcessValue processValue = % , stubServiceName = %s ",
                processName, stubServiceName);
        return stubServiceName;
    }

    /**
     * Unlike the process lookup, an empty name throws instead of returning null. A missing row
     * gives null, which callers treat as "not mapped yet".
     */
    public static String getStubServiceByServiceName(String serviceName){
        String stubServiceName = null;
        if(TextUtils.isEmpty(serviceName)) {
            throw new IllegalArgumentException("targetServiceName must be not null.");
        }
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = AngelaInternal.application.getContentResolver();
            cursor = contentResolver.query(AngelaProvider.buildServicesUri(AngelaInternal.application),
                    null, String.format(" %s = ?", "real_service_name"), new String[]{
                            serviceName
                    }, null);

            if(cursor != null && cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex("stub_service_name");
                stubServiceName = cursor.getString(columnIndex);
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        L.debug(tag + "#getStubServiceByServiceName targetServiceName = %s , stubServiceName = %s ",
                serviceName, stubServiceName);
        return stubServiceName;
    }
}
