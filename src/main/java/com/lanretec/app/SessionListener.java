/*
 * Receives IpcSession connection, disconnection, refresh and disconnect-error events.
 */
package com.lanretec.app;

public interface SessionListener {
	public void onError();
	public void onConnected();
	public void onDisconnected();
	public void onSessionRefresh();
}
