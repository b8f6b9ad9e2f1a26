/*
 * Checks that Platform.runLater runs tasks on the AWT dispatch thread, in order, and takes a null
 * task.
 */
package com.lanretec.framework.os.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.EventQueue;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class PlatformTest {

	@Test
	void runLaterRunsTasksOnTheUiThreadInOrder() throws Exception {
		final Vector ran = new Vector();
		for (int i = 0; i < 3; i++) {
			final Integer n = Integer.valueOf(i);
			Platform.runLater(new Runnable() {
				public void run() {
					ran.addElement(EventQueue.isDispatchThread() ? n : "off the UI thread");
				}
			});
		}
		Platform.runLater(null);
		// Waits for an empty Runnable queued behind the tasks before checking them.
		EventQueue.invokeAndWait(new Thread());
		assertEquals("[0, 1, 2]", ran.toString());
	}
}
