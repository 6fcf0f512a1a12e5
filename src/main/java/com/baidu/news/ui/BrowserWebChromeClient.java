/*
 * Feeds WebView progress into the activity's progress bar and hands file-upload requests from the
 * page to the activity's image chooser.
 */
package com.baidu.news.ui;

import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.baidu.common.LogUtil;

class BrowserWebChromeClient extends WebChromeClient {

    final BrowserActivity activity;

    BrowserWebChromeClient(BrowserActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        activity.progressBar.setProgress(newProgress);
        // onPageStarted sets the flag. It is cleared here once progress goes above 20, so at 25
        // but not at 20, and onPageFinished clears it too.
        if (activity.pageLoadedFlag && newProgress > 20) {
            activity.pageLoadedFlag = false;
        }
    }

    // File upload callbacks of older WebView versions; all end in the two-argument variant.
    public void openFileChooser(ValueCallback uploadMsg) {
        LogUtil.logLong("hhl", BrowserActivity.TAG + "=openFileChooser()=2.2-2.3==mUploadMsg=" + activity.uploadCallback);
        openFileChooser(uploadMsg, "");
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        LogUtil.logLong("hhl", BrowserActivity.TAG + "=openFileChooser()=3.0-4.0==mUploadMsg=" + activity.uploadCallback);
        // The callback is stored on the activity before the chooser opens, replacing any callback
        // stored earlier.
        activity.uploadCallback = uploadMsg;
        activity.showImageChooser();
    }

    public void openFileChooser(ValueCallback uploadMsg,
            String acceptType, String capture) {
        // The capture argument is not forwarded; only the callback and the accept type reach the
        // two-argument variant.
        LogUtil.logLong("hhl", BrowserActivity.TAG + "=openFileChooser()=4.1-4.3，4.4.3-5.0.1==mUploadMsg=" + activity.uploadCallback);
        openFileChooser(uploadMsg, acceptType);
    }
}
