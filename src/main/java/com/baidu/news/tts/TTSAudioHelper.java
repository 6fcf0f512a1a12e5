/*
 * A process-wide controller for news text-to-speech playback, built on one TtsController engine.
 * startPlayback opens a session: it sets the static sActive flag, posts an OPEN TtsCommand on
 * EventBus, registers the noisy-audio receiver and phone listener, and takes a wake lock. Most
 * other calls do nothing unless isActive, which also needs the engine to be initialized. stopAudio
 * and closePlayer end the session and undo those steps. Voice commands come in as TtsMessage
 * events, pass through isIgnoredCommand and are sent on to pause, resume, navigation or close, and
 * state changes are posted back as TtsCommand events.
 */
package com.baidu.news.tts;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.tts.TtsViewManager;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.av.command.VolumeController;
import com.baidu.news.av.wakeup.VoiceWakeupController;
import com.baidu.news.base.ui.component.TTSButton;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TTSAudioHelper {

    private static final String TAG = "TTSAudioHelper";

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls share one
     * instance.
     */
    private static TTSAudioHelper sInstance;

    private Context context;

    private TtsController engine = null;

    /**
     * Set when mode or voice changes while paused. The next resumeAudio then restarts the current
     * segment through resumeCurrentSegment instead of calling engine.resume, so the new setting is
     * used.
     */
    private boolean restartOnResume = false;

    /**
     * Set by startCurrentAudio and cleared by closePlayer. skipToNews reads it so that the
     * play-start statistic is reported only when nothing has started in this session.
     */
    private boolean started = false;

    /**
     * Static flag that gates isActive. startPlayback sets it and stopAudio clears it.
     */
    private static boolean sActive;

    /**
     * The same listener object is passed to requestAudioFocus and abandonAudioFocus, so that the
     * abandon call matches the earlier request.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);

    /**
     * Registered in startPlayback and unregistered in stopAudio.
     */
    private final BroadcastReceiver noisyReceiver = new AudioNoiseReceiver(this);

    private PlayList playList;

    /**
     * Volatile because it is written from the telephony callback. It records that a ring paused
     * playback, so that only that pause is undone when the call ends.
     */
    private volatile boolean mIsPhoneRinged = false;

    /**
     * Both the engine and the stored context use the application context. Registering with
     * EventBus is what delivers TtsMessage events to onVoiceTTSEvent.
     */
    public TTSAudioHelper() {
        engine = new TtsController(NewsApplication.getContext());
        this.context = NewsApplication.getContext();
        this.playList = new PlayList();
        Intent ttsIntent = new Intent("com.baidu.news.action.ttsnotification");
        ttsIntent.setClass(context, TTSNotification.class);
        NewsApplication.getContext().sendBroadcast(ttsIntent);
        EventBus.getDefault().register(this);
    }

    /**
     * Get sInstance
     */
    public static synchronized TTSAudioHelper getInstance() {
        if (sInstance == null) {
            sInstance = new TTSAudioHelper();
        }
        return sInstance;
    }

    public TtsController getEngine() {
        return engine;
    }

    /**
     * playList is always replaced. The list reaches the engine only when active and newsList is
     * non-null.
     */
    public synchronized void setPlayList(PlayList list) {
        playList = list;
        if (isActive() && list.newsList != null) {
            engine.setPlayList(list.newsList, list.index);
        }
    }

    /**
     * If a call rings while playback is already paused, the flag stays false and the end of the
     * call does not resume anything.
     */
    private class TelephonyStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            LogUtil.logLong("Consuela", "test--- onCallStateChanged state:" + state
                    + " mIsPhoneRinged:" + mIsPhoneRinged);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (isPlaying()) {
                        mIsPhoneRinged = true;
                        TTSAudioHelper.this.pauseAudio(false);
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (mIsPhoneRinged) {
                        mIsPhoneRinged = false;
                        TTSAudioHelper.this.resumeAudio(false);
                    }
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }

    }

    /**
     * Android's unregisterReceiver throws if the receiver is not currently registered. The
     * exception is printed and dropped, so stopAudio still finishes.
     */
    private void unregisterNoisyReceiver() {
        if (context != null && noisyReceiver != null) {
            try {
                context.unregisterReceiver(noisyReceiver);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Before the engine is initialized this reports abstract mode, which makes setMode show its
     * message.
     */
    public int getPlayMode() {
        if (engine != null && engine.isInitialized()) {
            return engine.getPlayModeSetting();
        }
        return TtsController.PLAY_MODE_ABSTRACT;
    }

    /**
     * Resetting the paragraph index to -1 drops the position within the old mode. When paused, the
     * change takes effect at the next resumeAudio. When playing, the segment restarts at once.
     * When stopped, only the engine setting changes.
     */
    public void setPlayMode(int mode) {
        if (engine != null && engine.isInitialized()) {
            engine.setPlayMode(mode);
            engine.setParagraphIndex(-1);
            if (isPaused()) {
                restartOnResume = true;
            } else if (isPlaying()) {
                resumeCurrentSegment(false);
            }
        }
    }

    public void setVoice(int mode) {
        if (engine != null && engine.isInitialized()) {
            engine.setVoice(mode);
            if (isPaused()) {
                restartOnResume = true;
            } else if (isPlaying()) {
                resumeCurrentSegment(false);
            }
        }
    }

    public int getVoiceModel() {
        if (engine != null && engine.isInitialized()) {
            return engine.getVoiceModel();
        }
        return TtsController.MODE_MALE;
    }

    /**
     * playState 1 is read as playing and 2 as paused. Both checks return false when the player is
     * not active.
     */
    public boolean isPlaying() {
        return isActive() ? engine.playState == 1 : false;
    }

    public boolean isPaused() {
        return isActive() ? engine.playState == 2 : false;
    }

    /**
     * Both actions are handled by AudioNoiseReceiver: the noisy-output broadcast and the Bluetooth
     * headset connection change.
     */
    private void registerNoisyReceiver() {
        if (context != null && noisyReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            context.registerReceiver(noisyReceiver, intentFilter);
        }
    }

    /**
     * engine.release runs even when closePlayer did nothing because the player was not active.
     */
    public void release() {
        closePlayer(false);
        if (engine != null) {
            engine.release();
        }
    }

    public News getCurrentNews() {
        return isActive() ? engine.getCurrentNews() : null;
    }

    /**
     * This matches by newsId, whereas playNews compares with News.equals.
     */
    public boolean isCurrentNews(News news) {
        if (null == news) {
            return false;
        }
        News currentNews = getCurrentNews();
        return isActive() && currentNews != null ? news.newsId.equals(currentNews.newsId) : false;
    }

    /**
     * A page is taken only while the engine is waiting for the next one. The page is copied,
     * filtered through NewsFilter, and the loading flag is cleared before the append. An empty or
     * null page is ignored and leaves the loading flag set.
     */
    public void appendNewsList(ArrayList<? extends News> newsList) {
        if (isActive() && engine.isLoadingNext() && newsList != null && newsList.size() > 0) {
            ArrayList<News> list = NewsFilter.copyNonNull(new ArrayList<News>(newsList));
            NewsFilter.removeUnplayable(list);
            engine.setLoadingNext(false);
            engine.appendNewsList(list);
        }
    }

    /**
     * content holds the current newsId only while active, and autoPlay carries the voice-feedback
     * flag to subscribers.
     */
    private void postEvent(TtsCommand.Action action, boolean needVoiceFeedBack) {
        News news = getCurrentNews();
        TtsCommand cmd = new TtsCommand();
        cmd.state = action;
        if (null != news) {
            cmd.content = news.newsId;
        }
        cmd.autoPlay = needVoiceFeedBack;
        EventBus.getDefault().post(cmd);
    }

    /**
     * This registers a fresh TelephonyStateListener for call-state changes each time startPlayback
     * runs.
     */
    private void listenPhoneState() {
        TelephonyManager tm = (TelephonyManager) NewsApplication.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(new TelephonyStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void abandonAudioFocus() {
        AudioManager am = (AudioManager) NewsApplication.getContext()
                .getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * This asks for transient focus on the music stream. Later losses reach AudioFocusListener,
     * which pauses playback.
     */
    private void requestAudioFocus() {
        AudioManager am = (AudioManager) NewsApplication.getContext()
                .getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * Add player event listener
     */
    public void setParagraphListener(TtsController.ParagraphListener listener) {
        if (isActive()) {
            engine.setParagraphListener(listener);
        }
    }

    public int getParagraphPos() {
        if (engine != null) {
            return engine.getParagraphPos();
        }
        return -1;
    }

    public boolean isFirstSegment() {
        return isActive() ? engine.isFirstNews() : true;
    }

    public boolean isLastSegment() {
        return isActive() ? engine.isLastNews() : true;
    }

    /**
     * This clears any pending restart, so a later resumeAudio calls engine.resume. With no earlier
     * paragraph, the engine speaks a tip instead of moving.
     */
    public void previousSection() {
        restartOnResume = false;
        if (isActive()) {
            if (engine.hasPrevParagraph()) {
                engine.prevParagraph();
            } else {
                engine.speakNoPreSegTip();
            }
        }
    }

    /**
     * At the last paragraph, playback is paused with voice feedback before the engine speaks the
     * no-next tip.
     */
    public void nextSection() {
        if (isActive()) {
            if (engine.hasNextParagraph()) {
                engine.nextParagraph();
            } else {
                pauseAudio(true);
                engine.speakNoNextSegTip();
            }
        }
    }

    public void skipForward() {
        if (isActive()) {
            engine.playNextNewsOrNotify();
        }
    }

    public void skipBackward() {
        if (isActive()) {
            engine.playPrevNews();
        }
    }

    public void playNext() {
        if (isActive()) {
            engine.playNextNewsOrNotify();
        }
    }

    /**
     * This passes whether playState was 1, meaning playing, when the rewind was asked for.
     */
    public void rewind() {
        if (isActive()) {
            boolean needStart = engine.playState == 1;
            engine.rewind(needStart);
        }
    }

    /**
     * needStart is read before pauseAudio runs, so it reflects whether audio was playing before
     * this pause.
     */
    public void fastForward() {
        if (isActive()) {
            boolean needStart = engine.playState == 1;
            pauseAudio(true);
            engine.fastForward(needStart);
        }
    }

    /**
     * Always a new list, empty when not active.
     */
    public ArrayList<News> getNewsList() {
        ArrayList<News> list = new ArrayList<News>();
        if (isActive()) {
            list.addAll(engine.getPlayList());
        }
        return list;
    }

    public boolean isPlaybackEnded() {
        return isActive() ? engine.isLastNews() : true;
    }

    /**
     * There are three cases: playing leads to pause, paused leads to resume, and anything else
     * posts a PLAY_NEWS command with no newsId and no voice feedback.
     */
    public void togglePause() {
        if (this.isPlaying()) {
            this.pauseAudio(false);
        } else if (this.isPaused()) {
            this.resumeAudio(false);
        } else {
            this.notifyPlayNews(null, false);
        }
    }

    /**
     * Opens the player when not active; otherwise closes it fully.
     */
    public void togglePlayback() {
        if (!isActive()) {
            startPlayback(false, false, null);
        } else {
            closePlayer(false);
        }
    }

    /**
     * The engine changes mode only when the current play mode is full. In abstract mode, or before
     * the engine is initialized, a message is shown instead.
     */
    public void setMode(int mode) {
        int pMode = getPlayMode();
        if (TtsController.PLAY_MODE_FULL == pMode) {
            engine.changePlayMode(mode);
        } else {
            AppUtils.showMessage(R.string.tts_current_mode_is_abs);
        }
    }

    /**
     * Restarts the current news at the text of part position pos.
     */
    public void playParagraph(int pos) {
        if (isActive()) {
            engine.seekToParagraph(pos);
        }
    }

    public void playNewsAt(int pos) {
        if (isActive()) {
            engine.playNewsAt(pos);
        }
    }

    /**
     * When active and the news equals the current one, only a message is shown. Otherwise the
     * engine's list is cleared and PLAY_NEWS is posted for it. When not active, the player is
     * opened with OPEN_START carrying this news.
     */
    public void playNews(News news, String source) {
        if (news == null) {
            return;
        }
        if (isActive()) {
            if (news.equals(getCurrentNews())) {
                AppUtils.showMessage(R.string.tts_current_news_is_playing);
            } else {
                engine.clearPlayList();
                notifyPlayNews(news, false);
                TtsStatistics.getInstance().reportNewsEvent(source, "play_now");
            }
        } else {
            startPlayback(true, false, news);
        }
    }

    /**
     * This posts without checking isActive. Subscribers get the newsId, or no content when news is
     * null.
     */
    public void notifyPlayNews(News news, boolean needVoiceFeedBack) {
        TtsCommand cmd = new TtsCommand();
        cmd.state = TtsCommand.Action.PLAY_NEWS;
        cmd.autoPlay = needVoiceFeedBack;
        if (null != news) {
            cmd.content = news.newsId;
        }
        EventBus.getDefault().post(cmd);
    }

    /**
     * This does not check isActive. The news is inserted into the engine's list first. Only an
     * idle engine, neither playing nor paused, starts playback, with auto-loading turned off. The
     * inter-cut statistic is reported in every case.
     */
    public void skipToNews(News news, String source) {
        engine.insertNewsInList(news);
        if (!isPaused() && !isPlaying()) {
            if (!started) {
                TtsStatistics.getInstance().reportPlayStart(source, "btn_click");
            }
            engine.setAutoLoadEnabled(false);
            startCurrentAudio();
        }
        TtsStatistics.getInstance().reportNewsEvent(source, "inter_cut");
    }

    public void deleteNews(News news) {
        LogUtil.logLong(TAG, "deleteNews==" + news.newsId);
        if (isActive()) {
            engine.deleteNews(news);
        }
    }

    /**
     * sActive is set before the OPEN command is posted, so isActive already reflects the opened
     * player once the engine is initialized. With start false, the command is OPEN_DEFAULT and
     * carries no news or feedback flag.
     */
    private void startPlayback(boolean start, boolean needVoiceFeedBack, News news) {
        TTSButton.TTSButtonRegistry.setAllPlaying(true);
        sActive = true;
        TtsCommand cmd = new TtsCommand();
        if (start) {
            cmd.state = TtsCommand.Action.OPEN_START;
            cmd.autoPlay = needVoiceFeedBack;
            if (news != null) {
                cmd.content = news.newsId;
            }
        } else {
            cmd.state = TtsCommand.Action.OPEN_DEFAULT;
        }
        EventBus.getDefault().post(cmd);
        registerNoisyReceiver();
        listenPhoneState();
        WakeLockManager.getInstance().acquireWakeLock();
    }

    /**
     * The static flag alone is not enough: an uninitialized or missing engine also makes this
     * false.
     */
    public boolean isActive() {
        return sActive && engine != null && engine.isInitialized();
    }

    /**
     * A pause also gives up audio focus, posts PAUSE and tells statistics via onAppExit. Nothing
     * happens unless playing.
     */
    public void pauseAudio(boolean needVoiceFeedBack) {
        LogUtil.logLong(TAG, "pauseAudio");
        // isPlaying already implies isActive.
        if (isActive() && isPlaying()) {
            engine.pause();
            abandonAudioFocus();
            postEvent(TtsCommand.Action.PAUSE, needVoiceFeedBack);
            TtsStatistics.getInstance().onAppExit();
        }
    }

    /**
     * After the engine stops and STOP is posted, the stop tip is spoken only when voice feedback
     * was asked for. Then the wake lock, audio focus and noisy receiver are released.
     */
    public void stopAudio(boolean needVoiceFeedBack) {
        LogUtil.logLong(TAG, "stopAudio needVoiceFeedBack:" + needVoiceFeedBack);
        if (isActive()) {
            // sActive is cleared first, so isActive is false for every later step; postEvent's
            // getCurrentNews then returns null, and the STOP event carries no newsId.
            sActive = false;
            engine.stop();
            postEvent(TtsCommand.Action.STOP, needVoiceFeedBack);
            if (needVoiceFeedBack) {
                engine.speakStopTip();
            }
            WakeLockManager.getInstance().releaseWakeLock();
            abandonAudioFocus();
            unregisterNoisyReceiver();
        }
    }

    /**
     * Normally the volume is raised to an audible level, the engine resumes and focus is requested
     * again. With restartOnResume set, the current segment is replayed instead. Play timing starts
     * in both cases.
     */
    public void resumeAudio(boolean needVoiceFeedBack) {
        LogUtil.logLong(TAG, "resumeAudio");
        if (isActive()) {
            if (!restartOnResume) {
                VolumeController.getInstance(context).ensureAudibleVolume();
                engine.resume();
                requestAudioFocus();
                postEvent(TtsCommand.Action.RESUME, needVoiceFeedBack);
            } else {
                resumeCurrentSegment(needVoiceFeedBack);
            }
            TtsStatistics.getInstance().startPlayTiming();
        }
    }

    /**
     * The flag is cleared even when not active, so a stale restart cannot carry into a later
     * session.
     */
    public void resumeCurrentSegment(boolean needVoiceFeedBack) {
        LogUtil.logLong(TAG, "resumeCurrentSeg");
        restartOnResume = false;
        if (isActive()) {
            engine.replayCurrent();
            postEvent(TtsCommand.Action.RESUME, needVoiceFeedBack);
        }
    }

    /**
     * The play list is copied before engine.reset and handed back afterwards at getPlayIndex, then
     * playback starts and focus is requested. An empty list only speaks a feedback line and
     * returns, leaving started unchanged.
     */
    public void startCurrentAudio() {
        LogUtil.logLong(TAG, "startCurrentAudio");
        if (isActive()) {
            ArrayList<News> list = new ArrayList<News>(engine.getPlayList());
            if (list == null || list.size() == 0) {
                engine.speakFeedbackText("没有可播报的内容");
                return;
            }
            if (!isPlaying()) {
                TtsStatistics.getInstance().startPlayTiming();
            }
            engine.reset();
            engine.setPlayList(list, engine.getPlayIndex());
            engine.play();
            requestAudioFocus();
            postEvent(TtsCommand.Action.STARTED, false);
            started = true;
        }
    }

    /**
     * At the last news, a voice command falls back to fastForward, while a touch command shows a
     * message.
     */
    public void nextSegment(boolean needVoiceFeedBack) {
        if (isActive()) {
            if (!engine.isLastNews() && engine.isInitialized()) {
                engine.playNextNews();
                postEvent(TtsCommand.Action.NEXT, needVoiceFeedBack);
            } else {
                if (needVoiceFeedBack) {
                    fastForward();
                } else {
                    AppUtils.showMessage(R.string.news_tts_playing_last);
                }
            }
        }
    }

    /**
     * At the first news, a voice command falls back to rewind, while a touch command shows a
     * message.
     */
    public void previousSegment(boolean needVoiceFeedBack) {
        if (isActive()) {
            if (!engine.isFirstNews()) {
                engine.playPrevNews();
                postEvent(TtsCommand.Action.PREVIOUS, needVoiceFeedBack);
            } else {
                if (needVoiceFeedBack) {
                    rewind();
                } else {
                    AppUtils.showMessage(R.string.news_tts_playing_first);
                }
            }
        }
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Does nothing unless active. UI and statistics are cleared before stopAudio. Clearing started
     * makes the next skipToNews report a play start.
     */
    public void closePlayer(boolean needVoiceFeedBack) {
        if (isActive()) {
            TTSButton.TTSButtonRegistry.setAllPlaying(false);
            TtsStatistics.getInstance().reportSpeakerChange(
                    TtsViewManager.getInstance().getLastLocation());
            TtsViewManager.getInstance().removeAllTipsViews();
            TtsStatistics.getInstance().onAppExit();
            stopAudio(needVoiceFeedBack);
            started = false;
        }
    }

    /**
     * Unlike getNewsList, no copy is made here. When not active, a new empty list is returned.
     */
    public ArrayList<News> getPlayList() {
        return isActive() ? engine.getPlayList() : new ArrayList<News>();
    }

    public ArrayList<String> getDeletedNewsIds() {
        return isActive() ? engine.getDeletedNewsIds() : new ArrayList<String>();
    }

    public boolean containsNews(News news) {
        return isActive() ? engine.getPlayList().contains(news) : false;
    }

    public void addNewsListListener(NewsListCallback listener) {
        if (isActive()) {
            engine.addNewsListListener(listener);
        }
    }

    public void removeNewsListListener(NewsListCallback listener) {
        if (isActive()) {
            engine.removeNewsListListener(listener);
        }
    }

    /**
     * This is false when not active, when the engine's list is null, or when it is empty.
     */
    public boolean hasNews() {
        return isActive() && engine.getPlayList() != null && engine.getPlayList().size() > 0;
    }

    public void setAutoLoadEnabled(boolean enabled) {
        if (isActive()) {
            engine.setAutoLoadEnabled(enabled);
        }
    }

    /**
     * Filters voice codes by the current state. Null and 200 are always ignored; 0 is ignored
     * while playing; 1, 6 and 7 are ignored unless playing; 2 to 5 when neither playing nor
     * paused; 8 when not active. Any other code, 400 to 402 included, passes.
     */
    public boolean isIgnoredCommand(TtsMessage msg) {
        if (msg == null || msg.code == 200) {
            return true;
        }
        switch (msg.code) {
            case 0:
                if (isPlaying()) {
                    return true;
                }
                break;
            case 1:
                if (!isPlaying()) {
                    return true;
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                if (!isPlaying() && !isPaused()) {
                    return true;
                }
                break;
            case 6:
            case 7:
                if (!isPlaying()) {
                    return true;
                }
                break;
            case 8:
                if (!isActive()) {
                    return true;
                }
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Runs on the main thread. Filtered codes never reach the switch; for example, code 0 while
     * playing is dropped. Codes 4 and 5 only report statistics and do not change volume here.
     * Codes 400 to 402 show an error, undefined for 400 and audio error for 401 and 402, and then
     * disable voice wakeup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceTTSEvent(final TtsMessage msg) {
        LogUtil.logLong(TAG, "==onVoiceTTSEvent==" + msg.code);
        if (!isIgnoredCommand(msg)) {
            LogUtil.logLong(TAG, "===valid tts command==" + msg.code);
            int code = msg.code;
            switch (code) {
                // When not active, the player opens and starts with voice feedback. When paused,
                // playback resumes. When active but not paused, PLAY_NEWS is posted with no
                // newsId.
                case 0:
                    if (isActive()) {
                        if (isPaused()) {
                            resumeAudio(true);
                        } else {
                            notifyPlayNews(null, true);
                        }
                    } else {
                        startPlayback(true, true, null);
                    }
                    TtsStatistics.getInstance().reportPlayMode("start");
                    break;
                case 1:
                    pauseAudio(true);
                    TtsStatistics.getInstance().reportPlayMode("pause");
                    break;
                case 3:
                    previousSegment(true);
                    TtsStatistics.getInstance().reportPlayMode("prev_one");
                    break;
                case 2:
                    nextSegment(true);
                    TtsStatistics.getInstance().reportPlayMode("next_one");
                    break;
                case 4:
                    TtsStatistics.getInstance().reportPlayMode(
                            "volume_plus");
                    break;
                case 5:
                    TtsStatistics.getInstance().reportPlayMode(
                            "volume_minus");
                    break;
                case 6:
                    previousSection();
                    TtsStatistics.getInstance().reportPlayMode("prev_section");
                    break;
                case 7:
                    nextSection();
                    TtsStatistics.getInstance().reportPlayMode("next_section");
                    break;
                case 8:
                    closePlayer(true);
                    TtsStatistics.getInstance().reportPlayMode("stop");
                    break;

                case 400:
                case 401:
                case 402:
                    LogUtil.logError(TAG, "start wakeupManager failed");
                    if (msg.code == 400) {
                        AppUtils.showMessage(context.getString(R.string.wakeup_error_undefined));
                    } else {
                        AppUtils.showMessage(context.getString(R.string.wakeup_error_audio_error));
                    }
                    VoiceWakeupController.getInstance().disable();
                    break;

                default:
                    break;
            }
        }
    }
}
