package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.av.wakeup2.VoiceWakeupEventListener;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.tts.client.SpeechSynthesizer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Reading the open news aloud from the detail page's top bar, through the speech engine stand-in.
 * The engine's native files can't be had, so each test starts from "engine installed": it calls the
 * engine's init, as the app does once the engine's files are in place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScriptWebView.class)
// The read-aloud notification subscribes for the life of the process, once for each test: its
// test runs first, when there is one.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ReadAloudTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/tts.json");

    private final List<String> spoken = SpeechSynthesizer.getInstance().spokenTexts();

    @Before
    public void nothingSpokenYet() {
        spoken.clear();
    }

    @After
    public void closeThePlayer() {
        // the player outlives the test's activities
        TTSAudioHelper.getInstance().closePlayer(false);
    }

    @Test
    public void readTheOpenNewsSentenceBySentence() throws Exception {
        NewsDetailActivity detail = openAndRead("新芯片发布");
        TTSAudioHelper tts = TTSAudioHelper.getInstance();
        assertTrue(tts.isPlaying());
        speakUntil(3);
        assertEquals(Arrays.asList("新芯片发布", "一款新芯片今天发布。", "性能提升一倍，功耗降低一半，首批产品将在明年春天上市，价格与上一代相同，厂商表示新芯片将用于手机、电脑和汽车等多种设备。"), spoken);
        speak(1000);
        assertFalse(tts.hasNews());
    }

    @Test
    public void aNotificationPausesResumesAndSkips() throws Exception {
        NewsDetailActivity detail = openAndRead("新芯片发布");
        speakUntil(1);
        // while it reads, the next news of the feed is read from its own page: the feed's news
        // from there on are queued
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        for (int i = 0; i < 50; i++) {
            // the frames a screen would draw while the page settles
            speak(16);
            pager.computeScroll();
        }
        pager.findViewById(1).findViewById(R.id.tts_button).performClick();
        int n = spoken.size();
        speakUntil(n + 1);
        assertEquals("卫星成功入轨", spoken.get(n));

        notificationButton(2);
        speak(3000);
        assertEquals(n + 1, spoken.size());
        assertTrue(TTSAudioHelper.getInstance().isPaused());
        notificationButton(2);
        assertTrue(TTSAudioHelper.getInstance().isPlaying());

        notificationButton(3);
        speakUntil(n + 2);
        assertEquals("机器人走进课堂", spoken.get(n + 1));
        notificationButton(1);
        speakUntil(n + 3);
        assertEquals("卫星成功入轨", spoken.get(n + 2));
        notificationButton(4);
        speak(3000);
        assertEquals(n + 3, spoken.size());
        assertFalse(TTSAudioHelper.getInstance().isReady());
    }

    @Test
    public void losingAudioFocusPausesReading() throws Exception {
        openAndRead("新芯片发布");
        speakUntil(1);
        AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        ShadowAudioManager.AudioFocusRequest request = Shadows.shadowOf(am).getLastAudioFocusRequest();
        request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        speak(3000);
        assertEquals(1, spoken.size());
        assertTrue(TTSAudioHelper.getInstance().isPaused());
    }

    private NewsDetailActivity openAndRead(String title) throws Exception {
        NewsDetailActivity detail = NewsDetailActivityTest.openFromFeed(title);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        WebView web = NewsDetailActivityTest.currentWebView(pager);
        NewsDetailActivityTest.pageSays(web, "load_finish", "{}");
        NewsDetailActivityTest.pageSays(web, "set_content_finish", "{}");
        TTSAudioHelper.getInstance().getEngine().init();
        // The top bar's speaking icon animates for as long as reading goes on: from here frames
        // come as the clock moves, one every 16 ms.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        View page = pager.findViewById(pager.getCurrentItem());
        page.findViewById(R.id.tts_button).performClick();
        return detail;
    }

    @Test
    public void heardVoiceCommandRunsItsAction() throws Exception {
        openAndRead("新芯片发布");
        speakUntil(1);
        // what the wake-up engine reports when it hears the words
        new VoiceWakeupEventListener().onEvent("wp.data", "{\"word\":\"暂停播报\"}", null, 0, 0);
        speak(3000);
        assertEquals(1, spoken.size());
        assertTrue(TTSAudioHelper.getInstance().isPaused());
        new VoiceWakeupEventListener().onEvent("wp.data", "{\"word\":\"开始播报\"}", null, 0, 0);
        speakUntil(2);
    }

    @Test
    public void voiceControlGoesOffWhenTheWakeupEngineCannotStart() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceSettingActivity settings = Robolectric.buildActivity(VoiceSettingActivity.class).setup().get();
        settings.findViewById(R.id.voice_setting_item_id).performClick();
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            speak(50);
        }
        List<String> shown = new ArrayList<String>();
        NewsDetailActivityTest.collectTexts(ShadowToast.getLatestToast().getView(), shown);
        assertEquals(Arrays.asList(settings.getString(R.string.wakeup_error_undefined)), shown);
        assertFalse(ReaderSettingsProvider.getInstance().isVoiceControlOpen());
    }

    @Test
    public void theChosenVoiceIsHandedToTheEngine() throws Exception {
        TTSAudioHelper.getInstance().getEngine().init();
        VoiceSettingActivity settings = Robolectric.buildActivity(VoiceSettingActivity.class).setup().get();
        settings.findViewById(R.id.voice_mode_women).performClick();
        assertEquals("0", SpeechSynthesizer.getInstance().getParam(SpeechSynthesizer.PARAM_SPEAKER));
        settings.findViewById(R.id.voice_mode_men).performClick();
        assertEquals("3", SpeechSynthesizer.getInstance().getParam(SpeechSynthesizer.PARAM_SPEAKER));
    }

    /** Lets the engine run until count texts have been spoken. */
    private void speakUntil(int count) {
        for (int i = 0; i < 300 && spoken.size() < count; i++) {
            speak(20);
        }
        assertEquals(count, spoken.size());
    }

    /** A tap on a button of the read-aloud notification (1 previous, 2 play/pause, 3 next, 4 close). */
    private static void notificationButton(int id) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.notifications.action.ButtonClick").putExtra("ButtonId", id));
        speak(10);
    }

    private static void speak(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }
}
