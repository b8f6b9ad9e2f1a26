/*
 * A callback that takes one object; DelayedTask passes it the scheduled argument.
 */
package com.lanretec.framework.util;

/**
 * A callback that is handed one object.
 */
public interface ObjectCallback {
	void invoke(Object arg);
}
