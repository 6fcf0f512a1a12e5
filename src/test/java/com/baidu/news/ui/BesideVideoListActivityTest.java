/*
 * Fills the beside-video screen's own news list, tells the screen through a NewsListChangedEvent
 * on the default bus, and checks what a tap on each kind of row starts. The list view has one row
 * ahead of the news, so list position p holds news p minus 1. The detail gets at most ten news,
 * starting from the tapped one.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.news.R;
import com.baidu.news.events.NewsListChangedEvent;
import com.baidu.news.model.News;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The list of video news beside the user (BesideVideoListActivity). */
@RunWith(RobolectricTestRunner.class)
public class BesideVideoListActivityTest {

    @Test
    public void aRowOpensTheDetailOfItsNewsAndTheNewsAfterItTheHeaderNothing() throws Exception {
        BesideVideoListActivity list = Robolectric.buildActivity(BesideVideoListActivity.class).setup().get();
        assertEquals(list.getString(R.string.beside_video_str), ((android.widget.TextView) list.findViewById(R.id.title_text_view)).getText().toString());
        // the list is the one the screen holds; whoever changes it tells the screen so
        for (int i = 0; i < 12; i++) {
            // Twelve info news, v0 to v11, each titled by its index.
            list.newsList.add(new News(new JSONObject("{\"nid\":\"v" + i + "\",\"title\":\"身边视频" + i + "\",\"type\":\"info\"}")));
        }
        EventBus.getDefault().post(new NewsListChangedEvent());
        // Runs the main-thread work the event posted, so the adapter sees the 12 news.
        ShadowLooper.idleMainLooper();
        ListView rows = (ListView) list.findViewById(R.id.beside_video_listview_id);
        // 12 news plus the header row.
        assertEquals(13, rows.getAdapter().getCount());

        rows.performItemClick(null, 0, 0);
        assertNull(shadowOf(list).getNextStartedActivity());

        // Position 2 is v1, and the ten news from there, v1 to v10, go out with index 0 and
        // news_from 25.
        rows.performItemClick(null, 2, 2);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        ArrayList<News> shown = (ArrayList<News>) detail.getSerializableExtra("news_list");
        assertEquals(10, shown.size());
        assertEquals("v1", shown.get(0).newsId);
        assertEquals(0, detail.getIntExtra("index_in_list", -1));
        assertEquals(25, detail.getIntExtra("news_from", -1));

        // near the end it hands on what is left
        rows.performItemClick(null, 11, 11);
        // Position 11 is v10, and only v10 and v11 are left from there, so the list carries 2.
        shown = (ArrayList<News>) shadowOf(list).getNextStartedActivity().getSerializableExtra("news_list");
        assertEquals(2, shown.size());
        assertEquals("v10", shown.get(0).newsId);

        list.findViewById(R.id.close_button).performClick();
        assertTrue(list.isFinishing());
        // With news in the list, the empty view stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.beside_video_emptyview_id).getVisibility());
    }
}
