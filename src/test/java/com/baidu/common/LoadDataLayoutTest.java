/*
 * Checks, in a Robolectric activity with the night view mode set, how a LoadDataLayout moves
 * through three status codes. 10 reports loading, 16 stops loading and shows the no-search-result
 * text while the layout stays visible, and 11 hides the whole layout.
 */
package com.baidu.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.loading.LoadDataLayout;
import com.baidu.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadDataLayoutTest {

    @Test
    public void loadingThenEmptyResultThenLoaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadDataLayout layout = new LoadDataLayout(activity);
        activity.setContentView(layout);
        // Night mode is set before the first status, so every status below is applied in that
        // mode.
        layout.setViewMode(ThemeMode.NIGHT);

        layout.setStatus(10);
        assertTrue(layout.isLoading());

        // After 16 the layout is no longer loading but stays visible, and it shows the
        // no-search-result string in empty_text_view.
        layout.setStatus(16);
        assertFalse(layout.isLoading());
        TextView message = (TextView) layout.findViewById(R.id.empty_text_view);
        assertEquals(activity.getString(R.string.common_view_no_search_result), message.getText().toString());
        assertEquals(View.VISIBLE, layout.getVisibility());

        // 11 hides the whole layout, not only the message.
        layout.setStatus(11);
        assertEquals(View.GONE, layout.getVisibility());
    }
}
