package com.baidu.news.ui;

import static com.baidu.news.ui.NewsDetailActivityTest.idle;
import static com.baidu.news.ui.NewsDetailActivityTest.waitForText;
import static org.junit.Assert.assertEquals;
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
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.attention.model.AttentionBean;
import com.baidu.news.attention.ui.AttentionHomeActivity;
import com.baidu.news.image.FrescoImageLoader;

import java.io.File;
import java.time.Duration;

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
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        idle();
        GridView grid = (GridView) pager.findViewById(R.id.girdViewRecommend);
        assertEquals(2, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals("雪山日出", ((TextView) item.findViewById(R.id.txtRecommendTitle)).getText().toString());
        grid.performItemClick(item, 0, 0);
        Intent intent = shadowOf(pictures).getNextStartedActivity();
        PictureDetailActivity next = Robolectric.buildActivity(PictureDetailActivity.class, intent).setup().get();
        idle();
        assertEquals("1/2  第一缕阳光", caption(next));
    }

    @Test
    public void aPictureThatFailsToLoadShowsTheRetryPlaceholder() throws Exception {
        PictureDetailActivity pictures = openFromTopic("旧照片");
        ViewPager pager = (ViewPager) pictures.findViewById(R.id.viewer);
        View page = ((PictureGalleryFragment.PicturePagerAdapter) pager.getAdapter()).getCachedView(0);
        for (int i = 0; i < 40 && page.findViewById(R.id.empty_image_view).getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_view).getVisibility());
        assertEquals(pictures.getString(R.string.empty_prompt_text_view),
                ((TextView) page.findViewById(R.id.empty_text_view)).getText().toString());
    }

    @Test
    public void tapThePictureThenSaveItToThePhotos() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photos = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        photos.mkdirs();
        PictureDetailActivity pictures = openFromTopic("雪山日出");
        ViewPager pager = (ViewPager) pictures.findViewById(R.id.viewer);
        View page = ((PictureGalleryFragment.PicturePagerAdapter) pager.getAdapter()).getCachedView(0);
        String url = newsServer.server().getBaseUrl() + "img/ps2-1.png";
        for (int i = 0; i < 20 && FrescoImageLoader.getInstance(pictures).getCachedFile(url) == null; i++) {
            idle();
        }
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
        assertEquals(1, saved.listFiles().length);
    }

    @Test
    public void doubleTapZoomsThePictureAndPagingAwayResetsIt() throws Exception {
        PictureDetailActivity pictures = openFromTopic("雪山日出");
        ViewPager pager = (ViewPager) pictures.findViewById(R.id.viewer);
        View page = ((PictureGalleryFragment.PicturePagerAdapter) pager.getAdapter()).getCachedView(0);
        for (int i = 0; i < 40 && page.findViewById(R.id.empty_view).getVisibility() != View.GONE; i++) {
            idle();
        }
        PhotoDraweeView photo = (PhotoDraweeView) page.findViewById(R.id.image);
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            photo.dispatchTouchEvent(MotionEvent.obtain(now + 100 * (i / 2), now + 100 * (i / 2) + 50 * (i % 2), actions[i], 100, 100, 0));
        }
        assertEquals(2f, photo.getScale(), 0.001f);
        pager.setCurrentItem(1);
        idle();
        assertEquals(1f, photo.getScale(), 0.001f);
    }

    static PictureDetailActivity openFromTopic(String title) throws Exception {
        AttentionBean bean = new AttentionBean();
        bean.mForumId = "t9";
        bean.mForumType = "topic";
        bean.mForumName = "摄影话题";
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AttentionHomeActivity.class);
        start.putExtra(AttentionHomeActivity.KEY_FORUM_BEAN, bean);
        AttentionHomeActivity home = Robolectric.buildActivity(AttentionHomeActivity.class, start).setup().get();
        View row = waitForText(home.getWindow().getDecorView(), title);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        row.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PictureDetailActivity.class.getName(), intent.getComponent().getClassName());
        PictureDetailActivity pictures = Robolectric.buildActivity(PictureDetailActivity.class, intent).setup().get();
        idle();
        return pictures;
    }

    static String caption(PictureDetailActivity pictures) {
        return ((com.baidu.news.ui.widget.ScrollTextView) pictures.findViewById(R.id.scrollTextView))
                .getTextView().getText().toString();
    }
}
