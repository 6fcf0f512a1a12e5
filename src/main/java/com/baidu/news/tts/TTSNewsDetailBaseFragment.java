/*
 * Connects the shared text-to-speech manager to a paged news-detail screen. Speech change events
 * from the event bus become play-list building, playback calls and usage tracking. Playback state
 * is mirrored back into the visible page's top-bar animation and into WebView paragraph
 * highlighting through JavaScript. Subclasses supply the news list, the current page holder,
 * cached page views and the JavaScript loader. Before the first playback the so library must be
 * ready; if it is not, it is loaded or downloaded, and download events drive a progress dialog.
 * Lifecycle callbacks toggle mNeedHandleTTSChenge, so events that arrive between onPause and
 * onResume are ignored.
 */
package com.baidu.news.tts;

import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.dynamicso.DynamicSoManager;
import com.baidu.news.dynamicso.loader.DynamicSoLoader;
import com.baidu.news.events.DynamicSoDownloadEvent;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.AbstractFragment;
import com.baidu.news.ui.NewsDetailActivity;
import com.baidu.news.ui.NewsDetailFragment;
import com.baidu.news.ui.widget.AppProgressbarDialog;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself with the manager as a TTSIndexListener, so the manager can report the paragraph
 * being read through onUpdateIndex.
 */
