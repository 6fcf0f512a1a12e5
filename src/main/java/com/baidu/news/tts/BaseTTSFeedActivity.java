/*
 * Feed activity base that drives list playback through TTSAudioHelper in response to TtsCommand
 * events, using the news list and playback state that the subclass supplies through the abstract
 * methods. Open commands need the TTS engine; when the engine is not initialized, the page shows a
 * download prompt or a loading dialog, and RangeEvent progress updates that dialog until a success
 * status shows the control view. Most commands first refresh the state through checkTTSAndStart
 * and then act only when this page is on top. Play lists are built with NewsFilter, starting at
 * the command's news id, and requests for further items are posted to the handler.
 */
package com.baidu.news.tts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.dynamicso.TtsLoader;
import com.baidu.news.dynamicso.prompt.TtsDownloadPrompt;
import com.baidu.news.events.RangeEvent;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.tts.TtsCommand.Action;
import com.baidu.news.ui.widget.RopeProgressDialog;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Feed TTS Activity.
 */
public abstract class BaseTTSFeedActivity extends BaseTTSActivity {

    private static String TAG = "BaseTTSFeedActivity";

    /**
     * Source of the day or night mode used for the loading dialog.
     */
    private ReaderSettings settings = null;
    private RopeProgressDialog loadingDialog = null;
    /**
     * Separate from the base handlers; it carries the preload, retry, resume and list-load
     * runnables and is cleared in onDestroy.
     */
    private Handler handler = new Handler();
    /**
     * True from showLoadingDialog until load success, a failure status or onStop; RangeEvents are
     * ignored while it is false.
     */
    private boolean needHandleLoad;
    private float downY = 0;
    private float downX = 0;
    /**
     * Cleared by the first clearly vertical drag; while it is false, playIfAllowed skips
     * onPlayingItemChanged.
     */
    private boolean allowScroll = true;
    private Context context;
    private TtsDownloadPrompt downloadPrompt;
    protected TTSAudioHelper ttsHelper;
    /**
     * Set by onPause and reset by onResume; it decides whether the control view animates after a
     * load.
     */
    private boolean paused;

    /**
     * Called with true after an open, a load success or a stop, and with false when commands are
     * checked or retried.
     */
    protected abstract void updateTTSState(boolean show);
    protected abstract TTSPlaybackState getPlaybackState();
    protected abstract void onPlayingItemChanged();
    protected abstract void loadMoreNews();

    protected boolean hasAudioChannel() {
        // Both helpers read the subclass's current playback state on every call, so their results
        // follow changes to the list.
        return getPlaybackState().enabled;
    }

    ArrayList<? extends News> getNewsList(){
        return getPlaybackState().newsList;
    }

