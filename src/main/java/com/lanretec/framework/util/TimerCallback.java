/*
 * Called when a one-shot Scheduler delay ends, with the data that was scheduled.
 */
package com.lanretec.framework.util;

/**
 * Called by Scheduler when its delay is over, with the data given when it was scheduled.
 */
public interface TimerCallback {
	void onTimer(Object data);
}
