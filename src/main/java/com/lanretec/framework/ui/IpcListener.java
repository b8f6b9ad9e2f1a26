/*
 * The callbacks an IpcBinder and its service make: binding state, errors, other sides joining and
 * leaving, and messages with a slot for the reply.
 */
package com.lanretec.framework.ui;

/**
 * Hears the events of an IpcBinder, on the thread that caused them.
 */
public interface IpcListener {
	void onBound();

	void onUnbound();

	/** The binder could not bind; the code is the one bind returned. */
	void onError(int code);

	/** Another side of the session, named, is there. */
	void onConnected(String name);

	/** The named other side left the session. */
	void onDisconnected(String name);

	/** A message from another side; the answer, if any, goes into result. */
	void onMessage(IpcMessage content, IpcMessage result);
}
