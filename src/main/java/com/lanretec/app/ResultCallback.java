/*
 * A one-method interface shared by the request chains here.
 */
package com.lanretec.app;

/**
 * The end of a request: result is 0 on success, else the server's or the transport's error code.
 */
public interface ResultCallback {
	void onResult(int result);
}
