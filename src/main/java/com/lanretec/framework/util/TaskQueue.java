/*
 * Posts tasks to the AWT event queue from any thread, each wrapped in a TaskRunner with its
 * argument.
 */
package com.lanretec.framework.util;

import java.awt.EventQueue;

/**
 * Queues tasks to run on the UI thread after the current event.
 */
public class TaskQueue {
	private TaskQueue() {
	}

	public static void post(Task task) {
		post(task, null);
	}

	public static void post(Task task, Object arg) {
		// invokeLater returns at once; the task runs on the event thread after the events already
		// queued.
		EventQueue.invokeLater(new TaskRunner(task, arg));
	}
}
