/*
 * Exercises RadioService through RadioManager as the player screen does, with a main-looper
 * Handler that keeps a copy of every message the service sends. Setup creates the service,
 * registers its binder for bindService, binds RadioManager with that handler and requires the bind
 * message before any test runs. Each test then plays radios and checks isPlaying, the shadow
 * player's data source and which message codes arrived. Background opens are waited on by turns of
 * sleep and main-looper idling.
 */
package com.baidu.news.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.baidu.news.model.RadioList.RadioModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A radio list played through RadioService, driven through RadioManager as the radio player screen
 * drives it (bind with the screen's handler, hand over the list, play, next); RadioScreensTest drives
 * it through the screen itself. Robolectric hands the bound service's binder back as Android does for
 * a service of the same process.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private RadioService service;

    /**
     * Messages are kept in arrival order, which last() relies on.
     */
    private final List<Message> messages = new ArrayList<Message>();

    /**
     * On the main looper, so the messages are delivered only when idle() runs it.
     */
    private final Handler screen = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles msg after handleMessage returns, clearing its fields, so a copy
            // is stored.
            Message copy = new Message();
            copy.copyFrom(msg);
            messages.add(copy);
        }
    };

    @Before
    public void bindTheService() {
        service = Robolectric.buildService(RadioService.class, new Intent(app, RadioService.class)).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioService.class),
                service.onBind(new Intent(app, RadioService.class)));
        // The screen handler given here is where RadioManager and the service send their messages.
        RadioManager.getInstance().bind(app, screen, null);
        idle(10);
        // The idle(10) above delivers the message sent once the bind has connected.
        assertTrue(sent(2014092301));
    }

    @After
    public void closeTheService() {
        // The singleton is reset before the service goes, as in RadioScreensTest.
        RadioManager.getInstance().destroy(app);
        service.onDestroy();
    }

    @Test
    public void aRadioListPlaysOneAfterAnother() throws Exception {
        RadioModel first = radio("first");
        RadioModel second = radio("second");
        // The list is set before play, so playNext has an order to follow.
        RadioManager.getInstance().setRadioList(new ArrayList<RadioModel>(Arrays.asList(first, second)));
        RadioManager.getInstance().play(first);
        playing("first");

        RadioManager.getInstance().playNext();
        playing("second");
        // The latest message with this code carries the same RadioModel instance that is now
        // playing, which assertSame checks.
        Message changed = last(2014092201);
        assertSame(second, changed.obj);

        // after the last radio the list starts again
        RadioManager.getInstance().playNext();
        // From the second and last radio, playNext wraps to the first.
        playing("first");
    }

    @Test
    public void playingThePausedRadioAgainGoesOnWhereItStopped() throws Exception {
        RadioModel first = radio("first");
        RadioManager.getInstance().play(first);
        playing("first");
        // Advancing 3000 ms gives the paused position a non-zero value to compare.
        idle(3000);
        RadioManager.getInstance().pause();
        assertFalse(RadioManager.getInstance().isPlaying());
        int stoppedAt = RadioManager.getInstance().getCurrentPosition();

        // Playing the same model again resumes at once at the stored position, with no fresh open
        // of the url.
        RadioManager.getInstance().play(first);
        assertTrue(RadioManager.getInstance().isPlaying());
        assertEquals(stoppedAt, RadioManager.getInstance().getCurrentPosition());
    }

    @Test
    public void aRadioPlayedToItsEndIsReportedAsFinished() throws Exception {
        RadioManager.getInstance().play(radio("first"));
        playing("first");
        // 61 000 ms passes the 60 000 ms clip, so the completion fires.
        idle(61000);
        assertTrue(sent(201407152));
        // The end of the clip sends one code and not the other.
        assertFalse(sent(2014071510));
        assertFalse(RadioManager.getInstance().isPlaying());
    }

    @Test
    public void aPhoneCallAsksTheScreenToPauseAndOnceItEndsToResume() throws Exception {
        RadioManager.getInstance().play(radio("first"));
        playing("first");
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow TelephonyManager passes the ringing state to the registered listeners.
        Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle(10);
        assertTrue(sent(201407159));
        Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle(500);
        // The resume message is delayed: absent 500 ms after the call ends, present by 1000 ms.
        assertFalse(sent(201407158));
        idle(500);
        assertTrue(sent(201407158));
    }

    @Test
    public void aRadioThatCannotBeOpenedIsReportedAndLeavesNoPlayer() throws Exception {
        ShadowMediaPlayer.addException(DataSource.toDataSource(url("gone")), new IOException("404"));
        RadioManager.getInstance().play(radio("gone"));
        // Up to 100 rounds of a 20 ms sleep and a 10 ms idle give the failing open time to report.
        for (int i = 0; i < 100 && !sent(201407153); i++) {
            Thread.sleep(20);
            idle(10);
        }
        assertTrue(sent(201407153));
        assertFalse(RadioManager.getInstance().hasPlayer());
    }

    private static String url(String name) {
        // A loopback url; the shadow player serves its registered media info rather than fetching
        // it.
        return "http://127.0.0.1/radio/" + name + ".mp3";
    }

    private static RadioModel radio(String name) {
        // Each radio made here gets a 60 s clip, so its url can be played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(name)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        RadioModel radio = new RadioModel();
        radio.setTitle(name);
        radio.setMp3url(url(name));
        return radio;
    }

    /** Waits for the player's own thread to open the radio's url and start. */
    private void playing(String name) throws Exception {
        for (int i = 0; i < 100 && !playingNow(name); i++) {
            Thread.sleep(20);
            idle(10);
        }
        assertTrue(name, playingNow(name));
    }

    private boolean playingNow(String name) {
        // Reads the package-visible player field of the service, so it must run after setup.
        return RadioManager.getInstance().isPlaying()
                && DataSource.toDataSource(url(name)).equals(Shadows.shadowOf(service.player.mediaPlayer).getDataSource());
    }

    /**
     * True if any stored message has this code.
     */
    private boolean sent(int what) {
        for (Message m : messages) {
            if (m.what == what) {
                return true;
            }
        }
        return false;
    }

    /**
     * The last stored message with this code, or null if none.
     */
    private Message last(int what) {
        Message found = null;
        for (Message m : messages) {
            if (m.what == what) {
                found = m;
            }
        }
        return found;
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }
}
