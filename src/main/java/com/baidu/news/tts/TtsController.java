/*
 * Reads a list of news aloud with the Baidu SpeechSynthesizer and keeps the app's TTS views,
 * statistics and EventBus listeners in step. Each news is turned into a list of texts: the title,
 * then either the long abstract or the body paragraphs split into pieces. Each text is queued with
 * speak under an utterance id. onSpeechFinish switches on that id to move the paragraph index.
 * When the last text finishes it posts NextNewsTask, which calls playNextNews and so chains the
 * list. playList, playIndex and insertedNewsList are mostly changed under lock, and
 * paragraphIndexMap links each queued text to its part position for the ParagraphListener. init
 * must run before any playback or setVoice call, and the play mode and voice choice are kept in
 * PrefStore.
 */
package com.baidu.news.tts;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.tts.TtsViewManager;
import com.baidu.mobstat.StatService;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.dynamicso.TtsLoader;
import com.baidu.news.model.News;
import com.baidu.news.model.Part;
import com.baidu.news.model.TextPart;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.TtsUtil;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;

public class TtsController implements SpeechSynthesizerListener {

    /**
     * Utterance id for a text between the first and the last one; its finish only advances
     * paragraphIndex.
     */
    private static final String DEFID = "tts_col_default";

    /**
     * Id for the first text of a news (the title) when more texts follow it.
     */
    private static final String TITLEID = "tts_col_title";

    private static final String TTS_FINISH = "tts_col_list_finished";

    /**
     * Id for the last queued text of a news; its finish resets paragraphIndex and posts
     * NextNewsTask.
     */
    private static final String NEED_NEXT = "tts_col_need_next";

    /**
     * Tips spoken with this id stop playback and reset the paragraph index when they finish.
     */
    private static final String UTTR_ID = "tts_col_voice_feedback_UTTR_ID";

    /**
     * Tips spoken with this id post a RefreshRunnable when they finish, instead of leaving
     * playback stopped.
     */
    private static final String NEEDRESUM_UTTR_ID = "tts_col_voice_feedback_NEEDRESUM_UTTR_ID";

    /**
     * Both feedback ids make onSpeechFinish post STARTTTS_AFTER_FEEDBACK once the prompt has been
     * spoken.
     */
    private static final String FEED_BACK_FOR_START_TTS_FROM_FEED = "feed_back_for_starttts_from_feed";

    private static final String FEED_BACK_FOR_START_TTS_FROM_DETAIL = "feed_back_for_starttts_from_detail";

    private static final int STATE_IDLE = 0;

    private static final int STATE_PLAYING = 1;

    private static final int STATE_PAUSED = 2;

    /**
     * splitAndAddText splits texts longer than this at "。", and cuts any sentence still longer
     * into 200-character chunks.
     */
    private static final int MAX_TEXT_LENGTH = 512;

    private String soPath;

    private SpeechSynthesizer speechSynthesizer;

    /**
     * Stored under "tts_abs_key"; full mode reads body paragraphs, abstract mode reads only the
     * title and long abstract.
     */
    public static final int PLAY_MODE_FULL = 20152;

    public static final int PLAY_MODE_ABSTRACT = 20151;

    /**
     * Voice modes are stored under "tts_motion_key"; MODE_MIX is the default when nothing is
     * saved.
     */
    public static final int MODE_FEMALE = 1;

    public static final int MODE_MALE = 2;

    public static final int MODE_MIX = 3;

    private int playMode = PLAY_MODE_FULL;

    private int voiceModel = MODE_MIX;

    /**
     * speak sets this to PLAYING even for tips, stop sets it to IDLE, and pause sets it to PAUSED.
     */
    public int playState = STATE_IDLE;

    private static final String TAG = "BaiduTTSController";

    private News currentNews;

    private ArrayList<News> playList = new ArrayList<News>();

    /**
     * News the user inserted, newest first; setPlayList keeps them right after the list head, and
     * playNewsFrom drops each one once it starts playing.
     */
    private ArrayList<News> insertedNewsList = new ArrayList<News>();

    /**
     * Ids of deleted news, each held once; only release clears them, reset does not.
     */
    private ArrayList<String> deletedNewsIds = new ArrayList<String>();

    /**
     * Index of the current news in playList; getCurrentNews returns null when it is negative or
     * past the end.
     */
    private int playIndex = 0;

    private NewsListCallback newsListListener;

    private Context context = null;

    private boolean initialized = false;

    /**
     * Key is a text's index in the current news's text list, value is the news.parts index it came
     * from (-1 for the title); getSpeakTexts rebuilds it each time a news starts.
     */
    private SparseArray<Integer> paragraphIndexMap = new SparseArray<Integer>();

    private ParagraphListener paragraphListener = null;

    /**
     * Index of the text now being spoken in the current news; -1 means no text is active.
     */
    private int paragraphIndex = -1;

    /**
     * Last part position sent to the ParagraphListener.
     */
    private int paragraphPos = -1;

    private Object lock = new Object();

    private PrefStore settings;

