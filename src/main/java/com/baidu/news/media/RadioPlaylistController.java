/*
 * Chooses the next radio when the service asks for one and hands it to the binder's selection
 * listener. Requests are ignored while the player is missing or still initializing.
 */
package com.baidu.news.media;

import com.baidu.news.model.RadioList;

import java.util.ArrayList;

class RadioPlaylistController implements RadioBinder.OnNextListener {

	private ArrayList<RadioList.RadioModel> models;

	private RadioList.RadioModel currentModel;

	final RadioService service;

	RadioPlaylistController(RadioService service) {
		this.service = service;
		models = new ArrayList<RadioList.RadioModel>();
	}

	@Override
	public void onNextRequested() {
		if (service.player == null || service.player.isInitializing()) {
            return;
        }
		if (models != null && models.size() > 0) {
			// first entry unless the current one has a successor
			int nextIndex = 0;
			// With models A, B, C and current C, no successor matches, so nextIndex stays 0 and
			// playback wraps to A; a current model absent from the list also gives A.
			if (currentModel != null) {
				int size = models.size();
				for (int i = 0; i < size; i++) {
					if (currentModel.equals(models.get(i)) && i < size - 1) {
						nextIndex = i + 1;
						break;
					}
				}
			}
			if(service.binder != null && service.binder.player != null){
				service.binder.player.onRadioSelected(models.get(nextIndex));
			}
		}
	}
}
