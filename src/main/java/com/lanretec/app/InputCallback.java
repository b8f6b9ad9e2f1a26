/*
 * A single-method callback that a download calls when it ends.
 */
package com.lanretec.app;

/**
 * The end of a download: result 0 with arg the cache key the data is now stored under, else an
 * error code.
 */
public interface InputCallback {
	void onComplete(int result, String arg);
}