    /**
     * Bound to the main looper, so NextNewsTask and RefreshRunnable run on the main thread and not
     * inside the synthesizer callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private boolean autoLoadEnabled = true;

    private boolean loadingNextList = false;

    /**
     * In MODE_MIX, true means the next switch loads the male emotion voice; it flips on every
     * switch.
     */
    private boolean emotionVoiceOn = true;

    public interface ParagraphListener {

        void onParagraphChanged(int pos);
    }

    /**
     * Only resolves the model directory; speechSynthesizer stays null until init is called.
     */
    public TtsController(Context context) {
        this.context = context;
        settings = PrefStoreProvider.getPrefStore();
        initSoPath();
    }

    /**
     * Resolves the directory with the model and license files once. On IOException the error is
     * logged and soPath stays null.
     */
    private void initSoPath() {
        if (soPath == null) {
            try {
                soPath = TtsLoader.getTtsDir();
            } catch (IOException e) {
                LogUtil.logError(TAG, "initPath error");
            }
        }
    }

    /**
     * Needs speechSynthesizer from init. MODE_FEMALE loads the female data files with speaker
     * "0", MODE_MALE the male_emotion files with speaker "3". MODE_MIX loads nothing here;
     * switchVoiceIfNeeded alternates voices per news. The choice is persisted in every case.
     */
    public void setVoice(int mode) {
        // Any other value leaves the voice and the saved setting unchanged.
        switch (mode) {
            case MODE_FEMALE:
                speechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, soPath
                        + "/bd_etts_speech_female.dat");
                speechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0"); // 启用语音用这个设置语音为女生
                speechSynthesizer.loadModel(soPath + "/bd_etts_speech_female.dat", soPath
                        + "/bd_etts_text.dat");
                speechSynthesizer.loadEnglishModel(soPath + "/bd_etts_text_en.dat", soPath
                        + "/bd_etts_speech_female_en.dat");
                voiceModel = MODE_FEMALE;
                saveVoiceModel(MODE_FEMALE);
                break;
            case MODE_MALE:
                speechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, soPath
                        + "/bd_etts_speech_male_emotion.dat");
                speechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "3"); // 启用语音用这个设置语音为男声
                speechSynthesizer.loadModel(soPath + "/bd_etts_speech_male_emotion.dat", soPath
                        + "/bd_etts_text.dat");
                speechSynthesizer.loadEnglishModel(soPath + "/bd_etts_text_en.dat", soPath
                        + "/bd_etts_speech_male_en.dat");
                voiceModel = MODE_MALE;
                saveVoiceModel(MODE_MALE);
                break;
            case MODE_MIX:
                voiceModel = MODE_MIX;
                saveVoiceModel(MODE_MIX);
                break;
        }
    }

    /**
     * Order matters: the listener and model paths are set before auth, and initTts plus the
     * English model load only after auth succeeds. initialized becomes true even when auth fails,
     * so callers cannot tell the two cases apart through isInitialized.
     */
    public void init() {
        speechSynthesizer = SpeechSynthesizer.getInstance();
        // With no synthesizer instance, initialized stays false and every speak call returns
        // early.
        if (speechSynthesizer == null) {
            return;
        }
        speechSynthesizer.setContext(NewsApplication.getContext());
        speechSynthesizer.setSpeechSynthesizerListener(this);
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, soPath
                + "/bd_etts_text.dat");
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, soPath
                + "/bd_etts_speech_male_emotion.dat");
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_LICENCE_FILE, soPath
                + "/license-android-etts-baidunews.dat");
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_PRODUCT_ID,
                "117");

        // 请替换为语音开发者平台上注册应用得到的App ID
        speechSynthesizer.setAppId("YOUR_APP_ID");
        speechSynthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");

        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE,
                SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE);

        AuthInfo authInfo = speechSynthesizer.auth(TtsMode.MIX);

        if (authInfo.isSuccess()) {
            logTts("auth success");
            speechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "3"); // 设置发音人（更多发音人，见SpeechSynthesizer.setParam()参数详解。如设置为纯英文发音的发音人60）。

            // 初始化tts
            speechSynthesizer.initTts(TtsMode.MIX);
            int result = speechSynthesizer.loadEnglishModel(soPath + "/bd_etts_text_en.dat", soPath
                    + "/bd_etts_speech_male_en.dat");
            logTts("loadEnglishModel result=" + result);
        } else {
            logTts("auth failed errorMsg=" + authInfo.getTtsError().getDetailMessage());
        }

        // 设置语音输出音频流
        speechSynthesizer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // 设置语速
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");

        // Applies the saved voice; for MODE_MIX nothing loads until switchVoiceIfNeeded runs when
        // a news starts.
        setVoice(getVoiceModel());

        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Each call reads the preference again and overwrites the field, so a value set elsewhere in
     * PrefStore takes effect here.
     */
    public int getVoiceModel() {
        if (settings != null) {
            this.voiceModel = settings.getInt("tts_motion_key", MODE_MIX);
        }
        return voiceModel;
    }

    private void saveVoiceModel(int voiceModel) {
        if (settings != null) {
            settings.putInt("tts_motion_key", voiceModel);
            settings.commit();
        }
    }

    /**
     * Queues text under the id; callbacks report that id back. A negative result is only logged,
     * and playState still becomes PLAYING.
     */
    private void speak(String text, String id) {
        if (speechSynthesizer == null) {
            return;
        }
        logTts("speak" + id);
        int res = speechSynthesizer.speak(text, id);
        if (res < 0) {
            logTts("error,please look up error code in doc or URL:http://yuyin.baidu.com/docs/tts/122 ");
            LogUtil.logError("BaiduTTS", "speak error:" + res);
        }
        playState = STATE_PLAYING;

    }

    /**
     * Pausing reports the current news to statistics and resume marks a new start, so reading time
     * is counted in segments.
     */
    public void pause() {
        if (speechSynthesizer != null) {
            playState = STATE_PAUSED;
            speechSynthesizer.pause();
            TtsViewManager.getInstance().setAllPaused();
            TtsStatistics.getInstance().reportNewsRead(getCurrentNews());
        }
    }

    public void resume() {
        if (speechSynthesizer != null) {
            playState = STATE_PLAYING;
            speechSynthesizer.resume();
            TtsViewManager.getInstance().setAllPlaying();
            TtsStatistics.getInstance().markNewsStart();
        }
    }

    /**
     * Restarts the current news from paragraphIndex, or from the title when it is -1. In abstract
     * mode the listener gets -1 because no body part is being read.
     */
    public void play() {
        stop();
        News news = getCurrentNews();
        if (paragraphIndex == -1) {
            paragraphIndex = 0;
        }
        playNewsFrom(news, paragraphIndex);
        if (getPlayModeSetting() == PLAY_MODE_ABSTRACT && paragraphListener != null) {
            paragraphListener.onParagraphChanged(-1);
        } else {
            notifyParagraph();
        }
    }

    /**
     * pos is a part position. Keys in the map run 0..n-1 with no gaps, so the array index found by
     * indexOfValue is the first text index mapped to pos. Seeking to the title (index 0) sends no
     * paragraph notice.
     */
    public synchronized void seekToParagraph(int pos) {
        int index = paragraphIndexMap.indexOfValue(pos);
        if (index != -1) {
            stop();
            playNewsFrom(getCurrentNews(), index);
            if (index != 0) {
                notifyParagraph();
            }
        }
    }

    /**
     * Reports the outgoing news as read before switching, then posts NEXT with the new news id.
     */
    public synchronized void playNewsAt(int pos) {
        if (null != playList && pos >= 0 && pos < playList.size()) {
            playIndex = pos;
            News news = getCurrentNews();
            TtsStatistics.getInstance().reportNewsRead(news);
            stop();
            playNews(playList.get(playIndex));
            sendTtsEvent(TtsCommand.Action.NEXT);
        }
    }

    /**
     * stop the speak ,but can't stop when speak is waiting to be synthesized
     */
    public void stop() {
        if (speechSynthesizer != null) {
            speechSynthesizer.stop();
            playState = STATE_IDLE;
        }
    }

    /**
     * Clears the list and inserted items but keeps deletedNewsIds; release clears those as well.
     */
    public void reset() {
        synchronized (lock) {
            if (playList != null) {
                playList.clear();
            }
            if (insertedNewsList != null) {
                insertedNewsList.clear();
            }
            playIndex = 0;
        }
        playState = STATE_IDLE;
        clearParagraphIndex();
    }

    private void clearParagraphIndex() {
        LogUtil.logInfo(TAG, "clearParagraphIndex()");
        paragraphIndex = -1;
        if (paragraphIndexMap != null) {
            paragraphIndexMap.clear();
        }
    }

    public void release() {
        reset();
        if (deletedNewsIds != null) {
            deletedNewsIds.clear();
        }
        if (speechSynthesizer != null) {
            speechSynthesizer.release();
        }
    }

    public ArrayList<News> getInsertedNewsList() {
        return insertedNewsList;
    }

    public ArrayList<String> getDeletedNewsIds() {
        return deletedNewsIds;
    }

    /**
     * reset true sets the index to -1; otherwise it advances from -1 to 0, or by one. In abstract
     * mode only the title (index 0) is announced to the listener.
     */
    private void moveParagraph(boolean reset) {
        if (reset) {
            paragraphIndex = -1;
        } else {
            if (paragraphIndex == -1) {
                paragraphIndex = 0;
            } else {
                ++paragraphIndex;
            }

            if (getPlayModeSetting() == PLAY_MODE_FULL || paragraphIndex == 0) {
                notifyParagraph();
            }
        }
    }

    /**
     * Reached through NextNewsTask after the last text of a news finishes. Example: with 3 items
     * and playIndex 2 there is no next item, so the end notice is spoken, the list is reset and
     * LIST_PLAY_FINISHED is posted; with playIndex 1 it plays item 2 and posts NEXT.
     */
    final void playNextNews() {
        News next = null;
        News news = getCurrentNews();
        synchronized (lock) {
            if (playList != null) {
                TtsStatistics.getInstance().reportNewsRead(news);
                stop();
                if (playIndex < playList.size() - 1) {
                    ++playIndex;
                    if (playList.size() > playIndex) {
                        next = playList.get(playIndex);
                        playNews(next);
                        sendTtsEvent(TtsCommand.Action.NEXT);
                    }
                } else {
                    playState = STATE_IDLE;
                    notifyListFinished();
                    reset();
                    sendTtsEvent(TtsCommand.Action.LIST_PLAY_FINISHED);
                }
            }
        }
    }

    /**
     * User-driven next: plays the following item, or on the last one shows a toast and keeps
     * playing.
     */
    public void playNextNewsOrNotify() {
        News old = getCurrentNews();
        synchronized (lock) {
            if (playList != null && playIndex >= 0 && playIndex < playList.size() - 1) {
                ++playIndex;
                if (playList.size() > playIndex) {
                    News newNews = playList.get(playIndex);
                    stop();
                    playNews(newNews);
                    TtsStatistics.getInstance().reportNewsRead(old);
                }
            } else if (playList != null && playIndex == playList.size() - 1) {
                AppUtils.showMessage(R.string.news_tts_playing_last);
            }
        }
    }

    /**
     * Neither id is handled in onSpeechFinish, so the spoken notice ends without starting anything
     * else.
     */
    public void notifyListFinished() {
        if (AppUtils.isNetworkAvailableApp()) {
            speak("当前播报列表已经播放完毕，谢谢收听", TTS_FINISH);
        } else {
            speak("当前网络已断开，新闻加载失败。", "tts_col_list_finished");
        }
        playState = STATE_IDLE;
        TtsViewManager.getInstance().removeAllTipsViews();
        TtsStatistics.getInstance().onAppExit();
    }

    public void setLoadingNext(boolean loading) {
        loadingNextList = loading;
    }

    public boolean isLoadingNext() {
        return loadingNextList;
    }

    /**
     * Requests more news when playIndex is within the last two items. Example: with 10 items,
     * playIndex 8 or 9 posts LIST_LOAD_NEXT carrying the last item's id. loadingNextList stays
     * true until setLoadingNext(false), which stops repeat requests.
     */
    private void loadNextListIfNeeded() {
        synchronized (lock) {
            if (!loadingNextList && autoLoadEnabled && playList.size() > 0
                    && playIndex > playList.size() - 3) {
                logTts("loadNextListIfNeed()");
                TtsCommand cmd = new TtsCommand();
                cmd.state = TtsCommand.Action.LIST_LOAD_NEXT;
                cmd.content = playList.get(playList.size() - 1).newsId;
                EventBus.getDefault().post(cmd);
                loadingNextList = true;
                TtsStatistics.getInstance().reportAppState();
            }
        }
    }

    /**
     * 播放列表第一次的播放或下一条播放时，语音引擎都重新加载发声模式 若播放模式为自动切换
     */
    private void switchVoiceIfNeeded() {
        // Called from playNewsFrom before the texts are queued, so in MODE_MIX each news played
        // starts in the other voice.
        if (voiceModel == MODE_MIX) {
            switchVoiceModel();
        }
    }

    /**
     * 语音引擎切换发声模式
     */
    private void switchVoiceModel() {
        // Starting from true, the first news in MODE_MIX uses the male emotion voice, the next the
        // female voice, and so on.
        if (emotionVoiceOn) {
            emotionVoiceOn = false;
            speechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, soPath
                    + "/bd_etts_speech_male_emotion.dat");
            speechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "3"); // 启用语音用这个设置语音为男声
            speechSynthesizer.loadModel(soPath + "/bd_etts_speech_male_emotion.dat", "");
            speechSynthesizer.loadEnglishModel(soPath + "/bd_etts_text_en.dat", soPath
                    + "/bd_etts_speech_male_en.dat");
        } else {
            emotionVoiceOn = true;
            speechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, soPath
                    + "/bd_etts_speech_female.dat");
            speechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0"); // 启用语音用这个设置语音为女生
            speechSynthesizer.loadModel(soPath + "/bd_etts_speech_female.dat", "");
            speechSynthesizer.loadEnglishModel(soPath + "/bd_etts_text_en.dat", soPath
                    + "/bd_etts_speech_female_en.dat");
        }
    }

    /**
     * Replaces the list and keeps inserted news right after its head. Example: dataSet [A,B,C,D]
     * with inserted [C] becomes [A,B,D], then [A,C,B,D]. An inserted item that is already at index
     * 0 is dropped from insertedNewsList instead. playIndex is set to listIndex as given.
     */
    public void setPlayList(ArrayList<News> dataSet, int listIndex) {
        synchronized (lock) {
            logTts("setPlayerList()");
            playList.clear();
            playList.addAll(dataSet);
            // Goes backwards so removing from insertedNewsList does not skip the next entry.
            for (int i = insertedNewsList.size() - 1; i >= 0; i--) {
                if (playList.contains(insertedNewsList.get(i))) {
                    if (playList.indexOf(insertedNewsList.get(i)) == 0) {
                        insertedNewsList.remove(insertedNewsList.get(i));
                    } else {
                        playList.remove(insertedNewsList.get(i));
                    }
                }
            }
            if (playList.size() > 0) {
                playList.addAll(1, insertedNewsList);
            } else {
                playList.addAll(0, insertedNewsList);
            }
            playIndex = listIndex;
        }
    }

    public void clearPlayList() {
        synchronized (lock) {
            logTts("clearPlayerList()");
            if (playList != null) {
                playList.clear();
                playIndex = 0;
            }
        }
    }

    /**
     * Appends under lock, may request a further page, and hands the listener the whole list rather
     * than only the new items.
     */
    public void appendNewsList(ArrayList<News> data) {
        synchronized (lock) {
            if (playList != null) {
                playList.addAll(data);
                loadNextListIfNeeded();
                if (newsListListener != null) {
                    newsListListener.onNewsListLoaded(playList);
                }
            }
        }
    }

    /**
     * Always starts with the title mapped to -1. It uses the playMode field, which
     * getPlayModeSetting or setPlayMode must have updated beforehand.
     */
    private ArrayList<String> getSpeakTexts(News news) {
        ArrayList<String> textList = new ArrayList<String>();
        if (news == null) {
            return textList;
        }
        switch (getPlayMode()) {
            case PLAY_MODE_ABSTRACT:
                textList.clear();
                textList.add(news.title);
                putParagraphIndex(0, -1);
                addAbstractText(news, textList);
                break;
            case PLAY_MODE_FULL:
                textList.clear();
                textList.add(news.title);
                putParagraphIndex(0, -1);
                addContentTexts(news, textList);
                break;
        }
        return textList;
    }

    private void addAbstractText(News news, ArrayList<String> textList) {
        if (!TextUtils.isEmpty(news.longAbstract)) {
            textList.add(news.longAbstract);
        }
    }

    /**
     * Reads body parts when the news has any; otherwise it falls back to the long abstract, which
     * adds no map entry.
     */
    private void addContentTexts(News news, ArrayList<String> textList) {
        if (news.parts.size() > 0) {
            addParagraphTexts(news, textList);
        } else if (!TextUtils.isEmpty(news.longAbstract)) {
            textList.add(news.longAbstract);
        }
    }

    /**
     * Only TextParts with number 1 are read. Bold tags are stripped before the HTML parse, and the
     * part index i is what the map records for each piece.
     */
    private void addParagraphTexts(News news, ArrayList<String> textList) {
        int bodySize = news.parts.size();
        for (int i = 0; i < bodySize; ++i) {
            Part part = news.parts.get(i);
            if (part != null && part.number == 1 && part instanceof TextPart) {
                if (!TextUtils.isEmpty(((TextPart) part).text)) {
                    String str = ((TextPart) part).text.replace("<b>", "");
                    str = str.replace("</b>", "");
                    splitAndAddText(str, textList, false, i);
                }
            }
        }

    }

    /**
     * Example: an 1100-character text is split at "。", which drops the delimiter. Each sentence up
     * to 512 characters becomes one text, and a 600-character sentence becomes chunks 0-200,
     * 200-400 and 400-600. Every piece maps to the same position. Text that is empty after the
     * HTML parse becomes "。", so each part still adds one entry.
     */
    private void splitAndAddText(String src, ArrayList<String> textList, boolean checkDuplicated,
            int position) {
        String text = Html.fromHtml(src).toString();
        if (text.isEmpty()) {
            text = "。";
        }
        if (text.length() > MAX_TEXT_LENGTH) {
            String[] textArray = text.split("。");
            if (textArray != null) {
                for (String s : textArray) {
                    int textLen = s.length();
                    if (textLen > MAX_TEXT_LENGTH) {
                        int i = 0;
                        while (i < textLen) {
                            int end = i + 200;
                            String textSeg = end < textLen ? s.substring(i, end) : s.substring(i,
                                    textLen);
                            textList.add(textSeg);
                            putParagraphIndex(textList.size() - 1, position);
                            i = end;
                        }
                    } else {
                        if (checkDuplicated) {
                            if (!textList.contains(s)) {
                                textList.add(s);
                                putParagraphIndex(textList.size() - 1, position);
                            }
                        } else {
                            textList.add(s);
                            putParagraphIndex(textList.size() - 1, position);
                        }
                    }
                }
            }
        } else {
            if (checkDuplicated) {
                if (!textList.contains(text)) {
                    textList.add(text);
                    putParagraphIndex(textList.size() - 1, position);
                }
            } else {
                textList.add(text);
                putParagraphIndex(textList.size() - 1, position);
            }
        }
    }

    public int getPlayMode() {
        return playMode;
    }

    /**
     * replay the current news.
     */
    public void replayCurrent() {
        synchronized (lock) {
            if (playList != null && playList.size() > playIndex) {
                playNews(playList.get(playIndex));
            }
        }
    }

    /**
     * stop the voice, report the current news and reset the list
     */
    public void stopPlayback() {
        stop();
        TtsStatistics.getInstance().reportNewsRead(getCurrentNews());
        reset();
    }

    /**
     * Adds the current news id only when playIndex points at a real item; otherwise the command
     * goes out with no content.
     */
    public void sendTtsEvent(TtsCommand.Action state) {
        TtsCommand cmd = new TtsCommand();
        cmd.state = state;
        if (playList != null && playList.size() > playIndex && playIndex > -1) {
            News news = playList.get(playIndex);
            if (news != null) {
                cmd.content = news.newsId;
            }
        }
        EventBus.getDefault().post(cmd);
    }

    // records the switch, then stores the new mode
    public void changePlayMode(int mode) {
        if (mode == PLAY_MODE_FULL) {
            StatService.onEvent(NewsApplication.getContext(), "00000007",
                    "baidu_news_tts_content_model", 1);
        } else {
            StatService.onEvent(NewsApplication.getContext(), "00000009",
                    "baidu_news_tts_abs_model", 1);
        }
        setPlayMode(mode);
    }

    /**
     * Re-reads the preference and overwrites the field, unlike getPlayMode, which returns the
     * field as it is.
     */
    public int getPlayModeSetting() {
        if (settings != null) {
            playMode = settings.getInt("tts_abs_key", PLAY_MODE_FULL);
        }
        return playMode;
    }

    public void setPlayMode(int mode) {
        playMode = mode;
        if (settings != null) {
            settings.putInt("tts_abs_key", mode);
            settings.commit();
        }
    }

    /**
     * At the first item it shows a toast and does not restart anything.
     */
    public void playPrevNews() {
        synchronized (lock) {
            if (playList != null && playIndex > 0 && playIndex < playList.size()) {
                playIndex--;
                if (playList.size() > playIndex) {
                    News news = playList.get(playIndex);
                    stop();
                    playNews(news);
                }
            } else if (playIndex == 0) {
                AppUtils.showMessage(R.string.news_tts_playing_first);
            }
        }
    }

    public int getPlayIndex() {
        synchronized (lock) {
            return playIndex;
        }
    }

    public News getCurrentNews() {
        synchronized (lock) {
            if (playIndex < 0) {
                return null;
            }
            if (playList != null && playList.size() > 0 && playList.size() > playIndex) {
                return playList.get(playIndex);
            }
            return null;
        }
    }

    public boolean isFirstNews() {
        return playIndex == 0;
    }

    public boolean isLastNews() {
        synchronized (lock) {
            if (playList != null && playIndex >= playList.size() - 1) {
                return true;
            }
            return false;
        }
    }

    /**
     * A new listener at once gets the current position, or -1 in abstract mode.
     */
    public void setParagraphListener(ParagraphListener listener) {
        paragraphListener = listener;
        if (getPlayModeSetting() == PLAY_MODE_ABSTRACT && paragraphListener != null) {
            paragraphListener.onParagraphChanged(-1);
        } else {
            notifyParagraph();
        }
    }

    /**
     * Clears the listener only while it is the given one, so a listener set since stays.
     */
    public void removeParagraphListener(ParagraphListener listener) {
        // Matched by reference.
        if (paragraphListener == listener) {
            paragraphListener = null;
        }
    }

    private void putParagraphIndex(int textIndex, int paragraphIndex) {
        if (paragraphIndexMap != null) {
            paragraphIndexMap.put(textIndex, paragraphIndex);
        }
    }

    /**
     * Sends only when paragraphIndex falls in [0, map size). Example: with texts title, p1 and p2
     * mapped to -1, 3 and 4, index 1 sends 3.
     */
    private void notifyParagraph() {
        if (paragraphIndexMap != null && paragraphListener != null && paragraphIndex >= 0
                && paragraphIndex < paragraphIndexMap.size()) {
            paragraphPos = paragraphIndexMap.get(paragraphIndex);
            paragraphListener.onParagraphChanged(paragraphPos);
        }
    }

    public int getParagraphPos() {
        return paragraphPos;
    }

    public void setParagraphIndex(int index) {
        paragraphIndex = index;
    }

    /**
     * Notifies from the old map, then playNewsFrom rebuilds it for the same news and queues from
     * the new index.
     */
    public void prevParagraph() {
        stop();
        News old = getCurrentNews();
        paragraphIndex--;
        notifyParagraph();
        playNewsFrom(old, paragraphIndex);
    }

    public void nextParagraph() {
        stop();
        News old = getCurrentNews();
        paragraphIndex++;
        notifyParagraph();
        playNewsFrom(old, paragraphIndex);
    }

    /**
     * Steps back one text; playback goes on from it only when needStart, else it stays paused.
     */
    public void rewind(boolean needStart) {
        if (hasPrevParagraph()) {
            prevParagraph();
            if (!needStart) {
                pause();
            }
        }
    }

    /**
     * Steps on one text; playback goes on from it only when needStart, else it stays paused.
     */
    public void fastForward(boolean needStart) {
        if (hasNextParagraph()) {
            nextParagraph();
            if (!needStart) {
                pause();
            }
        }
    }

    /**
     * Index 0 is the title, so a step back is possible only from a body text.
     */
    public boolean hasPrevParagraph() {
        return paragraphIndex > 0;
    }

    public boolean hasNextParagraph() {
        return paragraphIndex < paragraphIndexMap.size() - 1;
    }

    /**
     * Playing from text 0 also marks a new start in statistics.
     */
    private void playNews(News news) {
        playNewsFrom(news, 0);
    }

    /**
     * Trace for texts [title, p1, p2]: title is queued as TITLEID, then moveParagraph sets the
     * index to 0; p1 is queued as DEFID and p2 as NEED_NEXT. The title finishing gives 1, p1
     * finishing gives 2, and p2 finishing resets to -1 and plays the next news. A one-text news
     * queues only NEED_NEXT.
     */
    private void playNewsFrom(News news, int paragraphIndex) {
        if (news == null) {
            return;
        }
        currentNews = news;

        playState = STATE_PLAYING;
        ArrayList<String> textList = null;
        switchVoiceIfNeeded();
        // Clearing also sets paragraphIndex to -1, so a start index other than 0 must be restored
        // right after.
        clearParagraphIndex();
        textList = getSpeakTexts(news);
        if (paragraphIndex != 0) {
            this.paragraphIndex = paragraphIndex;
        }
        for (int i = paragraphIndex, size = textList.size(); i <= size - 1; i++) {
            if (i == size - 1) {
                speak(textList.get(i), NEED_NEXT);
            } else if (i == 0) {
                speak(textList.get(i), TITLEID);
                moveParagraph(false);
            } else {
                speak(textList.get(i), DEFID);
            }
        }
        loadNextListIfNeeded();
        // Once an inserted news starts playing it no longer stays pinned after the list head.
        insertedNewsList.remove(news);
        TtsUtil.sendNews(news);
        TtsViewManager.getInstance().setAllPlaying();
        TtsViewManager.getInstance().updateTextAll(news.title);
        if (paragraphIndex == 0) {
            TtsStatistics.getInstance().markNewsStart();
        }
    }

    public boolean hasNextNews() {
        return (playList != null && playIndex >= 0 && playIndex < playList.size() - 1);
    }

    public boolean hasPrevNews() {
        return (playList != null && playIndex > 0);
    }

    public ArrayList<News> getPlayList() {
        return playList;
    }

    /**
     * Places the news right after the current one. Example: [A,B,C,D] with playIndex 2 and A
     * inserted: A sat before the current item, so playIndex becomes 1 and the list [B,C,D]; A then
     * goes at index 2, giving [B,C,A,D]. An empty list just gets the news, with no toast and no
     * record in insertedNewsList.
     */
    public void insertNewsInList(News news) {
        synchronized (lock) {
            logTts("insertNewsInList(News news)");
            if (playList == null) {
                return;
            } else if (news.equals(getCurrentNews())) {
                AppUtils.showMessage(R.string.tts_current_news_is_playing);
                return;
            } else if (insertedNewsList.contains(news)) {
                AppUtils.showMessage(R.string.tts_insertList_has_it);
                return;
            } else {
                if (playList.indexOf(news) > -1) {
                    if (playList.indexOf(news) < playIndex) {
                        playIndex--;
                    }
                    playList.remove(news);
                }
                if (playList.isEmpty()) {
                    playList.add(0, news);
                    return;
                } else {
                    if (playIndex < playList.size() - 1) {
                        playList.add(playIndex + 1, news);
                    } else {
                        playList.add(news);
                    }
                    insertedNewsList.add(0, news);
                    AppUtils.showMessage(R.string.tts_insert_news_success);
                }
            }
        }
    }

    public void addNewsListListener(NewsListCallback listener) {
        newsListListener = listener;
    }

    public void removeNewsListListener(NewsListCallback listener) {
        newsListListener = null;
    }

    /**
     * If the current news is deleted, the following item shifts into playIndex and replayCurrent
     * plays it, paused if playback was paused. If no item follows, tips are removed and STOP is
     * sent. Any other match is removed, and playIndex is shifted to keep the same current item.
     * The id is recorded once in deletedNewsIds.
     */
    public void deleteNews(News news) {
        LogUtil.logLong(TAG, "deleteNews==" + news.newsId);
        synchronized (lock) {
            if (playList == null || playList.size() == 0) {
                return;
            }
            if (playIndex < 0 || playIndex >= playList.size()) {
                return;
            }
            if (playList.get(playIndex).equals(news)) {
                playList.remove(playIndex);
                // The state is read before stop, because stop sets it to IDLE.
                int oldState = playState;
                stop();

                if (playIndex < playList.size()) {
                    replayCurrent();
                    if (oldState == STATE_PAUSED) {
                        pause();
                        sendTtsEvent(TtsCommand.Action.PAUSE);
                        TtsViewManager.getInstance().setAllPaused();
                        TtsViewManager.getInstance().updateTextAll(getCurrentNews().title);
                    } else if (oldState == STATE_PLAYING) {
                        sendTtsEvent(TtsCommand.Action.NEXT);
                    }
                } else {
                    TtsViewManager.getInstance().removeAllTipsViews();
                    sendTtsEvent(TtsCommand.Action.STOP);
                }
            } else {
                // Removing an item that sits before the current one moves the current item down,
                // so playIndex follows it.
                for (int i = 0; i < playList.size(); i++) {
                    if (playList.get(i).equals(news)) {
                        playList.remove(i);
                        if (i < playIndex) {
                            playIndex--;
                        }
                    }
                }
            }

            if (insertedNewsList.contains(news)) {
                insertedNewsList.remove(news);
            }
            if (!deletedNewsIds.contains(news.newsId)) {
                deletedNewsIds.add(news.newsId);
            }
        }
    }

    /**
     * When false, loadNextListIfNeeded never requests more news.
     */
    public void setAutoLoadEnabled(boolean enabled) {
        autoLoadEnabled = enabled;
    }

    public void speakStopTip() {
        speak(context.getString(R.string.voice_feedback_stop_tts),
                UTTR_ID);
    }

    /**
     * no pre news
     */
    public void speakNoPreNewsTip(boolean needResum) {
        // This tip stops speech first; speakNoNextNewsTip queues after whatever is still playing.
        stop();
        String id = UTTR_ID;
        if (needResum) {
            id = NEEDRESUM_UTTR_ID;
        }
        speak(context.getString(R.string.voice_feedback_hasno_pre_news),
                id);
    }

    /**
     * no next news.
     */
    public void speakNoNextNewsTip(boolean needResum) {
        String id = UTTR_ID;
        if (needResum) {
            id = NEEDRESUM_UTTR_ID;
        }
        speak(context.getString(R.string.voice_feedback_hasno_next_news),
                id);
    }

    public void speakNoPreSegTip() {
        stop();
        speak(context.getString(R.string.voice_feedback_hasno_pre_seg),
                NEEDRESUM_UTTR_ID);
    }

    public void speakNoNextSegTip() {
        speak(context.getString(R.string.voice_feedback_hasno_next_seg),
                NEEDRESUM_UTTR_ID);
    }

    public void speakStartFromFeed() {
        speak(context.getString(R.string.voice_feedback_startts_forfeed),
                FEED_BACK_FOR_START_TTS_FROM_FEED);
    }

    public void speakFeedbackText(String text) {
        speak(text, UTTR_ID);
    }

    public void speakStartFromDetail() {
        speak(context.getString(R.string.voice_feedback_starttts_fordetail),
                FEED_BACK_FOR_START_TTS_FROM_DETAIL);
    }

    public void speakNotSupportTip() {
        speak(context.getString(R.string.voice_feedback_not_support_tts),
                UTTR_ID);
    }

    /**
     * Unlike sendTtsEvent, the command carries no news id.
     */
    private void postTtsEvent(TtsCommand.Action state) {
        TtsCommand cmd = new TtsCommand();
        cmd.state = state;
        EventBus.getDefault().post(cmd);
    }

    private void logTts(String log) {
        LogUtil.logLong(TAG, "----" + log + "----");
    }

    /**
     * Only logs; it changes neither playState nor paragraphIndex.
     */
    @Override
    public void onError(String utteranceId, SpeechError error) {
        logTts("onError error=(" + error.code + ")" + error.description + "--utteranceId="
                + utteranceId);
    }

    /**
     * Synthesizer callback. Most ids end with stop and a posted action; next-news work goes
     * through the main-looper handler, not this callback.
     */
    @Override
    public void onSpeechFinish(String id) {
        logTts("onSpeechFinish utteranceId=" + id);
        if (TITLEID.equals(id)) {
            moveParagraph(false);
        } else if (NEED_NEXT.equals(id)) {
            moveParagraph(true);
            if (handler != null) {
                handler.post(new NextNewsTask(this));
            }
        } else if (DEFID.equals(id)) {
            moveParagraph(false);
        } else if (UTTR_ID.equals(id)) {
            stop();
            // The tip interrupted reading, so no text position is kept.
            moveParagraph(true);
        } else if (FEED_BACK_FOR_START_TTS_FROM_FEED.equals(id)) {
            stop();
            postTtsEvent(TtsCommand.Action.STARTTTS_AFTER_FEEDBACK);
        } else if (FEED_BACK_FOR_START_TTS_FROM_DETAIL.equals(id)) {
            stop();
            postTtsEvent(TtsCommand.Action.STARTTTS_AFTER_FEEDBACK);
        } else if (NEEDRESUM_UTTR_ID.equals(id)) {
            stop();
            handler.post(new RefreshRunnable(this));
        }

    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        logTts("onSpeechProgressChanged--" + utteranceId + "--" + progress);
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        logTts("onSpeechStart utteranceId=" + utteranceId);
    }

    /**
     * Audio is played by the synthesizer itself; raw data is ignored here.
     */
    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        logTts("onSynthesizeFinish utteranceId=" + utteranceId);
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
        logTts("onSynthesizeStart  onSynthesizeStart utteranceId=" + utteranceId);
    }

}
