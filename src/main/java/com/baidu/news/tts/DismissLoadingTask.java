/*
 * Dismisses the fragment's loading dialog when run, but only if the dialog exists and is showing.
 */
package com.baidu.news.tts;

class DismissLoadingTask implements Runnable {
    final TtsPlaybackFragment fragment;

    DismissLoadingTask(TtsPlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.loadingDialog != null
                && fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.dismiss();
        }
    }
}
