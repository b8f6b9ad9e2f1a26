/*
 * One-shot timers that fire once and are never cancelled, each backed by a fresh DelayedTask.
 */
package com.lanretec.framework.util;

/**
 * Fire-and-forget one-shot timers.
 */
public class Scheduler {
	private Scheduler() {
	}

	/** Calls callback.onTimer(data) on the UI thread once delayMs has passed. */
	public static void schedule(long delayMs, Object data, TimerCallback callback) {
		// The DelayedTask is not kept, so the run cannot be cancelled or replaced once scheduled.
		new DelayedTask(callback).schedule(delayMs, data);
	}
}
