/*
 * Caches weather JSON text for each city in the table weather, keyed by the pair of city name and
 * id. saveWeather works as an upsert: it counts the rows for the pair, then updates weather_data
 * if any exist or inserts a new row if none do. getWeather reads the first matching row and
 * decodes its JSON with Gson, through WeatherTypeToken, into a Weather, returning its WeatherList
 * or null. After dropTable, createTable must run again before the other methods can find the
 * table.
 */
package com.baidu.news.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.news.weather.Weather;
import com.baidu.news.weather.WeatherList;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public class WeatherTable {

    private SQLiteDatabase db = null;

    public String tag = WeatherTable.class.getName();

    public WeatherTable(SQLiteDatabase db) {
        this.db = db;
    }

    public void createTable() {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS weather (_id INTEGER PRIMARY KEY AUTOINCREMENT,city TEXT,id TEXT,weather_data TEXT)");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void dropTable() {
        try {
            // Without IF EXISTS, dropping a table that is absent throws SQLException, which is
            // caught and printed here.
            db.execSQL("DROP TABLE weather");
        } catch (SQLException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The id comes before the name here, while getWeather takes the name first.
     */
    public void saveWeather(String city_id, String city_name, String weather_data) {
        Cursor cursor = null;
        try {
            String[] columns = new String[] {
                "count (*) as count"
            };
            String selection = "city=? AND id=?";
            String[] selectionArgs = new String[] {
                    city_name, city_id
            };
            cursor = db
                    .query("weather", columns, selection, selectionArgs, null, null,
                            null);
            // A count above 0 means the pair is already cached, so the stored JSON is replaced
            // rather than a second row added.
            if (cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex("count")) > 0) {// update
                ContentValues values = new ContentValues();
                values.put("weather_data", weather_data);
                String whereClause = "city=? AND id=?";
                String[] whereArgs = new String[] {
                        city_name, city_id
                };
                // Every row matching both city and id gets the new data.
                db.update("weather", values, whereClause, whereArgs);
                values.clear();
            } else
            {// insert
                ContentValues values = new ContentValues();
                values.put("city", city_name);
                values.put("id", city_id);
                values.put("weather_data", weather_data);
                // insertOrThrow throws SQLException on failure; the outer catch prints it, and the
                // caller gets no signal.
                long insertID = db.insertOrThrow("weather", null, values);
                LogUtil.logNews("DBHelper_insertWeather current id:" + insertID
                        + "  data empty:" + TextUtils.isEmpty(weather_data));
                values.clear();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public WeatherList getWeather(String city_name, String city_id) {
        Cursor cursor = null;
        WeatherList weathers = null;
        try {
            String[] columns = new String[] {
                    "city", "weather_data"
            };
            String selection = "city=? AND id=?";
            String[] selectionArgs = new String[] {
                    city_name, city_id
            };
            cursor = db.query("weather", columns, selection, selectionArgs, null,
                    null, null);
            // Only the first matching row is read; an absent pair leaves weathers null.
            if (cursor != null && cursor.moveToFirst()) {
                String weatherData = cursor.getString(cursor
                        .getColumnIndex("weather_data"));
                if (!TextUtils.isEmpty(weatherData)) {
                    try {
                        Gson gs = new Gson();
                        // The TypeToken subclass gives Gson the Weather type for fromJson.
                        Type type = new WeatherTypeToken(this).getType();
                        Weather result = gs.fromJson(weatherData, type);
                        // A parse failure is caught by the inner handler, leaving weathers null.
                        weathers = result.getData();
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    LogUtil.logNews("DBHelper_queryWeather_city:" + city_name + "  count:"
                            + weathers.getWeather().size());
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Logs whether the lookup produced a result before returning it.
        LogUtil.logNewsInfo("DBHelper_queryWeather (weather == null):" + (weathers == null));
        return weathers;
    }
}
