/*
 * Holds one IPC binding to a service and turns its callbacks into calls on a SessionListener or an
 * ActionListener. open binds, and once bound the session posts itself on TaskQueue with no
 * message. Incoming messages are also posted and dispatched by type in run. When a session
 * listener is set, it takes every message and the action listener gets none. sendResult and
 * sendRefresh push type 1 and type 6 messages back, succeeding only while bound and when send
 * returns 0.
 */
package com.lanretec.app;

import com.lanretec.framework.os.impl.Logger;
import com.lanretec.framework.ui.IpcBinder;
import com.lanretec.framework.ui.IpcListener;
import com.lanretec.framework.ui.IpcMessage;
import com.lanretec.framework.ui.impl.IpcBinders;
import com.lanretec.framework.util.Payload;
import com.lanretec.framework.util.TaskQueue;

public class IpcSession extends com.lanretec.framework.util.Task implements IpcListener {
	/**
	 * Static, so each new session overwrites the id seen by all instances; it is built from the
	 * system instance id.
	 */
	private static String sessionId;
	private IpcBinder ipcBinder;
	private ActionListener actionListener;
	private SessionListener sessionListener;
	
	public IpcSession(String serviceClass) {
		sessionId = ("APPENG_SESSION" + com.lanretec.framework.os.SystemInfo.getInstanceId());
		ipcBinder = IpcBinders.create(sessionId, serviceClass);
		ipcBinder.setListener(this);
	}

	@Override
	public void onBound() {
		TaskQueue.post(this);
	}

	@Override
	public void onError(int errorCode) {
		Logger.getInstance().log("IPC_WRAPPER", ("IPC Error " + errorCode));
	}
	
	public void setListener(ActionListener listener) {
		actionListener = listener;
	}
	
	public void setSessionListener(SessionListener listener) {
		sessionListener = listener;
	}

	@Override
	public void onMessage(IpcMessage content, IpcMessage result) {
		// Handling is deferred to run on TaskQueue rather than done inside the binder callback;
		// the result argument is not passed on.
		TaskQueue.post(this, content);
	}

	@Override
	public void run(Object result) {
		IpcMessage message = (IpcMessage) result;
		// onBound posts no message: the binding itself is the session's connection.
		if (message == null) {
			if (sessionListener != null) {
				sessionListener.onConnected();
			}
			return;
		}
		Payload payload = new Payload();
		// The payload is decoded for every message, even types that ignore it.
		payload.load(message.data);
		if (sessionListener != null) {
			// Only types 0, 1 and 6 reach a session listener; others are dropped.
			switch (message.type) {
			case 0: sessionListener.onConnected(); break;
			case 1: sessionListener.onDisconnected(); break;
			case 6: sessionListener.onSessionRefresh(); break;
			}
		} else if (actionListener != null) {
			// The action listener sees only refresh (6) and result (8); a result counts as success
			// only when isSuccess is exactly 1, and a missing key reads as 0.
			switch (message.type) {
			case 6: actionListener.onRefresh(); break;
			case 8: actionListener.onResult(payload.getInt("isSuccess", 0) == 1); break;
			}
		}
	}

	@Override
	public void onDisconnected(String errorMessage) {
		// Here the action listener wins when both are set, the reverse of run's order.
		if (actionListener != null) {
			actionListener.onFailure();
		} else if (sessionListener != null) {
			sessionListener.onError();
		}
	}
	
	public boolean sendResult(boolean success) {
		boolean result;
		if (ipcBinder.isBound()) {
			IpcMessage out = ipcBinder.obtainMessage();
			IpcMessage response = ipcBinder.obtainMessage();
			// Type 1 carries the outcome as isSuccess 1 or 0, the same key run reads from incoming
			// type 8 results.
			out.type = 1;
			Payload payload = new Payload();
			payload.putInt("isSuccess", (success ? 1 : 0));
			out.data = payload.toBytes();
			if (ipcBinder.send(out, response) == 0) {
				result = true;
			} else {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	// Binds to the IPC service and returns the binder's status code.
	public int open() {
		return ipcBinder.bind("com.lanretec.framework.ui.impl.OSIPCServiceBinder");
	}

	@Override
	public void onConnected(String handler) {
	}

	@Override
	public void onUnbound() {
	}
	
	public void unbind() {
		ipcBinder.unbind();
	}
	
	public boolean sendRefresh() {
		boolean result = false;
		if (ipcBinder.isBound()) {
			IpcMessage sendMessage = ipcBinder.obtainMessage();
			IpcMessage response = ipcBinder.obtainMessage();
			// Type 6 with an empty payload, the type that run maps to onRefresh and
			// onSessionRefresh.
			sendMessage.type = 6;
			Payload payload = new Payload();
			sendMessage.data = payload.toBytes();
			if (ipcBinder.send(sendMessage, response) == 0) {
				result = true;
			}
		}
		return result;
	}
}
