/*
 * Wraps a non-repeating Swing Timer whose listener is this object. schedule stores the argument
 * and restarts the timer, so a pending run is replaced. When the timer fires on the UI thread,
 * actionPerformed takes and clears the argument and dispatches it to the target according to its
 * type. arg and disposed are guarded by the object's lock; once dispose has run, schedule returns
 * without starting the timer.
 */
package com.lanretec.framework.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * A one-shot timer that runs its target on the UI thread. Scheduling again while a run is
 * pending replaces that run. The target is a Runnable, a Callback, an ObjectCallback, a
 * TimerCallback or a TickListener; the last four get the argument given to schedule.
 */
public class DelayedTask implements ActionListener {
	private final Object target;
	private final Timer timer;
	private Object arg;
	private boolean disposed;

	public DelayedTask(Object target) {
		this.target = target;
		// The timer starts with a delay of 0; schedule sets the real delay before each start.
		timer = new Timer(0, this);
		timer.setRepeats(false);
	}

	public void schedule(long delayMs) {
		schedule(delayMs, null);
	}

	public synchronized void schedule(long delayMs, Object arg) {
		if (disposed) {
			return;
		}
		this.arg = arg;
		// The delay is clamped to the range of int that Timer accepts: -5 becomes 0, and any value
		// above Integer.MAX_VALUE becomes Integer.MAX_VALUE.
		timer.setInitialDelay((int) Math.max(0L, Math.min(delayMs, Integer.MAX_VALUE)));
		// restart stops the timer if it is running and starts the delay afresh, which is what
		// replaces a pending run.
		timer.restart();
	}

	/** Cancels the pending run, then schedules a new one. */
	public void restart(long delayMs) {
		schedule(delayMs);
	}

	/** Resets the timer to idle: a pending run is dropped until the next schedule. */
	public void restart() {
		cancel();
	}

	public synchronized void cancel() {
		timer.stop();
		// Clearing arg keeps a cancelled argument from reaching the target through a later fire.
		arg = null;
	}

	public boolean isScheduled() {
		return timer.isRunning();
	}

	/** Stops the timer for good; later schedules do nothing. */
	public synchronized void dispose() {
		cancel();
		disposed = true;
	}

	public void shutdown() {
		dispose();
	}

	public void actionPerformed(ActionEvent event) {
		Object value;
		synchronized (this) {
			// The argument is taken and cleared under the lock, so a concurrent schedule either
			// lands before this fire or keeps its own argument for the next one.
			value = arg;
			arg = null;
		}
		// Runnable is checked first and takes no argument, so a target that is both a Runnable and
		// a Callback only gets run().
		if (target instanceof Runnable) {
			((Runnable) target).run();
		} else if (target instanceof Callback) {
			((Callback) target).onEvent(value);
		} else if (target instanceof ObjectCallback) {
			((ObjectCallback) target).invoke(value);
		} else if (target instanceof TimerCallback) {
			((TimerCallback) target).onTimer(value);
		} else if (target instanceof TickListener) {
			((TickListener) target).onUpdateFinished(value);
		}
	}
}
