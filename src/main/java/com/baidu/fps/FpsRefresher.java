/*
 * Keeps the service's FPS view redrawing: each run invalidates it and reposts itself.
 */
package com.baidu.fps;

class FpsRefresher implements Runnable {
	final FpsService service;

	FpsRefresher(FpsService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (service.fpsView != null) {
			service.fpsView.invalidate();
			service.fpsView.post(this);
		}
	}
}
