/*
 * Checks DelayedTask through a Callback that records each argument it gets: a second schedule
 * replaces the pending run, and cancel and dispose stop runs.
 */
package com.lanretec.framework.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class DelayedTaskTest {
	/**
	 * JUnit makes a new test instance for each test method, so runs recorded in one test never
	 * show up in the other.
	 */
	private final Vector fired = new Vector();

	private final Callback recorder = new Callback() {
		public void onEvent(Object arg) {
			fired.addElement(arg);
		}
	};

	/**
	 * Sleeps past the longest delay used (200 ms), then waits until the event queue has run
	 * everything posted before an empty Runnable.
	 */
	private static void waitForTimers() throws Exception {
		Thread.sleep(400);
		EventQueue.invokeAndWait(new Thread());
	}

	@Test
	void schedulingAgainReplacesThePendingRun() throws Exception {
		DelayedTask task = new DelayedTask(recorder);
		task.schedule(200, "first");
		// Only "second" is expected to fire; the 200 ms run must have been dropped, not run as
		// well.
		task.schedule(20, "second");
		assertTrue(task.isScheduled());
		waitForTimers();
		assertEquals(1, fired.size());
		assertEquals("second", fired.elementAt(0));
		assertFalse(task.isScheduled());
	}

	@Test
	void cancelAndDisposeDropRuns() throws Exception {
		DelayedTask task = new DelayedTask(recorder);
		task.schedule(20, "cancelled");
		task.cancel();
		waitForTimers();
		task.dispose();
		// Even with no delay, a schedule after dispose is expected never to fire.
		task.schedule(0, "after dispose");
		waitForTimers();
		assertTrue(fired.isEmpty());
	}
}
