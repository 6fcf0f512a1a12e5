package com.baidu.news.media;

import android.os.Binder;

import com.baidu.news.model.RadioList;

public class RadioBinder extends Binder {

	public interface OnNextListener{
		void onNextRequested();
	}

	public interface OnRadioSelectedListener {
		void onRadioSelected( RadioList.RadioModel model );
	}

	/**
	 * The service sets nextListener on each bind and clears both fields in onDestroy.
	 */
	public OnRadioSelectedListener player;

	public OnNextListener nextListener;
}
