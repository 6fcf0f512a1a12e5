/*
 * Adapts the view's TtsControlListener callbacks to the manager's ControlCallback. It reads
 * owner.controlListener on every event, so that callback can be assigned after this adapter is
 * built.
 */
package com.baidu.common.ui.tts;

class ForwardingListener implements TtsControlView.TtsControlListener {

	final TtsViewManager owner;

	ForwardingListener(TtsViewManager owner) {
		this.owner = owner;
	}

	@Override
	public void onPlayClicked() {
		this.owner.controlListener.onPlay();
	}

	@Override
	public void onCloseClicked() {
		this.owner.controlListener.onPause();
	}

	@Override
	public void onListClicked() {
		this.owner.controlListener.onStop();
	}

	@Override
	public void onContentClicked() {
		this.owner.controlListener.onReplay();
	}

	@Override
	public boolean shouldShowTips(int selectIndex) {
		return this.owner.controlListener.onSelect(selectIndex);
	}

	@Override
	public void onTipsDismissed(int selectIndex) {
		this.owner.controlListener.onSeek(selectIndex);
	}

	@Override
	public boolean isPlaying() {
		return this.owner.controlListener.canSwitch();
	}
}
