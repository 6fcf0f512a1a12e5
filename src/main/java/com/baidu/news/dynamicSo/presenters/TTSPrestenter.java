/*
 * Shows a two-button confirmation dialog built from the tts_down_load string resources and routes
 * its confirm button to a caller-supplied CallBack. The presenter holds the dialog so destory can
 * dismiss it. Confirm calls onDownLoad; the cancel listener's onClick is empty.
 */
package com.baidu.news.dynamicSo.presenters;

import android.app.Activity;

import com.baidu.common.ResourceUtil;
import com.baidu.news.R;
import com.baidu.news.ui.widget.CustomDialog;
import com.baidu.news.ui.widget.DialogConfig;
import com.baidu.news.ui.widget.CustomDialogBuilder;
import android.view.View;

public class TTSPrestenter {

	CustomDialog mDialog;

	private Activity mActivity;

	public TTSPrestenter(Activity context) {
		mActivity = context;
	}

	private void showDialog(CallBack callback) {

		DialogConfig config = new DialogConfig();
		config.style = 2;
		config.confirmListener = new DownloadClickListener(this, callback);

		config.cancelListener = new CancelClickListener(this);
		config.title = ResourceUtil.getString(R.string.tts_down_load_tips_title);
		config.content = ResourceUtil.getString(R.string.tts_down_load_cotent);
		config.cancelText = ResourceUtil.getString(R.string.tts_down_load_cancel);
		config.confirmText = ResourceUtil.getString(R.string.tts_down_load_yes);

		// The dialog is built against mActivity, so it is tied to the activity passed to the
		// constructor.
		mDialog = new CustomDialogBuilder(mActivity).create(config);
		mDialog.show();

	}

	/**
	 * Clearing mDialog after dismissing makes repeated calls do nothing.
	 */
	public void destory() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	static class DownloadClickListener implements View.OnClickListener {

		DownloadClickListener(TTSPrestenter prestenter, CallBack callBack) {
			mTTSPrestenter = prestenter;
			cancel = callBack;
		}

		private CallBack cancel;

		private TTSPrestenter mTTSPrestenter;

		@Override
		public void onClick(View v) {

			// The field named cancel holds the CallBack given to the constructor; when it is null,
			// a click does nothing.
			if (cancel != null)
				cancel.onDownLoad();
		}
	}

	static class CancelClickListener implements View.OnClickListener {

		CancelClickListener(TTSPrestenter prestenter) {
			 this.mTTSPrestenter = prestenter;
		}

		private TTSPrestenter mTTSPrestenter;

		@Override
		public void onClick(View v) {
		}
	}

	/**
	 * Callers implement both methods.
	 */
	public abstract static class CallBack {
		public abstract void onDownLoad();

		public abstract void onContinue();

	}
}
