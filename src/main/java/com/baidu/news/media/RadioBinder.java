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

	/**
	 * Set once by the service when it makes this binder; RadioManager forwards its calls to it.
	 */
	public RadioPlaybackControl control;

	/**
	 * Told by playNext which radio playback switched to; set by the connection on each connect.
	 */
	public RadioModelListener modelListener;

	/**
	 * Called when the service is lost: drops the connection's listener and handler, so nothing is
	 * sent to a screen that no longer listens.
	 */
	public void unbind() {
		modelListener = null;
		if (control != null) {
			control.setHandler(null);
		}
	}
}
