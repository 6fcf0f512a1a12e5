/*
 * Bound service that owns the audio player and links track completion to playlist advance. Player
 * completion goes through PlayerCompletionBridge to RadioPlaylistController, which hands the
 * chosen radio to the binder's selection listener.
 */
package com.baidu.news.media;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RadioService extends Service {

	/**
	 * Set in onCreate and cleared in onDestroy; volatile so other threads read the current value.
	 */
	public static volatile boolean isRunning = false;

	RadioBinder binder;
	AudioPlayer player;

	RadioBinder.OnNextListener nextListener = new RadioPlaylistController(this);

	private AudioPlayer.TrackFinishedListener completionListener = new PlayerCompletionBridge(this);

	@Override
	public void onCreate() {
		super.onCreate();
		isRunning = true;
		player = new AudioPlayer(this, null);
		player.setCompletionListener(completionListener);
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
	public IBinder onBind(Intent intent) {
	    // One binder per service instance; later binds get the same object, with nextListener set
	    // again.
	    if (binder == null) {
            binder = new RadioBinder();
            binder.control = new RadioPlaybackController(this);
        }
		binder.nextListener = nextListener;
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRunning = false;
		// Clears the binder's links so a client still holding it reaches none of this service's
		// objects.
		if(binder != null){
			binder.nextListener = null;
			binder.player = null;
			binder.control = null;
		}
		if (player != null) {
			player.setHandler(null);
			player = null;
		}
	}
}
