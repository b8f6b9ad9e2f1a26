/*
 * Wraps an OSIPCServiceBinder that bind makes by reflection and connects with the session, the
 * binder's name and the listener; send passes messages to it while bound, and unbind disconnects
 * and drops it.
 */
package com.lanretec.framework.ui;

import com.lanretec.framework.ui.impl.OSIPCServiceBinder;

/**
 * One side of an IPC session, under a name. bind loads the service that carries the session's
 * messages by its class name; then the messages sent reach the other sides bound to the same
 * session, and the listener hears theirs.
 */
public class IpcBinder {
	/** What bind and send return when the binder is not bound. */
	public static final int NOT_BOUND = -1;

	private final String session;
	private final String name;
	/**
	 * Must be set before bind or unbind, which call it without a null check.
	 */
	private IpcListener listener;
	private OSIPCServiceBinder service;

	public IpcBinder(String session, String name) {
		this.session = session;
		this.name = name;
	}

	public void setListener(IpcListener listener) {
		this.listener = listener;
	}

	/** Binds to the service of the class; 0 when bound, else NOT_BOUND (the listener hears onError). */
	public int bind(String serviceClass) {
		try {
			// The class needs an accessible no-argument constructor and must be an
			// OSIPCServiceBinder; a failure in lookup, construction or the cast all ends as
			// NOT_BOUND.
			service = (OSIPCServiceBinder) Class.forName(serviceClass).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			listener.onError(NOT_BOUND);
			return NOT_BOUND;
		}
		// onBound is heard before connect is called.
		listener.onBound();
		service.connect(session, name, listener);
		return 0;
	}

	public void unbind() {
		service.disconnect();
		service = null;
		listener.onUnbound();
	}

	public boolean isBound() {
		return service != null;
	}

	public IpcMessage obtainMessage() {
		return new IpcMessage();
	}

	/** Hands the message to the other sides; 0 when sent, NOT_BOUND when not bound. */
	public int send(IpcMessage content, IpcMessage result) {
		if (service == null) {
			return NOT_BOUND;
		}
		service.send(content, result);
		return 0;
	}
}
