/*
 * Looks a sound up through ResourceManager and plays it on a new Clip that ClipCloser closes once
 * it stops; when any step fails, it falls back to the system beep.
 */
package com.lanretec.framework.ui.impl;

import java.awt.Toolkit;
import java.io.BufferedInputStream;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import com.lanretec.framework.os.impl.Logger;

/**
 * Plays the app's sounds, shipped files named like "inapp.mp3". A sound that is not shipped, that
 * Java SE cannot decode (such as MP3) or that finds no sound device rings the bell instead.
 */
public class SoundPlayer {
	private static final SoundPlayer instance = new SoundPlayer();

	public static SoundPlayer getInstance() {
		return instance;
	}

	public void play(String name) {
		Resource sound = ResourceManager.getInstance().getResource(name);
		if (sound != null) {
			try {
				Clip clip = AudioSystem.getClip();
				// The listener is added before open, so the clip is closed after its single
				// playback.
				clip.addLineListener(new ClipCloser(clip));
				clip.open(AudioSystem.getAudioInputStream(new BufferedInputStream(sound.openStream())));
				clip.start();
				return;
			} catch (Exception e) {
				Logger.getInstance().log("FW_UI", "Cannot play " + name + ": " + e);
			}
		}
		Toolkit.getDefaultToolkit().beep();
	}
}
