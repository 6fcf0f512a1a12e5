/*
 * Receives the results of the fill-username request started by FillUnameActivity and reports them
 * on that activity as toasts. onStart stores a progress dialog in the activity's progressDialog
 * field and onFinish dismisses it. Both methods catch and log any Throwable, so a dialog error
 * does not escape the callback. Success closes the activity, an expired-session result puts focus
 * back on the input, and other failures only show the message.
 */
package com.baidu.news.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.baidu.sapi2.callback.FillUsernameCallback;
import com.baidu.sapi2.result.FillUsernameResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.utils.Log;

class FillUsernameCallbackHandler extends FillUsernameCallback {
    final FillUnameActivity activity;

    FillUsernameCallbackHandler(FillUnameActivity owner) {
        activity = owner;
    }

    @Override
    public void onBdussExpired(SapiResult result) {
        FillUsernameResult fillUsernameResult = (FillUsernameResult) result;
        showUsernameTaken(fillUsernameResult);
    }

    @Override
    public void onFailure(SapiResult result) {
        FillUsernameResult fillUsernameResult = (FillUsernameResult) result;
        showFillError(fillUsernameResult);
    }

    @Override
    public void onSuccess(SapiResult result) {
        FillUsernameResult fillUsernameResult = (FillUsernameResult) result;
        onFillSuccess(fillUsernameResult);
    }

    @Override
    public void onStart() {
        try {
            activity.progressDialog = ProgressDialog.show(activity, null, "补填中...", false);
        } catch (Throwable t) {
            Log.e(t);
        }
    }

    @Override
    public void onFinish() {
        try {
        	// If onStart failed to create the dialog, progressDialog may be null; the resulting
        	// exception is caught below.
        	activity.progressDialog.dismiss();
        } catch (Throwable t) {
            Log.e(t);
        }
    }

    @Override
    public void onUserHaveUsername(FillUsernameResult result) {
        Toast.makeText(activity, String.format("%s(%d)", result.getResultMsg(), result.getResultCode()), Toast.LENGTH_SHORT).show();
    }

    public void showUsernameTaken(FillUsernameResult result) {
        // Shows message and code, e.g. message "x" with code 5 gives "x(5)".
        Toast.makeText(activity, String.format("%s(%d)", result.getResultMsg(), result.getResultCode()), Toast.LENGTH_SHORT).show();
        activity.usernameInput.requestFocus();
    }

    public void onFillSuccess(FillUsernameResult result) {
        Toast.makeText(activity, result.getResultMsg(), Toast.LENGTH_SHORT).show();
        // finish() is called without setResult here.
        activity.finish();
    }

    public void showFillError(FillUsernameResult result) {
        Toast.makeText(activity, String.format("%s(%d)", result.getResultMsg(), result.getResultCode()), Toast.LENGTH_SHORT).show();
    }
}
