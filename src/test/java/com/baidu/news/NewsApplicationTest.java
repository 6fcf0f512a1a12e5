/*
 * Checks what the application sets up at start under Robolectric: its instance as the context,
 * Fresco, the Universal Image Loader and string lookup through ResourceUtil. It also checks that
 * the activity context follows the activity in front and falls back to the application context
 * once that activity is destroyed.
 */
package com.baidu.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.common.ResourceUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewsApplicationTest {

    @Test
    public void startReadiesImagesResourcesAndTracksTheActivityInFront() {
        assertSame(NewsApplication.getInstance(), NewsApplication.getContext());
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals("新闻", ResourceUtil.getString(R.string.app_name));

        // setup() takes the plain Activity through create, start and resume, so it is the activity
        // in front.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), NewsApplication.getActivityContext());
        controller.pause().stop().destroy();
        // After destroy no activity is in front, so the activity context is the application
        // context again.
        assertSame(NewsApplication.getContext(), NewsApplication.getActivityContext());
    }
}
