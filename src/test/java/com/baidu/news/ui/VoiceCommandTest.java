package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;

import com.baidu.news.NewsServerRule;
import com.baidu.news.av.wakeup2.VoiceWakeupEventListener;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * A volume command heard by the wake-up engine, on the news page. Its own class: the volume
 * controller is made once a process, with the first page's audio service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowScriptWebView.class, VoiceCommandTest.ShadowVolumeKeys.class})
public class VoiceCommandTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/tts.json");

    /** The system's part of AudioManager.adjustVolume: with no media session it moves the music stream. */
    @Implements(AudioManager.class)
    public static class ShadowVolumeKeys extends ShadowAudioManager {
        @Implementation
        protected void adjustVolume(int direction, int flags) {
            adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, flags);
        }
    }

    @Test
    public void heardVolumeCommandsTurnTheVolumeUpAndDown() throws Exception {
        NewsDetailActivityTest.openFromFeed("新芯片发布");
        AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        hear("大点声");
        assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        hear("声音小一点");
        hear("小点声");
        assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** What the wake-up engine reports when it hears the words. */
    private static void hear(String words) {
        new VoiceWakeupEventListener().onEvent("wp.data", "{\"word\":\"" + words + "\"}", null, 0, 0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
}
