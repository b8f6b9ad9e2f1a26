/*
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
package com.lanretec.framework.os;

/**
 * Facts about the running program.
 */
public final class SystemInfo {
	private SystemInfo() {
	}

	/** The id of this process, which tells apart programs running side by side. */
	public static long getInstanceId() {
		// Uses the ProcessHandle API, which needs Java 9 or later.
		return ProcessHandle.current().pid();
	}
}
