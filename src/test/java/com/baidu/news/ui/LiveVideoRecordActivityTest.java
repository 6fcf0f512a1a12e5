/*
 * Robolectric tests of LiveVideoRecordActivity and its place picker, LiveVideoLocationActivity.
 * The recorder tests read its fields isSessionReady and status while idling the main looper to go
 * through connecting and the time counter. As the assertions show, status is 1 before starting, 2
 * while connecting and 3 while recording. Dialogs are answered with Touch.tapOnceLaidOut. The
 * picker test takes the intent the recorder passed to startActivityForResult, builds the picker
 * from it with extras added, and hands the picker's result back through receiveResult.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.news.R;
import com.baidu.news.Touch;
import com.baidu.news.model.AddressInfo;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Recording a live (LiveVideoRecordActivity) over the session stand-in, and its place picker. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoRecordActivityTest {

    /**
     * Casts the view with the given id to TextView, so it throws a ClassCastException for any
     * other view type.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Only the name and latitude vary; city and longitude are fixed. 五道口 and 北京大学 below share
     * 39.99 and differ only by name.
     */
    private static AddressInfo place(String name, double lat) {
        AddressInfo info = new AddressInfo();
        info.name = name;
        info.city = "北京";
        info.latitude = lat;
        info.longitude = 116.3;
        return info;
    }

    @Test
    public void recordingStartsCountsItsTimeAndStopsAfterTheUserConfirms() {
        LiveVideoRecordActivity recorder = Robolectric.buildActivity(LiveVideoRecordActivity.class).setup().get();
        // Runs the posted session setup, after which the recorder is ready (status 1).
        ShadowLooper.idleMainLooper();
        assertTrue(recorder.isSessionReady);
        assertEquals(1, recorder.status);

        // no title, no start
        recorder.findViewById(R.id.live_video_record_start_id).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("先写个标题吧~", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(1, recorder.status);

        ((EditText) recorder.findViewById(R.id.live_video_record_title_id)).setText("街头采访");
        // The four characters of 街头采访 are counted against a limit of 30.
        assertEquals("4/30", text(recorder, R.id.live_video_record_title_limit_id));
        // With a title, start moves the recorder to connecting (status 2) and hides the title
        // field.
        recorder.findViewById(R.id.live_video_record_start_id).performClick();
        assertEquals(2, recorder.status);
        assertEquals("正在建立连接，请稍后...", text(recorder, R.id.live_video_record_loading_id));
        assertEquals(View.GONE, recorder.findViewById(R.id.live_video_record_title_id).getVisibility());

        // Within 600 ms the connection completes and status becomes 3, recording.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(3, recorder.status);
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.live_video_record_time_id).getVisibility());
        assertEquals("00:00:00", text(recorder, R.id.live_video_record_time_id));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Two seconds later the counter reads 00:00:02, in hours:minutes:seconds.
        assertEquals("00:00:02", text(recorder, R.id.live_video_record_time_id));

        // leaving while recording asks first
        recorder.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ask.findViewById(R.id.content_text_view)).getText().toString()
                .contains(recorder.getString(R.string.live_video_record_stop_content)));
        assertFalse(recorder.isFinishing());
        // Tapping not_update_text_view confirms leaving, so the recorder finishes.
        Touch.tapOnceLaidOut(ask.findViewById(R.id.not_update_text_view));
        assertTrue(recorder.isFinishing());
        // Two more seconds let the session be released.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(recorder.isSessionReady);
    }

    @Test
    public void leavingBeforeRecordingAsksOnlyWhenATitleIsTyped() {
        LiveVideoRecordActivity recorder = Robolectric.buildActivity(LiveVideoRecordActivity.class).setup().get();
        ((EditText) recorder.findViewById(R.id.live_video_record_title_id)).setText("街头采访");
        // With a title typed, close asks before leaving instead of finishing.
        recorder.findViewById(R.id.live_video_record_close_id).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ask.findViewById(R.id.content_text_view)).getText().toString()
                .contains(recorder.getString(R.string.live_video_record_exit_content)));
        // update_now_text_view dismisses the question and keeps the recorder open.
        Touch.tapOnceLaidOut(ask.findViewById(R.id.update_now_text_view));
        assertFalse(recorder.isFinishing());

        ((EditText) recorder.findViewById(R.id.live_video_record_title_id)).setText("");
        // With the title cleared, close finishes at once with no dialog.
        recorder.findViewById(R.id.live_video_record_close_id).performClick();
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void thePlacePickerHandsTheChosenPlaceBackToTheRecorder() {
        LiveVideoRecordActivity recorder = Robolectric.buildActivity(LiveVideoRecordActivity.class).setup().get();
        recorder.findViewById(R.id.live_video_record_location_id).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(recorder).getNextStartedActivityForResult();
        assertEquals(LiveVideoLocationActivity.class.getName(), asked.intent.getComponent().getClassName());
        // receiveResult later matches the picker's result to this request through asked.intent.
        assertEquals(100, asked.requestCode);

        // the picker, as the recorder starts it once it knows where it is and what is near
        ArrayList<AddressInfo> near = new ArrayList<AddressInfo>();
        near.add(place("中关村", 39.98));
        near.add(place("五道口", 39.99));
        near.add(place("北京大学", 39.99));
        // The picker is built from a copy of the recorder's intent, with the current place 五道口 and
        // the near list added.
        Intent pick = new Intent(asked.intent).putExtra("key_location_address_info", place("五道口", 39.99))
                .putParcelableArrayListExtra("key_location_address_list", near);
        LiveVideoLocationActivity picker = Robolectric.buildActivity(LiveVideoLocationActivity.class, pick).setup().get();
        ListView rows = (ListView) picker.findViewById(R.id.live_video_location_listview_id);
        assertEquals(View.GONE, picker.findViewById(R.id.live_video_location_loading_id).getVisibility());
        assertEquals(3, rows.getAdapter().getCount());
        // Index 1 is 五道口, the current place, so that row starts checked. 北京大学 shares its latitude
        // but is not the checked row.
        assertEquals(1, rows.getCheckedItemPosition());
        // Clicking index 2 picks 北京大学, which finishes the picker with RESULT_OK.
        rows.performItemClick(null, 2, 2);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent chosen = shadowOf(picker).getResultIntent();

        shadowOf(recorder).receiveResult(asked.intent, Activity.RESULT_OK, chosen);
        // The recorder shows the name of the place the picker returned.
        assertEquals("北京大学", text(recorder, R.id.live_video_record_location_id));

        // with nothing near, the picker keeps saying it is locating; back leaves without a place
        LiveVideoLocationActivity empty = Robolectric.buildActivity(LiveVideoLocationActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.live_video_location_loading_id).getVisibility());
        empty.findViewById(R.id.live_video_location_back_id).performClick();
        assertTrue(empty.isFinishing());
        // Leaving by back returns RESULT_CANCELED, so no place goes back to the recorder.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
    }
}