public abstract class TTSNewsDetailBaseFragment extends AbstractFragment implements TTSPlayer.TTSIndexListener {
	protected static final String ACTION_CLICK_VIDEO = "click_video";
	/**
	 * Set to true in onStart and onResume and to false in onPause and onStop. It gates event
	 * handling, stop tracking and the so-loader callbacks.
	 */
	protected boolean mNeedHandleTTSChenge = true;
	/**
	 * Created when the fragment is constructed. Posted dialog dismisses, JavaScript calls and
	 * next-list loads all queue here, and onDestroy clears them.
	 */
	protected Handler mHandler = new Handler();
	protected ViewGroup mTtsContainer;
    DynamicSoLoader dynamicSoLoader;
    AppProgressbarDialog progressDialog = null;
    /**
     * Set when the progress dialog is shown. Download events update the dialog only while this is
     * set, and it is cleared on stop and on any final download status.
     */
    private boolean needHandleTTSLoad;
    /**
     * Id of the article the play list is built from. startTTSPlay and startTTSWithLoad set it from
     * getCurrentNews before the list is built.
     */
    private String currentNewsId;
    protected TtsManager ttsAudioHelper;
    /**
     * Pager position of the visible page. Every getNews lookup for the visible page, and the
     * neighbour checks, use this value.
     */
    protected int currentIndex = 0;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments were supplied. The "news_from" value is stored in the inherited mFrom.
        mFrom = getArguments().getInt("news_from");
        dynamicSoLoader = new DynamicSoLoader(getActivity());
        // A singleton, so play state and the play list outlive this fragment and are shared across
        // detail pages.
        ttsAudioHelper = TtsManager.getInstance();
    }


    @Override
    public void onStop() {
        super.onStop();
        needHandleTTSLoad = false;
        mNeedHandleTTSChenge = false;
        // Clearing needHandleTTSLoad first stops later download events from reviving a dialog
        // after the user has left.
        dismissProgressDialog();
    }


    @Override
    public void onPause() {
        super.onPause();
        mNeedHandleTTSChenge = false;
        // Stops the top-bar animation only when speech is running on the visible article.
        // changeSpecialJSStatus restores it on resume.
        if (getCurrentViewHolder() != null && getNews(currentIndex) != null) {
            if (ttsAudioHelper.isTtsRunning() && getNews(currentIndex).equals(ttsAudioHelper.getTtsNews())) {
                getCurrentViewHolder().topBar.cancelTTSAni();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mNeedHandleTTSChenge = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on every resume. changeSpecialJSStatus then resyncs the highlight
        // and the top bar with any playback that changed while the page was hidden.
        registerTTSListener();
        mNeedHandleTTSChenge = true;
        changeSpecialJSStatus();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        syncTTSStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops pending dismisses, JavaScript loads and next-list appends, so none of them
            // touches views after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    private void registerTTSListener() {
        ttsAudioHelper.registerListener(this);
    }

    protected abstract String getTopicName();

    /**
     * The dismiss is posted rather than run inline, so it executes on the handler's thread after
     * the current callback finishes.
     */
    private void dismissProgressDialog() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void showProgressDialog(boolean isShowProgress) {
        // The flag is set before the dialog appears, so the DynamicSoDownloadEvent handler starts
        // driving this dialog.
        needHandleTTSLoad = true;
        int style;
        // The dialog is built once, and its light or night style is picked from the theme at that
        // moment. Later theme changes do not restyle an existing dialog.
        if (progressDialog == null) {
            if (ReaderSettingsProvider.getInstance().getViewMode() == ThemeMode.LIGHT) {
                style = R.style.DialogStyle;
            } else {
                style = R.style.DialogStyle_night;
            }
            progressDialog = new AppProgressbarDialog(getActivity(), style);
            progressDialog.setText(ResourceUtil.getString(R.string.tts_data_loading));
            progressDialog.setTipShown(false);
        }
        // True only on the download path after a load failure, where status and progress restart
        // at 0 before download events update them.
        if (isShowProgress) {
            progressDialog.setStatus(0);
            progressDialog.setProgress(0);
        }
        progressDialog.show();
    }

    /**
     * Returns true exactly when a non-empty news list was available and a play list starting at
     * index 0 was handed to the manager. An empty or null list shows the init-failed message and
     * returns false.
     */
    private boolean buildTTSPlayList() {
        boolean isNeedStart = false;
        ArrayList<News> list = new ArrayList<News>();
        if (getNewsList() != null) {
            list = getNewsList();
        }
        if (list != null && list.size() > 0) {
            TTSPlayList ttsPlayList = new TTSPlayList();
            // When nothing is playing or paused, only the article whose id matches currentNewsId
            // is queued. Otherwise the list comes from TTSListUtils.subListFrom for that id, so
            // the current session continues through the following articles.
            if (!ttsAudioHelper.isPlaying() && !ttsAudioHelper.isPaused()) {
                ttsPlayList.newsList = new ArrayList<News>();
                for (News news : list) {
                    if (news.newsId.equals(currentNewsId)) {
                        ttsPlayList.newsList.add(news);
                        break;
                    }
                }
            } else {
                ttsPlayList.newsList = TTSListUtils.subListFrom(list, currentNewsId);
            }
            ttsPlayList.index = 0;
            isNeedStart = true;
            ttsAudioHelper.setPlayList(ttsPlayList);
        } else {
            AppUtils.showMessage(R.string.news_tts_init_failed);
        }
        return isNeedStart;
    }

    private void toggleTTSPlayback() {
        // Used for voice-control requests. A current article that is not playable pauses the
        // speech; otherwise, including when there is no current article, play is called.
        if (getCurrentNews() != null && !getCurrentNews().isPlayable()) {
            ttsAudioHelper.pause();
        } else {
            ttsAudioHelper.play();
        }
    }

    /**
     * The UI is refreshed before acting. A button-originated event rebuilds the list and starts
     * playback, while a voice-control event only toggles play or pause.
     */
    private void handleTTSChangeEvent(BaiduTTSChengeEvent event) {
        changeSpecialJSStatus();
        if (!event.fromVoiceControl) {
            startTTSPlayback();
        } else {
            toggleTTSPlayback();
        }
    }

    private void startTTSPlayback() {
        boolean isNeedStart = buildTTSPlayList();
        if (isNeedStart) {
            ttsAudioHelper.startPlayback();
            // When the manager reports error code 20151 right after starting, the highlight is
            // cleared by passing -1 to onUpdateIndex.
            if (ttsAudioHelper.getErrorCode() == 20151) {
                onUpdateIndex(-1);
            }
        }
    }

    /**
     * Called for PAUSE events. Voice control records only a pause; a button click records a pause
     * followed by a play, both under "news_detail".
     */
    private void trackTTSControl(boolean fromVoiceControl) {
        if (fromVoiceControl) {
            TTSController.getInstance().trackPause("news_detail",
                    "voice_control");
        } else {
            TTSController.getInstance().trackPause("news_detail",
                    "btn_click");
            TTSController.getInstance().trackPlay("news_detail",
                    "play");
        }
    }

    /**
     * Does not stop the manager itself. It refreshes the page UI and, while events are being
     * handled, records the stop along with its source.
     */
    protected void stopTTS(boolean fromVoiceControl) {
        changeSpecialJSStatus();
        if (mNeedHandleTTSChenge) {
            if (fromVoiceControl) {
                TTSController.getInstance().trackStop(
                        "news_detail", "voice_control");
            } else {
                TTSController.getInstance().trackStop(
                        "news_detail", "btn_click");
            }
        }
    }

    private void showTTSVoiceControl(boolean isCreate) {
        // Only a NewsDetailActivity host can show the voice control bar. Other hosts skip the
        // listener registration as well.
        if (getActivity() != null && getActivity() instanceof NewsDetailActivity) {
            ((NewsDetailActivity) getActivity()).addAndShowTTSVoiceControl(
                    isCreate);
            ttsAudioHelper.registerListener(this);
        }
    }

    private void syncTTSStatus() {
        changeSpecialJSStatus();
    }

    protected void handleTTSWhenPageSelect(int currentIndex) {
        // The index must be stored first, because changeSpecialJSStatus reads
        // getNews(currentIndex) to decide what the new page shows.
        this.currentIndex = currentIndex;
        changeSpecialJSStatus();
    }

    protected abstract News getCurrentNews();

    protected abstract void handleLoadNextList();

    /**
     * Ignores everything while mNeedHandleTTSChenge is false. Open requests go to startTTSWithLoad
     * and STOP goes to stopTTS; every other status refreshes the UI first and then runs its own
     * handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaiduTTSChengeEvent event) {
        Logger.d("NewsDetailFragment",
                "===onEventMainThread " + event.playStatus);
        if (!mNeedHandleTTSChenge) {
            return;
        }
        if (event.playStatus == BaiduTTSChengeEvent.BaiduTTSPlayStatus.OPEN_START ||
                event.playStatus == BaiduTTSChengeEvent.BaiduTTSPlayStatus.OPEN_DEFAULT) {
            // 启动语音控制栏
            startTTSWithLoad(event);
        } else if (event.playStatus == BaiduTTSChengeEvent.BaiduTTSPlayStatus.STOP) {
            stopTTS(event.fromVoiceControl);
        } else {
            changeSpecialJSStatus();
            if (event.playStatus == BaiduTTSChengeEvent.BaiduTTSPlayStatus.PLAY_NEWS) {
                startTTSPlay(event);
            } else if (event.playStatus == BaiduTTSChengeEvent.BaiduTTSPlayStatus.STARTTTS_AFTER_FEEDBACK) {
                startTTSPlayback();
            } else if (event.playStatus == BaiduTTSChengeEvent.BaiduTTSPlayStatus.STARTED) {
                onTTSStarted();
            } else if (event.playStatus == BaiduTTSChengeEvent.BaiduTTSPlayStatus.PAUSE) {
                trackTTSControl(event.fromVoiceControl);
            } else if (event.playStatus == BaiduTTSChengeEvent.BaiduTTSPlayStatus.NEXT) {
                onTTSNext(event.fromVoiceControl);
            } else if (event.playStatus == BaiduTTSChengeEvent.BaiduTTSPlayStatus.PREVIOUS) {
                onTTSPrevious(event.fromVoiceControl);
            } else if (event.playStatus == BaiduTTSChengeEvent.BaiduTTSPlayStatus.RESUMTTS_AFTER_FEEDBACK) {
            } else if (event.playStatus == BaiduTTSChengeEvent.BaiduTTSPlayStatus.LIST_PLAY_FINISHED) {
                onTTSListFinished(event);
            } else if (event.playStatus == BaiduTTSChengeEvent.BaiduTTSPlayStatus.RESUME) {// 继续播放
                // RESUME re-runs voiceTurnOn in the page. Only button-originated resumes are
                // tracked as a play.
                resumeTTSJs();
                if (!event.fromVoiceControl) {
                    TTSController.getInstance().trackPlay(
                            "news_detail", "play");
                }
            } else if (event.playStatus == BaiduTTSChengeEvent.BaiduTTSPlayStatus.LIST_LOAD_NEXT) {// 加载下一页列表的状态
                loadNextTTSList(event);
            }
        }
    }

    private void resumeTTSJs() {
        updateVoiceTurnOnJs();
    }

    /**
     * If the manager is idle, auto-play is switched off before the list is built. The start is
     * tracked only when auto-play is still off after playback begins.
     */
    private void startTTSPlay(BaiduTTSChengeEvent event) {
        News news = getCurrentNews();
        if (news != null) {
            currentNewsId = news.newsId;
        }
        if (!ttsAudioHelper.isPlaying() && !ttsAudioHelper.isPaused()) {
            ttsAudioHelper.setAutoPlay(false);
        }
        startTTSPlayback();
        if (!ttsAudioHelper.isAutoPlayEnabled()) {
            if (event.fromVoiceControl) {
                TTSController.getInstance().trackStart(
                        "news_detail", "voice_control");
            } else {
                TTSController.getInstance().trackStart(
                        "news_detail", "btn_click");
            }
        }

    }

    private void onTTSNext(boolean fromVoiceControl) {
    }

    private void onTTSPrevious(boolean fromVoiceControl) {

    }

    private void onTTSListFinished(BaiduTTSChengeEvent event) {

    }


    /**
     * TTS播放开始
     */
    private void onTTSStarted() {
        updateVoiceTurnOnJs();
    }

    /**
     * Calls voiceTurnOn() in the visible page's WebView. Nothing happens when there is no current
     * holder.
     */
    private void updateVoiceTurnOnJs() {
        if (getCurrentViewHolder() != null) {
            loadJavaScript(getCurrentViewHolder().webView, "javascript:voiceTurnOn();");
        }
    }

    private void loadNextTTSList(final BaiduTTSChengeEvent event) {
        // 下一页
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Runs posted, on the handler's thread. An empty result asks the subclass for the
                // next page of news. A single result that is already in the manager's queue means
                // nothing new is left locally, so the next page is requested too. Any other result
                // is appended to the queue.
                ArrayList<News> list = TTSListUtils.subListFrom(getNewsList(), event.newsId);
                if (list == null || list.size() == 0) {
                    handleLoadNextList();
                } else {
                    if (list.size() == 1) {
                        if (ttsAudioHelper.getQueue().contains(list.get(0))) {
                            handleLoadNextList();
                        } else {
                            ttsAudioHelper.appendNews(list);
                        }
                    } else {
                        ttsAudioHelper.appendNews(list);
                    }
                }
            }
        });
    }


    /**
     * Auto-play is always turned off here. An existing play list skips the library check. If the
     * list is empty and the so library is ready, only the loading dialog is shown, and a later
     * download event with status 1 starts playback. Otherwise the library is loaded
     * asynchronously.
     */
    private void startTTSWithLoad(BaiduTTSChengeEvent event) {
        News news = getCurrentNews();
        if (news != null) {
            currentNewsId = news.newsId;
        }
        ttsAudioHelper.setAutoPlay(false);
        if (ttsAudioHelper.getPlayList().hasItems()) {
            showTTSVoiceControl(mNeedHandleTTSChenge);
            handleTTSChangeEvent(event);
        } else {
            if (DynamicSoManager.getInstance().isReady()) {//判断so库是否下载好
                showProgressDialog(false);
            } else {
                if (dynamicSoLoader != null) {
                    // The callbacks re-check mNeedHandleTTSChenge, because the fragment may have
                    // paused or stopped while the load was running.
                    dynamicSoLoader.load(new DynamicSoLoader.DynamicSoCallback() {
                        @Override
                        public void onSoLoaded() {
                            if (mNeedHandleTTSChenge) {
                                showTTSVoiceControl(mNeedHandleTTSChenge);
                                handleTTSChangeEvent(event);
                            }
                        }

                        @Override
                        public void onSoLoadFailed() {
                            if (mNeedHandleTTSChenge) {
                                // On failure a download starts through DynamicSoManager, and its
                                // progress arrives as DynamicSoDownloadEvent updates to the reset
                                // dialog.
                                showProgressDialog(true);
                                DynamicSoManager.getInstance().load(getActivity());
                            }
                        }
                    });
                }

                // Tracking happens immediately, before the asynchronous load reports success or
                // failure.
                if (event.fromVoiceControl) {
                    TTSController.getInstance().trackStart(
                            "news_detail", "voice_control");
                } else {
                    TTSController.getInstance().trackStart(
                            "news_detail", "btn_click");
                }
            }
        }
    }

    /**
     * Acts only when a dialog exists and needHandleTTSLoad is set. Every event updates progress
     * and status. Status 2 shows the download-failure tip, status 3 shows the verify-failure tip,
     * and status 1 opens the control bar and starts playback. Any other status just leaves the
     * dialog showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DynamicSoDownloadEvent event) {
        if (event != null && progressDialog != null) {
            Logger.d("NewsDetailFragment", "onEventMainThread event.mStatus:" + event.status + " mNeedHandleTTSLoad:" + needHandleTTSLoad);
            if (needHandleTTSLoad) {
                progressDialog.setProgress(event.progress);
                progressDialog.setStatus(event.status);
                if (event.status == 2) {
                    progressDialog.dismiss();
                    needHandleTTSLoad = false;
                    AppUtils.showMessage(R.string.download_fail_tips);
                } else if (event.status == 3) {
                    progressDialog.dismiss();
                    needHandleTTSLoad = false;
                    AppUtils.showMessage(R.string.verify_fail_tips);
                } else if (event.status == 1) {
                    progressDialog.dismiss();
                    needHandleTTSLoad = false;
                    showTTSVoiceControl(true);
                    // The event that opened the bar is not kept, so a newly constructed event is
                    // passed into handleTTSChangeEvent.
                    handleTTSChangeEvent(new BaiduTTSChengeEvent());
                }
            }
        }
    }

    /**
     * Syncs a freshly bound top bar. If the visible article is the one being spoken, the bar
     * animates while playing or stops animating while paused; otherwise updateTTSStatus resets it.
     */
    protected void initViewHolderTtsStatus(CommonTopBar topBar) {
        News curNews = getNews(currentIndex);
        if (topBar == null || curNews == null) {
            return;
        }

        if (ttsAudioHelper.isTtsRunning() && curNews.equals(ttsAudioHelper.getTtsNews())) {
            if (curNews.equals(ttsAudioHelper.getTtsNews())) {
                if (ttsAudioHelper.isPlaying()) {
                    topBar.startTTSAni();
                } else if (ttsAudioHelper.isPaused()) {
                    topBar.cancelTTSAni();
                }
            }

        } else {
            topBar.updateTTSStatus();
        }

    }

    /**
     * Central resync for the visible page, skipped while the article or holder is missing. If
     * speech is on this article, the highlight goes to the manager's current paragraph, or to -1
     * when the error code is 20151, and the animation follows the play state. Otherwise -999 is
     * sent and the top bar is reset. The neighbouring pages are updated either way.
     */
    protected void changeSpecialJSStatus() {

        News curNews = getNews(currentIndex);

        if (curNews != null) {

            if (getCurrentViewHolder() != null) {
                if (ttsAudioHelper.isTtsRunning() && curNews.equals(ttsAudioHelper.getTtsNews())) {
                    if (curNews.equals(ttsAudioHelper.getTtsNews())) {
                        if (ttsAudioHelper.getErrorCode() == 20151) {
                            onUpdateIndex(-1);
                        } else {
                            onUpdateIndex(ttsAudioHelper.getCurrentIndex());
                        }
                        if (ttsAudioHelper.isPlaying()) {
                            getCurrentViewHolder().topBar.startTTSAni();
                        } else if (ttsAudioHelper.isPaused()) {
                            getCurrentViewHolder().topBar.cancelTTSAni();
                        }
                    }

                } else {
                    onUpdateIndex(-999);
                    getCurrentViewHolder().topBar.updateTTSStatus();
                }

                changeRreJSStatus();
            }
        }


    }

    /**
     * Updates the cached pages at currentIndex-1 and currentIndex+1, found by newsId in the cache
     * map, whose view tag holds the PageHolder. For example, with currentIndex 0 the previous page
     * is skipped and page 1 is checked only if the list has more than one item. A neighbour being
     * spoken has its animation cancelled, so only the visible page animates.
     */
    protected void changeRreJSStatus() {
        int preIndex = currentIndex - 1;
        int nextIndex = currentIndex + 1;
        if (preIndex >= 0) {
            News curNews = getNews(preIndex);
            if (curNews != null) {
                ViewGroup parent = getCacheMap().get(curNews.newsId);
                if (parent != null && parent.getTag() != null) {
                    if (ttsAudioHelper.isTtsRunning() && curNews.equals(ttsAudioHelper.getTtsNews())) {
                        ((NewsDetailFragment.PageHolder) parent.getTag()).topBar.cancelTTSAni();
                    } else {
                        ((NewsDetailFragment.PageHolder) parent.getTag()).topBar.updateTTSStatus();
                    }
                }
            }

        }
        if (nextIndex < getNewsList().size()) {
            News curNews = getNews(nextIndex);
            if (curNews != null) {
                ViewGroup parent = getCacheMap().get(curNews.newsId);
                if (parent != null && parent.getTag() != null) {
                    if (ttsAudioHelper.isTtsRunning() && curNews.equals(ttsAudioHelper.getTtsNews())) {
                        ((NewsDetailFragment.PageHolder) parent.getTag()).topBar.cancelTTSAni();
                    } else {
                        ((NewsDetailFragment.PageHolder) parent.getTag()).topBar.updateTTSStatus();
                    }
                }
            }
        }

    }

    protected abstract ConcurrentHashMap<String, ViewGroup> getCacheMap();

    protected abstract NewsDetailFragment.PageHolder getCurrentViewHolder();

    protected abstract News getNews(int newsIndex);

    protected abstract ArrayList<News> getNewsList();

    protected abstract void loadJavaScript(WebView webView, String url);

    /**
     * Receives the paragraph index that is being read. The visible article and its holder are
     * captured now, and the JavaScript call is posted.
     */
    @Override
    public void onUpdateIndex(final int index) {
        Logger.d("NewsDetailFragment",
                "NewsDetailFragment=onUpdateIndex()=index=" + index);
        final News currentNews = getNews(currentIndex);
        if (null != currentNews) {
            NewsDetailFragment.PageHolder holder = getCurrentViewHolder();
            if (holder != null && holder.webView != null) {
                Logger.d("NewsDetailFragment",
                        "NewsDetailFragment=onUpdateIndex()=javascript:voiceOnPara()="
                                + index);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Rechecked when the post runs, because speech may have moved to another
                        // article by then. For index 3 this loads "javascript:voiceOnPara(3);",
                        // and otherwise -999 is sent.
                        if (currentNews.equals(ttsAudioHelper.getTtsNews())) {
                            loadJavaScript(
                                    holder.webView,
                                    "javascript:voiceOnPara(" + index + ");");
                        } else {
                            loadJavaScript(
                                    holder.webView,
                                    "javascript:voiceOnPara(-999);");
                        }
                    }
                });

            }
        }
    }

}
