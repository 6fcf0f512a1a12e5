/*
 * Loads an image through FrescoImageLoader from a local JDK HttpServer and checks that it is
 * decoded, shown and cached, and that the request carried a Referer header. The server is started
 * before each test and stopped after it. Its one handler serves the bytes of a drawable PNG from
 * the source tree and stores the request's Referer for the test to read. Native graphics mode
 * makes Robolectric decode the bitmap for real, so the shown image reports its true width.
 */
package com.baidu.news.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.os.Looper;

import com.baidu.news.util.NoOpImageListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrescoImageLoaderTest {

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, so it is held in an
     * AtomicReference.
     */
    private final AtomicReference<String> referer = new AtomicReference<String>();

    @Before
    public void startServer() throws IOException {
        final byte[] body = Files.readAllBytes(Paths.get("src/main/res/drawable/placeholder_lib_day.png"));
        // Port 0 binds a free port chosen by the system; the test reads it back with getAddress
        // when it builds the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic.png", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                referer.set(exchange.getRequestHeaders().getFirst("Referer"));
                // The length passed is the exact body size, so the response goes out with a fixed
                // Content-Length and the stream is closed after one write.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void imageIsFetchedThroughTheOkHttpPipelineAndShown() throws InterruptedException {
        FrescoImageLoader loader = FrescoImageLoader.getInstance(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleDraweeView view = new SimpleDraweeView(activity);
        activity.setContentView(view);
        final AtomicReference<ImageInfo> shown = new AtomicReference<ImageInfo>();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png";

        loader.displayImageWithCallback(url, view, null, new NoOpImageListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                shown.set((ImageInfo) imageInfo);
            }
        });
        // Up to 400 passes, each sleeping 50 ms for the fetch on other threads and advancing the
        // main looper 50 ms so results posted to it are delivered.
        for (int i = 0; i < 400 && shown.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        assertNotNull(shown.get());
        assertEquals(16, shown.get().getWidth());
        // The fetcher sends its own headers with each request.
        assertNotNull(referer.get());
        assertTrue(loader.isCached(url));
        // A null key gives no cached file.
        assertNull(loader.getCachedFile(null));
    }
}
