/*
 * A per-tick frame callback; DelayedTask calls it with the scheduled argument.
 */
package com.lanretec.framework.util;

/**
 * Called on every tick of a frame timer, once the previous frame's updates are done.
 */
public interface TickListener {
	void onUpdateFinished(Object arg);
}
