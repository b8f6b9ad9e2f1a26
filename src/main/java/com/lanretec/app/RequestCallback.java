package com.lanretec.app;

/**
 * The implementations here treat 0 as success and any other value as failure.
 */
public interface RequestCallback {
	void onResult(int result);
}
