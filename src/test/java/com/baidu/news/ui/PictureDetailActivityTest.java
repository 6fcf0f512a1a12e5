/*
 * Robolectric tests, with native graphics, that open picture sets from a local server rule serving
 * pictures.json and drive PictureDetailActivity's pager. tapRow finds a list row by its text,
 * climbs to the row view, clicks it and builds the picture activity from the started intent;
 * openFromTopic does this from a fixed topic's attention page. Picture pages come from the pager
 * adapter's cached views and are polled with idle() until an image or its placeholder appears.
 * Touch helpers build MotionEvent sequences for a double tap, a pinch and a downward slide. The
 * static helpers are package-visible so other tests here can reuse them.
 */
package com.baidu.news.ui;

import static com.baidu.news.ui.NewsDetailActivityTest.idle;
import static com.baidu.news.ui.NewsDetailActivityTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.fresco.view.PhotoDraweeView;
import com.baidu.news.AppProcess;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.attention.model.AttentionBean;
import com.baidu.news.attention.ui.AttentionHomeActivity;
import com.baidu.news.home.NewsHomeActivity;
import com.baidu.news.image.FrescoImageLoader;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Picture sets: opened from a news list, paged with their captions, and the sets offered at the end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureDetailActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/pictures.json");

    @Before
    public void setUp() throws Exception {
        // Resets app state before each test, so every test starts as from a fresh install.
        AppProcess.freshInstall();
    }

    @Test
    public void openAPictureSetFromTheFeedAndPageThroughItsCaptions() throws Exception {
        PictureDetailActivity pictures = tapRow(Robolectric.buildActivity(NewsHomeActivity.class).setup().get(), "春日花展");
        // The caption reads position/total, two spaces, then the picture's text; here the first of
        // three.
        assertEquals("1/3  郁金香开满了园子", caption(pictures));
        ((ViewPager) pictures.findViewById(R.id.viewer)).setCurrentItem(2);
        idle();
        assertEquals("3/3  傍晚的花海", caption(pictures));
    }

    @Test
    public void openAPictureSetFromTheListAndPageThroughItsCaptions() throws Exception {
        PictureDetailActivity pictures = openFromTopic("春日花展");
        ViewPager pager = (ViewPager) pictures.findViewById(R.id.viewer);
        assertEquals("1/3  郁金香开满了园子", caption(pictures));
        pager.setCurrentItem(1);
        idle();
        assertEquals("2/3  游客在花前留影", caption(pictures));
    }

    @Test
    public void theSetsOfferedAfterTheLastPictureOpen() throws Exception {
        PictureDetailActivity pictures = openFromTopic("春日花展");
        ViewPager pager = (ViewPager) pictures.findViewById(R.id.viewer);
        // Four pages for three pictures: the extra last page, item 3, holds the offered sets.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        idle();
        // The grid lives on the pager's last page, so it is looked up under the pager.
        GridView grid = (GridView) pager.findViewById(R.id.girdViewRecommend);
        assertEquals(2, grid.getAdapter().getCount());
        // getView with a null convert view builds a fresh row for position 0; clicking it runs the
        // grid's item listener as a tap would.
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("雪山日出", ((TextView) item.findViewById(R.id.txtRecommendTitle)).getText().toString());
        grid.performItemClick(item, 0, 0);
        // Robolectric records a started activity without running it, so the test builds the next
        // set from the recorded intent.
        Intent intent = shadowOf(pictures).getNextStartedActivity();
        PictureDetailActivity next = Robolectric.buildActivity(PictureDetailActivity.class, intent).setup().get();
        idle();
        // The offered set has two pictures, so the caption shows 1/2.
        assertEquals("1/2  第一缕阳光", caption(next));
    }

    @Test
    public void aPictureThatFailsToLoadShowsTheRetryPlaceholder() throws Exception {
        PictureDetailActivity pictures = openFromTopic("旧照片");
        ViewPager pager = (ViewPager) pictures.findViewById(R.id.viewer);
        View page = ((PictureGalleryFragment.PicturePagerAdapter) pager.getAdapter()).getCachedView(0);
        // Up to 40 idle rounds, stopping early once the broken picture's placeholder image shows.
        for (int i = 0; i < 40 && page.findViewById(R.id.empty_image_view).getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_view).getVisibility());
        assertEquals(pictures.getString(R.string.empty_prompt_text_view),
                ((TextView) page.findViewById(R.id.empty_text_view)).getText().toString());
    }

    @Test
    public void tapThePictureThenSaveItToThePhotos() throws Exception {
        // Called first so external storage counts as mounted before anything tries to save.
        File photos = photos();
        PictureDetailActivity pictures = openFromTopic("雪山日出");
        ViewPager pager = (ViewPager) pictures.findViewById(R.id.viewer);
        View page = ((PictureGalleryFragment.PicturePagerAdapter) pager.getAdapter()).getCachedView(0);
        String url = newsServer.server().getBaseUrl() + "img/ps2-1.png";
        // Waits up to 20 idle rounds until the image loader holds a cached file for the first
        // picture's URL, the state in which saving is expected to succeed.
        for (int i = 0; i < 20 && FrescoImageLoader.getInstance(pictures).getCachedFile(url) == null; i++) {
            idle();
        }
        // A tap on the picture brings up the save button checked below.
        page.findViewById(R.id.image).performClick();
        View save = pictures.findViewById(R.id.pic_detail_save_id);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        for (int i = 0; i < 40 && ShadowToast.getLatestToast() == null; i++) {
            idle();
        }
        assertEquals(pictures.getString(R.string.image_save_success),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        File saved = new File(photos, "SampleReader");
        // The picture goes into a SampleReader folder under the public pictures directory, exactly
        // one file.
        assertEquals(1, saved.listFiles().length);
    }

    @Test
    public void savingAPictureThatNeverLoadedSavesNothing() throws Exception {
        File photos = photos();
        PictureDetailActivity pictures = openFromTopic("旧照片");
        View page = firstPage(pictures);
        for (int i = 0; i < 40 && page.findViewById(R.id.empty_image_view).getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        // Clears earlier toasts so the null check below sees only what the save tap caused.
        ShadowToast.reset();
        page.findViewById(R.id.image).performClick();
        pictures.findViewById(R.id.pic_detail_save_id).performClick();
        idle();
        assertNull(ShadowToast.getLatestToast());
        // Not even the SampleReader folder may be created.
        assertFalse(new File(photos, "SampleReader").exists());
    }

    @Test
    public void theCounterShowsTheLastPicturesIndexAgainAfterTheSetsOffered() throws Exception {
        PictureDetailActivity pictures = openFromTopic("春日花展");
        ViewPager pager = (ViewPager) pictures.findViewById(R.id.viewer);
        TextView count = (TextView) pictures.findViewById(R.id.pic_detail_count_id);
        // A tap on the picture hides the bars and shows the counter.
        firstPage(pictures).findViewById(R.id.image).performClick();
        assertEquals(View.VISIBLE, count.getVisibility());
        pager.setCurrentItem(2);
        idle();
        // The counter shows only position/total, without the caption.
        assertEquals("3/3", count.getText().toString());
        pager.setCurrentItem(3);
        idle();
        // On the offered-sets page the counter is hidden.
        assertEquals(View.GONE, count.getVisibility());
        pager.setCurrentItem(2);
        idle();
        // Paging back to the last picture shows the counter and its caption again.
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("3/3  傍晚的花海", caption(pictures));
    }

    @Test
    public void doubleTapZoomsThePictureAndPagingAwayResetsIt() throws Exception {
        PictureDetailActivity pictures = openFromTopic("雪山日出");
        ViewPager pager = (ViewPager) pictures.findViewById(R.id.viewer);
        PhotoDraweeView photo = loadedPhoto(pager);
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Down times are now, now, now+100, now+100 and event times now, now+50, now+100,
            // now+150: two 50 ms taps 100 ms apart at the same point, read as a double tap.
            photo.dispatchTouchEvent(MotionEvent.obtain(now + 100 * (i / 2), now + 100 * (i / 2) + 50 * (i % 2), actions[i], 100, 100, 0));
        }
        assertEquals(2f, photo.getScale(), 0.001f);
        pager.setCurrentItem(1);
        idle();
        // The same view is checked after paging, so leaving the page must reset its zoom to 1.
        assertEquals(1f, photo.getScale(), 0.001f);
    }

    @Test
    public void pinchingThePictureZoomsItIn() throws Exception {
        PictureDetailActivity pictures = openFromTopic("雪山日出");
        ViewPager pager = (ViewPager) pictures.findViewById(R.id.viewer);
        PhotoDraweeView photo = loadedPhoto(pager);
        pinchOut(pictures, photo);
        assertTrue("scale " + photo.getScale(), photo.getScale() > 1.5f);
        // The pinch zooms without moving the pager off the first page.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void slidingThePictureFarDownClosesTheSet() throws Exception {
        PictureDetailActivity pictures = openFromTopic("雪山日出");
        PhotoDraweeView photo = loadedPhoto((ViewPager) pictures.findViewById(R.id.viewer));
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The finger goes down at y 100, moves to 130, then to half the photo's height below the
        // start, and lifts there.
        float[] ys = {100, 130, 100 + photo.getHeight() / 2f, 100 + photo.getHeight() / 2f};
        for (int i = 0; i < actions.length; i++) {
            // All four events share the down time now, with event times 20 ms apart.
            photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, actions[i], 100, ys[i], 0));
        }
        // Right after release the photo has been dragged downward; the idle that follows lets the
        // close run.
        assertTrue(photo.getTranslationY() > 0);
        idle();
        assertTrue(pictures.isFinishing());
    }

    private static View firstPage(PictureDetailActivity pictures) {
        ViewPager pager = (ViewPager) pictures.findViewById(R.id.viewer);
        return ((PictureGalleryFragment.PicturePagerAdapter) pager.getAdapter()).getCachedView(0);
    }

    /** The photos folder, on storage that is there. */
    static File photos() {
        // Marks external storage as mounted so the public pictures directory can be created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photos = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Creates the folder if it does not exist, so callers can list or check files under it.
        photos.mkdirs();
        return photos;
    }

    /** The first page's photo, once its picture has come. */
    private static PhotoDraweeView loadedPhoto(ViewPager pager) throws Exception {
        View page = ((PictureGalleryFragment.PicturePagerAdapter) pager.getAdapter()).getCachedView(0);
        // Waits up to 40 idle rounds for the empty view to go, meaning the picture has loaded; the
        // image view is returned either way.
        for (int i = 0; i < 40 && page.findViewById(R.id.empty_view).getVisibility() != View.GONE; i++) {
            idle();
        }
        return (PhotoDraweeView) page.findViewById(R.id.image);
    }

    /** Two fingers put down about the middle of the photo, on the screen, and spread apart. */
    static void pinchOut(android.app.Activity activity, View photo) {
        // Position in the window plus half the size gives the photo's centre in decor view
        // coordinates, where the events are dispatched.
        int[] at = new int[2];
        photo.getLocationInWindow(at);
        float x = at[0] + photo.getWidth() / 2f;
        float y = at[1] + photo.getHeight() / 2f;
        View screen = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // Puts pointer index 1 into the action's index bits, so the pointer-down and pointer-up
        // actions below refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        screen.dispatchTouchEvent(pinch(now, MotionEvent.ACTION_DOWN, 1, x, y, 70));
        screen.dispatchTouchEvent(pinch(now, MotionEvent.ACTION_POINTER_DOWN | second, 2, x, y, 70));
        for (int step = 1; step <= 5; step++) {
            // apart grows 84, 98, 112, 126, 140, so the distance between the fingers doubles from
            // the starting 70 on each axis.
            screen.dispatchTouchEvent(pinch(now + 20 * step, MotionEvent.ACTION_MOVE, 2, x, y, 70 + 14 * step));
        }
        // The second finger lifts first, then the first, in the usual order for ending a gesture.
        screen.dispatchTouchEvent(pinch(now + 120, MotionEvent.ACTION_POINTER_UP | second, 2, x, y, 140));
        screen.dispatchTouchEvent(pinch(now + 140, MotionEvent.ACTION_UP, 1, x, y, 140));
    }

    /** Fingers on a diagonal through (x, y), {@code apart} from it each way. */
    private static MotionEvent pinch(long time, int action, int fingers, float x, float y, float apart) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Finger 0 sits up-left and finger 1 down-right of the centre; at apart 70 they are
            // about 198 px apart.
            coords[i].x = i == 0 ? x - apart : x + apart;
            coords[i].y = i == 0 ? y - apart : y + apart;
        }
        // Arguments after the coordinates are meta state 0, button state 0, x and y precision 1,
        // device 0, edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(time, time, action, fingers, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static PictureDetailActivity openFromTopic(String title) throws Exception {
        // The attention page loads this topic's list from the server rule, and the row with the
        // given title is tapped there.
        AttentionBean bean = new AttentionBean();
        bean.mForumId = "t9";
        bean.mForumType = "topic";
        bean.mForumName = "摄影话题";
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AttentionHomeActivity.class);
        start.putExtra(AttentionHomeActivity.KEY_FORUM_BEAN, bean);
        return tapRow(Robolectric.buildActivity(AttentionHomeActivity.class, start).setup().get(), title);
    }

    /** Taps the list row titled {@code title} on the screen and opens the picture set it starts. */
    static PictureDetailActivity tapRow(android.app.Activity home, String title) throws Exception {
        View row = waitForText(home.getWindow().getDecorView(), title);
        // Climbs from the matching text view to the view whose parent is the RecyclerView, the row
        // itself, which gets the click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // Moves the clock a second ahead so the tap does not fall in the short window after the
        // clock's start in which a list may drop taps.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        row.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Checks that the tap started the picture viewer before building it from the same intent.
        assertEquals(PictureDetailActivity.class.getName(), intent.getComponent().getClassName());
        PictureDetailActivity pictures = Robolectric.buildActivity(PictureDetailActivity.class, intent).setup().get();
        idle();
        return pictures;
    }

    static String caption(PictureDetailActivity pictures) {
        // The caption is held by the ScrollTextView's inner text view.
        return ((com.baidu.news.ui.widget.ScrollTextView) pictures.findViewById(R.id.scrollTextView))
                .getTextView().getText().toString();
    }
}
