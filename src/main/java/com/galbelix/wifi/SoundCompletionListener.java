/*
 * Frees each MediaPlayer once its sound finishes, so players created per playback in playLinkSound
 * need no other cleanup.
 */
package com.galbelix.wifi;

import android.media.MediaPlayer;

/** 声音完成监听器 */
class SoundCompletionListener implements MediaPlayer.OnCompletionListener {

	final WifiLinkManager owner;

	SoundCompletionListener(WifiLinkManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.release();
	}
}
