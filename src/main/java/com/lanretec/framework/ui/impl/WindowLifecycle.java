/*
 * Maps window events onto the app's pause, resume and stop calls. pause and resume are guarded by
 * isForeground, so repeated events, such as a deactivation followed by iconifying, reach onPause
 * or onResume only once.
 */
package com.lanretec.framework.ui.impl;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import com.lanretec.framework.ui.Application;

/**
 * Drives the app's life cycle from the window: minimised, or left for another program, the app
 * pauses; back, it resumes; closed, it pauses and stops.
 */
class WindowLifecycle extends WindowAdapter implements Runnable {
	final Application app;

	WindowLifecycle(Application app) {
		this.app = app;
	}

	@Override
	public void windowIconified(WindowEvent e) {
		pause();
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
		resume();
	}

	/** Focus going to a window of this program (a file chooser) does not pause the app. */
	@Override
	public void windowDeactivated(WindowEvent e) {
		// A null opposite window means the focus went to a window outside this program.
		if (e.getOppositeWindow() == null) {
			pause();
		}
	}

	/**
	 * Resumes after the events already waiting: the press that brought the window back may open a
	 * notice first (Notice).
	 */
	@Override
	public void windowActivated(WindowEvent e) {
		EventQueue.invokeLater(this);
	}

	public void run() {
		resume();
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Pausing first keeps the order onPause then onStop, even when the window is closed while
		// the app is in the foreground.
		pause();
		app.onStop();
	}

	private void pause() {
		if (app.isForeground()) {
			app.onPause();
		}
	}

	private void resume() {
		if (!app.isForeground()) {
			app.onResume();
		}
	}
}
