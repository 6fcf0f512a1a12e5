/*
 * Writes rows through four storage tables (HTTP cache, read history, weather and ding records)
 * into one SQLite file and reads them back, most after closing and reopening the file. Each table
 * is built on a database from open, gets createTable first, and is then filled and queried. The
 * reopen step shows that the rows live in the file and not in the table object.
 */
package com.baidu.news.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.baidu.news.weather.WeatherList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TableRoundTripTest {

    /**
     * Every call opens the same file, so a second call reopens what the first wrote. mkdirs makes
     * sure the databases folder exists before SQLite creates the file.
     */
    private SQLiteDatabase open() {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("news-test.db");
        file.getParentFile().mkdirs();
        return SQLiteDatabase.openOrCreateDatabase(file, null);
    }

    @Test
    public void httpCacheEntryIsReadBackAfterReopening() {
        SQLiteDatabase db = open();
        HttpCache cache = new HttpCache(db);
        cache.createTable();
        cache.saveCache("http://server/news?id=1", "{\"title\":\"a\"}");
        cache.saveCache("http://server/news?id=2", "{\"title\":\"b\"}");
        db.close();

        SQLiteDatabase reopened = open();
        HttpCache again = new HttpCache(reopened);
        assertEquals("{\"title\":\"a\"}", again.queryByKey("http://server/news?id=1"));
        // Deleting one key through the list leaves the other entry in place.
        again.deleteByKeys(new ArrayList<String>(Arrays.asList("http://server/news?id=1")));
        assertNull(again.queryByKey("http://server/news?id=1"));
        assertEquals("{\"title\":\"b\"}", again.queryByKey("http://server/news?id=2"));
        reopened.close();
    }

    @Test
    public void trimHistoryDropsTheOldestReads() throws InterruptedException {
        SQLiteDatabase db = open();
        ReadHistoryTable table = new ReadHistoryTable(db);
        table.createTable();
        for (String nid : new String[] {"n1", "n2", "n3"}) {
            table.insertRead(nid);
            // Spaces the reads apart in time, so their order by age is unambiguous.
            Thread.sleep(5);
        }
        // With three reads n1, n2 and n3, trimHistory(2) leaves only n3, so the two oldest are
        // dropped.
        table.trimHistory(2);

        List<String> left = new ReadHistoryTable(db).getReadNids();
        assertEquals(Arrays.asList("n3"), left);
        db.close();
    }

    @Test
    public void weatherIsReadBackAfterReopeningAndASecondSaveReplacesIt() {
        SQLiteDatabase db = open();
        WeatherTable table = new WeatherTable(db);
        table.createTable();
        // Both saves use the same id and city, and the reopened table holds only the second, with
        // its currenttemp.
        table.saveWeather("101010100", "beijing", "{\"errno\":\"0\",\"data\":{\"image\":\"day.png\","
                + "\"nightimage\":\"night.png\",\"weather\":[{\"weather\":\"rain\",\"temperature\":\"3~9\"}]}}");
        table.saveWeather("101010100", "beijing", "{\"errno\":\"0\",\"data\":{\"image\":\"day.png\","
                + "\"nightimage\":\"night.png\",\"weather\":[{\"weather\":\"sunny\",\"temperature\":\"5~12\","
                + "\"currenttemp\":\"8\"}]}}");
        db.close();

        SQLiteDatabase reopened = open();
        // getWeather takes the city name first and the id second, the reverse of saveWeather.
        WeatherList weather = new WeatherTable(reopened).getWeather("beijing", "101010100");
        assertEquals("night.png", weather.getNightimage());
        assertEquals(1, weather.getWeather().size());
        assertEquals("sunny", weather.getWeather().get(0).getWeather());
        assertEquals("8", weather.getWeather().get(0).getCurrenttemp());
        assertNull(new WeatherTable(reopened).getWeather("shanghai", "101020100"));
        reopened.close();
    }

    @Test
    public void dingCaiTableIsTrimmedFiftyAtATimeFrom2000Rows() {
        SQLiteDatabase db = open();
        DingCaiStore store = new DingCaiStore(db);
        store.createTable();
        // One transaction keeps the 2030 inserts fast.
        db.beginTransaction();
        for (int i = 0; i < 2030; i++) {
            store.insertDing("nid" + i);
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        // 2030 rows is over 2000, and one call removes 50 of them, leaving 1980. At 1980 a second
        // call removes nothing.
        store.deleteExceedData();
        assertEquals(1980, count(db));
        store.deleteExceedData();
        assertEquals(1980, count(db));
        // The last inserted row, nid2029, survives the trim with its ding status.
        assertEquals(1, store.queryDingCaiStatus("nid2029")[0]);
        db.close();
    }

    private long count(SQLiteDatabase db) {
        return android.database.DatabaseUtils.queryNumEntries(db, "news_ding");
    }
}
