/*
 * Connects a news-detail pager to the text-to-speech audio helper. It takes commands from EventBus
 * and keeps each page's WebView paragraph highlight and top-bar play state in line with what the
 * helper is reading. Commands are acted on only between onStart/onResume and onPause/onStop. An
 * open request plays at once when the engine is initialized; otherwise it shows a loading dialog
 * or a download prompt, and later RangeEvents drive that dialog and start playback on success.
 * Playback builds a PlayList from the subclass's news list around lastNewsId. Subclasses supply
 * the news list, page holders, page views and JavaScript evaluation.
 */
package com.baidu.news.tts;

import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.common.LogUtil;
import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.dynamicso.TtsLoader;
import com.baidu.news.dynamicso.prompt.TtsDownloadPrompt;
import com.baidu.news.events.RangeEvent;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.BaseFragment;
import com.baidu.news.ui.NewsDetailActivity;
import com.baidu.news.ui.NewsDetailFragment2;
import com.baidu.news.ui.widget.RopeProgressDialog;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Playback functionality for news reader
 */
public abstract class TtsPlaybackFragment extends BaseFragment
        implements TtsController.ParagraphListener {

    /**
     * Carries the deferred dismiss, list-load and paragraph-highlight tasks. All of them are
     * cleared in onDestroyView.
     */
    protected Handler handler = new Handler();
    /**
     * While false, onEventMainThread(TtsCommand) drops every command. It is cleared in onPause
     * and onStop, and set again in onResume and onStart.
     */
    protected boolean isResumed = true;
    /**
     * Taken from TTSAudioHelper.getInstance() in onCreate, so no member that touches it may run
     * before onCreate.
     */
    protected TTSAudioHelper ttsManager;
    /**
     * Position of the shown page in getNewsList(). Change it through setCurrentIndex so the UI is
     * synced again.
     */
    protected int currentIndex = 0;
    TtsDownloadPrompt downloadPrompt;
    RopeProgressDialog loadingDialog = null;
    /**
     * Set by showLoadingDialog. It is cleared by onPause and by the terminal RangeEvent results,
     * and RangeEvents are ignored while it is false.
     */
    private boolean needHandleTtsLoad;
    /**
     * Id of the page's news, taken at open and play requests. loadPlayList uses it to choose which
     * news the playlist starts from.
     */
    private String lastNewsId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires fragment arguments that contain an int under "news_from".
        tabIndex = getArguments().getInt("news_from");
        downloadPrompt = new TtsDownloadPrompt(getActivity());
        ttsManager = TTSAudioHelper.getInstance();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that download progress arriving in the background no longer drives the dialog
        // or starts playback.
        needHandleTtsLoad = false;
        isResumed = false;
        dismissLoadingDelayed();
    }

    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;
        // When this page's news is the one the active helper holds, the top bar is switched to its
        // paused state on leaving. Other pages' bars are left alone.
        if (getCurrentHolder() != null && getNewsAt(currentIndex) != null) {
            if (ttsManager.isActive()) {
                if (getNewsAt(currentIndex).equals(ttsManager.getCurrentNews())) {
                    getCurrentHolder().topBar.pauseTts();
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers this fragment as engine listener again before syncing, so index updates reach
        // onParagraphChanged after returning to the foreground.
        registerParagraphListener();
        isResumed = true;
        updateCurrentState();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshUi();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // A null token removes every pending post. Without this, queued dismiss, list-load or
            // JavaScript tasks could still run against the torn-down page views.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void registerParagraphListener() {
        ttsManager.setParagraphListener(this);
    }

    private void dismissLoadingDelayed() {
        handler.post(new DismissLoadingTask(this)
        );
    }

    /**
     * The dialog is created once, themed from the reader view mode, and then reused. Only
     * needProgress resets its progress and dismiss mode, so a second call with false keeps the
     * existing progress.
     */
    void showLoadingDialog(boolean needProgress) {
        needHandleTtsLoad = true;
        if (loadingDialog == null) {
            int style = ReaderSettingsProvider.getInstance().getViewMode() == ThemeMode.LIGHT
                    ? R.style.DialogStyle : R.style.DialogStyle_night;
            loadingDialog = new RopeProgressDialog(getActivity(), style);
            loadingDialog.setMessage(ResourceUtil.getString(R.string.tts_data_loading));
            loadingDialog.setShowTipOnDismiss(false);
        }
        if (needProgress) {
            loadingDialog.setDismissMode(0);
            loadingDialog.setProgress(0);
        }
        loadingDialog.show();
    }

    /**
     * Returns false and shows the init-failed message when the subclass list is null or empty.
     * While the helper is neither playing nor paused, the playlist holds only the news whose id
     * equals lastNewsId: for [A, B, C] with lastNewsId "B" it is [B], and it is empty if no id
     * matches. Otherwise the list comes from NewsFilter.filterFromNews. The start index is always
     * 0.
     */
    private boolean loadPlayList() {
        ArrayList<News> list = new ArrayList<News>();
        if (getNewsList() != null) {
            list = getNewsList();
        }
        if (list != null && list.size() > 0) {
            PlayList request = new PlayList();
            if (!ttsManager.isPlaying() && !ttsManager.isPaused()) {
                request.newsList = new ArrayList<News>();
                for (News news : list) {
                    // Every news in the list needs a non-null newsId here.
                    if (news.newsId.equals(lastNewsId)) {
                        request.newsList.add(news);
                        break;
                    }
                }
            } else {
                request.newsList = NewsFilter.filterFromNews(list, lastNewsId);
            }

            request.index = 0;
            ttsManager.setPlayList(request);
            return true;
        } else {
            AppUtils.showMessage(R.string.news_tts_init_failed);
            return false;
        }
    }

    /**
     * Used for commands with autoPlay set. With no current news, or with a picture display, it
     * calls playNext; otherwise it calls skipBackward.
     */
    private void togglePlayback() {
        if (getCurrentNews() == null || getCurrentNews().isPictureDisplay()) {
            ttsManager.playNext();
        } else {
            ttsManager.skipBackward();
        }
    }

    private void playCurrentList() {
        if (loadPlayList()) {
            ttsManager.startCurrentAudio();
            // In abstract mode the WebView gets paragraph index -1, because startCurrentAudio
            // gives no paragraph position here.
            if (ttsManager.getPlayMode() == TtsController.PLAY_MODE_ABSTRACT) {
                onParagraphChanged(-1);
            }
        }
    }

    /**
     * Syncs the UI before acting. A command without autoPlay rebuilds the playlist and starts it,
     * while one with autoPlay goes to togglePlayback.
     */
    void handleTtsEvent(TtsCommand ttsEvent) {
        updateCurrentState();
        if (!ttsEvent.autoPlay) {
            playCurrentList();
        } else {
            togglePlayback();
        }
    }

    /**
     * The play/pause source is recorded as voice control or button click. Only button clicks also
     * report a "play" news event.
     */
    private void trackPlayAction(boolean autoPlay) {
        String type = "news_detail";
        if (autoPlay) {
            TtsStatistics.getInstance().reportPlayPause(type, "voice_control");
        } else {
            TtsStatistics.getInstance().reportPlayPause(type, "btn_click");
            TtsStatistics.getInstance().reportNewsEvent(type, "play");
        }
    }

    /**
     * Syncs the UI even when paused, but statistics are reported only while the fragment is
     * resumed.
     */
    protected void trackStopAction(boolean autoPlay) {
        updateCurrentState();
        if (isResumed) {
            if (autoPlay) {
                TtsStatistics.getInstance().reportPlayStop("news_detail", "voice_control");
            } else {
                TtsStatistics.getInstance().reportPlayStop("news_detail", "btn_click");
            }
        }
    }

    /**
     * Has effect only when the host activity is a NewsDetailActivity. In that case the fragment is
     * also registered again as the helper's paragraph listener.
     */
    void setDetailPlaying(boolean playing) {
        if (getActivity() != null && (getActivity() instanceof NewsDetailActivity)) {
            ((NewsDetailActivity) getActivity()).setTtsPlaying(playing);
            ttsManager.setParagraphListener(this);
        }
    }

    private void refreshUi() {
        updateCurrentState();
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        updateCurrentState();
    }

    /**
     * EventBus delivers these on the main thread, so the UI and the helper are touched from that
     * thread only.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TtsCommand ttsEvent) {
        LogUtil.logLong("NewsDetailFragment", "===onEventMainThread " + ttsEvent.state);
        if (!isResumed) {
            return;
        }
        TtsCommand.Action state = ttsEvent.state;
        // Open and STOP commands skip the general updateCurrentState below. Open requests sync
        // later through handleTtsEvent.
        if (state == TtsCommand.Action.OPEN_START
                || state == TtsCommand.Action.OPEN_DEFAULT) {
            handleOpenRequest(ttsEvent);
        } else if (state == TtsCommand.Action.STOP) {
            trackStopAction(ttsEvent.autoPlay);
        } else {
            updateCurrentState();
            if (state == TtsCommand.Action.PLAY_NEWS) {
                handlePlayNews(ttsEvent);
            } else if (state == TtsCommand.Action.STARTTTS_AFTER_FEEDBACK) {
                playCurrentList();
            } else if (state == TtsCommand.Action.STARTED) {
                handleStarted();
            } else if (state == TtsCommand.Action.PAUSE) {
                trackPlayAction(ttsEvent.autoPlay);
            } else if (state == TtsCommand.Action.NEXT) {
                onNextClick(ttsEvent.autoPlay);
            } else if (state == TtsCommand.Action.PREVIOUS) {
                onPreviousClick(ttsEvent.autoPlay);
            } else if (state == TtsCommand.Action.RESUMTTS_AFTER_FEEDBACK) {
                // no action for this state
            } else if (state == TtsCommand.Action.LIST_PLAY_FINISHED) {
                onListFinished(ttsEvent);
            } else if (state == TtsCommand.Action.RESUME) {
                // Sends voiceTurnOn to the current page again. A resume that came from a button
                // also counts as a play event.
                resumePlayback();
                if (!ttsEvent.autoPlay) {
                    TtsStatistics.getInstance().reportNewsEvent("news_detail", "play");
                }
            } else if (state == TtsCommand.Action.LIST_LOAD_NEXT) {
                loadNextList(ttsEvent);

            }
        }
    }

    private void resumePlayback() {
        turnVoiceOn();
    }

    /**
     * lastNewsId must be set before playCurrentList, because loadPlayList builds the list around
     * it. Auto-load is turned off only when the helper is idle.
     */
    private void handlePlayNews(TtsCommand ttsEvent) {
        News news = getCurrentNews();
        if (news != null) {
            lastNewsId = news.newsId;
        }
        if (!ttsManager.isPlaying() && !ttsManager.isPaused()) {
            ttsManager.setAutoLoadEnabled(false);
        }
        playCurrentList();
        // Checked after playCurrentList, so start statistics are reported only when that call left
        // the helper not started.
        if (!ttsManager.isStarted()) {
            if (ttsEvent.autoPlay) {
                TtsStatistics.getInstance().reportPlayStart("news_detail", "voice_control");
            } else {
                TtsStatistics.getInstance().reportPlayStart("news_detail", "btn_click");
            }
        }
    }

    private void handleStarted() {
        turnVoiceOn();
    }

    /**
     * Does nothing while no page holder is available.
     */
    private void turnVoiceOn() {
        WebView currentWebView;
        if (getCurrentHolder() != null) {
            currentWebView = getCurrentHolder().webView;
            String jsMethod = "javascript:voiceTurnOn();";
            evaluateJs(currentWebView, jsMethod);
        }
    }

    private void loadNextList(TtsCommand ttsEvent) {
        // Posted, not run inline, so the list is appended after the current event has been
        // handled.
        handler.post(new LoadNewsListTask(this, ttsEvent));
    }

    private void handleOpenRequest(TtsCommand event) {
        News news = getCurrentNews();
        if (news != null) {
            lastNewsId = news.newsId;
        }
        // Auto-load is turned off on every open request, whichever branch follows.
        ttsManager.setAutoLoadEnabled(false);

        if (ttsManager.getEngine().isInitialized()) {
            setDetailPlaying(isResumed);
            handleTtsEvent(event);
        } else {
            if (TtsLoader.getInstance().isLoading()) {
                // While a load is already under way, only the dialog is shown, with its progress
                // left as is. Returning here also skips the start statistics.
                showLoadingDialog(false);
                return;
            } else {
                if (downloadPrompt != null) {
                    downloadPrompt.showDownloadPrompt(
                            new SoLoadCallback(this, event));
                }
            }

            // Start statistics are reported when the prompt is shown, before the user answers it.
            if (event.autoPlay) {
                TtsStatistics.getInstance().reportPlayStart("news_detail", "voice_control");
            } else {
                TtsStatistics.getInstance().reportPlayStart("news_detail", "btn_click");

            }
        }
    }

    /**
     * Ignored until showLoadingDialog has created the dialog and needHandleTtsLoad is set.
     * event.end becomes the progress and event.start the dismiss mode. A start of 2 or 3 closes
     * the dialog with the download-fail or verify-fail message. A start of 1 closes it and starts
     * playback with a new default TtsCommand. Any other start only updates the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangeEvent event) {
        if (event == null || loadingDialog == null) {
            return;
        }
        LogUtil.logLong("NewsDetailFragment",
                "onEventMainThread event.mStatus:" + event.start
                        + " mNeedHandleTTSLoad:" + needHandleTtsLoad);
        if (needHandleTtsLoad) {
            loadingDialog.setProgress(event.end);
            loadingDialog.setDismissMode(event.start);
            if (event.start == 2) {
                loadingDialog.dismiss();
                needHandleTtsLoad = false;

                AppUtils.showMessage(R.string.download_fail_tips);
            } else if (event.start == 3) {
                loadingDialog.dismiss();
                needHandleTtsLoad = false;

                AppUtils.showMessage(R.string.verify_fail_tips);
            } else if (event.start == 1) {
                loadingDialog.dismiss();
                needHandleTtsLoad = false;
                setDetailPlaying(true);
                handleTtsEvent(new TtsCommand());
            }
        }
    }

    /**
     * An active player that is neither playing nor paused leaves the bar unchanged.
     */
    protected void updateTopBar(CommonTopBar topbar) {
        News news = getNewsAt(currentIndex);
        if (topbar == null || news == null) {
            return;
        }
        // When the helper is inactive or holds another news, the bar is set to stopped.
        if (ttsManager.isActive() && news.equals(ttsManager.getCurrentNews())) {
            if (news.equals(ttsManager.getCurrentNews())) {
                if (ttsManager.isPlaying()) {
                    topbar.playTts();
                } else if (ttsManager.isPaused()) {
                    topbar.pauseTts();
                }
            }
        } else {
            topbar.stopTts();
        }
    }

    /**
     * Returns early when there is no news at currentIndex or no page holder. If the helper is
     * active on this page's news, the WebView gets the current paragraph position (-1 in abstract
     * mode) and the bar shows playing or paused. Otherwise the WebView gets -999 and the bar shows
     * stopped. Neighbor bars are refreshed in both cases.
     */
    protected void updateCurrentState() {
        News news = getNewsAt(currentIndex);
        if (news == null || getCurrentHolder() == null) {
            return;
        }
        if (ttsManager.isActive() && news.equals(ttsManager.getCurrentNews())) {
            if (news.equals(ttsManager.getCurrentNews())) {
                if (ttsManager.getPlayMode() == TtsController.PLAY_MODE_ABSTRACT) {
                    onParagraphChanged(-1);
                } else {
                    onParagraphChanged(ttsManager.getParagraphPos());
                }
                if (ttsManager.isPlaying()) {
                    getCurrentHolder().topBar.playTts();
                } else if (ttsManager.isPaused()) {
                    getCurrentHolder().topBar.pauseTts();
                }
            }
        } else {
            onParagraphChanged(-999);
            getCurrentHolder().topBar.stopTts();
        }
        refreshNeighborItems();
    }

    /**
     * Finds the previous and next pages in getViewMap() by newsId and reads each page's holder
     * from the view tag. A neighbor whose news the active helper holds is shown paused, never
     * playing; every other neighbor is shown stopped.
     */
    protected void refreshNeighborItems() {
        int preIndex = currentIndex - 1;
        int nextIndex = currentIndex + 1;
        ArrayList<News> newsList = getNewsList();
        if (preIndex >= 0) {
            News news = getNewsAt(preIndex);
            if (news != null) {
                ViewGroup preView = getViewMap().get(news.newsId);
                if (preView != null && preView.getTag() != null) {
                    if (ttsManager.isActive() && news.equals(ttsManager.getCurrentNews())) {
                        ((NewsDetailFragment2.PageHolder) preView.getTag()).topBar.pauseTts();
                    } else {
                        ((NewsDetailFragment2.PageHolder) preView.getTag()).topBar.stopTts();
                    }

                }
            }
        }
        // getNewsList() must be non-null here, since its size bounds the next index.
        if (nextIndex < newsList.size()) {
            News news = getNewsAt(nextIndex);
            if (news != null) {
                ViewGroup nextView = getViewMap().get(news.newsId);
                if (nextView != null && nextView.getTag() != null) {
                    if (ttsManager.isActive() && news.equals(ttsManager.getCurrentNews())) {
                        ((NewsDetailFragment2.PageHolder) nextView.getTag()).topBar.pauseTts();
                    } else {
                        ((NewsDetailFragment2.PageHolder) nextView.getTag()).topBar.stopTts();
                    }
                }
            }
        }
    }

    /**
     * Called by the helper as listener and directly by this class. The JavaScript call is posted,
     * so it runs after the current work; the task checks the current news again when it runs.
     */
    @Override
    public void onParagraphChanged(int index) {
        LogUtil.logLong("NewsDetailFragment", "NewsDetailFragment=onUpdateIndex()=index=" + index);
        News news = getNewsAt(currentIndex);
        if (news == null) {
            return;
        }
        NewsDetailFragment2.PageHolder currentHolder = getCurrentHolder();
        if (currentHolder == null || currentHolder.webView == null) {
            return;
        }
        LogUtil.logLong("NewsDetailFragment",
                "NewsDetailFragment=onUpdateIndex()=javascript:voiceOnPara()=" + index);
        handler.post(new VoiceOnParaTask(this, news, currentHolder, index));
    }

    private void onNextClick(boolean hasFlip) {
    }

    private void onPreviousClick(boolean hasFlip) {
    }

    private void onListFinished(TtsCommand event) {

    }

    protected abstract String getTopicName();

    protected abstract News getNewsAt(int index);

    protected abstract void evaluateJs(WebView webView, String js);

    protected abstract NewsDetailFragment2.PageHolder getCurrentHolder();

    protected abstract ArrayList<News> getNewsList();

    protected abstract ConcurrentHashMap<String, ViewGroup> getViewMap();

    protected abstract void onNoNewsToPlay();

    protected abstract News getCurrentNews();
}
