/*
 * Receives IpcSession outcomes: type-8 success flags, refresh messages and disconnect failures.
 */
package com.lanretec.app;

public interface ActionListener {
	public void onResult(boolean success);
	public void onFailure();
	public void onRefresh();
}
