/*
 * A one-method interface, called with no arguments after any data change.
 */
package com.lanretec.app;

/**
 * Told by AppDataManager.refreshListeners whenever the data it holds has changed.
 */
public interface PeriodicTask {
	void onRefresh();
}
