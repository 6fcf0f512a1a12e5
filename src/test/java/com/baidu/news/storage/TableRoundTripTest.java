package com.baidu.news.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TableRoundTripTest {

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
            Thread.sleep(5);
        }
        table.trimHistory(2);

        List<String> left = new ReadHistoryTable(db).getReadNids();
        assertEquals(Arrays.asList("n3"), left);
        db.close();
    }
}
