/*
 * Checks NewsItemAnimator's add path on one bare view holder. animateAdd accepts it, sets the
 * view's alpha to 0 and leaves an animation running. endAnimations sets alpha back to 1 and leaves
 * nothing running.
 */
package com.baidu.news.tts.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsItemAnimatorTest {

    @Test
    public void endingPendingAdditionRestoresAlphaAndStopsRunning() {
        View view = new View(RuntimeEnvironment.application);
        // The empty anonymous subclass is needed only because RecyclerView.ViewHolder is abstract.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        NewsItemAnimator animator = new NewsItemAnimator();

        assertTrue(animator.animateAdd(holder));
        assertEquals(0f, view.getAlpha(), 0f);
        assertTrue(animator.isRunning());

        animator.endAnimations();
        assertEquals(1f, view.getAlpha(), 0f);
        assertFalse(animator.isRunning());
    }
}
