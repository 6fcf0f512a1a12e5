package com.baidu.news.tts;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.TTSButton;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.widget.MessageDialog;
import com.baidu.news.util.TtsController;
import com.baidu.news.av.wakeup.VoiceWakeupController;

public class TtsHelper {

    /**
     * Creates both singletons before installing the button operator and controller callback that
     * use them. Then it reports the starting isFullscreen state as "open" or "close".
     */
    public static void init() {
        TTSAudioHelper.getInstance();
        VoiceWakeupController.getInstance();

        TTSButton.setTTSOperator(new TtsButtonOperator());
        TtsController.getInstance().setCallback(new TtsActionCallback());
        TtsStatistics.getInstance().reportSourceChange(
                ReaderSettingsProvider.getInstance().isVoiceControlOpen() ? "open" : "close");
    }

    public static void resume() {
        // resume posts an IndexedNewsItem built with 1 and pause one built with 2. Play timing
        // then restarts with the matching flag.
        IndexedNewsItem indexedNewsItem = new IndexedNewsItem(1);
        org.greenrobot.eventbus.EventBus.getDefault().post(indexedNewsItem);
        TtsStatistics.getInstance().switchPlayTiming(true);
    }

    public static void pause() {
        IndexedNewsItem indexedNewsItem = new IndexedNewsItem(2);
        org.greenrobot.eventbus.EventBus.getDefault().post(indexedNewsItem);
        TtsStatistics.getInstance().switchPlayTiming(false);
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. Only the neutral button runs
     * the listener, and a null listener is tolerated.
     */
    public static void showExitDialog(Context context, View.OnClickListener listener) {
        MessageDialog.DialogParams params = new MessageDialog.DialogParams();
        Resources resources = NewsApplication.getInstance().getResources();

        params.buttonMode = 2;
        params.neutralListener = new ClickListenerWrapper(listener);
        params.content = resources.getString(R.string.dialog_content_exit_tts);
        params.neutralText = resources.getString(R.string.dialog_operate_exit_tts_do);
        params.negativeText = resources.getString(R.string.dialog_operate_exit_tts_not);

        MessageDialog dialog = new MessageDialog.MessageDialogBuilder(context).create(params);
        dialog.setCancelable(false);
        dialog.show();
    }
}
