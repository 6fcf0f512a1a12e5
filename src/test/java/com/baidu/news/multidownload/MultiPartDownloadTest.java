/*
 * Serves a fixed 96 KiB random body over a loopback HttpServer that answers single-range requests,
 * then drives DownloadTask through DownloadUtils and checks the saved file byte for byte. Each
 * ranged request is logged in ranges and its bytes counted in sent. The slow flag throttles each
 * 4096-byte chunk, so stoppedMidway can stop a task after more than 16 KiB has gone out but before
 * either range ends. Tests then restart on a new task, on the same task, or after removing the
 * record, and look at which ranges the second round asked for. waitFor runs the Robolectric main
 * looper between polls so that work posted to it can proceed.
 */
package com.baidu.news.multidownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.baidu.news.multidownload.listener.DownloadListener;
import com.baidu.news.multidownload.logic.DownloadService;
import com.baidu.news.multidownload.logic.DownloadTask;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The multi-part downloader fetches a file from a server on loopback in ranges, and resumes a stopped download. */
@RunWith(RobolectricTestRunner.class)
public class MultiPartDownloadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The resume test's checks take the first round's two ranges to start at 0 and at 49152, which
     * is half of this length.
     */
    private final byte[] content = new byte[96 * 1024];
    /**
     * Range headers in arrival order; copy-on-write because the server's thread adds to it while
     * the test thread reads it.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<String>();
    /**
     * Counts only bytes sent for ranged requests; stoppedMidway polls it to know that part of the
     * file has gone out.
     */
    private final AtomicInteger sent = new AtomicInteger();
    /**
     * Volatile because the test thread clears it while the handler thread reads it between chunks.
     */
    private volatile boolean slow = true;
    private HttpServer server;
    private String url;

    /** A file server that answers ranges (slowly at first, so that a download can be stopped midway). */
    @Before
    public void startServer() throws Exception {
        // A fixed seed gives the same body on every run, so a failure reproduces.
        new Random(7).nextBytes(content);
        // Port 0 lets the system pick a free port, and the real port is read back for url.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/app.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int start = 0;
            int end = content.length - 1;
            // Without a Range header the whole body goes out with status 200, and the loop below
            // neither counts nor throttles it.
            if (range == null) {
                exchange.sendResponseHeaders(200, content.length);
            } else {
                ranges.add(range);
                // Only a single closed range start-end is understood, and matches() must run
                // before group() can be read.
                Matcher m = Pattern.compile("bytes=(\\d+)-(\\d+)").matcher(range);
                m.matches();
                start = Integer.parseInt(m.group(1));
                // The end is clamped to the last byte, so bytes=49152-99999 on the 98304-byte body
                // serves 49152-98303 and declares 49152 bytes.
                end = Math.min(Integer.parseInt(m.group(2)), content.length - 1);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + content.length);
                exchange.sendResponseHeaders(206, end - start + 1);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                // Each write sends at most 4096 bytes and is flushed, so the client sees progress
                // chunk by chunk; a 49152-byte range is exactly 12 chunks, and any remainder makes
                // the last chunk shorter.
                for (int at = start; at <= end; at += 4096) {
                    int n = Math.min(4096, end + 1 - at);
                    out.write(content, at, n);
                    out.flush();
                    if (range != null) {
                        sent.addAndGet(n);
                        if (slow) {
                            Thread.sleep(30);
                        }
                    }
                }
            } catch (InterruptedException | java.io.IOException e) {
                // the client went away
            }
            // The exchange is closed even when a write failed and the loop was left early.
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/app.apk";
        // The system's part: binding the download service reaches the service itself.
        Intent bind = new Intent(app, DownloadService.class);
        // Robolectric hands this binder to any bindService call with a matching intent, so
        // DownloadService is set up and bound inside the test.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(bind));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void aStoppedDownloadResumesWhereItStoppedAndTheFileIsWhole() throws Exception {
        Events first = stoppedMidway();
        // finished must be a partial count, greater than 0 and less than the file length, and each
        // of the two threads has made one request so far.
        assertTrue(first.finished > 0 && first.finished < content.length);
        assertEquals(2, ranges.size());

        // Unthrottled, so the second round finishes well inside waitFor's limit.
        slow = false;
        Events second = start();
        waitFor(() -> second.file != null);
        assertArrayEquals(content, Files.readAllBytes(second.file.toPath()));
        // The second round asked only for what each range still lacked.
        assertEquals(4, ranges.size());
        // ranges.toString() is the failure message, so a failure lists every request made.
        assertTrue(ranges.toString(), !ranges.get(2).equals("bytes=0-49151") && !ranges.get(3).startsWith("bytes=49152-"));
    }

    @Test
    public void aDownloadStoppedAndStartedAgainOnTheSameTaskEndsWithTheWholeFile() throws Exception {
        Events events = stoppedMidway();

        slow = false;
        // Adding the listener again is the only call made on the stopped task before the whole
        // file appears.
        events.task.addListener(events);
        waitFor(() -> events.file != null);
        assertArrayEquals(content, Files.readAllBytes(events.file.toPath()));
    }

    @Test
    public void aTaskBuiltWithoutAThreadCountDownloadsTheWholeFile() throws Exception {
        slow = false;
        // as the app's update download builds its task
        Events events = new Events();
        // No setThreadCount here, so whatever thread count the builder uses by default applies.
        events.task = DownloadUtils.buildRecord(url).setFileName("app.apk")
                .setDirPath(new File(app.getCacheDir(), "apk").getPath()).build(app);
        events.task.addListener(events);
        waitFor(() -> events.file != null);
        assertArrayEquals(content, Files.readAllBytes(events.file.toPath()));
    }

    @Test
    public void aRemovedRecordMakesTheNextStartDownloadFromTheBeginning() throws Exception {
        Events first = stoppedMidway();

        // Removes the saved record for this url, so the next task has no offsets to resume from.
        DownloadUtils.removeRecord(app, url);
        slow = false;
        Events second = start();
        waitFor(() -> second.file != null);
        assertArrayEquals(content, Files.readAllBytes(second.file.toPath()));
        // At least one of the second round's two requests must start again from byte 0.
        assertTrue(ranges.toString(), ranges.get(2).startsWith("bytes=0-") || ranges.get(3).startsWith("bytes=0-"));
    }

    /** Starts the download of the file in two ranges, as the app does. */
    private Events start() {
        Events events = new Events();
        events.task = DownloadUtils.buildRecord(url).setFileName("app.apk")
                .setDirPath(new File(app.getCacheDir(), "apk").getPath()).setThreadCount(2).build(app);
        events.task.addListener(events);
        return events;
    }

    /** A download stopped once a part of the file has come. */
    private Events stoppedMidway() throws InterruptedException {
        Events events = start();
        // Stops after more than 16 KiB, four chunks, has gone out, while the throttling keeps the
        // rest from arriving quickly.
        waitFor(() -> sent.get() > 16 * 1024);
        events.task.stop();
        // finished starts at -1, so this waits for onFinished to report the count reached at the
        // stop.
        waitFor(() -> events.finished >= 0);
        return events;
    }

    private interface Condition {
        boolean holds();
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        // Up to 400 polls 25 ms apart, about 10 seconds, running queued main-looper work each
        // time; the final assert fails the test if the condition never held.
        for (int i = 0; i < 400 && !condition.holds(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(condition.holds());
    }

    private static class Events implements DownloadListener {
        /**
         * -1 until onFinished runs, which the waits read as not finished yet.
         */
        volatile long finished = -1;
        /**
         * Volatile so a value set by a callback on any thread is seen by the test's polling loop.
         */
        volatile File file;
        volatile Throwable error;
        DownloadTask task;

        /**
         * Progress is not checked by these tests.
         */
        @Override public void onProgress(long now, long total) {
        }

        @Override public void onFinished(long downloaded) {
            finished = downloaded;
        }

        @Override public void onFileReady(File file) {
            this.file = file;
        }

        @Override public void onError(Throwable error) {
            this.error = error;
        }
    }
}
