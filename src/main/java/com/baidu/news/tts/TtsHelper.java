/*
 * Static entry points that wire the TTS module together and drive it from screens. init creates
 * the audio and wake-up singletons, installs the button operator and controller callback, and
 * reports whether voice control is on. The other methods depend on those hooks, so init should run
 * first. resume and pause post an IndexedNewsItem on the default EventBus and close the current
 * play-time interval. showExitDialog and traceReading serve the UI.
 */
package com.baidu.news.tts;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.model.News;
import com.baidu.news.ui.HeaderFooterAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.baidu.news.base.ui.component.TTSButton;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.widget.MessageDialog;
import com.baidu.news.util.TtsController;
import com.baidu.news.av.wakeup.VoiceWakeupController;

import java.util.List;

public class TtsHelper {

    public static void init() {
        TTSAudioHelper.getInstance();
        VoiceWakeupController.getInstance();

        TTSButton.setTTSOperator(new TtsButtonOperator());
        TtsController.getInstance().setCallback(new TtsActionCallback());
        TtsStatistics.getInstance().reportSourceChange(
                ReaderSettingsProvider.getInstance().isVoiceControlOpen() ? "open" : "close");
    }

    public static void resume() {
        // The event carries 1 here and 2 in pause, and subscribers tell the two calls apart by
        // this value.
        IndexedNewsItem indexedNewsItem = new IndexedNewsItem(1);
        org.greenrobot.eventbus.EventBus.getDefault().post(indexedNewsItem);
        // Passing true to switchPlayTiming means the interval ending now is reported as background
        // play time, and a new interval starts.
        TtsStatistics.getInstance().switchPlayTiming(true);
    }

    public static void pause() {
        IndexedNewsItem indexedNewsItem = new IndexedNewsItem(2);
        org.greenrobot.eventbus.EventBus.getDefault().post(indexedNewsItem);
        TtsStatistics.getInstance().switchPlayTiming(false);
    }

    public static void showExitDialog(Context context, View.OnClickListener listener) {
        MessageDialog.DialogParams params = new MessageDialog.DialogParams();
        Resources resources = NewsApplication.getInstance().getResources();

        params.buttonMode = 2;
        // The listener is wrapped, so a null listener is allowed and the neutral click then does
        // nothing.
        params.neutralListener = new ClickListenerWrapper(listener);
        params.content = resources.getString(R.string.dialog_content_exit_tts);
        params.neutralText = resources.getString(R.string.dialog_operate_exit_tts_do);
        params.negativeText = resources.getString(R.string.dialog_operate_exit_tts_not);

        MessageDialog dialog = new MessageDialog.MessageDialogBuilder(context).create(params);
        // Not cancelable, so the back key and outside taps do not dismiss the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Scrolls the list, delayMs after the call, to the row of the news being read aloud; nothing
     * happens when that news is not in newsList.
     */
    public static void traceReading(PullToRefreshRecyclerView listView, HeaderFooterAdapter adapter,
                                    List<? extends News> newsList, int delayMs) {
        News current = TTSAudioHelper.getInstance().getCurrentNews();
        // indexOf matches by the list's equals, not by news id; a null current news or list gives
        // -1 and the call returns.
        int index = current == null || newsList == null ? -1 : newsList.indexOf(current);
        if (listView == null || adapter == null || index < 0) {
            return;
        }
        final RecyclerView recyclerView = listView.getRefreshableView();
        // Header rows sit above the news rows, so the list index is shifted by the header count.
        // For example, index 3 with 2 headers scrolls to position 5.
        final int position = index + adapter.getHeaderCount();
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(position);
            }
        }, delayMs);
    }
}
