/*
 * Tests the image preview opened from a news detail page. tapImage opens the detail from the feed
 * with NewsDetailActivityTest's helpers, makes the page report that loading finished and then that
 * an image was tapped, and takes the preview intent the detail starts. Each test builds
 * ImagePreviewActivity from that intent and checks the index title as the pager moves, the index
 * the preview opens at, pinch zoom, and saving through the long-press menu. @Config installs
 * ShadowScriptWebView, through which pageSays delivers page messages, and @Before resets the app
 * with a fresh install.
 */
package com.baidu.news.ui;

import static com.baidu.news.ui.NewsDetailActivityTest.idle;
import static com.baidu.news.ui.NewsDetailActivityTest.openFromFeed;
import static com.baidu.news.ui.NewsDetailActivityTest.pageSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.fresco.view.PhotoDraweeView;
import com.baidu.news.AppProcess;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.Touch;
import com.baidu.news.image.FrescoImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Pictures of a news item: its images open in the preview, paged with their index. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScriptWebView.class)
public class ImagePreviewActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/detail.json");

    @Before
    public void setUp() throws Exception {
        AppProcess.freshInstall();
    }

    @Test
    public void tapAnImageAndPageThroughTheNewsImagesWithTheirIndex() throws Exception {
        Intent intent = tapTheFirstImage();
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        idle();
        List<String> texts = new ArrayList<String>();
        NewsDetailActivityTest.collectTexts(preview.findViewById(R.id.tv_top_bar_title), texts);
        // The title view holds the single text "1/2", the first of the news' two images.
        assertEquals("[1/2]", texts.toString());
        ViewPager pager = (ViewPager) preview.findViewById(R.id.viewer);
        pager.setCurrentItem(1);
        idle();
        texts.clear();
        NewsDetailActivityTest.collectTexts(preview.findViewById(R.id.tv_top_bar_title), texts);
        assertEquals("[2/2]", texts.toString());
        // The intent's imageUrlSet lists the news' images in order, and the second one is
        // p1-2.png.
        assertTrue(intent.getStringArrayListExtra("imageUrlSet").get(1).endsWith("/img/p1-2.png"));
    }

    @Test
    public void tappingTheLastImageOpensThePreviewAtItsIndex() throws Exception {
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, tapImage("img/p1-2.png")).setup().get();
        idle();
        List<String> texts = new ArrayList<String>();
        NewsDetailActivityTest.collectTexts(preview.findViewById(R.id.tv_top_bar_title), texts);
        assertEquals("[2/2]", texts.toString());
        // Tapping the second image opens the pager at index 1, so the title reads 2/2 without any
        // paging.
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.viewer)).getCurrentItem());
    }

    @Test
    public void pinchingTheImageZoomsIt() throws Exception {
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, tapTheFirstImage()).setup().get();
        idle();
        ViewPager pager = (ViewPager) preview.findViewById(R.id.viewer);
        View page = pager.getChildAt(0);
        // The pager's children are not in page order. The shown page is the child whose left edge
        // equals the pager's scroll offset, and if no child matches, the loop ends in a
        // NullPointerException.
        for (int i = 1; page.getLeft() != pager.getScrollX(); i++) {
            page = pager.getChildAt(i);
        }
        PhotoDraweeView photo = (PhotoDraweeView) page.findViewById(R.id.image);
        PictureDetailActivityTest.pinchOut(preview, photo);
        // The pinch must more than enlarge the image: its scale must end above 1.5.
        assertTrue("scale " + photo.getScale(), photo.getScale() > 1.5f);
    }

    /** Drawees load only in a shown window, which Robolectric gives in its native graphics mode. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pressTheImageLongThenSaveItToThePhotos() throws Exception {
        File photos = PictureDetailActivityTest.photos();
        // With the storage permission granted up front, saving goes ahead without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, tapTheFirstImage()).setup().get();
        String url = newsServer.server().getBaseUrl() + "img/p1-1.png";
        // Waits for up to 20 idle rounds until Fresco's cache holds the first image's file.
        for (int i = 0; i < 20 && FrescoImageLoader.getInstance(preview).getCachedFile(url) == null; i++) {
            idle();
        }
        ViewPager pager = (ViewPager) preview.findViewById(R.id.viewer);
        View page = pager.getChildAt(0);
        for (int i = 1; page.getLeft() != pager.getScrollX(); i++) {
            page = pager.getChildAt(i);
        }
        // The long press opens the preview's menu; the save entry is tapped once it has been laid
        // out.
        page.findViewById(R.id.image).performLongClick();
        idle();
        Touch.tapOnceLaidOut(preview.findViewById(R.id.ll_menu_save));
        // Waits for up to 40 idle rounds for the result toast.
        for (int i = 0; i < 40 && ShadowToast.getLatestToast() == null; i++) {
            idle();
        }
        assertEquals(preview.getString(R.string.image_save_success),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // Exactly one file ends up in the SampleReader folder under the photos directory.
        assertEquals(1, new File(photos, "SampleReader").listFiles().length);
    }

    private Intent tapTheFirstImage() throws Exception {
        return tapImage("img/p1-1.png");
    }

    private Intent tapImage(String path) throws Exception {
        NewsDetailActivity detail = openFromFeed("推荐", "春天的花");
        WebView web = (WebView) detail.findViewById(R.id.webview);
        // The page first reports load_finish, then an image tap; the tap message carries the full
        // URL of the image, built on the test server's base URL.
        pageSays(web, "load_finish", "{}");
        String tapped = newsServer.server().getBaseUrl() + path;
        pageSays(web, "image", "{\"imageUrl\":\"" + tapped + "\"}");
        // The detail screen answers the tap by starting the preview, and the intent is checked for
        // that class before being returned.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
