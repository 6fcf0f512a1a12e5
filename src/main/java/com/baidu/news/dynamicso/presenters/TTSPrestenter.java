package com.baidu.news.dynamicSo.presenters;

import android.app.Activity;

import com.baidu.common.ResourceUtil;
import com.baidu.news.R;
import com.baidu.news.ui.widget.CustomDialog;
import com.baidu.news.ui.widget.DialogConfig;
import com.baidu.news.ui.widget.CustomDialogBuilder;

public class TTSPrestenter {

	CustomDialog mDialog;

	private Activity mActivity;

	public TTSPrestenter(Activity context) {
		mActivity = context;
	}

	private void showDialog(TTSPrestenter$CallBack callback) {

		DialogConfig config = new DialogConfig();
		config.style = 2;
		config.confirmListener = new TTSPrestenter$1(this, callback);

		config.cancelListener = new TTSPrestenter$2(this);
		config.title = ResourceUtil.getString(R.string.tts_down_load_tips_title);
		config.content = ResourceUtil.getString(R.string.tts_down_load_cotent);
		config.cancelText = ResourceUtil.getString(R.string.tts_down_load_cancel);
		config.confirmText = ResourceUtil.getString(R.string.tts_down_load_yes);

		mDialog = new CustomDialogBuilder(mActivity).create(config);
		mDialog.show();

	}

	public void destory() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
