/*
 * Checks that a download record built from a DownloadBean and its range tasks turns into JSON and
 * reads back into the bean and ranges. A record with no ranges reads back as null.
 */
package com.baidu.news.multidownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.news.multidownload.bean.DownloadBean;
import com.baidu.news.multidownload.bean.DownloadTaskBean;
import com.baidu.news.multidownload.runnable.TaskDownloadRunnable;
import com.baidu.news.multidownload.storage.DownloadJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadJsonTest {

    @Test
    public void savedRecordReadsBackWithItsRanges() {
        DownloadBean bean = new DownloadBean.DownloadBuilder().setUrl("http://localhost/a.apk")
                .setName("a.apk").setPath("/tmp/dl").setLength(1000).build();
        // The location, a second url, is kept apart from the bean's url.
        bean.setLocation("http://localhost/b.apk");
        List<TaskDownloadRunnable> tasks = new ArrayList<TaskDownloadRunnable>();
        // One range, from byte 500 to 1000, with 20 bytes already downloaded.
        tasks.add(new TaskDownloadRunnable(new DownloadTaskBean.Builder().setUrl("http://localhost/b.apk")
                .setFileName("a.apk").setStartPos(500).setEndPos(1000).setDownloaded(20).build()));

        // The record goes through its string form, as it would when stored.
        String record = DownloadJson.toJson(bean, tasks).toString();
        DownloadBean read = DownloadJson.parseBean(record);
        assertEquals("a.apk", read.getName());
        assertEquals(1000, read.getLength());
        assertEquals("http://localhost/b.apk", read.getLocation());
        // parseTasks gives back runnables, and each one's range is read through getTask.
        DownloadTaskBean range = DownloadJson.parseTasks(record).get(0).getTask();
        assertEquals("http://localhost/b.apk", range.getUrl());
        assertEquals(500, range.getStartPos());
    }

    @Test
    public void recordWithoutRangesIsNoRecord() throws Exception {
        DownloadBean bean = new DownloadBean.DownloadBuilder().setUrl("http://localhost/a.apk")
                .setName("a.apk").setLength(1).build();
        JSONObject json = DownloadJson.toJson(bean, new ArrayList<TaskDownloadRunnable>());
        // With an empty task list, parseBean returns null rather than a bean.
        assertNull(DownloadJson.parseBean(json));
    }
}
