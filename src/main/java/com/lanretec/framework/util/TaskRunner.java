/*
 * A Runnable that carries a task and its argument onto the event queue, then calls task.run with
 * that argument.
 */
package com.lanretec.framework.util;

/**
 * Runs one posted task with its argument.
 */
class TaskRunner implements Runnable {
	final Task task;
	final Object arg;

	TaskRunner(Task task, Object arg) {
		this.task = task;
		this.arg = arg;
	}

	public void run() {
		task.run(arg);
	}
}
