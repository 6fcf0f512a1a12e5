/*
 * Tests the offline timer screen and its receiver. Times are added through the wheel picker
 * dialog, alarms are read back from Robolectric's AlarmManager shadow by hour and minute, and a
 * boot broadcast schedules the stored timers again. Sending an alarm's PendingIntent and then
 * using OfflineDownloadTest's runDownload and cached shows that the download runs. setUp clears
 * the OfflineTimerManager singleton by reflection and resets the network and the caches, so each
 * test starts from a new store.
 */
package com.baidu.news.offline.timer;

import static com.baidu.news.offline.OfflineDownloadTest.cached;
import static com.baidu.news.offline.OfflineDownloadTest.collectTexts;
import static com.baidu.news.offline.OfflineDownloadTest.onWifiWithNothingDownloaded;
import static com.baidu.news.offline.OfflineDownloadTest.runDownload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Timed offline download: a time set on the timer screen sets a daily alarm that runs the download. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTimerTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/offline.json");

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // the timer store keeps the context of the first test's app: each test gets its own
        Field store = OfflineTimerManager.class.getDeclaredField("instance");
        store.setAccessible(true);
        // A null target is what setting a static field takes.
        store.set(null, null);
        onWifiWithNothingDownloaded();
    }

    @Test
    public void aTimeSetOnTheTimerScreenSetsAnAlarmWhoseFiringRunsTheDownload() throws Exception {
        OfflineTimerActivity activity = Robolectric.buildActivity(OfflineTimerActivity.class).setup().get();
        // Runs pending main-looper work before the switch is clicked.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.offline_time_check_bar_id).performClick();
        // After one click on a new store the subtitle must read setting_offline_time_close; in the
        // reboot test, with the timer stored as enabled, the same click gives
        // setting_offline_time_open.
        assertEquals(app.getString(R.string.setting_offline_time_close),
                ((TextView) activity.findViewById(R.id.offline_time_sub_txt_id)).getText().toString());

        add2115(activity);
        List<String> texts = new ArrayList<String>();
        collectTexts(activity.findViewById(R.id.offline_time_listview_id), texts);
        assertTrue(texts.toString(), texts.contains("21:15"));

        PendingIntent alarm = alarmAt(21, 15);
        // send delivers the PendingIntent's broadcast, and idling the looper lets the queued work
        // run before runDownload looks for a started service.
        alarm.send();
        ShadowLooper.idleMainLooper();
        List<String> notes = runDownload();
        assertEquals(app.getString(R.string.offlineFinished), notes.get(notes.size() - 1));
        assertEquals("离线科技新闻", cached("8"));
    }

    @Test
    public void aRebootSetsTheAlarmsOfTheTimersAgainAndSwitchingOffCancelsThem() throws Exception {
        OfflineTimerStore store = (OfflineTimerStore) OfflineTimerManager.getInstance();
        store.saveTimers(new ArrayList<String>(Arrays.asList("21:15")));
        store.setTimerEnabled(true);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Saving timers and enabling them schedules nothing by itself; only the boot broadcast
        // below does.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        new OfflineTimerReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // alarmAt fails the test if no 21:15 alarm appears within about five seconds, so its
        // return value is not needed.
        alarmAt(21, 15);

        OfflineTimerActivity activity = Robolectric.buildActivity(OfflineTimerActivity.class).setup().get();
        activity.findViewById(R.id.offline_time_check_bar_id).performClick();
        assertEquals(app.getString(R.string.setting_offline_time_open),
                ((TextView) activity.findViewById(R.id.offline_time_sub_txt_id)).getText().toString());
        // Switching off removes every scheduled alarm, not just the 21:15 one.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void theAlarmOfATimeSetOnTheTimerScreenComesBackEveryDay() throws Exception {
        OfflineTimerActivity activity = Robolectric.buildActivity(OfflineTimerActivity.class).setup().get();
        activity.findViewById(R.id.offline_time_check_bar_id).performClick();
        add2115(activity);

        PendingIntent alarm = alarmAt(21, 15);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf(alarms).getScheduledAlarms()) {
            // Picks the 21:15 alarm by identity and checks that it repeats once a day.
            if (scheduled.operation == alarm) {
                assertEquals(AlarmManager.INTERVAL_DAY, scheduled.getIntervalMs());
            }
        }
    }

    @Test
    public void aTimeAlreadySetIsNotAddedAgain() throws Exception {
        OfflineTimerStore store = (OfflineTimerStore) OfflineTimerManager.getInstance();
        store.saveTimers(new ArrayList<String>(Arrays.asList("21:15")));
        store.setTimerEnabled(true);
        OfflineTimerActivity activity = Robolectric.buildActivity(OfflineTimerActivity.class).setup().get();
        add2115(activity);
        List<String> shown = new ArrayList<String>();
        collectTexts(ShadowToast.getLatestToast().getView(), shown);
        // The toast's view must hold exactly one text, the offlineTimerExits string, and the store
        // must still hold a single 21:15.
        assertEquals(Arrays.asList(app.getString(R.string.offlineTimerExits)), shown);
        assertEquals(Arrays.asList("21:15"), store.getTimers());
    }

    /** Adds 21:15 through the screen's time picker. */
    private static void add2115(OfflineTimerActivity activity) {
        activity.findViewById(R.id.offline_time_add_txt_id).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(21);
        ((WheelView) picker.findViewById(R.id.mins)).setCurrentItem(15);
        picker.findViewById(R.id.btnOk).performClick();
        // Runs the main looper so that work posted by the OK click is done before the caller
        // checks.
        ShadowLooper.idleMainLooper();
    }

    /** The offline alarm set for the time of day, waiting for the scheduler's thread. */
    private PendingIntent alarmAt(int hour, int minute) throws InterruptedException {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Calendar at = Calendar.getInstance();
        // Up to 250 passes, 20 ms apart; each trigger time is read in the default time zone and
        // matched only on hour and minute, so an alarm set for the next day's 21:15 still matches.
        for (int i = 0; i < 250; i++) {
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                at.setTimeInMillis(alarm.getTriggerAtMs());
                if (at.get(Calendar.HOUR_OF_DAY) == hour && at.get(Calendar.MINUTE) == minute) {
                    return alarm.operation;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no alarm at " + hour + ":" + minute);
    }
}
