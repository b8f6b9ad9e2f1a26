/*
 * The callbacks WebView makes on the UI thread while loading, and its question about leaving http.
 */
package com.lanretec.framework.os.impl;

/**
 * Hears from the web view as it loads pages.
 */
public interface WebListener {

	/** Asked for a link or redirect that leaves http; true means the listener handled it. */
	boolean shouldOverrideUrl(String url);

	void onPageStarted(String url);

	void onPageFinished(String url);

	void onPageError(String url);
}
