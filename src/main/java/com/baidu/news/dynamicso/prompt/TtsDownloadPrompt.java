/*
 * Asks the user whether to start a Tts download. showDownloadPrompt passes the activity and a
 * PromptResultCallback to TtsLoader.checkUpdate, and that callback may call back into
 * showTtsDialog. showTtsDialog builds a MessageDialog whose negative button confirms through
 * PromptConfirmListener and whose neutral button uses PromptCancelListener.
 */
package com.baidu.news.dynamicso.prompt;

import android.app.Activity;

import com.baidu.common.ResourceUtil;
import com.baidu.news.R;
import com.baidu.news.dynamicso.TtsLoader;
import com.baidu.news.ui.widget.MessageDialog;

import java.lang.ref.WeakReference;

public class TtsDownloadPrompt {

    /**
     * Held weakly, so the prompt does not keep the activity alive; getActivity returns null once
     * the activity has been collected.
     */
    private WeakReference<Activity> activityRef;

    public abstract static class PromptCallback {
        public abstract void onConfirm();

        public abstract void onCancel();
    }

    private MessageDialog dialog;

    public TtsDownloadPrompt(Activity context) {
        activityRef = new WeakReference<>(context);
    }

    private Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public void showDownloadPrompt(PromptCallback callback) {
        TtsLoader.checkUpdate(getActivity(), new PromptResultCallback(this, callback));
    }

    /**
     * If the activity is gone, no dialog is created, and the callback is not invoked.
     */
    final void showTtsDialog(PromptCallback callback) {
        MessageDialog.DialogParams params = new MessageDialog.DialogParams();
        params.buttonMode = 2;
        params.negativeListener = new PromptConfirmListener(this, callback);
        params.neutralListener = new PromptCancelListener(this);
        params.content = ResourceUtil.getString(R.string.dialog_content_download_tts);
        params.neutralText = ResourceUtil.getString(R.string.dialog_operate_download_tts_not);
        params.negativeText = ResourceUtil.getString(R.string.dialog_operate_download_tts_do);
        final Activity act = getActivity();
        if (act != null) {
            dialog = new MessageDialog.MessageDialogBuilder(act).create(params);
            dialog.show();
        }
    }
}
