/*
 * A one-argument event callback; DelayedTask passes it the argument given to schedule.
 */
package com.lanretec.framework.util;

/**
 * A callback with one argument, fired by DelayedTask and other framework timers.
 */
public interface Callback {
	void onEvent(Object arg);
}
