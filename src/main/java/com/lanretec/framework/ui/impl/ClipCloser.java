/*
 * Frees a clip's line once playback is over by closing the clip it was built for when that clip
 * reports a STOP event.
 */
package com.lanretec.framework.ui.impl;

import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * Closes a sound clip of SoundPlayer when it has played.
 */
class ClipCloser implements LineListener {
	final Clip clip;

	ClipCloser(Clip clip) {
		this.clip = clip;
	}

	public void update(LineEvent event) {
		if (event.getType() == LineEvent.Type.STOP) {
			clip.close();
		}
	}
}
