/*
 * A queued unit of work; its run receives the argument given to TaskQueue.post.
 */
package com.lanretec.framework.util;

/**
 * A unit of work that TaskQueue runs later on the UI thread, with the argument it was posted
 * with.
 */
public abstract class Task {
	public abstract void run(Object arg);
}
