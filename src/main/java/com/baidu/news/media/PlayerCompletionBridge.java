/*
 * Forwards the player's track-finished event to the service's next listener, doing nothing while
 * that listener is null.
 */
package com.baidu.news.media;

class PlayerCompletionBridge implements AudioPlayer.TrackFinishedListener{

	final RadioService service;

	PlayerCompletionBridge(RadioService service) {
		this.service = service;
	}

	@Override
	public void onTrackFinished() {
		if(service.nextListener != null){
			service.nextListener.onNextRequested();
		}
	}
}