    /**
     * Initializes the Activity.
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = ReaderSettingsProvider.getInstance();
        context = NewsApplication.getContext();
        downloadPrompt = new TtsDownloadPrompt(this);

        ttsHelper = TTSAudioHelper.getInstance();
        // Voice wakeup starts through PreloadRunnable two seconds after creation; onDestroy
        // removes the runnable if it has not run yet.
        handler.postDelayed(new PreloadRunnable(this) , 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Keeps RangeEvents from updating the dialog after the page is hidden.
        needHandleLoad = false;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Closes the current Activity.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    protected boolean handleClickListener(final View.OnClickListener listener) {

        // Returns true when the player is active and the click is taken over: a confirm dialog
        // while playing, otherwise the player closes at once. False lets the caller proceed.
        if (ttsHelper.isActive()) {
            if (ttsHelper.isPlaying()) {
                TtsHelper.showExitDialog(this, listener);
            } else {
                ttsHelper.closePlayer(false);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Tracking runs only until the first vertical drag, and only while the page has an audio
        // channel.
        if (allowScroll && hasAudioChannel()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getRawY();
                    downX = ev.getRawX();

                    break;
                case MotionEvent.ACTION_MOVE: {
                    float currentMoveY = (ev.getRawY() - downY);
                    float currentMoveX = (ev.getRawX() - downX);

                    // Example: down at y 300, then a move to y 325 with x moving by 5; 25 exceeds
                    // 5 and reaches 20, so allowScroll turns false.
                    if (Math.abs(currentMoveY) > Math.abs(currentMoveX) && (Math.abs((ev.getRawY()
                            - downY))) >= 20) {
                        allowScroll = false;
                    }
                }
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean applyPlayList(TtsCommand command) {
        // The list is copied before filtering, so the subclass's list is left unchanged.
        ArrayList<News> newsList = new ArrayList<News>();
        if (getNewsList() != null) {
            newsList = new ArrayList<News>(getNewsList());
        }
        // Returns false only when the source list is null or empty; the new play list always
        // starts at index 0.
        if (newsList != null && newsList.size() > 0) {
            PlayList playList = createPlayList(
                    NewsFilter.filterFromNews(newsList, (command == null) ? "" : command.content), 0);
            ttsHelper.setPlayList(playList);
            return true;
        } else {
            return false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangeEvent event) {
        // Events that arrive before any dialog exists, or after needHandleLoad is cleared, are
        // dropped.
        if (event == null || loadingDialog == null) {
            return;
        }
        LogUtil.logLong(TAG, "onEventMainThread event.mStatus:" + event.start + " mNeedHandleTTSLoad:"
                + needHandleLoad);
        // 下载状态处理
        if (!needHandleLoad) {
            return;
        }

        // end carries the progress, and start carries the status, which also sets how the dialog
        // dismisses.
        loadingDialog.setProgress(event.end);
        loadingDialog.setDismissMode(event.start);

        // Status 2 shows the download-failure message and status 3 the verification-failure
        // message; both close the dialog and stop handling.
        if (event.start == 2) {
            loadingDialog.dismiss();
            needHandleLoad = false;
            AppUtils.showMessage(Integer.valueOf(R.string.download_fail_tips));

        } else if (event.start == 3) {
            loadingDialog.dismiss();
            needHandleLoad = false;
            AppUtils.showMessage(Integer.valueOf(R.string.verify_fail_tips));

        } else if (event.start == 1) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            needHandleLoad = false;
            showTTSView(!paused);
            updateTTSState(true);
        }

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TtsCommand command) {

        // Overrides the base handler without calling it, so none of the base command logic runs
        // for feed pages.
        LogUtil.logLong(TAG, "===event " + command.state);
        Action state = command.state;

        // Open and stop skip the top-activity check below, because handleOpen and reportTTSNext
        // make their own.
        if (state == TtsCommand.Action.OPEN_DEFAULT
                || state == Action.OPEN_START) {
            handleOpen(command);
        } else if (state == Action.STOP) {
            reportTTSNext(command.autoPlay);
        } else {
            // Every other state first refreshes the TTS state, either now or after a 500 ms retry,
            // and is then ignored when the page is not on top.
            checkTTSAndStart();
            if(!isTTSActive()){
                return;
            }
            if (state == Action.PLAY_NEWS) {
                handlePlayNews(command);
            } else if (state == Action.STARTTTS_AFTER_FEEDBACK) {
                // Marks the command autoPlay before playing it.
                command.autoPlay = true;
                playCurrent(command);
            } else if (state == TtsCommand.Action.STARTED) {
                handleStarted(command);
            } else if (state == Action.PAUSE) {
                reportTTSPause(command.autoPlay);
            } else if (state == TtsCommand.Action.NEXT) {
                handleNext(command);
            } else if (state == TtsCommand.Action.PREVIOUS) {
                handlePrevious(command);
            } else if (state == Action.LIST_LOAD_NEXT) {
                handleListLoadNext(command);
            } else if (state == Action.LIST_PLAY_FINISHED) {
                handleListFinished(command);
            } else if (state == Action.RESUMTTS_AFTER_FEEDBACK) {
                // no action
            } else if (state == Action.RESUME) {
                handleResume(command);
            }
        }
    }

    private void handlePlayNews(TtsCommand command) {

        ttsHelper.setAutoLoadEnabled(true);
        playCurrent(command);
        // Play start is reported only if the helper has not started after playCurrent, labelled
        // voice_control for autoPlay and btn_click otherwise.
        if (!ttsHelper.isStarted()) {
            if (command.autoPlay) {
                TtsStatistics.getInstance().reportPlayStart("news_list", "voice_control");
            } else {
                TtsStatistics.getInstance().reportPlayStart("news_list", "btn_click");
            }
        }
    }

    void checkTTSAndStart(){
        // When the page is not on top, the update is retried once after 500 ms by
        // RetryPlayRunnable, which calls updateTTSState(false) without checking again.
        if (isTTSActive()) {
            updateTTSState(false);
        } else {
            handler.postDelayed(new RetryPlayRunnable(this), 500);
        }
    }

    private void handleOpen(TtsCommand command) {
        // OPEN_START is reported as a voice-controlled start even before the engine is ready.
        if (command.state == Action.OPEN_START) {
            TtsStatistics.getInstance().reportPlayStart("news_list", "voice_control");
        }

        // An initialized engine goes straight to playback start; otherwise a load in progress
        // shows the dialog without a reset, and an idle loader offers the download prompt, whose
        // callback decides the next step.
        if (ttsHelper.getEngine().isInitialized()) {
            handlePlayStart(command);
            return;
        }

        if (isTTSActive()) {
            if(TtsLoader.getInstance().isLoading()) {
                showLoadingDialog(false);
            }else if(downloadPrompt != null) {
                downloadPrompt.showDownloadPrompt(new DynamicSoCallback(this, command));
            }
        }
    }

    void handlePlayStart(TtsCommand command) {

        // isTTSActive is true inside this branch, so the control view is added animated.
        if (isTTSActive()) {
            showTTSView(isTTSActive());
            updateTTSState(true);
            // Only OPEN_START begins playback, and it enables auto-load first; OPEN_DEFAULT only
            // shows the view.
            if (command.state == Action.OPEN_START) {
                ttsHelper.setAutoLoadEnabled(true);
                handleStartAfterFeedback(command);
            }
        } else {
            checkTTSAndStart();
        }
    }

    private void handleListLoadNext(TtsCommand command) {
        // The runnable is posted rather than run inline, so the list update happens after the
        // current event dispatch returns.
        handler.post(new LoadListRunnable(this, command));
    }

    private void handleResume(TtsCommand command) {

        onTTSResume();
        // Only manual resumes are reported as a play event.
        if (!command.autoPlay) {
            TtsStatistics.getInstance().reportNewsEvent("news_list", "play");
        }
    }

    private void handleStartAfterFeedback(TtsCommand command) {
        // An autoPlay start skips forward, while a manual one plays from the command's news id.
        if (command.autoPlay) {
            ttsHelper.skipForward();
        } else {
            playCurrent(command);
        }
    }

    void showLoadingDialog(boolean isRetry) {
        // Set before showing, so that RangeEvents arriving afterwards update this dialog.
        needHandleLoad = true;
        if (loadingDialog == null) {
            // The theme is read only when the dialog is first created; applyLoadingTheme restyles
            // it later.
            int style = settings.getViewMode() == ThemeMode.LIGHT ? R.style.DialogStyle
                    : R.style.DialogStyle_night;
            loadingDialog = new RopeProgressDialog(this, style);
            loadingDialog.setMessage(com.baidu.common.ResourceUtil.getString(R.string.tts_data_loading));
            loadingDialog.setShowTipOnDismiss(false);
        }
        // A retry resets the dismiss mode and progress to 0, so the dialog does not keep showing
        // an earlier state.
        if (isRetry) {
            loadingDialog.setDismissMode(0);
            loadingDialog.setProgress(0);
        }
        loadingDialog.show();
    }

    private void playCurrent(TtsCommand command) {
        // Without an audio channel nothing plays; with one, an empty source list shows the
        // news_tts_playing_last message instead.
        if (!hasAudioChannel()) {
            AppUtils.showMessage(R.string.news_tts_audio_channel_not_support);
        } else {
            if (applyPlayList(command)) {
                ttsHelper.startCurrentAudio();
            } else {
                if (hasAudioChannel()) {
                    AppUtils.showMessage(R.string.news_tts_playing_last);
                } else {
                    AppUtils.showMessage(R.string.news_tts_audio_channel_not_support);
                }
            }
        }
    }

    private void reportTTSPause(boolean autoplllay) {
        // autoPlay reports a voice_control pause; a manual pause reports btn_click plus a play
        // news event.
        if (autoplllay) {
            TtsStatistics.getInstance().reportPlayPause("news_list", "voice_control");
        } else {
            TtsStatistics.getInstance().reportPlayPause("news_list", "btn_click");
            TtsStatistics.getInstance().reportNewsEvent("news_list", "play");
        }
    }

    private void handleStarted(TtsCommand command) {

        playIfAllowed();
    }

    private void handleNext(TtsCommand command) {

        playIfAllowed();
    }

    private void handlePrevious(TtsCommand command) {

        playIfAllowed();
    }

    private void handleListFinished(TtsCommand command) {
    }

    private PlayList createPlayList(ArrayList<News> newslst,int index){
        PlayList tmp = new PlayList();
        tmp.newsList = newslst;
        tmp.index = index;
        return tmp;
    }

    private void reportTTSNext(boolean autoplll) {

        // On top, the state is refreshed with true, checkTTSAndStart is scheduled after 330 ms
        // through ResumeRunnable, and the stop is reported as voice_control or btn_click.
        if (isTTSActive()) {
            updateTTSState(true);
            handler.postDelayed(new ResumeRunnable(this) , 330);
            if (autoplll) {
                TtsStatistics.getInstance().reportPlayStop("news_list", "voice_control");
            } else {
                TtsStatistics.getInstance().reportPlayStop("news_list", "btn_click");
            }
        } else {
            checkTTSAndStart();
        }
    }


    private void playIfAllowed(){
        if(allowScroll){
            onPlayingItemChanged();
        }
    }

    protected void applyLoadingTheme() {
        // Restyles only an existing dialog; a dialog created later takes the mode read in
        // showLoadingDialog.
        ThemeMode currentMode = settings.getViewMode();

        if (loadingDialog != null) {
            loadingDialog.applyTheme(currentMode);
        }
    }

    @Override
    protected boolean isFeedPage(){
        return true;
    }

    @Override
    protected String getPageSource(){
        return "news_list";
    }
}
