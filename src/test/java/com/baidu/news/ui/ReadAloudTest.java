/*
 * Tests reading aloud, watched through the list of texts the speech engine has spoken, the
 * TTSAudioHelper singleton and a shadowed script WebView. Reading runs on the main looper's clock,
 * which speak moves forward, so queued sentences only complete as time is advanced. Each reading
 * test opens a news through NewsDetailActivityTest helpers, has the page report that it is loaded,
 * initialises the engine, pauses the choreographer at 16 ms frames and taps the page's read
 * button. speakUntil then advances time until enough texts are spoken. The helpers build on each
 * other: readTheNextPage queues the feed from the second page, and openTheImmersiveScreen pauses
 * that queue and opens the immersive player from the read-aloud bar.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.account.ResourceIds;
import com.baidu.common.ui.tts.TtsControlView;
import com.baidu.news.R;
import com.baidu.news.Touch;
import com.baidu.news.av.wakeup2.VoiceWakeupEventListener;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.share.ShareCardActivity;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.tts.TtsController;
import com.baidu.news.tts.immerse.TTSNewsImmerseActivity;
import com.baidu.tts.client.SpeechSynthesizer;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import androidx.test.platform.app.InstrumentationRegistry;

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
import org.robolectric.util.ReflectionHelpers;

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

    /**
     * The engine's list is kept across tests, so it is cleared before each one.
     */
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
        // The title is spoken first, then the body one sentence at a time; a sentence joined only
        // by commas stays one text.
        assertEquals(Arrays.asList("新芯片发布", "一款新芯片今天发布。", "性能提升一倍，功耗降低一半，首批产品将在明年春天上市，价格与上一代相同，厂商表示新芯片将用于手机、电脑和汽车等多种设备。"), spoken);
        // A long advance lets the last sentence finish, so no news is left in the queue.
        speak(1000);
        assertFalse(tts.hasNews());
        // the end of the queue is said
        speakUntil(4);
        assertEquals("当前播报列表已经播放完毕，谢谢收听", spoken.get(3));
    }

    @Test
    public void theReadAloudBarComesBackEachTimeTheScreenDoes() throws Exception {
        openAndRead("新芯片发布");
        // Waiting for the first text makes sure reading is under way before another news is
        // opened.
        speakUntil(1);
        // another news opened while reading goes on shows the read-aloud bar
        NewsDetailActivity other = NewsDetailActivityTest.tapRow(NewsDetailActivityTest.lastHome, "机器人走进课堂");
        Instrumentation screen = InstrumentationRegistry.getInstrumentation();
        // A pause and resume, as when the screen is hidden and shown again; the bar must be there
        // exactly once afterwards, not added a second time.
        screen.callActivityOnPause(other);
        screen.callActivityOnResume(other);
        assertEquals(1, NewsDetailActivityTest.findAll(other.getWindow().getDecorView(), TtsControlView.class).size());
    }

    @Test
    public void aNotificationPausesResumesAndSkips() throws Exception {
        int n = readTheNextPage();

        // Button 2 pauses reading: after 3 s nothing beyond the second page's title (index n) has
        // been spoken.
        notificationButton(2);
        speak(3000);
        assertEquals(n + 1, spoken.size());
        assertTrue(TTSAudioHelper.getInstance().isPaused());
        notificationButton(2);
        assertTrue(TTSAudioHelper.getInstance().isPlaying());

        // Button 3 skips to the next queued news, whose title becomes text n+1.
        notificationButton(3);
        speakUntil(n + 2);
        assertEquals("机器人走进课堂", spoken.get(n + 1));
        // Button 1 goes back to the earlier news, so its title is spoken again as text n+2.
        notificationButton(1);
        speakUntil(n + 3);
        assertEquals("卫星成功入轨", spoken.get(n + 2));
        // Button 4 closes the player: no further text is spoken and the helper is no longer
        // active.
        notificationButton(4);
        speak(3000);
        assertEquals(n + 3, spoken.size());
        assertFalse(TTSAudioHelper.getInstance().isActive());
    }

    /**
     * While the first news is read, the next news of the feed is read from its own page: the
     * feed's news from there on are queued. Returns how many texts were spoken before it.
     */
    private int readTheNextPage() throws Exception {
        NewsDetailActivity detail = openAndRead("新芯片发布");
        speakUntil(1);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        // 50 frames of 16 ms give the pager about 800 ms to settle on page 1.
        for (int i = 0; i < 50; i++) {
            // the frames a screen would draw while the page settles
            speak(16);
            pager.computeScroll();
        }
        // Each page view has its position as its id, so id 1 is the second page.
        pager.findViewById(1).findViewById(R.id.tts_button).performClick();
        int n = spoken.size();
        speakUntil(n + 1);
        // Reading from the second page starts with that page's news title.
        assertEquals("卫星成功入轨", spoken.get(n));
        return n;
    }

    /**
     * Reads the feed's news from the second page, says "pause" (so that the queue stays), opens
     * another news, which shows the read-aloud bar, and taps the bar: the immersive screen opens.
     */
    private TTSNewsImmerseActivity openTheImmersiveScreen() throws Exception {
        readTheNextPage();
        new VoiceWakeupEventListener().onEvent("wp.data", "{\"word\":\"暂停播报\"}", null, 0, 0);
        // The command takes effect once the clock moves on.
        speak(100);
        assertTrue(TTSAudioHelper.getInstance().isPaused());
        NewsDetailActivity other = NewsDetailActivityTest.tapRow(NewsDetailActivityTest.lastHome, "机器人走进课堂");
        TtsControlView bar = NewsDetailActivityTest.findAll(other.getWindow().getDecorView(), TtsControlView.class).get(0);
        // A tap on the bar's content area starts the immersive screen; the intent it started is
        // used to build it.
        Touch.tap(bar.findViewById(ResourceIds.IdRes.tts_playing_content));
        Intent intent = Shadows.shadowOf(other).getNextStartedActivity();
        TTSNewsImmerseActivity immerse = Robolectric.buildActivity(TTSNewsImmerseActivity.class, intent).setup().get();
        assertEquals("卫星成功入轨", ((TextView) immerse.findViewById(R.id.news_title)).getText().toString());
        // the screen asks the server for the news' pictures and lays out one view for each
        ViewGroup pictures = (ViewGroup) immerse.findViewById(R.id.content_image_immerse);
        // The picture request goes through the server, so the test sleeps real time and moves the
        // clock, up to 200 rounds of 20 ms each.
        for (int i = 0; i < 200 && pictures.getChildCount() == 0; i++) {
            Thread.sleep(20);
            speak(20);
        }
        assertEquals(1, pictures.getChildCount());
        return immerse;
    }

    @Test
    public void theBarOpensTheImmersiveScreenWhereAChosenNewsOfTheQueuePlays() throws Exception {
        TTSNewsImmerseActivity immerse = openTheImmersiveScreen();
        // n is taken after the screen opens, so the chosen news' title is the next text spoken.
        int n = spoken.size();
        immerse.findViewById(R.id.tts_immerse_tool_list).performClick();
        View list = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // the news being read is in the queue; the last news of the queue is chosen
        NewsDetailActivityTest.waitForText(list, "卫星成功入轨");
        TextView chosen = null;
        for (TextView title : NewsDetailActivityTest.findAll(list, TextView.class)) {
            // Only views with the news title id count, and a later one replaces an earlier one, so
            // the loop ends on the last news of the queue.
            chosen = title.getId() == R.id.tv_tts_news_title ? title : chosen;
        }
        ((View) chosen.getParent().getParent().getParent()).performClick();
        speakUntil(n + 1);
        assertEquals(chosen.getText().toString(), spoken.get(n));
    }

    @Test
    public void backOnThePlayListBeforeTheHistoryCameItStillShowsTheQueue() throws Exception {
        TTSNewsImmerseActivity immerse = openTheImmersiveScreen();
        immerse.findViewById(R.id.tts_immerse_tool_list).performClick();
        View list = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        NewsDetailActivityTest.waitForText(list, "卫星成功入轨");
        // Only titles that are shown count, so the titles of the hidden tab are left out.
        List<String> queue = titles(list);
        list.findViewById(R.id.ll_tts_history_list_title).performClick();
        // Going back to the play list right away means the history answer arrives after the
        // switch.
        list.findViewById(R.id.ll_tts_play_list_title).performClick();
        // About 1 s is given for the late history answer to arrive; the play list must still show
        // the same queue afterwards.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            speak(20);
        }
        assertEquals(queue, titles(list));
    }

    private static List<String> titles(View list) {
        List<String> titles = new ArrayList<String>();
        for (TextView title : NewsDetailActivityTest.findAll(list, TextView.class)) {
            if (title.getId() == R.id.tv_tts_news_title && title.isShown()) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void theImmersiveScreenSharesTheNewsAsACard() throws Exception {
        TTSNewsImmerseActivity immerse = openTheImmersiveScreen();
        immerse.findViewById(R.id.tts_immerse_tool_share).performClick();
        // The share panel needs time on the clock before its buttons are shown.
        speak(500);
        shareButton(immerse.getWindow().getDecorView(), "card").performClick();
        Intent intent = Shadows.shadowOf(immerse).getNextStartedActivity();
        ShareCardActivity card = Robolectric.buildActivity(ShareCardActivity.class, intent).setup().get();
        speak(500);
        assertEquals("卫星成功入轨", ((TextView) card.findViewById(R.id.text_share_card_title)).getText().toString());
        // The card carries a QR code image as well as the title.
        assertTrue(((ImageView) card.findViewById(R.id.image_qr_code)).getDrawable() != null);
    }

    @Test
    public void theImmersiveScreenOnceClosedIsNoLongerToldOfParagraphs() throws Exception {
        TTSNewsImmerseActivity immerse = openTheImmersiveScreen();
        immerse.finish();
        // onDestroy is called through Instrumentation after finish, so the screen's teardown runs.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(immerse);
        // the engine outlives the screen and keeps no listener that holds it
        assertNull(ReflectionHelpers.getField(TTSAudioHelper.getInstance().getEngine(), "paragraphListener"));
    }

    @Test
    public void theSettingsSheetChecksOnlyTheTappedVoice() throws Exception {
        TTSNewsImmerseActivity immerse = openTheImmersiveScreen();
        Touch.tap(immerse.findViewById(R.id.tts_immerse_tool_setting));
        // The voice button is tapped only after the settings sheet has been laid out.
        Touch.tapOnceLaidOut(immerse.findViewById(R.id.tts_voice_female_btn));
        assertTrue(((RadioButton) immerse.findViewById(R.id.tts_voice_female_btn)).isChecked());
        assertFalse(((RadioButton) immerse.findViewById(R.id.tts_voice_male_btn)).isChecked());
        assertFalse(((RadioButton) immerse.findViewById(R.id.tts_voice_mixed_btn)).isChecked());
    }

    /** The shown share button of the panel for the given target. */
    private static View shareButton(View view, String target) {
        // A match needs the share button id, the target as its tag and the view being shown.
        if (view.getId() == R.id.share_btn && target.equals(view.getTag()) && view.isShown()) {
            return view;
        }
        // Depth-first search returning the first match; a view that is not a ViewGroup is checked
        // alone and gives null if it does not match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shareButton(((ViewGroup) view).getChildAt(i), target);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void losingAudioFocusPausesReading() throws Exception {
        openAndRead("新芯片发布");
        speakUntil(1);
        AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The focus request made when reading started; its listener is called directly to simulate
        // losing focus.
        ShadowAudioManager.AudioFocusRequest request = Shadows.shadowOf(am).getLastAudioFocusRequest();
        // A transient loss pauses reading: after 3 s only the title has been spoken.
        request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        speak(3000);
        assertEquals(1, spoken.size());
        assertTrue(TTSAudioHelper.getInstance().isPaused());
    }

    @Test
    public void aPhoneCallPausesReadingUntilItEnds() throws Exception {
        openAndRead("新芯片发布");
        speakUntil(1);
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        speak(3000);
        assertEquals(1, spoken.size());
        assertTrue(TTSAudioHelper.getInstance().isPaused());
        // Once the call ends, reading resumes and a second text is spoken.
        Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        speakUntil(2);
    }

    private NewsDetailActivity openAndRead(String title) throws Exception {
        NewsDetailActivity detail = NewsDetailActivityTest.openFromFeed(title);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        WebView web = NewsDetailActivityTest.currentWebView(pager);
        // The page reports load and content finished, as its script would, before reading is
        // started.
        NewsDetailActivityTest.pageSays(web, "load_finish", "{}");
        NewsDetailActivityTest.pageSays(web, "set_content_finish", "{}");
        TTSAudioHelper.getInstance().getEngine().init();
        // The top bar's speaking icon animates for as long as reading goes on: from here frames
        // come as the clock moves, one every 16 ms.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // The current page's view is found by the pager position it uses as its id.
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
        // The start command resumes reading from the paused point.
        new VoiceWakeupEventListener().onEvent("wp.data", "{\"word\":\"开始播报\"}", null, 0, 0);
        speakUntil(2);
    }

    @Test
    public void playTimeWhileTheAppIsShownIsLoggedAsActive() throws Exception {
        openAndRead("新芯片发布");
        speakUntil(1);
        // The pause comes while the screen is shown, which is what makes the play time count as
        // active.
        hear("暂停播报");
        List<String> acts = new ArrayList<String>();
        // The server's logs are polled, up to 200 rounds of 50 ms, collecting each log's "act"
        // until the active one shows up.
        for (int i = 0; i < 200 && !acts.contains("user_voice_play_time_active"); i++) {
            Thread.sleep(50);
            acts.clear();
            for (JsonObject log : newsServer.server().logs()) {
                acts.add(log.get("act").getAsString());
            }
        }
        assertTrue(acts.contains("user_voice_play_time_active"));
        assertFalse(acts.contains("user_voice_play_time_background"));
    }

    @Test
    public void heardPreviousParagraphReadsTheParagraphBeforeAgain() throws Exception {
        openAndRead("新芯片发布");
        // Two texts are spoken, the title and the first sentence; the previous-paragraph command
        // reads the first sentence again as the third text.
        speakUntil(2);
        hear("上一段");
        speakUntil(3);
        assertEquals("一款新芯片今天发布。", spoken.get(2));
    }

    @Test
    public void heardWordsThatAreNoCommandLeaveReadingAlone() throws Exception {
        openAndRead("新芯片发布");
        speakUntil(1);
        // Words that match no command leave reading running, and the next text still comes.
        hear("今天天气");
        speakUntil(2);
        assertTrue(TTSAudioHelper.getInstance().isPlaying());
    }

    @Test
    public void voiceControlGoesOffWhenTheWakeupEngineCannotStart() throws Exception {
        // With the permission granted, the wake-up engine is actually started, and that start
        // fails.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceSettingActivity settings = Robolectric.buildActivity(VoiceSettingActivity.class).setup().get();
        settings.findViewById(R.id.voice_setting_item_id).performClick();
        // Waits up to 50 rounds of 50 ms, moving the clock as well, for the error toast.
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            speak(50);
        }
        List<String> shown = new ArrayList<String>();
        NewsDetailActivityTest.collectTexts(ShadowToast.getLatestToast().getView(), shown);
        // The toast shows only the undefined-error text, and voice control is switched off again.
        assertEquals(Arrays.asList(settings.getString(R.string.wakeup_error_undefined)), shown);
        assertFalse(ReaderSettingsProvider.getInstance().isVoiceControlOpen());
    }

    @Test
    public void theChosenVoiceIsHandedToTheEngine() throws Exception {
        // The engine is initialised first so that the screen's choice reaches the synthesizer's
        // parameters.
        TTSAudioHelper.getInstance().getEngine().init();
        VoiceSettingActivity settings = Robolectric.buildActivity(VoiceSettingActivity.class).setup().get();
        settings.findViewById(R.id.voice_mode_women).performClick();
        // The female voice sets the speaker parameter to "0" and the male voice sets it to "3".
        assertEquals("0", SpeechSynthesizer.getInstance().getParam(SpeechSynthesizer.PARAM_SPEAKER));
        settings.findViewById(R.id.voice_mode_men).performClick();
        assertEquals("3", SpeechSynthesizer.getInstance().getParam(SpeechSynthesizer.PARAM_SPEAKER));
    }

    @Test
    public void theAbstractChosenInTheSettingsIsReadInsteadOfTheText() throws Exception {
        TTSAudioHelper.getInstance().getEngine().init();
        Robolectric.buildActivity(VoiceSettingActivity.class).setup().get()
                .findViewById(R.id.voice_tts_abstract).performClick();
        try {
            openAndRead("新芯片发布");
            speakUntil(3);
            // In abstract mode the title is followed by the abstract alone, then the end-of-queue
            // words.
            assertEquals(Arrays.asList("新芯片发布", "新芯片性能翻倍。", "当前播报列表已经播放完毕，谢谢收听"), spoken);
        } finally {
            // The play mode stays set on the engine singleton, so it is put back to full text even
            // when the test fails.
            TTSAudioHelper.getInstance().getEngine().setPlayMode(TtsController.PLAY_MODE_FULL);
        }
    }

    /** What the wake-up engine reports when it hears the words. */
    private static void hear(String words) {
        new VoiceWakeupEventListener().onEvent("wp.data", "{\"word\":\"" + words + "\"}", null, 0, 0);
    }

    /** Lets the engine run until count texts have been spoken. */
    private void speakUntil(int count) {
        // Up to 300 steps of 20 ms, 6 s on the clock, stopping early; the exact count is asserted,
        // so speaking too much fails as well.
        for (int i = 0; i < 300 && spoken.size() < count; i++) {
            speak(20);
        }
        assertEquals(count, spoken.size());
    }

    /** A tap on a button of the read-aloud notification (1 previous, 2 play/pause, 3 next, 4 close). */
    private static void notificationButton(int id) {
        // The notification's receiver takes the button from the "ButtonId" extra; the short
        // advance lets it act.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.notifications.action.ButtonClick").putExtra("ButtonId", id));
        speak(10);
    }

    private static void speak(long ms) {
        // Advances the main looper's clock by ms and runs the tasks that come due, including the
        // paused choreographer's frames.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }
}
