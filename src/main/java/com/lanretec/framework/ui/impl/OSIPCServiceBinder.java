/*
 * Keeps a process-wide table from session name to the Vector of connected binders. connect,
 * disconnect and send all go through others, which snapshots the other sides under the table's
 * lock, so listener callbacks run outside it. connect must come before disconnect or send, since
 * both use the session it stores.
 */
package com.lanretec.framework.ui.impl;

import java.util.Hashtable;
import java.util.Vector;

import com.lanretec.framework.ui.IpcListener;
import com.lanretec.framework.ui.IpcMessage;

/**
 * The IPC service of this host, loaded by IpcBinder.bind by its class name: one instance is
 * one bound side of a session. The sessions live in this process; a message sent by one side
 * goes to the listeners of the other sides of its session, on the sender's thread.
 */
public class OSIPCServiceBinder {
	/** The bound sides (Vector of OSIPCServiceBinder) by session. */
	private static final Hashtable sessions = new Hashtable();

	private String session;
	private String name;
	private IpcListener listener;

	/** Joins the session: the sides already there and this one hear of each other. */
	public void connect(String session, String name, IpcListener listener) {
		this.session = session;
		this.name = name;
		this.listener = listener;
		// The snapshot is taken before this side is added, so it excludes the newcomer, and the
		// loop below tells each pair about each other exactly once, in both directions.
		OSIPCServiceBinder[] others = others();
		synchronized (sessions) {
			Vector sides = (Vector) sessions.get(session);
			if (sides == null) {
				sides = new Vector();
				sessions.put(session, sides);
			}
			sides.addElement(this);
		}
		for (int i = 0; i < others.length; i++) {
			others[i].listener.onConnected(name);
			listener.onConnected(others[i].name);
		}
	}

	/** Leaves the session; the other sides hear of it. */
	public void disconnect() {
		synchronized (sessions) {
			((Vector) sessions.get(session)).removeElement(this);
		}
		// The snapshot is taken after removal, so the leaving side is not told of its own
		// departure.
		OSIPCServiceBinder[] others = others();
		for (int i = 0; i < others.length; i++) {
			others[i].listener.onDisconnected(name);
		}
	}

	public void send(IpcMessage content, IpcMessage result) {
		OSIPCServiceBinder[] others = others();
		for (int i = 0; i < others.length; i++) {
			// Every other side's listener gets the same content and result objects, in the order
			// the sides joined.
			others[i].listener.onMessage(content, result);
		}
	}

	/** The other sides bound to the session now. */
	private OSIPCServiceBinder[] others() {
		synchronized (sessions) {
			Vector sides = (Vector) sessions.get(session);
			Vector others = sides == null ? new Vector() : (Vector) sides.clone();
			others.removeElement(this);
			OSIPCServiceBinder[] array = new OSIPCServiceBinder[others.size()];
			others.copyInto(array);
			return array;
		}
	}
}
